/*
 * Shows paged messages as one text line each and appends every page to the existing rows until
 * clearData empties them. ListAdapterBase supplies the storage, the footer and the page listener;
 * this class decides when the footer goes away.
 */
package com.wellato.android.yocai.usercenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data2.ContentItem;
import com.wellato.android.yocai.ui.ListAdapterBase;
import com.wellato.android.yocai.ui.listener.PageListener;

import java.util.ArrayList;

/** 用户中心的消息列表（系统消息、VIP 消息）：每行一条消息的时间与标题，满一页时末尾一行为“下一页”，下一页接在已有的之后（收起时清空） */
final class MessageAdapter extends ListAdapterBase {

	/** 一页的条数（用户中心按 30 条一页请求） */
	private static final int PAGE_SIZE = 30;

	MessageAdapter(Context context) {
		super(context);
	}

	void setListener(PageListener listener) {
		setPageListener(listener);
	}

	@Override
	public void setItems(ArrayList list) {
		addData(list);
		// A null or short page means there are no more pages: a 12-row page hides the footer,
		// while exactly 30 rows keeps it.
		if (list == null || list.size() < PAGE_SIZE) {
			hideFooter();
		}
	}

	void clearData() {
		clearItems();
	}

	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent) {
		// Reuses the recycled view only if it is a TextView; a null or other view is replaced by a
		// freshly inflated line.
		final TextView view = convertView instanceof TextView ? (TextView) convertView
				: (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_line, parent, false);
		final ContentItem item = (ContentItem) getItem(position);
		// Without a time only the title is shown; otherwise time and title are joined by two
		// spaces.
		view.setText(item.time == null ? item.title : item.time + "  " + item.title);
		return view;
	}
}
