/*
 * A serializable stock-choose template; for templates read from HistoryStore, id holds the row's
 * _id as text.
 */
package com.wellato.android.yocai.data2;

import java.io.Serializable;

/**
 * 一个选股模板：名称、周期类型（0 日、1 周、2 月）与以逗号分隔的条件值
 */
public class ChooseRequest implements Serializable {

	private static final long serialVersionUID = 1L;

	public String id;
	public String name;
	public int type;
	/** 条件值，以逗号分隔，如 "a,b" */
	public String content;
	/** 多条件选股的三栏：任一（或）、都要（且）、排除的条件值，以逗号分隔 */
	public String leftWords;
	public String middleWords;
	public String rightWords;
}
