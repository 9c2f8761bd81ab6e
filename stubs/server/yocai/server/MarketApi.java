/*
 * Stand-in for the app's own server (a test/dev replacement, not the real service).
 * MarketApi: the request codes of the stock, strategy, topic and stock-picking screens,
 * answered from the tables in data_market.txt (and the users of data.txt):
 *   5101 (fcode dapan or metal only; other fcodes are left to the other parts) the indices or
 *        metals after the cursor sorder                                   [home_menus]
 *   5102 the stocks whose code or name holds key, after the cursor sorder [stocks] of data.txt
 *   5113 (fcode cjtopic only; other fcodes are left to CalendarNewsApi) the vote topics and their options after
 *        the cursor sorder                                             [cj_topics]
 *   5100 the server's time (the key the app checks a comment's edit window against)
 *   5135 deletes comment code                                         [topic_comments]
 *   5137 the comments on fcode (a topic, or a comment for its replies), newest first, 10 a page
 *   5138 / 5139 the comments of user userid, newest first, 10 a page  [topic_comments] [users]
 *   5134 type 3: a vote for the options fcode (csv); else a comment on topic fcode by username
 *                                                          [topic_options] [topic_comments]
 *   5140 the options of vote topic fcode with their counts            [topic_options]
 *   5201 the model market, page/limit                                  [market_models]
 *   5211 the picks of model mid, rtype 1 gains only, 0 losses only, else all; page/limit
 *                                                          [model_reports]
 *   5221 account's comment (result 10) or assessment on model mid, answering fid; data "0",
 *        "2" no such user                                      [model_asks]
 *   5223 a reply (commenttype 10) or an assessment (0 good, 1 fair, 2 bad) of strategy id by
 *        account; data "0" done, "1" this account assessed it already, "2" no such user or strategy
 *                                                          [strategy_replies] [strategy_assess]
 *   5233 strategy fid (assessed: whether account assessed it) then a page of its replies
 *        (itemType 10), newest first                      [v2_strategies] [strategy_replies]
 *   5224 how many opinions stock code has                             [stock_opinions]
 *   5252 the stocks to assess, page/limit                               [stocks] of data.txt
 *   5256 the hot stocks: those with opinions, most opinions first, limit [stock_opinions] [stocks]
 *   5253 the opinions on stock code, newest first                     [stock_opinions]
 *   5255 account's replies to strategy fid, newest first, page/limit    [strategy_replies]
 *   5261 the profile of author att: nick, introduction, dates, strategy count, assessment sums
 *                                                          [strategy_authors] [v2_strategies]
 *   5262 the strategies of author acc of type sttype, page/limit       [v2_strategies]
 *   5273 account's stocks                                              [user_stocks]
 *   5274 adds (opttype 0) or removes (1) the codes (csv) of account's stocks; data "0"
 *                                                          [user_stocks] [stocks] of data.txt
 *   5234 the assessments of strategy id, page/limit                    [strategy_assess]
 *   5232 / 5251 / 5254 the strategies of market sttype in the order ordertype (newest, most good,
 *        most assessed); 5251 those of the stocks code ("|" list, or a part of a code or name);
 *        5254 those of account; page/limit                               [v2_strategies]
 *   5202 the assessments of model mid (result 0-2, as type), newest first, page/limit [model_asks]
 *   5231 what was asked and answered about model mid, oldest first, page/limit [model_asks]
 *   5304 the stocks whose code or name holds key                      [stocks] of data.txt
 * The stock-picking results:
 *   5212 the picks of model mid of the kind rtype (0 rise, 1 drop), mtype, status, period dtype
 *        (0 day, 1 week, 2 month) and, for item 1 or 2, that sub-list; page/limit   [model_picks]
 *   5215 the same picks that also meet the filter's conditions irr, irp, mpp, msp and like
 *        (SQL-like, on the picks' figures)                                    [model_picks]
 *   5291 the newest limit quotes of each stock the like names (menu_code in (...)) timed from
 *        stime to etime                                                       [cj_quotes] of data_cj.txt
 *   5313 the risk reminders, newest first, page/limit                         [risk_reminders]
 * (5149, the support and pressure levels the market tab screens ask for, is ChartApi's.)
 */
package yocai.server;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class MarketApi implements Endpoint {

	private static final String[] COUNTS = { "goodCount", "pertinentCount", "badCount" };

	private final StandInServer server;

	MarketApi(StandInServer server) {
		this.server = server;
	}

	private DataTables data() {
		return server.data();
	}

	public Reply answer(Req request) {
		CodeApi.Params req = new CodeApi.Params(request);
		switch (req.code) {
		case 5101:
			if (!"dapan".equals(req.text("fcode")) && !"metal".equals(req.text("fcode"))) {
				return null;
			}
			return CodeApi.ok(CodeApi.list(after(Where.order(data().where("home_menus", "fcode", req.text("fcode")), "sortOrder asc"), req)));
		case 5102:
			return searchStocks(req);
		case 5113:
			if (!"cjtopic".equals(req.text("fcode"))) {
				return null;
			}
			return CodeApi.ok(CodeApi.list(after(Where.order(data().table("cj_topics"), "sortOrder asc"), req)));
		case 5100:
			return CodeApi.ok(Json.str(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
		case 5135: {
			Map<String, String> comment = data().first("topic_comments", "code", req.text("code"));
			if (comment != null) {
				data().table("topic_comments").remove(comment);
			}
			return CodeApi.ok(Json.str(comment == null ? "1" : "0"));
		}
		case 5137:
			return CodeApi.ok(comments(data().where("topic_comments", "fcode", req.text("fcode")), req));
		case 5138:
		case 5139:
			return CodeApi.ok(comments(commentsOf(req.text("userid")), req));
		case 5134:
			return CodeApi.ok(Json.str(post(req)));
		case 5140:
			return CodeApi.ok(CodeApi.list(data().where("topic_options", "parent", req.text("fcode"))));
		case 5201:
			return CodeApi.ok(CodeApi.list(CodeApi.page(data().table("market_models"), req, CodeApi.PAGE_LIMIT)));
		case 5211:
			return report(req);
		case 5221:
			return CodeApi.ok(Json.str(ask(req)));
		case 5223:
			return CodeApi.ok(Json.str(publish(req)));
		case 5233:
			return strategyAndReplies(req);
		case 5234:
			return CodeApi.ok(CodeApi.list(CodeApi.page(data().where("strategy_assess", "sid", req.text("id")), req, 30)));
		case 5224:
			return CodeApi.ok(Json.str(String.valueOf(data().where("stock_opinions", "code", req.text("code")).size())));
		case 5252:
			return CodeApi.ok(CodeApi.list(CodeApi.page(data().table("stocks"), req, 30)));
		case 5256:
			return hotStocks(req.number("limit", 8));
		case 5253:
			return CodeApi.ok(CodeApi.list(Where.order(data().where("stock_opinions", "code", req.text("code")), "time desc")));
		case 5255:
			return CodeApi.ok(CodeApi.list(CodeApi.page(Where.order(Where.filter(data().table("strategy_replies"), null, "sid",
					req.text("fid"), "account", req.text("account")), "time desc"), req, 30)));
		case 5261:
			return author(req.text("att"));
		case 5232:
			return CodeApi.ok(CodeApi.list(CodeApi.page(strategies(req, null), req, 9)));
		case 5251:
			return CodeApi.ok(CodeApi.list(CodeApi.page(strategies(req, req.text("code")), req, 9)));
		case 5254:
			return CodeApi.ok(CodeApi.list(CodeApi.page(Where.filter(strategies(req, null), null, "account", req.text("account")), req, 30)));
		case 5231:
			return CodeApi.ok(CodeApi.list(CodeApi.page(Where.order(Where.filter(data().table("model_asks"), null, "mid",
					req.text("mid")), "time asc"), req, 30)));
		case 5202:
			return CodeApi.ok(assessments(req));
		case 5304:
			return searchStocks(req);
		case 5262:
			return CodeApi.ok(CodeApi.list(CodeApi.page(Where.filter(data().table("v2_strategies"), null, "account",
					req.text("acc"), "sttype", req.text("sttype")), req, 30)));
		case 5273:
			return CodeApi.ok(CodeApi.list(data().where("user_stocks", "account", req.text("account"))));
		case 5274:
			return CodeApi.ok(Json.str(userStocks(req)));
		case 5212:
		case 5215:
			return CodeApi.ok(CodeApi.list(CodeApi.page(picks(req), req, 30)));
		case 5291:
			return CodeApi.ok(CodeApi.list(quotes(req)));
		case 5313:
			return CodeApi.ok(CodeApi.list(CodeApi.page(Where.order(data().table("risk_reminders"), "time desc"), req, 1)));
		default:
			return null;
		}
	}

	/**
	 * 5232/5251/5254: the strategies of market sttype in the order ordertype asks (create_time: newest
	 * first; good: most good assessments; good_cnt: most assessments); with a search, those of the
	 * stocks whose codes it lists ("|") or whose code or name holds it.
	 */
	private List<Map<String, String>> strategies(CodeApi.Params req, String search) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		List<String> codes = search == null ? null : java.util.Arrays.asList(search.trim().split("\\|"));
		for (Map<String, String> row : Where.filter(data().table("v2_strategies"), null, "sttype", req.text("sttype"))) {
			if (codes == null || codes.contains(row.get("code")) || row.get("code").contains(search.trim()) || row.get("name").contains(search.trim())) {
				rows.add(row);
			}
		}
		final String order = req.text("ordertype");
		java.util.Collections.sort(rows, new java.util.Comparator<Map<String, String>>() {
			public int compare(Map<String, String> a, Map<String, String> b) {
				if (order.startsWith("good_cnt")) {
					return assessments(b) - assessments(a);
				} else if (order.startsWith("good")) {
					return Integer.parseInt(b.get("goodCount")) - Integer.parseInt(a.get("goodCount"));
				}
				return b.get("time").compareTo(a.get("time"));
			}
		});
		return rows;
	}

	/** 5202: the assessments (result 0 good, 1 fair, 2 bad) of model mid as type, newest first. */
	private String assessments(CodeApi.Params req) {
		Json.Arr arr = new Json.Arr();
		for (Map<String, String> row : CodeApi.page(Where.order(Where.filter(data().table("model_asks"), "result < 10", "mid",
				req.text("mid")), "time desc"), req, 30)) {
			arr.add(CodeApi.object(row).raw("type", row.get("result")));
		}
		return arr.toString();
	}

	private static int assessments(Map<String, String> strategy) {
		int n = 0;
		for (String count : COUNTS) {
			n += Integer.parseInt(strategy.get(count));
		}
		return n;
	}

	/** The rows whose sortOrder is after the cursor sorder, limit of them. */
	private static List<Map<String, String>> after(List<Map<String, String>> rows, CodeApi.Params req) {
		rows = Where.filter(rows, "sortOrder > '" + req.number("sorder", 0) + "'");
		return rows.subList(0, Math.min(req.number("limit", CodeApi.PAGE_LIMIT), rows.size()));
	}

	/** 5102: the stocks matching the keyword, numbered by their place in the table. */
	private Reply searchStocks(CodeApi.Params req) {
		String key = req.text("key").trim();
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		List<Map<String, String>> stocks = data().table("stocks");
		for (int i = 0; i < stocks.size(); i++) {
			Map<String, String> stock = stocks.get(i);
			if (key.length() > 0 && (stock.get("code").contains(key) || stock.get("name").contains(key))) {
				Map<String, String> row = new LinkedHashMap<String, String>();
				row.put("code", stock.get("code"));
				row.put("name", stock.get("name"));
				row.put("fullCode", (stock.get("code").startsWith("6") ? "sh" : "sz") + stock.get("code"));
				row.put("sortOrder", String.valueOf(i + 1));
				found.add(row);
			}
		}
		return CodeApi.ok(CodeApi.list(after(found, req)));
	}

	/** 5256: the stocks with the most opinions. */
	private Reply hotStocks(int limit) {
		final Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
		for (Map<String, String> row : data().table("stock_opinions")) {
			Integer n = counts.get(row.get("code"));
			counts.put(row.get("code"), n == null ? 1 : n + 1);
		}
		List<String> codes = new ArrayList<String>(counts.keySet());
		java.util.Collections.sort(codes, new java.util.Comparator<String>() {
			public int compare(String a, String b) {
				return counts.get(b) - counts.get(a);
			}
		});
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (String code : codes.subList(0, Math.min(limit, codes.size()))) {
			Map<String, String> stock = data().first("stocks", "code", code);
			if (stock != null) {
				rows.add(stock);
			}
		}
		return CodeApi.ok(CodeApi.list(rows));
	}

	/** 5274: changes the user's stocks. */
	private String userStocks(CodeApi.Params req) {
		String account = req.text("account");
		String[] codes = req.text("code").split(",");
		for (int i = 0; i < codes.length; i++) {
			String code = codes[i].trim();
			for (Map<String, String> row : data().where("user_stocks", "account", account)) {
				if (row.get("code").equals(code)) {
					data().table("user_stocks").remove(row);
				}
			}
			Map<String, String> stock = data().first("stocks", "code", code);
			if (req.number("opttype", 0) == 0 && stock != null) {
				Map<String, String> row = data().addRow("user_stocks");
				row.put("account", account);
				row.put("code", code);
				row.put("name", stock.get("name"));
			}
		}
		return "0";
	}

	/** 5134: counts the vote or adds the comment; data "0". */
	private String post(CodeApi.Params req) {
		if (req.number("type", 0) == 3) {
			String[] codes = req.text("fcode").split(",");
			for (int i = 0; i < codes.length; i++) {
				Map<String, String> option = data().first("topic_options", "fcode", codes[i].trim());
				if (option != null) {
					option.put("voteCount", String.valueOf(Integer.parseInt(option.get("voteCount")) + 1));
				}
			}
			return "0";
		}
		Map<String, String> row = data().addRow("topic_comments");
		row.put("code", "C" + data().table("topic_comments").size());
		row.put("fcode", req.text("fcode"));
		row.put("category", req.text("category"));
		row.put("content", req.text("content"));
		row.put("username", req.text("username"));
		row.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		return "0";
	}

	/** 5211: the model's picks, newest first, filtered by gain or loss. */
	private Reply report(CodeApi.Params req) {
		List<Map<String, String>> rows = Where.order(data().where("model_reports", "mid", req.text("mid")), "tdate desc");
		String rtype = req.text("rtype");
		if ("0".equals(rtype) || "1".equals(rtype)) {
			rows = Where.filter(rows, "1".equals(rtype) ? "profit > '0'" : "profit < '0'");
		}
		return CodeApi.ok(CodeApi.list(CodeApi.page(rows, req, 30)));
	}

	/** 5212/5215: a model's picks of the kind, period and sub-list asked; 5215 also by the filter's conditions. */
	private List<Map<String, String>> picks(CodeApi.Params req) {
		String item = "0".equals(req.text("item")) ? "" : req.text("item");
		List<Map<String, String>> rows = Where.filter(data().table("model_picks"), null, "mid", req.text("mid"), "rtype",
				req.text("rtype"), "mtype", req.text("mtype"), "status", req.text("status"), "dtype", req.text("dtype"), "item", item);
		if (req.code == 5215) {
			String[] conditions = { req.text("irr"), req.text("irp"), req.text("mpp"), req.text("msp"), req.text("like") };
			for (int i = 0; i < conditions.length; i++) {
				rows = Where.filter(rows, conditions[i]);
			}
		}
		return rows;
	}

	/** 5291: the newest "limit" quotes of each stock the like names, timed from stime to etime. */
	private List<Map<String, String>> quotes(CodeApi.Params req) {
		List<Map<String, String>> rows = Where.filter(data().table("cj_quotes"), req.text("like").replace("menu_code", "code"));
		rows = Where.order(Where.filter(rows, "time >= '" + req.text("stime").replace("'", "''") + "' and time <= '"
				+ req.text("etime").replace("'", "''") + "'"), "time desc");
		int limit = Math.max(1, req.number("limit", 1));
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
		for (Map<String, String> row : rows) {
			Integer seen = counts.get(row.get("code"));
			int n = seen == null ? 0 : seen.intValue();
			if (n < limit) {
				counts.put(row.get("code"), Integer.valueOf(n + 1));
				found.add(row);
			}
		}
		return found;
	}

	/** 5221: adds what the user sent about the model. */
	private String ask(CodeApi.Params req) {
		if (data().first("users", "account", req.text("account")) == null) {
			return "2";
		}
		Map<String, String> row = data().addRow("model_asks");
		row.put("id", String.valueOf(data().table("model_asks").size()));
		row.put("mid", req.text("mid"));
		row.put("fid", req.text("fid"));
		row.put("ctype", req.text("ctype"));
		row.put("account", req.text("account"));
		row.put("result", req.text("result"));
		row.put("content", req.text("content"));
		row.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		return "0";
	}

	/** Comment rows as the app's comment items, newest first, page "page" of 10. */
	private String comments(List<Map<String, String>> rows, CodeApi.Params req) {
		Json.Arr arr = new Json.Arr();
		for (Map<String, String> row : CodeApi.page(Where.order(rows, "time desc"), req, 10)) {
			Map<String, String> user = data().first("users", "account", row.get("username"));
			arr.add(new Json.Obj().str("code", row.get("code")).str("userName", row.get("username"))
					.str("userId", user == null ? "" : user.get("userid")).str("content", row.get("content"))
					.str("category", row.get("category")).str("time", row.get("time")).str("sendTime", row.get("time")));
		}
		return arr.toString();
	}

	/** The comments written by the user userid (by the account the comments carry). */
	private List<Map<String, String>> commentsOf(String userid) {
		Map<String, String> user = data().first("users", "userid", userid);
		return user == null ? new ArrayList<Map<String, String>>() : data().where("topic_comments", "username", user.get("account"));
	}

	/** 5261: the author's profile, a list of one (empty when the account is unknown). */
	private Reply author(String account) {
		Map<String, String> user = data().first("users", "account", account);
		Map<String, String> author = data().first("strategy_authors", "account", account);
		if (user == null || author == null) {
			return CodeApi.ok("[]");
		}
		int[] sums = new int[3];
		List<Map<String, String>> mine = data().where("v2_strategies", "account", account);
		for (Map<String, String> row : mine) {
			for (int i = 0; i < COUNTS.length; i++) {
				sums[i] += Integer.parseInt(row.get(COUNTS[i]));
			}
		}
		Json.Obj obj = CodeApi.object(author).str("nickName", user.get("nick")).raw("strategyCount", String.valueOf(mine.size()))
				.raw("goodCount", String.valueOf(sums[0])).raw("middleCount", String.valueOf(sums[1])).raw("badCount", String.valueOf(sums[2]));
		return CodeApi.ok(new Json.Arr().add(obj).toString());
	}

	/** 5233: the strategy as the first item, then page "page" of its replies. */
	private Reply strategyAndReplies(CodeApi.Params req) {
		Map<String, String> strategy = data().first("v2_strategies", "id", req.text("fid"));
		if (strategy == null) {
			return CodeApi.ok("[]");
		}
		Json.Obj head = CodeApi.object(strategy);
		boolean assessed = false;
		for (Map<String, String> row : data().where("strategy_assess", "sid", strategy.get("id"))) {
			assessed |= row.get("account").equals(req.text("account"));
		}
		head.raw("assessed", assessed ? "1" : "0").raw("itemType", "0");
		Json.Arr arr = new Json.Arr().add(head);
		List<Map<String, String>> replies = Where.order(data().where("strategy_replies", "sid", strategy.get("id")), "time desc");
		for (Map<String, String> row : CodeApi.page(replies, req, 30)) {
			arr.add(CodeApi.object(row).raw("itemType", "10"));
		}
		return CodeApi.ok(arr.toString());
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
