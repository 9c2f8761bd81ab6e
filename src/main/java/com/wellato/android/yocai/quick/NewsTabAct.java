/*
 * Shows a TabHost of news categories under the menu code given in the "menu" extra. onCreate sends
 * a request (what 5113, parameter "fcode") through dataManager, and handleMessage keeps the
 * returned MenuItem2 list. It adds one tab for each entry whose parentCode equals the menu code.
 * Each tab hosts an "item_news" activity that receives the entries whose parentCode is that tab's
 * code, so one flat list yields two levels. Errors are ignored.
 */
package com.wellato.android.yocai.quick;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.wellato.android.yocai.IntentFactory;
import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data2.MenuItem2;
import com.wellato.android.yocai.data2.ResponseData;
import com.wellato.android.yocai.network.MessageListener;
import com.wellato.android.yocai.network.RequestParams;
import com.wellato.android.yocai.ui.AbsHome;

import java.util.ArrayList;

public final class NewsTabAct extends AbsHome implements MessageListener {

    /**
     * Set on every onCreate and cleared in onDestroy when it still refers to this activity.
     */
    private static NewsTabAct instance = null;

    private String menuCode;

    private Intent detailIntent;

    private ArrayList newsList;

    /**
     * Scans newsList in order and returns a new list of the entries whose parentCode equals code.
     * The result is empty when none match, including when code is null.
     */
    private ArrayList filterByCategory(String code) {
        ArrayList list = new ArrayList();

        int i = 0;
        for (int size = newsList.size(); i < size; ++i) {
            if (((MenuItem2) newsList.get(i)).parentCode.equals(code)) {
                list.add((MenuItem2) newsList.get(i));
            }
        }

        return list;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {

            // Only a response with code "200" and non-null data builds tabs. Any other response,
            // or an empty list, leaves the screen without tabs.
            case 5113:
                ResponseData data = (ResponseData) message.obj;
                if (data != null && TextUtils.equals(data.code, "200")) {
                    if (data.data == null) {
                        break;
                    }

                    newsList = (ArrayList) data.data;
                    if (newsList.size() > 0) {
                        ArrayList list = filterByCategory(menuCode);
                        TabHost tabHost = (TabHost) findViewById(android.R.id.tabhost);
                        // Setup with the local activity manager is required because each tab's
                        // content is an Intent, which TabHost starts as an embedded activity.
                        tabHost.setup(getLocalActivityManager());

                        int i = 0;
                        for (int size = list.size(); i < size; ++i) {
                            // A new intent is made for each tab, so each tab spec keeps its own
                            // child list.
                            detailIntent = IntentFactory.create(this, "com.wellato.android.yocai.item_news");
                            detailIntent.putExtra("data", filterByCategory(((MenuItem2)list.get(i)).code));
                            String name = ((MenuItem2) list.get(i)).name;
                            // Each indicator is a freshly inflated view showing the category name.
                            // The same name serves as the tab tag.
                            View inflater = View.inflate(this, R.layout.quick_search_tab_indicator, null);
                            TextView textView = (TextView) inflater.findViewById(R.id.textview);
                            textView.setText(name);
                            textView.setBackgroundResource(R.drawable.bg_tab_indicator);
                            TabHost.TabSpec spec = tabHost.newTabSpec(name).setIndicator(inflater);
                            spec = spec.setContent(detailIntent);
                            tabHost.addTab(spec);
                        }

                        tabHost.setCurrentTab(0);

                        return;
                    }

                    return;
                }

        }
    }

    @Override
    protected final void setupContent(FrameLayout content) {
        LayoutInflater layoutInflater = getLayoutInflater();
        content.addView(layoutInflater.inflate(R.layout.page_quick_search_tab, null), fullScreenParams);
    }

    @Override
    public final void handleError(Message message) {
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;

        setTitleBarVisible(false);

        setBottomBarVisible(false);

        Intent intent = getIntent();
        // If the extra is missing, menuCode is null and the request is still sent.
        // filterByCategory then matches nothing.
        menuCode = intent.getStringExtra("menu");
        Message message = Message.obtain(null, 5113, null);
        RequestParams.put("fcode", menuCode, message);
        dataManager.send(message);
    }

    @Override
    public void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
