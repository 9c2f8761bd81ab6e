/*
 * Builds NewsItem lists with CollectTest.news and opens the two detail screens through their
 * intent actions. DetailAct gets two items and index 1, requests the second item's text by its
 * urlnumber and loads it into the current WebView. The test then zooms, collects, shares and
 * starts a drawing on that same item. ItemDetailAct gets an item that already carries content; it
 * must show that content with no code=50 request and still offer sharing.
 */
package com.wellato.android.yocai.ui;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.wellato.android.yocai.AppTestCase;
import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data2.NewsItem;
import com.wellato.android.yocai.network.CollectManager;

import org.junit.Test;
import org.robolectric.Shadows;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The detail pages (detail, item_detail): the shown item's text from the server, zoom, collect, share. */
public class DetailTest extends AppTestCase {

	/**
	 * Each number becomes a NewsItem titled 资讯 plus the number, of the given type. The order is
	 * kept, so index 1 of items("xw", "10031820", "10031819") selects 10031819.
	 */
	private static ArrayList<NewsItem> items(String type, String... urlNumbers) {
		final ArrayList<NewsItem> list = new ArrayList<NewsItem>();
		for (String urlNumber : urlNumbers) {
			final NewsItem item = CollectTest.news(urlNumber, "资讯" + urlNumber, type);
			list.add(item);
		}
		return list;
	}

	@Test
	public void showsTheArticleZoomsCollectsAndShares() {
		final Intent intent = new Intent("com.wellato.android.yocai.detail").putExtra("detail", items("xw", "10031820", "10031819"))
				.putExtra("index", 1);
		final DetailAct screen = (DetailAct) startFromIntent(intent);
		waitFor("the article", new Condition() {
			public boolean holds() {
				final WebView web = DetailAct.currentWebView(screen);
				return web != null && Shadows.shadowOf(web).getLastLoadDataWithBaseURL() != null;
			}
		});
		// The request names 10031819, not 10031820, which shows the index extra chose the item.
		assertEquals(1, requestsWith("code=5008&code=&is_old=&query_type=xw&type=xw&urlnumber=10031819"));
		final WebView web = DetailAct.currentWebView(screen);
		assertTrue(Shadows.shadowOf(web).getLastLoadDataWithBaseURL().data.contains("港口吞吐量"));

		final int zoom = web.getSettings().getTextZoom();
		((ViewGroup) screen.findViewById(R.id.zoom_control)).getChildAt(1).performClick();
		// Child 1 of the zoom control must raise the WebView's text zoom above its value before
		// the click.
		assertTrue(web.getSettings().getTextZoom() > zoom);

		screen.findViewById(R.id.detail_button_collect).performClick();
		assertEquals(string(R.string.collect_success), lastToast());
		// The item just collected is expected as the last entry of CollectManager's news.
		assertEquals("10031819", CollectManager.getInstance().getNews().get(CollectManager.getInstance().getNews().size() - 1).urlNumber);

		screen.findViewById(R.id.detail_button_share).performClick();
		final Intent share = Shadows.shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		// The chooser wraps the share intent, and that inner intent's text carries the item's
		// title.
		assertTrue(((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).contains("资讯10031819"));

		screen.findViewById(R.id.detail_button_draw).performClick();
		waitFor("the drawing", new Condition() {
			public boolean holds() {
				final Intent draw = Shadows.shadowOf(screen).peekNextStartedActivity();
				return draw != null && "com.wellato.android.yocai.graffiti.ACTION_DRAW_PICTURE".equals(draw.getAction());
			}
		});
		// The earlier peek does not consume the intent, so getNextStartedActivity returns that
		// same drawing intent here.
		assertEquals("10031819", ((NewsItem) Shadows.shadowOf(screen).getNextStartedActivity().getSerializableExtra("pack_item")).urlNumber);
	}

	@Test
	public void itemDetailShowsTheCollectedText() {
		final ArrayList<NewsItem> collected = items("xw", "10031801", "10031802");
		collected.get(0).content = "<p>第一条的正文</p>";
		final Intent intent = new Intent("com.wellato.android.yocai.item_detail").putExtra("detail", collected).putExtra("index", 0);
		final ItemDetailAct screen = (ItemDetailAct) startFromIntent(intent);
		final WebView web = ItemDetailAct.getCurrentWebView(screen);
		assertEquals("<p>第一条的正文</p>", Shadows.shadowOf(web).getLastLoadDataWithBaseURL().data);
		// code=50 matches any request whose code starts with 50, so showing stored content makes
		// none of those requests.
		assertEquals(0, requestsWith("code=50"));
		screen.findViewById(R.id.detail_button_share).performClick();
		assertEquals(Intent.ACTION_CHOOSER, Shadows.shadowOf(screen).getNextStartedActivity().getAction());
	}
}
