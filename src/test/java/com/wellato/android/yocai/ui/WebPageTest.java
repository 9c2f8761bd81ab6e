/*
 * Starts WebPage with a title and a relative URL and checks that the web view loaded that path
 * under the test server's address and that the title is shown.
 */
package com.wellato.android.yocai.ui;

import android.content.Intent;
import android.webkit.WebView;

import com.wellato.android.yocai.AppTestCase;
import com.wellato.android.yocai.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The web page (WebPage, EXTRA_URL, EXTRA_TITLE): opens the page at the server of the setting. */
public class WebPageTest extends AppTestCase {

	@Test
	public void opensThePageAtTheServerOfTheSetting() {
		final WebPage screen = start(WebPage.class, new Intent(RuntimeEnvironment.getApplication(), WebPage.class)
				.putExtra("EXTRA_TITLE", "交易所数据").putExtra("EXTRA_URL", "upload/android/yocai/exch/data.html"));
		final WebView web = (WebView) screen.findViewById(R.id.page_web_content);
		// The relative "upload/..." path becomes server.url() + "/upload/...", so a single slash
		// joins the base and the path.
		assertEquals(server.url() + "/upload/android/yocai/exch/data.html", Shadows.shadowOf(web).getLastLoadedUrl());
		assertTrue(visibleText(screen.getWindow().getDecorView()).contains("交易所数据"));
	}
}
