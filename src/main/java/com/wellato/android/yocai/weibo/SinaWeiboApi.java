/*
 * Builds and sends the requests for the sina platform's API. Each public method gets a Message
 * from request, which fixes the request code, the mapped URL and the access token and turns
 * caching off. The method then adds its own parameters and hands the Message to the sender. List
 * calls add page and count through page, getFriends uses a cursor offset instead, and write calls
 * switch to POST. Listeners tell responses apart by the request code, so each code must stay
 * unique.
 */
package com.wellato.android.yocai.weibo;

import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;

import com.wellato.android.yocai.httpRequest.HttpRequestUtil;
import com.wellato.android.yocai.network.RequestParams;
import com.wellato.android.yocai.network.RequestSender;
import com.wellato.android.yocai.weibo.oauth.OAuthToken;

/**
 * 新浪微博的接口（OAuth 2）。每个请求是一个 Message：what 为请求码（6xxx），obj 为接口的地址，
 * 参数在 Bundle 中（带 access_token）；由 sender 发出，应答（api.ApiResponse）交给 sender 的监听者
 */
public final class SinaWeiboApi {

	/** 新浪微博接口的地址（经 HttpRequestUtil.toServer 按设置换成实际的服务器） */
	private static final String API = "http://203.0.113.10:8868/weibo/sina/";

	/** 每页的条数 */
	private static final int COUNT = 20;

	private SinaWeiboApi() {
	}

	/** 用户的微博（6001）；user 为用户 id（全为数字）或昵称 */
	public static void loadUserTimeline(RequestSender sender, String user, int page, OAuthToken token) {
		final Message msg = request(6001, "statuses/user_timeline", token);
		// A user made only of digits is sent as uid, anything else as screen_name: "12345" goes as
		// uid and "abc" as screen_name, while null goes as screen_name with a null value.
		RequestParams.put(user != null && TextUtils.isDigitsOnly(user) ? "uid" : "screen_name", user, msg);
		page(msg, page);
		sender.send(msg);
	}

	/** 授权用户与其关注的人的微博（6002） */
	public static void loadTimeline(RequestSender sender, int page, OAuthToken token) {
		final Message msg = request(6002, "statuses/home_timeline", token);
		page(msg, page);
		sender.send(msg);
	}

	/** 按关键字搜微博（6003） */
	public static void searchWeibo(RequestSender sender, String keyword, OAuthToken token, int page) {
		final Message msg = request(6003, "search/statuses", token);
		RequestParams.put("q", keyword, msg);
		page(msg, page);
		sender.send(msg);
	}

	/** 按关键字搜用户（6004） */
	public static void searchUsers(RequestSender sender, String keyword, int page, OAuthToken token) {
		final Message msg = request(6004, "search/users", token);
		RequestParams.put("q", keyword, msg);
		page(msg, page);
		sender.send(msg);
	}

	/** 用户关注的人（6005） */
	public static void getFriends(RequestSender sender, String userId, int page, OAuthToken token) {
		final Message msg = request(6005, "friendships/friends", token);
		RequestParams.put("uid", userId, msg);
		// Turns the 1-based page into an item offset: page 3 gives cursor (3-1)*20 = 40, and a
		// page of 0 or less counts as 1.
		RequestParams.put("cursor", (Math.max(page, 1) - 1) * COUNT, msg);
		RequestParams.put("count", COUNT, msg);
		sender.send(msg);
	}

	/** 一条微博的评论（6006） */
	public static void getComments(RequestSender sender, String weiboId, int page, OAuthToken token) {
		final Message msg = request(6006, "comments/show", token);
		RequestParams.put("id", weiboId, msg);
		page(msg, page);
		sender.send(msg);
	}

	/** 一条微博的转发（6008） */
	public static void getReposts(RequestSender sender, String weiboId, int page, OAuthToken token) {
		final Message msg = request(6008, "statuses/repost_timeline", token);
		RequestParams.put("id", weiboId, msg);
		page(msg, page);
		sender.send(msg);
	}

	/** 发一条微博（6007） */
	public static void share(RequestSender sender, String text, OAuthToken token) {
		final Message msg = request(6007, "statuses/update", token);
		RequestParams.put("status", text, msg);
		// Write calls use POST; read calls leave the method at RequestParams' default.
		RequestParams.usePost(msg);
		sender.send(msg);
	}

	/** 发一条带图的微博（6014）；pic 为图片的 content:// 或 file:// 地址，由发送的一方读出图片上传 */
	public static void shareWithImage(RequestSender sender, String text, Uri image, OAuthToken token) {
		final Message msg = request(6014, "statuses/upload", token);
		RequestParams.put("status", text, msg);
		// Only the URI text goes along with the request; whoever sends it reads the picture bytes.
		RequestParams.put("pic", image == null ? null : image.toString(), msg);
		RequestParams.usePost(msg);
		sender.send(msg);
	}

	/** 评论一条微博（6009） */
	public static void comment(RequestSender sender, String weiboId, String text, OAuthToken token) {
		final Message msg = request(6009, "comments/create", token);
		RequestParams.put("id", weiboId, msg);
		RequestParams.put("comment", text, msg);
		RequestParams.usePost(msg);
		sender.send(msg);
	}

	/** 转发一条微博（6010） */
	public static void repost(RequestSender sender, String weiboId, String text, OAuthToken token) {
		final Message msg = request(6010, "statuses/repost", token);
		RequestParams.put("id", weiboId, msg);
		RequestParams.put("status", text, msg);
		RequestParams.usePost(msg);
		sender.send(msg);
	}

	private static Message request(int what, String path, OAuthToken token) {
		// Message.obtain takes a Message from the shared pool with no target handler; obj carries
		// the URL mapped by toServer.
		final Message msg = Message.obtain(null, what, HttpRequestUtil.toServer(API + path));
		// A null token is sent as a null access_token value.
		RequestParams.put("access_token", token == null ? null : token.token, msg);
		RequestParams.setCacheable(msg, false);
		return msg;
	}

	private static void page(Message msg, int page) {
		// Pages below 1 are clamped to 1.
		RequestParams.put("page", Math.max(page, 1), msg);
		RequestParams.put("count", COUNT, msg);
	}
}
