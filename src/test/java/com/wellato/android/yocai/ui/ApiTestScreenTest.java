/*
 * Starts APITest1 and presses its request buttons one by one; each press waits for a toast. The
 * expected toast is computed from the inherited server's news table. The helpers filter and sort
 * the table the way the server answers, and the 5027 check also counts the requests sent.
 */
package com.wellato.android.yocai.ui;

import android.content.Intent;

import com.wellato.android.yocai.APITest1;
import com.wellato.android.yocai.AppTestCase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/** APITest1: each button sends its request through the request layer; the toast shows the answer. */
public class ApiTestScreenTest extends AppTestCase {

	private APITest1 screen;

	/**
	 * The buttons use their request codes as view ids; the wait ends only when the latest toast
	 * equals the expected text.
	 */
	private void press(final int button, final String expected) {
		screen.findViewById(button).performClick();
		waitFor("the answer to " + button + ": " + expected, new Condition() {
			public boolean holds() {
				return expected.equals(lastToast());
			}
		});
	}

	/** The xw news rows whose column equals value, newest first (at most 24, as the server pages). */
	private List<Map<String, String>> news(String type, String column, String value) {
		final List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> row : server.table("news")) {
			if (type.equals(row.get("type")) && (column == null || value.equals(row.get(column)))) {
				rows.add(row);
			}
		}
		// Orders rows by urlNumber descending, so the newest come first.
		Collections.sort(rows, new Comparator<Map<String, String>>() {
			public int compare(Map<String, String> a, Map<String, String> b) {
				return b.get("urlNumber").compareTo(a.get("urlNumber"));
			}
		});
		// Keeps at most the 24 rows the server returns in one page.
		return rows.subList(0, Math.min(24, rows.size()));
	}

	/**
	 * Counts the recorded requests whose text contains part, so a repeated call counts twice.
	 */
	private int sent(String part) {
		int n = 0;
		for (String request : server.requests()) {
			if (request.contains(part)) {
				n++;
			}
		}
		return n;
	}

	private static String listText(List<Map<String, String>> rows) {
		// Builds the text the screen shows as its toast: the row count and the first row's title.
		return "条数 = " + rows.size() + " 第一条 = " + rows.get(0).get("title");
	}

	@Test
	public void eachButtonShowsTheServersAnswer() {
		screen = (APITest1) startFromIntent(new Intent(RuntimeEnvironment.getApplication(), APITest1.class));
		press(5007, listText(news("xw", "sid", "scj00001")));
		press(5022, listText(news("xw", "furlnumber", "10011582")));
		press(5011, listText(news("xw", "recommend", "1")));
		// The detail request for urlNumber 10031819 answers with that item's url.
		final Map<String, String> detail = server.data().first("news", "urlNumber", "10031819");
		press(5012, "urlnumber= 10031819 url= " + detail.get("url"));
		// 5023: type tg, titles with 火锅, the dearest first
		final List<Map<String, String>> hotpot = new ArrayList<Map<String, String>>();
		for (Map<String, String> row : news("tg", null, null)) {
			if (row.get("title").contains("火锅")) {
				hotpot.add(row);
			}
		}
		// Prices are compared as numbers, not strings, dearest first.
		Collections.sort(hotpot, new Comparator<Map<String, String>>() {
			public int compare(Map<String, String> a, Map<String, String> b) {
				return Double.compare(Double.parseDouble(b.get("price")), Double.parseDouble(a.get("price")));
			}
		});
		press(5023, listText(hotpot));
		// 5027: every xw item within the times, newest first (at most 24); it sends 5027 alone
		final List<Map<String, String>> catcher = new ArrayList<Map<String, String>>();
		for (Map<String, String> row : server.table("news")) {
			final String time = row.get("time");
			// The times share the "yyyy-MM-dd HH:mm:ss" form, so string comparison orders them
			// correctly and includes both end points.
			if ("xw".equals(row.get("type")) && time.compareTo("2011-06-12 00:00:00") >= 0 && time.compareTo("2012-07-12 00:00:00") <= 0) {
				catcher.add(row);
			}
		}
		Collections.sort(catcher, new Comparator<Map<String, String>>() {
			public int compare(Map<String, String> a, Map<String, String> b) {
				return b.get("urlNumber").compareTo(a.get("urlNumber"));
			}
		});
		screen.findViewById(5027).performClick();
		waitFor("the catcher answer", new Condition() {
			public boolean holds() {
				// Also requires exactly one 5027 request, so the button sends it alone and once.
				return sent("code=5027&") == 1 && listText(catcher.subList(0, Math.min(24, catcher.size()))).equals(lastToast());
			}
		});
	}
}
