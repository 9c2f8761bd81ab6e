/*
 * This adapter shows each stock as a checkable "name(code)" row and keeps the ticked stocks in an
 * internal selection list that starts empty. The rows come from the caller's own list object, so
 * the caller can remove entries and then call notifyDataSetChanged.
 */
package com.wellato.android.yocai.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data.StockData;

import java.util.ArrayList;

public final class StockDelAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<StockData> mList, mDelList;

    public StockDelAdapter(final Context context, ArrayList<StockData> homeItems) {
        mDelList = new ArrayList<StockData>();
        mContext = context;
        mList = homeItems;
    }

    /**
     * Membership is tested with contains, so matching follows StockData's equals.
     */
    public boolean isChecked(StockData homeItem) {
    	return mDelList == null ? false : mDelList.contains(homeItem);
    }

    /**
     * Toggles the row at position and redraws so its check mark updates.
     */
    public void setCheck(int position) {
        final StockData item = getItem(position);
        final boolean checked = isChecked(item);
        if (checked) {
        	mDelList.remove(item);
        } else {
        	mDelList.add(item);
        }
        notifyDataSetChanged();
    }
    
    /**
     * Replaces the selection with every row currently shown.
     */
    public void setAllCheck() {
    	mDelList.clear();
    	mDelList.addAll(mList);
    	notifyDataSetChanged();
    }
    
    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public StockData getItem(int position) {
        return mList.get(position);
    }
    
    /**
     * Returns the live selection list, so a caller that changes it also changes which rows show as
     * ticked.
     */
    public ArrayList<StockData> getDelList() {
        return mDelList;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convetView, ViewGroup parent) {
        final StockData item = getItem(position);

        if (convetView == null) {
            convetView = View.inflate(mContext, R.layout.item_del_list, null);
        }
        CheckedTextView ctv = (CheckedTextView) convetView.findViewById(R.id.item_checked_text);
        ctv.setText(item.name + "("+item.mCode+")");
        // The check state is set on every bind because row views are recycled.
        ctv.setChecked(mList.isEmpty() ? false : isChecked(mList.get(position)));

        return convetView;
    }
}
