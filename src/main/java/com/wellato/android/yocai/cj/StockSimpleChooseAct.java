/*
 * Shows condition categories from the cached condition menu as an expandable list and puts the
 * data update time in the title. onCreate sends request 5101 for the update time and then calls
 * populateList. populateList builds the group and child name arrays from the menu; when no menu is
 * cached, it requests one with code 5159. That reply is stored through DataManager, and
 * populateList runs again.
 */
package com.wellato.android.yocai.cj;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data2.MenuItem2;
import com.wellato.android.yocai.data2.ResponseData;
import com.wellato.android.yocai.network.MessageListener;
import com.wellato.android.yocai.network.RequestParams;
import com.wellato.android.yocai.network.RequestSender;
import com.wellato.android.yocai.util.DataManager;
import com.wellato.android.yocai.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class StockSimpleChooseAct  extends Activity implements MessageListener {
	private ExpandableListView listView;

	private ConditionListAdapter adapter;	
	HashMap categories;
	String[] groupNames;
	ArrayList childNames;
	private TextView titleView;
	String updateTime;

	private ResponseData response;

	/**
	 * Matches name anywhere in column x, and a null name becomes the text null. Example: O'Neil
	 * gives x like '%O''Neil%'.
	 */
	public static String buildLikeFilter(final String name) {
		// single quotes are doubled so the value cannot end the SQL literal
		return "x like " + '\'' + '%' + String.valueOf(name).replace("'", "''") + '%' + '\'';
	}
	
	private void populateList() {
		titleView = (TextView) findViewById(R.id.act_homeadd_title);
		HashMap menuData = DataManager.getInstance(this).getConditionMenu();
		
		if (menuData != null) {			
			// One category is dropped before the walk and another is skipped inside it, so
			// groupNames is sized one below the remaining entries; this sizing requires the
			// skipped category to be present.
			menuData.remove("按辅助判别选股");
			categories = menuData;
			Iterator iter = menuData.entrySet().iterator();
	
			String[] groupNames = new String[menuData.size() - 1];
			ArrayList childNames = new ArrayList();
			int index = 0;
			while (iter.hasNext()) {
				Map.Entry entry = (Map.Entry) iter.next();
				if (!TextUtils.equals("按价格走势形态选股", ((String) entry.getKey()).trim())) {
					groupNames[index] = (String) entry.getKey();
					HashMap childHashMap = (HashMap) entry.getValue();
					Iterator childIter = childHashMap.entrySet().iterator();
					String[] childs = null;
					// This category drops its two outlook children, so its array is two shorter,
					// and that size requires both of those keys to exist.
					if (TextUtils.equals("按趋势选股", ((String) entry.getKey()).trim())) {
						childs = new String[childHashMap.size() - 2];
					} else {
						childs = new String[childHashMap.size()];
					}
					int childIndex = 0;
					while (childIter.hasNext()) {
						Map.Entry entryTmp = (Map.Entry) childIter.next();
						if (!TextUtils.equals("后市偏多", ((String) entryTmp.getKey()).trim()) &&
								!TextUtils.equals("后市偏空", ((String) entryTmp.getKey()).trim())) {
							childs[childIndex++] = (String) entryTmp.getKey();
						}
					}
					childNames.add(childs);
					index++;
				}
			}
	
			// The fields are set only after both arrays are complete; after that, the adapter and
			// the child-click listener are attached.
			this.groupNames = groupNames;
			this.childNames = childNames;
			adapter = new ConditionListAdapter(this);
			findViewById(R.id.act_item_list_progressbar).setVisibility(View.GONE);
	        listView.setOnChildClickListener(new ConditionClickListener(this));
	        listView.setAdapter(adapter);	
		} else {
			// With no cached menu, version 0 is requested; handleMessage stores the reply and
			// calls populateList again to build the list.
			Message msg = Message.obtain(null, 5159);
			RequestParams.put("ver", 0, msg);
			RequestSender.getInstance(this).send(msg);
		}
	}
	
	@Override
	public final void handleMessage(final Message m) {
		switch (m.what) {
		case 5101:
			break;
		case 5159:
			response = (ResponseData) m.obj;
			// A failed or empty reply hides the spinner and shows the no-data toast, which leaves
			// the list empty.
			if (response != null && TextUtils.equals(response.code, "200") && response.data != null) {			
				DataManager.getInstance(this).insertConditions((ArrayList) response.data);
				populateList();
			} else {
				ToastUtil.show(R.string.data_null);
				findViewById(R.id.act_item_list_progressbar).setVisibility(View.GONE);
			}
			return;
		default:
			return;
		}
		// the 5101 reply continues here to append the update time to the title
		response = (ResponseData) m.obj;
		// titleView is assigned in populateList, so populateList must have run before this reply
		// is handled. The time is appended to the current title text and kept in updateTime.
		if (response != null && TextUtils.equals(response.code, "200") && response.data != null) {
			ArrayList tmpList = (ArrayList) response.data;
			if (tmpList.size() > 0) {
				MenuItem2 item = (MenuItem2) tmpList.get(0);
				String title = titleView.getText().toString() + "(" + item.updateTime + "更新)";
				titleView.setText(title);
				updateTime = item.updateTime;				
			}
		}
    }

	@Override
	public final void handleError(final Message m) {
		switch (m.what) {
		case 5101:
		case 5159:
			ToastUtil.show(R.string.network_error);
			findViewById(R.id.act_item_list_progressbar).setVisibility(View.GONE);
			break;
		default:
			ToastUtil.show(R.string.network_error);
			findViewById(R.id.act_item_list_progressbar).setVisibility(View.GONE);
			break;
		}
	}
	
	/** Called when the activity is first created. */
	@Override
	protected final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.act_stock_simple_choose);
		listView = (ExpandableListView) findViewById(R.id.elist);
		
		Message updateMsg = Message.obtain(null, 5101, null);
		RequestParams.put("fcode", "stock", updateMsg);
		RequestParams.put("sorder", 100, updateMsg);
		RequestSender.getInstance(this).send(updateMsg);
		
		populateList();		
	}
}
