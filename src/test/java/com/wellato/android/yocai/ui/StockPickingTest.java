/*
 * Tests the screens around stock-picking results, each started on its own with the extras it
 * needs. A saved model opens its result screen. The risk tip stores that it was read. The test
 * report sends its query only once both dates are filled in. A comment and an added stock reach
 * the server tables. Tests that send data save a signed-in account first.
 */
package com.wellato.android.yocai.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;

import com.wellato.android.yocai.AppTestCase;
import com.wellato.android.yocai.R;
import com.wellato.android.yocai.model.RemindTip;
import com.wellato.android.yocai.model.StockData;
import com.wellato.android.yocai.model.StockModel;
import com.wellato.android.yocai.home.core.HomeManager;
import com.wellato.android.yocai.ui.db.FavoriteDbHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The screens around the stock-picking results: my models, the risk tip, the test report, a comment on a model. */
public class StockPickingTest extends AppTestCase {

	/**
	 * Shared model for the report and comment tests; id 101 is what the report request must carry
	 * as mid=101.
	 */
	private StockModel model() {
		final StockModel model = new StockModel();
		model.id = 101;
		model.title = "均线突破模型";
		return model;
	}

	@Test
	public void myModelsOpenTheirResults() {
		final HashMap<String, String> saved = new HashMap<String, String>();
		saved.put("mid", "101");
		saved.put("name", "均线突破模型");
		saved.put("intro", "短线跟踪");
		// The favorite row is written to the local database before the screen starts, so the
		// screen finds it on its first load. The helper is closed so the screen can open the
		// database on its own.
		final FavoriteDbHelper helper = new FavoriteDbHelper(RuntimeEnvironment.getApplication());
		helper.addItem(saved);
		helper.close();
		final StockSelectAct mine = start(StockSelectAct.class, new Intent(RuntimeEnvironment.getApplication(), StockSelectAct.class));
		final ListView list = (ListView) mine.findViewById(R.id.act_list_list);
		assertTrue(visibleText(list.getAdapter().getView(0, null, list)).contains("均线突破模型"));
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		final Intent results = Shadows.shadowOf(mine).getNextStartedActivity();
		assertEquals("com.wellato.android.yocai.ui.SelectStockResultAct", results.getComponent().getClassName());
		// The saved "mid" was the string "101". The result screen receives it as a StockModel
		// whose int id is 101, so the list must turn the saved row back into a model.
		assertEquals(101, ((StockModel) results.getSerializableExtra("stockModelSelectResult")).id);
		// The bar's add button leads to the model market, where new models are picked.
		mine.findViewById(R.id.item_bar_add).performClick();
		assertTrue(follow(mine) instanceof StockModelMarketAct);
	}

	@Test
	public void theRiskTipRemembersItWasRead() {
		final RemindTip tip = new RemindTip();
		tip.id = "R7";
		tip.content = "股市有风险，投资需谨慎";
		tip.status = 1;
		final Intent intent = new Intent(RuntimeEnvironment.getApplication(), RiskRemindTipAct.class);
		intent.putExtra("data", tip);
		final RiskRemindTipAct screen = start(RiskRemindTipAct.class, intent);
		assertTrue(visibleText(screen.getWindow().getDecorView()).contains("股市有风险，投资需谨慎"));
		((CheckBox) screen.findViewById(R.id.chx_remind)).setChecked(true);
		screen.findViewById(R.id.user_regist_tip_button).performClick();
		assertTrue(screen.isFinishing());
		final SharedPreferences prefs = screen.getSharedPreferences("remind", 0);
		assertTrue(prefs.getBoolean("TYPE", false));
		assertEquals("R7", prefs.getString("data", null));
	}

	@Test
	public void theTestReportQueriesTheModelsPicks() {
		final Intent intent = new Intent(RuntimeEnvironment.getApplication(), TestReportAct.class);
		intent.putExtra("stockModelHistiryRecord", model());
		final TestReportAct report = start(TestReportAct.class, intent);
		// Only the start date is filled in, so the query button must answer with the date toast.
		type(report, R.id.test_report_query_start_time, "20141201");
		report.findViewById(R.id.test_report_query_btn).performClick();
		assertEquals("请选择查询日期", lastToast());
		type(report, R.id.test_report_query_end_time, "20141219");
		// Tapping the rise tab with both dates filled runs the query; the wait ends when the web
		// view has loaded a URL.
		report.findViewById(R.id.ctv_rise).performClick();
		waitFor("the report", new Condition() {
			public boolean holds() {
				return Shadows.shadowOf((WebView) report.findViewById(R.id.act_report_webview)).getLastLoadedUrl() != null;
			}
		});
		// Each parameter appears in exactly one request, which also proves that the earlier click
		// with a missing date sent nothing.
		assertEquals(1, requestsWith("code=5211"));
		assertEquals(1, requestsWith("mid=101"));
		assertEquals(1, requestsWith("dtype=0"));
		assertEquals(1, requestsWith("rtype=1"));
	}

	@Test
	public void aCommentOnAModelReachesTheServer() {
		saveAccount("u1001", "demo", "demo123");
		final Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommitAskAct.class);
		intent.putExtra("stockModelUserAssess", model());
		final CommitAskAct ask = start(CommitAskAct.class, intent);
		type(ask, R.id.commit_ask_content, "回撤太大了");
		ask.findViewById(R.id.commit_ask_commit).performClick();
		waitForToast(string(R.string.user_assess_commit_success));
		// The comment is stored under the signed-in account "demo", so saveAccount must run before
		// the screen is started.
		assertEquals("回撤太大了", server.data().first("model_asks", "account", "demo").get("content"));
	}

	@Test
	public void aPickedStockShowsItsOpinionsAndGoesToTheHome() {
		saveAccount("u1001", "demo", "demo123");
		final StockData stock = new StockData();
		stock.code = "600101";
		stock.name = "甲钢股份";
		final Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectStockAnalysisAct.class);
		intent.putExtra("data", stock);
		intent.putExtra("mid", 101);
		final SelectStockAnalysisAct analysis = start(SelectStockAnalysisAct.class, intent);
		final ListView opinions = (ListView) analysis.findViewById(android.R.id.list);
		waitFor("the opinions and the add button", new Condition() {
			public boolean holds() {
				return opinions.getAdapter() != null && analysis.findViewById(R.id.tab_title_bar_btn).getVisibility() == View.VISIBLE;
			}
		});
		// The add button only becomes visible once the stock's data has loaded, which is why the
		// wait above checks it together with the adapter.
		assertEquals(3, opinions.getAdapter().getCount());
		analysis.findViewById(R.id.tab_title_bar_btn).performClick();
		assertEquals(string(R.string.add_success), lastToast());
		// The toast comes at once, but the home list and the server's user_stocks row fill in
		// later, so both are awaited together.
		waitFor("the stock on the home and on the server", new Condition() {
			public boolean holds() {
				return HomeManager.getInstance().contains("600101") && server.data().first("user_stocks", "account", "demo") != null;
			}
		});
	}
}
