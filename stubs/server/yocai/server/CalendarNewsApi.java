/*
 * Stand-in for the app's own server (a test/dev replacement, not the real service).
 * CalendarNewsApi: the request codes of the adviser, calendar, quick-news and push screens, from the
 * tables in data_calendar_news.txt:
 *   5114 the events of a day (day yyyyMMdd) of a code; userid 0 = the public events          [cal_events]
 *   5115 the economic data of a day (day yyyyMMdd), by time                                  [cal_data]
 *   5308 hot plates of a day (cdate yyyy-MM-dd) and kind (type 0 = of the day, 1 = of the
 *        season), page/limit                                                    [hot_plates]
 *   5113 the menus below fcode (its children, their children, ...), each level by sortOrder [news_menus]
 *   5206 the report form of an account: its rows ordered by ordertype ("wave_range desc" orders
 *        waveRange), page/limit; an unknown account is refused (code "403")      [report_rows]
 *   5207 the reports guessed for an account (its own rows), newest first, page/limit  [guess_like]
 * A code it does not serve answers null.
 */
package yocai.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class CalendarNewsApi implements Endpoint {

	private final StandInServer server;

	public CalendarNewsApi(StandInServer server) {
		this.server = server;
	}

	public Reply answer(Req request) {
		CodeApi.Params req = new CodeApi.Params(request);
		switch (req.code) {
		case 5113:
			return CodeApi.ok(CodeApi.list(menusBelow(req.text("fcode"))));
		case 5114:
			return CodeApi.ok(CodeApi.list(Where.order(Where.filter(data().table("cal_events"), null, "userid",
					req.text("userid"), "code", req.text("code"), "day", req.text("day")), "time")));
		case 5115:
			return CodeApi.ok(CodeApi.list(Where.order(data().where("cal_data", "day", req.text("day")), "time")));
		case 5206:
			return reportForm(req);
		case 5207:
			return CodeApi.ok(CodeApi.list(CodeApi.page(Where.order(data().where("guess_like", "account", req.text("account")),
					"date desc"), req, 30)));
		case 5308:
			return hotPlates(req);
		default:
			return null;
		}
	}

	private DataTables data() {
		return server.data();
	}

	/** The menus whose parentCode is fcode, then theirs, level by level. */
	private List<Map<String, String>> menusBelow(String fcode) {
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		List<Map<String, String>> level = Where.order(data().where("news_menus", "parentCode", fcode), "sortOrder");
		while (!level.isEmpty()) {
			found.addAll(level);
			List<Map<String, String>> next = new ArrayList<Map<String, String>>();
			for (Map<String, String> menu : level) {
				next.addAll(Where.order(data().where("news_menus", "parentCode", menu.get("code")), "sortOrder"));
			}
			level = next;
		}
		return found;
	}

	private Reply hotPlates(CodeApi.Params req) {
		List<Map<String, String>> rows = Where.filter(data().table("hot_plates"), null, "cdate", req.text("cdate"),
				"type", req.text("type"));
		return CodeApi.ok(CodeApi.list(CodeApi.page(rows, req, 30)));
	}

	private Reply reportForm(CodeApi.Params req) {
		if (data().first("users", "account", req.text("account")) == null) {
			return Reply.json(new Json.Obj().str("code", "403").str("message", "no such account").toString());
		}
		// the order names a column in the server's form (wave_range): the rows hold it as waveRange
		StringBuilder order = new StringBuilder();
		String[] parts = req.text("ordertype").split("_");
		for (int i = 0; i < parts.length; i++) {
			order.append(i == 0 || parts[i].length() == 0 ? parts[i]
					: Character.toUpperCase(parts[i].charAt(0)) + parts[i].substring(1));
		}
		return CodeApi.ok(CodeApi.list(CodeApi.page(Where.order(data().table("report_rows"), order.toString()), req, 30)));
	}
}
