/*
 * Provides a list adapter that appends pages of items and can show one extra footer row for
 * requesting the next page. Subclasses draw item rows in getItemView, and callers feed data
 * through addDatas, whose isNext flag advances mNextPage and shows the footer button. Tapping the
 * footer hides the button, shows the progress bar and passes mNextPage to the OnNextPageListener.
 * The caller then answers with addDatas, over or pageError.
 */
package com.wellato.android.yocai.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wellato.android.yocai.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 支持加载下一页的Adapter
 */
public abstract class NextPageAdapter<T> extends BaseAdapter implements View.OnClickListener {

	public interface OnNextPageListener<T> {
		void onNextPage(int next_page);
	}

	protected ArrayList<T> mList;
	/**
	 * Holds the page number passed to the listener on the next footer tap. It starts at 1 and is
	 * raised only by refreshFooterView(true) or reset back to 1.
	 */
	protected int mNextPage;
	private OnNextPageListener<T> mListener;
	public Context mContext;

	private View mFooterView; // 分页显示
	private TextView mBtn; // 下一页按钮
	private ProgressBar mLoading; // 显示Loading
	private boolean mShowFooterView; // 显示提示下一页View

	public NextPageAdapter(Context contenxt) {
		mNextPage = 1;
		mContext = contenxt;
		mList = new ArrayList<T>();
		initFooterView();
		mShowFooterView = false;

	}
	
	
	/**
	 * 设置监听器
	 * 
	 * @param l
	 */
	public void setNextPageListener(OnNextPageListener<T> l) {
		mListener = l;
	}
	
	/**
	 * getCount的个数包括footerView，由mShowFooterView来决定显示或隐藏
	 */
	@Override
	public final int getCount() {
		// With the footer shown, the count is one more than the item count. For example, 3 items
		// report 4, and position 3 is the footer.
		return mShowFooterView ? mList.size() + 1 : mList.size();
	}

	@Override
	public final T getItem(int position) {
		if (isFooterView(position)) { return null; }
		return getCount() < position ? null : mList.get(position);
	}

	public ArrayList<T> getList() {
		return mList;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final int getViewTypeCount() {
		// Two view types keep the footer (type 0) apart from item rows (type 1) in the list's
		// recycling, so getItemView is never handed the footer as a convertView.
		return 2;
	}

	@Override
	public final int getItemViewType(int position) {
		return isFooterView(position) ? 0 : 1;
	}

	/**
	 * 分页获取完毕
	 */
	public void over() {
		refreshFooterView(false);
		notifyDataSetChanged();
	}

	/**
	 * 分页按钮是否不可用
	 */
	@Override
	public boolean isEnabled(int position) {
		return isFooterView(position) ? false : super.isEnabled(position);
	}

	/**
	 * 添加数据,next表示加载下一页
	 */
	public void addDatas(List<T> newData, boolean isNext) {
		// Items are always appended here. With isNext true, mNextPage is incremented, so after a
		// first page that has more to come, the next tap requests page 2.
		mList.addAll(newData);
		notifyDataSetChanged();
		refreshFooterView(isNext);
		
	}
	/**
	 * 添加数据,next表示加载下一页,replace表示是否替换原数据
	 */
	public void addDatas(List<T> newData, boolean isNext, boolean replace) {
		// replace clears the old items first, which suits reloading from the first page.
		if (replace) {
			mList.clear();
		}
		mList.addAll(newData);
		notifyDataSetChanged();
		refreshFooterView(isNext);
	}


	/**
	 * 分页出错了
	 */
	public void pageError() {
		// While mNextPage is still 1, no page has yet been marked as having a successor. In that
		// case refreshFooterView(true) shows the footer and raises mNextPage. Otherwise only the
		// button text changes to the retry string, and mNextPage stays the same, so a tap asks for
		// the failed page again.
		if (mNextPage == 1) {
			refreshFooterView(true);
			notifyDataSetChanged();
		} else {
			showNextPageBtn(R.string.btn_txt_retry);
		}
	}

	/**
	 * 重置数据
	 */
	public void reset() {
		// Does not notify the list, so callers refresh it themselves after new data arrives.
		mList.clear();
		mShowFooterView = false;
		mNextPage = 1;
		
	}

	/**
	 * 释放资源
	 */
	public void release() {
		// The listener and footer views are dropped, so the adapter must not be displayed or paged
		// after this call.
		mList.clear();
		mListener = null;
		mLoading = null;
		mBtn = null;
		mFooterView = null;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// Footer positions get the single shared footer view, and every other position is
		// delegated to the subclass.
		return isFooterView(position) ? mFooterView : getItemView(position, convertView, parent);
	}

	/**
	 * 获取列表项视图
	 */
	public abstract View getItemView(int position, View convertView, ViewGroup parent);

	/**
	 * 点击页脚加载下一页
	 */
	@Override
	public void onClick(View v) {
		// The visibility check turns taps during loading into no-ops, because the button stays
		// invisible until showNextPageBtn runs again.
		if (mBtn.getVisibility() == View.VISIBLE) {
			mBtn.setVisibility(View.INVISIBLE);
			mLoading.setVisibility(View.VISIBLE);
			if (mListener != null) {
				mListener.onNextPage(mNextPage);
			}
		}
	}

	/**
	 * 设置是否显示footerView
	 */
	void setFooterView(boolean isOver) {
		mShowFooterView = isOver;
		notifyDataSetChanged();
	}

	/**
	 * 更新footerView
	 */
	void refreshFooterView(boolean isOver) {
		// Only the "more pages" case advances mNextPage. The end-of-data case just hides the
		// footer and leaves the counter alone.
		if (isOver) {
			mNextPage++;
			mShowFooterView = true;
			showNextPageBtn(R.string.btn_txt_next_page);
		} else {
			mShowFooterView = false;
		}
	}

	/**
	 * 初始化页脚视图
	 */
	private void initFooterView() {
		View v = View.inflate(mContext, R.layout.area_next_page, null);
		TextView tv = (TextView) v.findViewById(R.id.next_page_btn);
		v.setOnClickListener(this);
		mBtn = tv;
		mLoading = (ProgressBar) v.findViewById(R.id.next_page_loading);
		mFooterView = v;
	}

	/**
	 * 显示加载下一页按钮
	 */
	private void showNextPageBtn(int resid) {
		mBtn.setText(resid);
		mBtn.setVisibility(View.VISIBLE);
		mLoading.setVisibility(View.INVISIBLE);
	}

	/**
	 * 判断当前位置是否为页脚视图
	 */
	private boolean isFooterView(int position) {
		// The footer always sits directly after the last item, at index mList.size().
		return position == mList.size();
	}
}
