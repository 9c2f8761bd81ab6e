/*
 * Lists catcher type names from a string array and maps the tapped position onto CatcherKind
 * ordinals. It then either refuses a full type with a toast or opens the setting page for that
 * type.
 */
package com.wellato.android.yocai.catcher;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.wellato.android.yocai.R;
import com.wellato.android.yocai.util.ToastUtil;

/** 新增捕手：先选类型，满了的类型不能再加，否则打开设置页（新增模式） */
public final class CatcherAddGuide extends ListActivity {

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.page_catcher_history);
		findViewById(R.id.title_icon).setVisibility(View.GONE);
		((TextView) findViewById(R.id.title_text)).setText(R.string.catcher_add_guide);
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, getResources().getStringArray(
				R.array.catcher_type_names)));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Context context = getApplicationContext();
		// The catcher_type_names array must list names in the enum's declaration order, and a
		// position beyond the enum throws.
		CatcherKind type = CatcherKind.values()[position];
		if (CatcherManager.isFull(context, type)) {
			ToastUtil.show(String.format(getString(R.string.catcher_over), CatcherTypes.getTypeName(context, type),
					CatcherManager.getMaxCount()));
			return;
		}
		Intent intent = new Intent(context, CatcherSettingPage.class);
		// The enum itself goes in as a Serializable extra, and finishing afterwards keeps this
		// guide off the back stack.
		intent.putExtra("type", type);
		startActivity(intent);
		finish();
	}
}
