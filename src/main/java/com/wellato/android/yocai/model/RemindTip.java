/*
 * Serializable notice with an id, title, text and time; status 1 marks one to show.
 */
package com.wellato.android.yocai.model;

import java.io.Serializable;

/**
 * 一条提示：风险提示（5313，status 为 1 时要提示）或会员消息（5242）
 */
public class RemindTip implements Serializable {

	private static final long serialVersionUID = 1L;

	public String id;
	public String title;
	public String content;
	public String time;
	/** 1 为需要提示 */
	public int status;
}
