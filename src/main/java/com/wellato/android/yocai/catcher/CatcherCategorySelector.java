/*
 * Multi-choice list over CATEGORY_NAMES whose checks are preset from the incoming codes. On OK the
 * checks are read back into two parallel comma-joined strings, so both arrays must keep the same
 * length and order.
 */
package com.wellato.android.yocai.catcher;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.wellato.android.yocai.R;

import java.util.Arrays;

/**
 * 选分类捕手的类别：extra CATEGORY_CODES 为已选的类别码（逗号分隔，"all" 为全选）；
 * 确定时以 CATEGORY_CODES 与 CATEGORY_NAMES（都以逗号分隔）返回
 */
public final class CatcherCategorySelector extends ListActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.page_catcher_choice);
		findViewById(R.id.title_icon).setVisibility(View.GONE);
		((TextView) findViewById(R.id.title_text)).setText(R.string.catcher_category_select);
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, CatcherKind.CATEGORY_NAMES));
		ListView list = getListView();
		list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		String codes = getIntent().getStringExtra("CATEGORY_CODES");
		for (int i = 0; i < CatcherKind.CATEGORY_CODES.length; i++) {
			// "all" checks every row and null checks none. Otherwise codes must match exactly
			// after splitting on commas, so "gs,hg" checks 公司 and 宏观, but a spaced " hg" matches
			// nothing.
			list.setItemChecked(i, "all".equals(codes)
					|| (codes != null && Arrays.asList(codes.split(",")).contains(CatcherKind.CATEGORY_CODES[i])));
		}
		findViewById(R.id.item_button_ok).setOnClickListener(this);
	}

	public void onClick(View v) {
		SparseBooleanArray checked = getListView().getCheckedItemPositions();
		StringBuilder codes = new StringBuilder();
		StringBuilder names = new StringBuilder();
		// Output follows array order, not tap order, so positions 3 and 0 give "gs,gp" and
		// "公司,股票". With every row checked the result is the full list, never "all".
		for (int i = 0; i < CatcherKind.CATEGORY_CODES.length; i++) {
			if (checked.get(i)) {
				codes.append(codes.length() > 0 ? "," : "").append(CatcherKind.CATEGORY_CODES[i]);
				names.append(names.length() > 0 ? "," : "").append(CatcherKind.CATEGORY_NAMES[i]);
			}
		}
		Intent data = new Intent();
		// With nothing checked, the codes extra is null while the names extra is an empty string.
		data.putExtra("CATEGORY_CODES", TextUtils.isEmpty(codes) ? null : codes.toString());
		data.putExtra("CATEGORY_NAMES", names.toString());
		setResult(RESULT_OK, data);
		finish();
	}
}
