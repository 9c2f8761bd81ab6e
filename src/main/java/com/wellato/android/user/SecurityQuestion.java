package com.wellato.android.user;

/**
 * 安全问题：question 为某个用户设的问题，text 为可选问题的文字
 */
public class SecurityQuestion {

	public String question;
	public String text;
}
