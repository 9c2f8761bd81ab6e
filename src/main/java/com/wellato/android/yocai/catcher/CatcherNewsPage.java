/*
 * Shows the news items for one catcher kind, newest first, and pages in further items on demand.
 * refreshList looks up the catcher's current info, queries the news provider and reuses or creates
 * the adapter. While the last page is not reached, it also adds a next-page footer. Tapping the
 * footer goes through loadNextPage to the notifier, which reports to onPageLoaded to update the
 * paging fields and requery. A broadcast receiver for the catcher notify, delete and
 * history-change actions is registered while the page is resumed and removed in onStop.
 */
package com.wellato.android.yocai.catcher;

import android.app.ListActivity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wellato.android.yocai.IntentFactory;
import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data2.NewsItem;

import java.util.ArrayList;

/**
 * catcher news list page.
 */
public final class CatcherNewsPage extends ListActivity implements AdapterView.OnItemClickListener, NewsPageListener, LoadStateListener {

	// ---- vals ----
	private CatcherKind catcherType = null;

	/**
	 * Holds the current paging and filter state; refreshList replaces it each time and
	 * onPageLoaded updates it.
	 */
	CatcherInfo catcherInfo = null;

	/**
	 * Inflated once and reused across refreshes; it stays null until a page footer is first
	 * needed.
	 */
	private View footerView = null;

	// ---- objs ----
	// catcher news
	protected CatcherNotifier loader = null;

	// list
	protected ListView listView = null;

	// cursor adapter
	protected CatcherNewsAdapter adapter = null;

	/** broadcast filter. */
	private static final IntentFilter filter;

	/** Broadcast filter definition. */
	static {
		filter = new IntentFilter();
		filter.addAction("com.wellato.android.yocai.ACTION_CATCHER_NOTIFY");
		filter.addAction("com.wellato.android.yocai.ACTION_CATCHER_DELETE");
		filter.addAction("com.wellato.android.yocai.ACTION_CATCHER_HISTORY_CHANGE");
		filter.addCategory("android.intent.category.DEFAULT");
	}

	/**
	 * Built with this page so that its handler can call back into it; registered only between
	 * onResume and onStop.
	 */
	private final BroadcastReceiver receiver = new NewsReceiver(this);
	

	// -------- methods --------
	final void refreshList() {
		Context context = getApplicationContext();
		CatcherKind type = catcherType;
		
		CatcherManager.getInstance(context);
		// The info is reloaded on every refresh, so filtering and paging start from the manager's
		// current state.
		CatcherInfo catcherInfo = CatcherManager.getCatcherInfo(context, type);
		this.catcherInfo = catcherInfo;

		// Newest items come first, since the order clause becomes "time DESC".
		String order = String.format("%s %s", "time", "DESC");

		ContentResolver catcherNewsResolver = getContentResolver();
		String where;
		// In all-history mode every item of the catcher is listed. Otherwise the list is limited
		// to one history, e.g. "historyId = 3 AND catcherId = 7". Paging applies only to the latter.
		if (catcherInfo.allHistory)
			where = String.format("%s = %d", "catcherId", catcherInfo.catcherId);
		else
			where = String.format("%s = %d AND %s = %d", "historyId", catcherInfo.historyId, "catcherId", catcherInfo.catcherId);

		// No selection arguments are used; the ids are formatted into the where string, for
		// example "catcherId = 7" in all-history mode.
		Cursor cursor = catcherNewsResolver.query(CatcherNewsUri.CONTENT_URI, NEWS_PROJECTION, where, null, order);

		if (adapter == null) {
			adapter = new CatcherNewsAdapter(getApplicationContext(), cursor);
		} else {
			// changeCursor closes the previous cursor, so only the newest one stays open.
			adapter.changeCursor(cursor);
		}
		adapter.clearCache();

		// add next page footer if the last page is not shown
		if (catcherInfo.allHistory == false) {
			int page_size = cursor.getCount();
			if (catcherInfo.lastPage == false) {
		        // select footer view
		        View footerView;
		        // Reuses the first inflated footer, so later refreshes act on the same view whose
		        // tag onPageLoaded reads.
		        if (this.footerView == null) {
		            footerView = getLayoutInflater().inflate(R.layout.area_next_page, null);
		        } else {
		            footerView = this.footerView;
		        }
		        this.footerView = footerView;
		        // create holder
		        NextPageHolder holder = new NextPageHolder();
		        holder.button = (TextView) footerView.findViewById(R.id.next_page_btn);
		        holder.loading = (ProgressBar) footerView.findViewById(R.id.next_page_loading);
		        footerView.setTag(holder);
		        // setup views
		        holder.button.setText(R.string.btn_txt_next_page);
		        footerView.setOnClickListener(new NextPageClickListener(this, footerView));
		        // The footer is added before the setAdapter call below, which older ListView
		        // versions require.
		        this.listView.addFooterView(footerView);
			} else if (footerView != null) {
				// On the last page the footer is removed, but the field keeps the view for later
				// reuse.
				this.listView.removeFooterView(this.footerView);
			}
		} 

        this.listView.setAdapter(adapter);
	}

	/** Loads the next page of the current catcher. */
	void loadNextPage() {
		final CatcherInfo catcherInfo = this.catcherInfo;
		// The notifier reports the outcome to onPageLoaded, which onCreate registered as its
		// listener.
		loader.loadPage(catcherInfo, catcherInfo.nextPage);
	}

	@Override
	public final void onPageLoaded(final boolean success, final boolean is_last_page, final int prev_page_size, final int cur_page_size,
			final CatcherInfo catcher) {
		final CatcherInfo catcherInfo = this.catcherInfo;
		if (success) {
			catcherInfo.lastPage = is_last_page;
			catcherInfo.prevPageSize = prev_page_size;
			if (!is_last_page) {
				// The next page number is derived from the previous page size; for example,
				// prev_page_size 2 gives nextPage 3. The key comes from the catcher the loader
				// passed back.
				catcherInfo.nextPage = prev_page_size + 1;
				catcherInfo.nextPageKey = catcher.nextPageKey;
			}
			catcherInfo.curPageSize = cur_page_size;

			adapter.clearCache();
			// The cache is cleared before the requery, so rows rebuild from the reloaded data.
			adapter.getCursor().requery();

		}

		final View footerView = this.footerView;
		// The footer is removed only after a successful last page. On failure, or when more pages
		// remain, the button reappears and the spinner hides so the user can tap again.
		if (success && is_last_page) {
			this.listView.removeFooterView(footerView);
		} else {
			NextPageHolder holder = (NextPageHolder) footerView.getTag();
			holder.button.setVisibility(View.VISIBLE);
			holder.loading.setVisibility(View.INVISIBLE);
		}

	}
	
	// -------- activity methods --------
	/** {@inheritDoc} */
	@Override
	protected final void onCreate(final Bundle icicle) {
		super.onCreate(icicle);

		// content
		setContentView(R.layout.page_catcher_news);

		// figure out catcher type
		catcherType = (CatcherKind) getIntent().getSerializableExtra("type");

		// list
		final ListView listView = this.listView = getListView();
		listView.setOnItemClickListener(this);

		// catcher notifier
		CatcherNotifier loader = this.loader = new CatcherNotifier(getApplicationContext(), 529);
		// Registering this page as listener routes paging results to onPageLoaded.
		loader.setListener(this);
		// listView must be assigned before this call, because refreshList adds footers to it and
		// sets its adapter.
		refreshList();
	}

	/** {@inheritDoc} */
	@Override
	protected final void onDestroy() {
		super.onDestroy();
		catcherType = null;
		if (adapter != null) {
			adapter.clearCache();
			Cursor cursor = adapter.getCursor();
			// The current cursor is closed here; earlier cursors were already closed by
			// changeCursor.
			if (cursor != null) cursor.close();
			adapter = null;
		}
		listView = null;
	}

	/** {@inheritDoc} */
	@Override
	public final void onItemClick(final AdapterView parent, final View view, final int position, final long id) {

		// News List.
		CatcherNewsAdapter catcherNewsAdapter = adapter;
		// The clicked position indexes the adapter's news list, which is sent whole to the detail
		// page along with that index.
		ArrayList<NewsItem> newsList = catcherNewsAdapter.getNewsList();

		// News Data.
		NewsItem data = (NewsItem) newsList.get(position);

		// Refresh the adapter.
		catcherNewsAdapter.notifyDataSetChanged();

		Intent toLaunch = IntentFactory.create(this, "com.wellato.android.yocai.detail");
		toLaunch.putExtra("detail", newsList);
		toLaunch.putExtra("category_data", data.categoryData);
		toLaunch.putExtra("index", position);
		toLaunch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		toLaunch.putExtra("tracer_code", "40603");
		startActivity(toLaunch);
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
			// Redraws the rows whenever the page returns to the foreground.
			adapter.notifyDataSetChanged();
		}

		// manually register receiver
		try {
			// Any registration error is swallowed, leaving the page without broadcast updates.
			registerReceiver(receiver, filter);
		} catch (Exception e) {
			// do nothing
		}

	}

	/** {@inheritDoc} */
	@Override
	protected final void onStop() {
		super.onStop();

		final BroadcastReceiver receiver = this.receiver;

		try {
			// unregisterReceiver throws IllegalArgumentException for a receiver that is not
			// registered, and the catch ignores it.
			unregisterReceiver(receiver);
		} catch (Exception e) {
			// do nothing
		}
	}
}
