/*
 * Lists the catchers of one kind from the catcher content provider and lets the user add, delete,
 * toggle or open them. onCreate queries by the "type" extra, falling back to the first kind, and
 * wraps the cursor in an adapter that calls back into this page. onResume requeries, so changes
 * made in the add and delete pages show on return. Back-key presses and activity results are
 * forwarded to the hosting management or home page whenever one of their static instances is
 * alive. The cursor is closed in onDestroy.
 */
package com.wellato.android.yocai.catcher;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.wellato.android.yocai.R;
import com.wellato.android.yocai.util.ToastUtil;

/**
 * catcher list.
 */
public final class CatcherListPage extends ListActivity implements View.OnClickListener, CatcherActionListener, CatcherNavigationListener {

	/** singleton instance of "this page". */
	private static CatcherListPage instance = null;

	/** catcher type. */
	private CatcherKind catcherType = null;

	/** catcher cursor adapter. */
	private CatcherCursorAdapter adapter = null;

	/** update delete button. */
	private void updateDeleteBar() {

		// The delete button is visible only when at least one catcher row exists; with an empty
		// list it is GONE.
		if (adapter != null && adapter.getCount() > 0) {
			findViewById(R.id.item_bar_del).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.item_bar_del).setVisibility(View.GONE);
		}

	}
	
	
	 /**
     * delete catcher.
     */
	@Override
	public final void deleteCatcher(Context context, CatcherEntry catcher) {
		// The manager's boolean result picks between the success and failure toasts.
		if(CatcherManager.getInstance(context).delete(context, catcher) == true) {
			ToastUtil.show(R.string.delete_success);
		} else {
			ToastUtil.show(R.string.delete_failed);
		}
	}

	 /**
     * when catcher.is_on changed, this method will be called
     */
	@Override
	public final void onCatcherToggled(Context context, CatcherEntry catcher, boolean is_on) {
		// Switching on opens the settings page and leaves saving to it. Switching off clears
		// enabled and saves at once, passing null as the third argument.
		if (is_on)
			openSettings(catcher);
		else {
			catcher.enabled = false;
			CatcherManager catcher_mgr = CatcherManager.getInstance(context);
			catcher_mgr.update(context, catcher, null);
		}
	}

	/**
     * open history.
     */
	@Override
	public final void openHistory(CatcherEntry catcher) {
		// open history list page
		Intent intent = new Intent(getApplicationContext(), CatcherHistoryPage.class);
		// CLEAR_TOP with BROUGHT_TO_FRONT brings an existing history page forward and clears the
		// activities above it in the task.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		intent.putExtra("CATCHER", catcher);
		intent.putExtra("FROM_NOTIFY", false);
		startActivity(intent);
	}

	/**
	 * open settings page.
	 */
	@Override
	public final void openSettings(CatcherEntry catcher) {

        Intent intent = new Intent(getApplicationContext(), CatcherSettingPage.class);
        intent.putExtra("CATCHER", catcher);
        // Request code 130 returns through onActivityResult, which relays it to the hosting pages.
        startActivityForResult(intent, 130);
	}

	// -------- activity methods --------
	/** {@inheritDoc} */
	@Override
	protected final void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// This page is embedded as tab content, so results are relayed to whichever host instance
		// is alive; both may receive them.
		CatcherManagePage catcherManagePage = CatcherManagePage.getInstance();
		if (catcherManagePage != null)
			catcherManagePage.onActivityResult(requestCode, resultCode, data);

		CatcherHome catcherHome = CatcherHome.getInstance();
		if (catcherHome != null)
			catcherHome.onActivityResult(requestCode, resultCode, data);

	}

	/** {@inheritDoc} */
	@Override
	public final void onClick(final View v) {
		Context context = getApplicationContext();
		
		CatcherKind type = catcherType;

		switch (v.getId()) {

		// add catcher
		case R.id.item_bar_add:
			Intent intent = new Intent(CatcherListPage.this, CatcherAddGuide.class);
			startActivity(intent);
			break;

		// delete catcher
		case R.id.item_bar_del:
			Intent delIntent = new Intent(CatcherListPage.this, CatcherDelPage.class);
			// The delete page gets the same kind this list was opened with, which may be null.
			delIntent.putExtra("type", type);
			startActivity(delIntent);
			break;
		}
	}

	/** {@inheritDoc} */
	@SuppressWarnings("deprecation")
	@Override
	protected final void onCreate(final Bundle icicle) {
		super.onCreate(icicle);
		instance = this;

		// figure out catcher type
		catcherType = (CatcherKind) getIntent().getSerializableExtra("type");

		// show content view
		setContentView(R.layout.page_catcher_list);

		// list
		final ListView listView = getListView();

		// Filters rows with a bound type argument set to the kind's enum name, for example FIRST
		// when no type extra was given.
		Cursor cursor = getContentResolver().query(CatcherProvider2.CONTENT_URI, CATCHER_PROJECTION, "type = ?",
				new String[] { (catcherType != null ? catcherType : CatcherKind.FIRST).name() }, null);

		// adapter
		CatcherCursorAdapter adapter = new CatcherCursorAdapter(getApplicationContext(), cursor);
		// Kept in the field so that onResume and onDestroy can reach the cursor.
		this.adapter = adapter;

		// set adapter to listview
		adapter.setListener(this);
		listView.setAdapter(adapter);

		// update delete bar
		updateDeleteBar();

		// buttons.
		findViewById(R.id.item_bar_add).setOnClickListener(this);
		findViewById(R.id.item_bar_del).setOnClickListener(this);

	}

	/** {@inheritDoc} */
	@Override
	protected final void onDestroy() {
		super.onDestroy();
		catcherType = null;
		if (adapter != null && adapter.getCursor() != null) {
			adapter.getCursor().close();
		}
		adapter = null;
		instance = null;
	}

	/** {@inheritDoc} */
	@Override
	public final boolean onKeyDown(final int keyCode, final KeyEvent event) {

		CatcherManagePage catcherManagePage = CatcherManagePage.getInstance();
		CatcherHome catcherHome = CatcherHome.getInstance();

		boolean toReturn = true;

		switch (event.getKeyCode()) {
		// for back button
		case KeyEvent.KEYCODE_BACK:
			// bring up home captures back button
			if (catcherManagePage != null || catcherHome != null) {
				if (catcherManagePage != null) {
					catcherManagePage.onKeyDown(keyCode, event);
				}
				if (catcherHome != null) {
					catcherHome.onKeyDown(keyCode, event);
				}
			} else {
				toReturn = super.onKeyDown(keyCode, event);
			}
			break;

		// decay on the rest
		default:
			toReturn = super.onKeyDown(keyCode, event);
			break;
		}

		return toReturn;
	}

	/** {@inheritDoc} */
	@Override
	protected final void onResume() {
		super.onResume();

		if (adapter != null) {
			// requery reloads the same cursor in place, and the delete bar is then re-evaluated
			// for the new row count.
			adapter.getCursor().requery();
			updateDeleteBar();
		}
	}
}
