/*
 * Checks the assessment dialog for a strategy and for a stock, and the strategy's assessment list.
 * Each test saves the account "demo" before the dialog starts. Publishing with no text is refused.
 * A pertinent rating is sent, raises the strategy's pertinentCount on the server and closes the
 * dialog with RESULT_OK. A second assessment by the same user is refused, and the dialog stays
 * open. The list's header counts come from the strategy passed in the intent.
 */
package com.wellato.android.yocai.ui;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.wellato.android.yocai.AppTestCase;
import com.wellato.android.yocai.R;
import com.wellato.android.yocai.model.StockInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The assessment dialog (5223) and the assessment list (5234) that a strategy's detail opens. */
public class StrategyDialogsTest extends AppTestCase {

	/**
	 * The counts are strings; the list screen shows goodCount "1" as the label "好评(1)".
	 */
	private StockInfo strategy() {
		final StockInfo item = new StockInfo();
		item.id = 1;
		item.goodCount = "1";
		item.pertinentCount = "0";
		item.badCount = "0";
		return item;
	}

	/**
	 * A fresh intent for each dialog, so the second attempt matches the first except for its text.
	 */
	private Intent assessIntent() {
		final Intent intent = new Intent(RuntimeEnvironment.getApplication(), DialogReplyAct.class);
		intent.putExtra("TYPE", 1);
		intent.putExtra("type_sttype", "0");
		intent.putExtra("data", strategy());
		intent.putExtra("mid", "1");
		return intent;
	}

	@Test
	public void anAssessmentIsSentOnceAndThenListed() {
		saveAccount("u1001", "demo", "demo123");
		final DialogReplyAct dialog = start(DialogReplyAct.class, assessIntent());
		dialog.findViewById(R.id.item_strategy_dialog_publish_publish).performClick();
		assertEquals("请输入您评价的内容", lastToast());
		// The pertinent choice must be made before publishing; the server then shows
		// pertinentCount "1".
		dialog.findViewById(R.id.item_strategy_dialog_pertinent).performClick();
		type(dialog, R.id.item_strategy_dialog_publish_content, "有道理");
		dialog.findViewById(R.id.item_strategy_dialog_publish_publish).performClick();
		waitFor("the dialog to close", new Condition() {
			public boolean holds() {
				return dialog.isFinishing();
			}
		});
		assertEquals(Activity.RESULT_OK, Shadows.shadowOf(dialog).getResultCode());
		assertEquals("1", server.data().first("v2_strategies", "id", "1").get("pertinentCount"));

		final DialogReplyAct again = start(DialogReplyAct.class, assessIntent());
		type(again, R.id.item_strategy_dialog_publish_content, "再评一次");
		// The same account already assessed strategy 1, so this attempt gets the only-once toast
		// and does not finish.
		again.findViewById(R.id.item_strategy_dialog_publish_publish).performClick();
		waitForToast(string(R.string.strategy_assess_only_one));
		assertFalse(again.isFinishing());

		final Intent list = new Intent(RuntimeEnvironment.getApplication(), StrategyAssessListAct.class);
		list.putExtra("data", strategy());
		final StrategyAssessListAct assess = start(StrategyAssessListAct.class, list);
		assertEquals("好评(1)", ((TextView) assess.findViewById(R.id.item_strategy_good)).getText().toString());
		final ListView rows = (ListView) assess.findViewById(android.R.id.list);
		waitFor("the assessments", new Condition() {
			public boolean holds() {
				return rows.getAdapter() != null;
			}
		});
		// Row 1 shows the user, the rating word and the text sent above, separated by two spaces
		// and a newline.
		assertTrue(visibleText(rows.getAdapter().getView(1, null, rows)).contains("演示用户  中评\n有道理"));
	}

	@Test
	public void aStocksAssessmentIsSentAndTheDialogCloses() {
		saveAccount("u1001", "demo", "demo123");
		final Intent intent = new Intent(RuntimeEnvironment.getApplication(), DialogReplyAct.class);
		// With assess_stock_flag set, mid carries the stock code, and the assessment is stored in
		// model_asks.
		intent.putExtra("TYPE", 1);
		intent.putExtra("mid", "600101");
		intent.putExtra("assess_stock_flag", true);
		final DialogReplyAct dialog = start(DialogReplyAct.class, intent);
		// The bad choice is stored as result "2" in the server's row for this content.
		dialog.findViewById(R.id.item_strategy_dialog_bad).performClick();
		type(dialog, R.id.item_strategy_dialog_publish_content, "估值偏高");
		dialog.findViewById(R.id.item_strategy_dialog_publish_publish).performClick();
		waitFor("the dialog to close", new Condition() {
			public boolean holds() {
				return dialog.isFinishing();
			}
		});
		assertEquals(Activity.RESULT_OK, Shadows.shadowOf(dialog).getResultCode());
		assertEquals(string(R.string.select_stock_model_ask_seccess), lastToast());
		assertEquals("2", server.data().first("model_asks", "content", "估值偏高").get("result"));
	}
}
