/*
 * Displays a paged list of StockData rows on top of NextPageAdapter. The list-taking constructor
 * and addDatas(ArrayList) append a page through the base class with the next-page footer hidden.
 * getItemView builds or reuses a row, fills in the name, code and content, and picks a status
 * icon.
 */
package com.wellato.android.yocai.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data.StockData;

import java.util.ArrayList;

public final class MyStocksAdapter extends NextPageAdapter<StockData> {
	private Context mContext;
	private ArrayList<StockData> arraylist;
	private int mLimit;
	private int mPage;

	public MyStocksAdapter(Context context) {
		super(context);
		mContext = context;
		mLimit = 30;
	}

	public MyStocksAdapter(Context context, int mlimit) {
		super(context);
		mContext = context;
		mLimit = mlimit;
	}

	public MyStocksAdapter(Context context, ArrayList<StockData> newData) {
		super(context);
		mContext = context;
		mLimit = 30;
		mPage +=1;
		this.arraylist = newData;
		addDatas(newData, false);
	}

	/**
	 * A null list is ignored. Otherwise the page counter advances and the rows are appended
	 * through the base addDatas with isNext false, which hides the footer, so no next-page button
	 * follows this page.
	 */
	public void addDatas(ArrayList<StockData> newData) {
		if (newData != null) {
			mPage += 1;
			this.arraylist = newData;
			addDatas(newData, false);
		}
	}

	/**
	 * 获取列表项视图
	 */
	@Override
	public View getItemView(int position, View convetView, ViewGroup parent) {
		// Footer positions never reach this method, because NextPageAdapter.getView sends them to
		// the footer view, so getItem returns a data row here.
		StockData sockData = getItem(position);
		ViewHolder holder = null;
		// A row is inflated only when no recycled view is passed in. Its child views are cached in
		// a ViewHolder stored as the tag, so reuse skips findViewById.
		if (convetView == null) {
			holder = new ViewHolder();
			convetView = View.inflate(mContext, R.layout.my_stock_item, null);
			holder.name = (TextView) convetView
					.findViewById(R.id.item_list_name);
			holder.content = (TextView) convetView
					.findViewById(R.id.item_list_content);
			holder.status = (ImageView) convetView
					.findViewById(R.id.item_list_status);
			convetView.setTag(holder);
		} else {
			holder = (ViewHolder) convetView.getTag();

		}
		holder.name.setText(sockData.name + "(" + sockData.mCode + ")");
		holder.content.setText(sockData.content);
		// Status codes 1, 2, -1 and -2 each map to their own icon. Any other value clears the
		// background with resource 0, so a recycled row does not keep the previous row's icon.
		if (sockData.mStatus==1) {
			holder.status.setBackgroundResource(R.drawable.icon_jihui);
		}else if(sockData.mStatus==2){
			holder.status.setBackgroundResource(R.drawable.icon_chigu);
		}else if(sockData.mStatus==-1){
			holder.status.setBackgroundResource(R.drawable.icon_fengxian);
		}else if(sockData.mStatus==-2){
			holder.status.setBackgroundResource(R.drawable.icon_chibi);
		}else{
			holder.status.setBackgroundResource(0);
		}
		return convetView;
	}

	class ViewHolder {
		TextView name, content;
		ImageView status;
		TextView data;
	}
}
