/*
 * Serializable title and description text of one indicator.
 */
package com.wellato.android.yocai.indicator;

import java.io.Serializable;

/**
 * 一个指标的说明（5209 指标列表的一行）：名称与说明文字。
 */
public class IndicatorInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String title;
	public String content;
}
