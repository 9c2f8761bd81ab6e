/*
 * Paged comment list built on NextPageAdapter. addItems adds a page, noMoreData and loadFailed
 * change the trailing next-page row, and clearItems resets. setPageListener routes next-page
 * requests to a PageListener. Each row shows user name and time, then the content, marked when a
 * sound URL is present.
 */
package com.wellato.android.yocai.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data2.CommentItem;
import com.wellato.android.yocai.ui.listener.PageListener;

import java.util.ArrayList;

/** 话题的评论：谁、何时，下面是内容（有录音时标出）；末尾一行“下一页” */
class CommentListAdapter extends NextPageAdapter<CommentItem> {

	/** 录音文件存放的目录（以 / 结尾） */
	final String filePath;

	CommentListAdapter(Context context) {
		// No recording directory is given, so filePath stays null.
		this(context, null);
	}

	CommentListAdapter(Context context, String filePath) {
		super(context);
		this.filePath = filePath;
	}

	void setPageListener(final PageListener listener) {
		setNextPageListener(new OnNextPageListener<CommentItem>() {
			public void onNextPage(int nextPage) {
				listener.loadPage(nextPage);
			}
		});
	}

	/** 接上取到的一页 */
	void addItems(ArrayList items) {
		addDatas(items, true);
	}

	ArrayList<CommentItem> getItems() {
		return getList();
	}

	void clearItems() {
		// Notifies right after reset, so the view drops its old rows at once.
		reset();
		notifyDataSetChanged();
	}

	/** 没有更多的评论了 */
	void noMoreData() {
		over();
	}

	/** 这一页没取到 */
	void loadFailed() {
		pageError();
	}

	@Override
	public View getItemView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated only when no recycled row is offered.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_two_line_text, parent, false);
		}
		CommentItem item = getItem(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(item.userName + "  " + item.time);
		((TextView) convertView.findViewById(android.R.id.text2)).setText(
				item.soundUrl == null || item.soundUrl.length() == 0 ? item.content : item.content + " [语音]");
		return convertView;
	}
}
