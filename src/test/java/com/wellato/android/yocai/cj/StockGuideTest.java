/*
 * Starts the guide screen and checks that each of its three tabs loads its own article into the
 * one shared WebView, read back through Robolectric's record of the last loadDataWithBaseURL call.
 * Every tab click is followed by waitForArticle, because loading runs apart from the click.
 */
package com.wellato.android.yocai.cj;

import android.content.Intent;
import android.webkit.WebView;

import com.wellato.android.yocai.AppTestCase;
import com.wellato.android.yocai.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import static org.junit.Assert.assertTrue;

/** The stock guide: to-user, questions and disclaimer articles (5008), one per tab, as the stand-in holds them. */
public class StockGuideTest extends AppTestCase {

	/**
	 * Polls until the WebView's last loaded HTML contains part, then returns that HTML; the null
	 * check covers the time before any load has been recorded.
	 */
	private String waitForArticle(final WebView web, final String part) {
		waitFor("the article " + part, new Condition() {
			public boolean holds() {
				return Shadows.shadowOf(web).getLastLoadDataWithBaseURL() != null
						&& Shadows.shadowOf(web).getLastLoadDataWithBaseURL().data.contains(part);
			}
		});
		return Shadows.shadowOf(web).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void eachTabLoadsItsArticle() {
		final StockToUserAct screen = start(StockToUserAct.class, new Intent(RuntimeEnvironment.getApplication(), StockToUserAct.class));
		final WebView web = (WebView) screen.findViewById(R.id.stock_detail_webView);
		final String first = waitForArticle(web, "致用户");
		// The first article's image path must be resolved against the server's URL; the HTML is
		// the failure message.
		assertTrue(first, first.contains(server.url() + "/images/thumbs/guide.png"));
		screen.findViewById(R.id.title_question_ask).performClick();
		waitForArticle(web, "常见问题");
		screen.findViewById(R.id.title_disclaimer).performClick();
		waitForArticle(web, "免责声明");
		assertTrue(screen.findViewById(R.id.title_disclaimer).isSelected());
	}
}
