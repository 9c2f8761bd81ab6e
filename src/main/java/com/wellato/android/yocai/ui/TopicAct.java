/*
 * Shows a list of menu items, either topics or an index list, chosen by the int TYPE extra. A
 * value of 0 requests topics with code 5113, and 2 requests the index list with code 5102 using
 * the key extra; any other value sends nothing on creation. handleMessage shows the items in a
 * BlockAdapter and keeps the last item's sortOrder as a cursor. loadPage, registered as the
 * adapter's page listener, sends the next request using that cursor. Topic replies file entries of
 * type "3" into childItemsByKey under their parentCode, and tapping a topic passes those children
 * on to the next screen.
 */
package com.wellato.android.yocai.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.wellato.android.yocai.IntentFactory;
import com.wellato.android.yocai.R;
import com.wellato.android.yocai.cj.FinanceIndexTabAct;
import com.wellato.android.yocai.data2.MenuItem2;
import com.wellato.android.yocai.data2.ResponseData;
import com.wellato.android.yocai.network.RequestParams;
import com.wellato.android.yocai.ui.listener.PageListener;
import com.wellato.android.yocai.util.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 题材
 */
public final class TopicAct extends AbsListHome implements OnClickListener, PageListener {
    private TextView titleView;
    private ArrayList items;
    private BlockAdapter adapter;
    /**
     * sortOrder starts at 0. After each non-empty reply it is replaced by the sortOrder of the
     * last item received, and it is then sent as the sorder parameter of the next request.
     */
    private Integer sortOrder = 0;
    private ResponseData response;
    /**
     * Maps a parent code to the list of type "3" items under it. Nothing here clears it between
     * replies, so children from every page accumulate, and an item returned twice is added twice.
     */
    private HashMap childItemsByKey = new HashMap();
    private String key;
    /**
     * 0 means topics and 2 the index list; loadPage treats any value other than 0 as the index
     * list.
     */
    private int type = 0;

    /**
     * The parameter shadows the field of the same name; both callers pass the field.
     */
    private void requestCjTopics(Integer sortOrder) {
        Message requestMessage = Message.obtain(null, 5113, null);
        RequestParams.put("fcode", "cjtopic", requestMessage);
        RequestParams.put("sorder", sortOrder.intValue(), requestMessage);
        getDataManager().send(requestMessage);
    }

    private void showItems(ArrayList items) {
        // The adapter is created and given this as its page listener only on the first call; after
        // that, setItems replaces its contents.
        if (adapter == null) {
            adapter = new BlockAdapter();
            getListView().setAdapter(adapter);
            adapter.setPageListener(this);
        }
        adapter.setItems(items);
        // A null or empty list leaves the progress bar visible instead of hiding it.
        if (items == null || items.isEmpty()) {
            findViewById(R.id.act_list_progressbar).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.act_list_progressbar).setVisibility(View.GONE);
        }
    }

    /**
     * Requests the index list (5102) for the key extra, starting after the current sortOrder
     * cursor.
     */
    private void showUserGuide() {
        Message requestMessage = Message.obtain(null, 5102, null);
        RequestParams.put("fcode", "index", requestMessage);
        RequestParams.put("key", key, requestMessage);
        RequestParams.put("sorder", sortOrder.intValue(), requestMessage);
        getDataManager().send(requestMessage);
    }

    /** 重载网络请求方法 */
    @Override
    public final void loadPage(int requestNum) {
        // The requested page number is ignored: the request sent depends only on type, and the
        // position comes from sortOrder.
        if (type == 0) {
            requestCjTopics(sortOrder);
        } else {
            showUserGuide();
        }

    }

    /** 处理回调消息 */
    @Override
    public final void handleMessage(Message msg) {

        switch (msg.what) {
            case 5102:
                response = (ResponseData) msg.obj;
                if (null != response && TextUtils.equals(response.code, "200") && response.data != null) {
                    ArrayList itemList = (ArrayList) response.data;
                    if (itemList.size() > 0) {
                        showItems(itemList);
                        // Example: if the last item of a reply has sortOrder 40, the next loadPage
                        // sends sorder 40.
                        sortOrder =
                            ((MenuItem2) itemList.get(itemList.size() -
                                1)).sortOrder;
                    } else {
                        findViewById(R.id.act_list_progressbar).setVisibility(View.GONE);
                        ToastUtil.show(R.string.data_null);
                    }
                } else {
                    findViewById(R.id.act_list_progressbar).setVisibility(View.GONE);
                    ToastUtil.show(R.string.data_null);
                }
                break;
            // 5113 and 5112 replies share one path.
            case 5113: // 获取cj题材
            case 5112:
                response = (ResponseData) msg.obj;
                if (null != response && TextUtils.equals(response.code, "200") && response.data != null) {
                    ArrayList itemList = (ArrayList) response.data;
                    if (itemList.size() > 0) {
                        // items is rebuilt for each reply, so showItems receives only this reply's
                        // top-level entries.
                        items = new ArrayList();
                        // 类型为"3"的条目按上级归类，其余直接显示
                        for (Iterator i = itemList.iterator(); i.hasNext();) {
                            final MenuItem2 m1 = (MenuItem2) i.next();
                            if (TextUtils.equals(m1.type, "3")) {
                                ArrayList childItems =
                                    (ArrayList) childItemsByKey.get(m1.parentCode);
                                if (childItems == null) {
                                    childItems = new ArrayList();
                                    childItemsByKey.put(m1.parentCode, childItems);
                                }
                                childItems.add(m1);
                            } else {
                                items.add(m1);
                            }
                        }
                        // A reply made only of type "3" children shows the no-data toast, yet
                        // those children are still stored and the cursor still advances.
                        if (items.isEmpty()) {
                            findViewById(R.id.act_list_progressbar).setVisibility(View.GONE);
                            ToastUtil.show(R.string.data_null);
                        } else {
                            showItems(items);
                        }
                        sortOrder =
                            ((MenuItem2) itemList.get(itemList.size() -
                                1)).sortOrder;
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
                // Any other code is passed on to AbsListHome.
                super.handleMessage(msg);
                break;
        }
    }

    @Override
    public final void handleError(Message msg) {
        // Only the three request codes of this class are handled here; other failures go to the
        // superclass.
        switch (msg.what) {
            case 5102:
            case 5113:
            case 5112:
                ToastUtil.show(R.string.network_error);
                findViewById(R.id.act_list_progressbar).setVisibility(View.GONE);
                break;
            default:
                super.handleError(msg);
                break;
        }
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.act_list_add:
                // Opens a new screen with TYPE as the int 2, the value this class's onCreate maps
                // to the index list.
                Intent intent = IntentFactory.create(this, "com.wellato.android.yocai.topic");
                intent.putExtra("TYPE", 2);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected final void onListItemClick(ListView l, View v, int position) {
        // Taps are ignored until the adapter exists and has items.
        if (adapter == null || adapter.isEmpty()) return;
        if (type == 0) {
            MenuItem2 m1 = (MenuItem2) adapter.getItem(position);
            if (m1 != null) {
                Intent intent = IntentFactory.create(this, "com.wellato.android.yocai.topictab");
                intent.putExtra("key", m1);
                // Items of type "0" are sent without children. For any other type, the children
                // stored under the item's own code are attached, which is null if none arrived.
                if (!TextUtils.equals(m1.type, "0")) {
                    intent.putExtra("data", (Serializable) childItemsByKey.get(m1.code));
                }
                this.startActivity(intent);
            }
        } else {
            MenuItem2 m2 = (MenuItem2) adapter.getItem(position);
            // For any type other than 0, the tapped item opens FinanceIndexTabAct directly under
            // the menu extra.
            Intent intent = new Intent(this, FinanceIndexTabAct.class);
            intent.putExtra("menu", m2);
            startActivity(intent);
        }
    }

    @Override
    protected final void setupContent(FrameLayout container) {
        container.addView(getLayoutInflater().inflate(R.layout.act_list, null), fullScreenParams);
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleBar();
        setAutoLoad(false);
        type = getIntent().getIntExtra("TYPE", 0);
        key = getIntent().getStringExtra("key");
        titleView = (TextView) findViewById(R.id.act_list_title);
        if (type == 2) {
            titleView.setText(R.string.home_package_forecast);
            showUserGuide();
        } else if (type == 0) {
            titleView.setText(R.string.topic);
            requestCjTopics(sortOrder);
        }

    }

    @Override
    protected final void onDestroy() {
        // Clears and drops items and the adapter before super.onDestroy; childItemsByKey is not
        // cleared here.
        if (items != null) {
            items.clear();
            items = null;
        }
        adapter = null;
        super.onDestroy();
    }
}
