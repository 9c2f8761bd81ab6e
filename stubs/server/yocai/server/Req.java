/*
 * Stand-in for the app's own server (a test/dev replacement, not the real service).
 * Req: one request as the handlers see it. A parameter is looked up in the query string,
 * then in the request headers (names case-insensitive), then in an urlencoded POST body.
 */
package yocai.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;

public final class Req {

	/** Headers every HTTP client sends; they are no parameters and stay out of the record. */
	private static final Set<String> PLAIN_HEADERS = new HashSet<String>();
	static {
		String[] names = { "host", "user-agent", "accept", "accept-encoding", "accept-charset",
				"accept-language", "connection", "content-length", "content-type", "cache-control", "pragma",
				"keep-alive", "te", "expect", "transfer-encoding", "upgrade", "range", "if-range",
				"if-modified-since", "if-none-match" };
		for (int i = 0; i < names.length; i++) {
			PLAIN_HEADERS.add(names[i]);
		}
	}

	private static final int MAX_BODY = 1024 * 1024;

	public final String method;
	public final String path;
	public final String rawQuery;
	public final String body;
	private final Map<String, String> query;
	private final Map<String, String> form;
	private final Headers headers;

	Req(String method, String path, String rawQuery, Headers headers, String body) {
		this.method = method;
		this.path = path;
		this.rawQuery = rawQuery;
		this.headers = headers == null ? new Headers() : headers;
		this.body = body == null ? "" : body;
		this.query = parseForm(rawQuery);
		String type = this.headers.getFirst("Content-Type");
		if (this.body.length() > 0
				&& (type == null || type.toLowerCase().indexOf("application/x-www-form-urlencoded") >= 0)) {
			this.form = parseForm(this.body);
		} else {
			this.form = new LinkedHashMap<String, String>();
		}
	}

	static Req of(HttpExchange ex) throws IOException {
		InputStream in = ex.getRequestBody();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] chunk = new byte[8192];
		int n;
		while ((n = in.read(chunk)) > 0) {
			if (buf.size() + n > MAX_BODY) {
				throw new IOException("request body too large");
			}
			buf.write(chunk, 0, n);
		}
		in.close();
		return new Req(ex.getRequestMethod(), ex.getRequestURI().getPath(), ex.getRequestURI().getRawQuery(),
				ex.getRequestHeaders(), new String(buf.toByteArray(), StandardCharsets.UTF_8));
	}

	/** The parameter from query, headers or form body, or null. */
	public String param(String name) {
		String value = query.get(name);
		if (value == null) {
			value = header(name);
		}
		if (value == null) {
			value = form.get(name);
		}
		return value;
	}

	/** The parameter, or "" when absent. */
	public String text(String name) {
		String value = param(name);
		return value == null ? "" : value;
	}

	/** The parameter as an int, or the default when absent or no number. */
	public int number(String name, int def) {
		String value = param(name);
		if (value == null) {
			return def;
		}
		try {
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/** A request header (case-insensitive), its bytes read again as UTF-8 where they form UTF-8. */
	public String header(String name) {
		String value = headers.getFirst(name);
		if (value == null) {
			return null;
		}
		String utf8 = new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
		return utf8.indexOf('\uFFFD') >= 0 ? value : utf8;
	}

	/** "path?query", then " name=value" for each header that is not a plain HTTP one, then " body=..." */
	public String record() {
		StringBuilder sb = new StringBuilder(path);
		if (rawQuery != null) {
			sb.append('?').append(rawQuery);
		}
		List<String> names = new ArrayList<String>();
		for (String key : headers.keySet()) {
			if (key != null && !PLAIN_HEADERS.contains(key.toLowerCase())) {
				names.add(key.toLowerCase());
			}
		}
		Collections.sort(names);
		for (int i = 0; i < names.size(); i++) {
			sb.append(' ').append(names.get(i)).append('=').append(header(names.get(i)));
		}
		if (body.length() > 0) {
			sb.append(" body=").append(body);
		}
		return sb.toString();
	}

	/** Parses "a=1&b=2" (URL-decoded, UTF-8); the first value of a name wins. */
	static Map<String, String> parseForm(String text) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		if (text == null || text.length() == 0) {
			return map;
		}
		String[] pairs = text.split("&");
		for (int i = 0; i < pairs.length; i++) {
			if (pairs[i].length() == 0) {
				continue;
			}
			int eq = pairs[i].indexOf('=');
			String name = decode(eq < 0 ? pairs[i] : pairs[i].substring(0, eq));
			String value = eq < 0 ? "" : decode(pairs[i].substring(eq + 1));
			if (!map.containsKey(name)) {
				map.put(name, value);
			}
		}
		return map;
	}

	private static String decode(String text) {
		try {
			return URLDecoder.decode(text, "UTF-8");
		} catch (Exception e) {
			return text;
		}
	}
}
