/*
 * Stand-in for the app's own server (a test/dev replacement, not the real service).
 * CjApi: the request codes of the cj market screens and services, answered from the tables
 * of data_cj.txt (field names are the app's data2 classes'):
 *   5008 a guide article (urlnumber), or a news item of [cj_news] (its summary as content), those of [news]
 *        being ReadingApi's; null for another one   [cj_articles] [cj_news]
 *   5101 menus of an fcode after the cursor sorder (by sortOrder), status     [cj_menus]
 *   5109 news of a stock code; urlnumber paging (newest first)                [cj_news]
 *   5108 the same, of one day (day yyyyMMdd)                                   [cj_news]
 *   5117 for each code (of the fcode), its quote of the day "day" or the last before [cj_quotes]
 *   5144 index categories of an fcode, like                                  [cj_menus]
 *   5146 varieties related to a code                                         [cj_relations]
 *   5150 reports of a stock (fcode = its code or full code) of a type       [cj_stock_reports]
 *   5153 news of an fcode, page (from 1)                                     [cj_news]
 *   5168/5169/5173 a stock's company / financial / rating lines, in order      [cj_stock_info] kind = code
 *   5171 daily positions of a code dated before tdate, newest first, 10 a page [cj_daily]
 *   5174 shareholders of a code                                               [cj_shareholders]
 *   5158 realtime quotes: like (menu_code in (...)), the newest limit per code [cj_quotes]; without a limit
 *        the minute line: each code's quotes of its newest day timed after stime ("0": all), newest first; a stock or
 *        index named by its full code (sh600101, sh000001) answers under it (5213 likewise)
 *   5178 reports (of the kind = type, if given) dated sdate or later, page/limit, newest first [cj_reports]
 *   5180 orders: like (sort clause), page/limit                              [cj_orders]
 *   5213 trade minds of a code and period (type 0-2), page/limit, newest first   [cj_trade_minds]
 *   5205 smart reports of the account, page/limit                            [cj_reports]
 * sinaQuotes: the quote server's /list=code[,code] (hq.sinajs.cn), one line per code from its
 * newest row of [cj_quotes]: var hq_str_code="name,open,close,price,high,low,0,0,volume,amount,...,day,time";
 * Codes it does not serve answer null (CodeApi then asks the other parts).
 */
package yocai.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class CjApi implements Endpoint {

	private final StandInServer server;

	public CjApi(StandInServer server) {
		this.server = server;
	}

	private List<Map<String, String>> table(String name) {
		return server.data().table(name);
	}

	public Reply answer(Req request) {
		CodeApi.Params req = new CodeApi.Params(request);
		switch (req.code) {
		case 5008: {
			Map<String, String> row = server.data().first("cj_articles", "urlNumber", req.text("urlnumber"));
			Map<String, String> news = server.data().first("cj_news", "urlNumber", req.text("urlnumber"));
			if (row == null && news != null) { // a stock's, index's, metal's or day's news item: its summary is its text
				return CodeApi.ok(CodeApi.object(news).str("id", news.get("urlNumber")).str("content", news.get("summary")).toString());
			}
			return row == null ? null : CodeApi.ok(CodeApi.object(row).str("id", row.get("urlNumber")).toString());
		}
		case 5101: {
			List<Map<String, String>> rows = Where.filter(table("cj_menus"), null, "fcode", req.text("fcode"), "status", req.text("status"));
			if (Where.filter(table("cj_menus"), null, "fcode", req.text("fcode")).isEmpty()) {
				return null; // no menu under that fcode: another part's 5101 (stock picking's update times)
			}
			rows = Where.filter(Where.order(rows, "sortOrder asc"), "sortOrder > '" + req.number("sorder", 0) + "'");
			return CodeApi.ok(CodeApi.list(first(rows, req.number("limit", CodeApi.PAGE_LIMIT))));
		}
		case 5108:
		case 5109: {
			List<Map<String, String>> rows = Where.order(Where.filter(table("cj_news"), null, "code", req.text("code")), "urlNumber desc");
			if (req.code == 5108) { // the news whose time falls on the day (yyyyMMdd)
				rows = Where.filter(rows, "time like '" + quote(req.text("day").replaceFirst("(\\d{4})(\\d\\d)", "$1-$2-")) + "%'");
			}
			String after = req.text("urlnumber");
			if (after.length() > 0 && !"0".equals(after)) {
				rows = Where.filter(rows, "urlNumber < '" + quote(after) + "'");
			}
			return CodeApi.ok(CodeApi.list(first(rows, req.number("limit", CodeApi.PAGE_LIMIT))));
		}
		case 5117: {
			List<Map<String, String>> rows = Where.filter(table("cj_quotes"), null, "code", req.text("code"), "fcode", req.text("fcode"));
			if (req.text("day").length() > 0) {
				rows = Where.filter(rows, "day <= '" + quote(req.text("day")) + "'");
			}
			return CodeApi.ok(CodeApi.list(newest(Where.order(rows, "time desc"), 1)));
		}
		case 5144:
			return CodeApi.ok(CodeApi.list(Where.filter(table("cj_menus"), req.text("like"), "fcode", req.text("fcode"))));
		case 5146:
			return CodeApi.ok(CodeApi.list(Where.filter(table("cj_relations"), null, "parentCode", req.text("code"))));
		case 5150:
			return CodeApi.ok(CodeApi.list(Where.filter(table("cj_stock_reports"), null, "code", ChartApi.menuCode(server.data(), req.text("fcode")), "type", req.text("type"))));
		case 5153:
			return CodeApi.ok(CodeApi.list(CodeApi.page(Where.order(Where.filter(table("cj_news"), null, "fcode", req.text("fcode")),
					"urlNumber desc"), req, CodeApi.PAGE_LIMIT)));
		case 5158:
			return quotes(req);
		case 5168:
		case 5169:
		case 5173: {
			List<Map<String, String>> rows = Where.order(Where.filter(table("cj_stock_info"), null, "code", req.text("code"),
					"kind", String.valueOf(req.code)), "seq asc");
			Json.Arr lines = new Json.Arr();
			for (int i = 0; i < rows.size(); i++) {
				lines.raw(Json.str(rows.get(i).get("line")));
			}
			return CodeApi.ok(lines.toString());
		}
		case 5171: {
			List<Map<String, String>> rows = Where.filter(table("cj_daily"), "date < '" + quote(req.text("tdate")) + "'", "code", req.text("code"));
			return CodeApi.ok(CodeApi.list(first(Where.order(rows, "date desc"), CodeApi.PAGE_LIMIT)));
		}
		case 5174:
			return CodeApi.ok(CodeApi.list(Where.filter(table("cj_shareholders"), null, "code", req.text("code"))));
		case 5178: {
			List<Map<String, String>> rows = Where.filter(table("cj_reports"), null, "kind", req.text("type"), "account", "-");
			if (req.text("sdate").length() > 0) {
				rows = Where.filter(rows, "date >= '" + quote(req.text("sdate")) + "'");
			}
			return CodeApi.ok(CodeApi.list(CodeApi.page(Where.order(rows, "date desc"), req, CodeApi.PAGE_LIMIT)));
		}
		case 5180:
			return CodeApi.ok(CodeApi.list(CodeApi.page(Where.order(table("cj_orders"), req.text("like")), req, CodeApi.PAGE_LIMIT)));
		case 5213:
			return CodeApi.ok(CodeApi.list(CodeApi.page(ChartApi.asked(Where.order(Where.filter(table("cj_trade_minds"), null, "code",
					ChartApi.menuCode(server.data(), req.text("code")), "type", req.text("type")), "time desc"), req.text("code")), req, CodeApi.PAGE_LIMIT)));
		case 5205: {
			if (req.text("account").length() == 0) {
				return Reply.json(new Json.Obj().str("code", "401").str("message", "no account").raw("data", "null").toString());
			}
			List<Map<String, String>> rows = Where.filter(table("cj_reports"), null, "account", req.text("account"));
			return CodeApi.ok(CodeApi.list(CodeApi.page(Where.order(rows, "date desc"), req, CodeApi.PAGE_LIMIT)));
		}
		default:
			return null;
		}
	}

	/** 5158: for each code (or full code) in the like clause, its newest "limit" quotes; without a limit, those of its newest day after stime. */
	private Reply quotes(CodeApi.Params req) {
		String like = req.text("like").replace("menu_code", "code");
		List<Map<String, String>> rows = Where.filter(table("cj_quotes"), like);
		for (Map<String, String> row : table("cj_quotes")) {
			String full = ChartApi.fullCode(server.data(), row.get("code"));
			Map<String, String> asked = ChartApi.asked(java.util.Collections.singletonList(row), full).get(0);
			if (like.length() > 0 && !full.equals(row.get("code")) && Where.matches(asked, like)) {
				rows.add(asked);
			}
		}
		rows = Where.order(rows, "time desc");
		if (req.text("limit").length() == 0) {
			List<Map<String, String>> day = new ArrayList<Map<String, String>>();
			for (Map<String, String> row : rows) {
				if (row.get("day").equals(newest(Where.filter(rows, null, "code", row.get("code")), 1).get(0).get("day"))
						&& row.get("time").compareTo(req.text("stime")) > 0) {
					day.add(row);
				}
			}
			return CodeApi.ok(CodeApi.list(day));
		}
		return CodeApi.ok(CodeApi.list(newest(rows, Math.max(1, req.number("limit", 1)))));
	}

	/** The first "limit" rows of each code (rows newest first). */
	private static List<Map<String, String>> newest(List<Map<String, String>> rows, int limit) {
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		List<String> counted = new ArrayList<String>();
		for (int i = 0; i < rows.size(); i++) {
			String code = rows.get(i).get("code");
			int seen = 0;
			for (int k = 0; k < counted.size(); k++) {
				if (counted.get(k).equals(code)) {
					seen++;
				}
			}
			if (seen < limit) {
				counted.add(code);
				found.add(rows.get(i));
			}
		}
		return found;
	}

	private static List<Map<String, String>> first(List<Map<String, String>> rows, int count) {
		return new ArrayList<Map<String, String>>(rows.subList(0, Math.min(Math.max(1, count), rows.size())));
	}

	private static String quote(String text) {
		return text.replace("'", "''");
	}

	/** The quote server's answer for the codes (a code without quotes gets an empty line, as there). */
	static Reply sinaQuotes(DataTables data, String codes) {
		StringBuilder sb = new StringBuilder();
		String[] list = codes.split(",");
		for (int i = 0; i < list.length; i++) {
			String code = list[i].trim();
			List<Map<String, String>> rows = Where.order(Where.filter(data.table("cj_quotes"), null, "code", code), "time desc");
			sb.append("var hq_str_").append(code).append("=\"");
			if (!rows.isEmpty()) {
				Map<String, String> q = rows.get(0);
				String[] time = q.get("time").split(" ");
				sb.append(q.get("name")).append(',').append(q.get("open")).append(',').append(q.get("close")).append(',')
						.append(q.get("price")).append(',').append(q.get("high")).append(',').append(q.get("low"))
						.append(",0,0,").append(q.get("volume")).append(',').append(q.get("amount"))
						.append(",0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,").append(time[0]).append(',').append(time.length > 1 ? time[1] : "");
			}
			sb.append("\";\n");
		}
		return new Reply(200, "text/plain; charset=utf-8", sb.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
	}
}
