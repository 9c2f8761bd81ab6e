/*
 * Lists the stocks matching a like-pattern condition received in the intent, paging 24 rows at a
 * time, and lets an entry be added to the home screen. onCreate reads the condition, title
 * comment, date and type. With no date it first sends 5101 to learn the latest update time, and
 * handleMessage then requests page 1. Later pages are asked for by the adapter through loadPage,
 * and each reply either creates the adapter or appends to it. addToHome sends request 2023 and
 * records the addition locally.
 */
package com.wellato.android.yocai.cj;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.wellato.android.yocai.R;
import com.wellato.android.yocai.home.model.HomeItem;
import com.wellato.android.yocai.data2.MenuItem2;
import com.wellato.android.yocai.data2.ResponseData;
import com.wellato.android.yocai.home.core.HomeManager;
import com.wellato.android.yocai.network.RequestSender;
import com.wellato.android.yocai.ui.AbsListHome;
import com.wellato.android.yocai.util.Constants;
import com.wellato.android.yocai.util.DataManager;
import com.wellato.android.yocai.util.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public final class StockChooseResultAct extends AbsListHome implements com.wellato.android.yocai.network.MessageListener, com.wellato.android.yocai.ui.listener.PageListener {

    /**
     * Picks the request form in requestPage: 0 sends 5160 with dtype and a sort that depends on
     * the condition, anything else sends 5175 sorted by code; nothing in this class assigns it.
     */
    private int mode = 0;
    /**
     * Query condition from the key extra, reused for every page.
     */
    private String key;
    /**
     * Sent as sdate; filled from the intent or, when that is empty, from the 5101 reply before the
     * first page is requested.
     */
    private String date;
    private StockResultAdapter adapter11;
    private int type;

    /**
     * Pages are numbered from 1 and hold at most 24 rows; caching is turned off so each page is
     * fetched anew, and prepare is called after every put and before send.
     */
    private void requestPage(String keyword, int page) {
        if (mode == 0) {
            Message msg = Message.obtain(null, 5160);
            com.wellato.android.yocai.network.RequestParams.put("like", keyword, msg);
            com.wellato.android.yocai.network.RequestParams.put("limit", "24", msg);
            com.wellato.android.yocai.network.RequestParams.put("page", page, msg);
            com.wellato.android.yocai.network.RequestParams.put("sdate", date, msg);
            com.wellato.android.yocai.network.RequestParams.put("dtype", type, msg);

            // Conditions naming s10097 or s10098 are sorted by wrange descending; all others by
            // code.
            if (keyword.contains("s10097") || keyword.contains("s10098")) {
                com.wellato.android.yocai.network.RequestParams.put("sorder", "order by wrange desc", msg);
            } else {
                com.wellato.android.yocai.network.RequestParams.put("sorder", "order by code", msg);
            }

            com.wellato.android.yocai.network.RequestParams.setCacheable(msg, false);
            com.wellato.android.yocai.network.RequestParams.prepare(msg);
            getDataManager().send(msg);
        } else {
            Message msg = Message.obtain(null, 5175);
            com.wellato.android.yocai.network.RequestParams.put("like", keyword, msg);
            com.wellato.android.yocai.network.RequestParams.put("limit", "24", msg);
            com.wellato.android.yocai.network.RequestParams.put("page", page, msg);
            com.wellato.android.yocai.network.RequestParams.put("sdate", date, msg);
            com.wellato.android.yocai.network.RequestParams.put("sorder", "order by code", msg);
            com.wellato.android.yocai.network.RequestParams.setCacheable(msg, false);
            com.wellato.android.yocai.network.RequestParams.prepare(msg);
            getDataManager().send(msg);
        }
    }


    @Override
    public final void loadPage(int page) {
        requestPage(key, page);
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 2023:
                ToastUtil.show(R.string.add_to_home_success2);
                break;

            // Both request forms share one handler: the first non-empty page creates the adapter,
            // wires paging and row clicks and shows it; later pages are appended to it.
            case 5160:
            case 5175:
                com.wellato.android.yocai.data2.ResponseData response = (com.wellato.android.yocai.data2.ResponseData) msg.obj;

                if ((response != null) && (TextUtils.equals(response.code, "200")) && (response.data != null)) {

                    ArrayList data = (ArrayList) response.data;
                    if (data.size() > 0) {
                        findViewById(R.id.act_item_list_progressbar)
                                .setVisibility(View.GONE);

                        if (adapter11 == null) {
                            adapter11 = new StockResultAdapter(this, data);
                            adapter11.setPageListener(this);
                            getListView().setOnItemClickListener(new ResultItemClickListener(this));
                            getListView().setAdapter(adapter11);
                        } else {
                            adapter11.addData(data);
                        }
                    } else {
                        // An empty page gives the no-result toast, also when a later page comes
                        // back empty after rows are already shown.
                        ToastUtil.show(R.string.stock_choose_result_null);
                        findViewById(R.id.act_item_list_progressbar).setVisibility(8);
                    }
                } else {
                    ToastUtil.show(R.string.stock_choose_result_null);
                    findViewById(R.id.act_item_list_progressbar).setVisibility(8);
                }

                break;

            // Reply to the 5101 request sent from onCreate when no date came in: the first entry's
            // updateTime becomes date and page 1 is requested; an empty or failed reply ends with
            // the no-result toast.
            case 5101:
                ResponseData respData = (ResponseData) msg.obj;
                if ((respData != null) && (TextUtils.equals(respData.code, "200")) && (respData.data != null) && !((ArrayList) respData.data).isEmpty()) {
                    ArrayList items = (ArrayList) respData.data;
                    MenuItem2 item = (MenuItem2) items.get(0);

                    date = item.updateTime;
                    requestPage(key, 1);
                } else {
                    ToastUtil.show(R.string.stock_choose_result_null);
                    findViewById(R.id.act_item_list_progressbar).setVisibility(8);
                }

                break;

            default:
                super.handleMessage(msg);
                break;
        }
    }

    @Override
    protected final void setupContent(FrameLayout layout) {
        setContentView(R.layout.act_homeadd_result);
    }

    /**
     * A code already on the home screen is refused; otherwise the new home entry uses code as both
     * id and code, and title as both title and name.
     */
    public final void addToHome(MenuItem2 item) {
        if (HomeManager.getInstance().contains(item.code)) {
            ToastUtil.show(R.string.add_to_home_failed2_already_exist);
        } else {
            HomeItem homeItem = new HomeItem();
            homeItem.id = item.code;
            homeItem.title = item.title;
            homeItem.name = item.title;
            homeItem.summary = item.summary;
            homeItem.code = item.code;

            // Request 2023 carries the entry with type 8; success and failure are reported later
            // through handleMessage and handleError.
            Message message = Message.obtain(null, 2023, homeItem);
            com.wellato.android.yocai.network.RequestParams.put("type", 8, message);
            getDataManager().send(message);

            // The addition is saved and synced under today's date, formatted with DATE_FORMATS[9]
            // in the China locale, right after sending and without waiting for the 2023 reply.
            String code = item.code;
            SimpleDateFormat format = new SimpleDateFormat(Constants.DATE_FORMATS[9], Locale.CHINA);
            String today = format.format(new Date(System.currentTimeMillis()));
            DataManager.saveAddRecord(today, code, getDataManager());
            DataManager.syncAddRecord(today, code, getDataManager());
        }
    }

    /**
     * 2023 failures get their own toast; list and date failures show the network error and hide
     * the progress bar; other codes go to the base class.
     */
    @Override
    public final void handleError(Message message) {
        switch (message.what) {
            case 2023:
                ToastUtil.show(R.string.add_to_home_failed2);
                return;
            case 5160:
            case 5175:
            case 5101:
                ToastUtil.show(R.string.network_error);
                findViewById(R.id.act_item_list_progressbar).setVisibility(View.GONE);
                return;
            default:
        }
        super.handleError(message);
    }

    @Override
    protected final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setTitleBarVisible(false);

        Intent intent = getIntent();
        String keyword = intent.getStringExtra("key");
        key = keyword;
        String comment = intent.getStringExtra("comment");
        date = intent.getStringExtra("date");
        type = getIntent().getIntExtra("TYPE", 0);

        // An empty or missing date, as when the list screen forwarded a null date, triggers a 5101
        // request with sorder 101 and type 0, whatever type was passed.
        if (TextUtils.isEmpty(date)) {
            ((TextView) findViewById(R.id.act_homeadd_title)).setText(getString(R.string.stock_choose_result));

            Message message = Message.obtain(null, 5101, null);
            com.wellato.android.yocai.network.RequestParams.put("fcode", "stock", message);
            com.wellato.android.yocai.network.RequestParams.put("sorder", 101, message);
            com.wellato.android.yocai.network.RequestParams.put("type", 0, message);
            RequestSender.getInstance(this).send(message);
        } else {
            // With a date, the title uses the comment when present and the multi-condition title
            // otherwise, and page 1 is requested at once.
            if (TextUtils.isEmpty(comment)) {
                ((TextView) findViewById(R.id.act_homeadd_title)).setText(getString(R.string.stock_mult_condition_choose_result));
            } else {
                ((TextView) findViewById(R.id.act_homeadd_title)).setText(comment + " " + getString(R.string.stock_choose_result));
            }

            requestPage(keyword, 1);
        }

        // The search control from the shared layout is hidden on this screen.
        findViewById(R.id.act_pack_search).setVisibility(View.GONE);
    }
}
