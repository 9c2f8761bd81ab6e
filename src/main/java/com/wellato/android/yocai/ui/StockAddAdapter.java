/*
 * Supplies the rows for StockAddAct's search results, each showing a name, a code, a status icon
 * and an add button. NextPageAdapter appends rows through addDatas. The add button's tag holds the
 * row's StockData, and a click passes it to act.addMyattentionStock. Status values 1, 2, -1 and -2
 * each map to an icon; any other value clears it.
 */
package com.wellato.android.yocai.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data.StockData;

import java.util.List;

public final class StockAddAdapter extends NextPageAdapter<StockData> {

	private Context mContext;
	private int limit;
	private StockAddAct act;

	/**
	 * Leaves act null, so add-button clicks need the StockAddAct constructor; StockAddAct passes
	 * itself, which selects that overload.
	 */
	public StockAddAdapter(Context context) {
		super(context);
		mContext = context;
		limit = Integer.parseInt("30");
	}
	/**
	 * Keeps the activity for add-button callbacks and uses its base context for inflating views
	 * and loading resources.
	 */
	public StockAddAdapter(StockAddAct act) {
		super(act);
		this.act = act;
		mContext = act.getBaseContext();
		limit = Integer.parseInt("30");

	}

	public void addDatas(List<StockData> newData) {
		addDatas(newData, false);
	}

	public void addPageDatas(List<StockData> newData, int count) {
		addDatas(newData, false);
	}

	@Override
	public View getItemView(int position, View view, ViewGroup parent) {
		StockData data = getItem(position);
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.item_home_add_stock,
					parent,false);
			view.findViewById(R.id.item_stock_add).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					StockData data = (StockData) v.getTag();
					act.addMyattentionStock(data);
				}
			});
		}
		
		TextView name = (TextView) view.findViewById(R.id.item_stock_name);
		TextView code = (TextView) view.findViewById(R.id.item_stock_code);
		name.setText(data.name);
		code.setText(data.mCode);
		ImageView image1 = (ImageView) view.findViewById(R.id.item_stock_status);
		// 1, 2, -1 and -2 each choose a drawable; any other status clears the background so a
		// recycled view does not keep an old icon.
		if (data.mStatus == 1) {
			image1.setBackgroundDrawable(mContext.getResources().getDrawable(
					R.drawable.icon_jihui));
		} else if (data.mStatus == 2) {
			image1.setBackgroundDrawable(mContext.getResources().getDrawable(
					R.drawable.icon_chigu));
		} else if (data.mStatus == -1) {
			image1.setBackgroundDrawable(mContext.getResources().getDrawable(
					R.drawable.icon_fengxian));
		} else if (data.mStatus == -2) {
			image1.setBackgroundDrawable(mContext.getResources().getDrawable(
					R.drawable.icon_chibi));
		} else {
			image1.setBackgroundDrawable(null);
		}
		view.findViewById(R.id.item_stock_add).setTag(data);
		view.findViewById(R.id.item_stock_status).setTag(data);
		return view;
	}

}
