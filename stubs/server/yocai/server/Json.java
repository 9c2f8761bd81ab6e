/*
 * Stand-in for the app's own server (a test/dev replacement, not the real service).
 * Json: builds JSON text by hand (no library), with proper string escaping.
 */
package yocai.server;

import java.util.regex.Pattern;

public final class Json {

	private static final Pattern NUMBER = Pattern.compile("-?(0|[1-9][0-9]*)(\\.[0-9]+)?([eE][+-]?[0-9]+)?");

	private Json() {
	}

	/** A JSON string literal (null gives null). */
	public static String str(String value) {
		if (value == null) {
			return "null";
		}
		StringBuilder sb = new StringBuilder(value.length() + 2);
		sb.append('"');
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
			case '"':
				sb.append("\\\"");
				break;
			case '\\':
				sb.append("\\\\");
				break;
			case '\n':
				sb.append("\\n");
				break;
			case '\r':
				sb.append("\\r");
				break;
			case '\t':
				sb.append("\\t");
				break;
			case '\b':
				sb.append("\\b");
				break;
			case '\f':
				sb.append("\\f");
				break;
			default:
				if (c < 0x20 || c == '\u2028' || c == '\u2029') {
					sb.append(String.format("\\u%04x", Integer.valueOf(c)));
				} else {
					sb.append(c);
				}
			}
		}
		sb.append('"');
		return sb.toString();
	}

	/** A JSON number from its text; text that is no number (or empty) gives 0. */
	public static String num(String value) {
		if (value != null && NUMBER.matcher(value.trim()).matches()) {
			return value.trim();
		}
		return "0";
	}

	/** A JSON object, keys in insertion order. */
	public static final class Obj {
		private final StringBuilder sb = new StringBuilder("{");
		private boolean empty = true;

		/** Puts a value that is already JSON text. */
		public Obj raw(String key, String json) {
			if (!empty) {
				sb.append(',');
			}
			empty = false;
			sb.append(Json.str(key)).append(':').append(json);
			return this;
		}

		public Obj str(String key, String value) {
			return raw(key, Json.str(value));
		}

		public Obj num(String key, String value) {
			return raw(key, Json.num(value));
		}

		public Obj num(String key, long value) {
			return raw(key, String.valueOf(value));
		}

		public Obj obj(String key, Obj value) {
			return raw(key, value.toString());
		}

		public Obj arr(String key, Arr value) {
			return raw(key, value.toString());
		}

		public String toString() {
			return sb.toString() + "}";
		}
	}

	/** A JSON array. */
	public static final class Arr {
		private final StringBuilder sb = new StringBuilder("[");
		private int size = 0;

		public Arr raw(String json) {
			if (size > 0) {
				sb.append(',');
			}
			size++;
			sb.append(json);
			return this;
		}

		public Arr add(Obj value) {
			return raw(value.toString());
		}

		public int size() {
			return size;
		}

		public String toString() {
			return sb.toString() + "]";
		}
	}
}
