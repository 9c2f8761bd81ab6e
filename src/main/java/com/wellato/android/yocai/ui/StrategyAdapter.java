/*
 * Paged adapter for strategy rows that show the name, date, message text and a marker image for
 * VIP entries. As in StocksAdapter, each batch is passed to NextPageAdapter's addDatas with a
 * flag. The flag is true when the batch holds at least mLimit items, 30 by default.
 */
package com.wellato.android.yocai.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data.StrategyData;

import java.util.ArrayList;

public final class StrategyAdapter extends NextPageAdapter<StrategyData> {

	private Context mContext;
	private int mLimit;
	private int mPage;
	private ArrayList<StrategyData> arraylist;

	public StrategyAdapter(final Context context) {
		super(context);
		mContext = context;
		mLimit = Integer.parseInt("30");
	}

	public StrategyAdapter(final Context context, int mlimit) {
		super(context);
		mContext = context;
		mLimit = mlimit;
	}

	/**
	 * newData must not be null, because its size is read before anything is added.
	 */
	public StrategyAdapter(final Context context,
			ArrayList<StrategyData> newData) {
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
	 * A null batch is ignored; otherwise mPage advances and arraylist keeps this latest batch.
	 * Example with a limit of 30: 30 items pass true and 29 items pass false.
	 */
	public void addDatas(ArrayList<StrategyData> newData) {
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
		final StrategyData item = getItem(position);

		ViewHolder holder;
		if (convetView == null) {
			holder = new ViewHolder();
			convetView = View.inflate(mContext,
					R.layout.item_list_stragegy, null);

			holder.name = (TextView) convetView
					.findViewById(R.id.item_list_name);
			holder.date = (TextView) convetView
					.findViewById(R.id.item_list_date);
			holder.description = (TextView) convetView
					.findViewById(R.id.item_list_description);
			holder.image = (ImageView) convetView
					.findViewById(R.id.item_list_V);
			convetView.setTag(holder);
		} else {
			holder = (ViewHolder) convetView.getTag();
		}

		holder.name.setText(item.name);
		holder.date.setText(item.date);
		holder.description.setText(item.msg);
		// Both branches set visibility, because a recycled row may still show the image from an
		// earlier item.
		if (item.isvip == 1) {
			holder.image.setVisibility(View.VISIBLE);
		} else {
			holder.image.setVisibility(View.GONE);
		}
		return convetView;
	}

	class ViewHolder {
		TextView name;
		TextView date;
		TextView description;
		ImageView image;
	}
}
