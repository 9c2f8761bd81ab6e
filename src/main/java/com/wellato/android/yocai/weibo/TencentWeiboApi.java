/*
 * Builds and sends the requests for the tencent platform's API. request fills in the request code,
 * the mapped URL, oauth_token and format=json, and turns caching off. Each public method adds its
 * own parameters and passes the Message to the sender. Three paging schemes are used: pageflag and
 * pagetime for timelines and reply lists, page and pagesize for searches, and a startindex offset
 * for friends.
 */
package com.wellato.android.yocai.weibo;

import android.net.Uri;
import android.os.Message;

import com.wellato.android.yocai.httpRequest.HttpRequestUtil;
import com.wellato.android.yocai.network.RequestParams;
import com.wellato.android.yocai.network.RequestSender;
import com.wellato.android.yocai.weibo.oauth.OAuthToken;

/**
 * 腾讯微博的接口（OAuth 1）。每个请求是一个 Message：what 为请求码（7xxx），obj 为接口的地址，
 * 参数在 Bundle 中（带 oauth_token）；由 sender 发出，应答（api.ApiResponse）交给 sender 的监听者。
 * 列表按时间翻页：pageflag 为 "0" 时取第一页，"1" 时取 pagetime 之前的一页
 */
public final class TencentWeiboApi {

	/** 腾讯微博接口的地址（经 HttpRequestUtil.toServer 按设置换成实际的服务器） */
	private static final String API = "http://203.0.113.10:8868/weibo/tencent/";

	/** 每页的条数 */
	private static final int REQNUM = 20;

	private TencentWeiboApi() {
	}

	/** 用户 name 的微博（7001） */
	public static void loadUserTimeline(RequestSender sender, String pageFlag, String pageTime, String name, OAuthToken token) {
		// pageFlag and pageTime are passed through unchanged; the caller keeps track of them from
		// the previous page.
		final Message msg = request(7001, "statuses/user_timeline", token);
		RequestParams.put("name", name, msg);
		timePage(msg, pageFlag, pageTime);
		sender.send(msg);
	}

	/** 授权用户与其收听的人的微博（7002） */
	public static void loadTimeline(RequestSender sender, String pageFlag, String pageTime, OAuthToken token) {
		final Message msg = request(7002, "statuses/home_timeline", token);
		timePage(msg, pageFlag, pageTime);
		sender.send(msg);
	}

	/** 按关键字搜微博（7003） */
	public static void searchWeibo(RequestSender sender, String keyword, int page, OAuthToken token) {
		final Message msg = request(7003, "search/t", token);
		RequestParams.put("keyword", keyword, msg);
		page(msg, page);
		sender.send(msg);
	}

	/** 按关键字搜用户（7004） */
	public static void searchUsers(RequestSender sender, String keyword, int page, OAuthToken token) {
		final Message msg = request(7004, "search/user", token);
		RequestParams.put("keyword", keyword, msg);
		page(msg, page);
		sender.send(msg);
	}

	/** 授权用户收听的人（7005） */
	public static void getFriends(RequestSender sender, int page, OAuthToken token) {
		final Message msg = request(7005, "friends/idollist", token);
		// Page 2 gives startindex 20; pages below 1 count as 1.
		RequestParams.put("startindex", (Math.max(page, 1) - 1) * REQNUM, msg);
		RequestParams.put("reqnum", REQNUM, msg);
		sender.send(msg);
	}

	/** 一条微博的评论（7006）；twitterId 为翻页时上一页最后一条的 id，第一页为 "0" */
	public static void getComments(RequestSender sender, String weiboId, String pageFlag, String pageTime, String twitterId, OAuthToken token) {
		// Comments and reposts share one path; flag 1 with code 7006 asks for comments.
		sender.send(replies(7006, 1, weiboId, pageFlag, pageTime, twitterId, token));
	}

	/** 一条微博的转发（7008） */
	public static void getReposts(RequestSender sender, String weiboId, String pageFlag, String pageTime, String twitterId, OAuthToken token) {
		// Flag 0 with code 7008 asks for reposts; the two codes let listeners keep the two
		// responses apart.
		sender.send(replies(7008, 0, weiboId, pageFlag, pageTime, twitterId, token));
	}

	/** 发一条微博（7007） */
	public static void share(RequestSender sender, String content, OAuthToken token) {
		final Message msg = request(7007, "t/add", token);
		RequestParams.put("content", content, msg);
		RequestParams.usePost(msg);
		sender.send(msg);
	}

	/** 发一条带图的微博（7013）；pic 为图片的 content:// 或 file:// 地址，由发送的一方读出图片上传 */
	public static void shareWithImage(RequestSender sender, String content, Uri image, OAuthToken token) {
		final Message msg = request(7013, "t/add_pic", token);
		RequestParams.put("content", content, msg);
		// Only the URI text goes along with the request; the sender reads and uploads the picture.
		RequestParams.put("pic", image == null ? null : image.toString(), msg);
		RequestParams.usePost(msg);
		sender.send(msg);
	}

	/** 评论微博 weiboId（7009） */
	public static void comment(RequestSender sender, String content, String weiboId, OAuthToken token) {
		// Unlike the sina API, content comes before weiboId in the arguments; reid names the weibo
		// being replied to.
		final Message msg = request(7009, "t/comment", token);
		RequestParams.put("content", content, msg);
		RequestParams.put("reid", weiboId, msg);
		RequestParams.usePost(msg);
		sender.send(msg);
	}

	/** 转播微博 weiboId（7010） */
	public static void repost(RequestSender sender, String content, String weiboId, OAuthToken token) {
		// reid names the weibo being reposted; the arguments again run content first, then id.
		final Message msg = request(7010, "t/re_add", token);
		RequestParams.put("content", content, msg);
		RequestParams.put("reid", weiboId, msg);
		RequestParams.usePost(msg);
		sender.send(msg);
	}

	/** flag：1 为评论，0 为转播 */
	private static Message replies(int what, int flag, String weiboId, String pageFlag, String pageTime, String twitterId, OAuthToken token) {
		// Both reply lists use t/re_list: rootid is the weibo and twitterid is the paging anchor.
		final Message msg = request(what, "t/re_list", token);
		RequestParams.put("flag", flag, msg);
		RequestParams.put("rootid", weiboId, msg);
		RequestParams.put("twitterid", twitterId, msg);
		timePage(msg, pageFlag, pageTime);
		return msg;
	}

	private static Message request(int what, String path, OAuthToken token) {
		final Message msg = Message.obtain(null, what, HttpRequestUtil.toServer(API + path));
		// A null token is sent as a null oauth_token value.
		RequestParams.put("oauth_token", token == null ? null : token.token, msg);
		// Asks the API for JSON responses.
		RequestParams.put("format", "json", msg);
		RequestParams.setCacheable(msg, false);
		return msg;
	}

	private static void timePage(Message msg, String pageFlag, String pageTime) {
		RequestParams.put("pageflag", pageFlag, msg);
		RequestParams.put("pagetime", pageTime, msg);
		// Time-based pages still fix the size at REQNUM items.
		RequestParams.put("reqnum", REQNUM, msg);
	}

	private static void page(Message msg, int page) {
		// Pages below 1 are clamped to 1.
		RequestParams.put("page", Math.max(page, 1), msg);
		RequestParams.put("pagesize", REQNUM, msg);
	}
}
