/*
 * Shows a paged list of stock blocks. onCreate hides act_list_layout and requests the first page
 * with sortOrder 0; each 5161 reply appends its items to one BlockAdapter and stores the last
 * item's order as the cursor that the next loadPage sends. Tapping a block opens the homeadd
 * screen for that item with SearchType.gp.
 */
package com.wellato.android.yocai.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.wellato.android.yocai.IntentFactory;
import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data2.ResponseData;
import com.wellato.android.yocai.data2.SearchType;
import com.wellato.android.yocai.data2.StockMenuItem;
import com.wellato.android.yocai.network.RequestParams;
import com.wellato.android.yocai.ui.listener.PageListener;
import com.wellato.android.yocai.util.ToastUtil;

import java.util.ArrayList;

public final class StockBlockAct extends AbsListHome implements PageListener {

    private BlockAdapter blockAdapter;
    private ArrayList items;
    /**
     * Paging cursor sent as "sorder"; starts at 0 for the first page and becomes the order of the
     * last block received.
     */
    private Integer sortOrder = 0;
    private ResponseData response;

    @Override
    protected final void setupContent(FrameLayout contentContainer) {
        // Inflates the shared list layout into the container at full-screen size.
        contentContainer.addView(getLayoutInflater().inflate(R.layout.act_list, null), fullScreenParams);
    }

    @Override
    public final void loadPage(int pageNumber) {
        requestBlockList(sortOrder);
    }

    private void requestBlockList(Integer order) {
        // The request carries no object; the server picks the page from the sorder parameter.
        Message requestMsg = Message.obtain(null, 5161, null);
        RequestParams.put("sorder", order.intValue(), requestMsg);
        getDataManager().send(requestMsg);
    }

    @Override
    protected final void onListItemClick(ListView l, View v, int pos) {
        // Guards against taps before any page has loaded.
        if (blockAdapter != null && !blockAdapter.isEmpty()) {
            StockMenuItem item = (StockMenuItem) blockAdapter.getItem(pos);
            Intent intent = IntentFactory.create(this, "com.wellato.android.yocai.homeadd");
            intent.putExtra("menu", item);
            intent.putExtra("search_type", SearchType.gp);
            startActivity(intent);
        }
    }

    @Override
    public final void handleError(Message errMsg) {
        switch (errMsg.what) {
            // These codes only show a network-error toast and hide the progress bar.
            case 5161:
            case 5102:
            case 5112:
            case 5113:
                ToastUtil.show(R.string.network_error);
                findViewById(R.id.act_list_progressbar).setVisibility(View.GONE);
                break;
            default:
                super.handleError(errMsg);
                break;
        }
    }

    @Override
    public final void handleMessage(Message msg) {
        final int what = msg.what;
        switch (what) {
            // A reply counts only when its code is the string "200" and it has data; anything else
            // hides the progress bar and shows the no-data toast.
            case 5161:
                response = (ResponseData) msg.obj;
                if (response != null && TextUtils.equals(response.code, "200") && response.data != null) {
                    ArrayList data = (ArrayList) response.data;
                    if (data.size() > 0) {
                        // Created and attached once, on the first non-empty page, with this
                        // activity as page listener so scrolling can call loadPage.
                        if (blockAdapter == null) {
                            blockAdapter = new BlockAdapter();
                            getListView().setAdapter(blockAdapter);
                            blockAdapter.setPageListener(this);
                        }
                        blockAdapter.addData(data);

                        if (data == null || data.isEmpty()) {
                            findViewById(R.id.act_list_progressbar).setVisibility(View.VISIBLE);
                        } else {
                            findViewById(R.id.act_list_progressbar).setVisibility(View.GONE);
                        }
                        // E.g. a page whose last block has order 40 makes the next request send
                        // sorder 40.
                        StockMenuItem item = (StockMenuItem) data.get(data.size() - 1);
                        sortOrder = item.order;
                    } else {
                        findViewById(R.id.act_list_progressbar).setVisibility(View.GONE);
                        ToastUtil.show(R.string.data_null);
                    }
                } else {
                    findViewById(R.id.act_list_progressbar).setVisibility(View.GONE);
                    ToastUtil.show(R.string.data_null);
                }
                break;
            default:
                super.handleMessage(msg);
                break;
        }
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleBar();
        setTitleBarVisible(false);
        // Hidden until content is shown; the first page request is sent right after.
        findViewById(R.id.act_list_layout).setVisibility(View.GONE);
        requestBlockList(sortOrder);
    }

    @Override
    protected final void onDestroy() {
        if (items != null) {
            items.clear();
            items = null;
        }
        blockAdapter = null;
        super.onDestroy();
    }
}
