/*
 * Binds ContentItem title and date rows on top of NextPageAdapter, which supplies paging. setData
 * replaces the rows, and setPageListener forwards the base class's next-page callback to a
 * PageListener.
 */
package com.wellato.android.yocai.cj;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data2.ContentItem;
import com.wellato.android.yocai.ui.NextPageAdapter;
import com.wellato.android.yocai.ui.listener.PageListener;

import java.util.ArrayList;

/**
 * 报告列表：标题与日期，末尾一行“下一页”
 */
final class ReportListAdapter extends NextPageAdapter<ContentItem> {

	ReportListAdapter(ReportListAct act) {
		super(act);
	}

	/** 换成这一页 */
	void setData(ArrayList<ContentItem> data) {
		addDatas(data, true, true);
	}

	void setPageListener(final PageListener listener) {
		// The anonymous callback captures the given listener, so it must be non-null whenever a
		// next page is requested.
		setNextPageListener(new OnNextPageListener<ContentItem>() {
			public void onNextPage(int nextPage) {
				listener.loadPage(nextPage);
			}
		});
	}

	@Override
	public View getItemView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused only if it holds the title view. Any other recycled row is
		// replaced by a freshly inflated item_report_line.
		final View view = convertView != null && convertView.findViewById(R.id.item_item_title) != null ? convertView
				: LayoutInflater.from(mContext).inflate(R.layout.item_report_line, parent, false);
		final ContentItem item = getItem(position);
		((TextView) view.findViewById(R.id.item_item_title)).setText(item.title);
		((TextView) view.findViewById(R.id.item_item_date)).setText(item.date);
		return view;
	}
}
