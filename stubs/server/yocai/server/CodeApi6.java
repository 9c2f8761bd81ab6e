/*
 * Stand-in for the app's own server (a test/dev replacement, not the real service).
 * CodeApi6: the request codes of the stock, strategy, topic and stock-picking screens (issue 6),
 * answered from the tables in data_i6.txt (and the users of data.txt):
 *   5201 the model market, page/limit                                  [market_models]
 *   5223 a reply (commenttype 10) or an assessment (0 good, 1 fair, 2 bad) of strategy id by
 *        account; data "0" done, "1" this account assessed it already, "2" no such user or strategy
 *                                                          [strategy_replies] [strategy_assess]
 *   5234 the assessments of strategy id, page/limit                    [strategy_assess]
 */
package yocai.server;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

final class CodeApi6 implements Endpoint {

	private static final String[] COUNTS = { "goodCount", "pertinentCount", "badCount" };

	private final StandInServer server;

	CodeApi6(StandInServer server) {
		this.server = server;
	}

	private DataTables data() {
		return server.data();
	}

	public Reply answer(Req request) {
		CodeApi.Params req = new CodeApi.Params(request);
		switch (req.code) {
		case 5201:
			return CodeApi.ok(CodeApi.list(CodeApi.page(data().table("market_models"), req, CodeApi.PAGE_LIMIT)));
		case 5223:
			return CodeApi.ok(Json.str(publish(req)));
		case 5234:
			return CodeApi.ok(CodeApi.list(CodeApi.page(data().where("strategy_assess", "sid", req.text("id")), req, 30)));
		default:
			return null;
		}
	}

	/** 5223: adds the reply or the assessment; the strategy's counts follow. */
	private String publish(CodeApi.Params req) {
		Map<String, String> user = data().first("users", "account", req.text("account"));
		Map<String, String> strategy = data().first("v2_strategies", "id", req.text("id"));
		if (user == null || strategy == null) {
			return "2";
		}
		int type = req.number("commenttype", 10);
		String table = type == 10 ? "strategy_replies" : "strategy_assess";
		if (type != 10) {
			for (Map<String, String> row : data().where("strategy_assess", "sid", strategy.get("id"))) {
				if (row.get("account").equals(user.get("account"))) {
					return "1";
				}
			}
		}
		Map<String, String> row = data().addRow(table);
		row.put("sid", strategy.get("id"));
		row.put("account", user.get("account"));
		row.put("nickname", user.get("nick"));
		row.put("content", req.text("content"));
		row.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		String count = type == 10 ? "replyCount" : COUNTS[Math.max(0, Math.min(2, type))];
		if (type != 10) {
			row.put("result", String.valueOf(Math.max(0, Math.min(2, type))));
		}
		strategy.put(count, String.valueOf(Integer.parseInt(strategy.get(count)) + 1));
		return "0";
	}
}
