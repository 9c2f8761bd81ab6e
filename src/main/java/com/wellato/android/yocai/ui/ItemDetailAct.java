/*
 * Pages through the NewsItem list passed in the "detail" extra, starting at the "index" extra,
 * with DetailPagerAdapter supplying the pages to the ViewPager. Each touch sends message 4369 to
 * ItemDetailHandler. showControls and hideControls toggle the menu bar and the zoom control
 * together. The draw button snapshots the pager's drawing cache through ImageSaver, and
 * onImageSaved frees the cache and opens the drawing screen with the current item attached.
 * onDestroy sets destroyed and releases the adapter.
 */
package com.wellato.android.yocai.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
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
import com.wellato.android.yocai.data2.StockDetail;
import com.wellato.android.yocai.graffiti.image.ImageSaveListener;
import com.wellato.android.yocai.graffiti.image.ImageSaver;
import com.wellato.android.yocai.ui.widget.DetailPagerAdapter;

import java.util.ArrayList;

/**
 * 列表中项目的内容详情
 *
 */
public final class ItemDetailAct extends AbsHome implements ImageSaveListener {
	
	private final Handler handler = new ItemDetailHandler(this);
	
	ViewPager viewPager;
	
	DetailPagerAdapter detailAdapter;
	
	/**
	 * Set to true in onDestroy before the adapter is released.
	 */
	boolean destroyed = false;

	private View detailView;
	
	static void showControls(ItemDetailAct act) {
		act.findViewById(R.id.detail_menu).setVisibility(View.VISIBLE);
		act.findViewById(R.id.zoom_control).setVisibility(View.VISIBLE);
	}
	
	static void hideControls(ItemDetailAct act) {
		act.findViewById(R.id.detail_menu).setVisibility(View.GONE);
		act.findViewById(R.id.zoom_control).setVisibility(View.GONE);
	}
	
	/**
	 * 截取当前详情页并保存，保存完成后进入图片编辑界面
	 */
	static void captureForDrawing(ItemDetailAct act) {
		// The pager's drawing cache holds the page currently on screen. It stays enabled until
		// onImageSaved frees it.
		View pager = act.viewPager;
		pager.setDrawingCacheEnabled(true);
		pager.setDrawingCacheBackgroundColor(act.getResources().getColor(R.color.bg_normal));
		pager.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_AUTO);
		pager.buildDrawingCache();
		Bitmap drawingCache = pager.getDrawingCache();
		new ImageSaver(act.getApplicationContext(), drawingCache,
				String.format("%d.jpg", Long.valueOf(System.currentTimeMillis()))).save(act);
	}
	
	static WebView getCurrentWebView(ItemDetailAct act) {
		// Asks the adapter for the web view of the page currently selected.
		return act.detailAdapter.getWebView(act.viewPager.getCurrentItem());
	}
	
	@Override
	protected final void setupContent(FrameLayout parentView) {
		parentView.addView(getLayoutInflater().inflate(R.layout.detail, null), fullScreenParams);
	}
	
	/**
	 * Copies id, category, type, summary and time into a StockDetail for the adapter, then marks
	 * the item on the current page as collected.
	 */
	public final void collectItem(NewsItem item) {
		StockDetail sd = new StockDetail();
		sd.id = item.id;
		sd.category = item.category;
		sd.type = item.type;
		sd.summary = item.summary;
		sd.time = item.time;
		detailAdapter.onItemCollected(sd);
		showUserGuide().collected = true;
		if (detailView != null)
			detailView.setVisibility(View.GONE);
	}
	
	/**
	 * 定位当前显示的详情项目实例
	 */
	final NewsItem showUserGuide() {
		// Returns the item on the current page. If its category is null, the category is filled in
		// from the "category_data" extra before returning.
		int current = viewPager.getCurrentItem();
		NewsItem myItem = detailAdapter.getNewsItem(current);
		//通过查看列表对应data字段得到分类
		if(myItem.category == null)
			myItem.category = this.getIntent().getStringExtra("category_data");
		return myItem;
	}
	
	@Override
	public final void onImageSaved(boolean b, Uri file) {
		viewPager.setDrawingCacheEnabled(false);
		viewPager.destroyDrawingCache();
		
		Intent intent = new Intent("com.wellato.android.yocai.graffiti.ACTION_DRAW_PICTURE");
		intent.setDataAndType(file, "image/*");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		NewsItem item = showUserGuide();
		intent.putExtra("pack_item", item);
		
		startActivity(intent);
	}
	
	@Override
	public final boolean dispatchTouchEvent(MotionEvent event) {
		// Every touch posts message 4369 before the event is dispatched as usual.
		handler.sendEmptyMessage(4369);
		return super.dispatchTouchEvent(event);
	}
	
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setTitleText(R.string.detail_info);
		setHeaderButtonVisible(false);
		setTitleBarVisible(false);
		hideHomeBar();
		
		// Items and the view pager are given to the adapter before setAdapter, and setCurrentItem
		// runs after it so the start index applies to the loaded pages.
		detailAdapter = new DetailPagerAdapter(this);
		
		@SuppressWarnings("unchecked")
		ArrayList<NewsItem> content = (ArrayList<NewsItem>) getIntent().getSerializableExtra("detail");
		detailAdapter.setItems(content);
		
		detailAdapter.setCallback(new ItemDetailCallback(this));
		
		viewPager = (ViewPager)findViewById(R.id.item_detailswitcher);
		detailAdapter.setViewPager(viewPager);
		viewPager.setAdapter(detailAdapter);
		// Unboxing the "index" extra throws NullPointerException if the extra is absent.
		int position = (Integer) getIntent().getSerializableExtra("index");
		viewPager.setCurrentItem(position);
		
		// The field initializer for webViewClient runs before onCreate, so a non-null client is
		// passed here.
		detailAdapter.setWebViewClient(webViewClient);
		
		//隐藏相似列表
		findViewById(R.id.detail_similar).setVisibility(View.GONE);
		
		//隐藏收藏
		findViewById(R.id.detail_button_collect).setVisibility(View.GONE);
		
		findViewById(R.id.detail_button_share).setOnClickListener(new ItemDetailShareListener(this));
		
		findViewById(R.id.detail_lable).setOnClickListener(new ItemDetailLabelListener(this));
		
		findViewById(R.id.detail_button_draw).setOnClickListener(new ItemDetailDrawListener(this));
		
		//缩放控件
		ZoomControls zoomControl = (ZoomControls) findViewById(R.id.zoom_control);
		zoomControl.setOnZoomInClickListener(new ItemDetailZoomInListener(this));
		zoomControl.setOnZoomOutClickListener(new ItemDetailZoomOutListener(this));
		// Restyles the first two ZoomButton children with a fixed width: the first gets the
		// zoom-out background and the second the zoom-in background. Other children are left
		// unchanged.
		int count = zoomControl.getChildCount();
		int width = Math.round(getResources().getDimension(R.dimen.zoom_buttom_size));
		LinearLayout.LayoutParams editButtonParams = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT, 0f);
		int buttonCount = 0;
		for(int i = 0; i < count; i++){
			View v = zoomControl.getChildAt(i);
			if(v instanceof ZoomButton){
				buttonCount++;
				if(buttonCount == 1){
					v.setBackgroundResource(R.drawable.btn_zoom_out);
					v.setLayoutParams(editButtonParams);
				}else if(buttonCount == 2){
					v.setBackgroundResource(R.drawable.btn_zoom_in);
					v.setLayoutParams(editButtonParams);
				}
			}
		}
	}
	
	@Override
	protected final void onDestroy() {
		destroyed = true;
		detailAdapter.release();
		super.onDestroy();
	}
	
	private final WebViewClient webViewClient = new ItemDetailWebViewClient(this);
	
}
