/*
 * List adapter for user reviews. The constructor and setItems copy the caller's AssessItems into
 * an internal list, so later changes to the caller's list only show after the next setItems.
 * getView then renders each review as two lines: who and when on top, the review text below.
 */
package com.wellato.android.yocai.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellato.android.yocai.R;
import com.wellato.android.yocai.model.AssessItem;

import java.util.ArrayList;

/** 用户点评：谁（时间）和点评的内容 */
class UserAssessAdapter extends BaseAdapter {

	private final UserAssessAct act;
	/**
	 * Owned copy of the rows. It is filled by addAll in the constructor and refilled by setItems,
	 * and never shared with callers.
	 */
	private final ArrayList<AssessItem> items = new ArrayList<AssessItem>();

	UserAssessAdapter(UserAssessAct act, View.OnClickListener listener, ArrayList<AssessItem> items) {
		this.act = act;
		this.items.addAll(items);
	}

	/** 换上这些条目；next 为还有没有下一页（本页不分页） */
	void setItems(ArrayList<AssessItem> data, boolean next) {
		items.clear();
		items.addAll(data);
		// Without this notify the ListView would keep drawing the old rows and the old count.
		notifyDataSetChanged();
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		// The position doubles as the id, so ids are only stable until the next setItems.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflates only when there is no recycled row, so scrolling reuses row views instead
			// of building new ones.
			convertView = act.getLayoutInflater().inflate(R.layout.item_two_line_text, parent, false);
		}
		AssessItem item = items.get(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(item.account + "  " + item.time);
		((TextView) convertView.findViewById(android.R.id.text2)).setText(item.content);
		return convertView;
	}
}
