/*
 * Stand-in for the app's own server (a test/dev replacement, not the real service).
 * Where: the SQL-like fragments the app sends in "like", "order" and "sorder" parameters,
 * applied to data-table rows. Conditions joined by "and": 0=0, col like '%x%', col = 'x',
 * col in ('a','b'), col >= 'x', col <= 'x' (quotes inside a literal doubled). An order is
 * "[order by] col [asc|desc]"; numbers compare as numbers. A condition on a column the table
 * lacks matches no row.
 */
package yocai.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Where {

	private static final Pattern AND = Pattern.compile("\\s+and\\s+", Pattern.CASE_INSENSITIVE);
	private static final Pattern LIKE = Pattern.compile("(\\w+)\\s*like\\s*'(.*)'", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
	private static final Pattern IN = Pattern.compile("(\\w+)\\s+in\\s*\\((.*)\\)", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
	private static final Pattern COMPARE = Pattern.compile("(\\w+)\\s*(=|>=|<=|>|<)\\s*'?(.*?)'?", Pattern.DOTALL);
	private static final Pattern ORDER = Pattern.compile("(?:order\\s+by\\s+)?(\\w+)(?:\\s+(asc|desc))?", Pattern.CASE_INSENSITIVE);

	private Where() {
	}

	/**
	 * The rows that meet the condition (all rows for an empty one) and whose columns equal the
	 * values (pairs column, value; an empty column or value matches any row).
	 */
	public static List<Map<String, String>> filter(List<Map<String, String>> rows, String condition, String... pairs) {
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		for (int i = 0; i < rows.size(); i++) {
			Map<String, String> row = rows.get(i);
			boolean ok = matches(row, condition);
			for (int k = 0; ok && k + 1 < pairs.length; k += 2) {
				if (pairs[k].length() > 0 && pairs[k + 1] != null && pairs[k + 1].length() > 0) {
					ok = pairs[k + 1].equals(row.get(pairs[k]));
				}
			}
			if (ok) {
				found.add(row);
			}
		}
		return found;
	}

	public static boolean matches(Map<String, String> row, String condition) {
		if (condition == null || condition.trim().length() == 0) {
			return true;
		}
		String[] parts = AND.split(condition.trim());
		for (int i = 0; i < parts.length; i++) {
			if (!clause(row, parts[i].trim())) {
				return false;
			}
		}
		return true;
	}

	private static boolean clause(Map<String, String> row, String clause) {
		if (clause.replace(" ", "").equals("0=0")) {
			return true;
		}
		Matcher m = LIKE.matcher(clause);
		if (m.matches()) {
			String value = row.get(m.group(1));
			return value != null && like(value, unquote(m.group(2)));
		}
		m = IN.matcher(clause);
		if (m.matches()) {
			String value = row.get(m.group(1));
			String[] items = m.group(2).split(",");
			for (int i = 0; value != null && i < items.length; i++) {
				if (value.equals(unquote(items[i].trim().replaceAll("^'|'$", "")))) {
					return true;
				}
			}
			return false;
		}
		m = COMPARE.matcher(clause);
		if (m.matches()) {
			String value = row.get(m.group(1));
			if (value == null) {
				return false;
			}
			int c = compare(value, unquote(m.group(3)));
			String op = m.group(2);
			return op.equals("=") ? c == 0 : op.equals(">=") ? c >= 0 : op.equals("<=") ? c <= 0 : op.equals(">") ? c > 0 : c < 0;
		}
		throw new IllegalArgumentException("condition not understood: " + clause);
	}

	/** SQL like with % at either end (case-insensitive). */
	static boolean like(String value, String pattern) {
		String v = value.toLowerCase(Locale.ROOT);
		String p = pattern.toLowerCase(Locale.ROOT);
		boolean start = p.startsWith("%");
		boolean end = p.endsWith("%") && p.length() > 1;
		String core = p.substring(start ? 1 : 0, end ? p.length() - 1 : p.length());
		if (start && end) {
			return v.indexOf(core) >= 0;
		} else if (start) {
			return v.endsWith(core);
		} else if (end) {
			return v.startsWith(core);
		}
		return v.equals(core);
	}

	private static String unquote(String literal) {
		return literal.replace("''", "'");
	}

	/** Numbers as numbers, other text as text. */
	public static int compare(String a, String b) {
		try {
			return Double.compare(Double.parseDouble(a.trim()), Double.parseDouble(b.trim()));
		} catch (NumberFormatException e) {
			return a.compareTo(b);
		}
	}

	/** A sorted copy by "[order by] col [asc|desc]"; an empty order keeps the rows' order. */
	public static List<Map<String, String>> order(List<Map<String, String>> rows, String order) {
		List<Map<String, String>> sorted = new ArrayList<Map<String, String>>(rows);
		if (order == null || order.trim().length() == 0) {
			return sorted;
		}
		Matcher m = ORDER.matcher(order.trim());
		if (!m.matches()) {
			throw new IllegalArgumentException("order not understood: " + order);
		}
		final String column = m.group(1);
		final boolean desc = "desc".equalsIgnoreCase(m.group(2));
		Collections.sort(sorted, new Comparator<Map<String, String>>() {
			public int compare(Map<String, String> a, Map<String, String> b) {
				String x = a.get(column) == null ? "" : a.get(column);
				String y = b.get(column) == null ? "" : b.get(column);
				int c = Where.compare(x, y);
				return desc ? -c : c;
			}
		});
		return sorted;
	}
}
