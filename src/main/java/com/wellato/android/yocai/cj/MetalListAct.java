/*
 * Shows a list of metal items in reverse of the order they arrive, with bar buttons that open add,
 * delete and report screens and row taps that open a content screen for one item. Each onResume
 * clears the adapter and calls showUserGuide, which sends request 2027 with type 11 through the
 * data manager. The reply comes back to handleMessage as 2027. There the reversed list becomes
 * metalList, a new AddListAdapter is built on that same list, and both are handed to the shared
 * HomeDataManager. A 2025 reply reports a delete, and onStop releases the manager that onResume
 * refreshes.
 */
package com.wellato.android.yocai.cj;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import com.wellato.android.yocai.IntentFactory;
import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data2.ContentType;
import com.wellato.android.yocai.data2.MenuItem2;
import com.wellato.android.yocai.data2.SearchType;
import com.wellato.android.yocai.home.model.HomeItem;
import com.wellato.android.yocai.home2.list.AddListAdapter;
import com.wellato.android.yocai.home2.list.HomeDataManager;
import com.wellato.android.yocai.network.RequestParams;
import com.wellato.android.yocai.ui.AbsListHome;
import com.wellato.android.yocai.util.ToastUtil;

import java.util.ArrayList;

/**
 * 贵金属列表
 */
public final class MetalListAct extends AbsListHome implements View.OnClickListener {

    /**
     * Used only after a successful delete, to post message 2298132 to MetalListHandler, which
     * wraps this activity.
     */
    private final Handler handler = new MetalListHandler(this);
    AddListAdapter adapter;
    /**
     * The same list object the adapter shows, so a row position in onListItemClick indexes the
     * same item here. It is replaced on each 2027 reply and cleared in onDestroy.
     */
    private ArrayList metalList;
    private ImageView addIcon;
    /**
     * Set at the end of onCreate and nulled in onDestroy. onResume and onStop call it in between,
     * and Android always calls onResume after onCreate.
     */
    HomeDataManager homeManager;

    @Override
    public final void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.item_bar_add:
                // The 11 sent as TYPE here and in the delete branch matches the "type" value that
                // showUserGuide requests.
                Intent intent = IntentFactory.create(this, "com.wellato.android.yocai.homeadd");
                intent.putExtra("search_type", SearchType.xw);
                intent.putExtra("TYPE", 11);
                startActivity(intent);
                break;
            case R.id.item_bar_del:
                intent = IntentFactory.create(this, "com.wellato.android.yocai.del_home");
                intent.putExtra("TYPE", 11);
                startActivity(intent);
                break;
            case R.id.act_list_synthetical:
                startActivity(new Intent(this, ReportContentAct.class));
                break;
        }
    }

    @Override
    protected final void setupContent(FrameLayout layout) {
        layout.addView(getLayoutInflater().inflate(R.layout.act_homemetal_list, null), fullScreenParams);
    }

    @Override
    protected final void onListItemClick(ListView listView, View view, int index) {
        // onResume nulls the adapter before each reload, so taps between a resume and the next
        // 2027 reply are ignored.
        if (adapter == null || adapter.isEmpty()) {
            return;
        }
        
        // 打开单个品种的详细页面
        HomeItem item = (HomeItem) metalList.get(index);

        MenuItem2 menuItem = new MenuItem2();
        menuItem.code = item.code;
        menuItem.name = item.name;
        // Reads fullCode from the intent stored on the HomeItem, so every listed item needs a
        // non-null intent.
        menuItem.fullCode = item.intent.getStringExtra("fullCode");
        menuItem.flag = "1";
        menuItem.type = "metal";

        Intent intent = IntentFactory.create(this, "com.wellato.android.yocai.cj_content");

        intent.putExtra("TYPE", ContentType.metal);
        intent.putExtra("data", menuItem);
        startActivity(intent);
    }

    @Override
    public final void handleError(final Message msg) {
        switch (msg.what) {

            case 2027:
                ToastUtil.show(R.string.data_metal_null);
                findViewById(R.id.act_list_progressbar).setVisibility(View.GONE);
                break;
            default:
                super.handleError(msg);
        }
    }

    @Override
    public final void handleMessage(final Message msg) {
        switch (msg.what) {

            // Inserting each element at index 0 reverses the reply: [A, B, C] becomes [A], then
            // [B, A], then [C, B, A]. A null or empty reply still installs an adapter with no rows
            // and hides the delete button.
            case 2027: {
                // 列表按倒序显示
                ArrayList temp = (ArrayList) msg.obj;
                ArrayList items = new ArrayList();
                if (temp != null && temp.size() > 0) {
                    for (int i = 0; i < temp.size(); i++) {
                        items.add(0, (HomeItem) temp.get(i));
                    }
                }
                metalList = items;
                items = metalList;

                findViewById(R.id.act_list_progressbar).setVisibility(View.GONE);
                // A fresh adapter is built for every reply and shared with homeManager, so the
                // manager works on the rows that are shown.
                AddListAdapter listAdapter = new AddListAdapter(this);
                listAdapter.setItems(items);
                getListView().setAdapter(listAdapter);
                registerForContextMenu(getListView());
                homeManager.setAdapter(listAdapter);
                homeManager.setItems(items);
                adapter = listAdapter;


                // The delete button is shown only when at least one item is listed.
                if (metalList != null && metalList.size() > 0) {
                    findViewById(R.id.item_bar_del).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.item_bar_del).setVisibility(View.GONE);
                }
                if (metalList == null || metalList.size() <= 0) {
                    findViewById(R.id.act_list_progressbar).setVisibility(View.GONE);
                }

                break;
            }
            case 2025: {
                // 2025 carries a delete result. On success the removed item is read back from the
                // message, dropped from homeManager, and a follow-up message is posted to the
                // handler. On failure only a toast is shown.
                boolean success = RequestParams.isSuccess(msg);
                if (success) {
                    ToastUtil.show(R.string.delete_success);
                    HomeItem item = RequestParams.getItem(msg);
                    homeManager.removeItem(item);
                    handler.sendEmptyMessage(2298132);
                } else {
                    ToastUtil.show(R.string.delete_failed);
                }
            }
            break;
            default:
                super.handleMessage(msg);
        }
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.act_list_synthetical).setOnClickListener(this);
        addIcon = (ImageView) findViewById(R.id.item_home_add_package_icon);
        addIcon.setImageResource(R.drawable.ic_home_add_stock_normal);
        findViewById(R.id.item_add_del_bar).setVisibility(View.VISIBLE);
        findViewById(R.id.item_bar_add).setOnClickListener(this);
        findViewById(R.id.item_bar_del).setOnClickListener(this);

        this.initTitleBar();
        homeManager = HomeDataManager.getInstance(getApplicationContext());
    }

    @Override
    protected final void onDestroy() {
        if (metalList != null) {
            metalList.clear();
            metalList = null;
        }
        if (adapter != null) {
            adapter.release();
            adapter = null;
        }
        homeManager = null;
        super.onDestroy();
    }

    @Override
    protected final void onResume() {
        super.onResume();
        // Cleared before the reload so row taps stay ignored until a new reply installs a new
        // adapter.
        adapter = null;
        showUserGuide();
        homeManager.refresh();
    }

    @Override
    protected final void onStop() {
        super.onStop();
        // Pairs with homeManager.refresh() in onResume.
        homeManager.release();
    }
    
    final void showUserGuide() {
    		// Builds the 2027 request whose reply and error both arrive in the 2027 cases of
    		// handleMessage and handleError.
    		final Message msg = Message.obtain(null, 2027, null);
    		RequestParams.put("type", 11, msg);
    		getDataManager().send(msg);
    }

}
