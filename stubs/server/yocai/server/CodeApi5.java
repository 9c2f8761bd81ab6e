/*
 * Stand-in for the app's own server (a test/dev replacement, not the real service).
 * CodeApi5: the request codes of the reading screens (news, packages, detail, settings), from the
 * tables in data_i5.txt (and data.txt):
 *   5030 feedback: phone, email, qq, feedback; an empty feedback is refused   [feedback]
 * A code it does not serve answers null.
 */
package yocai.server;

import java.util.Map;

public final class CodeApi5 implements Endpoint {

	private final StandInServer server;

	public CodeApi5(StandInServer server) {
		this.server = server;
	}

	public Reply answer(Req request) {
		CodeApi.Params req = new CodeApi.Params(request);
		switch (req.code) {
		case 5030:
			return feedback(req);
		default:
			return null;
		}
	}

	/** 5030: keeps the feedback with its contact fields; refuses an empty text. */
	private Reply feedback(CodeApi.Params req) {
		if (req.text("feedback").trim().length() == 0) {
			return fail("400", "empty feedback");
		}
		Map<String, String> row = server.data().addRow("feedback");
		row.put("phone", req.text("phone"));
		row.put("email", req.text("email"));
		row.put("qq", req.text("qq"));
		row.put("feedback", req.text("feedback"));
		return CodeApi.ok("null");
	}

	static Reply fail(String code, String message) {
		return Reply.json(new Json.Obj().str("code", code).str("message", message).raw("data", "null").toString());
	}
}
