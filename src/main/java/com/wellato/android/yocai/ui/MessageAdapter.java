/*
 * Feeds MessageData items into NextPageAdapter a page at a time and binds each to a row, using the
 * news or the message layout per mIsStockNews. Every page goes through addDatas, which counts
 * pages in mPage and passes the base class a flag that is true when the page held at least mLimit
 * items. Rows cache their views in a ViewHolder and get a badge background chosen by the item's
 * type.
 */
package com.wellato.android.yocai.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data.MessageData;

import java.util.ArrayList;

public final class MessageAdapter extends NextPageAdapter<MessageData> {

	private Context mContext;
	private boolean mIsStockNews;
	private int mPage;
	private int mLimit;
	private ArrayList<MessageData> arraylist;

	public MessageAdapter(Context context, boolean is) {
		super(context);
		mContext = context;
		mIsStockNews = is;
		// Pages are 30 items unless the rows constructor sets another size.
		mLimit = Integer.parseInt("30");
	}
	
	/**
	 * mIsStockNews keeps its default false here, so rows use the message layout.
	 */
	public MessageAdapter(Context context, int rows) {
		super(context);
		mContext = context;
		mLimit=rows;
	}
	
	public MessageAdapter(Context context, ArrayList<MessageData> newData) {
		super(context);
		mContext = context;
		mLimit = Integer.parseInt("30");
		mPage++;
		arraylist = newData;
		if (newData.size() < mLimit) {
			addDatas(newData, false);
		} else {
			addDatas(newData, true);
		}
	}

	public void addDatas(ArrayList<MessageData> newData) {
		if (newData != null) {
			mPage++;
			arraylist = newData;
			// With mLimit 30, a page of 30 items passes true and a page of 12 passes false; a null
			// list is ignored and leaves mPage unchanged.
			if (newData.size() < mLimit) {
				addDatas(newData, false);
			} else {
				addDatas(newData, true);
			}
		}
	}

	@Override
	public View getItemView(int position, View convetView, ViewGroup parent) {
		final MessageData item = this.getItem(position);
		ViewHolder holder = null;
		if (convetView == null) {
			holder = new ViewHolder();
			// The layout is fixed per adapter, so a recycled view always has the layout this
			// branch would pick.
			if (mIsStockNews) {
				convetView = View.inflate(mContext, R.layout.item_list_news,
						null);
			} else {
				convetView = View.inflate(mContext, R.layout.item_list_message,
						null);
			}
			holder.name = (TextView) convetView
					.findViewById(R.id.item_list_name);
			holder.date = (TextView) convetView
					.findViewById(R.id.item_list_date);
			holder.description = (TextView) convetView
					.findViewById(R.id.item_list_description);
			holder.button = (TextView) convetView
					.findViewById(R.id.item_list_btn);
			convetView.setTag(holder);
		} else {
			holder = (ViewHolder) convetView.getTag();
		}

		holder.button.setText(item.name);
		holder.date.setText(item.cdate);
		holder.description.setText(item.content);

		// Only message rows show the stock name with its code in parentheses: sname X and code Y
		// give X(Y).
		if (!mIsStockNews) {
			holder.name.setText(item.sname + "(" + item.code + ")");
		}
		// Types 10 to 17 map in order to message_color_01 through _08, so type 13 gets _04, and
		// any other type gets _00; the background is set on every bind so a recycled row never
		// keeps an old color.
		switch (item.type) {
		case 10:
			holder.button.setBackgroundDrawable(mContext.getResources()
					.getDrawable(R.drawable.message_color_01));
			break;
		case 11:
			holder.button.setBackgroundDrawable(mContext.getResources()
					.getDrawable(R.drawable.message_color_02));
			break;
		case 12:
			holder.button.setBackgroundDrawable(mContext.getResources()
					.getDrawable(R.drawable.message_color_03));
			break;
		case 13:
			holder.button.setBackgroundDrawable(mContext.getResources()
					.getDrawable(R.drawable.message_color_04));
			break;
		case 14:
			holder.button.setBackgroundDrawable(mContext.getResources()
					.getDrawable(R.drawable.message_color_05));
			break;
		case 15:
			holder.button.setBackgroundDrawable(mContext.getResources()
					.getDrawable(R.drawable.message_color_06));
			break;
		case 16:
			holder.button.setBackgroundDrawable(mContext.getResources()
					.getDrawable(R.drawable.message_color_07));
			break;
		case 17:
			holder.button.setBackgroundDrawable(mContext.getResources()
					.getDrawable(R.drawable.message_color_08));
			break;
		default:
			holder.button.setBackgroundDrawable(mContext.getResources()
					.getDrawable(R.drawable.message_color_00));
			break;
		}
		return convetView;
	}

	class ViewHolder {
		TextView name;
		TextView date;
		TextView button;
		TextView description;
	}

}
