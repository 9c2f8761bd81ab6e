/*
 * Shows a list of entries for the logged-in user. onCreate sends request 5207 with the user's
 * account, the current page and a limit of 30, or shows a login tip if there is no user.
 * handleMessage hides the progress bar, makes GuessLikeAdapter on the first good reply and loads
 * the ListEntry list into it. A tapped entry becomes a ContentItem and opens ReportContentAct.
 * onDestroy releases the adapter.
 */
package com.wellato.android.yocai.adviser;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Adapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.wellato.android.user.UserInfo;
import com.wellato.android.user.UserManager;
import com.wellato.android.yocai.R;
import com.wellato.android.yocai.cj.ReportContentAct;
import com.wellato.android.yocai.data2.ResponseData;
import com.wellato.android.yocai.network.RequestParams;
import com.wellato.android.yocai.ui.AbsListHome;
import com.wellato.android.yocai.ui.listener.PageListener;
import com.wellato.android.yocai.util.ToastUtil;
import com.wellato.android.yocai.model.ListEntry;
import com.wellato.android.yocai.data2.ContentItem;

import java.util.ArrayList;

public class GuessLikeAct extends AbsListHome implements PageListener {

	private ArrayList itemList;

	/**
	 * Sent as the page parameter of the request. loadPage only stores its argument and sends
	 * nothing itself.
	 */
	private int page = 1;

	@Override
	public final void loadPage(int page) {
		this.page = page;
	}

	TextView[] titleViews = null;

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
			case 5207:
				findViewById(R.id.act_list_progressbar).setVisibility(View.GONE);
				ResponseData responseData = (ResponseData) msg.obj;
				if (responseData != null && TextUtils.equals(responseData.code, "200") && responseData.data != null) {
					itemList = (ArrayList<ListEntry>) responseData.data;
					ArrayList<ListEntry> temp = itemList;
					// The adapter is built and set on the list only once; later replies reuse it
					// and just swap its data.
					if (adapter2 == null) {
						adapter2 = new GuessLikeAdapter(this);
						adapter2.setPageListener(this);
						getListView().setAdapter(adapter2);
					}
					adapter2.setData(temp);
					adapter2.notifyDataSetChanged();
					// An empty list is still given to the adapter, which clears the rows, and then
					// the no-data toast is shown.
					if (itemList.size() == 0) {
						ToastUtil.show(R.string.data_null);
					}
				} else {
					findViewById(R.id.act_list_progressbar).setVisibility(View.GONE);
					ToastUtil.show(R.string.data_null);
				}
			default:
				break;

		}
	}

	private GuessLikeAdapter adapter2;

	@Override
	protected final void setupContent(FrameLayout parent) {
		setContentView(R.layout.act_list);
	}

	@Override
	protected final void onListItemClick(ListView listView, View view, int position) {
		Adapter adapter = listView.getAdapter();
		// Only id and title are copied into the ContentItem, so ReportContentAct gets nothing else
		// from the list entry.
		ListEntry data = (ListEntry) adapter.getItem(position);
		final ContentItem content = new ContentItem();
		content.id = data.id;
		content.title = data.title;
		final Intent intent = new Intent(this, ReportContentAct.class);
		intent.putExtra("data", content);
		intent.putExtra("TYPE", false);
		startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleBarVisible(false);
		findViewById(R.id.act_list_layout).setVisibility(View.GONE);
		UserInfo userInfo = UserManager.getInstance(this.getApplicationContext()).getCurrentUser();
		// With no current user, no request is sent and only the login tip is shown.
		if (userInfo != null) {
			Message msg = Message.obtain(null, 5207);
			RequestParams.put("account", userInfo.account, msg);
			RequestParams.put("page", String.valueOf(page), msg);
			RequestParams.put("limit", "30", msg);
			getDataManager().send(msg);
		} else {
			UserManager.showLoginTip(this);
		}
	}

	@Override
	protected void onDestroy() {
		// The adapter is created only on the first good reply, so it may still be null here.
		if (adapter2 != null) {
			adapter2.release();
		}
		super.onDestroy();
	}
}
