package com.wellato.android.yocai.cj;

import android.content.Intent;
import android.webkit.WebView;

import com.wellato.android.yocai.AppTestCase;
import com.wellato.android.yocai.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import static org.junit.Assert.assertTrue;

/** The stock guide: to-user, questions and disclaimer articles (5008), one per tab. */
public class StockGuideTest extends AppTestCase {

	private String waitForArticle(final WebView web, final String part) {
		waitFor("the article " + part, new Condition() {
			public boolean holds() {
				return Shadows.shadowOf(web).getLastLoadDataWithBaseURL() != null
						&& Shadows.shadowOf(web).getLastLoadDataWithBaseURL().data.contains(part);
			}
		});
		return Shadows.shadowOf(web).getLastLoadDataWithBaseURL().data;
	}

	private void article(String urlNumber, String content) {
		final java.util.Map<String, String> row = server.data().addRow("news");
		row.put("urlNumber", urlNumber);
		row.put("content", content);
	}

	@Test
	public void eachTabLoadsItsArticle() {
		article("10101010", "<p>致用户：本软件提供的信息仅供参考。</p><img src=\"/images/thumbs/a.png\"/>");
		article("10101012", "<p>免责声明：投资有风险，入市需谨慎。</p>");
		final StockToUserAct screen = start(StockToUserAct.class, new Intent(RuntimeEnvironment.getApplication(), StockToUserAct.class));
		final WebView web = (WebView) screen.findViewById(R.id.stock_detail_webView);
		final String first = waitForArticle(web, "致用户");
		assertTrue(first, first.contains(server.url() + "/images/thumbs/a.png"));
		screen.findViewById(R.id.title_disclaimer).performClick();
		waitForArticle(web, "免责声明");
		assertTrue(screen.findViewById(R.id.title_disclaimer).isSelected());
	}
}
