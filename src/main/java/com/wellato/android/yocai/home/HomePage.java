/*
 * Runs the home screen as an activity: a pager of item pages with drag and drop, two folder
 * overlays, four popup menus and a wallpaper-picking layer. createHomePage wires the layout
 * manager's drag controller to the drag layer, the edit and delete bars and the pager, and builds
 * every popup once. Each overlay has a boolean flag that its toggle method flips and then follows,
 * and dismissPopups, onKeyDown and onTouchEvent read those flags to close whatever is open.
 * pendingItem and pendingItemView carry a folder item from editItem to toggleFolderEdit until
 * onDragEnd clears them. Delete and add-folder requests go out through getRequester with codes
 * 2003, 2014, 2021 and 2020, and the replies come back to handleMessage under the same codes;
 * reloads go through message 2298131 on handler.
 */
package com.wellato.android.yocai.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.wellato.android.yocai.IntentFactory;
import com.wellato.android.yocai.R;
import com.wellato.android.yocai.home.core.ActiveSearchAdapter;
import com.wellato.android.yocai.home.model.HomeItem;
import com.wellato.android.yocai.home.helper.ActiveSearchProvider;
import com.wellato.android.yocai.home.ui.ActionBar;
import com.wellato.android.yocai.home.ui.DeleteBar;
import com.wellato.android.yocai.home.ui.EditBar;
import com.wellato.android.yocai.home.ui.HomeItemView;
import com.wellato.android.yocai.home.ui.HomePageView;
import com.wellato.android.yocai.home.ui.HomePager;
import com.wellato.android.yocai.home.ui.WallpaperImageView;
import com.wellato.android.yocai.ui.CategoryAct;
import com.wellato.android.yowa.drag.DragLayer;

import java.util.ArrayList;
import java.util.HashMap;

public final class HomePage extends AbsHome {

	/**
	 * Assigned in createHomePage and nulled in onDestroy; its getCount is the page count used for
	 * the page number and for paging forward.
	 */
	com.wellato.android.yocai.home.core.HomeLayoutManager homeManager = null;
	HomePager pager = null;
	private final java.util.Random random = new java.util.Random();

	private View folderContainer = null;
	private View folderOpenView = null;
	private View folderEditView = null;
	/**
	 * These flags track whether the open-folder and edit-folder overlays are visible; only
	 * toggleFolderOpen and toggleFolderEdit flip them.
	 */
	boolean folderOpen = false;
	boolean folderEditOpen = false;
	/**
	 * Set by startNewFolder so the next toggleFolderOpen takes the new-folder branch; that method
	 * clears it again when the folder closes.
	 */
	boolean newFolderMode = false;

	com.wellato.android.yocai.home.core.SetDefaultAdapter defaultHomeAdapter = null;
	private ListView defaultHomeList = null;

	private PopupWindow homeSettingPopup = null;
	/**
	 * For each popup the flag, not PopupWindow.isShowing, decides whether the next toggle opens or
	 * closes it.
	 */
	boolean homeSettingShowing = false;

	private PopupWindow addToHomePopup = null;
	boolean addToHomeShowing = false;

	private PopupWindow defaultHomePopup = null;
	boolean defaultHomeShowing = false;

	private PopupWindow activeSearchPopup = null;
	boolean activeSearchShowing = false;

	/**
	 * The folder item being edited, set by editItem for type 5 items and cleared by onDragEnd;
	 * both folder toggles read it when they open.
	 */
	com.wellato.android.yocai.home.model.HomeItem pendingItem = null;
	com.wellato.android.yocai.home.ui.HomeItemView pendingItemView = null;

	com.wellato.android.yocai.home.ui.WallpaperImageView wallpaperView = null;
	private View wallpaperSettingView = null;
	/**
	 * The wallpaper saved when the wallpaper menu opens; pressing back puts it back on
	 * wallpaperView, which undoes any preview.
	 */
	int wallpaperId = R.drawable.wallpaper06;
	private boolean wallpaperShowing = false;

	/**
	 * Set only in onDestroy; the activity's own methods never read it.
	 */
	boolean destroyed = false;

	protected static void onPrepare() {}

	/**
	 * Each handler is built once, when the activity is constructed, and gets this activity; the
	 * popup touch and key handlers are shared by all four popups and their menu rows.
	 */
	private final com.wellato.android.yocai.home.ui.PagerScrollListener pagerScrollListener =
		new PagerScrollHandler(this);
	private final com.wellato.android.yocai.home.core.HomeItemListener itemDragListener =
		new HomeItemHandler(this);
	private final HomeDataListener homeItemHelper =
		new HomeDataHandler(this);
	private final android.view.View.OnTouchListener popupTouchListener =
		new PopupTouchHandler(this);
	private final android.view.View.OnKeyListener popupKeyListener =
		new PopupKeyHandler(this);


	final android.view.View.OnClickListener clickListener = new ClickHandler(this);
	private final android.view.View.OnClickListener wallpaperClickListener =
		new WallpaperClickHandler(this);
	private final ViewPager.SimpleOnPageChangeListener pageChangeListener =
		new PageChangeHandler(this);

	/**
	 * Of the six slots only indices 2 to 5 are used, one per thumbnail wallpaper03 to wallpaper06;
	 * the one matching the current wallpaper gets the green background and the rest stay
	 * transparent. For example, wallpaper05 sets backgrounds[4], so only thumb_wallpaper05_check
	 * turns green. Any other id leaves all four transparent. Needs wallpaperSettingView, which
	 * only createWallpaperSettingPage assigns.
	 */
	final void updateWallpaperChecks() {
		int[] backgrounds = new int[] {
			android.R.color.transparent, android.R.color.transparent,
			android.R.color.transparent, android.R.color.transparent,
			android.R.color.transparent, android.R.color.transparent };
		switch (wallpaperView.getWallpaperId()) {
			case R.drawable.wallpaper03:
				backgrounds[2] = R.color.sowa_green;
				break;
			case R.drawable.wallpaper04:
				backgrounds[3] = R.color.sowa_green;
				break;
			case R.drawable.wallpaper05:
				backgrounds[4] = R.color.sowa_green;
				break;
			case R.drawable.wallpaper06:
				backgrounds[5] = R.color.sowa_green;
				break;
			default:
				break;
		}
		wallpaperSettingView.findViewById(R.id.thumb_wallpaper03_check)
			.setBackgroundResource(backgrounds[2]);
		wallpaperSettingView.findViewById(R.id.thumb_wallpaper04_check)
			.setBackgroundResource(backgrounds[3]);
		wallpaperSettingView.findViewById(R.id.thumb_wallpaper05_check)
			.setBackgroundResource(backgrounds[4]);
		wallpaperSettingView.findViewById(R.id.thumb_wallpaper06_check)
			.setBackgroundResource(backgrounds[5]);
	}

	private void refreshHome() {
		// Posts the same message that onResume sends after a delay and that handleMessage sends
		// after a successful add or delete.
		handler.sendEmptyMessage(2298131);
	}

	/**
	 * Reapplies the home bar background under the "bg_homebar" key, which setTheme2 calls after a
	 * theme change.
	 */
	private void applyHomeBarBackground() {
		com.wellato.android.yocai.home.helper.MarketStatusProvider.refreshBackground(getApplicationContext(),
			"bg_homebar");
	}

	final Handler handler = new MainHandler(this);
	/**
	 * reloadTask.paused is set by onDragStart and cleared by onDragEnd, which then calls resume.
	 */
	final DataLoader dataLoader = new DataLoader(this);
	final ReloadTask reloadTask = new ReloadTask(this);
	private final com.wellato.android.yocai.home.core.FolderItemListener folderItemListener =
		new FolderItemHandler(this);
	private final AdapterView.OnItemClickListener defaultHomeItemClickListener =
		new DefaultHomeItemClickHandler(this);

	/**
	 * The flag is flipped first, so the new value decides whether the popup is shown or dismissed.
	 */
	final void toggleAddToHomePopup() {
		final int visibility;
		addToHomeShowing = !addToHomeShowing;
		if (addToHomeShowing) {
			visibility = View.VISIBLE;
		}
		else {
			visibility = View.INVISIBLE;
		}
		final PopupWindow popup = addToHomePopup;
		final ViewGroup popupContainer = (ViewGroup)popup.getContentView();
		if (visibility == View.INVISIBLE) {
			if (popup.isShowing()) {
				popup.dismiss();
			}
		}
		else {
			if (!popup.isShowing()) {
				// The popup is anchored to the bottom right of page_home: x is half the add
				// button's width minus 26 dp, and y is the home bar height so it sits just above
				// the bar. For example, a 120 px button at density 2 gives x = 60 - 52 = 8 px.
				final float f = getResources().getDisplayMetrics().density;
				final View addMenu = findViewById(R.id.do_home_add);
				final int measuredWidth = addMenu.getMeasuredWidth();
				final int x = (int)(measuredWidth / 2f - 26f * f);
				final int measuredHeight = findViewById(R.id.item_home_bar).getHeight();
				final int y = measuredHeight;
				popup.showAtLocation(findViewById(R.id.page_home), Gravity.RIGHT | Gravity.BOTTOM,
					x, y);
			}
		}
		// The content view's visibility follows the flag on both paths, because onTouchEvent keeps
		// forwarding events to this view even when the popup is dismissed.
		popupContainer.setVisibility(visibility);
	}

	final void toggleDefaultHomePopup() {
		final int visibility;
		defaultHomeShowing = !defaultHomeShowing;
		if (defaultHomeShowing) {
			visibility = View.VISIBLE;
		}
		else {
			visibility = View.INVISIBLE;
		}
		final PopupWindow popup = defaultHomePopup;
		final ViewGroup popupContainer = (ViewGroup)popup.getContentView();
		if (visibility == View.INVISIBLE) {
			if (popup.isShowing()) {
				popup.dismiss();
			}
		}
		else {
			if (!popup.isShowing()) {
				// This popup is centred with no offset, unlike the two menus anchored to the bar.
				popup.showAtLocation(findViewById(R.id.page_home), Gravity.CENTER, 0, 0);
			}
		}
		popupContainer.setVisibility(visibility);
	}

	final void toggleActiveSearchPopup() {
		final int visibility;
		activeSearchShowing = !activeSearchShowing;
		if (activeSearchShowing) {
			visibility = View.VISIBLE;
			ListView memberList = (ListView)
				((ViewGroup)activeSearchPopup.getContentView())
					.findViewById(R.id.item_popup_menu_active_search_list);
			ActiveSearchAdapter adapter = (ActiveSearchAdapter)memberList.getAdapter();
			// The adapter is refreshed each time the popup opens, so the list shows current data
			// before it appears.
			adapter.refresh();
		}
		else {
			visibility = View.INVISIBLE;
		}
		final PopupWindow popup = activeSearchPopup;
		final ViewGroup popupContainer = (ViewGroup)popup.getContentView();
		if (visibility == View.INVISIBLE) {
			if (popup.isShowing()) {
				popup.dismiss();
			}
		}
		else {
			if (!popup.isShowing()) {
				popup.showAtLocation(findViewById(R.id.page_home), Gravity.CENTER, 0, 0);
			}
		}
		popupContainer.setVisibility(visibility);
	}

	final void toggleHomeSettingPopup() {
		final int visibility;
		homeSettingShowing = !homeSettingShowing;
		if (homeSettingShowing) {
			visibility = View.VISIBLE;
		}
		else {
			visibility = View.INVISIBLE;
		}
		final PopupWindow popup = homeSettingPopup;
		final ViewGroup popupContainer = (ViewGroup)popup.getContentView();
		if (visibility == View.INVISIBLE) {
			if (popup.isShowing()) {
				popup.dismiss();
			}
		}
		else {
			if (!popup.isShowing()) {
				// Works like the add popup but anchors to the bottom left and uses the setting
				// button's width for the x offset.
				final float f = getResources().getDisplayMetrics().density;
				final View settingMenu = findViewById(R.id.do_home_setting);
				final int measuredWidth = settingMenu.getMeasuredWidth();
				final int x = (int)(measuredWidth / 2f - 26f * f);
				final int measuredHeight = findViewById(R.id.item_home_bar).getHeight();
				final int y = measuredHeight;
				popup.showAtLocation(findViewById(R.id.page_home), Gravity.LEFT | Gravity.BOTTOM,
					x, y);
			}
		}
		popupContainer.setVisibility(visibility);
	}

	final void toggleFolderOpen() {
		final int visibility;
		this.folderOpen = !this.folderOpen;
		// HomePager.fadeEnabled is a static value shared with the pager, and it follows whether
		// this folder is open.
		HomePager.fadeEnabled = folderOpen;
		final View folder = folderContainer;
		final View folderView = folderOpenView;
		final com.wellato.android.yocai.home.core.HomeFolderAdapter adapter =
			(com.wellato.android.yocai.home.core.HomeFolderAdapter)
		((GridView)folderView.findViewById(R.id.item_home_folder_grid)).getAdapter();
		if (folderOpen) {
			visibility = View.VISIBLE;
			// There are three ways to open. In new-folder mode the grid switches to mode 102419,
			// the name field is disabled and shows the active-function label, and it lists
			// function items. With a pending item it shows that folder's items and name. Otherwise
			// it only marks the name field as open.
			if (newFolderMode) {
				adapter.setMode(102419, false);
				EditText textView = (EditText)folderView.findViewById(R.id.item_home_folder_name);
				// The Boolean tag on the name field is true while the folder is open and is reset
				// to false when it closes.
				textView.setTag(Boolean.valueOf(true));
				textView.setCursorVisible(false);
				textView.setEnabled(false);
				textView.setText(R.string.popup_menu_active_function);
				adapter.setItems(com.wellato.android.yocai.home.core.HomeManager.getInstance()
					.getFunctionItems(false));
			}
			else if (pendingItem != null) {
				final com.wellato.android.yocai.home.model.HomeItem item = pendingItem;
				adapter.setItems(com.wellato.android.yocai.home.core.HomeManager.getInstance()
					.getFolderItems(item.id), false);
				TextView textView = (TextView)folderView.findViewById(R.id.item_home_folder_name);
				textView.setText(item.name);
				EditText editText = (EditText)folderView.findViewById(R.id.item_home_folder_name);
				editText.setTag(Boolean.valueOf(true));
				editText.setCursorVisible(false);
			}
			else {
				EditText editText = (EditText)folderView.findViewById(R.id.item_home_folder_name);
				editText.setTag(Boolean.valueOf(true));
				editText.setCursorVisible(false);
			}
		}
		else {
			// Closing uses GONE, so the folder takes no layout space. It also restores mode
			// 102417, the type createHomePage gave this adapter, and empties the grid so the next
			// open starts fresh.
			visibility = View.GONE;
			if (newFolderMode) {
				newFolderMode = false;
				adapter.setMode(102417, false);
			}
			EditText textView = (EditText)folderView.findViewById(R.id.item_home_folder_name);
			textView.setTag(Boolean.valueOf(false));
			textView.setCursorVisible(false);
			adapter.clear();
		}
		folderView.setVisibility(visibility);
		// folderContainer holds both the open and the edit views, so closing either overlay hides
		// the whole container.
		folder.setVisibility(visibility);
	}

	/**
	 * The same open and close sequence as toggleFolderOpen, but on the edit view and its
	 * item_home_folder_list grid, with no new-folder branch.
	 */
	final void toggleFolderEdit() {
		final int visibility;
		this.folderEditOpen = !this.folderEditOpen;
		HomePager.fadeEnabled = folderEditOpen;
		final View folder = folderContainer;
		final View folderView = folderEditView;
		final com.wellato.android.yocai.home.core.HomeFolderAdapter adapter =
			(com.wellato.android.yocai.home.core.HomeFolderAdapter)
			((GridView)folderView.findViewById(R.id.item_home_folder_list)).getAdapter();
		if (folderEditOpen) {
			visibility = View.VISIBLE;
			if (pendingItem != null) {
				final com.wellato.android.yocai.home.model.HomeItem item = pendingItem;
				adapter.setItems(com.wellato.android.yocai.home.core.HomeManager.getInstance()
					.getFolderItems(item.id), false);
				TextView textView = (TextView)folderView.findViewById(R.id.item_home_folder_name);
				textView.setText(item.name);
				EditText editText = (EditText)folderView.findViewById(R.id.item_home_folder_name);
				editText.setTag(Boolean.valueOf(true));
				editText.setCursorVisible(false);
			}
			else {
				EditText editText = (EditText)folderView.findViewById(R.id.item_home_folder_name);
				editText.setTag(Boolean.valueOf(true));
				editText.setCursorVisible(false);
			}
		}
		else {
			visibility = View.GONE;
			EditText editText = (EditText)folderView.findViewById(R.id.item_home_folder_name);
			editText.setTag(Boolean.valueOf(false));
			editText.setCursorVisible(false);
			adapter.clear();
		}
		folderView.setVisibility(visibility);
		folder.setVisibility(visibility);
	}

	/**
	 * Moves to the page saved in HomeManager. The number is then taken from pager.getCurrentItem,
	 * because ViewPager clamps an index past its page count.
	 */
	final void restorePagerPosition() {
		int restoreTargetPosition = com.wellato.android.yocai.home.core.HomeManager.getInstance()
			.getCurrentPage();
		pager.setCurrentItem(restoreTargetPosition, true);
		updatePageNumber(pager.getCurrentItem());
	}

	final void showWallpaperSetting() {
		// The panel is hidden first. The current wallpaper id is saved before the menu opens, so
		// back can undo a preview.
		if (isPanelShown()) {
			hidePanel();
		}
		wallpaperId = wallpaperView.getWallpaperId();
		showMenu();
	}

	/**
	 * Each toggle runs only when its flag is true, so this method only closes overlays and never
	 * opens one.
	 */
	private void dismissPopups() {
		if (folderOpen) {
			toggleFolderOpen();
		}
		if (folderEditOpen) {
			toggleFolderEdit();
		}
		if (addToHomeShowing) {
			toggleAddToHomePopup();
		}
		if (defaultHomeShowing) {
			toggleDefaultHomePopup();
		}
		if (activeSearchShowing) {
			toggleActiveSearchPopup();
		}
		if (homeSettingShowing) {
			toggleHomeSettingPopup();
		}
	}

	/**
	 * Stores the position as the current page, then shows "position+1/count". For example,
	 * position 1 of 3 shows "2/3". With a single page the text is null.
	 */
	void updatePageNumber(final int position) {
		com.wellato.android.yocai.home.core.HomeManager.getInstance().setCurrentPage(position);
		String pager_number = null;
		if (homeManager.getCount() > 1) {
			pager_number = String.format("%d/%d", position + 1, homeManager.getCount());
		}
		((TextView)findViewById(R.id.home_pager_number)).setText(pager_number);
		// The number view is visible only above one page; otherwise it is INVISIBLE, still taking
		// up its space.
		if (homeManager.getCount() > 1) {
			findViewById(R.id.home_pager_number).setVisibility(android.view.View.VISIBLE);
		}
		else {
			findViewById(R.id.home_pager_number).setVisibility(android.view.View.INVISIBLE);
		}
	}

	/**
	 * Pauses the reload task for the whole drag and closes any open folder so the drag happens on
	 * the pages.
	 */
	void onDragStart() {
		reloadTask.paused = true;
		if (folderOpen) {
			toggleFolderOpen();
		}
		if (folderEditOpen) {
			toggleFolderEdit();
		}
	}

	/**
	 * Changes only the displayed wallpaper and wallpaperId; nothing is saved or checked here.
	 */
	void previewWallpaper(int wallpaper) {
		wallpaperId = wallpaper;
		if (wallpaperView != null) {
			wallpaperView.setWallpaper(wallpaper);
		}
	}

	/**
	 * Sets the new page count and restores the saved page, then rebinds every page view the layout
	 * manager has cached. Pages that are null, have no home_page_view, or throw while binding are
	 * skipped so the rest still bind.
	 */
	void onHomeDataLoaded(int pageCount, ArrayList<HomeItem> items) {
		final com.wellato.android.yocai.home.core.HomeLayoutManager manager =
			com.wellato.android.yocai.home.core.HomeLayoutManager.getInstance();
		manager.setPageCount(pageCount);
		restorePagerPosition();
		HashMap<Integer, View> pageViews = manager.getPageViews();
		for (Integer position : pageViews.keySet()) {
			View view = pageViews.get(position);
			if (view != null) {
				HomePageView pageView = (HomePageView)view.findViewById(R.id.home_page_view);
				if (pageView != null) {
					try {
						manager.bindPage(pageView, position.intValue());
					}
					catch (Exception e) {
						// a page that cannot be bound is skipped
					}
				}
			}
		}
		// Rebuilds the default-home list from scratch, leaving out item types 0, 4 and 5; type 5
		// items are the ones editItem opens as folders.
		defaultHomeAdapter.clear();
		defaultHomeAdapter.reset();
		for (HomeItem item : items) {
			if (item.type != 0 && item.type != 4 && item.type != 5) {
				defaultHomeAdapter.add(item);
			}
		}
		defaultHomeAdapter.notifyDataSetChanged();
	}

	/**
	 * Sends a delete request by type: type 2 as a ShopInfo with code 2003, type 3 as a CustomPack
	 * with 2014, and type 5 as the bare id with 2021. Other types are ignored. handleMessage
	 * receives the replies under the same codes.
	 */
	void deleteItem(HomeItem item) {
		switch (item.type) {
			case 2: {
				com.wellato.android.yocai.data2.ShopInfo shop = new com.wellato.android.yocai.data2.ShopInfo();
				shop.id = item.id;
				getRequester().send(Message.obtain(null, 2003, shop));
				break;
			}
			case 3: {
				com.wellato.android.yocai.data2.CustomPack pack = new com.wellato.android.yocai.data2.CustomPack();
				pack.id = item.id;
				getRequester().send(Message.obtain(null, 2014, pack));
				break;
			}
			case 5:
				getRequester().send(Message.obtain(null, 2021, item.id));
				break;
			default:
				break;
		}
	}

	/**
	 * Type 3 opens the pack editor with edit=1 and a CustomPack carrying the id and name. Type 5
	 * stores the item and its view as pending and opens the folder editor. Other types do nothing.
	 */
	void editItem(HomeItemView itemView, HomeItem item) {
		switch (item.type) {
			case 3: {
				com.wellato.android.yocai.data2.CustomPack pack = new com.wellato.android.yocai.data2.CustomPack();
				pack.id = item.id;
				pack.name = item.name;
				Intent intent = IntentFactory.create(this, "com.wellato.android.yocai.custom_edit_pack");
				intent.putExtra("edit", 1);
				intent.putExtra("custom_pack", pack);
				startActivity(intent);
				break;
			}
			case 5:
				pendingItem = item;
				pendingItemView = itemView;
				if (item.type == 5) {
					toggleFolderEdit();
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Static because it only works on the HomeManager singleton: it marks the item as not shown
	 * and tells the user how to show it again.
	 */
	static void hideItem(HomeItem item) {
		com.wellato.android.yocai.home.core.HomeManager.getInstance().setItemShown(item.id, false, false);
		com.wellato.android.yocai.util.ToastUtil.show(R.string.homeitem_hide_then_show);
	}

	/**
	 * For a folder view (its tag's item is type 5) the view's state is reset, and the pending item
	 * is cleared whenever a pending view exists. Reloads are unpaused and resumed in every case.
	 */
	void onDragEnd() {
		HomeItemView itemView = pendingItemView;
		if (itemView != null) {
			com.wellato.android.yocai.home.core.HomeItemTag tag =
				(com.wellato.android.yocai.home.core.HomeItemTag)itemView.getTag();
			if (tag != null && tag.item != null && tag.item.type == 5) {
				itemView.resetState();
			}
			pendingItem = null;
			pendingItemView = null;
		}
		reloadTask.paused = false;
		reloadTask.resume();
	}

	/**
	 * ALPHA and DARK get the bright divider and LIGHT gets the dark one; any other value leaves
	 * the current divider. Requires defaultHomeList, which createHomePage assigns.
	 */
	private void applyDividerStyle(Theme theme) {
		final ListView memberList = defaultHomeList;
		switch (theme) {
			case ALPHA:
			case DARK:
				memberList.setDivider(getResources().getDrawable(
					android.R.drawable.divider_horizontal_bright));
				break;
			case LIGHT:
				memberList.setDivider(getResources().getDrawable(
					android.R.drawable.divider_horizontal_dark));
				break;
			default:
				break;
		}
	}

	/**
	 * Changes the item's stored Intent itself, adding NEW_TASK and the "fromHome" extra before
	 * launching it.
	 */
	void launchItem(HomeItem item) {
		Intent intent = item.intent;
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("fromHome", true);
		startActivity(intent);
	}

	void openSettings() {
		startActivity(IntentFactory.create(this, "com.wellato.android.yocai.setting"));
	}

	void startLoading() {
		dataLoader.load();
	}

	/**
	 * Does nothing on the first page.
	 */
	protected final void goToPreviousPage() {
		int currentItem = this.pager.getCurrentItem();
		if (currentItem > 0) {
			this.pager.setCurrentItem(currentItem - 1, true);
		}
	}

	protected final void goToNextPage() {
		int currentItem = this.pager.getCurrentItem();
		// Paging forward can add a page, up to 10 in total. For example, with 3 pages on index 2,
		// currentItem+1 equals 3, so the count becomes 4, the number shows "3/4", and the pager
		// moves to index 3. Once the count reaches 10 this method does not move at all, even
		// between existing pages.
		if (currentItem < homeManager.getCount() && homeManager.getCount() < 10) {
			if (currentItem + 1 == homeManager.getCount()) {
				final int position = this.pager.getCurrentItem();
				homeManager.setPageCount(homeManager.getCount() + 1);
				updatePageNumber(position);
			}
			this.pager.setCurrentItem(currentItem + 1, true);
		}
	}

	@Override
	protected final void createHomePage(android.widget.FrameLayout content) {
		// The page is inserted at layerIndex so it stacks with the other layers in the shared
		// content frame.
		content.addView(getLayoutInflater().inflate(R.layout.page_home, null), layerIndex);

		com.wellato.android.yocai.home.core.HomeLayoutManager homeManager =
			com.wellato.android.yocai.home.core.HomeLayoutManager.create(this);
		com.wellato.android.yocai.home.core.HomeThemeHelper.setStyle(
			com.wellato.android.yocai.home.core.HomeStyle.OLD);
		com.wellato.android.yocai.home.core.HomeLayoutManager.prepare();
		homeManager.setPageCount(com.wellato.android.yocai.home.core.HomeManager.getInstance()
			.getPageCount());
		this.homeManager = homeManager;
		final com.wellato.android.yowa.drag.DragController dragController =
			homeManager.getDragController();

		final DragLayer dragLayer = (DragLayer)findViewById(R.id.home_drag_layer);
		dragLayer.setDragController(dragController);

		final com.wellato.android.yocai.home.ui.ActionBar actionBar =
			(com.wellato.android.yocai.home.ui.ActionBar)
				dragLayer.findViewById(R.id.home_action_bar);
		// The home bar view is used as the drag handle by both the action bar and, below, the drag
		// controller.
		actionBar.setHandle(findViewById(R.id.item_home_bar));

		final com.wellato.android.yocai.home.ui.EditBar editBar =
			(com.wellato.android.yocai.home.ui.EditBar)
				dragLayer.findViewById(R.id.home_edit_bar);
		final com.wellato.android.yocai.home.ui.DeleteBar deleteBar =
			(com.wellato.android.yocai.home.ui.DeleteBar)
				dragLayer.findViewById(R.id.home_delete_bar);
		final HomeDataListener homeItemHelper = this.homeItemHelper;
		// Both bars share the drag controller and the same data listener, which receive edit and
		// delete drops.
		editBar.setDragController(dragController);
		editBar.setOnHomeItemHelper(homeItemHelper);
		deleteBar.setDragController(dragController);
		deleteBar.setOnHomeItemHelper(homeItemHelper);

		final HomePager pager = (HomePager)findViewById(R.id.home_pager);
		this.pager = pager;
		pager.setOnScrollChangedListener(pagerScrollListener);

		dragController.setHandleView(findViewById(R.id.item_home_bar));
		dragController.setPager(pager);
		// The drag listener is expected to call onDragStart and onDragEnd, which pause and resume
		// reloads around each drag.
		dragController.setDragListener(new DragEventHandler(this));

		final com.wellato.android.yocai.home.core.HomeCellListener listener =
			homeManager.getCellListener();
		// Four item listeners are registered under their own ids: the action, edit and delete bars
		// and this activity's drag listener.
		listener.register(actionBar.getItemListener().id, actionBar.getItemListener());
		listener.register(editBar.getItemListener().id, editBar.getItemListener());
		listener.register(deleteBar.getItemListener().id, deleteBar.getItemListener());
		listener.register(itemDragListener.id, itemDragListener);
		dragController.setCellListener(listener);
		// Only the edit and delete bars are drop targets.
		dragController.addDropTarget((com.wellato.android.yowa.drag.DropTarget)editBar);
		dragController.addDropTarget((com.wellato.android.yowa.drag.DropTarget)deleteBar);
		homeManager.setOnHomeChangeListener(new HomeChangeHandler(this));
		final ViewPager.SimpleOnPageChangeListener pageListener = pageChangeListener;
		pager.setOnPageChangeListener(pageListener);

		final int startPosition = com.wellato.android.yocai.home.core.HomeManager.getInstance()
			.getCurrentPage();
		// Restores the page saved by onStop or updatePageNumber, and sets the page number right
		// away.
		pager.setCurrentItem(startPosition, true);
		updatePageNumber(startPosition);

		folderContainer = findViewById(R.id.item_home_folder);
		folderOpenView = folderContainer.findViewById(R.id.item_home_folder_open_view);
		final EditText folderNameView = ((EditText)folderOpenView.findViewById(R.id.item_home_folder_name));
		folderNameView.addTextChangedListener(new FolderNameWatcher(this));
		folderNameView.setOnClickListener(new FolderNameClickHandler(this));

		final GridView folderOpen = ((GridView)folderOpenView.findViewById(R.id.item_home_folder_grid));
		// The folder grid is given the full screen height in pixels, on the layout params it
		// already has.
		ViewGroup.LayoutParams lp = folderOpen.getLayoutParams();
		android.util.DisplayMetrics metric = getResources().getDisplayMetrics();
		lp.height = metric.heightPixels;
		final com.wellato.android.yocai.home.core.HomeFolderAdapter folderAdapter = new com.wellato.android.yocai.home.core.HomeFolderAdapter(getApplicationContext());
		folderAdapter.setHandler(handler);
		// 102417 is the mode toggleFolderOpen restores when leaving new-folder mode; the edit grid
		// below uses 102418.
		folderAdapter.setType(102417);
		folderOpen.setAdapter(folderAdapter);
		folderAdapter.setOnHomeChangeListener(new HomeChangeHandler(this));
		folderAdapter.setOnFolderItemListener(folderItemListener);

		// Finds the same container again and then takes its second child view, the editor.
		folderContainer = findViewById(R.id.item_home_folder);
		folderEditView = folderContainer.findViewById(R.id.item_home_folder_edit_view);
		final EditText editText = ((EditText)folderEditView.findViewById(R.id.item_home_folder_name));
		editText.addTextChangedListener(new FolderEditWatcher(this));
		editText.setOnClickListener(new FolderEditClickHandler(this));
		final ImageView clearView = ((ImageView)folderEditView.findViewById(R.id.item_home_folder_name_clear));
		// The clear button gets the edit view's name field so it can empty that field.
		clearView.setOnClickListener(new ClearNameHandler(this, editText));

		final GridView folderEdit = ((GridView)folderEditView.findViewById(R.id.item_home_folder_list));
		ViewGroup.LayoutParams e_lp = folderEdit.getLayoutParams();
		e_lp.height = getResources().getDisplayMetrics().heightPixels;
		final com.wellato.android.yocai.home.core.HomeFolderAdapter editAdapter = new com.wellato.android.yocai.home.core.HomeFolderAdapter(getApplicationContext());
		editAdapter.setHandler(handler);
		editAdapter.setType(102418);
		folderEdit.setAdapter(editAdapter);
		editAdapter.setOnHomeChangeListener(new HomeChangeHandler(this));

		// Every popup's content view is focusable in touch mode and has the shared key and touch
		// handlers, so back presses and touches inside a popup reach the activity.
		final View settingMenu = getLayoutInflater().inflate(R.layout.item_popup_menu_home_setting, null);
		settingMenu.setFocusableInTouchMode(true);
		settingMenu.setOnKeyListener(popupKeyListener);
		settingMenu.setOnTouchListener(popupTouchListener);
		final View listMenuItem06 = settingMenu.findViewById(R.id.item_popup_menu06);
		final View listMenuItem07 = settingMenu.findViewById(R.id.item_popup_menu07);
		final View listMenuItem08 = settingMenu.findViewById(R.id.item_popup_menu08);
		((ImageView) listMenuItem06.findViewById(R.id.popup_menu_icon))
			.setImageResource(R.drawable.ic_popup_menu_setting_home_normal);
		((ImageView) listMenuItem07.findViewById(R.id.popup_menu_icon))
			.setImageResource(R.drawable.ic_popup_menu_setting_wallpaper_normal);
		((ImageView) listMenuItem08.findViewById(R.id.popup_menu_icon))
			.setImageResource(R.drawable.ic_popup_menu_setting_software_normal);
		((TextView) listMenuItem06.findViewById(R.id.popup_menu_text))
			.setText(R.string.popup_menu_setting_home);
		((TextView) listMenuItem07.findViewById(R.id.popup_menu_text))
			.setText(R.string.popup_menu_setting_wallpaper);
		((TextView) listMenuItem08.findViewById(R.id.popup_menu_text))
			.setText(R.string.popup_menu_setting_software);
		final android.view.View.OnTouchListener listener2 = popupTouchListener;
		listMenuItem06.setOnTouchListener(listener2);
		listMenuItem07.setOnTouchListener(listener2);
		listMenuItem08.setOnTouchListener(listener2);
		// Each PopupWindow wraps its content and is focusable, so it takes key events while
		// showing. update() applies the focus and animation settings.
		homeSettingPopup = new PopupWindow(settingMenu,
			android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
			android.view.ViewGroup.LayoutParams.WRAP_CONTENT, true);
		homeSettingPopup.setFocusable(true);
		homeSettingPopup.setAnimationStyle(R.style.PopupMenu_HomeSetting);
		homeSettingPopup.update();

		// The add-to-home menu has five rows (custom pack, market pack, new folder, active
		// function, active search), and each row uses the shared touch handler.
		final View addMenu = getLayoutInflater().inflate(R.layout.item_popup_menu_add_to_home, null);
		addMenu.setFocusableInTouchMode(true);
		addMenu.setOnKeyListener(popupKeyListener);
		addMenu.setOnTouchListener(popupTouchListener);
		final View listMenuItem01 = addMenu.findViewById(R.id.item_popup_menu01);
		final View listMenuItem02 = addMenu.findViewById(R.id.item_popup_menu02);
		final View listMenuItem03 = addMenu.findViewById(R.id.item_popup_menu03);
		final View listMenuItem04 = addMenu.findViewById(R.id.item_popup_menu04);
		final View listMenuItem05 = addMenu.findViewById(R.id.item_popup_menu05);
		((ImageView) listMenuItem01.findViewById(R.id.popup_menu_icon))
			.setImageResource(R.drawable.ic_popup_menu_add2home_custom_package_normal);
		((ImageView) listMenuItem02.findViewById(R.id.popup_menu_icon))
			.setImageResource(R.drawable.ic_popup_menu_add2home_market_package_normal);
		((ImageView) listMenuItem03.findViewById(R.id.popup_menu_icon))
			.setImageResource(R.drawable.ic_popup_menu_add2home_folder_normal);
		((ImageView) listMenuItem04.findViewById(R.id.popup_menu_icon))
			.setImageResource(R.drawable.ic_popup_menu_active_function_normal);
		((ImageView) listMenuItem05.findViewById(R.id.popup_menu_icon))
			.setImageResource(R.drawable.ic_popup_menu_active_search_normal);
		((TextView) listMenuItem01.findViewById(R.id.popup_menu_text))
			.setText(R.string.popup_menu_custom_package);
		((TextView) listMenuItem02.findViewById(R.id.popup_menu_text))
			.setText(R.string.popup_menu_market_package);
		((TextView) listMenuItem03.findViewById(R.id.popup_menu_text))
			.setText(R.string.popup_menu_new_folder);
		((TextView) listMenuItem04.findViewById(R.id.popup_menu_text))
			.setText(R.string.popup_menu_active_function);
		((TextView) listMenuItem05.findViewById(R.id.popup_menu_text))
			.setText(R.string.popup_menu_active_search);
		final android.view.View.OnTouchListener touchListener = popupTouchListener;
		listMenuItem01.setOnTouchListener(touchListener);
		listMenuItem02.setOnTouchListener(touchListener);
		listMenuItem03.setOnTouchListener(touchListener);
		listMenuItem04.setOnTouchListener(touchListener);
		listMenuItem05.setOnTouchListener(touchListener);
		addToHomePopup = new PopupWindow(addMenu,
			android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
			android.view.ViewGroup.LayoutParams.WRAP_CONTENT, true);
		addToHomePopup.setFocusable(true);
		addToHomePopup.setAnimationStyle(R.style.PopupMenu_Add2Home);
		addToHomePopup.update();

		// defaultHomeAdapter starts empty here; onHomeDataLoaded fills it and onDestroy clears it.
		final View defaultHomeMenu = getLayoutInflater()
			.inflate(R.layout.item_popup_menu_set_default_home_list, null);
		final ListView defaultHomeList = (ListView)defaultHomeMenu
			.findViewById(R.id.item_popup_menu_set_default_home_list);
		this.defaultHomeList = defaultHomeList;
		final com.wellato.android.yocai.home.core.SetDefaultAdapter adapter =
			new com.wellato.android.yocai.home.core.SetDefaultAdapter(getApplicationContext());
		defaultHomeList.setAdapter(adapter);
		defaultHomeList.setOnItemClickListener(defaultHomeItemClickListener);
		defaultHomeAdapter = adapter;
		defaultHomeMenu.setOnKeyListener(popupKeyListener);
		defaultHomeMenu.setOnTouchListener(popupTouchListener);
		defaultHomeMenu.setFocusableInTouchMode(true);
		defaultHomePopup = new PopupWindow(defaultHomeMenu,
			android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
			android.view.ViewGroup.LayoutParams.WRAP_CONTENT, true);
		defaultHomePopup.setFocusable(true);
		defaultHomePopup.setAnimationStyle(R.style.PopupMenu_SetDefaultHome);
		defaultHomePopup.update();

		final View searchMenu = getLayoutInflater().inflate(
			R.layout.item_popup_menu_active_search_list, null);
		final ListView sl = (ListView)searchMenu.findViewById(R.id.item_popup_menu_active_search_list);
		Context context = getApplicationContext();
		// The search adapter starts with data from ActiveSearchProvider and also handles its own
		// item clicks. The OK handler gets the same adapter, so it sees the current selection.
		final ActiveSearchAdapter searchAdapter = new ActiveSearchAdapter(context,
			ActiveSearchProvider.load(context));
		sl.setAdapter(searchAdapter);
		sl.setOnItemClickListener(searchAdapter);
		searchMenu.findViewById(R.id.item_popup_menu_active_search_ok)
			.setOnClickListener(new ActiveSearchOkHandler(this, searchAdapter));
		searchMenu.setOnKeyListener(popupKeyListener);
		searchMenu.setOnTouchListener(popupTouchListener);
		searchMenu.setFocusableInTouchMode(true);
		activeSearchPopup = new PopupWindow(searchMenu,
			android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
			android.view.ViewGroup.LayoutParams.WRAP_CONTENT, true);
		activeSearchPopup.setFocusable(true);
		activeSearchPopup.setAnimationStyle(R.style.PopupMenu_ActiveSearch);
		activeSearchPopup.update();
	}

	/**
	 * Does nothing when theme is null or already saved. Otherwise it saves the theme, then reloads
	 * the pages, the home bar background and the list dividers.
	 */
	protected final void setTheme2(Theme theme) {
		final Context appContext = getApplicationContext();
		final Theme oldTheme = com.wellato.android.yocai.home.helper.MarketStatusProvider.getTheme(appContext);
		if (theme != null && oldTheme != theme) {
			com.wellato.android.yocai.home.helper.MarketStatusProvider.saveTheme(appContext, theme);
			refreshHome();
			applyHomeBarBackground();
			applyDividerStyle(theme);
		}
	}

	@Override
	protected final void createWallpaperPage(android.widget.FrameLayout content) {
		// page_home's background is made transparent so the wallpaper view added to the same
		// content frame can show through.
		findViewById(R.id.page_home).setBackgroundResource(android.R.color.transparent);
		LayoutInflater inflater = getLayoutInflater();
		wallpaperView = (com.wellato.android.yocai.home.ui.WallpaperImageView)
				inflater.inflate(R.layout.item_home_wallpaper, null);
		content.addView(wallpaperView, layerIndex);
	}

	@Override
	protected final void createWallpaperSettingPage(android.widget.FrameLayout content) {
		LayoutInflater inflater = getLayoutInflater();
		View root = inflater.inflate(R.layout.page_wallpaper_setting, null);
		wallpaperSettingView = root;
		content.addView(root, layerIndex);
		// toggleMenu runs as soon as the setting page is attached.
		toggleMenu();

		ImageView thumb03 = (ImageView)root.findViewById(R.id.thumb_wallpaper03);
		ImageView thumb04 = (ImageView)root.findViewById(R.id.thumb_wallpaper04);
		ImageView thumb05 = (ImageView)root.findViewById(R.id.thumb_wallpaper05);
		ImageView thumb06 = (ImageView)root.findViewById(R.id.thumb_wallpaper06);
		Button setup = (Button)root.findViewById(R.id.wallpaer_setup);

		// Each tag pairs a drawable with the theme to use alongside it: wallpaper03 and 04 are
		// LIGHT, and 05 and 06 are DARK.
		thumb03.setTag(new WallpaperTag(R.drawable.wallpaper03, Theme.LIGHT));
		thumb04.setTag(new WallpaperTag(R.drawable.wallpaper04, Theme.LIGHT));
		thumb05.setTag(new WallpaperTag(R.drawable.wallpaper05, Theme.DARK));
		thumb06.setTag(new WallpaperTag(R.drawable.wallpaper06, Theme.DARK));

		// The four thumbnails and the setup button share one listener, which must tell them apart
		// by the view it receives.
		View.OnClickListener clickListener = wallpaperClickListener;
		thumb03.setOnClickListener(clickListener);
		thumb04.setOnClickListener(clickListener);
		thumb05.setOnClickListener(clickListener);
		thumb06.setOnClickListener(clickListener);
		setup.setOnClickListener(clickListener);
	}

	@Override
	protected final void onEnter() {
		// HomePager.flatMode is a static value that the page pause, resume, hide, return and
		// collapse hooks below check. wallpaperShowing makes onTrackballEvent swallow trackball
		// events.
		HomePager.flatMode = true;
		wallpaperShowing = true;
		updateWallpaperChecks();
	}

	@Override
	protected final void onLeave() {
		HomePager.flatMode = false;
		wallpaperShowing = false;
	}

	@Override
	protected final void scheduleRefresh() {
		// Removing the pending message first means a burst of calls gives one message, 200 ms
		// after the last call. For example, three calls 50 ms apart deliver 2298133 once.
		handler.removeMessages(2298133);
		handler.sendEmptyMessageDelayed(2298133, 200L);
	}

	@Override
	protected final boolean isEnabled() {
		return true;
	}

	@Override
	protected final void onPageReturn() {
		// Outside flat mode every overlay is closed first, which leaves homeSettingShowing false,
		// so the toggle that follows always opens the settings popup.
		if (!HomePager.flatMode) {
			dismissPopups();
			toggleHomeSettingPopup();
		}
	}

	protected final void requestAddFolder() {
		// The result comes back to handleMessage as a HomeFolderResult under code 2020.
		getRequester().send(Message.obtain(null, 2020));
	}

	protected final void startNewFolder() {
		// Jumps to the first page and sets newFolderMode before toggling. If the folder is already
		// open, this toggle closes it instead and clears the mode.
		pager.setCurrentItem(0, true);
		newFolderMode = true;
		toggleFolderOpen();
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
			case 2020: {
				com.wellato.android.yocai.home.model.HomeFolderResult result =
					(com.wellato.android.yocai.home.model.HomeFolderResult)msg.obj;
				// On success the pages reload. When the server added a page, the page count is
				// updated and the saved page restored.
				if (result.success) {
					com.wellato.android.yocai.util.ToastUtil.show(
						getString(R.string.folder_add_success));
					handler.sendEmptyMessage(2298131);
					if (result.pageAdded) {
						homeManager.setPageCount(result.pageCount);
						restorePagerPosition();
					}
				}
				else {
					com.wellato.android.yocai.util.ToastUtil.show(R.string.folder_add_failed);
				}
				break;
			}
			// Replies to the three delete requests from deleteItem share one path: a toast for the
			// outcome, and a reload on success.
			case 2003:
			case 2014:
			case 2021: {
				if (com.wellato.android.yocai.network.RequestParams.isSuccess(msg)) {
					com.wellato.android.yocai.util.ToastUtil.show(R.string.delete_success);
					handler.sendEmptyMessage(2298131);
				}
				else {
					com.wellato.android.yocai.util.ToastUtil.show(R.string.delete_failed);
				}
				break;
			}
			default: {
				// Any other code goes to the base class.
				super.handleMessage(msg);
			}
		}
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Home mode is set before the layers are built. The theme is read first, but
		// applyDividerStyle dereferences defaultHomeList, so it has to come after that list is
		// assigned in createHomePage.
		setHomeMode(true);
		final Theme theme = com.wellato.android.yocai.home.helper.MarketStatusProvider.getTheme(
			getApplicationContext());

		refreshHome();
		applyHomeBarBackground();
		setupHomeLayer();
		applyDividerStyle(theme);
		setupWallpaperLayer();
		setupSettingLayer();

		final com.wellato.android.yocai.data2.VersionInfo update =
			(com.wellato.android.yocai.data2.VersionInfo)
				getIntent().getSerializableExtra("version_info");
		// An update screen opens for a version_info extra unless its flag is ignore.
		if (update != null &&
				update.updateFlag != com.wellato.android.yocai.data2.UpdateFlag.ignore){
			// auto update
			android.content.Intent startIntent = IntentFactory.create(this,
				"com.wellato.android.yocai.sowa_update");
			startIntent.putExtra("version_info", update);
			startActivity(startIntent);
		}
	}

	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		final MenuInflater inflater = this.getMenuInflater();
		// Both menu resources are inflated into the same menu.
		inflater.inflate(R.menu.menu_home, menu);
		inflater.inflate(R.menu.menu_exit, menu);
		return true;
	}

	@Override
	protected final void onDestroy() {
		destroyed = true;
		pager = null;
		// Popups still showing are dismissed before the activity ends. homeManager.release runs
		// before the field is nulled, and super.onDestroy runs last.
		defaultHomeAdapter.clear();
		defaultHomeAdapter = null;
		for (PopupWindow popup : new PopupWindow[] { homeSettingPopup, addToHomePopup,
				defaultHomePopup, activeSearchPopup }) {
			if (popup != null && popup.isShowing()) {
				popup.dismiss();
			}
		}
		addToHomePopup = null;
		defaultHomePopup = null;
		activeSearchPopup = null;
		folderEditView = null;
		folderOpenView = null;
		wallpaperView = null;
		wallpaperSettingView = null;
		homeManager.release();
		homeManager = null;
		super.onDestroy();
	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		final boolean consumed;
		// Back with the wallpaper menu open closes the menu and puts back the wallpaper saved when
		// it opened, discarding any preview.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && isMenuShown()) {
			toggleMenu();
			if (wallpaperView != null) {
				wallpaperView.setWallpaper(wallpaperId);
			}
			consumed = true;
		}
		else {
			// Back or Menu closes one overlay per press, in this order: open folder, folder
			// editor, add menu, settings menu, search popup. With none open, the key goes to the
			// base class.
			boolean f = false;
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
					|| event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
				f = true;
			}
			if (f && this.folderOpen) {
				toggleFolderOpen();
				consumed = true;
			}
			else if (f && this.folderEditOpen) {
				toggleFolderEdit();
				consumed = true;
			}
			else if (f && this.addToHomeShowing) {
				toggleAddToHomePopup();
				consumed = true;
			}
			else if (f && this.homeSettingShowing) {
				toggleHomeSettingPopup();
				consumed = true;
			}
			else if (f && this.activeSearchShowing) {
				toggleActiveSearchPopup();
				consumed = true;
			}
			else {
				consumed = super.onKeyDown(keyCode, event);
			}
		}
		return consumed;
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		boolean consumed = true;
		switch (item.getItemId()) {
			case R.id.menu_per_download:
				break;
			// Opening the wallpaper setting from the options menu goes through
			// showWallpaperSetting, so the current wallpaper is saved first.
			case R.id.menu_wallpaper:
				showWallpaperSetting();
				break;
			default:
				consumed = super.onOptionsItemSelected(item);
				break;
		}
		return consumed;
	}

	@Override
	protected final void onResume() {
		super.onResume();
		// Reloads 500 ms after every resume, using the same message as refreshHome.
		handler.sendEmptyMessageDelayed(2298131, 500L);
	}

	@Override
	protected final void onStop() {
		super.onStop();
		// Saves the current page for restorePagerPosition and createHomePage; pager is null after
		// onDestroy, hence the check.
		if (pager != null) {
			com.wellato.android.yocai.home.core.HomeManager.getInstance().setCurrentPage(pager.getCurrentItem());
		}
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				// A finger lift on the activity closes every overlay.
				dismissPopups();
				break;
			default:
				break;
		}
		// Every event is passed to each popup's content view, so all four popups must already
		// exist; createHomePage builds them and onDestroy nulls three of them.
		addToHomePopup.getContentView().onTouchEvent(event);
		defaultHomePopup.getContentView().onTouchEvent(event);
		activeSearchPopup.getContentView().onTouchEvent(event);
		homeSettingPopup.getContentView().onTouchEvent(event);
		return super.onTouchEvent(event);
	}

	@Override
	public final boolean onTrackballEvent(MotionEvent event) {
		final boolean consumed;
		// Trackball input is swallowed while the wallpaper layer or either folder is open.
		if (wallpaperShowing || this.folderOpen || this.folderEditOpen) {
			consumed = true;
		}
		else {
			consumed = super.onTrackballEvent(event);
		}
		return consumed;
	}

	@Override
	protected final void onPagePause() {
		// In flat mode, set while the wallpaper layer is active, the base page pause and resume
		// are skipped.
		if (!HomePager.flatMode) {
			super.onPagePause();
		}
	}

	@Override
	protected final void onPageResume() {
		if (!HomePager.flatMode) {
			super.onPageResume();
		}
	}

	@Override
	protected final void onPageHidden() {
		if (!HomePager.flatMode) {
			super.onPageHidden();
		}
		// Folders are closed whenever the page is hidden, even in flat mode.
		if (this.folderOpen) {
			toggleFolderOpen();
		}
		if (this.folderEditOpen) {
			toggleFolderEdit();
		}
	}

	@Override
	protected final void onPageCollapse() {
		// Outside flat mode every overlay is closed first, so the toggle that follows always opens
		// the add-to-home popup.
		if (!HomePager.flatMode) {
			dismissPopups();
			toggleAddToHomePopup();
		}
	}

	protected final void openCategory() {
		android.content.Intent intent = new android.content.Intent(
			getApplicationContext(), CategoryAct.class);
		// Brings an existing category screen to the front, clearing anything above it, and sets
		// pick_package to 1.
		intent.addFlags(android.content.Intent.FLAG_ACTIVITY_SINGLE_TOP
			| android.content.Intent.FLAG_ACTIVITY_NEW_TASK
			| android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP
			| android.content.Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		intent.putExtra("pick_package", 1);
		startActivity(intent);
	}

}
