/*
 * Stand-in for the app's own server (a test/dev replacement, not the real service).
 * ReadingApi: the request codes of the reading screens (news, packages, detail, settings), from the
 * tables in data_reading.txt (and data.txt):
 *   5002 the market's categories, in order                                   [categories]
 *   5003 news of a pack's tab: sid, type; urlnumber paging (as CodeApi), limit  [news]
 *   5006 package search: the packs meeting like (e.g. name like '%keyword%'), page/limit (10)  [packages] of data.txt
 *   5008 one article's detail by urlnumber                                   [news]
 *   5016 the tabs of a pack (pid)                                            [pack_tabs]
 *   5021 items for custom packs: like (TAG, category_code, section_type), page (10 a page)  [custom_urls]
 *   5102 stocks (fcode stock) whose code or name holds key, by code, from sorder on  [stocks]
 *   5305 the push settings of key (a user id or a device id); a key never set gets the row of key *
 *   5306 sets the push settings of key: report_on, smart_report_on, trade_on, notice_on   [push_settings]
 *   5030 feedback: phone, email, qq, feedback; an empty feedback is refused   [feedback]
 *   5101 (fcode = a weibo magazine category's code) the magazines of that category, after the
 *        cursor sorder (limit, 10 by default); the categories (fcode weibo) are CjApi's  [magazines]
 * A code it does not serve answers null.
 */
package yocai.server;

import java.util.List;
import java.util.Map;

public final class ReadingApi implements Endpoint {

	private final StandInServer server;

	public ReadingApi(StandInServer server) {
		this.server = server;
	}

	public Reply answer(Req request) {
		CodeApi.Params req = new CodeApi.Params(request);
		switch (req.code) {
		case 5002:
			return CodeApi.ok(CodeApi.list(data().table("categories")));
		case 5003:
			return CodeApi.ok(withIds(news(req, Where.filter(data().table("news"), req.text("like"), "sid",
					req.text("sid"), "type", req.text("type")))));
		case 5006:
			return CodeApi.ok(CodeApi.list(CodeApi.page(Where.filter(data().table("packages"), req.text("like")), req,
					CodeApi.PAGE_LIMIT)));
		case 5008:
			return detail(req);
		case 5016:
			return CodeApi.ok(CodeApi.list(data().where("pack_tabs", "pid", req.text("pid"))));
		case 5030:
			return feedback(req);
		case 5021:
			return CodeApi.ok(CodeApi.list(CodeApi.page(Where.filter(data().table("custom_urls"), req.text("like")), req,
					CodeApi.PAGE_LIMIT)));
		case 5101:
			return magazines(req);
		case 5102:
			return stockSearch(req);
		case 5305:
			return pushSettings(req);
		case 5306:
			return setPushSettings(req);
		default:
			return null;
		}
	}

	/** 5101 for a weibo magazine category: its magazines whose sortOrder is after sorder; other fcodes (the categories themselves, fcode weibo) are not served here. */
	private Reply magazines(CodeApi.Params req) {
		String fcode = req.text("fcode");
		if (data().first("magazines", "fcode", fcode) == null) {
			return null;
		}
		int after = req.number("sorder", 0);
		int limit = req.number("limit", CodeApi.PAGE_LIMIT);
		List<Map<String, String>> rows = new java.util.ArrayList<Map<String, String>>();
		for (Map<String, String> row : data().where("magazines", "fcode", fcode)) {
			if (Integer.parseInt(row.get("sortOrder")) > after && rows.size() < limit) {
				rows.add(row);
			}
		}
		return CodeApi.ok(CodeApi.list(rows));
	}

	private DataTables data() {
		return server.data();
	}

	/** urlnumber paging: newest first, older than urlnumber unless it is 0 or absent, limit items. */
	static List<Map<String, String>> news(CodeApi.Params req, List<Map<String, String>> rows) {
		List<Map<String, String>> sorted = Where.order(rows, "urlNumber desc");
		String after = req.text("urlnumber");
		if (after.length() > 0 && !"0".equals(after)) {
			sorted = Where.filter(sorted, "urlNumber < '" + after.replace("'", "''") + "'");
		}
		int limit = req.number("limit", CodeApi.NEWS_LIMIT);
		return sorted.subList(0, Math.min(limit, sorted.size()));
	}

	/** News rows as JSON, each with its id (the urlNumber) that the lists page by. */
	static String withIds(List<Map<String, String>> rows) {
		Json.Arr arr = new Json.Arr();
		for (int i = 0; i < rows.size(); i++) {
			arr.add(CodeApi.object(rows.get(i)).str("id", rows.get(i).get("urlNumber")));
		}
		return arr.toString();
	}

	/** 5008: the article of urlnumber; null for another one (other parts may hold it). */
	private Reply detail(CodeApi.Params req) {
		Map<String, String> row = data().first("news", "urlNumber", req.text("urlnumber"));
		if (row == null) {
			return null;
		}
		return CodeApi.ok(CodeApi.object(row).str("id", row.get("urlNumber")).toString());
	}

	/** 5102: the stocks whose code or name holds the key; fcode other than stock finds none. */
	private Reply stockSearch(CodeApi.Params req) {
		String key = req.text("key");
		Json.Arr arr = new Json.Arr();
		if ("stock".equals(req.text("fcode")) && key.length() > 0) {
			List<Map<String, String>> rows = Where.order(data().table("stocks"), "code asc");
			int order = 0;
			for (int i = 0; i < rows.size(); i++) {
				Map<String, String> row = rows.get(i);
				if (row.get("code").contains(key) || row.get("name").contains(key)) {
					order++;
					if (order > req.number("sorder", 0)) {
						arr.add(new Json.Obj().str("code", row.get("code")).str("name", row.get("name"))
								.str("sortOrder", String.valueOf(order)));
					}
				}
			}
		}
		return CodeApi.ok(arr.toString());
	}

	/** 5305: the row of the key, else the defaults (key *). */
	private Reply pushSettings(CodeApi.Params req) {
		Map<String, String> row = data().first("push_settings", "key", req.text("key"));
		if (row == null) {
			row = data().first("push_settings", "key", "*");
		}
		return CodeApi.ok(CodeApi.object(row).toString());
	}

	/** 5306: keeps the switches of the key (a missing key is refused). */
	private Reply setPushSettings(CodeApi.Params req) {
		String key = req.text("key");
		if (key.length() == 0) {
			return fail("400", "no key");
		}
		Map<String, String> row = data().first("push_settings", "key", key);
		if (row == null) {
			row = data().addRow("push_settings");
			row.put("key", key);
		}
		row.put("quickReport", req.text("report_on"));
		row.put("smartReport", req.text("smart_report_on"));
		row.put("trade", req.text("trade_on"));
		row.put("notice", req.text("notice_on"));
		return CodeApi.ok("null");
	}

	/** 5030: keeps the feedback with its contact fields; refuses an empty text. */
	private Reply feedback(CodeApi.Params req) {
		if (req.text("feedback").trim().length() == 0) {
			return fail("400", "empty feedback");
		}
		Map<String, String> row = server.data().addRow("feedback");
		row.put("phone", req.text("phone"));
		row.put("email", req.text("email"));
		row.put("qq", req.text("qq"));
		row.put("feedback", req.text("feedback"));
		return CodeApi.ok("null");
	}

	static Reply fail(String code, String message) {
		return Reply.json(new Json.Obj().str("code", code).str("message", message).raw("data", "null").toString());
	}
}
