/*
 * Tests the condition picker SelectConditionsAct. open starts it with a StockModel, waits for the
 * condition rows, the dates field and a started activity, then consumes the risk reminder so later
 * getNextStartedActivity calls see only what a test triggers. spinner finds a group's spinner by
 * its label and choose picks a condition by label; both throw AssertionError when nothing matches.
 * The start button joins the chosen signal codes into a like-clause key and passes the date of the
 * day, week or month list with TYPE 0, 1 or 2. Templates need a login and are stored in the test
 * server's stock_templates table.
 */
package com.wellato.android.yocai.cj;

import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.wellato.android.user.UserLoginTipPage;
import com.wellato.android.yocai.AppTestCase;
import com.wellato.android.yocai.R;
import com.wellato.android.yocai.model.StockModel;
import com.wellato.android.yocai.ui.RiskRemindTipAct;
import com.wellato.android.yocai.ui.SelectStockResultAct;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Picking by one's own conditions (5159 grouped into spinners, 5101 the list's date), saving them as a template (5311) and picking by a template (5310). */
public class SelectConditionsTest extends AppTestCase {

	/** As the home of the later version opens it. */
	private SelectConditionsAct open() {
		// The title set here is shown on the title bar and passed on in the result intent.
		final StockModel model = new StockModel();
		model.type = 104;
		model.title = "自定条件选股";
		final Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectConditionsAct.class);
		intent.putExtra("stockModelSelectResult", model);
		final SelectConditionsAct screen = start(SelectConditionsAct.class, intent);
		// The rows, the dates and the reminder arrive independently, so the test waits for all
		// three before using any.
		waitFor("the conditions and the list's date", new Condition() {
			public boolean holds() {
				return ((LinearLayout) screen.findViewById(R.id.ll_main_chart)).getChildCount() > 0
						&& ReflectionHelpers.getField(screen, "dates") != null && Shadows.shadowOf(screen).peekNextStartedActivity() != null;
			}
		});
		// the risk reminder
		assertEquals(RiskRemindTipAct.class.getName(), Shadows.shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		return screen;
	}

	/**
	 * Rows without a tv_name are skipped, and the match is on the exact label text, e.g. "按信号选股".
	 */
	private static Spinner spinner(SelectConditionsAct screen, String group) {
		final LinearLayout rows = (LinearLayout) screen.findViewById(R.id.ll_main_chart);
		for (int i = 0; i < rows.getChildCount(); i++) {
			final TextView name = (TextView) rows.getChildAt(i).findViewById(R.id.tv_name);
			if (name != null && group.equals(name.getText().toString())) {
				return (Spinner) rows.getChildAt(i).findViewById(R.id.btn_chart_selection);
			}
		}
		throw new AssertionError("no group " + group);
	}

	/**
	 * Items are cast to the data2 Condition, written in full because Condition here names the
	 * test's wait helper; the first matching label is selected.
	 */
	private static void choose(Spinner spinner, String label) {
		for (int i = 0; i < spinner.getCount(); i++) {
			if (label.equals(((com.wellato.android.yocai.data2.Condition) spinner.getItemAtPosition(i)).label)) {
				spinner.setSelection(i);
				return;
			}
		}
		throw new AssertionError("no condition " + label);
	}

	@Test
	public void theConditionsAreGroupedAndTheChoiceOpensItsPicks() {
		final SelectConditionsAct screen = open();
		assertEquals("自定条件选股", ((TextView) screen.findViewById(R.id.tab_title_bar_title)).getText().toString());
		final String shown = visibleText(screen.findViewById(R.id.ll_main_chart));
		// The rows alternate a group header, a group label and the not-selected placeholder.
		assertTrue(shown, shown.startsWith("妙财指标选择\n按信号选股\n未选择\n技术条件选择\n按趋势选股\n未选择\n绩效条件选择\n按价格走势形态选股"));
		final Spinner signals = spinner(screen, "按信号选股");
		// the placeholder and the group's four conditions
		assertEquals(5, signals.getCount());
		// Five entries are a placeholder at position 0 plus the group's four conditions; the day
		// list is selected by default.
		assertTrue(screen.findViewById(R.id.select_stock_result_day).isSelected());

		// With nothing chosen the button only toasts a prompt and starts nothing.
		screen.findViewById(R.id.btn_start_choose).performClick();
		assertEquals("请选择您的条件", lastToast());
		assertNull(Shadows.shadowOf(screen).getNextStartedActivity());

		choose(signals, "出现上涨信号");
		choose(spinner(screen, "按趋势选股"), "资金流入");
		screen.findViewById(R.id.btn_start_choose).performClick();
		final Intent results = Shadows.shadowOf(screen).getNextStartedActivity();
		assertEquals(SelectStockResultAct.class.getName(), results.getComponent().getClassName());
		// Two chosen conditions give two like-clauses joined by "and", one per signal code in row
		// order: s10140 from the signal group, then s40016 from the trend group.
		assertEquals("x like '%s10140%' and x like '%s40016%'", results.getStringExtra("key"));
		// the day list's date, from 5101
		assertEquals("2015-01-12", results.getStringExtra("date"));
		assertEquals(0, results.getIntExtra("TYPE", -1));
		assertEquals("自定条件选股", ((StockModel) results.getSerializableExtra("stockModelSelectResult")).title);

		// the week list's date stands second in the dates the screen asked for
		screen.findViewById(R.id.select_stock_result_week).performClick();
		// Selecting the week tab changes both the date, taken from the second entry of dates, and
		// TYPE, which becomes 1.
		screen.findViewById(R.id.btn_start_choose).performClick();
		final Intent weekly = Shadows.shadowOf(screen).getNextStartedActivity();
		assertEquals("2015-01-09", weekly.getStringExtra("date"));
		assertEquals(1, weekly.getIntExtra("TYPE", -1));
	}

	@Test
	public void backOnTheMonthTabTheMonthListsDateIsPickedAgain() {
		final SelectConditionsAct screen = open();
		choose(spinner(screen, "按信号选股"), "出现上涨信号");
		// The month tab gives TYPE 2 and its own date.
		screen.findViewById(R.id.select_stock_result_month).performClick();
		screen.findViewById(R.id.btn_start_choose).performClick();
		assertEquals("2014-12-31", Shadows.shadowOf(screen).getNextStartedActivity().getStringExtra("date"));
		// back from the results: the screen asks for the lists' dates again
		final Object dates = ReflectionHelpers.getField(screen, "dates");
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(screen);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(screen);
		waitFor("the dates asked again", new Condition() {
			public boolean holds() {
				return ReflectionHelpers.getField(screen, "dates") != dates;
			}
		});
		screen.findViewById(R.id.btn_start_choose).performClick();
		final Intent again = Shadows.shadowOf(screen).getNextStartedActivity();
		assertEquals("2014-12-31", again.getStringExtra("date"));
		assertEquals(2, again.getIntExtra("TYPE", -1));
	}

	@Test
	public void aUserSavesHisChoiceAsATemplateAndPicksByHisTemplates() {
		final SelectConditionsAct guest = open();
		// The title bar button leads to the template list, which for a guest means the login tip.
		guest.findViewById(R.id.tab_title_bar_btn).performClick();
		assertEquals(UserLoginTipPage.class.getName(), Shadows.shadowOf(guest).getNextStartedActivity().getComponent().getClassName());

		// With an account, saving a template opens templateDialog. A name equal to an existing
		// template only toasts and keeps the dialog open, while a new name saves and closes it.
		saveAccount("u1002", "vip", "vip123");
		final SelectConditionsAct screen = open();
		choose(spinner(screen, "按信号选股"), "放量突破");
		screen.findViewById(R.id.btn_save_template).performClick();
		assertTrue(screen.templateDialog.isShowing());
		final EditText name = (EditText) screen.templateDialog.findViewById(R.id.et_name);
		name.setText("放量突破");
		screen.templateDialog.findViewById(R.id.item_button_ok).performClick();
		waitForToast(string(R.string.add_template_same_name));
		assertTrue(screen.templateDialog.isShowing());
		name.setText("我的突破");
		screen.templateDialog.findViewById(R.id.item_button_ok).performClick();
		waitForToast(string(R.string.add_template_success));
		assertFalse(screen.templateDialog.isShowing());
		// The stored row carries the account, the chosen signal code as content, and type 0 for
		// the day list.
		final Map<String, String> saved = server.data().first("stock_templates", "name", "我的突破");
		assertEquals("vip", saved.get("account"));
		assertEquals("s10136", saved.get("content"));
		assertEquals("0", saved.get("type"));

		screen.findViewById(R.id.tab_title_bar_btn).performClick();
		// The template list shows three templates with the new one last. Clicking the second sends
		// its stored codes as the key, with the day date and TYPE 0.
		final SelectStockTemplateAct mine = (SelectStockTemplateAct) follow(screen);
		waitForList(mine, 3);
		final ListView list = (ListView) mine.findViewById(R.id.act_list_list);
		assertEquals("我的模板", ((TextView) mine.findViewById(R.id.act_list_title)).getText().toString());
		assertTrue(visibleText(list.getAdapter().getView(2, null, list)).contains("我的突破"));
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		final Intent results = Shadows.shadowOf(mine).getNextStartedActivity();
		assertEquals(SelectStockResultAct.class.getName(), results.getComponent().getClassName());
		assertEquals("x like '%s10140%' and x like '%s40007%'", results.getStringExtra("key"));
		assertEquals("2015-01-12", results.getStringExtra("date"));
		assertEquals(0, results.getIntExtra("TYPE", -1));
	}

	@Test
	public void aLoadedTemplateIsSavedWithTheChangedChoice() {
		saveAccount("u1002", "vip", "vip123");
		final SelectConditionsAct screen = open();
		// his template 放量突破 (s10136) as the template list hands it back
		final com.wellato.android.yocai.data2.ChooseRequest template = new com.wellato.android.yocai.data2.ChooseRequest();
		// Setting selectedTemplate and hasTemplate directly puts the screen in the state a
		// template picked from the list leaves it in.
		template.id = "1";
		template.name = "放量突破";
		template.type = 0;
		template.content = "s10136";
		screen.selectedTemplate = template;
		screen.hasTemplate = true;
		choose(spinner(screen, "按信号选股"), "出现上涨信号");
		screen.findViewById(R.id.btn_save_template).performClick();
		final EditText name = (EditText) screen.templateDialog.findViewById(R.id.et_name);
		// With a loaded template the dialog is prefilled with its name. Confirming overwrites the
		// content of the template with id 1 with the new choice s10140, with no same-name
		// rejection.
		assertEquals("放量突破", name.getText().toString());
		screen.templateDialog.findViewById(R.id.item_button_ok).performClick();
		waitForToast(string(R.string.add_template_success));
		assertEquals("s10140", server.data().first("stock_templates", "id", "1").get("content"));
	}
}
