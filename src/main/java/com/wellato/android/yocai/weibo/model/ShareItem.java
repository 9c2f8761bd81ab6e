/*
 * Serializable record of one share: who shared it, the text, when, and on which platform, plus the
 * row id it holds in the share history.
 */
package com.wellato.android.yocai.weibo.model;

import com.wellato.android.yocai.weibo.WeiboPlatform;

import java.io.Serializable;

/**
 * 一条分享记录：分享到哪个平台、谁、文字、时间；id 为它在分享历史（ShareHistoryStore）中的行号
 */
public class ShareItem implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Stays 0 for an item that was never read back from the history.
	 */
	private long id;
	public String userId;
	public String text;
	public String createdAt;
	public WeiboPlatform platform;

	public long getId() {
		return id;
	}

	/**
	 * Package-private, so code outside the model package sets an id only through of().
	 */
	void setId(long id) {
		this.id = id;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setCreatedAt(String createdAt) {
		this.createdAt = createdAt;
	}

	public void setPlatform(WeiboPlatform platform) {
		this.platform = platform;
	}

	/** 从分享历史读出的一条 */
	public static ShareItem of(long id, String userId, String text, String createdAt, WeiboPlatform platform) {
		final ShareItem item = new ShareItem();
		item.setId(id);
		item.userId = userId;
		item.text = text;
		item.createdAt = createdAt;
		item.platform = platform;
		return item;
	}
}
