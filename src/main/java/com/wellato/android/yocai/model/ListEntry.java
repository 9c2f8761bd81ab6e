/*
 * Serializable id and title of one recommended report.
 */
package com.wellato.android.yocai.model;

import java.io.Serializable;

/**
 * 猜你喜欢（5207）列表的一项：报告的 id 与标题
 */
public class ListEntry implements Serializable {

	private static final long serialVersionUID = 1L;

	public String id;
	public String title;
}
