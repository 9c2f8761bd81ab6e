/*
 * Stand-in for the app's own server (a test/dev replacement, not the real service).
 * Reply: status, content type, extra headers and body bytes of one answer.
 */
package yocai.server;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Reply {

	public final int status;
	public final String contentType;
	public final byte[] body;
	public final Map<String, String> headers = new LinkedHashMap<String, String>();

	public Reply(int status, String contentType, byte[] body) {
		this.status = status;
		this.contentType = contentType;
		this.body = body;
	}

	public static Reply json(int status, String json) {
		return new Reply(status, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
	}

	/** HTTP 200 with a JSON body. */
	public static Reply json(String json) {
		return json(200, json);
	}

	public static Reply html(int status, String html) {
		return new Reply(status, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
	}

	/** An HTTP error answered as {"code":status,"message":...}. */
	public static Reply error(int status, String message) {
		return json(status, new Json.Obj().num("code", status).str("message", message).toString());
	}

	public Reply header(String name, String value) {
		headers.put(name, value);
		return this;
	}
}
