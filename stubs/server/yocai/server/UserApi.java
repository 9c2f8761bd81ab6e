/*
 * Stand-in for the app's own server (a test/dev replacement, not the real service).
 * UserApi: the user module's request codes, answered from [users] (data.txt) and
 * the tables of data_user.txt. A UserInfo answer carries its result in code/resultCode/returnCode:
 * "0" = done, "1" = refused (wrong password or answer, unknown account). A password the app sends
 * encoded (Base64 of its MD5, as UserManager.encodePassword) matches the plain one held.
 *   5017 register: account, password, email, user_type         [users] adds the account; "10011" = taken
 *   5032 is the name free: name                                [users] "0" free, "10011" taken
 *   5034 change password: account, oldpassword, newpassword   [users]
 *   5265 pay VIP with points/gold: account, opttype (1 points, 2 gold, 3 points then gold),
 *        dtype (1 years, 2 months), paycnt   [user_wallets], [users] edate/pay
 *        → "0" paid, "40003" no such user, "40004" too few points, "40005" too few gold
 *   5911 a VIP charge paid through MM: account, tradeid, amount (yuan; 30 = one month)  [charges]
 *        → code "0" with the new deadline, "11001" no such account, "11002" no trade id, "11004" trade id used
 *   5909 an account's point records, newest first: account, page, limit   [score_records]
 *   5910 give points: account, receiver, score, memo   [user_wallets], [score_records]
 *        → code "0" with the points left, "40003" no such receiver, "40004" too few points
 *   5912 recharge VIP with a card: account, card   [cards]; same codes as 5911 ("11002" no such card)
 *   5918 upload a head picture (POST): account, name, data (Base64)   [avatars] → data: its address,
 *        where the server then answers the picture (avatar)
 *   5919 use an uploaded picture as the account's head: account, pic_url   [avatars]
 *   5900 security questions to choose from                   [security_asks] → [{name, value}]
 *   5903 change password: account, oldpassword, newpassword   [users]
 *   5901 register (user_type c, or t = trial), 5917 upgrade a trial to an official account:
 *        account, password, nick, email, phone, ask, answer    [users], [user_asks]; "1" = taken
 *   5902 is the account registered: "0" = registered, "1" = free
 *   5906 login: account, password   [users]; "1" = no such account (the app offers to register), "2" = wrong password
 *   5907 an account's state (type, deadline; with "0" also its points, gold and market2Flag/market3Flag,
 *        the user centre's 积分转赠 and 充值VIP buttons, from [users] market2/market3): account, deviceid
 *        [users], [bound_devices], [user_wallets]: "20006" a trial (user_type t) past its edate, "20007" a
 *        VIP (pay 1) past its edate, "20008" bound to another device
 *   5908 bind the account to this device: account, password, uuid, device, phone  [bound_devices]
 *   5915 the account bound to this device: uuid or phone      [bound_devices]
 *   5904 an account's security question: account              [user_asks] → [{name, value}]
 *   5905 retrieve password: account, ask, answer              [user_asks], [users]
 *   5314 system messages of the types in "type" (the app's `type in (...)`) since sdate (0 = all),
 *        newest first, page/limit                                [sys_messages]
 *   5315 the pay methods of an account: mixedPay "1" when its wallet holds both points and gold  [user_wallets]
 *   5242 the VIP messages of a type for an account: only a VIP (pay 1, edate not past) gets them,
 *        its own rows and those for every VIP (account empty)   [vip_messages], [users]
 * A UserInfo answer also carries vip (pay 1) and photoUrl (the head picture 5919 set, if any).
 */
package yocai.server;

import java.util.List;
import java.util.Map;

public final class UserApi implements Endpoint {

	private final StandInServer server;

	UserApi(StandInServer server) {
		this.server = server;
	}

	public Reply answer(Req request) {
		CodeApi.Params req = new CodeApi.Params(request);
		DataTables data = server.data();
		Map<String, String> user = data.first("users", "account", req.text("account"));
		switch (req.code) {
		case 5017: {
			if (user != null || req.text("account").length() == 0) {
				return CodeApi.ok(new Json.Obj().str("code", "10011").toString());
			}
			Map<String, String> row = data.addRow("users");
			row.put("userid", "u" + (1000 + data.table("users").size()));
			row.put("account", req.text("account"));
			row.put("password", req.text("password"));
			row.put("email", req.text("email"));
			row.put("user_type", req.text("user_type"));
			row.put("pay", "0");
			row.put("edate", "1900-01-01");
			return result(true, row, false);
		}
		case 5901:
		case 5917: {
			if (user != null || req.text("account").length() == 0) {
				return result(false, null, false);
			}
			Map<String, String> row = data.addRow("users");
			row.put("userid", "u" + (1000 + data.table("users").size()));
			for (String column : new String[] { "account", "password", "nick", "email", "user_type" }) {
				row.put(column, req.text(column));
			}
			if (req.code == 5917) {
				row.put("user_type", "c");
			}
			row.put("pay", "0");
			row.put("edate", "1900-01-01");
			Map<String, String> ask = data.addRow("user_asks");
			ask.put("account", req.text("account"));
			ask.put("ask", req.text("ask"));
			ask.put("answer", req.text("answer"));
			return result(true, row, true);
		}
		case 5902:
			return result(user != null, user, false);
		case 5906:
			if (user != null && !matches(user.get("password"), req.text("password"))) {
				return CodeApi.ok(new Json.Obj().str("code", "2").str("resultCode", "2").str("returnCode", "2").toString());
			}
			return result(user != null, user, false);
		case 5907:
			return user == null ? result(false, null, false) : state(data, req, user);
		case 5908: {
			boolean done = user != null && matches(user.get("password"), req.text("password"));
			if (done) {
				Map<String, String> row = data.addRow("bound_devices");
				row.put("account", user.get("account"));
				row.put("uuid", req.text("uuid"));
				row.put("deviceid", req.text("deviceid"));
				row.put("device", req.text("device"));
				row.put("phone", req.text("phone"));
			}
			return result(done, user, true);
		}
		case 5915: {
			Map<String, String> bound = data.first("bound_devices", "uuid", req.text("uuid"));
			if (bound == null && req.text("phone").length() > 0) {
				bound = data.first("bound_devices", "phone", req.text("phone"));
			}
			Map<String, String> owner = bound == null ? null : data.first("users", "account", bound.get("account"));
			return result(owner != null, owner, false);
		}
		case 5032: {
			boolean taken = data.first("users", "account", req.text("name")) != null;
			return CodeApi.ok(new Json.Obj().str("code", taken ? "10011" : "0").toString());
		}
		case 5265:
			return CodeApi.ok(Json.str(payVip(data, req, user)));
		case 5911: {
			String trade = req.text("tradeid");
			String code = user == null ? "11001" : trade.length() == 0 ? "11002"
					: data.first("charges", "tradeid", trade) != null ? "11004" : "0";
			if (code.equals("0")) {
				Map<String, String> row = data.addRow("charges");
				row.put("tradeid", trade);
				row.put("account", user.get("account"));
				row.put("amount", req.text("amount"));
				user.put("edate", extend(user.get("edate"), false, Math.max(1, req.number("amount", 0) / 30)));
				user.put("pay", "1");
			}
			return CodeApi.ok(new Json.Obj().str("code", code).str("deadline", user == null ? "" : user.get("edate")).toString());
		}
		case 5909:
			return CodeApi.ok(CodeApi.list(CodeApi.page(data.where("score_records", "account", req.text("account")), req,
					CodeApi.PAGE_LIMIT)));
		case 5910:
			return transferScore(data, req);
		case 5912: {
			Map<String, String> card = data.first("cards", "card", req.text("card"));
			String code = user == null ? "11001" : card == null ? "11002" : card.get("used_by").length() > 0 ? "11004" : "0";
			if (code.equals("0")) {
				card.put("used_by", user.get("account"));
				user.put("edate", extend(user.get("edate"), false, Integer.parseInt(card.get("months"))));
				user.put("pay", "1");
			}
			Json.Obj info = new Json.Obj().str("code", code).str("resultCode", code);
			return CodeApi.ok(info.str("deadline", user == null ? "" : user.get("edate")).toString());
		}
		case 5918: {
			byte[] bytes;
			try {
				bytes = java.util.Base64.getDecoder().decode(req.text("data"));
			} catch (IllegalArgumentException e) {
				bytes = new byte[0];
			}
			if (user == null || bytes.length == 0) {
				return CodeApi.ok(Json.str(""));
			}
			Map<String, String> row = data.addRow("avatars");
			row.put("account", user.get("account"));
			row.put("url", "/upload/avatar/" + user.get("account") + "-" + data.table("avatars").size() + "-"
					+ req.text("name"));
			row.put("bytes", String.valueOf(bytes.length));
			row.put("data", req.text("data"));
			return CodeApi.ok(Json.str(row.get("url")));
		}
		case 5919: {
			Map<String, String> row = data.first("avatars", "url", req.text("pic_url"));
			boolean done = user != null && row != null && row.get("account").equals(user.get("account"));
			if (done) {
				for (Map<String, String> other : data.where("avatars", "account", user.get("account"))) {
					other.put("current", other == row ? "1" : "");
				}
				user.put("photo", row.get("url"));
			}
			return result(done, user, false);
		}
		case 5900: {
			Json.Arr arr = new Json.Arr();
			List<Map<String, String>> asks = data.table("security_asks");
			for (int i = 0; i < asks.size(); i++) {
				arr.add(new Json.Obj().str("name", asks.get(i).get("id")).str("value", asks.get(i).get("text")));
			}
			return CodeApi.ok(arr.toString());
		}
		case 5034:
		case 5903: {
			boolean done = user != null && matches(user.get("password"), req.text("oldpassword"))
					&& req.text("newpassword").length() > 0;
			if (done) {
				user.put("password", req.text("newpassword"));
			}
			return result(done, user, false);
		}
		case 5904: {
			Json.Arr arr = new Json.Arr();
			Map<String, String> ask = data.first("user_asks", "account", req.text("account"));
			if (ask != null) {
				arr.add(new Json.Obj().str("name", "ask").str("value", ask.get("ask")));
			}
			return CodeApi.ok(arr.toString());
		}
		case 5905: {
			Map<String, String> ask = data.first("user_asks", "account", req.text("account"));
			boolean done = user != null && ask != null && ask.get("ask").equals(req.text("ask"))
					&& ask.get("answer").equals(req.text("answer"));
			return result(done, user, done);
		}
		case 5314: {
			List<Map<String, String>> rows = Where.filter(data.table("sys_messages"), req.text("type"));
			String since = req.text("sdate");
			List<Map<String, String>> found = new java.util.ArrayList<Map<String, String>>();
			for (Map<String, String> row : rows) {
				if (since.length() == 0 || since.equals("0") || row.get("time").compareTo(since) >= 0) {
					found.add(row);
				}
			}
			return CodeApi.ok(CodeApi.list(CodeApi.page(found, req, CodeApi.PAGE_LIMIT)));
		}
		case 5315: {
			Map<String, String> wallet = data.first("user_wallets", "account", req.text("account"));
			boolean mixed = wallet != null && Float.parseFloat(wallet.get("score")) > 0
					&& Float.parseFloat(wallet.get("gold")) > 0;
			return CodeApi.ok(new Json.Obj().str("mixedPay", mixed ? "1" : "0").toString());
		}
		case 5242: {
			boolean vip = user != null && "1".equals(user.get("pay"))
					&& user.get("edate").compareTo(java.time.LocalDate.now().toString()) >= 0;
			List<Map<String, String>> found = new java.util.ArrayList<Map<String, String>>();
			for (Map<String, String> row : data.where("vip_messages", "type", req.text("type"))) {
				if (vip && (row.get("account").length() == 0 || row.get("account").equals(user.get("account")))) {
					found.add(row);
				}
			}
			return CodeApi.ok(CodeApi.list(found));
		}
		default:
			return null;
		}
	}

	/** An uploaded head picture at its address (the path 5918 gave it): its bytes, as uploaded. */
	static Reply avatar(DataTables data, String path) {
		Map<String, String> row = data.first("avatars", "url", path);
		if (row == null || row.get("data") == null) {
			return Reply.error(404, "no such head picture: " + path);
		}
		return new Reply(200, "image/png", java.util.Base64.getDecoder().decode(row.get("data")));
	}

	static final int YEAR_SCORE = 3000;
	static final int MONTH_SCORE = 300;

	private static String payVip(DataTables data, CodeApi.Params req, Map<String, String> user) {
		Map<String, String> wallet = data.first("user_wallets", "account", req.text("account"));
		int count = Math.max(0, req.number("paycnt", 0));
		int dtype = req.number("dtype", 0);
		if (user == null || wallet == null || count == 0 || (dtype != 1 && dtype != 2)) {
			return "40003";
		}
		int need = count * (dtype == 1 ? YEAR_SCORE : MONTH_SCORE);
		float score = Float.parseFloat(wallet.get("score"));
		float gold = Float.parseFloat(wallet.get("gold"));
		int type = req.number("opttype", 1);
		if (type == 1 && score < need) {
			return "40004";
		}
		float fromScore = type == 2 ? 0 : Math.min(score, need);
		float fromGold = (need - fromScore) / 10f;
		if (gold < fromGold) {
			return "40005";
		}
		wallet.put("score", String.valueOf(score - fromScore));
		wallet.put("gold", String.valueOf(gold - fromGold));
		user.put("edate", extend(user.get("edate"), dtype == 1, count));
		user.put("pay", "1");
		return "0";
	}

	private static Reply transferScore(DataTables data, CodeApi.Params req) {
		Map<String, String> from = data.first("user_wallets", "account", req.text("account"));
		Map<String, String> to = data.first("user_wallets", "account", req.text("receiver"));
		float score;
		try {
			score = Float.parseFloat(req.text("score"));
		} catch (NumberFormatException e) {
			score = 0;
		}
		String code = to == null || to == from ? "40003"
				: from == null || score <= 0 || Float.parseFloat(from.get("score")) < score ? "40004" : "0";
		if (code.equals("0")) {
			from.put("score", String.valueOf(Float.parseFloat(from.get("score")) - score));
			to.put("score", String.valueOf(Float.parseFloat(to.get("score")) + score));
			String time = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date());
			addRecord(data, from.get("account"), time, "-" + req.text("score"), "转赠给" + to.get("account"));
			addRecord(data, to.get("account"), time, req.text("score"), from.get("account") + "转赠：" + req.text("memo"));
		}
		return CodeApi.ok(new Json.Obj().str("code", code).str("score", from == null ? "0" : from.get("score")).toString());
	}

	/** A new point record, put first (newest first). */
	private static void addRecord(DataTables data, String account, String time, String score, String memo) {
		Map<String, String> row = data.addRow("score_records");
		data.table("score_records").remove(row);
		data.table("score_records").add(0, row);
		row.put("account", account);
		row.put("time", time);
		row.put("score", score);
		row.put("memo", memo);
	}

	private static Reply state(DataTables data, CodeApi.Params req, Map<String, String> user) {
		String today = java.time.LocalDate.now().toString();
		boolean expired = user.get("edate").compareTo(today) < 0;
		String code = "0";
		if (expired && "t".equals(user.get("user_type"))) {
			code = "20006";
		} else if (expired && "1".equals(user.get("pay"))) {
			code = "20007";
		} else if (req.text("deviceid").length() > 0) {
			List<Map<String, String>> bound = data.where("bound_devices", "account", user.get("account"));
			boolean here = bound.isEmpty();
			for (int i = 0; i < bound.size(); i++) {
				here |= req.text("uuid").equals(bound.get(i).get("uuid")) || req.text("deviceid").equals(bound.get(i).get("deviceid"));
			}
			code = here ? "0" : "20008";
		}
		if (code.equals("0")) {
			Map<String, String> wallet = data.first("user_wallets", "account", user.get("account"));
			Json.Obj info = info(true, user, false).num("market2Flag", user.get("market2")).num("market3Flag", user.get("market3"));
			if (wallet != null) {
				info.str("score", wallet.get("score")).str("gold", wallet.get("gold"));
			}
			return CodeApi.ok(info.toString());
		}
		return CodeApi.ok(new Json.Obj().str("code", code).str("resultCode", code)
				.str("returnCode", code).str("account", user.get("account")).str("userType", user.get("user_type"))
				.str("deadline", user.get("edate")).toString());
	}

	/** The VIP end date after adding years or months, from today or the later end date. */
	private static String extend(String edate, boolean years, int count) {
		java.time.LocalDate from = java.time.LocalDate.now();
		java.time.LocalDate end = java.time.LocalDate.parse(edate);
		if (end.isAfter(from)) {
			from = end;
		}
		return (years ? from.plusYears(count) : from.plusMonths(count)).toString();
	}

	/** The password given (plain or encoded) is the one held. */
	static boolean matches(String held, String given) {
		given = given.trim();
		held = held == null ? null : held.trim();
		if (held == null || given.length() == 0) {
			return false;
		}
		if (held.equals(given)) {
			return true;
		}
		return encoded(held).equals(given) || encoded(given).equals(held);
	}

	private static String encoded(String password) {
		try {
			byte[] md5 = java.security.MessageDigest.getInstance("MD5").digest(password.getBytes("UTF-8"));
			return java.util.Base64.getEncoder().encodeToString(md5);
		} catch (Exception e) {
			return "";
		}
	}

	/** A UserInfo answer: the result code, and the account's fields (its password only when told). */
	static Reply result(boolean done, Map<String, String> user, boolean withPassword) {
		return CodeApi.ok(info(done, user, withPassword).toString());
	}

	private static Json.Obj info(boolean done, Map<String, String> user, boolean withPassword) {
		String code = done ? "0" : "1";
		Json.Obj info = new Json.Obj().str("code", code).str("resultCode", code).str("returnCode", code);
		if (done && user != null) {
			info.str("userId", user.get("userid")).str("account", user.get("account"))
					.str("userType", user.get("user_type")).str("deadline", user.get("edate"))
					.str("sessionId", "S" + user.get("userid") + "-" + Long.toHexString(System.nanoTime()))
					.str("vip", "1".equals(user.get("pay")) ? "1" : "0");
			if (user.get("photo") != null) {
				info.str("photoUrl", user.get("photo"));
			}
			if (withPassword) {
				info.str("password", user.get("password"));
			}
		}
		return info;
	}
}
