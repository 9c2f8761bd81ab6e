/*
 * A serializable comment; CommentComparator compares sendTime as text to list comments newest
 * first.
 */
package com.wellato.android.yocai.data2;

import java.io.Serializable;

/** 话题的一条评论（5137/5138/5139）：谁、何时、内容，可带一段录音 */
public class CommentItem implements Serializable {

	private static final long serialVersionUID = 1L;

	public String code;
	public String userId;
	public String userName;
	public String content;
	public String category;
	public String categoryData;
	public String time;
	public String sendTime;
	public String soundUrl;
	public String soundFile;
	public int order;
}
