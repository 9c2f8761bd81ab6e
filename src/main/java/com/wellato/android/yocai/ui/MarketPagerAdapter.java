/*
 * Splits a flat list of categories into grid pages of columns by ROWS cells, and builds each page
 * as a GridView on demand. columns is static and set by init from the screen width, so it applies
 * to every instance and to pages built after the call. A cell click sends the MessageCallback the
 * item's position in the whole list as what and the item itself as obj.
 */
package com.wellato.android.yocai.ui;

import android.content.Context;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.wellato.android.yocai.MainApplication;
import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data2.MenuItem2;

import java.util.ArrayList;

/**
 * 类目的翻页格子：每页 COLUMNS × ROWS 个类目（名称与图标），点一个类目时把它交给回调
 * （Message 的 what 为它在全部类目中的位置，obj 为它）
 */
public final class MarketPagerAdapter extends PagerAdapter {

	private static final int ROWS = 2;
	/** 每页的列数，init 按屏幕宽度算出 */
	private static int columns = 4;

	private final Context context;
	private final ArrayList items = new ArrayList();
	private MessageCallback callback = null;

	public MarketPagerAdapter(Context context) {
		this.context = context;
	}

	/** 按屏幕宽度定每页的列数（每个类目约 80dp 宽，3 到 6 列） */
	public static void init() {
		final int width = MainApplication.getScreenWidth();
		final float density = MainApplication.getResource().getDisplayMetrics().density;
		// Cells are about 80 dp wide. A 720-pixel screen at density 2 gives 720 / 160 = 4.5,
		// truncated to 4, and the result is then clamped to the range 3 to 6.
		columns = Math.max(3, Math.min(6, (int) (width / (80 * density))));
	}

	/** 换成这些类目；notify 为 true 时马上刷新 */
	public void setItems(ArrayList list, boolean notify) {
		items.clear();
		if (list != null) {
			items.addAll(list);
		}
		// With notify false, the caller must call notifyDataSetChanged before the pager shows the
		// new list.
		if (notify) {
			notifyDataSetChanged();
		}
	}

	public void setCallback(MessageCallback callback) {
		this.callback = callback;
	}

	public void destroy() {
		callback = null;
		items.clear();
	}

	private static int pageSize() {
		return columns * ROWS;
	}

	@Override
	public int getCount() {
		// Rounds up so a partly filled last page counts: 17 items at 8 per page give (17 + 7) / 8
		// = 3.
		return (items.size() + pageSize() - 1) / pageSize();
	}

	@Override
	public int getItemPosition(Object object) {
		// 类目换了以后重建所有页
		return POSITION_NONE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int page) {
		final GridView grid = new GridView(context);
		grid.setNumColumns(columns);
		grid.setGravity(Gravity.CENTER);
		// Worked example: page 2, at 8 per page with 17 items, covers positions 16 up to 17, which
		// is one cell.
		final int first = page * pageSize();
		grid.setAdapter(new PageAdapter(first, Math.min(items.size(), first + pageSize())));
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (callback != null) {
					// first + position turns the grid position into the list position; for
					// example, cell 3 on page 1 at 8 per page is item 11.
					callback.handleMessage(Message.obtain(null, first + position, items.get(first + position)));
				}
			}
		});
		container.addView(grid);
		return grid;
	}

	@Override
	public void destroyItem(ViewGroup container, int page, Object object) {
		container.removeView((View) object);
	}

	/** 一页中的类目 */
	private final class PageAdapter extends BaseAdapter {

		/**
		 * The range is half-open: from is included, to is not.
		 */
		private final int from;
		private final int to;

		PageAdapter(int from, int to) {
			this.from = from;
			this.to = to;
		}

		public int getCount() {
			return to - from;
		}

		public Object getItem(int position) {
			return items.get(from + position);
		}

		public long getItemId(int position) {
			return from + position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			final TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
			final Object item = getItem(position);
			view.setGravity(Gravity.CENTER);
			view.setSingleLine(true);
			// Padding is given in raw pixels, not dp.
			view.setPadding(0, 12, 0, 12);
			view.setTextColor(context.getResources().getColor(R.color.text_black));
			if (item instanceof MenuItem2) {
				final MenuItem2 category = (MenuItem2) item;
				view.setText(category.name);
				// A zero iconRes sets no drawable; otherwise the icon sits above the name.
				view.setCompoundDrawablesWithIntrinsicBounds(0, category.iconRes, 0, 0);
			} else {
				view.setText(String.valueOf(item));
			}
			return view;
		}
	}
}
