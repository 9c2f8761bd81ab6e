/*
 * Paged adapter for stock rows that show the date, "name(code)" and the content text. Each batch
 * goes to NextPageAdapter's two-argument addDatas with a flag that is true when the batch was
 * full, meaning it held at least mLimit items. The default limit is 30.
 */
package com.wellato.android.yocai.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data.StockData;

import java.util.ArrayList;

public final class StocksAdapter extends NextPageAdapter<StockData> {

	private Context mContext;
	/**
	 * The batch size that counts as a full page: 30 unless the second constructor sets it.
	 */
	private int mLimit;
	private int mPage;
	private ArrayList<StockData> arraylist;

	public StocksAdapter(final Context context) {
		super(context);
		mContext = context;
		mLimit = Integer.parseInt("30");
	}

	public StocksAdapter(final Context context, int mlimit) {
		super(context);
		mContext = context;
		mLimit = mlimit;
	}

	/**
	 * newData must not be null here, because its size is read.
	 */
	public StocksAdapter(final Context context, ArrayList<StockData> newData) {
		super(context);
		mContext = context;
		mLimit = Integer.parseInt("30");
		mPage++;
		arraylist = newData;
		if (newData.size() < mLimit)
			addDatas(newData, false);
		else
			addDatas(newData, true);
	}

	/**
	 * Example with the default limit: 30 stocks pass true and 12 stocks pass false. A null batch
	 * is ignored and does not advance mPage.
	 */
	public void addDatas(ArrayList<StockData> newData) {
		if (newData != null) {
			mPage++;
			arraylist = newData;
			if (newData.size() < mLimit)
				addDatas(newData, false);
			else
				addDatas(newData, true);
		}
	}

	@Override
	public View getItemView(int position, View convetView, ViewGroup parent) {
		final StockData item = getItem(position);

		// Row views are reused, so each child view is found once and kept in the tag.
		ViewHolder holder;
		if (convetView == null) {
			holder = new ViewHolder();
			convetView = View.inflate(mContext, R.layout.item_list_stock, null);

			holder.date = (TextView) convetView.findViewById(R.id.item_list_date);
			holder.name = (TextView) convetView.findViewById(R.id.item_list_name);
			holder.content = (TextView) convetView.findViewById(R.id.item_list_description);

			convetView.setTag(holder);
		} else {
			holder = (ViewHolder) convetView.getTag();
		}

		holder.date.setText(item.mSudate);
		holder.name.setText(item.name + "(" + item.mCode + ")");
		holder.content.setText(item.content);
		return convetView;
	}

	class ViewHolder {
		TextView date;
		TextView name;
		TextView content;
	}
}
