/*
 * Stand-in for the app's own server (a test/dev replacement, not the real service).
 * AnalysisApi: the request codes of stock analysis and stock picking, from the tables in
 * data_analysis.txt. 5172 and 5210 find a stock or index by its full code too (see ChartApi).
 *   5101 (fcode=stock, sorder 100..103) the picking lists' update times from the period sorder - 101 on
 *        (the asked one first, so that from the day list on they stand at their periods)    [choose_updates]
 *   5160 picked stocks: like (the signal condition on x), sdate, dtype, sorder; page/limit     [choose_stocks]
 *   5159 the picking conditions newer than the client's version ver (all for 0)          [choose_conditions]
 *   5175 picked stocks of every period: like, sdate, sorder; page/limit                        [choose_stocks]
 *   5172 the fund flow of a stock (code) and period (type), newest first, page/limit (1): the values of
 *        each day in a row of strings, date first (as the analysis screens read them)            [fund_flows]
 *   5210 the basic conclusion of a stock (code) and period (dtype): the newest one, or none      [basic_conclusions]
 *   5310 the picking templates of account, in the order saved                         [stock_templates]
 *   5311 saves a template of account (a user of data.txt): opttype 0 adds one named name with
 *        the csv content and period type, opttype 1 rewrites template id of account; data "0" saved,
 *        "100" no such account, template or no name, "101" the account has another template of that name
 * The condition is the app's: clauses "x like '%s…%'" and "x not like '%s…%'" joined by and/or,
 * with parentheses. Other 5101 requests are left to the other parts (answer null).
 */
package yocai.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class AnalysisApi implements Endpoint {

	private final StandInServer server;

	AnalysisApi(StandInServer server) {
		this.server = server;
	}

	public Reply answer(Req request) {
		CodeApi.Params req = new CodeApi.Params(request);
		switch (req.code) {
		case 5101:
			int sorder = req.number("sorder", 0);
			if (!"stock".equals(req.text("fcode")) || sorder < 100 || sorder > 103) {
				return null;
			}
			List<Map<String, String>> lists = new ArrayList<Map<String, String>>();
			for (Map<String, String> row : Where.order(server.data().table("choose_updates"), "sorder asc")) {
				if (Integer.parseInt(row.get("sorder")) >= sorder) {
					lists.add(row);
				}
			}
			return CodeApi.ok(CodeApi.list(lists));
		case 5159: {
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (Map<String, String> row : server.data().table("choose_conditions")) {
				if (row.get("ver").compareTo(String.valueOf(req.number("ver", 0))) > 0) {
					rows.add(row);
				}
			}
			return CodeApi.ok(CodeApi.list(rows));
		}
		case 5160:
		case 5175:
			return picked(req, req.code == 5160 ? req.text("dtype") : "");
		case 5172: {
			Json.Arr values = new Json.Arr();
			for (Map<String, String> row : CodeApi.page(Where.order(Where.filter(server.data().table("fund_flows"), null,
					"code", ChartApi.menuCode(server.data(), req.text("code")), "type", req.text("type")), "date desc"), req, 1)) {
				for (Map.Entry<String, String> cell : row.entrySet()) {
					if (!"code".equals(cell.getKey()) && !"type".equals(cell.getKey())) {
						values.raw(Json.str(cell.getValue()));
					}
				}
			}
			return CodeApi.ok(values.toString());
		}
		case 5210: {
			List<Map<String, String>> rows = ChartApi.asked(Where.order(Where.filter(server.data().table("basic_conclusions"), null,
					"code", ChartApi.menuCode(server.data(), req.text("code")), "dtype", req.text("dtype")), "date desc"), req.text("code"));
			return CodeApi.ok(rows.isEmpty() ? "null" : CodeApi.object(rows.get(0)).toString());
		}
		case 5310:
			return CodeApi.ok(CodeApi.list(Where.filter(server.data().table("stock_templates"), null, "account", req.text("account"))));
		case 5311:
			return CodeApi.ok(Json.str(saveTemplate(req)));
		default:
			return null;
		}
	}

	/** 5311: adds (opttype 0) or rewrites (opttype 1) a template of the account. */
	private String saveTemplate(CodeApi.Params req) {
		String account = req.text("account");
		String name = req.text("name").trim();
		if (server.data().first("users", "account", account) == null || name.length() == 0) {
			return "100";
		}
		Map<String, String> row = null;
		if ("1".equals(req.text("opttype"))) {
			List<Map<String, String>> own = Where.filter(server.data().table("stock_templates"), null, "account", account, "id",
					req.text("id"));
			if (own.isEmpty()) {
				return "100";
			}
			row = own.get(0);
		}
		for (Map<String, String> other : Where.filter(server.data().table("stock_templates"), null, "account", account, "name", name)) {
			if (other != row) {
				return "101";
			}
		}
		if (row == null) {
			row = server.data().addRow("stock_templates");
			int id = 0;
			for (Map<String, String> t : server.data().table("stock_templates")) {
				try {
					id = Math.max(id, Integer.parseInt(t.get("id")));
				} catch (RuntimeException e) {
					// a row without an id yet: the one being added
				}
			}
			row.put("id", String.valueOf(id + 1));
			row.put("account", account);
		}
		row.put("name", name);
		row.put("type", req.text("type"));
		row.put("content", req.text("content"));
		return "0";
	}

	private Reply picked(CodeApi.Params req, String dtype) {
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		for (Map<String, String> row : Where.filter(server.data().table("choose_stocks"), null, "sdate",
				req.text("sdate"), "dtype", dtype)) {
			if (new Condition(req.text("like")).holds(row)) {
				found.add(row);
			}
		}
		return CodeApi.ok(CodeApi.list(CodeApi.page(Where.order(found, req.text("sorder")), req, 24)));
	}

	/** The app's condition: (…), and, or, "col like '…'", "col not like '…'", other clauses as Where reads them. */
	static final class Condition {
		private final String text;
		private int at;
		private Map<String, String> row;

		Condition(String text) {
			this.text = text == null ? "" : text;
		}

		boolean holds(Map<String, String> row) {
			this.row = row;
			at = 0;
			skip();
			return at >= text.length() || or();
		}

		private boolean or() {
			boolean value = and();
			while (word("or")) {
				value = and() | value;
			}
			return value;
		}

		private boolean and() {
			boolean value = factor();
			while (word("and")) {
				value = factor() & value;
			}
			return value;
		}

		private boolean factor() {
			if (at < text.length() && text.charAt(at) == '(') {
				at++;
				skip();
				boolean value = or();
				if (at < text.length() && text.charAt(at) == ')') {
					at++;
				}
				skip();
				return value;
			}
			int start = at;
			boolean quoted = false;
			while (at < text.length()) {
				char c = text.charAt(at);
				if (c == '\'') {
					quoted = !quoted;
				} else if (!quoted && (c == ')' || startsWord(" and ") || startsWord(" or "))) {
					break;
				}
				at++;
			}
			String clause = text.substring(start, at).trim();
			skip();
			String lower = clause.toLowerCase();
			int not = lower.indexOf(" not like ");
			if (not > 0) {
				return !Where.matches(row, clause.substring(0, not) + " like " + clause.substring(not + 10));
			}
			return Where.matches(row, clause);
		}

		private boolean startsWord(String word) {
			return text.regionMatches(true, at, word, 0, word.length());
		}

		private boolean word(String word) {
			if (text.regionMatches(true, at, word, 0, word.length())
					&& (at + word.length() >= text.length() || !Character.isLetter(text.charAt(at + word.length())))) {
				at += word.length();
				skip();
				return true;
			}
			return false;
		}

		private void skip() {
			while (at < text.length() && Character.isWhitespace(text.charAt(at))) {
				at++;
			}
		}
	}
}
