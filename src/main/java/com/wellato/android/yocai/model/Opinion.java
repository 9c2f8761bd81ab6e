/*
 * Serializable short comment on the stock in code, with its group, text and time.
 */
package com.wellato.android.yocai.model;

import java.io.Serializable;

/** 一条个股简评（5253）：来自哪一方（group）、内容、日期 */
public class Opinion implements Serializable {

	private static final long serialVersionUID = 1L;

	public String code;
	public String group;
	public String content;
	public String time;
}
