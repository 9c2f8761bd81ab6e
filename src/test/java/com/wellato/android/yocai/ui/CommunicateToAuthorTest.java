/*
 * Drives the talk-to-author screen against the test server, starting it for model 101 each time.
 * The first test waits for the two-entry list, then taps ask while logged out and expects the new
 * login screen. It then saves an account and posts a question through the dialog. The second test
 * is logged in from the start and checks which model the stored question is filed under. Both
 * tests read the posted row back from the server's model_asks table, looking it up by its content.
 */
package com.wellato.android.yocai.ui;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.wellato.android.yocai.AppTestCase;
import com.wellato.android.yocai.R;
import com.wellato.android.yocai.model.StockModel;
import com.wellato.android.yocai.usercenter.UserLoginNewAct;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Talking to a model's author: the questions and answers (5231), a question (5221) once logged in. */
public class CommunicateToAuthorTest extends AppTestCase {

	@Test
	public void theTalkIsListedAndALoggedInUserAsks() {
		final StockModel model = new StockModel();
		model.id = 101;
		final Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommunicateToAuthorAct.class);
		intent.putExtra("stockModelSelectResult", model);
		// The model reaches the screen only through the stockModelSelectResult extra, and only its
		// id is set. So both the talk that is listed and the mid of a new question come from that
		// 101.
		final CommunicateToAuthorAct screen = start(CommunicateToAuthorAct.class, intent);
		final ListView list = (ListView) screen.findViewById(R.id.communicate_to_author_list);
		waitFor("the talk", new Condition() {
			public boolean holds() {
				return list.getAdapter() != null && list.getAdapter().getCount() == 2;
			}
		});
		// Row 1 is the second entry of the talk. The check is on the text the row view renders,
		// not on the adapter's data.
		assertTrue(visibleText(list.getAdapter().getView(1, null, list)).contains("跌破20日均线止损"));
		screen.findViewById(R.id.communicate_to_author_title_ask).performClick();
		// With no account saved, the ask button only starts the login screen and no dialog is
		// expected yet.
		assertEquals(UserLoginNewAct.class.getName(), Shadows.shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		saveAccount("u1002", "vip", "vip123");
		// The same screen, clicked again after saveAccount, now opens the dialog. So the login
		// state is read when the button is clicked, not when the screen starts.
		screen.findViewById(R.id.communicate_to_author_title_ask).performClick();
		final Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.item_strategy_dialog_publish_content)).setText(" 止盈怎么设？ ");
		dialog.findViewById(R.id.item_strategy_dialog_publish_publish).performClick();
		waitForToast(string(R.string.select_stock_model_ask_seccess));
		// The row is found by the text without the spaces typed around it, so the question is
		// stored trimmed. Its account is vip, the name of the account saved above.
		assertEquals("vip", server.data().first("model_asks", "content", "止盈怎么设？").get("account"));
		assertTrue(!dialog.isShowing());
	}

	@Test
	public void aQuestionIsFiledUnderTheModelItWasAskedOn() {
		final StockModel model = new StockModel();
		model.id = 101;
		final Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommunicateToAuthorAct.class);
		intent.putExtra("stockModelSelectResult", model);
		saveAccount("u1002", "vip", "vip123");
		// The account is saved before the screen starts, so the first tap on ask already opens the
		// dialog.
		final CommunicateToAuthorAct screen = start(CommunicateToAuthorAct.class, intent);
		screen.findViewById(R.id.communicate_to_author_title_ask).performClick();
		final Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.item_strategy_dialog_publish_content)).setText("何时止盈？");
		dialog.findViewById(R.id.item_strategy_dialog_publish_publish).performClick();
		waitForToast(string(R.string.select_stock_model_ask_seccess));
		// the model's talk (5231, by mid) is where the question is listed
		assertEquals("101", server.data().first("model_asks", "content", "何时止盈？").get("mid"));
	}
}
