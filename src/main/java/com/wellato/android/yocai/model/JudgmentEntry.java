/*
 * Serializable market judgment for one date, holding the index price, the long and short values,
 * the two result texts and the zone.
 */
package com.wellato.android.yocai.model;

import java.io.Serializable;

/**
 * 市场判断的一期：指数价、长短线值、结论和所在的震荡区域
 */
public class JudgmentEntry implements Serializable {

	private static final long serialVersionUID = 1L;

	public String date;
	public double price;
	public double longTerm;
	public double shortTerm;
	public String lineResult;
	public String rectResult;
	/** 震荡区域 1..16 */
	public String zone;
}
