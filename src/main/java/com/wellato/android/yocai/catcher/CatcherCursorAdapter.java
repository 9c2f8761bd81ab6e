/*
 * Binds each catcher row by reading it into a CatcherEntry and wiring the toggle, the row and its
 * history button to the listener with that entry.
 */
package com.wellato.android.yocai.catcher;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.wellato.android.yocai.R;

/** 捕手列表（表 catcher 的行）：名称、关键词、开关；点一行改设置，点“记录”看它捕到的 */
final class CatcherCursorAdapter extends CursorAdapter {

	private CatcherActionListener listener;

	CatcherCursorAdapter(Context context, Cursor cursor) {
		// false means the adapter does not requery the cursor on its own when the data changes.
		super(context, cursor, false);
	}

	void setListener(CatcherActionListener listener) {
		this.listener = listener;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return LayoutInflater.from(context).inflate(R.layout.item_catcher, parent, false);
	}

	@Override
	public void bindView(View view, final Context context, Cursor cursor) {
		// The entry is a snapshot of the row at bind time, and the closures below use that
		// snapshot.
		final CatcherEntry entry = CatcherManager.read(cursor);
		((TextView) view.findViewById(R.id.item_catcher_name)).setText(entry.name);
		((TextView) view.findViewById(R.id.item_catcher_keywords)).setText(entry.keywords);
		CheckBox toggle = (CheckBox) view.findViewById(R.id.item_catcher_toggle);
		// Detaching first stops setChecked on a recycled row from firing the previous row's
		// listener and toggling the wrong catcher.
		toggle.setOnCheckedChangeListener(null);
		toggle.setChecked(entry.enabled);
		toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton button, boolean on) {
				// There is no null check, so setListener must be called before the user can touch
				// a row.
				listener.onCatcherToggled(context, entry, on);
			}
		});
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				listener.openSettings(entry);
			}
		});
		view.findViewById(R.id.item_catcher_history).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				listener.openHistory(entry);
			}
		});
	}
}
