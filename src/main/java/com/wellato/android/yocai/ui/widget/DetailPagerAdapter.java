/*
 * PagerAdapter for detail screens that builds one page per NewsItem: a title TextView above a
 * WebView. Bodies are cached by urlNumber. When a page is built without one,
 * DetailCallback.requestDetail is asked for it, and updateDetail later stores the body and loads
 * it into every open page whose item shares that urlNumber. WebViews are kept by position so they
 * can be reached and destroyed. release tears everything down and leaves the adapter unusable.
 */
package com.wellato.android.yocai.ui.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellato.android.yocai.data2.NewsItem;
import com.wellato.android.yocai.data2.StockDetail;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 详情页（DetailAct、ItemDetailAct）的翻页：每条资讯一页，页上是标题和显示正文的 WebView。
 * 一页的正文还没有时交给 DetailCallback 去取，取到后由 updateDetail 填进页里。
 */
public final class DetailPagerAdapter extends PagerAdapter {

	/** 一页要显示而正文还没有时调用 */
	public interface DetailCallback {
		void requestDetail(NewsItem item);
	}

	private Context context;
	/**
	 * Elements are cast to NewsItem on access, so any other type fails at getNewsItem.
	 */
	private ArrayList items = new ArrayList();
	private DetailCallback callback;
	private WebViewClient webViewClient;
	private ViewPager viewPager;
	/**
	 * Only pages that currently exist have an entry. instantiateItem adds it and destroyItem
	 * removes it.
	 */
	private final SparseArray<WebView> webViews = new SparseArray<WebView>();
	/** urlNumber → 正文 */
	private final HashMap<String, StockDetail> details = new HashMap<String, StockDetail>();

	public DetailPagerAdapter(Context context) {
		this.context = context;
	}

	public void setItems(ArrayList items) {
		// Null becomes an empty list so getCount never fails. The same list object is kept, not
		// copied.
		this.items = items == null ? new ArrayList() : items;
		notifyDataSetChanged();
	}

	public void setCallback(DetailCallback callback) {
		this.callback = callback;
	}

	public void setWebViewClient(WebViewClient client) {
		webViewClient = client;
		// The client is applied to pages already built as well as future ones.
		for (int i = 0; i < webViews.size(); i++) {
			webViews.valueAt(i).setWebViewClient(client);
		}
	}

	public void setViewPager(ViewPager pager) {
		viewPager = pager;
	}

	public NewsItem getNewsItem(int position) {
		return (NewsItem) items.get(position);
	}

	/** 这一页的正文，还没取到时为 null */
	public StockDetail getDetail(int position) {
		// A body stored by onItemCollected under an id instead of a urlNumber is not found here.
		return details.get(getNewsItem(position).urlNumber);
	}

	public WebView getWebView(int position) {
		return webViews.get(position);
	}

	/** 取到的正文填进它那一页 */
	public void updateDetail(StockDetail detail) {
		details.put(detail.urlNumber, detail);
		for (int i = 0; i < items.size(); i++) {
			// Several items may share a urlNumber, and every one of them whose page exists is
			// refreshed.
			if (detail.urlNumber != null && detail.urlNumber.equals(getNewsItem(i).urlNumber)) {
				show(i);
			}
		}
	}

	/** 收藏时拿到的这一条：没有正文时先记下它 */
	public void onItemCollected(StockDetail detail) {
		final String key = detail.urlNumber != null ? detail.urlNumber : detail.id;
		// It is stored only if nothing is cached under that key, so a fetched body is never
		// replaced by the collected one.
		if (key != null && !details.containsKey(key)) {
			details.put(key, detail);
		}
	}

	public void release() {
		for (int i = 0; i < webViews.size(); i++) {
			// destroy releases each WebView's resources. Afterwards context is null and no page
			// can be built.
			webViews.valueAt(i).destroy();
		}
		webViews.clear();
		details.clear();
		callback = null;
		viewPager = null;
		context = null;
	}

	private void show(int position) {
		final WebView web = webViews.get(position);
		final StockDetail detail = getDetail(position);
		// Nothing is shown if the page is not built yet. instantiateItem calls show again once the
		// page exists.
		if (web == null || detail == null) {
			return;
		}
		// HTML content takes priority. The url is loaded only when the content is empty, and if
		// both are empty the WebView stays blank.
		if (detail.content != null && detail.content.length() > 0) {
			web.loadDataWithBaseURL(null, detail.content, "text/html", "utf-8", null);
		} else if (detail.url != null && detail.url.length() > 0) {
			web.loadUrl(detail.url);
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Identity comparison works because instantiateItem returns the page view itself as the
		// key.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		final NewsItem item = getNewsItem(position);
		final LinearLayout page = new LinearLayout(context);
		page.setOrientation(LinearLayout.VERTICAL);
		final TextView title = new TextView(context);
		title.setText(item.title);
		title.setTextSize(19);
		title.setTextColor(0xff222222);
		// Converts 10 dp to pixels: at density 2.0 this gives 20 px on each side.
		final int padding = Math.round(10 * context.getResources().getDisplayMetrics().density);
		title.setPadding(padding, padding, padding, padding);
		page.addView(title);
		final WebView web = new WebView(context);
		if (webViewClient != null) {
			web.setWebViewClient(webViewClient);
		}
		// Height 0 with weight 1 makes the WebView take all the height the title leaves free.
		page.addView(web, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0, 1));
		webViews.put(position, web);
		container.addView(page);
		// A cached body is shown at once. Otherwise the body is requested, and the page waits for
		// updateDetail.
		if (getDetail(position) != null) {
			show(position);
		} else if (callback != null) {
			callback.requestDetail(item);
		}
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
		final WebView web = webViews.get(position);
		if (web != null) {
			webViews.remove(position);
			web.destroy();
		}
	}
}
