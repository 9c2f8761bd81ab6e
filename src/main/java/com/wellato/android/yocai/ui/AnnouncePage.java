/*
 * Shows announcements as a paged list. loadPage sends a request tagged 5026 with the current page
 * and limit, and handleMessage appends each returned batch to the AnnounceAdapter. While more
 * pages may exist, handleMessage also adds a trailing next-page row. A click on an announcement
 * opens its link or a package search, while an item with isHome false advances the page, drops the
 * last row and loads again. onCreate must create the adapter before the first loadPage, because
 * the response handler writes into it.
 */
package com.wellato.android.yocai.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.wellato.android.yocai.IntentFactory;
import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data2.AnnounceItem;
import com.wellato.android.yocai.data2.ResponseData;
import com.wellato.android.yocai.network.RequestParams;
import com.wellato.android.yocai.network.RequestSender;

import java.util.ArrayList;

public final class AnnouncePage extends AbsListHome {

	/**
	 * Page number sent as the page parameter, starting at 1; only onAnnounceClick advances it.
	 */
	private int page = 1;
	/**
	 * Page size sent as the limit; a batch shorter than this marks the end of the list.
	 */
	private int pageLimit = Integer.valueOf("24");
	
	private int loadedCount = 0;
	private boolean noMorePages = false;
	private int pendingOffset = 0;
	
	AnnounceAdapter announceAdapter = null;
	
	private final AdapterView.OnItemClickListener itemClickListener2 = new JListClickListener(this);
	
	final void loadPage(){
    	findViewById(R.id.item_loading_refresh).setVisibility(View.GONE);
        // Once a short or empty batch has set noMorePages, this only hides the refresh row and
        // sends nothing.
        if(!noMorePages){
            findViewById(R.id.item_loading_progress).setVisibility(View.VISIBLE);
            final RequestSender dm = getDataManager();
            final int offset = pendingOffset;
            final int pageNum = page;
            final int pageLimt = pageLimit;
            // The what value 5026 ties this request to the matching cases in handleMessage and
            // handleError.
            final Message message = Message.obtain(null, 5026);
            RequestParams.put("page", pageNum, message);
            RequestParams.put("limit", String.valueOf(pageLimt), message);
            RequestParams.prepare(message);
            dm.send(message);
        }
    }
	
	@Override
	protected final void setupContent(final FrameLayout vgroup){
		vgroup.addView(getLayoutInflater().inflate(R.layout.page_yowa_announce, null), fullScreenParams);
	}
	
    @Override
    public final void handleMessage(final Message message) {
        switch (message.what) {
            case 5026:
                final ResponseData response = (ResponseData) message.obj;
                // Only a response with code 200 and non-null data counts as success; anything
                // else, including a null response, shows the refresh row.
                if (response != null && TextUtils.equals(response.code, "200") && response.data != null) {
                    final ArrayList<AnnounceItem> list = (ArrayList<AnnounceItem>) response.data;
                    if (!list.isEmpty()) {
                        // With a limit of 24, a batch of 24 keeps paging open and gets a next-page
                        // row, while a batch of 10 sets noMorePages and adds no row.
                        if (list.size() < pageLimit) {
                            noMorePages = true;
                        }
                        final AnnounceAdapter announceAdapter = this.announceAdapter;
                        announceAdapter.addItems(list);
                        if (!noMorePages) {
                            // Synthetic last row: its isHome false sends its click in
                            // onAnnounceClick to loading the next page.
                            final AnnounceItem announceItem = new AnnounceItem();
                            announceItem.title = getString(R.string.btn_txt_next_page);
                            announceItem.isHome = false;
                            announceItem.type = "4";
                            announceAdapter.insertItem(announceAdapter.getCount(), announceItem);
                        }
                        findViewById(android.R.id.empty).setVisibility(View.GONE);
                    } else {
                        noMorePages = true;
                        // The empty view appears only when nothing has been loaded; an empty later
                        // page keeps the earlier rows.
                        if (this.announceAdapter.getCount() == 0) {
                            findViewById(android.R.id.empty).setVisibility(View.VISIBLE);
                        }
                    }
                    findViewById(R.id.item_loading_refresh).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.item_loading_refresh).setVisibility(View.VISIBLE);
                }
                findViewById(R.id.item_loading_progress).setVisibility(View.GONE);
                break;
            default:
                super.handleMessage(message);
                break;
        }
    }
	
	protected final void onAnnounceClick(final AnnounceItem announceItem) {
        if (announceItem.isHome) {
            // The type must parse as an integer here or parseInt throws; types other than 1 and 3
            // are ignored.
            if (Integer.parseInt(announceItem.type) == 1 && !TextUtils.isEmpty(announceItem.url)) { // 网页链接
                final Intent intent = new Intent("android.intent.action.VIEW");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                String url;
                if (!(url = announceItem.url).startsWith("http://") && !url.startsWith("https://")) {
                    url = "http://" + announceItem.url;
                }
                intent.setData(Uri.parse(url));
                startActivity(intent);
            } else if (Integer.parseInt(announceItem.type) == 3 && announceItem.packages != null && !announceItem.packages.isEmpty()) {
                final Intent intent = IntentFactory.create(getApplicationContext(), "com.wellato.android.yocai.search_pkg");
                final Bundle bundle = new Bundle();
                bundle.putBoolean("IS_FROM_ANNOUNCE", true);
                bundle.putSerializable("PACKAGES", announceItem.packages);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        } else {
            // Removing the last row assumes it is the next-page row added in handleMessage; page
            // is advanced before loadPage reads it.
            page++;
            announceAdapter.removeItem(announceAdapter.getCount() - 1);
            loadPage();
        }
    }
	
    @Override
    public final void handleError(final Message message) {
        switch (message.what) {
            // A failed request hides the spinner and shows the refresh row, leaving the page
            // number and the loaded rows as they were.
            case 5026:
                findViewById(R.id.item_loading_progress).setVisibility(View.GONE);
                findViewById(R.id.item_loading_refresh).setVisibility(View.VISIBLE);
                break;
            default:
                super.handleError(message);
                break;
        }
    }
	
    @Override
    protected final void onCreate(final Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setTitleText(R.string.home_package_yowa_announce);
    	// Back on this page opens HomePage only if the intent carried is_home 1.
    	setBackExitEnabled(false);
    	announceAdapter = new AnnounceAdapter(getApplicationContext());
    	final ListView lv = getListView();
    	lv.setAdapter(announceAdapter);
    	// Replaces the ListItemClickHandler that AbsListHome.onCreate installed.
    	lv.setOnItemClickListener(itemClickListener2);
    	findViewById(R.id.item_loading_refresh).setOnClickListener(new JRefreshClickListener(this));
    	// First request, for page 1; the adapter set above must exist before its response arrives.
    	loadPage();
    }

    @Override
    protected final void onDestroy() {
        // Releases the adapter before the base teardown releases the data manager.
        if(announceAdapter != null){
        	announceAdapter.release();
        	announceAdapter = null;
        }
        super.onDestroy();
    }
}
