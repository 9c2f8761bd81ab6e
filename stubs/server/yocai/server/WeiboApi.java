/*
 * Stand-in for the Sina and Tencent weibo services (a test/dev replacement, not the real
 * services, which can't be had). Answers from the weibo_* tables of data_weibo_shop.txt:
 *   /oauth2/authorize                     Sina OAuth 2 sign-in page (implicit grant: redirects to
 *                                         redirect_uri?access_token=..&expires_in=..)
 *   /cgi-bin/request_token, /cgi-bin/authorize, /cgi-bin/access_token
 *                                         Tencent OAuth 1 (request token, sign-in page that
 *                                         redirects with oauth_verifier, access token)
 *   /weibo/sina/<api>, /weibo/tencent/<api>
 *                                         weibo REST: {"code":"0","data":...}; a missing or unknown
 *                                         token answers {"code":"21332"}
 */
package yocai.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class WeiboApi implements Endpoint {

	/**
	 * Every token is given this fixed lifetime and api never checks it, so tokens in this stub
	 * never expire, unlike the real services, where an access token stops working once its
	 * lifetime has run out.
	 */
	private static final String EXPIRES_IN = "604800";

	private final StandInServer server;
	private static int next = 1;

	WeiboApi(StandInServer server) {
		this.server = server;
	}

	public Reply answer(Req req) {
		String path = req.path;
		if ("/oauth2/authorize".equals(path)) {
			return signIn(req, "sina");
		}
		if ("/cgi-bin/authorize".equals(path)) {
			return signIn(req, "tencent");
		}
		if ("/cgi-bin/request_token".equals(path)) {
			// Only the presence of oauth_consumer_key is checked. Its value, the callback and the
			// OAuth 1 signature are ignored, unlike a real OAuth 1 provider, which rejects an
			// unknown consumer key or a bad signature.
			if (req.param("oauth_consumer_key") == null) {
				return Reply.html(401, "oauth_consumer_key needed");
			}
			Map<String, String> row = token("tencent", "", "request");
			return Reply.html(200, "oauth_token=" + row.get("token") + "&oauth_token_secret=s" + row.get("token")
					+ "&oauth_callback_confirmed=true");
		}
		if ("/cgi-bin/access_token".equals(path)) {
			Map<String, String> request = server.data().first("weibo_tokens", "token", req.text("oauth_token"));
			// The request token is checked for kind, signed-in user and verifier, but not for
			// signature or age. It also stays a request row after the exchange, so the same token
			// and verifier yield a new access token each time, unlike OAuth 1, where temporary
			// credentials may be exchanged only once.
			if (request == null || !"request".equals(request.get("kind")) || request.get("uid").length() == 0
					|| !request.get("verifier").equals(req.text("oauth_verifier"))) {
				return Reply.html(401, "bad request token or verifier");
			}
			Map<String, String> row = token("tencent", request.get("uid"), "access");
			Map<String, String> user = user("tencent", request.get("uid"));
			return Reply.html(200, "oauth_token=" + row.get("token") + "&oauth_token_secret=s" + row.get("token")
					+ "&name=" + (user == null ? "" : user.get("name")));
		}
		if (path.startsWith("/weibo/sina/")) {
			return api(req, "sina", path.substring("/weibo/sina/".length()));
		}
		if (path.startsWith("/weibo/tencent/")) {
			return api(req, "tencent", path.substring("/weibo/tencent/".length()));
		}
		return Reply.error(404, "no such weibo path: " + path);
	}

	/* ---------------- sign-in pages ---------------- */

	private Reply signIn(Req req, String platform) {
		if (!"POST".equalsIgnoreCase(req.method)) {
			return form(req, platform, "");
		}
		Map<String, String> account = null;
		for (Map<String, String> row : server.data().where("weibo_accounts", "platform", platform)) {
			if (row.get("account").equals(req.text("account")) && row.get("password").equals(req.text("password"))) {
				account = row;
			}
		}
		if (account == null) {
			return form(req, platform, "帐号或密码错误");
		}
		String location;
		if ("sina".equals(platform)) {
			// client_id and redirect_uri are used as given, with no check against a registered
			// app, unlike a real OAuth 2 provider, which refuses an unknown client or an
			// unregistered redirect address.
			Map<String, String> row = token("sina", account.get("uid"), "access");
			location = req.text("redirect_uri") + "?access_token=" + row.get("token") + "&expires_in=" + EXPIRES_IN
					+ "&uid=" + account.get("uid");
		} else {
			Map<String, String> request = server.data().first("weibo_tokens", "token", req.text("oauth_token"));
			if (request == null || !"request".equals(request.get("kind"))) {
				return form(req, platform, "授权已失效");
			}
			request.put("uid", account.get("uid"));
			request.put("verifier", "v" + (next++));
			location = req.text("oauth_callback") + "?oauth_token=" + request.get("token") + "&oauth_verifier="
					+ request.get("verifier");
		}
		return Reply.html(302, "").header("Location", location);
	}

	private Reply form(Req req, String platform, String error) {
		StringBuilder sb = new StringBuilder("<html><body><h3>" + ("sina".equals(platform) ? "新浪微博" : "腾讯微博")
				+ " 授权</h3><p>" + error + "</p><form method=\"post\">");
		String[] keep = { "client_id", "redirect_uri", "oauth_token", "oauth_callback" };
		for (int i = 0; i < keep.length; i++) {
			if (req.param(keep[i]) != null) {
				sb.append("<input type=\"hidden\" name=\"" + keep[i] + "\" value=\"" + html(req.param(keep[i])) + "\"/>");
			}
		}
		sb.append("帐号 <input name=\"account\"/> 密码 <input name=\"password\" type=\"password\"/>"
				+ "<input type=\"submit\" value=\"授权\"/></form></body></html>");
		return Reply.html(200, sb.toString());
	}

	private static String html(String text) {
		return text.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
	}

	private Map<String, String> token(String platform, String uid, String kind) {
		Map<String, String> row = server.data().addRow("weibo_tokens");
		row.put("token", platform.charAt(0) + kind.substring(0, 1) + (next++) + Long.toHexString(System.nanoTime() & 0xffffff));
		row.put("platform", platform);
		row.put("uid", uid);
		row.put("kind", kind);
		return row;
	}

	/* ---------------- REST ---------------- */

	private Reply api(Req req, String platform, String api) {
		Map<String, String> token = server.data().first("weibo_tokens", "token",
				req.text("sina".equals(platform) ? "access_token" : "oauth_token"));
		// A Tencent call here is accepted on the oauth_token value alone, with no OAuth 1
		// signature, consumer key or timestamp checked, unlike the real Tencent API, which needs
		// each request signed.
		if (token == null || !"access".equals(token.get("kind")) || !platform.equals(token.get("platform"))) {
			return Reply.json("{\"code\":\"21332\",\"message\":\"invalid token\"}");
		}
		String me = token.get("uid");
		boolean sina = "sina".equals(platform);
		if ("statuses/home_timeline".equals(api)) {
			return list(req, platform, statuses(platform, null, null, null));
		}
		if ("statuses/user_timeline".equals(api)) {
			String uid = sina ? req.param("uid") : null;
			String name = sina ? req.param("screen_name") : req.param("name");
			if (uid == null && name != null) {
				for (Map<String, String> u : server.data().where("weibo_users", "platform", platform)) {
					if (u.get("name").equals(name) || u.get("nick").equals(name)) {
						uid = u.get("uid");
					}
				}
			}
			return list(req, platform, statuses(platform, uid == null ? "" : uid, null, null));
		}
		if ("search/statuses".equals(api) || "search/t".equals(api)) {
			return list(req, platform, statuses(platform, null, req.text(sina ? "q" : "keyword"), null));
		}
		if ("statuses/repost_timeline".equals(api) || ("t/re_list".equals(api) && "0".equals(req.text("flag")))) {
			return list(req, platform, statuses(platform, null, null, req.text(sina ? "id" : "rootid")));
		}
		if ("comments/show".equals(api) || "t/re_list".equals(api)) {
			String status = req.text(sina ? "id" : "rootid");
			List<Json.Obj> found = new ArrayList<Json.Obj>();
			for (Map<String, String> c : sorted(server.data().where("weibo_comments", "platform", platform))) {
				if (c.get("status").equals(status)) {
					found.add(weibo(c, "4"));
				}
			}
			return list(req, platform, found);
		}
		if ("search/users".equals(api) || "search/user".equals(api) || "friendships/friends".equals(api)
				|| "friends/idollist".equals(api)) {
			String keyword = api.startsWith("search") ? req.text(sina ? "q" : "keyword") : "";
			List<Json.Obj> found = new ArrayList<Json.Obj>();
			for (Map<String, String> u : server.data().where("weibo_users", "platform", platform)) {
				boolean friend = !api.startsWith("search") && !u.get("uid").equals(me);
				if ((api.startsWith("search") && (u.get("nick").contains(keyword) || u.get("name").contains(keyword))) || friend) {
					found.add(userJson(u));
				}
			}
			return list(req, platform, found);
		}
		if ("statuses/update".equals(api) || "statuses/upload".equals(api) || "t/add".equals(api) || "t/add_pic".equals(api)
				|| "statuses/repost".equals(api) || "t/re_add".equals(api)) {
			String text = req.text(sina ? "status" : "content");
			boolean repost = api.endsWith("repost") || api.endsWith("re_add");
			if (text.length() == 0 && !repost) {
				return Reply.json("{\"code\":\"20008\",\"message\":\"content is empty\"}");
			}
			Map<String, String> row = server.data().addRow("weibo_statuses");
			row.put("id", platform.charAt(0) + "n" + (next++));
			row.put("platform", platform);
			row.put("uid", me);
			row.put("text", text);
			row.put("time", String.valueOf(System.currentTimeMillis() / 1000));
			row.put("source", "有财");
			row.put("image", req.text("pic"));
			row.put("retweeted", repost ? req.text(sina ? "id" : "reid") : "");
			return ok(weibo(row, repost ? "2" : "1").toString(), null);
		}
		if ("comments/create".equals(api) || "t/comment".equals(api)) {
			String text = req.text(sina ? "comment" : "content");
			if (text.length() == 0) {
				return Reply.json("{\"code\":\"20008\",\"message\":\"content is empty\"}");
			}
			Map<String, String> row = server.data().addRow("weibo_comments");
			row.put("id", "c" + (next++));
			row.put("platform", platform);
			row.put("status", req.text(sina ? "id" : "reid"));
			row.put("uid", me);
			row.put("text", text);
			row.put("time", String.valueOf(System.currentTimeMillis() / 1000));
			return ok(weibo(row, "4").toString(), null);
		}
		return Reply.error(404, "no such weibo api: " + api);
	}

	/** The platform's weibos, newest first: of one user, with a keyword, or reposts of one weibo. */
	private List<Json.Obj> statuses(String platform, String uid, String keyword, String retweeted) {
		List<Json.Obj> found = new ArrayList<Json.Obj>();
		for (Map<String, String> s : sorted(server.data().where("weibo_statuses", "platform", platform))) {
			if ((uid == null || s.get("uid").equals(uid)) && (keyword == null || s.get("text").contains(keyword))
					&& (retweeted == null || s.get("retweeted").equals(retweeted))) {
				found.add(weibo(s, s.get("retweeted").length() > 0 ? "2" : "1"));
			}
		}
		return found;
	}

	private static List<Map<String, String>> sorted(List<Map<String, String>> rows) {
		List<Map<String, String>> copy = new ArrayList<Map<String, String>>(rows);
		Collections.sort(copy, new Comparator<Map<String, String>>() {
			public int compare(Map<String, String> a, Map<String, String> b) {
				return Long.compare(Long.parseLong(b.get("time")), Long.parseLong(a.get("time")));
			}
		});
		return copy;
	}

	/** One page: Sina by page/count; Tencent by pageflag/pagetime/reqnum (or page/pagesize for searches). */
	private Reply list(Req req, String platform, List<Json.Obj> all) {
		List<Json.Obj> rows = all;
		int from;
		int count;
		if ("tencent".equals(platform) && req.param("pageflag") != null) {
			count = req.number("reqnum", 20);
			from = 0;
			if ("1".equals(req.text("pageflag"))) {
				long before = parse(req.text("pagetime"));
				rows = new ArrayList<Json.Obj>();
				for (Json.Obj o : all) {
					if (parse(timeOf(o)) < before) {
						rows.add(o);
					}
				}
			}
		} else if (req.param("cursor") != null || req.param("startindex") != null) {
			count = req.number("count", req.number("reqnum", 20));
			from = req.number("cursor", req.number("startindex", 0));
		} else {
			count = req.number("count", req.number("pagesize", 20));
			from = (Math.max(req.number("page", 1), 1) - 1) * count;
		}
		Json.Arr page = new Json.Arr();
		for (int i = from; i < rows.size() && i < from + count; i++) {
			page.add(rows.get(i));
		}
		return ok(page.toString(), String.valueOf(rows.size()));
	}

	private static long parse(String text) {
		try {
			return Long.parseLong(text.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private final Map<Json.Obj, String> times = new java.util.IdentityHashMap<Json.Obj, String>();

	private String timeOf(Json.Obj o) {
		return times.get(o);
	}

	private Json.Obj weibo(Map<String, String> row, String type) {
		Map<String, String> user = user(row.get("platform"), row.get("uid"));
		Json.Obj o = new Json.Obj().str("id", row.get("id")).str("text", row.get("text")).str("userId", row.get("uid"))
				.str("time", row.get("time")).str("createdAt", date(row.get("time"))).str("type", type)
				.str("platform", row.get("platform"));
		times.put(o, row.get("time"));
		if (user != null) {
			o.obj("user", userJson(user));
		}
		if (row.containsKey("source")) {
			o.str("source", row.get("source"));
		}
		if (row.get("image") != null && row.get("image").length() > 0) {
			o.str("imageUrl", row.get("image"));
		}
		if (row.containsKey("retweeted")) {
			int reposts = server.data().where("weibo_statuses", "retweeted", row.get("id")).size();
			int comments = server.data().where("weibo_comments", "status", row.get("id")).size();
			o.num("repostCount", reposts).num("commentCount", comments);
			Map<String, String> original = row.get("retweeted").length() == 0 ? null
					: server.data().first("weibo_statuses", "id", row.get("retweeted"));
			if (original != null) {
				o.obj("retweeted", weibo(original, "1"));
			}
		}
		return o;
	}

	private Map<String, String> user(String platform, String uid) {
		for (Map<String, String> u : server.data().where("weibo_users", "platform", platform)) {
			if (u.get("uid").equals(uid)) {
				return u;
			}
		}
		return null;
	}

	private static Json.Obj userJson(Map<String, String> u) {
		return new Json.Obj().str("userId", u.get("uid")).str("name", u.get("name")).str("nick", u.get("nick"))
				.str("avatarUrl", u.get("avatar")).str("vip", "1".equals(u.get("vip")) ? "true" : "false");
	}

	private static String date(String seconds) {
		java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm");
		format.setTimeZone(java.util.TimeZone.getTimeZone("GMT+8"));
		return format.format(new java.util.Date(parse(seconds) * 1000));
	}

	private static Reply ok(String dataJson, String extra) {
		return Reply.json("{\"code\":\"0\",\"data\":" + dataJson + ",\"extra\":" + Json.str(extra) + "}");
	}
}
