/*
 * Picks its filter from the extras: a specific catcher takes precedence over a type, and the first
 * type is the last fallback. It then lists the matching history rows through the catcher provider
 * and opens the information page for the tapped row.
 */
package com.wellato.android.yocai.catcher;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.wellato.android.yocai.R;

/**
 * 捕获记录：一个捕手（extra CATCHER）或一类捕手（extra type）各次捕到的条数，新的在前；
 * 点一次打开它捕到的资讯（InformationListPage，extra HISTORY）
 */
public final class CatcherHistoryPage extends ListActivity {

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.page_catcher_history);
		findViewById(R.id.title_icon).setVisibility(View.GONE);
		CatcherEntry catcher = (CatcherEntry) getIntent().getSerializableExtra("CATCHER");
		CatcherKind type = (CatcherKind) getIntent().getSerializableExtra("type");
		String selection;
		String[] args;
		if (catcher != null) {
			// History rows are matched on their catcherId against the catcher's id.
			selection = "catcherId = ?";
			args = new String[] { String.valueOf(catcher.id) };
			((TextView) findViewById(R.id.title_text)).setText(String.format(getString(R.string.catcher_whose_history2), catcher.name));
		} else {
			type = type != null ? type : CatcherKind.FIRST;
			selection = "type = ?";
			args = new String[] { type.name() };
			((TextView) findViewById(R.id.title_text)).setText(CatcherTypes.getTypeName(this, type));
		}
		// 不显示标题栏（在首页的标签里时 TITLEBAR 为 0）
		if (getIntent().getIntExtra("TITLEBAR", 1) == 0) {
			findViewById(R.id.catcher_history_title).setVisibility(View.GONE);
		}
		// Rows come newest first, with _id breaking ties between captures made at the same time.
		Cursor cursor = managedQuery(Uri.withAppendedPath(CatcherProvider.contentUri, "history"), null, selection, args,
				"time DESC, _id DESC");
		SimpleCursorAdapter adapter = new SimpleCursorAdapter(this, R.layout.item_catcher_history, cursor, new String[] {
				"catcherName", "count", "time" }, new int[] { R.id.item_catcher_history_name, R.id.item_catcher_history_count,
				R.id.item_catcher_history_time });
		adapter.setViewBinder(new SimpleCursorAdapter.ViewBinder() {
			public boolean setViewValue(View view, Cursor c, int column) {
				// count and time get formatted text. Returning false for the other views leaves
				// the default binding, which sets the name text.
				if (view.getId() == R.id.item_catcher_history_count) {
					((TextView) view).setText(String.format(getString(R.string.catcher_history_count), c.getInt(column)));
					return true;
				}
				// time is epoch milliseconds, and kk is the 1–24 hour, giving for example
				// "2013-02-05 08:30".
				if (view.getId() == R.id.item_catcher_history_time) {
					((TextView) view).setText(DateFormat.format("yyyy-MM-dd kk:mm", c.getLong(column)));
					return true;
				}
				return false;
			}
		});
		setListAdapter(adapter);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Context context = getApplicationContext();
		// getItem returns the list cursor moved to this row, and readHistory reads that row into a
		// CatcherInfo.
		Cursor c = (Cursor) getListAdapter().getItem(position);
		Intent intent = new Intent(context, InformationListPage.class);
		intent.putExtra("HISTORY", CatcherManager.readHistory(context, c));
		// FROM_NOTIFY is passed through unchanged and is false when absent.
		intent.putExtra("FROM_NOTIFY", getIntent().getBooleanExtra("FROM_NOTIFY", false));
		startActivity(intent);
	}
}
