/*
 * Stand-in for the app's own server (a test/dev replacement, not the real service).
 * CodeApi: the V2 request layer, /api?code=n&params (GET, or POST form where the app calls
 * usePost), answered {"code":"200","message":"ok","data":...} from the tables in data.txt.
 * Field names in "data" are the app's own (data2 classes); the app reads them by name.
 *   5001 packages of a category (code), page/limit          [packages]
 *   5007 news search: sid, type, like; urlnumber paging       [news]
 *   5011 recommended news; urlnumber paging                   [news] recommend = 1
 *   5012 one news item's detail by urlnumber                  [news]
 *   5022 news of a custom package (furlnumber); urlnumber     [news]
 *   5023 quick search: type, like, order; page/limit          [news]
 *   5026 announcements, page/limit                            [announces] (+ [packages])
 *   5027 catcher: type, like, stime..etime, order (newest first when none); the limit items after
 *        the item urlnumber in that order (0 = from the first)   [news]
 *   5161 stock blocks after the cursor sorder (by order)      [stock_blocks]
 * The request code is the first "code" of the query; a parameter also named "code" (a stock or
 * category code) follows it, so parameters are read from the query without that first pair (and
 * from the POST form).
 * "urlnumber paging": newest first (urlNumber descending); urlnumber 0 = the newest page, else
 * the items older than that one; limit items (default NEWS_LIMIT). A code it does not serve
 * answers HTTP 404.
 */
package yocai.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class CodeApi implements Endpoint {

	public static final int NEWS_LIMIT = 24;
	public static final int PAGE_LIMIT = 10;

	private final StandInServer server;

	CodeApi(StandInServer server) {
		this.server = server;
	}

	private DataTables data() {
		return server.data();
	}

	public Reply answer(Req request) {
		Params req = new Params(request);
		int code = req.code;
		switch (code) {
		case 5001:
			return ok(list(page(Where.filter(data().table("packages"), null, "category", req.text("code")), req,
					PAGE_LIMIT)));
		case 5007:
			return ok(list(news(req, filterNews(req, "sid", req.text("sid")))));
		case 5011:
			return ok(list(news(req, filterNews(req, "recommend", "1"))));
		case 5012:
			return detail(req);
		case 5022:
			return ok(list(news(req, filterNews(req, "furlnumber", req.text("furlnumber")))));
		case 5023:
			return quickSearch(req);
		case 5026:
			return announces(req);
		case 5027:
			return catcher(req);
		case 5161:
			return blocks(req);
		default:
			for (Endpoint more : server.moreCodeApis()) {
				Reply reply = more.answer(request);
				if (reply != null) {
					return reply;
				}
			}
			return Reply.error(404, "api code " + code + " is not served yet");
		}
	}

	/* ---------------- news ---------------- */

	/** News rows of the request's type and like condition whose column equals value (empty value: any). */
	private List<Map<String, String>> filterNews(Params req, String column, String value) {
		List<Map<String, String>> rows = Where.filter(data().table("news"), req.text("like"));
		return Where.filter(rows, null, "type", req.text("type"), column, value);
	}

	/** urlnumber paging: newest first, older than urlnumber unless it is 0, limit items. */
	private List<Map<String, String>> news(Params req, List<Map<String, String>> rows) {
		List<Map<String, String>> sorted = Where.order(rows, "urlNumber desc");
		String after = req.text("urlnumber");
		if (after.length() > 0 && !"0".equals(after)) {
			sorted = Where.filter(sorted, "urlNumber < '" + after.replace("'", "''") + "'");
		}
		int limit = req.number("limit", NEWS_LIMIT);
		return sorted.subList(0, Math.min(limit, sorted.size()));
	}

	private Reply detail(Params req) {
		Map<String, String> row = data().first("news", "urlNumber", req.text("urlnumber"));
		if (row == null) {
			return Reply.json(new Json.Obj().str("code", "404").str("message", "no item " + req.text("urlnumber"))
					.raw("data", "null").toString());
		}
		return ok(object(row).toString());
	}

	/** 5023: page by page (page from 1), in the requested order. */
	private Reply quickSearch(Params req) {
		List<Map<String, String>> rows = Where.order(filterNews(req, "", ""), req.text("order"));
		return ok(list(page(rows, req, NEWS_LIMIT)));
	}

	/** 5027: the items whose time lies within stime..etime (either may be absent), in the requested order. */
	private Reply catcher(Params req) {
		List<Map<String, String>> rows = filterNews(req, "", "");
		if (req.text("stime").length() > 0) {
			rows = Where.filter(rows, "time >= '" + req.text("stime").replace("'", "''") + "'");
		}
		if (req.text("etime").length() > 0) {
			rows = Where.filter(rows, "time <= '" + req.text("etime").replace("'", "''") + "'");
		}
		rows = Where.order(Where.order(rows, "urlNumber desc"), req.text("order"));
		int from = rows.indexOf(data().first("news", "urlNumber", req.text("urlnumber"))) + 1;
		return ok(list(rows.subList(from, Math.min(from + req.number("limit", NEWS_LIMIT), rows.size()))));
	}

	/* ---------------- announcements, blocks ---------------- */

	/** 5026: each announcement with its packages (ids in "packages") as objects. */
	private Reply announces(Params req) {
		List<Map<String, String>> rows = page(data().table("announces"), req, PAGE_LIMIT);
		Json.Arr arr = new Json.Arr();
		for (int i = 0; i < rows.size(); i++) {
			Map<String, String> row = rows.get(i);
			Json.Obj item = new Json.Obj().str("title", row.get("title")).str("type", row.get("type"))
					.str("url", row.get("url")).str("isHome", row.get("isHome"));
			Json.Arr packs = new Json.Arr();
			String[] ids = row.get("packages").split(",");
			for (int k = 0; k < ids.length; k++) {
				Map<String, String> pack = data().first("packages", "id", ids[k].trim());
				if (pack != null) {
					packs.add(object(pack));
				}
			}
			arr.add(item.arr("packages", packs));
		}
		return ok(arr.toString());
	}

	/** 5161: the blocks whose order is after the cursor sorder, by order, limit of them. */
	private Reply blocks(Params req) {
		List<Map<String, String>> rows = Where.order(data().table("stock_blocks"), "order asc");
		rows = Where.filter(rows, "order > '" + req.number("sorder", 0) + "'");
		int limit = req.number("limit", PAGE_LIMIT);
		return ok(list(rows.subList(0, Math.min(limit, rows.size()))));
	}

	/* ---------------- helpers ---------------- */

	/** The parameters of one request: the query less its first "code" (the request code), then the form. */
	static final class Params {
		final int code;
		private final Map<String, String> values;

		Params(Req req) {
			String query = req.rawQuery == null ? "" : req.rawQuery;
			String first = query.startsWith("code=") ? query.split("&", 2)[0] : "";
			code = first.length() > 5 ? Integer.parseInt(first.substring(5)) : req.number("code", 0);
			values = Req.parseForm(query.substring(Math.min(query.length(), first.length() + 1)));
			if ("POST".equalsIgnoreCase(req.method)) {
				Map<String, String> form = Req.parseForm(req.body);
				for (Map.Entry<String, String> e : form.entrySet()) {
					if (!values.containsKey(e.getKey())) {
						values.put(e.getKey(), e.getValue());
					}
				}
			}
		}

		/** The parameter, or "" when absent. */
		String text(String name) {
			String value = values.get(name);
			return value == null ? "" : value;
		}

		/** The parameter as an int, or the default when absent or no number. */
		int number(String name, int def) {
			try {
				return Integer.parseInt(text(name).trim());
			} catch (NumberFormatException e) {
				return def;
			}
		}
	}

	/** Page "page" (from 1) of "limit" rows (default size when absent). */
	static List<Map<String, String>> page(List<Map<String, String>> rows, Params req, int defaultLimit) {
		int limit = Math.max(1, req.number("limit", defaultLimit));
		int page = Math.max(1, req.number("page", 1));
		int from = Math.min(rows.size(), (page - 1) * limit);
		return new ArrayList<Map<String, String>>(rows.subList(from, Math.min(rows.size(), from + limit)));
	}

	/** A row as a JSON object of strings. */
	static Json.Obj object(Map<String, String> row) {
		Json.Obj obj = new Json.Obj();
		for (Map.Entry<String, String> cell : row.entrySet()) {
			obj.str(cell.getKey(), cell.getValue());
		}
		return obj;
	}

	static String list(List<Map<String, String>> rows) {
		Json.Arr arr = new Json.Arr();
		for (int i = 0; i < rows.size(); i++) {
			arr.add(object(rows.get(i)));
		}
		return arr.toString();
	}

	static Reply ok(String dataJson) {
		return Reply.json(new Json.Obj().str("code", "200").str("message", "ok").raw("data", dataJson).toString());
	}
}
