/*
 * Stand-in for the app's own server (a test/dev replacement, not the real service).
 * CodeApi8: the request codes of the chart screens (issue 8), from the tables in data_i8.txt.
 *   5167 K-line items of a stock: code, type 0 (day), the "limit" newest up to tdate    [kline_day] (data.txt)
 *   5204 market judgement: the newest "limit" periods, newest first      [judgments]
 *   5186 an indicator's values of a stock (stock_code, indicator_code), newest first, limit [indicator_values]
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
