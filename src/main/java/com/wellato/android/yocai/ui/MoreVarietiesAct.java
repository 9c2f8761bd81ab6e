/*
 * Shows the packages of the category passed in the intent, either as a paged shelf with drag and
 * drop onto a collect bar or as a list with a next-page entry. onCreate builds the widgets for the
 * chosen mode and sends the first 5001 request. loadPage sends the later requests, and
 * handleMessage puts each answer into shelfAdapter or listAdapter. A page is requested with a
 * limit of 9 for the shelf or 50 for the list, and a shorter answer marks the last page. Adding to
 * home (2002, 2017) shows a dialog or a toast depending on a stored preference, and 2019 replies
 * refresh the adapters; 2019 is requested on each resume and after a failed add.
 */
package com.wellato.android.yocai.ui;

import android.app.AlertDialog;
import android.content.Intent;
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

/**
 * Shows the packages of a category, either as a shelf or as a list.
 */
public class MoreVarietiesAct extends AbsListHome {

	/**
	 * onCreate creates at most one of the two adapters, matching displayMode; the null checks
	 * below use them to tell the modes apart.
	 */
	ShelfListAdapter listAdapter = null;

	ShelfAdapter shelfAdapter = null;

	/**
	 * Holds the obj of the last 5005 reply and is cleared in onDestroy.
	 */
	private ArrayList pendingItems = null;

	EditText searchText = null;

	private ProgressBar loadingBar = null;

	CategoryData category = null;

	/**
	 * The SHELF default is overwritten in onCreate, where a missing UI_STYLE extra gives LIST.
	 */
	UiStyle displayMode = UiStyle.SHELF;

	/** current page index for current category */
	int currentPage = 1;

	/**
	 * One listener serves both the search enter button and the clear button.
	 */
	private final View.OnClickListener clickListener2 = new SearchBarClickListener(this);

	/**
	 * Create the UI according to the style.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		displayMode = (UiStyle) getIntent().getSerializableExtra("UI_STYLE");
		if (displayMode == null) {
			displayMode = UiStyle.LIST;
		}

		category = (CategoryData) getIntent().getSerializableExtra("category_data");

		initTitleBar();
		setTitleBarVisible(false);

		final TextView title = (TextView) findViewById(R.id.title_market_package_text);
		// The category_data extra must be present; without it category is null and this line
		// throws.
		title.setText(category.name);

		searchText = (EditText) findViewById(R.id.search_bar_text);
		loadingBar = (ProgressBar) findViewById(R.id.item_loading_progress);

		findViewById(R.id.search_bar_enter).setOnClickListener(clickListener2);
		findViewById(R.id.search_bar_text_clean).setOnClickListener(clickListener2);
		findViewById(R.id.item_loading_refresh).setOnClickListener(new RefreshClickListener(this));
		findViewById(R.id.title_market_package_search).setOnClickListener(
				new SearchToggleClickListener(this));

		switch (displayMode) {
		case SHELF: {
			findViewById(R.id.market_package_number).setVisibility(View.VISIBLE);
			findViewById(R.id.market_package_list_group).setVisibility(View.GONE);

			// Shelf mode: the collect bar is the drop target, and the action bar and collect bar
			// helpers are registered with the shared cell listener under their cell ids.
			final DragController dragController = new DragController(this);
			final DragLayer dragLayer = (DragLayer) findViewById(R.id.home_drag_layer);
			dragLayer.setDragController(dragController);

			// Listen for drop event and configure handler
			final ActionBar actionbar = (ActionBar) dragLayer.findViewById(R.id.home_action_bar);
			actionbar.setHandle(findViewById(R.id.item_home_bar));

			final CollectBar collectbar = (CollectBar) dragLayer.findViewById(R.id.home_collect_bar);
			collectbar.setDragController(dragController);
			dragController.addDropTarget((DropTarget) collectbar);
			dragController.setDragListener(new ShelfDropListener(this));

			// Add the handler for state change event
			final HomeCellListener stateListener = ShelfAdapter.getCellListener();
			stateListener.register(actionbar.getHelper().cellInfo.id, actionbar.getHelper());
			stateListener.register(collectbar.getHelper().cellInfo.id, collectbar.getHelper());
			dragController.setCellListener(stateListener);

			// Defaults to 0 when the intent carries no package_count.
			final int packageCount = getIntent().getIntExtra("package_count", 0);
			shelfAdapter = new ShelfAdapter(this, packageCount);
			shelfAdapter.setDragController(dragController);
			shelfAdapter.setDataManager(getDataManager());

			final ShelfEventListener shelfEventHandler = new ShelfEventListener(this);
			shelfAdapter.setCallback(shelfEventHandler);

			shelfAdapter.getPageCount();

			final TextView indicator = (TextView) findViewById(R.id.viewflow_indicator_text);
			indicator.setVisibility(View.INVISIBLE);// initialize indicator
		}
			break;

		case LIST: {
			findViewById(R.id.market_package_number).setVisibility(View.GONE);
			findViewById(R.id.market_package_list_group).setVisibility(View.VISIBLE);

			final ListView list = getListView();
			final ShelfEventListener shelfEventHandler = new ShelfEventListener(this);
			listAdapter = new ShelfListAdapter(getApplicationContext());
			listAdapter.setCallback((AdapterCallback) shelfEventHandler);
			listAdapter.setListCallback((ListCallback) shelfEventHandler);
			list.setAdapter(listAdapter);
		}
			break;
		}

		// request data
		if ((shelfAdapter != null && !shelfAdapter.isPageLoaded(1)) || listAdapter != null) {
			findViewById(R.id.item_loading_progress).setVisibility(View.VISIBLE);
			final Message msg = Message.obtain(null, 5001, category);
			RequestParams.put("code", category.code, msg);
			RequestParams.put("page", currentPage, msg);
			if (displayMode == UiStyle.LIST) {
				RequestParams.put("limit", "50", msg); // limit of list mode
			} else {
				RequestParams.put("limit", "9", msg); // limit of shelf mode
			}
			getDataManager().send(msg);
		}
	}

	/**
	 * Release all resources.
	 */
	@Override
	protected void onDestroy() {
		if (pendingItems != null) {
			pendingItems.clear();
			pendingItems = null;
		}

		if (shelfAdapter != null) {
			shelfAdapter.setCallback((AdapterCallback) null);// Clear callback first
			shelfAdapter.destroy();
			shelfAdapter.release();
			shelfAdapter = null;
		}

		if (listAdapter != null) {
			listAdapter.setCallback((AdapterCallback) null);// Clear callback first
			listAdapter.setListCallback((ListCallback) null);// Clear callback first
			listAdapter.release();
			listAdapter = null;
		}

		searchText = null;
		loadingBar = null;
		// Clears the registrations made on the shared cell listener in onCreate.
		ShelfAdapter.getCellListener().clear();
		super.onDestroy();
	}

	/**
	 * Refresh when resume.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Each resume sends a 2019 request, whose reply refreshes the adapters in handleMessage.
		showUserGuide();
	}

	/**
	 * Opens the search result for the text in the search bar.
	 */
	void search() {
		// Any exception here, for example from encoding the text, is swallowed and no search
		// screen opens.
		try {
			final String text = searchText.getText().toString();
			// This 5006 message is not sent here; it is handed to the result screen as its
			// "request" extra.
			final Message msg = Message.obtain(null, 5006, null);
			RequestParams.put("like", ParamEncoder.encode(text), msg);
			RequestParams.put("page", 1, msg);
			final Intent intent = new Intent(this, PackSearchResultAct.class);
			intent.putExtra("request", msg);
			intent.putExtra("pick_package", getIntent().getIntExtra("pick_package", 0));
			intent.putExtra("UI_STYLE", displayMode);
			startActivity(intent);
		} catch (Exception e) {
			// search failures are ignored
		}
	}

	/**
	 * Requests the given page unless the shelf already holds it.
	 */
	void loadPage(int page) {
		// The indicator is updated even when the page is already loaded and no request goes out.
		if (displayMode == UiStyle.SHELF) {
			updateIndicator(page);
		}
		if ((shelfAdapter != null && !shelfAdapter.isPageLoaded(page)) || listAdapter != null) {
			findViewById(R.id.item_loading_progress).setVisibility(View.VISIBLE);
			final Message msg = Message.obtain(null, 5001, category);
			RequestParams.put("code", category.code, msg);
			RequestParams.put("page", page, msg);
			if (displayMode == UiStyle.LIST) {
				RequestParams.put("limit", "50", msg);
			} else {
				RequestParams.put("limit", "9", msg);
			}
			getDataManager().send(msg);
		}
	}

	/**
	 * Shows or hides the search bar.
	 */
	void toggleSearchBar() {
		final View searchBar = findViewById(R.id.act_pack_search);
		if (searchBar.getVisibility() == View.VISIBLE) {
			searchBar.setVisibility(View.GONE);
		} else {
			searchBar.setVisibility(View.VISIBLE);
		}
	}

	private void updateIndicator(int page) {
		// Example: with 10 pages, page 3 shows "3/10"; with 7 or fewer pages the indicator is
		// hidden.
		if (shelfAdapter.getPageCount() > 7) {// display viewflow_indicator only above 7
			final TextView indicator = (TextView) findViewById(R.id.viewflow_indicator_text);
			indicator.setText(String.format("%d/%d", page, shelfAdapter.getPageCount()));
			findViewById(R.id.viewflow_indicator_text).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.viewflow_indicator_text).setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 5001: {// got packages from Server, and then add to shelf
			final ResponseData response = (ResponseData) msg.obj;
			if (response != null && response.data != null) {
				final ArrayList<HomeItemInfo> infos = (ArrayList<HomeItemInfo>) response.data;
				if (infos.isEmpty()) {
					ToastUtil.show(R.string.no_market_package);
				} else {
					// The limit is read back from the message params. With the shelf limit of 9, a
					// reply of 9 items leaves more to load and a reply of 5 is the last page. In
					// list mode, a full reply of 50 on page 2 sets currentPage to 2 and appends a
					// non-package entry carrying page 2 and the next-page title.
					final int limit = RequestParams.getInt("limit", msg);
					boolean finished = false;

					// if got packages less than limit, meaning that no more packages
					if (infos.size() >= limit) {
						finished = false;
					} else {
						finished = true;
					}

					// a full page in list style may have more after it: add a next page button
					if (displayMode == UiStyle.LIST && !finished) {
						currentPage = RequestParams.getInt("page", msg);
						final HomeItemInfo info = new HomeItemInfo();
						info.isPackage = false;
						info.page = RequestParams.getInt("page", msg);
						info.title = getString(R.string.btn_txt_next_page);
						infos.add(infos.size(), info);
					}

					// Update viewflow_indicator and setting shelf current page
					final Integer page = Integer.valueOf(RequestParams.getInt("page", msg));

					loadingBar.setVisibility(View.GONE);

					if (displayMode == UiStyle.SHELF) {
						if (infos != null && infos.size() > 0) {
							// The shelf stores the items under the page number they were requested
							// for.
							shelfAdapter.setPage(page, infos);
							updateIndicator(page);
						} else {
							findViewById(R.id.viewflow_indicator_text).setVisibility(View.INVISIBLE);
						}
					} else if (displayMode == UiStyle.LIST) {
						if (infos != null && infos.size() > 0) {
							listAdapter.appendItems(infos);
						}
					}
				}
			} else {
				ToastUtil.show(R.string.network_error);
			}
			findViewById(R.id.item_loading_progress).setVisibility(View.GONE);
		}
			break;

		case 5005: {// if got packages from server
			// The raw reply object is kept as is, with no check on its type or size.
			pendingItems = (ArrayList) msg.obj;
			findViewById(R.id.item_loading_progress).setVisibility(View.GONE);
		}
			break;

		case 2002: {// if add packages successful

			// The dialog shows while ADD_COLLECTION_SUCCESS_REMIND in INIT_DATA is true or unset;
			// otherwise a toast is shown.
			if (getSharedPreferences("INIT_DATA", 0).getBoolean(
					"ADD_COLLECTION_SUCCESS_REMIND", true)) {
				showAddSuccessDialog();
			} else {
				ToastUtil.show(R.string.add_to_home_success);
			}
			findViewById(R.id.item_loading_progress).setVisibility(View.GONE);
		}
			break;

		case 2003:
			if (RequestParams.isSuccess(msg)) {
				ToastUtil.show(R.string.remove_from_home_success);
			} else {
				ToastUtil.show(R.string.remove_from_home_failed);
			}
			break;

		case 2017:
			if (RequestParams.isSuccess(msg)) {
				if (getSharedPreferences("INIT_DATA", 0).getBoolean(
						"ADD_COLLECTION_SUCCESS_REMIND", true)) {
					showAddSuccessDialog();
				} else {
					ToastUtil.show(R.string.add_to_home_success);
				}
				final Bundle data = msg.getData();
				if (data != null) {
					// After a successful add the app goes home, unless the reply data holds
					// don't_go_home set to true; in that case it stays and requests a refresh.
					if (!data.getBoolean("don't_go_home", false)) {
						openHome();
					} else {
						showUserGuide();
					}
				} else {
					openHome();
				}
			} else {
				ToastUtil.show(R.string.add_to_home_failed);
			}
			break;

		case 2019:
			// The shelf gets the reply items, while the list only refreshes itself.
			if (shelfAdapter != null) {
				shelfAdapter.refreshItems((ArrayList) msg.obj);
			}
			if (listAdapter != null) {
				listAdapter.refresh();
			}
			break;

		default:
			super.handleMessage(msg);
		}
	}

	private void showUserGuide() {
		// request a reload of the home items
		final Message message = Message.obtain(null,
				2019, null);
		getDataManager().send(message);
	}	
	
	@Override
	public void handleError(Message msg) {

		switch (msg.what) {

		case 5001:// got packages from Server
			ToastUtil.show(R.string.network_error);
			findViewById(R.id.item_loading_progress).setVisibility(View.GONE);
			// After a failed package request the refresh button is shown so the user can retry.
			findViewById(R.id.item_loading_refresh).setVisibility(View.VISIBLE);
			break;

		case 5005:// got packages from Server
			ToastUtil.show(R.string.network_error);
			findViewById(R.id.item_loading_progress).setVisibility(View.GONE);
			findViewById(R.id.item_loading_refresh).setVisibility(View.VISIBLE);
			break;

		case 2002:
			ToastUtil.show(R.string.add_failed);
			findViewById(R.id.item_loading_progress).setVisibility(View.GONE);
			// After a failed add the home items are requested again through 2019.
			showUserGuide();
			break;

		case 2017:
			ToastUtil.show(R.string.add_failed);
			showUserGuide();
			break;

		case 2019:
			break;
		default:
			super.handleError(msg);
		}
	}

	/**
	 * Display the success dialog.
	 */
	private void showAddSuccessDialog() {
		// The dialog's checkbox is handed to the OK listener together with the activity.
		final AlertDialog.Builder dlg = new AlertDialog.Builder(this);
		dlg.setTitle(R.string.dlg_title);

		final View view = View.inflate(this, R.layout.add_collection_success_dialog, null);

		final CheckBox cb = (CheckBox) view.findViewById(R.id.checkbox);

		dlg.setView(view);
		dlg.setPositiveButton(R.string.ok, new AddSuccessClickListener(this, cb));
		dlg.create().show();
	}

	@Override
	protected void setupContent(FrameLayout parent) {
		parent.addView(getLayoutInflater().inflate(R.layout.page_market_shelf, null), fullScreenParams);
	}

	/**
	 * Refresh of listAdapter and shelfAdapter when get new data.
	 */
	@Override
	public void onMessageReceived(Message msg) {
		// What 0 and 1 redraw whichever adapter exists; 2019 and 2017 are ignored here because
		// handleMessage deals with them, and all other codes go to the superclass.
		switch (msg.what) {
		case 0:
		case 1:
			if (shelfAdapter != null) {
				shelfAdapter.notifyDataSetChanged();
			}
			if (listAdapter != null) {
				listAdapter.notifyDataSetChanged();
			}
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

}
