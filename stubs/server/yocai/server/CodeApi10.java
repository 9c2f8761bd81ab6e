/*
 * Stand-in for the app's own server (a test/dev replacement, not the real service).
 * CodeApi10: the user module's request codes (issue 10), answered from [users] (data.txt) and
 * the tables of data_i10.txt. A UserInfo answer carries its result in code/resultCode/returnCode:
 * "0" = done, "1" = refused (wrong password or answer, unknown account).
 *   5900 security questions to choose from                   [security_asks] → [{name, value}]
 *   5903 change password: account, oldpassword, newpassword   [users]
 *   5904 an account's security question: account              [user_asks] → [{name, value}]
 *   5905 retrieve password: account, ask, answer              [user_asks], [users]
 */
package yocai.server;

import java.util.List;
import java.util.Map;

public final class CodeApi10 implements Endpoint {

	private final StandInServer server;

	CodeApi10(StandInServer server) {
		this.server = server;
	}

	public Reply answer(Req request) {
		CodeApi.Params req = new CodeApi.Params(request);
		DataTables data = server.data();
		Map<String, String> user = data.first("users", "account", req.text("account"));
		switch (req.code) {
		case 5900: {
			Json.Arr arr = new Json.Arr();
			List<Map<String, String>> asks = data.table("security_asks");
			for (int i = 0; i < asks.size(); i++) {
				arr.add(new Json.Obj().str("name", asks.get(i).get("id")).str("value", asks.get(i).get("text")));
			}
			return CodeApi.ok(arr.toString());
		}
		case 5903: {
			boolean done = user != null && user.get("password").equals(req.text("oldpassword"))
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
		default:
			return null;
		}
	}

	/** A UserInfo answer: the result code, and the account's fields (its password only when told). */
	static Reply result(boolean done, Map<String, String> user, boolean withPassword) {
		String code = done ? "0" : "1";
		Json.Obj info = new Json.Obj().str("code", code).str("resultCode", code).str("returnCode", code);
		if (done && user != null) {
			info.str("userId", user.get("userid")).str("account", user.get("account"))
					.str("userType", user.get("user_type")).str("deadline", user.get("edate"));
			if (withPassword) {
				info.str("password", user.get("password"));
			}
		}
		return CodeApi.ok(info.toString());
	}
}
