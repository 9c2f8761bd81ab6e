package com.wellato.android.yocai.model;

import java.io.Serializable;

/**
 * 基本结论: the conclusion text of one stock and period and the date it was written (reply of 5210).
 */
public class BasicConclusion implements Serializable {

	private static final long serialVersionUID = 1L;

	public String date;

	public String content;
}
