/*
 * Pure value holder with no logic, whose fields are grouped by day, week and month period. The
 * week group has no 240 average, and the month group lacks both the 120 and 240 averages.
 */
package com.wellato.android.yocai.data2;

import java.io.Serializable;

/**
 * 一只股票一个周期的一根 K 线上的均线（5295 的一行，最早的在前）：收盘价的均线与成交量的均线。
 * 日线用 dayXxx，周线 weekXxx，月线 monthXxx；0 为这一根还算不出这条均线。
 */
public class MetaData implements Serializable {

	private static final long serialVersionUID = 1L;

	public double dayMa5;
	public double dayMa10;
	public double dayMa20;
	public double dayMa60;
	public double dayMa120;
	public double dayMa240;
	public double dayVolumeMa5;
	public double dayVolumeMa10;
	public double dayVolumeMa20;

	public double weekMa5;
	public double weekMa10;
	public double weekMa20;
	public double weekMa60;
	public double weekMa120;
	public double weekVolumeMa5;
	public double weekVolumeMa10;
	public double weekVolumeMa20;

	public double monthMa5;
	public double monthMa10;
	public double monthMa20;
	public double monthMa60;
	public double monthVolumeMa5;
	public double monthVolumeMa10;
	public double monthVolumeMa20;
}
