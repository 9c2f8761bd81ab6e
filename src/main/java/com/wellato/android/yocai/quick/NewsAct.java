/*
 * Builds a vertical stack of NewsView sections inside a ScrollView, one for each MenuItem2 in the
 * "data" extra. Each section's view id is its item's hashCode, and the same number keys newsById,
 * so requestNews can map an id back to its item and onNewsDataLoaded can map it back to its view.
 * Only the first section fetches its data at once. openNewsDetail either opens the detail screen
 * for a list of news or falls back to a search request for the menu.
 */
package com.wellato.android.yocai.quick;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.wellato.android.yocai.IntentFactory;
import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data2.MenuItem2;
import com.wellato.android.yocai.network.RequestParams;
import com.wellato.android.yocai.quick.contorl.NewsClickListener;
import com.wellato.android.yocai.quick.contorl.NewsController;
import com.wellato.android.yocai.quick.ui.NewsItemClickListener;
import com.wellato.android.yocai.quick.ui.NewsRequestListener;
import com.wellato.android.yocai.quick.ui.NewsView;
import com.wellato.android.yocai.ui.AbsHome;

import java.util.ArrayList;
import java.util.HashMap;

public final class NewsAct extends AbsHome {

    private NewsController newsController;

    /**
     * Maps a section's view id, the item hashCode boxed as an Integer, to its MenuItem2.
     * showUserGuide fills it and requestNews reads it.
     */
    private HashMap newsById = new HashMap();

    private ArrayList newsList;

    private FrameLayout.LayoutParams layoutParams;

    private ScrollView scrollView;

    private NewsRequestListener newsRequestListener = new NewsRequester(this);

    private NewsClickListener newsClickListener = new NewsClickHandler(this);

    private NewsItemClickListener newsItemClickListener = new NewsItemClickHandler(this);

    /**
     * Needs scrollView from setupContent and newsList from onCreate. A null or empty list returns
     * before any view is built.
     */
    private void showUserGuide() {
        if (newsList == null || newsList.isEmpty()) {
            return;
        }

        Context context = getApplicationContext();
        NewsRequestListener newsRequestListener = this.newsRequestListener;
        NewsItemClickListener itemClickListener = this.newsItemClickListener;

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        int i = 0;
        // mode starts at 1 and drops to 0 from the second item on, so only the first section is
        // built expanded and calls loadData; three items give modes 1, 0, 0.
        int mode = 1;
        for (MenuItem2 item : (ArrayList<MenuItem2>) newsList) {
            if (i != 0) {
                mode = 0;
            }

            // The hash code is both the view id and the map key, so two items with equal hash
            // codes would share an id, and the later one would replace the earlier in newsById.
            int newsItemId = item.hashCode();
            NewsView newsItem = new NewsView(context, mode, item);
            newsItem.setId(newsItemId);
            newsItem.setOnNewsRequestListener(newsRequestListener);
            newsItem.setOnNewsItemClickListener(itemClickListener);
            linearLayout.addView(newsItem);
            newsById.put(newsItemId, item);
            if (mode == 1) {
                newsItem.loadData();
            }

            ++i;
        }

        scrollView.addView(linearLayout);
    }

    /**
     * Looks up the item by the id registered in showUserGuide and passes both to the controller.
     * An id that was never registered passes a null item.
     */
    protected final void requestNews(int id) {
        MenuItem2 item = (MenuItem2) newsById.get(id);
        this.newsController.loadNews(item, id);
    }

    @Override
    protected final void setupContent(FrameLayout content) {
        scrollView = new ScrollView(this);
        content.addView(scrollView, fullScreenParams);
    }

    /**
     * With a non-null list, opens the detail screen at index. With a null list, it builds a search
     * message (what 5003) with fixed parameters and opens the quick-search screen titled with the
     * menu name, so menu must be non-null on that path.
     */
    public final void openNewsDetail(ArrayList news, int index, MenuItem2 menu) {
        if (news != null) {
            Intent detail = IntentFactory.create(this, "com.wellato.android.yocai.detail");
            detail.putExtra("detail", news);
            detail.putExtra("index", index);
            startActivity(detail);
            return;
        }

        Message message = Message.obtain(null, 5003);
        RequestParams.put("sid", "ssz00001", message);
        RequestParams.put("type", "xw", message);
        RequestParams.put("query_type", "xw", message);
        RequestParams.put("is_old", "7", message);

        Intent intent = IntentFactory.create(this, "com.wellato.android.yocai.quick_search");
        intent.putExtra("request", message);
        intent.putExtra("title", menu.name);
        startActivity(intent);
    }

    /**
     * The "hashCode" parameter must equal a view id set in showUserGuide. If no view under the
     * scroll view has that id, the result is dropped.
     */
    public final void onNewsDataLoaded(boolean hasData, Message message, Object data) {
        int id = RequestParams.getInt("hashCode", message);
        NewsView newsView = (NewsView) scrollView.findViewById(id);
        if (newsView != null) {
            newsView.showItems(hasData, (ArrayList) data);
        }

    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHeaderTitle(R.string.about_us);
        setTitleBarVisible(false);
        setBottomBarVisible(false);
        Intent intent = getIntent();
        // newsList is null if the extra is missing, and showUserGuide then adds nothing.
        newsList = (ArrayList) intent.getSerializableExtra("data");
        NewsClickListener clickListener = newsClickListener;
        // The controller and its click listener are set before showUserGuide, so they are ready
        // when the first section calls loadData.
        newsController = new NewsController(this);
        newsController.setNewsClickListener(clickListener);
        layoutParams = new FrameLayout.LayoutParams(-1, -2);
        showUserGuide();
    }

    @Override
    protected final void onDestroy() {
        // The list is cleared and the field nulled before the superclass teardown runs.
        if (newsList != null) {
            newsList.clear();
            newsList = null;
        }

        super.onDestroy();
    }
}
