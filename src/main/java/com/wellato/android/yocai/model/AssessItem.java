/*
 * Serializable review of a stock model, holding the rating type, account, text and time.
 */
package com.wellato.android.yocai.model;

import java.io.Serializable;

/**
 * 用户对选股模型的一条点评（5202）
 */
public class AssessItem implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 0 好评，1 中肯，2 差评 */
	public int type;
	public String account;
	public String content;
	public String time;
}
