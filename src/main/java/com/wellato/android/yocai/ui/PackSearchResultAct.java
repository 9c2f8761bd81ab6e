/*
 * Lists packages returned by a search request, either as a scrolling list or as a paged shelf
 * chosen by the UI_STYLE extra, with LIST as the default. onCreate builds the matching adapter and
 * sends a copy of the request extra with a page size of 50 for the list or 9 for the shelf. When
 * opened from an announcement, it instead posts the packages it carries to handler17. Reply 5006
 * passes results to access$1800, and access$1700 fetches further pages from the stored request.
 * Message 2019 is sent on every resume and after some add-to-home replies, and its reply refreshes
 * the adapters.
 */
package com.wellato.android.yocai.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data2.HomeItemInfo;
import com.wellato.android.yocai.data2.ResponseData;
import com.wellato.android.yocai.home.core.HomeCellListener;
import com.wellato.android.yocai.home.ui.ActionBar;
import com.wellato.android.yocai.home.ui.CollectBar;
import com.wellato.android.yocai.network.RequestParams;
import com.wellato.android.yocai.util.ToastUtil;
import com.wellato.android.yowa.drag.DragController;
import com.wellato.android.yowa.drag.DragLayer;
import com.wellato.android.yowa.drag.DropTarget;

import java.util.ArrayList;

public final class PackSearchResultAct extends AbsListHome {

    /**
     * Only the adapter matching uiStyle is created; the other stays null, and the handlers test
     * for that.
     */
    ShelfListAdapter listAdapter = null;

    ShelfAdapter shelfAdapter = null;

    /**
     * Template request from the intent; page and limit are put on Message.obtain copies, so it
     * keeps only its original parameters.
     */
    Message request = null;

    private boolean fromSearchTab = false;

    private SearchPackListener searchListener = null;

    UiStyle uiStyle = UiStyle.LIST;

    /**
     * Page number of the last 5006 reply, read back from that reply's parameters.
     */
    int page = 1;

    /**
     * Loads one page. In SHELF mode the indicator updates first, and the request is sent only if
     * the shelf adapter lacks that page; in LIST mode every call sends it. The copy gets the page
     * and a limit of 50 for the list or 9 for the shelf.
     */
    static void access$1700(PackSearchResultAct act, int page) {
        if (act.uiStyle == UiStyle.SHELF) {
            act.updateIndicator(page);
        }
        if (act.shelfAdapter != null && !act.shelfAdapter.hasPage(page) || act.listAdapter != null) {
            act.findViewById(R.id.item_loading_progress).setVisibility(View.VISIBLE);
            Message request = Message.obtain(act.request);
            RequestParams.put("page", page, request);
            if (act.uiStyle == UiStyle.LIST) {
                RequestParams.put("limit", "50", request);
            } else {
                RequestParams.put("limit", "9", request);
            }
            act.getDataManager().send(request);
        }
    }

    /**
     * Shelf results replace the shelf's items and reset the indicator to page 1. List results are
     * appended, and a null or empty list is skipped. The progress bar is hidden in both cases.
     */
    static void access$1800(PackSearchResultAct act, ArrayList list) {
        if (act.uiStyle == UiStyle.SHELF) {
            act.shelfAdapter.setItems(list);
            act.shelfAdapter.getPageCount();
            act.updateIndicator(1);
        } else if (act.uiStyle == UiStyle.LIST && list != null && list.size() > 0) {
            act.listAdapter.appendItems(list);
        }
        act.findViewById(R.id.item_loading_progress).setVisibility(View.GONE);
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 5006:

                ResponseData response = (ResponseData) msg.obj;
                if (response.data == null) {
                    if (!fromSearchTab)
                        ToastUtil.show(R.string.network_error);
                } else {
                    // The page is handed on to searchListener as packageCount together with the
                    // page's packages, even when that page is empty.
                    page = RequestParams.getInt("page",
                            msg);
                    int packageCount = page;

                    ArrayList packages = (ArrayList) response.data;
                    final int size = packages.size();
                    // Same value as the list page size, so a full list page gets a trailing
                    // next-page entry, a HomeItemInfo with nextPage false. For example, 50 results
                    // become 51 rows, while 49 stay 49. Shelf pages never get this entry.
                    final int limit = Integer.valueOf("50");
                    if (packages.isEmpty()) {
                        // Toasts are muted when opened from the search tab, which relies on its
                        // listener instead.
                        if (!fromSearchTab)
                            ToastUtil.show(R.string.no_market_package);
                    } else {
                        if (uiStyle == UiStyle.LIST && size >= limit) {
                            HomeItemInfo more = new HomeItemInfo();
                            more.nextPage = false;
                            more.name = getString(R.string.btn_txt_next_page);
                            packages.add(packages.size(), more);
                        }
                        access$1800(this, packages);
                    }
                    if (searchListener != null)
                        searchListener.onPageLoaded(packageCount, packages);
                }
                findViewById(R.id.item_loading_progress).setVisibility(
                        View.GONE);
                break;
            // Refreshes whichever adapter exists; the shelf takes its new list from msg.obj.
            case 2019:
                if (shelfAdapter != null)
                    shelfAdapter.refreshItems((ArrayList) msg.obj);
                if (listAdapter != null)
                    listAdapter.refresh();
                break;
            case 2017:
                // On success the user goes home unless the reply's data sets don't_go_home, in
                // which case 2019 is requested again.
                if (RequestParams.isSuccess(msg)) {
                    ToastUtil.show(R.string.add_to_home_success);
                    if (msg.getData() == null || !msg.getData()
                            .getBoolean("don't_go_home", false)) {
                        openHome();
                    } else {
                        showUserGuide();
                    }
                } else {
                    ToastUtil.show(R.string.add_to_home_failed);
                }
                break;
            default:
                super.handleMessage(msg);
                break;
        }
    }

    @Override
    public final void handleError(Message msg) {
        switch (msg.what) {
            case 5006:

                if (!fromSearchTab)
                    ToastUtil.show(R.string.network_error);
                findViewById(R.id.item_loading_progress).setVisibility(
                        View.GONE);
                break;
            case 2019:
                break;
            // A failed add also requests 2019.
            case 2017:
                ToastUtil.show(R.string.add_failed);
                showUserGuide();
                break;
            default:
                super.handleError(msg);
                break;
        }
    }

    @Override
    public final void onMessageReceived(Message msg) {
        switch (msg.what) {
            // Codes 0 and 1 only redraw the adapters. 2019 and 2017 are consumed here, so the base
            // class never sees them.
            case 0:
            case 1:
                if (shelfAdapter != null)
                    shelfAdapter.notifyDataSetChanged();
                if (listAdapter != null)
                    listAdapter.notifyDataSetChanged();
                break;
            case 2019:
                break;
            case 2017:
                break;
            default:
                super.onMessageReceived(msg);
                break;
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        uiStyle = (UiStyle) getIntent().getSerializableExtra("UI_STYLE");
        if (uiStyle == null) {
            uiStyle = UiStyle.LIST;
        }

        setTitleText(R.string.search_result_title);

        if (getIntent().getBooleanExtra("show_title", true))
            setTitleBarVisible(true);
        else
            setTitleBarVisible(false);

        // The shelf shows the package-number view and hides the list group; the list does the
        // reverse.
        if (uiStyle == UiStyle.SHELF) {
            findViewById(R.id.market_package_number).setVisibility(View.VISIBLE);
            findViewById(R.id.market_package_list_group).setVisibility(View.GONE);
        } else {
            findViewById(R.id.market_package_number).setVisibility(View.GONE);
            findViewById(R.id.market_package_list_group).setVisibility(View.VISIBLE);
        }

        // Shelf mode connects a drag controller to the drag layer, with the collect bar as the
        // drop target. The action bar and collect bar helpers are registered in the static cell
        // listener shared through ShelfAdapter, which onDestroy clears.
        if (uiStyle == UiStyle.SHELF) {
            final DragController controller = new DragController(this);
            DragLayer layer = (DragLayer) findViewById(R.id.home_drag_layer);
            layer.setDragController(controller);

            ActionBar actionbar = (ActionBar) layer.findViewById(R.id.home_action_bar);

            actionbar.setHandle(findViewById(R.id.item_home_bar));
            CollectBar collectBar = (CollectBar) layer.findViewById(R.id.home_collect_bar);

            collectBar.setDragController(controller);
            controller.addDropTarget((DropTarget) collectBar);

            controller.setDragListener(new ShelfCallback(this));

            HomeCellListener helper = ShelfAdapter.getCellListener();

            helper.register(actionbar.getHelper().cellInfo.id, actionbar.getHelper());
            helper.register(collectBar.getHelper().cellInfo.id, collectBar.getHelper());

            controller.setCellListener(helper);
            shelfAdapter = new ShelfAdapter(getApplicationContext(), 0);
            shelfAdapter.setDragController(controller);
            shelfAdapter.setDataManager(getDataManager());
            ResultCallbacks callbacks = new ResultCallbacks(this, (byte) 0);
            shelfAdapter.setCallback(callbacks);

            shelfAdapter.getPageCount();
            findViewById(R.id.viewflow_indicator_text).setVisibility(View.INVISIBLE);
        } else if (uiStyle == UiStyle.LIST) {
            Context context = getApplicationContext();
            ListView listView = getListView();

            listAdapter = new ShelfListAdapter(context);
            ResultCallbacks callbacks = new ResultCallbacks(this, (byte) 0);
            listAdapter.setCallback(callbacks);
            listAdapter.setListCallback(callbacks);

            listView.setAdapter(listAdapter);
        }

        // Announcement launches show the new-packages title and use the PACKAGES extra without any
        // request. Other launches need a request extra, because the loading copy below is built
        // from it.
        boolean fromNote = getIntent().getBooleanExtra("IS_FROM_ANNOUNCE", false);
        if (fromNote) {
            setTitleText(R.string.new_package_added);
            ArrayList data = (ArrayList) getIntent().getSerializableExtra("PACKAGES");
            handler17.obtainMessage(0, data).sendToTarget();
        } else {
            request = getIntent().getParcelableExtra("request");
            // Only search-tab launches keep a listener and mute toasts.
            if (getIntent().getBooleanExtra("from_search_tab", false)) {
                fromSearchTab = true;
                searchListener = (SearchPackListener) getIntent().getSerializableExtra("search_pkg_listener");
            }
            findViewById(R.id.item_loading_progress).setVisibility(View.VISIBLE);
            Message loading = Message.obtain(request);
            if (uiStyle == UiStyle.LIST) {
                RequestParams.put("limit", "50", loading);
            } else {
                RequestParams.put("limit", "9", loading);
            }
            getDataManager().send(loading);
        }
    }

    @Override
    protected final void setupContent(FrameLayout layout) {
        layout.addView(getLayoutInflater().inflate(
                R.layout.page_pkg_search_result, null),
                fullScreenParams);
    }

    @Override
    protected final void onDestroy() {

        if (shelfAdapter != null) {
            shelfAdapter.release();
            shelfAdapter = null;
        }

        if (listAdapter != null) {
            listAdapter.setCallback(null);
            listAdapter.setListCallback(null);
            listAdapter.release();
            listAdapter = null;
        }

        searchListener = null;

        // Removes the registrations made in onCreate from the shared cell listener.
        ShelfAdapter.getCellListener().clear();
        super.onDestroy();
    }

    @Override
    protected final void onResume() {
        super.onResume();
        // Requests 2019 each time the screen returns; the reply refreshes the adapters.
        showUserGuide();
    }

    /**
     * The indicator text appears only past 7 pages; for example, page 3 of 9 shows 3/9. With 7 or
     * fewer pages it is hidden but keeps its space.
     */
    private void updateIndicator(int page) {
        if (shelfAdapter.getPageCount() > 7) {
            ((TextView) findViewById(R.id.viewflow_indicator_text))
                    .setText(String.format("%d/%d", page,
                            shelfAdapter.getPageCount()));
            findViewById(R.id.viewflow_indicator_text).setVisibility(
                    View.VISIBLE);
        } else {
            findViewById(R.id.viewflow_indicator_text).setVisibility(
                    View.INVISIBLE);
        }
    }

    private void showUserGuide() {
        Message request = Message.obtain(null, 2019,
                null);
        getDataManager().send(request);
    }

    /**
     * Receives the announcement packages that onCreate posts as message 0.
     */
    private final Handler handler17 = new ResultHandler(this);
}
