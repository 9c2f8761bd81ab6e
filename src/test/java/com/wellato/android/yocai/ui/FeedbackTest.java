/*
 * Opens feedback through its intent action and sends with no text: it expects the empty-text toast
 * and no code=5030 request. It then types a QQ number and a text, sends, waits for the screen to
 * finish and reads both fields back from the server's feedback table.
 */
package com.wellato.android.yocai.ui;

import android.content.Intent;

import com.wellato.android.yocai.AppTestCase;
import com.wellato.android.yocai.R;

import org.junit.Test;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;

/** Feedback ("feedback" from the settings): an empty text is refused; a text reaches the server (5030). */
public class FeedbackTest extends AppTestCase {

	@Test
	public void refusesAnEmptyTextAndSendsOne() {
		final FeedbackAct screen = (FeedbackAct) startFromIntent(new Intent("com.wellato.android.yocai.feedback"));
		screen.findViewById(R.id.feedback_send).performClick();
		assertEquals(string(R.string.feedback_null), lastToast());
		// The refusal happens before any request is made, so the counter is still zero.
		assertEquals(0, requestsWith("code=5030"));

		type(screen, R.id.feedback_qq, "12345");
		type(screen, R.id.feedback_content, "希望增加夜间模式");
		screen.findViewById(R.id.feedback_send).performClick();
		waitFor("the reply", new Condition() {
			public boolean holds() {
				return screen.isFinishing();
			}
		});
		// The success toast is checked only after the screen has finished.
		assertEquals(string(R.string.feedback_success), lastToast());
		final List<Map<String, String>> kept = server.data().table("feedback");
		assertEquals("希望增加夜间模式", kept.get(0).get("feedback"));
		assertEquals("12345", kept.get(0).get("qq"));
	}
}
