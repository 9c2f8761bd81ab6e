/*
 * Lists the packages of one category, passed in the intent, in one of two styles. SHELF is a paged
 * grid whose cells can be dragged onto a collect bar. LIST is a scrolling list that ends with a
 * "next page" row while full pages keep arriving. onCreate reads the style (LIST when none is
 * given), wires the views for that style and sends the first 5001 request with the category code,
 * page and a per-style limit. handleMessage routes each response into whichever adapter exists.
 * Each onResume sends 2019, and its response resets the shelf items and refreshes the list.
 * onDestroy detaches and releases both adapters and clears the shared cell listener.
 */
package com.wellato.android.yocai.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data2.CategoryData;
import com.wellato.android.yocai.data2.HomeItemInfo;
import com.wellato.android.yocai.data2.ResponseData;
import com.wellato.android.yocai.home.core.HomeCellListener;
import com.wellato.android.yocai.home.ui.ActionBar;
import com.wellato.android.yocai.home.ui.CollectBar;
import com.wellato.android.yocai.network.ParamEncoder;
import com.wellato.android.yocai.network.RequestParams;
import com.wellato.android.yocai.util.ToastUtil;
import com.wellato.android.yowa.drag.DragController;
import com.wellato.android.yowa.drag.DragLayer;
import com.wellato.android.yowa.drag.DropTarget;

import java.util.ArrayList;

public final class PackageShelfAct extends AbsListHome {
	ShelfListAdapter listAdapter = null;
	ShelfAdapter shelfAdapter = null;
	/**
	 * Filled by a 5005 response and emptied and dropped in onDestroy.
	 */
	private ArrayList cachedItems = null;
	EditText searchInput = null;
	private ProgressBar loadingBar = null;
	CategoryData category = null;
	/**
	 * This default is always replaced in onCreate, by the intent extra or by LIST.
	 */
	UiStyle viewStyle = UiStyle.SHELF;
	/**
	 * Starts at 1 for the first request. It changes only in LIST mode when a full page arrives.
	 */
	int currentPage = 1;

	private final View.OnClickListener searchClickListener = new SearchClickListener2(this);

	/**
	 * The "current/total" text appears only when the shelf has more than 7 pages. For example,
	 * page 3 of 12 shows "3/12". With 7 or fewer pages the text is INVISIBLE, so it keeps its
	 * layout space.
	 */
	private void updatePageIndicator(final int current) {
		if(shelfAdapter.getPageCount()>7){
			((TextView) findViewById(R.id.viewflow_indicator_text)).setText(String.format("%d/%d", current, shelfAdapter.getPageCount()));
			findViewById(R.id.viewflow_indicator_text).setVisibility(View.VISIBLE);
		}else{
			findViewById(R.id.viewflow_indicator_text).setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Builds a 5006 request from the encoded keyword with page 1. It does not send it but passes
	 * it to PackSearchResultAct along with the pick_package flag and the current style. Any
	 * exception, for example from encoding, is swallowed and no search screen opens.
	 */
	void startSearch() {
		try {
			String keyword = searchInput.getText().toString();
			Message msg = Message.obtain(null, 5006, null);
			RequestParams.put("like", ParamEncoder.encode(keyword), msg);
			RequestParams.put("page", 1, msg);
			Intent intent = new Intent(this, PackSearchResultAct.class);
			intent.putExtra("request", msg);
			intent.putExtra("pick_package", getIntent().getIntExtra("pick_package", 0));
			intent.putExtra("UI_STYLE", viewStyle);
			startActivity(intent);
		} catch (Exception e) {
			// a failed search is ignored
		}
	}

	void loadPage(final int page) {
		if (viewStyle == UiStyle.SHELF) {
			updatePageIndicator(page);
		}
		// In SHELF mode only pages the adapter has not loaded are requested. In LIST mode every
		// call sends a request. category must be non-null because its code is read here.
		if ((null != shelfAdapter && !shelfAdapter.isPageLoaded(page)) || null != listAdapter) {
			findViewById(R.id.item_loading_progress).setVisibility(View.VISIBLE);
			Message msg = Message.obtain(null, 5001, category);
			RequestParams.put("code", category.code, msg);
			RequestParams.put("page", page, msg);
			if (viewStyle == UiStyle.LIST) {
				// LIST asks for 50 items per page and SHELF for 9. The same limit is read back
				// from the response to detect the last page.
				RequestParams.put("limit", "50", msg);
			} else {
				RequestParams.put("limit", "9", msg);
			}
			getDataManager().send(msg);
		}
	}

	/**
	 * Sends message 2019. Its response in handleMessage resets the shelf items and refreshes the
	 * list, and handleError ignores it.
	 */
	private void showUserGuide() {
		Message msg = Message.obtain(null, 2019, null);
		getDataManager().send(msg);
	}

	void toggleSearchBar() {
		View searchBar = findViewById(R.id.act_pack_search);
		if (View.VISIBLE == searchBar.getVisibility()) {
			searchBar.setVisibility(View.GONE);
		} else {
			searchBar.setVisibility(View.VISIBLE);
		}
	}

	private void showAddSuccessDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.dlg_title);
		View customView = View.inflate(this, R.layout.add_collection_success_dialog, null);
		final CheckBox box = (CheckBox) customView.findViewById(R.id.checkbox);
		builder.setView(customView);
		// The dialog's checkbox is handed to the OK listener, so its state is read when the user
		// confirms.
		builder.setPositiveButton(R.string.ok, new AddSuccessListener(this, box));
		builder.create().show();
	}

	@Override
	public final void handleMessage(final Message msg) {
		switch (msg.what) {
		case 5001:
			ResponseData res = (ResponseData) msg.obj;

			if (res != null && res.data != null) {
				ArrayList<HomeItemInfo> items = (ArrayList<HomeItemInfo>) res.data;
				if (items.isEmpty()) {
					ToastUtil.show(R.string.no_market_package);
				} else {
					boolean isLastPage = false;
					int _limit = RequestParams.getInt("limit", msg);
					// A page shorter than the requested limit is taken as the last one. With limit
					// 50, a reply of 50 items means more may follow, and a reply of 30 ends the
					// paging.
					if (items.size() >= _limit) {
						isLastPage = false;
					} else {
						isLastPage = true;
					}
					// Only LIST mode appends the non-draggable next-page row. It carries the page
					// number of this response, and currentPage moves to that page.
					if (viewStyle == UiStyle.LIST && !isLastPage) {
						currentPage = RequestParams.getInt("page", msg);
						// append an extra "Next page" item
						HomeItemInfo nextInfo = new HomeItemInfo();
						nextInfo.draggable = false;
						nextInfo.page = RequestParams.getInt("page", msg);
						nextInfo.title = this.getString(R.string.btn_txt_next_page);
						items.add(items.size(), nextInfo);
					}
					int page_index = Integer.valueOf(currentPage);
					loadingBar.setVisibility(View.GONE);
					if (viewStyle == UiStyle.SHELF) {
						// Items are always non-empty here, because the empty case returned a toast
						// above. So the page is stored and the indicator updated.
						if (items != null && items.size() > 0) {
							shelfAdapter.setPage(page_index, items);
							updatePageIndicator(page_index);
						} else {
							findViewById(R.id.viewflow_indicator_text).setVisibility(View.INVISIBLE);
						}
					} else if (viewStyle == UiStyle.LIST) {
						if (items != null && items.size() > 0) {
							listAdapter.setItems(items);
						}
					}
				}
			} else {
				ToastUtil.show(R.string.network_error);
			}
			// The progress bar is hidden after every 5001 response, whether it was empty, filled
			// or missing data.
			findViewById(R.id.item_loading_progress).setVisibility(View.GONE);
			break;
		case 2002:
			// The reminder preference defaults to true, so the dialog shows until the preference
			// is stored as false. After that a toast is used.
			if (getSharedPreferences("INIT_DATA", MODE_PRIVATE).getBoolean("ADD_COLLECTION_SUCCESS_REMIND", true)) {
				showAddSuccessDialog();
			} else {
				ToastUtil.show(R.string.add_to_home_success);
			}
			findViewById(R.id.item_loading_progress).setVisibility(View.GONE);
			break;
		case 2017:
			if (RequestParams.isSuccess(msg)) { // success
				SharedPreferences sp = getSharedPreferences("INIT_DATA", MODE_PRIVATE);
				final boolean remind = sp.getBoolean("ADD_COLLECTION_SUCCESS_REMIND", true);

				if (remind) {
					showAddSuccessDialog();
				} else {
					ToastUtil.show(R.string.add_to_home_success);
				}

				Bundle b = msg.getData();
				// With no data bundle, or when "don't_go_home" is false, the home screen opens.
				// Only an explicit true stays here and resends 2019 instead.
				if (null != b ? !b.getBoolean("don't_go_home", false) : true) {
					openHome();
				} else {
					showUserGuide();
				}
			} else { // add failed
				ToastUtil.show(R.string.add_to_home_failed);
			}
			break;
		case 2003:
			if (RequestParams.isSuccess(msg)) { // success
				ToastUtil.show(R.string.remove_from_home_success);
			} else { // del failed
				ToastUtil.show(R.string.remove_from_home_failed);
			}

			break;
		case 2019:
			if (null != shelfAdapter) {
				// The response object is cast to a list for the shelf. The list adapter is only
				// told to refresh.
				shelfAdapter.setItems((ArrayList) msg.obj);
			}
			if (null != listAdapter) {
				listAdapter.refresh();
			}
			break;
		case 5005:
			cachedItems = (ArrayList) msg.obj;
			findViewById(R.id.item_loading_progress).setVisibility(View.GONE);
			break;
		default:
			super.handleMessage(msg);
			break;
		}
	}

	@Override
	protected final void setupContent(final FrameLayout parent) {
		View root = getLayoutInflater().inflate(R.layout.page_market_shelf, null);

		parent.addView(root, fullScreenParams);
	}

	/**
	 * Add failures (2002, 2017) show a toast and resend 2019. Load failures (5001, 5005) hide the
	 * progress bar and show the refresh button so the user can retry. Errors for 2019 are dropped,
	 * and other codes go to the base class.
	 */
	@Override
	public final void handleError(final Message msg) {
		switch (msg.what) {
		case 2002:
			ToastUtil.show(R.string.add_failed);
			findViewById(R.id.item_loading_progress).setVisibility(View.GONE);
			showUserGuide();
			break;
		case 2017:
			ToastUtil.show(R.string.add_failed);
			showUserGuide();
			break;
		case 2019:
			break;
		case 5001:
		case 5005:
			ToastUtil.show(R.string.network_error);
			findViewById(R.id.item_loading_progress).setVisibility(View.GONE);
			findViewById(R.id.item_loading_refresh).setVisibility(View.VISIBLE);
			break;
		default:
			super.handleError(msg);
			break;
		}
	}

	@Override
	public final void onMessageReceived(final Message msg) {
		// Codes 0 and 1 only redraw whichever adapter exists. 2017 and 2019 are consumed here so
		// the base class never sees them.
		switch (msg.what) {
		case 0:
		case 1:
			if (null != shelfAdapter) {
				shelfAdapter.notifyDataSetChanged();
			}
			if (null != listAdapter) {
				listAdapter.notifyDataSetChanged();
			}
			break;
		case 2017:
		case 2019:
			break;
		default:
			super.onMessageReceived(msg);
			break;
		}
	}

	@Override
	public final void onCreate(final Bundle icicle) {
		super.onCreate(icicle);

		// A missing or null extra falls back to LIST, not to the field's SHELF default.
		viewStyle = (UiStyle) getIntent().getSerializableExtra("UI_STYLE");
		if (viewStyle == null) {
			viewStyle = UiStyle.LIST;
		}
		// The category extra is required: its title is shown right away and its code goes into
		// every request.
		category = (CategoryData) getIntent().getSerializableExtra("category_data");
		initTitleBar();
		setTitleBarVisible(false);
		// The local copy shadows the field for the rest of this method.
		UiStyle viewStyle = this.viewStyle;
		((TextView) findViewById(R.id.title_market_package_text)).setText(category.title);

		searchInput = (EditText) findViewById(R.id.search_bar_text);

		loadingBar = (ProgressBar) findViewById(R.id.item_loading_progress);
		View.OnClickListener listener = searchClickListener;

		findViewById(R.id.search_bar_enter).setOnClickListener(listener);
		findViewById(R.id.search_bar_text_clean).setOnClickListener(listener);
		findViewById(R.id.item_loading_refresh).setOnClickListener(new RefreshClickListener2(this));
		findViewById(R.id.title_market_package_search).setOnClickListener(new SearchTitleClickListener(this));

		if (viewStyle == UiStyle.SHELF) {
			findViewById(R.id.market_package_number).setVisibility(View.VISIBLE);
			findViewById(R.id.market_package_list_group).setVisibility(View.GONE);
		} else {
			findViewById(R.id.market_package_number).setVisibility(View.GONE);
			findViewById(R.id.market_package_list_group).setVisibility(View.VISIBLE);
		}

		// The drag controller is attached to the drag layer, and the collect bar becomes its drop
		// target. The action bar and collect bar helpers are registered by cell id with the cell
		// listener obtained from ShelfAdapter's static method, so they take part in drags. The
		// same listener is cleared in onDestroy.
		if (viewStyle == UiStyle.SHELF) {
			DragController mDragController = new DragController(this);
			DragLayer mDragLayer = (DragLayer) findViewById(R.id.home_drag_layer);

			mDragLayer.setDragController(mDragController);

			ActionBar actionBar = (ActionBar) mDragLayer.findViewById(R.id.home_action_bar);

			actionBar.setHandle(findViewById(R.id.item_home_bar));

			CollectBar collectBar = (CollectBar) mDragLayer.findViewById(R.id.home_collect_bar);

			collectBar.setDragController(mDragController);
			mDragController.addDropTarget((DropTarget) collectBar);
			mDragController.setDragListener(new DragListener(this));

			HomeCellListener cellListener = ShelfAdapter.getCellListener();

			cellListener.register(actionBar.getHelper().cellInfo.id, actionBar.getHelper());
			cellListener.register(collectBar.getHelper().cellInfo.id, collectBar.getHelper());

			mDragController.setCellListener(cellListener);

			// The package count from the intent, or 0 when absent, sizes the shelf adapter.
			final int cellCount = getIntent().getIntExtra("package_count", 0);

			shelfAdapter = new ShelfAdapter(this, cellCount);
			shelfAdapter.setDragController(mDragController);
			shelfAdapter.setDataManager(getDataManager());
			ShelfCallback2 cb = new ShelfCallback2(this);

			shelfAdapter.setCallback(cb);

			// The returned page count is discarded, and the indicator starts hidden until a page
			// loads.
			shelfAdapter.getPageCount();
			findViewById(R.id.viewflow_indicator_text).setVisibility(View.INVISIBLE);
		} else if (viewStyle == UiStyle.LIST) {

			Context context = this.getApplicationContext();
			ListView mListView = getListView();
			ShelfListAdapter adapter = new ShelfListAdapter(context);
			listAdapter = adapter;
			// One ShelfCallback2 serves as both the item callback and the list callback.
			ShelfCallback2 cb = new ShelfCallback2(this);
			AdapterCallback mAdapterCallback = cb;
			ListCallback mAdapterListCallback = cb;

			adapter.setCallback(mAdapterCallback);
			adapter.setListCallback(mAdapterListCallback);

			mListView.setAdapter(adapter);
		}
		// This is the same request as loadPage, but it does not update the indicator and it uses
		// currentPage, which is still 1 at this point.
		if (((null != shelfAdapter && !shelfAdapter.isPageLoaded(1)) || null != listAdapter)) {
			findViewById(R.id.item_loading_progress).setVisibility(View.VISIBLE);
			Message msg = Message.obtain(null, 5001, category);
			RequestParams.put("code", category.code, msg);
			RequestParams.put("page", currentPage, msg);
			if (viewStyle == UiStyle.LIST) {
				RequestParams.put("limit", "50", msg);

			} else {
				RequestParams.put("limit", "9", msg);
			}

			getDataManager().send(msg);
		}
	}

	@Override
	protected final void onDestroy() {
		// Callbacks are detached before release, and both adapter fields are set to null. The null
		// checks in handleMessage and onMessageReceived then skip any adapter that has been
		// released.
		if (cachedItems != null) {
			cachedItems.clear();
			cachedItems = null;
		}

		if (null != shelfAdapter) {
			shelfAdapter.setCallback((AdapterCallback) null);
			shelfAdapter.release();
			shelfAdapter.destroy();
			shelfAdapter = null;
		}

		if (null != listAdapter) {
			listAdapter.setCallback((AdapterCallback) null);
			listAdapter.setListCallback((ListCallback) null);
			listAdapter.release();
			listAdapter = null;
		}

		searchInput = null;
		loadingBar = null;

		HomeCellListener cellListener = ShelfAdapter.getCellListener();
		cellListener.clear();

		super.onDestroy();
	}

	@Override
	protected final void onResume() {
		super.onResume();

		// 2019 is sent on every resume, so the adapters are refreshed each time the screen returns
		// to the foreground.
		showUserGuide();
	}
}
