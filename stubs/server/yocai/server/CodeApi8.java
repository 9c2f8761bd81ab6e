/*
 * Stand-in for the app's own server (a test/dev replacement, not the real service).
 * CodeApi8: the request codes of the chart screens (issue 8), from the tables in data_i8.txt.
 *   5167 K-line items of a stock: code, type 0 (day), the "limit" newest up to tdate    [kline_day] (data.txt)
 *   5204 market judgement: the newest "limit" periods, newest first      [judgments]
 *   5186 an indicator's values of a stock (stock_code, indicator_code), newest first, limit [indicator_values]
 *   5163 K-lines of a stock (StockComplicate): the period is the one whose limitN (N = 1 day, 2 week, 3 month)
 *        is not 0; the newest limitN bars up to dateN, newest first; weeks and months summed from [kline_day]
 *        (data.txt) and the older days of [kline_day_older]
 *   5164 the same by range: the period whose sdateN..edateN starts earliest, bars in that range, newest first
 *   5165 analyses (StockMeta) of a stock: the period and the newest limitN up to dateN as 5163     [stock_metas]
 *   5166 the same by range sdateN..edateN as 5164
 *   5214 the trade minds of a stock (code) and period (type), oldest first                [trade_minds]
 *   5179 simulated trades of a stock (code), newest first, page/limit     [business_trades]
 */
package yocai.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public final class CodeApi8 implements Endpoint {

	private final StandInServer server;

	CodeApi8(StandInServer server) {
		this.server = server;
	}

	public Reply answer(Req request) {
		CodeApi.Params req = new CodeApi.Params(request);
		switch (req.code) {
		case 5167:
			return klineItems(req);
		case 5179:
			return CodeApi.ok(CodeApi.list(CodeApi.page(Where.order(server.data().where("business_trades", "code",
					req.text("code")), "date desc"), req, 4)));
		case 5186:
			return CodeApi.ok(CodeApi.list(CodeApi.page(Where.order(Where.filter(server.data().table("indicator_values"), null,
					"stock_code", req.text("stock_code"), "indicator_code", req.text("indicator_code")), "date desc"), req, 100)));
		case 5163:
		case 5164:
			return complicates(req);
		case 5165:
		case 5166:
			return metas(req);
		case 5214:
			return CodeApi.ok(CodeApi.list(Where.order(Where.filter(server.data().table("trade_minds"), null,
					"code", req.text("code"), "type", req.text("type")), "startDate asc")));
		case 5204:
			return CodeApi.ok(CodeApi.list(newestFirst(server.data().table("judgments"), "date", req, 11)));
		default:
			return null;
		}
	}

	private Reply klineItems(CodeApi.Params req) {
		if (!"0".equals(req.text("type"))) {
			return CodeApi.ok("[]");
		}
		String until = req.text("tdate").replaceAll("[^0-9]", "");
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> row : server.data().where("kline_day", "code", req.text("code"))) {
			if (until.length() == 0 || row.get("date").compareTo(until) <= 0) {
				rows.add(row);
			}
		}
		return CodeApi.ok(CodeApi.list(newestFirst(rows, "date", req, 30)));
	}

	private Reply complicates(CodeApi.Params req) {
		int period = 0;
		for (int n = 1; n <= 3; n++) {
			if (req.code == 5163 ? req.number("limit" + n, 0) > 0
					: req.number("sdate" + n, 0) < req.number("sdate" + (period + 1), 0)) {
				period = n - 1;
			}
		}
		String n = String.valueOf(period + 1);
		String from = req.code == 5163 ? "0" : req.text("sdate" + n);
		String until = req.text(req.code == 5163 ? "date" + n : "edate" + n).replaceAll("[^0-9]", "");
		List<Map<String, String>> days = new ArrayList<Map<String, String>>(server.data().where("kline_day_older", "code", req.text("code")));
		days.addAll(server.data().where("kline_day", "code", req.text("code")));
		days = Where.order(days, "date asc");
		List<Map<String, String>> bars = new ArrayList<Map<String, String>>();
		Map<String, String> bar = null;
		String barKey = null;
		for (Map<String, String> day : days) {
			String date = day.get("date");
			if (date.compareTo(from) < 0 || (until.length() > 0 && date.compareTo(until) > 0)) {
				continue;
			}
			String key = period == 0 ? date : period == 2 ? date.substring(0, 6) : weekOf(date);
			if (!key.equals(barKey)) {
				bar = new java.util.LinkedHashMap<String, String>();
				bar.put("code", day.get("code"));
				bar.put("dtype", String.valueOf(period));
				bar.put("open", day.get("open"));
				bar.put("high", day.get("high"));
				bar.put("low", day.get("low"));
				bar.put("cnt", "0");
				bars.add(bar);
				barKey = key;
			}
			bar.put("tdate", date);
			bar.put("close", day.get("close"));
			bar.put("wrange", day.get("wrange"));
			bar.put("high", String.valueOf(Math.max(Double.parseDouble(bar.get("high")), Double.parseDouble(day.get("high")))));
			bar.put("low", String.valueOf(Math.min(Double.parseDouble(bar.get("low")), Double.parseDouble(day.get("low")))));
			bar.put("cnt", String.valueOf(Long.parseLong(bar.get("cnt")) + Long.parseLong(day.get("vol"))));
		}
		Collections.reverse(bars);
		int limit = req.code == 5163 ? Math.max(1, req.number("limit" + n, 360)) : bars.size();
		return CodeApi.ok(CodeApi.list(bars.subList(0, Math.min(limit, bars.size()))));
	}

	private Reply metas(CodeApi.Params req) {
		int period = 0;
		for (int n = 1; n <= 3; n++) {
			if (req.code == 5165 ? req.number("limit" + n, 0) > 0
					: req.number("sdate" + n, 0) < req.number("sdate" + (period + 1), 0)) {
				period = n - 1;
			}
		}
		String n = String.valueOf(period + 1);
		String from = req.code == 5165 ? "0" : req.text("sdate" + n);
		String until = req.text(req.code == 5165 ? "date" + n : "edate" + n).replaceAll("[^0-9]", "");
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		for (Map<String, String> row : Where.order(Where.filter(server.data().table("stock_metas"), null, "code",
				req.text("code"), "dtype", String.valueOf(period)), "cdate desc")) {
			String date = row.get("cdate");
			if (date.compareTo(from) >= 0 && (until.length() == 0 || date.compareTo(until) <= 0)) {
				found.add(row);
			}
		}
		int limit = req.code == 5165 ? Math.max(1, req.number("limit" + n, 360)) : found.size();
		return CodeApi.ok(CodeApi.list(found.subList(0, Math.min(limit, found.size()))));
	}

	/** The Monday (yyyyMMdd) of a day's week. */
	private static String weekOf(String date) {
		java.util.Calendar c = java.util.Calendar.getInstance();
		c.set(Integer.parseInt(date.substring(0, 4)), Integer.parseInt(date.substring(4, 6)) - 1,
				Integer.parseInt(date.substring(6, 8)));
		int back = (c.get(java.util.Calendar.DAY_OF_WEEK) + 5) % 7;
		c.add(java.util.Calendar.DAY_OF_MONTH, -back);
		return String.format("%1$tY%1$tm%1$td", c);
	}

	/** The rows by column descending, the first "limit" of them. */
	static List<Map<String, String>> newestFirst(List<Map<String, String>> rows, final String column,
			CodeApi.Params req, int defaultLimit) {
		List<Map<String, String>> sorted = new ArrayList<Map<String, String>>(rows);
		Collections.sort(sorted, new Comparator<Map<String, String>>() {
			public int compare(Map<String, String> a, Map<String, String> b) {
				return b.get(column).compareTo(a.get(column));
			}
		});
		int limit = Math.max(1, req.number("limit", defaultLimit));
		return sorted.subList(0, Math.min(limit, sorted.size()));
	}
}
