/*
 * Turns a list of ModelData into rows built from item_list_model1. A ViewHolder kept in each row's
 * tag lets a recycled row skip the findViewById lookups. Each row shows the name, profit and
 * success rate with a percent sign, the content and the last time. Profit and success rate are
 * coloured red above zero, green below zero and gray at zero, and the V image is shown only for
 * VIP items.
 */
package com.wellato.android.yocai.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data.ModelData;

import java.util.ArrayList;

public final class ModelItemAdapter extends BaseAdapter {
	private Context mContext;
	private int mLimit;
	private ArrayList<ModelData> arraylist;
	public ModelItemAdapter(Context context){
		mContext=context;
		mLimit = Integer.parseInt("30");
	}
	/**
	 * The list is kept by reference, not copied, so ModelFragment's list.clear() in onDestroy also
	 * empties this adapter.
	 */
	public ModelItemAdapter(Context context,ArrayList<ModelData> newData){
		mContext=context;
		mLimit = Integer.parseInt("30");
		arraylist=newData;
	}
	@Override
	public int getCount() {
		// Relies on arraylist being set, which only the two-argument constructor does.
		return arraylist.size();
	}
	@Override
	public ModelData getItem(int position) {
		return arraylist.get(position);
	}
	@Override
	public long getItemId(int position) {
		return 0;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ModelData item = getItem(position);
		ViewHolder holder = null;
		// A fresh row and holder are built only when there is no recycled view, and a recycled
		// view gets its holder back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext,R.layout.item_list_model1, null);
			holder.name = (TextView) convertView.findViewById(R.id.item_list_name);
			holder.profit = (TextView) convertView.findViewById(R.id.item_list_profit);
			holder.succ = (TextView) convertView.findViewById(R.id.item_list_succ);
			holder.content = (TextView) convertView.findViewById(R.id.item_list_content);
			holder.lasttime= (TextView) convertView.findViewById(R.id.item_list_time);
			holder.image=(ImageView) convertView.findViewById(R.id.item_list_V);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name.setText(item.name);
		holder.profit.setText(item.profit+"%");
		holder.succ.setText(item.succ+"%");
		holder.content.setText(item.content);
		holder.lasttime.setText(item.lastTime);
		
		// profit is parsed as a float to pick its colour: "2.3" gives red, "-1.5" gives green, and
		// "0" gives gray.
		if(Float.parseFloat(item.profit)>0){
			holder.profit.setTextColor(mContext.getResources().getColor(R.color.model_red));
		}else if(Float.parseFloat(item.profit)<0){
			holder.profit.setTextColor(mContext.getResources().getColor(R.color.model_green));
		}else{
			holder.profit.setTextColor(mContext.getResources().getColor(R.color.text_list_gray));
		}
		
		// succ is coloured with the same rule as profit.
		if(Float.parseFloat(item.succ)>0){
			holder.succ.setTextColor(mContext.getResources().getColor(R.color.model_red));
		}else if(Float.parseFloat(item.succ)<0){
			holder.succ.setTextColor(mContext.getResources().getColor(R.color.model_green));
		}else{
			holder.succ.setTextColor(mContext.getResources().getColor(R.color.text_list_gray));
		}

		
		// Only isvip equal to 1 shows the image, and any other value hides it with GONE so it
		// takes no space.
		if(item.isvip==1){
			holder.image.setVisibility(View.VISIBLE);
		}else{
			holder.image.setVisibility(View.GONE);
		}
		return convertView;
	}
	/**
	 * Caches the row's child views so that getView can refill a recycled row without looking them
	 * up again.
	 */
	class ViewHolder {
		TextView name;
		TextView profit;
		TextView succ;
		TextView content;
		TextView lasttime;
		ImageView image;
	}
}
