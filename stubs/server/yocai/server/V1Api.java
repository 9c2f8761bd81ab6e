/*
 * Stand-in for the app's own server (a test/dev replacement, not the real service).
 * V1Api: the endpoints the V1 screens call by URL, answered from the data tables:
 *   /miaocai?opt=... and /api?opt=...  user_login, user_regist, user_change, yh, mx, mxlist, zxg,
 *                                      zxgadd, gpss, cl, grxx, ggsj, ggsj1h, ggxx
 *   /mobile?...&i=...                  app_upgrade, get_active_price, return_bank_orders, check_bank_orders
 * The parameter "s" (a signature placeholder) is ignored.
 */
package yocai.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Answers each request from the shared DataTables rows, which are string maps. answer sends
 * /mobile to a second dispatcher keyed by parameter i, and sends everything else to a handler
 * chosen by opt. Each handler builds its JSON with Json.Obj and Json.Arr and wraps it in a Reply.
 * Users, follows and orders are changed in place through addRow, put and remove on those rows, so
 * later calls see earlier changes. Order handling needs a set order of calls: return_bank_orders
 * adds a row with paid 0. markPaid, which neither dispatcher calls, is the only code here that
 * sets paid to 1 and extends the account's pay and edate, and only after it does check_bank_orders
 * report status 1001. orderSeq is the only mutable field, a running number in each new order id,
 * which is regenerated until no order row has the same id.
 */
public final class V1Api implements Endpoint {

	public static final int PAGE_SIZE = 30;

	/* return_code inside "user" (E1-E4) */
	public static final int LOGIN_WRONG = 20001;
	public static final int NO_SUCH_USER = 20002;
	public static final int REGIST_INCOMPLETE = 20003;
	public static final int CHANGE_WRONG = 20005;
	public static final int ACCOUNT_EXISTS = 21003;
	/* "add" of zxgadd (E8); NO_SUCH_USER too */
	public static final int ALREADY_FOLLOWED = 21001;
	public static final int NOT_FOLLOWED = 21002;
	public static final int NO_SUCH_STOCK = 21004;
	public static final int BAD_VAR = 21005;
	/* return_code inside "menu" of return_bank_orders (E16); NO_SUCH_USER too */
	public static final String BAD_ORDER = "30001";
	/* status of check_bank_orders (E17) */
	public static final String STATUS_PAID = "1001";
	public static final String STATUS_UNPAID = "0";
	public static final String STATUS_NO_ORDER = "-1";

	private final StandInServer server;
	private int orderSeq = 0;

	V1Api(StandInServer server) {
		this.server = server;
	}

	private DataTables data() {
		return server.data();
	}

	public Reply answer(Req req) {
		if ("/mobile".equals(req.path)) {
			return mobile(req);
		}
		String opt = req.text("opt");
		if ("user_login".equals(opt)) {
			return login(req);
		} else if ("user_regist".equals(opt)) {
			return regist(req);
		} else if ("user_change".equals(opt)) {
			return change(req);
		} else if ("yh".equals(opt)) {
			return userInfo(req);
		} else if ("mx".equals(opt)) {
			return models(req);
		} else if ("mxlist".equals(opt)) {
			return modelStocks(req);
		} else if ("zxg".equals(opt)) {
			return followed(req);
		} else if ("zxgadd".equals(opt)) {
			return follow(req);
		} else if ("gpss".equals(opt)) {
			return search(req);
		} else if ("cl".equals(opt)) {
			return strategies(req);
		} else if ("grxx".equals(opt)) {
			return userMessages(req);
		} else if ("ggsj".equals(opt)) {
			return kline(req, "kline_day");
		} else if ("ggsj1h".equals(opt)) {
			return kline(req, "kline_hour");
		} else if ("ggxx".equals(opt)) {
			return stockNews(req);
		}
		return Reply.error(404, "unknown opt: " + opt);
	}

	/* ---------------- users (E1-E4) ---------------- */

	/** E1: the user whose account and password match, else return_code LOGIN_WRONG. */
	private Reply login(Req req) {
		Map<String, String> user = data().first("users", "account", req.text("account"));
		if (user == null || !user.get("password").equals(req.text("password"))) {
			return userReply(null, req.text("account"), LOGIN_WRONG);
		}
		return userReply(user, null, 0);
	}

	/** E2: adds an account; a used account gives ACCOUNT_EXISTS. */
	private Reply regist(Req req) {
		String account = req.text("account").trim();
		String password = req.text("password");
		if (account.length() == 0 || password.length() == 0) {
			return userReply(null, account, REGIST_INCOMPLETE);
		}
		if (data().first("users", "account", account) != null) {
			return userReply(null, account, ACCOUNT_EXISTS);
		}
		Map<String, String> user = data().addRow("users");
		user.put("userid", newUserId());
		user.put("account", account);
		user.put("password", password);
		user.put("nick", req.text("nick").length() > 0 ? req.text("nick") : account);
		user.put("email", req.text("email"));
		user.put("user_type", req.text("user_type").length() > 0 ? req.text("user_type") : "c");
		user.put("pay", "0");
		user.put("edate", "1900-01-01");
		return userReply(user, null, 0);
	}

	/**
	 * E3: the account must exist and a password be given (else CHANGE_WRONG); the app checks the
	 * old password itself and sends the one to keep; a non-empty nick replaces the nick.
	 */
	private Reply change(Req req) {
		Map<String, String> user = data().first("users", "account", req.text("account"));
		if (user == null || req.text("password").length() == 0) {
			return userReply(null, req.text("account"), CHANGE_WRONG);
		}
		if (req.text("nick").length() > 0) {
			user.put("nick", req.text("nick"));
		}
		user.put("password", req.text("password"));
		return userReply(user, null, 0);
	}

	/** E4: the user by userid, else return_code NO_SUCH_USER. */
	private Reply userInfo(Req req) {
		Map<String, String> user = data().first("users", "userid", req.text("userid"));
		if (user == null) {
			return userReply(null, "", NO_SUCH_USER);
		}
		return userReply(user, null, 0);
	}

	private String newUserId() {
		int max = 1000;
		List<Map<String, String>> users = data().table("users");
		for (int i = 0; i < users.size(); i++) {
			String id = users.get(i).get("userid");
			try {
				max = Math.max(max, Integer.parseInt(id.replaceAll("[^0-9]", "")));
			} catch (NumberFormatException e) {
				// an id without digits does not count
			}
		}
		return "u" + (max + 1);
	}

	/** {"code":200,"user":{...,"return_code":"n"}}; user null = the "guest" user with that account. */
	private Reply userReply(Map<String, String> user, String account, int returnCode) {
		Json.Obj u = new Json.Obj();
		if (user != null) {
			u.str("userid", user.get("userid"));
			u.str("account", user.get("account"));
			u.str("user_type", user.get("user_type"));
			u.str("nick", user.get("nick"));
			u.str("email", user.get("email"));
			u.str("edate", user.get("edate"));
			u.str("pay", user.get("pay"));
		} else {
			u.str("userid", "guest");
			u.str("account", account);
			u.str("user_type", "c");
			u.str("nick", "");
			u.str("email", "");
			u.str("edate", "1900-01-01");
			u.str("pay", "0");
		}
		u.str("return_code", String.valueOf(returnCode));
		return Reply.json(new Json.Obj().num("code", 200).obj("user", u).toString());
	}

	/** VIP = pay 1 and edate (digits) on or after today. */
	static boolean isVip(Map<String, String> user) {
		if (user == null || !"1".equals(user.get("pay"))) {
			return false;
		}
		return digits(user.get("edate")) >= digits(today());
	}

	private static long digits(String date) {
		try {
			return Long.parseLong(date.replaceAll("[^0-9]", ""));
		} catch (Exception e) {
			return 0;
		}
	}

	private static String today() {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
	}

	/* ---------------- models and stocks (E5-E9) ---------------- */

	/** E5: the models, page by page. */
	private Reply models(Req req) {
		List<Map<String, String>> rows = page(data().table("models"), req.number("page", 1));
		Json.Arr mx = new Json.Arr();
		for (int i = 0; i < rows.size(); i++) {
			Map<String, String> m = rows.get(i);
			mx.add(new Json.Obj().str("code", m.get("code")).str("name", m.get("name"))
					.str("profit", Json.num(m.get("profit"))).str("succ", Json.num(m.get("succ")))
					.str("content", m.get("content")).str("image", m.get("image"))
					.str("lasttime", m.get("lasttime")).str("isvip", flag(m.get("isvip")))
					.str("ktype", flag(m.get("ktype"))));
		}
		return Reply.json(new Json.Obj().num("code", 200).arr("mx", mx).toString());
	}

	/** E6: the stocks of model var, page by page; a VIP model shows a non-VIP user none (needvip 1). */
	private Reply modelStocks(Req req) {
		Map<String, String> model = data().first("models", "code", req.text("var"));
		if (model == null) {
			return Reply.json(new Json.Obj().num("code", 404).str("message", "no model " + req.text("var"))
					.str("needvip", "0").arr("stock", new Json.Arr()).toString());
		}
		Map<String, String> user = data().first("users", "userid", req.text("userid"));
		if ("1".equals(model.get("isvip")) && !isVip(user)) {
			return stockReply("1", new ArrayList<Map<String, String>>());
		}
		List<Map<String, String>> merged = new ArrayList<Map<String, String>>();
		List<Map<String, String>> links = data().where("model_stocks", "model", model.get("code"));
		for (int i = 0; i < links.size(); i++) {
			Map<String, String> stock = data().first("stocks", "code", links.get(i).get("code"));
			if (stock == null) {
				continue;
			}
			Map<String, String> item = new LinkedHashMap<String, String>(stock);
			for (Map.Entry<String, String> cell : links.get(i).entrySet()) {
				if (!"model".equals(cell.getKey()) && cell.getValue() != null && cell.getValue().length() > 0) {
					item.put(cell.getKey(), cell.getValue());
				}
			}
			merged.add(item);
		}
		return stockReply("0", page(merged, req.number("page", 1)));
	}

	/** E7: the user's followed stocks, in the order they were followed. */
	private Reply followed(Req req) {
		List<Map<String, String>> links = data().where("followed", "userid", req.text("userid"));
		List<Map<String, String>> stocks = new ArrayList<Map<String, String>>();
		for (int i = 0; i < links.size(); i++) {
			Map<String, String> stock = data().first("stocks", "code", links.get(i).get("code"));
			if (stock != null) {
				stocks.add(stock);
			}
		}
		return stockReply("0", stocks);
	}

	/** E8: var=1 follows the stock, var=0 unfollows it; "add" 0 = done. */
	private Reply follow(Req req) {
		String userid = req.text("userid");
		String code = req.text("code");
		String action = req.text("var");
		int add;
		if (data().first("users", "userid", userid) == null) {
			add = NO_SUCH_USER;
		} else if (data().first("stocks", "code", code) == null) {
			add = NO_SUCH_STOCK;
		} else {
			Map<String, String> link = followLink(userid, code);
			if ("1".equals(action)) {
				if (link != null) {
					add = ALREADY_FOLLOWED;
				} else {
					Map<String, String> row = data().addRow("followed");
					row.put("userid", userid);
					row.put("code", code);
					row.put("cdate", today());
					add = 0;
				}
			} else if ("0".equals(action)) {
				if (link == null) {
					add = NOT_FOLLOWED;
				} else {
					data().table("followed").remove(link);
					add = 0;
				}
			} else {
				add = BAD_VAR;
			}
		}
		return Reply.json(new Json.Obj().num("code", 200).num("add", add).toString());
	}

	private Map<String, String> followLink(String userid, String code) {
		List<Map<String, String>> links = data().where("followed", "userid", userid);
		for (int i = 0; i < links.size(); i++) {
			if (code.equals(links.get(i).get("code"))) {
				return links.get(i);
			}
		}
		return null;
	}

	/** E9: stocks whose code or name contains the keyword "code" (any case), page by page. */
	private Reply search(Req req) {
		String key = req.text("code").trim().toLowerCase(Locale.ROOT);
		List<Map<String, String>> all = data().table("stocks");
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		for (int i = 0; i < all.size(); i++) {
			String code = all.get(i).get("code").toLowerCase(Locale.ROOT);
			String name = all.get(i).get("name").toLowerCase(Locale.ROOT);
			if (code.indexOf(key) >= 0 || name.indexOf(key) >= 0) {
				found.add(all.get(i));
			}
		}
		return stockReply("0", page(found, req.number("page", 1)));
	}

	private Reply stockReply(String needvip, List<Map<String, String>> stocks) {
		Json.Arr arr = new Json.Arr();
		for (int i = 0; i < stocks.size(); i++) {
			Map<String, String> s = stocks.get(i);
			arr.add(new Json.Obj().str("code", s.get("code")).str("name", s.get("name"))
					.str("date", s.get("date")).str("cdate", s.get("cdate")).str("sudate", s.get("sudate"))
					.num("status", s.get("status")).str("stdate", s.get("stdate"))
					.str("profit", Json.num(s.get("profit"))).str("content", s.get("content")));
		}
		return Reply.json(new Json.Obj().num("code", 200).str("needvip", needvip).arr("stock", arr).toString());
	}

	/* ---------------- strategies, messages, K-lines (E10-E13) ---------------- */

	/** E10: strategies, newest cdate first, page by page. */
	private Reply strategies(Req req) {
		List<Map<String, String>> rows = page(newestFirst(data().table("strategies"), "cdate"),
				req.number("page", 1));
		Json.Arr cl = new Json.Arr();
		for (int i = 0; i < rows.size(); i++) {
			Map<String, String> s = rows.get(i);
			cl.add(new Json.Obj().str("content", s.get("content")).str("cdate", s.get("cdate"))
					.str("image", s.get("image")).str("code", s.get("code")).str("name", s.get("name"))
					.str("url", s.get("url")).num("isvip", s.get("isvip")));
		}
		return Reply.json(new Json.Obj().num("code", 200).arr("cl", cl).toString());
	}

	/** E11: messages to this user and to everyone (userid "*"), newest first, page by page. */
	private Reply userMessages(Req req) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		rows.addAll(data().where("user_messages", "userid", req.text("userid")));
		rows.addAll(data().where("user_messages", "userid", "*"));
		return newsReply(page(newestFirst(rows, "cdate"), req.number("page", 1)));
	}

	/** E13: messages about the stock "code", newest first, page by page. */
	private Reply stockNews(Req req) {
		List<Map<String, String>> rows = data().where("stock_news", "code", req.text("code"));
		return newsReply(page(newestFirst(rows, "cdate"), req.number("page", 1)));
	}

	private Reply newsReply(List<Map<String, String>> rows) {
		Json.Arr news = new Json.Arr();
		for (int i = 0; i < rows.size(); i++) {
			Map<String, String> m = rows.get(i);
			Map<String, String> stock = data().first("stocks", "code", m.get("code"));
			news.add(new Json.Obj().str("content", m.get("content")).str("cdate", m.get("cdate"))
					.str("image", m.get("image")).str("url", m.get("url")).str("name", m.get("name"))
					.str("sname", stock == null ? "" : stock.get("name")).str("code", m.get("code"))
					.num("type", m.get("type")));
		}
		return Reply.json(new Json.Obj().num("code", 200).arr("news", news).toString());
	}

	/** E12: the stock's K-line rows from the table, newest first; iszxg 1 if this user follows it. */
	private Reply kline(Req req, String table) {
		String code = req.text("code");
		Map<String, String> stock = data().first("stocks", "code", code);
		String iszxg = followLink(req.text("userid"), code) != null ? "1" : "0";
		Json.Arr datas = new Json.Arr();
		if (stock != null) {
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>(data().where(table, "code", code));
			Collections.sort(rows, new Comparator<Map<String, String>>() {
				public int compare(Map<String, String> a, Map<String, String> b) {
					long da = digits(a.get("date"));
					long db = digits(b.get("date"));
					return da < db ? 1 : (da > db ? -1 : 0);
				}
			});
			for (int i = 0; i < rows.size(); i++) {
				Map<String, String> k = rows.get(i);
				datas.add(new Json.Obj().str("code", code).str("name", stock.get("name"))
						.num("date", k.get("date")).num("b", k.get("b")).num("s", k.get("s"))
						.num("open", k.get("open")).num("close", k.get("close")).num("high", k.get("high"))
						.num("low", k.get("low")).num("vol", k.get("vol")).num("wrange", k.get("wrange")));
			}
		}
		return Reply.json(new Json.Obj().num("code", stock == null ? 404 : 200).str("iszxg", iszxg)
				.obj("kline", new Json.Obj().arr("datas", datas)).toString());
	}

	/* ---------------- /mobile (E14-E17) ---------------- */

	private Reply mobile(Req req) {
		String name = req.text("i");
		if ("app_upgrade".equals(name)) {
			return upgrade(req);
		} else if ("get_active_price".equals(name)) {
			return prices(req);
		} else if ("return_bank_orders".equals(name)) {
			return newOrder(req);
		} else if ("check_bank_orders".equals(name)) {
			return checkOrder(req);
		}
		return Reply.json(404, new Json.Obj().str("code", "404").str("message", "unknown i: " + name).toString());
	}

	/** E14: the product's app row when the caller's version_code is older; else no app (nothing to offer). */
	private Reply upgrade(Req req) {
		String product = req.text("product").length() > 0 ? req.text("product") : "yocai";
		Map<String, String> app = data().first("app", "product", product);
		if (app == null) {
			return Reply.json(new Json.Obj().str("code", "404").str("message", "no app for product " + product)
					.toString());
		}
		int latest = (int) digits(app.get("version_code"));
		int local = req.number("version_code", 0);
		if (local >= latest) {
			return Reply.json(new Json.Obj().str("code", "200").str("message", "no update").toString());
		}
		Json.Obj item = new Json.Obj().str("agency", app.get("agency")).str("icon", app.get("icon"))
				.str("app_size", sizeText(ReleaseFiles.size(app))).str("url", app.get("url"))
				.num("version_code", latest).str("version_name", app.get("version_name"))
				.str("product", app.get("product")).str("description", app.get("description"))
				.str("update_mode", app.get("update_mode"));
		return Reply.json(new Json.Obj().str("code", "200").str("message", "ok")
				.arr("app", new Json.Arr().add(item)).toString());
	}

	private static String sizeText(long bytes) {
		if (bytes >= 1024L * 1024L) {
			return String.format(Locale.US, "%.1fMB", Double.valueOf(bytes / (1024.0 * 1024.0)));
		}
		return ((bytes + 1023) / 1024) + "KB";
	}

	/** E15: the price rows, "limit" a page (all when absent), page "page". */
	private Reply prices(Req req) {
		List<Map<String, String>> all = data().table("prices");
		int limit = req.number("limit", 0);
		List<Map<String, String>> rows = limit > 0 ? page(all, req.number("page", 1), limit) : all;
		Json.Arr arr = new Json.Arr();
		for (int i = 0; i < rows.size(); i++) {
			Map<String, String> p = rows.get(i);
			arr.add(new Json.Obj().num("mprice", p.get("mprice")).num("smprice", p.get("smprice"))
					.num("yprice", p.get("yprice")).num("syprice", p.get("syprice"))
					.num("explain", p.get("explain")));
		}
		return Reply.json(new Json.Obj().str("code", "200").str("message", "ok").arr("broadcast", arr).toString());
	}

	/** E16: a new unpaid order from the pairs; menu.return_code "0" = created. */
	private Reply newOrder(Req req) {
		String account = req.text("account");
		String returnCode;
		String id = "";
		String message;
		if (data().first("users", "account", account) == null) {
			returnCode = String.valueOf(NO_SUCH_USER);
			message = "no such account";
		} else if (!positive(req.text("amount")) || req.number("pay_cnt", 0) <= 0
				|| !("0".equals(req.text("goods_type")) || "1".equals(req.text("goods_type")))) {
			returnCode = BAD_ORDER;
			message = "amount, pay_cnt and goods_type (0 month, 1 year) are needed";
		} else {
			id = newOrderId();
			Map<String, String> order = data().addRow("orders");
			order.put("id", id);
			order.put("account", account);
			order.put("amount", req.text("amount"));
			order.put("goods_type", req.text("goods_type"));
			order.put("pay_cnt", String.valueOf(req.number("pay_cnt", 1)));
			order.put("pay_type", req.text("pay_type"));
			order.put("client_orders", req.text("orders"));
			order.put("cdate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
			order.put("paid", "0");
			returnCode = "0";
			message = "ok";
		}
		return Reply.json(new Json.Obj().str("code", "200").str("message", message)
				.obj("menu", new Json.Obj().str("orders", id).str("return_code", returnCode)).toString());
	}

	private String newOrderId() {
		String id;
		do {
			orderSeq++;
			id = "YC" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date())
					+ String.format(Locale.US, "%03d", Integer.valueOf(orderSeq % 1000));
		} while (data().first("orders", "id", id) != null);
		return id;
	}

	/** E17: status "1001" when paid (markPaid), "0" when not, "-1" for an unknown order. */
	private Reply checkOrder(Req req) {
		Map<String, String> order = data().first("orders", "id", req.text("orders"));
		Json.Obj item = new Json.Obj();
		String message;
		if (order == null) {
			item.str("status", STATUS_NO_ORDER).num("is_ok", 0).str("order_type", "").str("amount", "0")
					.num("pay_cnt", 0).num("goods_type", 0);
			message = "no such order";
		} else {
			boolean paid = "1".equals(order.get("paid"));
			item.str("status", paid ? STATUS_PAID : STATUS_UNPAID).num("is_ok", paid ? 1 : 0)
					.str("order_type", order.get("pay_type")).str("amount", order.get("amount"))
					.num("pay_cnt", order.get("pay_cnt")).num("goods_type", order.get("goods_type"));
			message = paid ? "paid" : "unpaid";
		}
		return Reply.json(new Json.Obj().str("code", "200").str("message", message)
				.arr("menu", new Json.Arr().add(item)).toString());
	}

	/**
	 * Marks the order paid and makes its account VIP: pay 1, edate moved on by pay_cnt years
	 * (goods_type 1) or months (goods_type 0) from the later of today and the current VIP end.
	 */
	void markPaid(String orderId) {
		Map<String, String> order = data().first("orders", "id", orderId);
		if (order == null) {
			throw new IllegalArgumentException("no order " + orderId);
		}
		if ("1".equals(order.get("paid"))) {
			return;
		}
		order.put("paid", "1");
		Map<String, String> user = data().first("users", "account", order.get("account"));
		if (user == null) {
			return;
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		Calendar end = Calendar.getInstance();
		if (isVip(user)) {
			try {
				end.setTime(format.parse(user.get("edate")));
			} catch (Exception e) {
				// keep today
			}
		}
		int count = (int) digits(order.get("pay_cnt"));
		end.add("1".equals(order.get("goods_type")) ? Calendar.YEAR : Calendar.MONTH, Math.max(count, 1));
		user.put("pay", "1");
		user.put("edate", format.format(end.getTime()));
	}

	/* ---------------- helpers ---------------- */

	private static boolean positive(String amount) {
		try {
			return Double.parseDouble(amount.trim()) > 0;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	private static String flag(String value) {
		return "1".equals(value == null ? "" : value.trim()) ? "1" : "0";
	}

	static <T> List<T> page(List<T> all, int page) {
		return page(all, page, PAGE_SIZE);
	}

	/** Page n (from 1; less than 1 counts as 1) of size rows; past the end = empty. */
	static <T> List<T> page(List<T> all, int page, int size) {
		int from = (Math.max(page, 1) - 1) * size;
		List<T> part = new ArrayList<T>();
		for (int i = from; i < all.size() && i < from + size; i++) {
			part.add(all.get(i));
		}
		return part;
	}

	/** A new list sorted by the column, largest text first (stable). */
	static List<Map<String, String>> newestFirst(List<Map<String, String>> rows, final String column) {
		List<Map<String, String>> sorted = new ArrayList<Map<String, String>>(rows);
		Collections.sort(sorted, new Comparator<Map<String, String>>() {
			public int compare(Map<String, String> a, Map<String, String> b) {
				String x = a.get(column) == null ? "" : a.get(column);
				String y = b.get(column) == null ? "" : b.get(column);
				return y.compareTo(x);
			}
		});
		return sorted;
	}
}
