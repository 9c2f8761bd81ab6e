/*
 * Shows two tabs of NewsItem lists that share one list view, each tab with its own sid, paging
 * cursor and adapter. requestPage sends request 5003 with the current tab's sid and cursor and
 * tags the message with the tab index in arg1. handleMessage drops replies for a tab that is no
 * longer current; otherwise it advances that tab's cursor to the last item's urlNumber and appends
 * the items. onClick switches tabs by restoring the tab's cursor and sid, then reattaches its
 * adapter or requests its first page. Tapping a row opens a detail screen with the whole loaded
 * list and the tapped index.
 */
package com.wellato.android.yocai.cj;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellato.android.yocai.IntentFactory;
import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data2.NewsItem;
import com.wellato.android.yocai.data2.ResponseData;
import com.wellato.android.yocai.ui.AbsListHome;
import com.wellato.android.yocai.ui.listener.PageListener;
import com.wellato.android.yocai.util.ToastUtil;

import java.util.ArrayList;

public final class StockKlineAct extends AbsListHome implements View.OnClickListener,
        AdapterView.OnItemClickListener, PageListener {

    private LinearLayout toUserTab;
    private LinearLayout questionAskTab;
    private LinearLayout disclaimerLayout;
    private TextView toUserText;
    private TextView questionAskText;
    /**
     * Paging cursor sent as urlnumber; copied from the current tab's saved cursor on a switch and
     * advanced after each reply.
     */
    public String currentUrl;

    private String currentSid;
    /**
     * Tab 0 sends syc20001 and tab 1 sends syc20002 as sid.
     */
    private String toUserSid = "syc20001";
    private String questionAskSid = "syc20002";

    /**
     * Per-tab cursors, starting at "0" for the first page and kept across tab switches so each tab
     * resumes where it stopped.
     */
    public String toUserDate = "0";
    public String questionAskDate = "0";
    /**
     * 0 for the first tab, 1 for the second; compared with arg1 to match replies to the tab that
     * asked.
     */
    private int currentTab = 0;

    /**
     * Created on a tab's first non-empty reply and kept until onDestroy releases it.
     */
    protected KlineAdapter toUserAdapter;
    protected KlineAdapter questionAskAdapter;

    private void setTabSelected(boolean userSelect, boolean questionSelect) {
        toUserTab.setSelected(userSelect);
        questionAskTab.setSelected(questionSelect);
    }

    /**
     * The tab index goes into arg1 so the reply can be matched; the progress bar is shown for
     * every request, later pages included.
     */
    private void requestPage(int tab) {
        findViewById(R.id.act_list_progressbar).setVisibility(View.VISIBLE);

        Message message = Message.obtain(null, 5003);
        com.wellato.android.yocai.network.RequestParams.put("sid", currentSid, message);
        com.wellato.android.yocai.network.RequestParams.put("type", "kt", message);
        com.wellato.android.yocai.network.RequestParams.put("query_type", "else", message);
        com.wellato.android.yocai.network.RequestParams.put("is_old", "8", message);
        com.wellato.android.yocai.network.RequestParams.put("urlnumber", currentUrl, message);
        message.arg1 = tab;

        getDataManager().send(message);
    }


    /**
     * The adapter's page number is not sent: paging moves forward through currentUrl, which the
     * previous reply set to its last item's urlNumber.
     */
    @Override
    public final void loadPage(int page) {
        requestPage(currentTab);
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 5003:
                // A reply for the other tab, e.g. tab 0 data arriving after a switch to tab 1, is
                // discarded without moving that tab's cursor, so that tab asks for the same page
                // again on its next load.
                if (msg.arg1 == currentTab) {

                    com.wellato.android.yocai.data2.ResponseData response = (ResponseData) msg.obj;
                    if ((response != null) && (TextUtils.equals(response.code, "200")) && (response.data != null)) {
                        ArrayList list = (ArrayList) response.data;
                        if (((ArrayList) list).size() > 0) {

                            // The last item's urlNumber becomes both the tab's saved cursor and
                            // currentUrl; e.g. items ending with urlNumber N make the next request
                            // for that tab send urlnumber N.
                            if (currentTab == 0) {
                                toUserDate = ((NewsItem) ((ArrayList) list).get(((ArrayList) list).size() - 1)).urlNumber;

                                currentUrl = toUserDate;
                            } else {
                                questionAskDate = ((NewsItem) ((ArrayList) list).get(((ArrayList) list).size() - 1)).urlNumber;

                                currentUrl = questionAskDate;
                            }

                            findViewById(R.id.act_list_progressbar).setVisibility(8);

                            // A tab's first reply creates its adapter and attaches it with click
                            // and page listeners; every reply, the first included, is appended
                            // through addData.
                            if (currentTab == 0) {
                                if (toUserAdapter == null) {
                                    toUserAdapter = new KlineAdapter(this);
                                    getListView().setAdapter(toUserAdapter);
                                    getListView().setOnItemClickListener(this);
                                    toUserAdapter.setPageListener(this);
                                }
                                toUserAdapter.addData((ArrayList) list);
                            } else {
                                if (questionAskAdapter == null) {
                                    questionAskAdapter = new KlineAdapter(this);
                                    getListView().setAdapter(questionAskAdapter);
                                    getListView().setOnItemClickListener(this);
                                    questionAskAdapter.setPageListener(this);
                                }
                                questionAskAdapter.addData((ArrayList) list);
                            }
                        } else {
                            // An empty or failed reply shows the no-data toast and leaves the
                            // cursor and adapter unchanged.
                            ToastUtil.show(R.string.data_null);
                            findViewById(R.id.act_list_progressbar).setVisibility(View.GONE);
                        }
                    } else {
                        ToastUtil.show(R.string.data_null);
                        findViewById(R.id.act_list_progressbar).setVisibility(View.GONE);
                    }
                } else {
                    findViewById(R.id.act_list_progressbar).setVisibility(View.GONE);
                }
                break;
            default:
                super.handleMessage(msg);
        }
    }


    @Override
    protected final void setupContent(FrameLayout layout) {
        // The detail layout is inflated into the base frame with full-screen params; onCreate
        // hides its web view and zoom control so only the list shows.
        View view = getLayoutInflater().inflate(R.layout.act_stock_detail, null);
        layout.addView(view, fullScreenParams);
    }


    @Override
    public final void handleError(Message message) {
        // Only 5003 failures are handled here; other codes go to the base class.
        switch (message.what) {
            case 5003:
                ToastUtil.show(R.string.network_error);
                findViewById(R.id.act_list_progressbar).setVisibility(View.GONE);

                return;
        }
        super.handleError(message);
    }

    @Override
    public final void onClick(View view) {
        // A switch sets currentUrl and currentSid before any request, because requestPage reads
        // both; a tab that already has an adapter is reattached without a new request.
        switch (view.getId()) {
            case R.id.title_to_user:
                currentUrl = toUserDate;
                currentTab = 0;
                currentSid = toUserSid;
                if (toUserAdapter != null) {
                    getListView().setAdapter(toUserAdapter);
                } else {
                    requestPage(0);
                }
                setTabSelected(true, false);
                break;

            case R.id.title_question_ask:
                currentUrl = questionAskDate;
                currentSid = questionAskSid;
                currentTab = 1;
                if (questionAskAdapter != null) {
                    getListView().setAdapter(questionAskAdapter);
                } else {
                    requestPage(1);
                }

                setTabSelected(false, true);
                break;
        }
    }

    @Override
    protected final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setTitleBarVisible(false);

        toUserTab = ((LinearLayout) findViewById(R.id.title_to_user));
        toUserTab.setOnClickListener(this);

        questionAskTab = (LinearLayout) findViewById(R.id.title_question_ask);
        questionAskTab.setOnClickListener(this);

        disclaimerLayout = (LinearLayout) findViewById(R.id.title_disclaimer);
        disclaimerLayout.setVisibility(View.GONE);

        toUserText = ((TextView) findViewById(R.id.tv_to_user));
        toUserText.setText(getResources().getString(R.string.stock_kline_sec1));

        questionAskText = ((TextView) findViewById(R.id.tv_question_ask));
        questionAskText.setText(getResources().getString(R.string.stock_kline_sec2));

        // Starts on tab 0 with cursor "0", with the disclaimer, web view and zoom control hidden.
        toUserTab.setSelected(true);
        getListView().setVisibility(View.VISIBLE);
        findViewById(R.id.stock_detail_webView).setVisibility(View.GONE);
        findViewById(R.id.stock_zoom_control).setVisibility(View.GONE);

        currentUrl = toUserDate;
        currentSid = toUserSid;
        requestPage(0);
    }

    @Override
    protected final void onDestroy() {
        // Both adapters are released and cleared before the base class is destroyed.
        if (toUserAdapter != null) {
            toUserAdapter.release();
            toUserAdapter = null;
        }

        if (questionAskAdapter != null) {
            questionAskAdapter.release();
            questionAskAdapter = null;
        }

        super.onDestroy();
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {

        // item stays null when the current tab has no adapter or an empty one, and then the tap
        // does nothing.
        NewsItem item = null;
        if (currentTab == 0) {
            if ((toUserAdapter != null) && (!toUserAdapter.isEmpty())) {
                item = (NewsItem) toUserAdapter.getItem(position);
            }
        } else if ((questionAskAdapter != null) && (!questionAskAdapter.isEmpty())) {
            item = (NewsItem) questionAskAdapter.getItem(position);
        }
        if (item != null) {
            // The detail screen gets the current tab's full loaded data and the tapped position;
            // any exception while creating or starting the intent is caught and the tap is
            // dropped.
            try {
                Intent intent = IntentFactory.create(this, "com.wellato.android.yocai.detail");
                if (currentTab == 0) {
                    intent.putExtra("detail", toUserAdapter.getData());
                } else {
                    intent.putExtra("detail", questionAskAdapter.getData());
                }
                intent.putExtra("index", position);
                startActivity(intent);
            } catch (Exception e) {
            }
        }
    }
}
