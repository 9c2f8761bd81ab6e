/*
 * Feeds an AutoCompleteTextView with suggestions supplied from outside through setItems. MenuItem2
 * entries are labelled "name(code)" and anything else by String.valueOf. The filter does no
 * matching: whatever is typed, it returns the whole current list, then notifies a change when the
 * list is non-empty and invalidates otherwise. convertResultToString uses the same label, so
 * picking a row puts that text into the box.
 */
package com.wellato.android.yocai.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data2.MenuItem2;

import java.util.ArrayList;

/**
 * 搜索框（AutoCompleteTextView）下拉的建议：服务器按关键字查到的股票，每行“名称(代码)”。
 * 建议已由服务器筛过，这里不再按输入过滤；选中后搜索框中是“名称(代码)”
 */
public final class SuggestAdapter extends BaseAdapter implements Filterable {

	private final Context context;
	private ArrayList items;
	private final Filter filter = new SuggestFilter();

	public SuggestAdapter(Context context, ArrayList items) {
		this.context = context;
		this.items = items == null ? new ArrayList() : items;
	}

	public void setItems(ArrayList items) {
		// Observers are not notified here; the new list shows after the next filter pass
		// publishes.
		this.items = items == null ? new ArrayList() : items;
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is reused only when it is a TextView; otherwise the one-line dropdown layout
		// is inflated.
		final TextView view = convertView instanceof TextView ? (TextView) convertView
				: (TextView) LayoutInflater.from(context).inflate(R.layout.simple_dropdown_item_1line, parent, false);
		view.setText(label(getItem(position)));
		return view;
	}

	public Filter getFilter() {
		return filter;
	}

	static String label(Object item) {
		if (item instanceof MenuItem2) {
			final MenuItem2 stock = (MenuItem2) item;
			return stock.name + "(" + stock.code + ")";
		}
		return String.valueOf(item);
	}

	private final class SuggestFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			final FilterResults results = new FilterResults();
			// Filter runs this off the UI thread and reads items as they are at that moment; the
			// constraint is ignored.
			results.values = items;
			results.count = items.size();
			return results;
		}

		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			if (results.count > 0) {
				notifyDataSetChanged();
			} else {
				notifyDataSetInvalidated();
			}
		}

		@Override
		public CharSequence convertResultToString(Object resultValue) {
			return label(resultValue);
		}
	}
}
