/*
 * Tests the information screens: MetalInforAct for the day's metals, the history information
 * action for one variety on a given date, and the exchange action that loads a web page.
 * waitForInfo treats the progress bar turning GONE as the end of loading, whether data came back
 * or not. It then returns the visible text of the content area.
 */
package com.wellato.android.yocai.cj;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.wellato.android.yocai.AppTestCase;
import com.wellato.android.yocai.IntentFactory;
import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data2.ContentType;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The day's metal information, one variety's history information and the exchange page. */
public class MarketInfoTest extends AppTestCase {

	/**
	 * The empty-data test relies on the bar also hiding when nothing is found; that caller ignores
	 * the text and checks the toast instead.
	 */
	private String waitForInfo(final Activity screen) {
		waitFor("the information", new Condition() {
			public boolean holds() {
				return screen.findViewById(R.id.act_infor_progressBar).getVisibility() == View.GONE;
			}
		});
		return visibleText(screen.findViewById(R.id.act_infor_content));
	}

	@Test
	public void theMetalInformationShowsEachMenuVarietyAndOpensItsContent() {
		final MetalInforAct screen = start(MetalInforAct.class, new Intent(RuntimeEnvironment.getApplication(), MetalInforAct.class));
		final String text = waitForInfo(screen);
		// The text lists name, latest label, price, change label and change, one per line.
		// Clicking the name opens the content screen with TYPE metal.
		assertTrue(text, text.startsWith("黄金9999\n最新\n249.60\n涨跌幅\n4.00"));
		assertTrue(text, text.contains("白银9999"));
		final View name = screen.findViewById(R.id.act_stock_name);
		name.performClick();
		final Intent content = Shadows.shadowOf(screen).getNextStartedActivity();
		assertEquals("com.wellato.android.yocai.cj_content", content.getAction());
		assertEquals(ContentType.metal, content.getSerializableExtra("TYPE"));
	}

	@Test
	public void theHistoryInformationShowsTheQuoteOfThatDayAsClosed() {
		final Intent intent = IntentFactory.create(RuntimeEnvironment.getApplication(), "com.wellato.android.yocai.his_information");
		intent.putExtra("TYPE", ContentType.stock);
		intent.putExtra("code", "600102");
		intent.putExtra("date", "20141209");
		final String text = waitForInfo(startFromIntent(intent));
		// For a past date the price label is stock_to_close instead of the latest label, and the
		// price is that day's close.
		assertTrue(text, text.startsWith("乙电能源\n" + string(R.string.stock_to_close) + "\n19.60\n涨跌幅\n-2.00"));
	}

	@Test
	public void aVarietyWithoutInformationSaysSo() {
		final Intent intent = IntentFactory.create(RuntimeEnvironment.getApplication(), "com.wellato.android.yocai.his_information");
		intent.putExtra("TYPE", ContentType.metal);
		intent.putExtra("code", "XX0000");
		intent.putExtra("date", "20141209");
		waitForInfo(startFromIntent(intent));
		assertEquals(string(R.string.data_null), lastToast());
	}

	@Test
	public void theExchangePageLoadsTheExchangeDataPage() {
		final Activity screen = startFromIntent(IntentFactory.create(RuntimeEnvironment.getApplication(), "com.wellato.android.yocai.cj_exchange"));
		final WebView web = (WebView) screen.findViewById(R.id.act_infor_webview);
		assertEquals(View.VISIBLE, web.getVisibility());
		final String url = Shadows.shadowOf(web).getLastLoadedUrl();
		// The URL must start with the test server's base URL and end with the exchange data page
		// path.
		assertTrue(url, url.startsWith(server.url()) && url.endsWith("upload/android/yocai/exch/data.html"));
	}
}
