/*
 * Checks the report form screen with and without a saved user. With a user, the screen builds an
 * HTML table from the 5206 rows and loads it as data into its WebView. The test then checks the
 * row order, the rounding and the sign colours in that HTML. It also calls the WebView client by
 * hand to check that the progress bar hides and that a stock link opens that stock. Without a
 * user, only the login tip starts.
 */
package com.wellato.android.yocai.adviser;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.wellato.android.user.UserInfo;
import com.wellato.android.user.UserLoginTipPage;
import com.wellato.android.user.UserManager;
import com.wellato.android.yocai.AppTestCase;
import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data2.MenuItem2;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The report form (5206): the rows of the signed-in account by wave range, or the login tip. */
public class ReportFormTest extends AppTestCase {

	private ReportFormAct open() {
		return (ReportFormAct) startFromIntent(new Intent(RuntimeEnvironment.getApplication(), ReportFormAct.class));
	}

	@Test
	public void showsTheRowsByWaveRangeAndOpensAStock() {
		// The account field, not the user id, is what the request must carry.
		final UserInfo user = new UserInfo();
		user.userId = "u1001";
		user.account = "demo";
		UserManager.getInstance(RuntimeEnvironment.getApplication()).saveUser(user);
		final ReportFormAct screen = open();
		final WebView web = (WebView) screen.findViewById(R.id.act_report_webview);
		// The HTML is loaded with loadDataWithBaseURL, not from an address, so the test waits for
		// that call.
		waitFor("the report", new Condition() {
			public boolean holds() {
				return Shadows.shadowOf(web).getLastLoadDataWithBaseURL() != null;
			}
		});
		assertTrue(server.requests().get(0).contains("code=5206&") && server.requests().get(0).contains("account=demo"));
		final String html = Shadows.shadowOf(web).getLastLoadDataWithBaseURL().data;
		// 3.018 first, then 2.5, 1.5, 0, -0.4, -1.235; rounded half up, the sign picks the colour
		assertTrue(html.indexOf("招商银行") < html.indexOf("中国平安") && html.indexOf("中国平安") < html.indexOf("贵州茅台"));
		assertTrue(html.contains("<span class=\"cr\">3.02</span>") && html.contains("<span class=\"cg\">0.0</span>")
				&& html.contains("<span class=\"cl\">-1.24</span>"));
		assertTrue(html.contains("<tr bgcolor=\"#EBEBEB\"><td><a href='stock://conjuncture_stock_code601318'>中国平安</a>"));
		assertTrue(html.contains(">沪深300</a>"));

		// Robolectric's WebView loads nothing, so the client's callbacks are called directly to
		// drive the page-finished and link paths.
		Shadows.shadowOf(web).getWebViewClient().onPageFinished(web, "about:blank");
		assertEquals(View.GONE, screen.findViewById(R.id.act_report_progressbar).getVisibility());
		// Overriding the stock link must start the conjuncture screen with a MenuItem2 named after
		// that row's stock.
		Shadows.shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "stock://conjuncture_stock_code601318");
		final Intent stock = Shadows.shadowOf(screen).getNextStartedActivity();
		assertEquals("com.wellato.android.yocai.stock_conjuncture", stock.getAction());
		assertEquals("中国平安", ((MenuItem2) stock.getSerializableExtra("data")).name);
	}

	@Test
	public void withNoAccountTheLoginTipOpensAndNothingIsAsked() {
		final ReportFormAct screen = open();
		assertEquals(UserLoginTipPage.class.getName(),
				Shadows.shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.act_report_progressbar).getVisibility());
		assertEquals(0, requestsWith("code=5206"));
	}
}
