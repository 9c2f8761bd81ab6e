/*
 * Builds a three-tab screen in a TabHost. Each tab embeds a separate activity started from an
 * intent through the local activity manager. The first tab embeds the metal list screen. The other
 * two embed quick-search screens, and each is given a ready-made request Message with code 5003
 * under the "request" key. The two requests differ only in their "sid" and "type" values. The
 * static instance field remembers the most recently created tab screen, and onDestroy clears it.
 */
package com.wellato.android.yocai.cj;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.wellato.android.yocai.IntentFactory;
import com.wellato.android.yocai.R;
import com.wellato.android.yocai.network.RequestParams;
import com.wellato.android.yocai.ui.AbsHome;

/**
 * 品种列表Tab
 */
public final class MetalTabAct extends AbsHome {

    @Override
    protected final void setupContent(FrameLayout layout) {
        layout.addView(this.getLayoutInflater().inflate(R.layout.page_quick_search_tab, null), fullScreenParams);
    }

    /** 创建Tab的指示器视图 */
    private View createTabIndicator(String text, int bgResId, int txtBgResId) {
        // bgResId styles the whole indicator and txtBgResId styles its label, so each tab passes a
        // matching left, center or right pair.
        View layout = View.inflate(this, R.layout.quick_search_tab_indicator, null);
        layout.setBackgroundResource(bgResId);
        TextView tv = (TextView) layout.findViewById(R.id.textview);
        tv.setText(text);
        tv.setBackgroundResource(txtBgResId);
        return layout;
    }

    /**
     * Written in onCreate and cleared in onDestroy only by the instance it still refers to.
     */
    private static MetalTabAct instance = null;
    
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The field is static, so writing through this still sets the one shared field. It holds
        // the most recently created instance until that instance is destroyed.
        this.instance = this;

        this.initTitleBar();
        this.setBackExitEnabled(false);

        // 贵金属 intent
        Intent metalIntent = IntentFactory.create(this, "com.wellato.android.yocai.metal_list");
        // Message is Parcelable, so the whole request, with its parameters, can travel as an
        // intent extra to the quick-search screen.
        Message searchMessage = Message.obtain(null, 5003);
        RequestParams.put("sid", "syc02005", searchMessage);
        RequestParams.put("type", "xw", searchMessage);
        RequestParams.put("query_type", "else", searchMessage);
        RequestParams.put("is_old", "7", searchMessage);
        Intent quickSearchIntent = IntentFactory.create(this, "com.wellato.android.yocai.quick_search");
        quickSearchIntent.putExtra("request", searchMessage);
        // Passed to the embedded quick-search screen, which is hosted without its own title.
        quickSearchIntent.putExtra("show_title", false);

        Message searchMessage2 = Message.obtain(null, 5003);
        RequestParams.put("sid", "scj00081", searchMessage2);
        RequestParams.put("type", "tz", searchMessage2);
        RequestParams.put("query_type", "else", searchMessage2);
        RequestParams.put("is_old", "7", searchMessage2);
        Intent quickSearchIntent2 = IntentFactory.create(this, "com.wellato.android.yocai.quick_search");
        quickSearchIntent2.putExtra("request", searchMessage2);
        quickSearchIntent2.putExtra("show_title", false);

        // Tab List
        TabHost tabHost = (TabHost) findViewById(android.R.id.tabhost);
        // Tabs whose content is an intent need the TabHost set up with a LocalActivityManager.
        // Otherwise addTab cannot start their activities.
        tabHost.setup(this.getLocalActivityManager());
        // Tab tags only identify tabs. This first tag, "quick_search", hosts the metal list
        // intent, not a search.
        tabHost.addTab(tabHost
                .newTabSpec("quick_search")
                .setIndicator(
                        this.createTabIndicator(this.getResources().getString(R.string.home_package_metal),
                                R.drawable.bg_tab_indicator_left, R.drawable.bg_tab_indicator_tv_left))
                .setContent(metalIntent));
        tabHost.addTab(tabHost
                .newTabSpec("search_pkg")
                .setIndicator(
                        this.createTabIndicator(this.getResources().getString(R.string.exchange_zixun),
                                R.drawable.bg_tab_indicator_center, R.drawable.bg_tab_indicator_tv_center))
                .setContent(quickSearchIntent));
        tabHost.addTab(tabHost
                .newTabSpec("get_item")
                .setIndicator(
                        this.createTabIndicator(this.getResources().getString(R.string.exchange_tiezi),
                                R.drawable.bg_tab_indicator_right, R.drawable.bg_tab_indicator_tv_right))
                .setContent(quickSearchIntent2));
        tabHost.setCurrentTab(0);
    }

    @Override
    protected void onDestroy() {
        // If an older screen is destroyed after a newer one is created, this check keeps it from
        // clearing the newer one's reference.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
