/*
 * Plain serializable holder for one post from either platform, with public fields and matching
 * getters. Comments and reposts use the same type, and retweeted nests the original post.
 */
package com.wellato.android.yocai.weibo.model;

import com.wellato.android.yocai.weibo.WeiboPlatform;

import java.io.Serializable;

/**
 * 一条微博（评论、转发也是一条微博）：作者、文字、图片、评论与转发的数目、来源、时间；转发时 retweeted 为原微博
 */
public class Weibo implements Serializable {

	/**
	 * Changing this value breaks deserialization of instances that were serialized earlier.
	 */
	private static final long serialVersionUID = 1L;

	public String id;
	public String text;
	public WeiboUser user;
	public String userId;
	public String imageUrl;
	/**
	 * The counts stay 0 when not filled in.
	 */
	public int commentCount;
	public int repostCount;
	public String source;
	/** 时间（腾讯微博为秒数） */
	public String time;
	public String createdAt;
	/** 腾讯微博的类型："1" 原创，"2" 转播，"4" 评论 */
	public String type;
	public WeiboPlatform platform;
	public Weibo retweeted;

	public String getId() {
		return id;
	}

	public String getText() {
		return text;
	}

	public WeiboUser getUser() {
		return user;
	}

	public String getUserId() {
		return userId;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public int getRepostCount() {
		return repostCount;
	}

	public String getSource() {
		return source;
	}

	public String getTime() {
		return time;
	}

	public String getCreatedAt() {
		return createdAt;
	}

	public String getType() {
		return type;
	}

	public WeiboPlatform getPlatform() {
		return platform;
	}

	public Weibo getRetweeted() {
		return retweeted;
	}
}
