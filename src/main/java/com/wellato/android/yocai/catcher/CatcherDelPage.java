/*
 * Lists the catchers of one type as checkable names. On OK it deletes each checked one through
 * CatcherManager, reports the outcome in a toast and closes.
 */
package com.wellato.android.yocai.catcher;

import android.app.ListActivity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.wellato.android.yocai.R;
import com.wellato.android.yocai.util.ToastUtil;

/** 删捕手：勾选这一类（extra type）的捕手，点“删除”一并删去 */
public final class CatcherDelPage extends ListActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.page_catcher_choice);
		findViewById(R.id.title_icon).setVisibility(View.GONE);
		((TextView) findViewById(R.id.title_text)).setText(R.string.catcher_delete);
		// Without a type extra, the first type, CATEGORIZED, is listed.
		CatcherKind type = (CatcherKind) getIntent().getSerializableExtra("type");
		Cursor cursor = managedQuery(CatcherProvider2.CONTENT_URI, CatcherNavigationListener.CATCHER_PROJECTION, "type = ?",
				new String[] { (type != null ? type : CatcherKind.FIRST).name() }, null);
		setListAdapter(new SimpleCursorAdapter(this, android.R.layout.simple_list_item_multiple_choice, cursor,
				new String[] { "name" }, new int[] { android.R.id.text1 }));
		getListView().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		findViewById(R.id.item_button_ok).setOnClickListener(this);
	}

	public void onClick(View v) {
		Context context = getApplicationContext();
		SparseBooleanArray checked = getListView().getCheckedItemPositions();
		CatcherManager manager = CatcherManager.getInstance(context);
		int deleted = 0;
		for (int i = 0; i < getListAdapter().getCount(); i++) {
			// getItem moves the shared cursor to position i before the row is read. Because of the
			// short-circuit, delete runs only for checked positions.
			if (checked.get(i) && manager.delete(context, CatcherManager.read((Cursor) getListAdapter().getItem(i)))) {
				deleted++;
			}
		}
		// One successful deletion is enough for the success toast. Checking nothing, or every
		// delete failing, shows the failure toast.
		ToastUtil.show(deleted > 0 ? R.string.delete_success : R.string.delete_failed);
		finish();
	}
}
