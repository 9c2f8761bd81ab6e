/*
 * Seeds model assessments on the test server, opens the assessment screen for that model, and
 * checks the list per tab. assess() adds rows to model_asks for model 101, and waitForRows() waits
 * on android.R.id.list for an exact count. The default tab and title_to_user show the result "0"
 * rows, newest time first. title_question_ask shows the result "2" row.
 */
package com.wellato.android.yocai.ui;

import android.content.Intent;
import android.widget.ListView;

import com.wellato.android.yocai.AppTestCase;
import com.wellato.android.yocai.R;
import com.wellato.android.yocai.model.StockModel;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A model's assessments (5202) by kind: good first, a tab shows only its kind. */
public class UserAssessTest extends AppTestCase {

	/**
	 * mid 101 matches the StockModel id the screen is opened with, so only these rows are expected
	 * to show.
	 */
	private void assess(String result, String content, String time) {
		final Map<String, String> row = server.data().addRow("model_asks");
		row.put("mid", "101");
		row.put("fid", "0");
		row.put("account", "vip");
		row.put("result", result);
		row.put("content", content);
		row.put("time", time);
	}

	/**
	 * Waits for an exact adapter count, so a tab that shows more or fewer rows fails the wait.
	 */
	private ListView waitForRows(UserAssessAct screen, final int count) {
		final ListView list = (ListView) screen.findViewById(android.R.id.list);
		waitFor("a list of " + count, new Condition() {
			public boolean holds() {
				return list.getAdapter() != null && list.getAdapter().getCount() == count;
			}
		});
		return list;
	}

	@Test
	public void theGoodOnesFirstThenTheBadTab() {
		// Two rows have result "0" and one has "2". The default tab lists the two "0" rows, dated
		// 12-04 before 12-02, so the later one comes first.
		assess("0", "信号准，赚到了", "2014-12-02 10:00");
		assess("2", "回撤太大", "2014-12-03 10:00");
		assess("0", "简单好用", "2014-12-04 10:00");
		final StockModel model = new StockModel();
		model.id = 101;
		final Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserAssessAct.class);
		intent.putExtra("stockModelUserAssess", model);
		final UserAssessAct screen = start(UserAssessAct.class, intent);
		ListView list = waitForRows(screen, 2);
		assertTrue(visibleText(list.getAdapter().getView(0, null, list)).contains("简单好用"));
		assertTrue(visibleText(list.getAdapter().getView(1, null, list)).contains("信号准，赚到了"));
		screen.findViewById(R.id.title_question_ask).performClick();
		list = waitForRows(screen, 1);
		// The second line of the row's visible text is the content of the result "2" assessment.
		assertEquals("回撤太大", visibleText(list.getAdapter().getView(0, null, list)).split("\n")[1]);
		screen.findViewById(R.id.title_to_user).performClick();
		list = waitForRows(screen, 2);
		assertTrue(visibleText(list.getAdapter().getView(0, null, list)).contains("简单好用"));
		assertTrue(visibleText(list.getAdapter().getView(1, null, list)).contains("信号准，赚到了"));
	}
}
