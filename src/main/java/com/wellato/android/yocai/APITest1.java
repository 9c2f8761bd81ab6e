/*
 * Test screen that shows one button per list request and fires that request when the button is
 * tapped. Each button's view id equals a request code, so onClick builds a Message with that code
 * as what, attaches parameters through RequestParams and sends it through requestManager. Results
 * come back to handleMessage under the same code and are shown as toasts. requestManager is set in
 * onCreate and released in onDestroy, so requests can only go out between those two calls.
 */
package com.wellato.android.yocai;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.wellato.android.yocai.data2.NewsItem;
import com.wellato.android.yocai.data2.ResponseData;
import com.wellato.android.yocai.data2.StockDetail;
import com.wellato.android.yocai.network.MessageListener;
import com.wellato.android.yocai.network.RequestParams;
import com.wellato.android.yocai.network.RequestSender;
import com.wellato.android.yocai.util.ToastUtil;

import java.util.ArrayList;

/**
 * item接口测试
 */
public final class APITest1 extends Activity implements View.OnClickListener, MessageListener {

	/**
	 * -1 is MATCH_PARENT in both directions, used for the scroll view and its column.
	 */
	private static final ViewGroup.LayoutParams fillParams = new ViewGroup.LayoutParams(-1, -1);

	/**
	 * Full width but WRAP_CONTENT (-2) height, so the buttons stack down the column at their
	 * natural height.
	 */
	private static final ViewGroup.LayoutParams wrapParams = new ViewGroup.LayoutParams(-1, -2);

	private RequestSender requestManager = null;

	String titleFilter = "title like '%的%'";

	/**
	 * An always-true expression, sent as the like parameter by the 5007 and 5027 requests in place
	 * of a real condition.
	 */
	String noFilter = "0=0";

	String orderBy = "price desc";

	String hotpotFilter = "title like '%火锅%'";

	/**
	 * The id does two jobs: onClick switches on it, and onClick also passes it to Message.obtain
	 * as the request code.
	 */
	private void addButton(LinearLayout layout, int id, String text) {
		Button button = new Button(getApplicationContext());
		button.setOnClickListener(this);
		button.setId(id);
		button.setText(text);
		layout.addView(button, wrapParams);
	}

	/**
	 * Shows a toast only when code is "200" and data is non-null; any other response is ignored
	 * with no message. The data is cast unchecked to a list of NewsItem, so a reply of 12 items
	 * whose first title is "A" shows "条数 = 12 第一条 = A".
	 */
	private static void logResult(Message msg) {
		final ResponseData response = (ResponseData) msg.obj;
		if (response != null && TextUtils.equals(response.code, "200") && response.data != null) {
			ArrayList<NewsItem> list = (ArrayList<NewsItem>) response.data;
			if (list != null && list.size() > 0) {
				ToastUtil.show("条数 = " + list.size() + " " + "第一条 = " + list.get(0).title);
			} else {
				ToastUtil.show("条数 = 0");

			}
		}
	}

	@Override
	public final void handleMessage(Message msg) {
		// what carries the request code that onClick set, so each reply reaches the branch for its
		// own button.
		switch (msg.what) {
			case 5007:
			case 5023:
			case 5027:
				logResult(msg);
				break;
			case 5022:
				logResult(msg);
				break;
			case 5011:
				logResult(msg);
				break;
			case 5012:
				// Code 5012 returns a single StockDetail rather than a list, so logResult can't be
				// used here.
				final ResponseData response = (ResponseData) msg.obj;
				if (response != null && TextUtils.equals(response.code, "200") && response.data != null) {
					StockDetail stock = (StockDetail) response.data;
					ToastUtil.show("urlnumber= " + stock.urlNumber + " url= " + stock.url);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * The body is empty, so a failed request shows nothing on screen.
	 */
	@Override
	public final void handleError(Message msg) {

	}

	@Override
	public final void onClick(View view) {
		switch (view.getId()) {
			case 5012: {
				// The parameters are attached to the message itself, so each put must come before
				// send.
				Message msg = Message.obtain(null, 5012);
				RequestParams.put("urlnumber", "10031819", msg);
				requestManager.send(msg);
			}
				break;
			case 5007: {
				// 获取搜索列表
				Message msg = Message.obtain(null, 5007, null);
				RequestParams.put("sid", "scj00001", msg);
				RequestParams.put("type", "xw", msg);
				RequestParams.put("query_type", "xw", msg);
				RequestParams.put("like", noFilter, msg);
				RequestParams.put("urlnumber", "0", msg);
				RequestParams.put("is_old", "7", msg);
				requestManager.send(msg);
			}
				break;
			case 5027: {
				Message msg = Message.obtain(null, 5027, null);
				RequestParams.put("type", "xw", msg);
				RequestParams.put("like", noFilter, msg);
				RequestParams.put("urlnumber", "0", msg);
				// These two values mark the start and end of the time window for this request.
				RequestParams.put("stime", "2011-06-12 00:00:00", msg);
				RequestParams.put("etime", "2012-07-12 00:00:00", msg);
				requestManager.send(msg);
			}
				break;
			case 5011: {
				Message msg = Message.obtain(null, 5011, null);
				RequestParams.put("urlnumber", "0", msg);
				requestManager.send(msg);
			}
				break;
			case 5022: {
				Message msg = Message.obtain(null, 5022);
				RequestParams.put("furlnumber", "10011582", msg);
				RequestParams.put("urlnumber", "0", msg);
				RequestParams.put("type", "xw", msg);
				RequestParams.put("is_old", "7", msg);
				requestManager.send(msg);
			}
				break;
			case 5023: {
				Message msg = Message.obtain(null, 5023, null);
				RequestParams.put("order", orderBy, msg);
				RequestParams.put("type", "tg", msg);
				RequestParams.put("like", hotpotFilter, msg);
				RequestParams.put("page", "1", msg);
				requestManager.send(msg);
			}
				break;
			default:
				break;
		}
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The sender gets this activity, which also offers the handleMessage and handleError
		// callbacks.
		requestManager = RequestSender.getInstance(this);

		ScrollView scrollView = new ScrollView(getApplicationContext());
		LinearLayout layout = new LinearLayout(getApplicationContext());
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setLayoutParams(fillParams);
		addButton(layout, 5007, "GET_SEARCH_ITEM");
		addButton(layout, 5022, "GET_CUSTOM_ITEM");
		addButton(layout, 5011, "GET_RECOMMEND_ITEM");
		addButton(layout, 5012, "GET_RECOMMEND_DETAIL");
		addButton(layout, 5023, "GET_QUICK_SEARCH");
		addButton(layout, 5027, "GET_CATCHER_ITEM");
		scrollView.addView(layout, fillParams);
		setContentView(scrollView);
	}

	@Override
	protected final void onDestroy() {
		super.onDestroy();
		// Release comes before the field is cleared, so the sender gets its release call while it
		// is still reachable.
		requestManager.release();
		requestManager = null;
	}
}
