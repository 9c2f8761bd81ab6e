/*
 * Shows a swipeable pager of news or stock detail pages and loads each page's detail text on
 * demand. requestDetail sends one of three request kinds (5008, 5012, 5154) through the data
 * manager, keyed by the item's urlNumber. handleMessage and handleError take the matching replies.
 * On success, stock names and codes are highlighted before the detail goes to the adapter.
 * pendingRequests stops the same item from being requested twice while a request is in flight. The
 * static helpers take the activity as a parameter and act on whatever page the pager currently
 * shows.
 */
package com.wellato.android.yocai.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ZoomButton;
import android.widget.ZoomControls;

import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data2.NewsItem;
import com.wellato.android.yocai.data2.ResponseData;
import com.wellato.android.yocai.data2.SearchType;
import com.wellato.android.yocai.data2.StockDetail;
import com.wellato.android.yocai.graffiti.image.ImageSaveListener;
import com.wellato.android.yocai.graffiti.image.ImageSaver;
import com.wellato.android.yocai.network.CollectManager;
import com.wellato.android.yocai.network.RequestParams;
import com.wellato.android.yocai.network.RequestSender;
import com.wellato.android.yocai.ui.widget.DetailPagerAdapter;
import com.wellato.android.yocai.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.regex.Pattern;

public final class DetailAct extends AbsHome implements ImageSaveListener {

	ViewPager pager;
	DetailPagerAdapter pageAdapter;
	View collectButton;
	
	String category;
	String similarNewsTitle;
	private int listType;
	
	private View similarView;
	
	/**
	 * Holds the urlNumber of each detail request in flight. Entries are added in requestDetail and
	 * removed when a 5008, 5012 or 5154 reply or error arrives, so a failed item can be requested
	 * again.
	 */
	private HashSet pendingRequests = new HashSet();

	/**
	 * Set to true in onDestroy before the adapter is released.
	 */
	boolean destroyed = false;

	private ViewPager.SimpleOnPageChangeListener pageListener = new DetailPageChangeListener(this);

	private final Handler touchHandler = new DetailTouchHandler(this);

	/**
	 * Turns a query into a SQL-like condition on column x: '#' separates OR groups and '_'
	 * separates AND terms. Each term has its single quotes doubled. Example: "a_b#c" gives "(x
	 * like '%a%' and x like '%b%') or (x like '%c%')". An empty query still yields one group, "(x
	 * like '%%')", because splitting "" returns one empty piece.
	 */
	public static String buildLikeQuery(String query) {
		StringBuilder builder = new StringBuilder();
		String queryOr[] = query.split("#");
		if (queryOr.length > 0) {
			for (int i = 0, into = queryOr.length; i < into; i++) {
				if (i > 0) {
					builder.append(" or ");
				}
				// The -1 limit keeps trailing empty pieces, so "a_" produces a second term "x like
				// '%%'" rather than dropping it.
				String queryAnd[] = queryOr[i].split("_", -1);
				for (int j = 0, jnto = queryAnd.length; j < jnto; j++) {
					if (j == 0) {
						builder.append("(");
					} else if (j > 0) {
						builder.append(" and ");
					}
					builder.append("x like '%").append(queryAnd[j].replace("'", "''")).append("%'");
				}
				builder.append(")");
			}
		}
		return builder.toString();
	}
	
	private final WebViewClient webClient = new DetailWebViewClient(this);

	@Override
	protected final void setupContent(FrameLayout layout) {
		final LayoutInflater inflater = getLayoutInflater();
		layout.addView(inflater.inflate(R.layout.detail, null), fullScreenParams);
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 5008:
		case 5012:
		case 5154:
			{
			// Removed before the response code is checked, so both success and failure free the
			// item for another request.
			pendingRequests.remove(RequestParams.getRequestId(msg));
			ResponseData p = (ResponseData) msg.obj;
			StockDetail re = (StockDetail) p.data;
			if (p.code.equals("200")) {
				if (re != null) {
					
					// 对关键字进行高亮显示
					if(getIntent().getIntExtra("from_stock", 0) == 1){
						final String color = getString(R.string.html_red_font);
						String name = getIntent().getStringExtra("name");
						String code = getIntent().getStringExtra("code");
						String fullCode = getIntent().getStringExtra("fullCode");
						String sounrceWord[] = {name, code, fullCode};
						String mapedWord[] = {String.format(color, name), String.format(color, code), String.format(color, fullCode)};
						for(int t = 0, length = sounrceWord.length; t < length; t++){
							re.content = Pattern.compile(Pattern.quote(sounrceWord[t])).matcher(re.content).replaceAll(mapedWord[t]);
						}
					} else if(getIntent().getIntExtra("from_stock", 0) == 2){
						final String color = getString(R.string.html_red_font);
						
						String names = getIntent().getStringExtra("name");
						String codes = getIntent().getStringExtra("code");
						if(names != null){
						
							String[] nameArray = names.split(",");
							String[] codeArray = codes.split(",");
							
							for(int w = 0, length = nameArray.length; w < length; w++){
								String sounrceWord[] = {nameArray[w], codeArray[w]};
								String mapedWord[] = {String.format(color, nameArray[w]), String.format(color, codeArray[w])};
								for(int x = 0, l = sounrceWord.length; x < l; x++){
									re.content = Pattern.compile(Pattern.quote(sounrceWord[x])).matcher(re.content).replaceAll(mapedWord[x]);
								}
							}
						}
					}
					
					// The content is rewritten in place on the StockDetail before the adapter
					// receives it, so the page shows the highlighted HTML.
					pageAdapter.updateDetail(re);
					showUserGuide();
				} else {
					// Toasts appear only for the item on screen, so replies for pages the user has
					// swiped away stay silent.
					if(isCurrentRequest(msg)) {
						ToastUtil.show(R.string.data_null);
					}
				}
			} else {
				if(isCurrentRequest(msg)) {
					ToastUtil.show(p.message);
				}
			}
			}
			break;
		default:
			super.handleMessage(msg);
			break;
		}
	}

	/**
	 * Sends message 2022 carrying the current NewsItem to the data manager. It then shows the
	 * similar-news view only when similarFlag is non-null and neither "0" nor "1". It also hides
	 * the detail menu for the cb and kt categories.
	 */
	final void showUserGuide() {
		final Message msg = Message.obtain(null, 2022, toggleMenu());
		getDataManager().send(msg);
		StockDetail stockDetail = currentNews();
		if(stockDetail != null){
			if(stockDetail.similarFlag == null || stockDetail.similarFlag.equals("0") || stockDetail.similarFlag.equals("1")){
				similarView.setVisibility(View.GONE);
			} else {
				similarView.setVisibility(View.VISIBLE);
			}
		}
		if(category.equals(SearchType.cb.toString()) || category.equals(SearchType.kt.toString())){
			findViewById(R.id.detail_menu).setVisibility(View.GONE);
		}else{
			findViewById(R.id.detail_menu).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Same menu rule as showUserGuide, but also reveals the zoom controls.
	 */
	static void showMenu(DetailAct act) {
		if(act.category.equals(SearchType.cb.toString()) || act.category.equals(SearchType.kt.toString())){
			act.findViewById(R.id.detail_menu).setVisibility(View.GONE);
		}else{
			act.findViewById(R.id.detail_menu).setVisibility(View.VISIBLE);
		}
		act.findViewById(R.id.zoom_control).setVisibility(View.VISIBLE);
	}

	static void hideMenu(DetailAct act) {
		act.findViewById(R.id.detail_menu).setVisibility(View.GONE);
		act.findViewById(R.id.zoom_control).setVisibility(View.GONE);
	}

	// 截取当前页面并保存为图片，保存后进入涂鸦
	static void drawCurrentPage(DetailAct act) {
		final View page = act.pager;
		page.setDrawingCacheEnabled(true);
		page.setDrawingCacheBackgroundColor(act.getResources().getColor(R.color.bg_normal));
		page.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_AUTO);
		page.buildDrawingCache();
		final Bitmap cache = page.getDrawingCache();
		new ImageSaver(act.getApplicationContext(), cache,
				String.format("%d.jpg", Long.valueOf(System.currentTimeMillis()))).save(act);
	}

	/**
	 * Returns without change when the current page has no detail loaded yet. Otherwise it copies
	 * the detail's url onto the item. Only an uncollected item is added, broadcast as message 5
	 * and marked, so repeat taps do nothing.
	 */
	static void collectCurrent(DetailAct act) {
		final NewsItem item = act.toggleMenu();
		final StockDetail detail = act.currentNews();
		if (detail == null) {
			return;
		}
		item.url = detail.url;
		if (!item.collected) {
			CollectManager.getInstance().add(item);
			RequestSender.broadcast(Message.obtain(null, 5, item));
			item.collected = true;
			act.collectButton.setVisibility(View.GONE);
			ToastUtil.show(R.string.collect_success);
		}
	}

	/**
	 * Uses the pager's current index, so the result follows the page on screen.
	 */
	static WebView currentWebView(DetailAct act) {
		return act.pageAdapter.getWebView(act.pager.getCurrentItem());
	}

	/**
	 * Mirrors handleMessage for failures: frees the pending entry and shows a network error only
	 * for the visible item.
	 */
	@Override
	public final void handleError(Message msg) {
		switch (msg.what) {
		case 5008:
		case 5012:
		case 5154:
			pendingRequests.remove(RequestParams.getRequestId(msg));
			if(isCurrentRequest(msg)) {
				ToastUtil.show(R.string.network_error);
			}
			break;
		default:
			super.handleError(msg);
			break;
		}
	}

	/**
	 * The order matters here. The adapter gets its items before the pager is attached, toggleMenu
	 * needs both pager and adapter, and the page listener is set after setCurrentItem, so the
	 * initial jump to index does not reach pageListener.
	 */
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitleText(R.string.detail_info);
		setHeaderButtonVisible(false);

		initTitleBar();
		hideHomeBar();

		similarNewsTitle = getResources().getString(R.string.similar_news);

		pageAdapter = new DetailPagerAdapter(this);

		final ArrayList details = (ArrayList) getIntent().getSerializableExtra("detail");
		listType = getIntent().getIntExtra("TYPE", 0);
		pageAdapter.setItems(details);
		
		pageAdapter.setCallback(new DetailAdapterCallback(this));

		pager = (ViewPager) findViewById(R.id.item_detailswitcher);
		pageAdapter.setViewPager(pager);
		pager.setAdapter(pageAdapter);
		// The "index" extra must be an Integer; if it is missing, unboxing throws a
		// NullPointerException.
		final int index = (Integer) getIntent().getSerializableExtra("index");
		pager.setCurrentItem(index);
		pager.setOnPageChangeListener(pageListener);
		pageAdapter.setWebViewClient(webClient);
		
		similarView = findViewById(R.id.detail_similar);
		collectButton = findViewById(R.id.detail_button_collect);
		
		// category is taken from the item at the starting index.
		category = toggleMenu().type;
		if(category.equals(SearchType.cb.toString()) || category.equals(SearchType.kt.toString())){
			findViewById(R.id.detail_menu).setVisibility(View.GONE);
		}else{
			findViewById(R.id.detail_menu).setVisibility(View.VISIBLE);
		}

		findViewById(R.id.detail_similar).setOnClickListener(new DetailSimilarClickListener(this));
		findViewById(R.id.detail_lable).setOnClickListener(new DetailLabelClickListener(this));
		findViewById(R.id.detail_button_share).setOnClickListener(new DetailShareClickListener(this));
		findViewById(R.id.detail_button_draw).setOnClickListener(new DetailDrawClickListener(this));
		findViewById(R.id.detail_button_collect).setOnClickListener(new DetailCollectClickListener(this));

		ZoomControls zoom = (ZoomControls) findViewById(R.id.zoom_control);
		zoom.setOnZoomInClickListener(new DetailZoomInClickListener(this));
		zoom.setOnZoomOutClickListener(new DetailZoomOutClickListener(this));

		// 手动设置ZoomControls里两个ZoomButton的尺寸和背景
		final int childCount = zoom.getChildCount();
		final int buttonSize = Math.round(getResources().getDimension(R.dimen.zoom_buttom_size));
		final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(buttonSize, LinearLayout.LayoutParams.WRAP_CONTENT, 0);
		for (int indext = 0, sum = 0; indext < childCount; indext++) {
			View child = zoom.getChildAt(indext);
			if (child instanceof ZoomButton) {
				++sum;
				if (sum == 1) {
					child.setBackgroundResource(R.drawable.btn_zoom_out);
					child.setLayoutParams(lp);
				} else if (sum == 2) {
					child.setBackgroundResource(R.drawable.btn_zoom_in);
					child.setLayoutParams(lp);
				}
			}
		}
	}

	/**
	 * Releases the drawing cache that drawCurrentPage built. It then opens the drawing screen
	 * through a custom action, passing the saved image uri and the current NewsItem as
	 * "pack_item".
	 */
	@Override
	public final void onImageSaved(boolean isExceedSdcard, Uri uri) {
		pager.setDrawingCacheEnabled(false);
		pager.destroyDrawingCache();
		Intent i1 = new Intent("com.wellato.android.yocai.graffiti.ACTION_DRAW_PICTURE");
		i1.setDataAndType(uri, "image/*");
		i1.addCategory(Intent.CATEGORY_DEFAULT);
		i1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i1.putExtra("pack_item", toggleMenu());
		startActivity(i1);
	}

	/**
	 * True only when this window has focus and the reply's request id equals the urlNumber of the
	 * item now on screen.
	 */
	private boolean isCurrentRequest(Message msg) {
		return hasWindowFocus() && toggleMenu().urlNumber.equals(RequestParams.getRequestId(msg));
	}

	/**
	 * Returns the NewsItem for the current page. If its code is null, this fills it from the
	 * "category_data" extra, changing the adapter's item so later requests carry that code.
	 */
	final NewsItem toggleMenu() {
		final NewsItem re = pageAdapter.getNewsItem(pager.getCurrentItem());
		if (re.code == null) {
			re.code = getIntent().getStringExtra("category_data");
		}
		return re;
	}

	/**
	 * May return null while the page's detail has not arrived; collectCurrent and showUserGuide
	 * check for that.
	 */
	final StockDetail currentNews() {
		return pageAdapter.getDetail(pager.getCurrentItem());
	}

	@Override
	protected final void onDestroy() {
		destroyed = true;
		similarView = null;
		pageAdapter.release();
		super.onDestroy();
	}

	/**
	 * Quick items send 5012 with only urlnumber. Otherwise listType 0 or 6 sends 5008 with type,
	 * query_type ("xw" items send their type, all others "else"), code, urlnumber and is_old.
	 * listType 1 sends 5154 with type and url.
	 */
	public final void requestDetail(NewsItem item) {
		if (pendingRequests.contains(item.urlNumber)) {
			return;
		}
		pendingRequests.add(item.urlNumber);
		if(item.type.equals(SearchType.quick.name())){
			Message msg = Message.obtain(null, 5012, item);
			RequestParams.put("urlnumber", item.urlNumber, msg);
			dataManager.send(msg);
		} else {
			if(listType == 0 || listType == 6){
				Message msg = Message.obtain(null, 5008, item);
				RequestParams.put("type", item.type, msg);
				if(item.type.equals(SearchType.xw.name())){
					RequestParams.put("query_type", item.type, msg);
				} else {
					RequestParams.put("query_type", "else", msg);
				}
				RequestParams.put("code", item.code, msg);
				RequestParams.put("urlnumber", item.urlNumber, msg);
				RequestParams.put("is_old", item.isOld, msg);
				dataManager.send(msg);
			}else if(listType == 1){
				Message msg = Message.obtain(null, 5154, item);
				RequestParams.put("type", item.type, msg);
				RequestParams.put("url", item.url, msg);
				dataManager.send(msg);
			}
		}
	}

	@Override
	public final boolean dispatchTouchEvent(MotionEvent ev) {
		// 有触摸操作时通知处理器检查菜单的显示和隐藏
		touchHandler.sendEmptyMessage(4369);
		return super.dispatchTouchEvent(ev);
	}
}
