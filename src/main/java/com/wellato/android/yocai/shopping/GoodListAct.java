/*
 * Lists goods page by page and lets the user re-sort them or switch to a category list. Every
 * request goes through loadGoods with message 5181, built from the shared orderBy, whereClause,
 * pageSize and viewMode fields; handleMessage reads the echoed type parameter to decide whether
 * the reply fills the goods adapter (type 1) or the category adapter (type 0). Sort and category
 * actions set adapter18 to null and page to 1 before loading, so the next reply builds a fresh
 * goods adapter instead of appending. Tapping a good opens GoodDetailAct with its code, and a user
 * listener is registered while a user is logged in.
 */
package com.wellato.android.yocai.shopping;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.wellato.android.user.UserInfo;
import com.wellato.android.user.UserListener;
import com.wellato.android.user.UserManager;
import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data2.GoodItem;
import com.wellato.android.yocai.data2.ResponseData;
import com.wellato.android.yocai.network.RequestParams;
import com.wellato.android.yocai.ui.AbsListHome;
import com.wellato.android.yocai.ui.listener.PageListener;
import com.wellato.android.yocai.util.ToastUtil;

import java.util.ArrayList;

public class GoodListAct extends AbsListHome implements View.OnClickListener,
        AdapterView.OnItemClickListener, PageListener {
    public String code = "0";

    public boolean pending = false;

    /**
     * Current page, counted from 1; loadPage updates it, and handleMessage appends a reply to an
     * existing goods adapter only when it is above 1.
     */
    public int page = 1;

    /**
     * Goods adapter for viewMode 1; nulled whenever the list must be rebuilt from page 1.
     */
    protected CartAdapter adapter18;
    /**
     * Category adapter for viewMode 0, created once and afterwards only given new items.
     */
    protected CartAdapter classAdapter;

    private ListView classList;

    private CheckedTextView priceSort;
    private CheckedTextView countSort;
    private CheckedTextView classSort;

    private LinearLayout classLayout;

    private UserListener userListener;

    /**
     * Root code used to build the fcode filter when the category list is first requested.
     */
    private String rootCode = "market";// 商品分类root

    /**
     * Last requested sort clause; loadGoods overwrites it, and the sort tabs compare against it to
     * choose the next direction.
     */
    private String orderBy = "order by score";// 排序方式

    /**
     * Each request asks for 30 goods.
     */
    private int pageSize = Integer.parseInt("30");

    /**
     * Category choices replace this with an fcode filter, and leaving category mode restores this
     * value.
     */
    private String whereClause = "menu_code like '%a%'";// 查询条件

    /**
     * 1 shows goods and 0 shows the category list; the value is also sent as the type parameter.
     */
    private int viewMode = 1; // 列表展示类型,默认为显示商品数据

    TextView availableScore;// 可用积分

    @Override
    public final void loadPage(final int page2) {
        page = page2;
        loadGoods(orderBy, page);
    }

    private void loadGoods(final String sortorder, final int currPage) {
        // orderBy is stored before sending, so later sort toggles see the order just requested
        // even if the reply fails.
        orderBy = sortorder;

        final Message msg = Message.obtain(null, 5181);
        RequestParams.put("page", currPage, msg);
        RequestParams.put("limit", pageSize, msg);
        RequestParams.put("like", whereClause, msg);
        RequestParams.put("sorder", sortorder, msg);
        // viewMode travels with the request and is read back as type in handleMessage, which is
        // how each reply finds its adapter.
        RequestParams.put("type", viewMode, msg);
        RequestParams.setCacheable(msg, false);
        RequestParams.prepare(msg);
        getDataManager().send(msg);
    }

    private void setSortChecked(final boolean sortClass,
            final boolean sortPrice, final boolean sortCount) {
        classSort.setChecked(sortClass);
        priceSort.setChecked(sortPrice);
        countSort.setChecked(sortCount);

    }

    @Override
    public final void handleMessage(final Message msg) {
        switch (msg.what) {
        case 5181:
            final ResponseData respData = (ResponseData) msg.obj;

            // On an unusable reply the goods adapter, if any, is told of the error and the
            // progress bar is hidden; the category list is left unchanged.
            if (respData == null || !TextUtils.equals(respData.code, "200")
                    || respData.data == null) {
                if (adapter18 != null) {
                    adapter18.onLoadError();
                }

                findViewById(R.id.act_item_list_progressbar).setVisibility(8);
                return;
            }

            final ArrayList<GoodItem> datas = (ArrayList<GoodItem>) respData.data;

            // After the toast an empty list still reaches the adapter code, so an empty first page
            // yields an empty goods adapter.
            if (datas.size() <= 0) {
                ToastUtil.show(R.string.data_null);
            }

            final int type = RequestParams.getInt("type", msg);

            // A page-1 reply is dropped when an adapter already exists, which is why sort and
            // category actions null adapter18 first; later pages append, e.g. page 2 adds its
            // items below the 30 already shown.
            if (type == 1) {
                if (adapter18 == null) {
                    adapter18 = new CartAdapter(this, type);
                    adapter18.setPageListener(this);
                    getListView().setAdapter(adapter18);
                    adapter18.addData(datas);
                } else {
                    if (page > 1) {
                        adapter18.addData(datas);
                    }
                }
                // The default score order marks the price tab as checked.
                if (orderBy == "order by score") {
                    setSortChecked(false, true, false);
                }

                findViewById(R.id.act_item_list_progressbar).setVisibility(8);
                getListView().setVisibility(View.VISIBLE);
            } else {

                // The category adapter and its click listener are set up once; later category
                // replies only replace its items.
                if (classAdapter == null) {
                    classAdapter = new CartAdapter(this, type);
                    classList.setOnItemClickListener(this);
                    classList.setAdapter(classAdapter);

                }
                classAdapter.setItems(datas);
                classLayout.setVisibility(View.VISIBLE);
                findViewById(R.id.act_item_list_progressbar).setVisibility(8);
            }
            break;
        default:
            super.handleMessage(msg);
            break;
        }
    }

    @Override
    public final void handleError(final Message msg) {
        switch (msg.what) {
        case 5181:
            // Same cleanup as an unusable reply, plus the network-error toast.
            if (adapter18 != null) {
                adapter18.onLoadError();
            }

            ToastUtil.show(R.string.network_error);
            findViewById(R.id.act_item_list_progressbar).setVisibility(8);
            break;
        default:
            super.handleError(msg);
            break;
        }
    }

    @Override
    protected final void setupContent(final FrameLayout frame) {
        frame.addView(getLayoutInflater().inflate(R.layout.act_goods_list,
                null), fullScreenParams);

    }

    @Override
    protected final boolean shouldShowUserGuide() {
        // True only when IS_SEARCH is set and neither IS_MORE nor IS_SIMPLE is; missing extras
        // count as false.
        return !getIntent().getBooleanExtra("IS_MORE", false)
                && !getIntent().getBooleanExtra("IS_SIMPLE", false)
                && getIntent().getBooleanExtra("IS_SEARCH", false);
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.btn_go_order:// 我的订单
            {

                final Intent intent = new Intent(this, OrderListAct.class);
                startActivity(intent);
                break;
            }
            case R.id.btn_go_cart:// 购物车
            {
                final Intent intent = new Intent(this, ShopCartAct.class);
                startActivity(intent);
                break;
            }

            case R.id.tv_sort_by_class:// 分类别
            {
                // Toggles category mode. Entering it fetches the root categories once
                // (fcode='market' sorted by code, which also becomes orderBy) or shows the cached
                // list; leaving it restores the goods filter and re-checks whichever sort tab
                // matches orderBy, without reloading.
                if (viewMode == 1) {
                    viewMode = 0;
                    setSortChecked(true, false, false);
                    if (classAdapter == null) {
                        findViewById(R.id.act_item_list_progressbar)
                                .setVisibility(View.VISIBLE);
                        whereClause = "fcode='" + rootCode
                                + "'";
                        loadGoods("order by code", 1);
                    } else {
                        classLayout.setVisibility(0);
                    }
                } else {
                    classLayout.setVisibility(8);
                    viewMode = 1;
                    whereClause = "menu_code like '%a%'";
                    if (orderBy == "order by pcount desc" || orderBy == "order by pcount") {
                        setSortChecked(false, false, true);
                    } else {
                        setSortChecked(false, true, false);
                    }
                }
                break;
            }
            case R.id.tv_sort_by_price:// 按价格
            {
                // Price tab: starts over at page 1 with a fresh adapter and flips direction; from
                // "order by score" it requests "order by score desc" with a down arrow, and any
                // other orderBy goes back to ascending with an up arrow.
                adapter18 = null;
                page = 1;
                if (viewMode == 0) {
                    whereClause = "menu_code like '%a%'";
                }
                viewMode = 1;
                classLayout.setVisibility(8);
                setSortChecked(false, true, false);
                if (orderBy == "order by score") {
                    priceSort.setCheckMarkDrawable(R.drawable.ic_arrow_down);
                    loadGoods("order by score desc", 1);
                } else {
                    priceSort.setCheckMarkDrawable(R.drawable.ic_arrow_up);
                    loadGoods("order by score", 1);
                }

                // The list stays hidden while the new first page loads; handleMessage makes it
                // visible again.
                getListView().setVisibility(View.INVISIBLE);
                findViewById(R.id.act_item_list_progressbar).setVisibility(
                        View.VISIBLE);
                break;
            }
            case R.id.tv_sort_by_count:// 按热度
            {
                adapter18 = null;
                page = 1;
                if (viewMode == 0) {
                    whereClause = "menu_code like '%a%'";
                }
                viewMode = 1;
                classLayout.setVisibility(8);
                setSortChecked(false, false, true);
                // Count tab flips between the two pcount orders; any order other than "order by
                // pcount desc", including the initial score order, leads to the descending one
                // first.
                if (orderBy == "order by pcount desc") {
                    countSort.setCheckMarkDrawable(R.drawable.ic_arrow_up);
                    loadGoods("order by pcount", 1);
                } else {
                    countSort.setCheckMarkDrawable(R.drawable.ic_arrow_down);
                    loadGoods("order by pcount desc", 1);
                }
                getListView().setVisibility(View.INVISIBLE);
                findViewById(R.id.act_item_list_progressbar).setVisibility(
                        View.VISIBLE);
                break;
            }
            case R.id.act_good_list_layout:// 商品分类母布局
            {
                // A click on the category layout itself leaves category mode the same way the
                // class tab does, without reloading goods.
                classLayout.setVisibility(8);
                viewMode = 1;
                whereClause = "menu_code like '%a%'";
                if (orderBy == "order by pcount desc" || orderBy == "order by pcount") {
                    setSortChecked(false, false, true);
                } else {
                    setSortChecked(false, true, false);
                }
                break;
            }
            case R.id.item_loading_refresh:// 重新加载
            {
                // Retry keeps the current sort order and page.
                loadGoods(orderBy, page);
                break;
            }
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without a logged-in user a login toast is shown and finish is called; with one, the
        // score view is filled and a GoodUserListener is registered, to be removed in onDestroy.
        final UserManager um = UserManager.getInstance(getApplicationContext());
        final UserInfo ui = um.getCurrentUser();
        if (ui != null) {
            // 设置积分
            availableScore = (TextView) findViewById(R.id.tv_available_score);
            availableScore.setText(ui.score + "");

            userListener = new GoodUserListener(this);
            um.addListener(userListener);
        } else {
            ToastUtil.show("请先登陆账户", 0);
            finish();
        }

        setTitleText(getIntent().getStringExtra("title"));

        initTitleBar();
        setTitleBarVisible(false);

        // The first load uses score order, page 1, the goods filter and viewMode 1.
        loadGoods(orderBy, page);
        final View goodCountItem = findViewById(R.id.btn_go_cart);
        goodCountItem.setOnClickListener(this);
        findViewById(R.id.btn_go_order).setOnClickListener(this);
        findViewById(R.id.act_goods_layout).setVisibility(0);

        priceSort = (CheckedTextView) findViewById(R.id.tv_sort_by_price);
        countSort = (CheckedTextView) findViewById(R.id.tv_sort_by_count);
        classSort = (CheckedTextView) findViewById(R.id.tv_sort_by_class);

        classSort.setOnClickListener(this);
        priceSort.setOnClickListener(this);
        countSort.setOnClickListener(this);

        classList = (ListView) findViewById(R.id.act_good_list_class);
        classLayout = (LinearLayout) findViewById(R.id.act_good_list_layout);
        classLayout.setOnClickListener(this);

    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // When hosted inside a parent activity, menu handling goes to the parent.
        if (getParent() != null) {
            return getParent().onCreateOptionsMenu(menu);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Both adapters are released and dropped, and the user listener is unregistered from the
        // manager.
        if (adapter18 != null) {
            adapter18.release();
            adapter18 = null;
        }

        if (classAdapter != null) {
            classAdapter.release();
            classAdapter = null;
        }

        if (userListener != null) {
            UserManager.getInstance(getApplicationContext()).removeListener(userListener);
        }
    }

    @Override
    protected final void onListItemClick(final ListView l, final View v,
            final int position) {
        // Only goods rows open details, so taps in category mode do nothing here; the code extra
        // is what GoodDetailAct.onCreate reads.
        if (viewMode == 1 && adapter18 != null && !adapter18.isEmpty()) {
            final GoodItem ent = (GoodItem) adapter18.getItem(position);
            if (ent != null) {
                final Intent intent = new Intent(this, GoodDetailAct.class);
                intent.putExtra("code", ent.code);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view,
            final int position, final long id) {
        // Choosing a category: code c001 restores the default goods filter and any other code
        // filters by fcode; the tab shows the category name and goods reload from page 1 in score
        // order with a new adapter.
        if (classAdapter != null && !classAdapter.isEmpty()) {

            viewMode = 1;
            final GoodItem item = (GoodItem) classAdapter.getItem(position);
            if (item.code.equals("c001")) {
                whereClause = "menu_code like '%a%'";
            } else {
                whereClause = "fcode='" + item.code
                        + "'";
            }
            classSort.setText(item.name);

            adapter18 = null;
            page = 1;
            viewMode = 1;
            orderBy = "order by score";
            classLayout.setVisibility(8);
            findViewById(R.id.act_item_list_progressbar).setVisibility(
                    View.VISIBLE);
            loadGoods(orderBy, page);

        }
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // In category mode Back only closes the category list and consumes the event;
                // otherwise default handling applies.
                if (viewMode == 0) {
                    classLayout.setVisibility(8);
                    viewMode = 1;
                    whereClause = "menu_code like '%a%'";
                    if (orderBy == "order by pcount desc" || orderBy == "order by pcount") {
                        setSortChecked(false, false, true);
                    } else {
                        setSortChecked(false, true, false);
                    }
                    return true;
                } else {
                    return super.onKeyDown(keyCode, event);
                }

            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (getParent() != null) {
            return getParent().onOptionsItemSelected(item);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Redraws the existing rows when the screen comes back to the foreground, without
        // requesting new data.
        if (adapter18 != null) {
            adapter18.notifyDataSetChanged();
        }
    }

}
