/*
 * Shows a paged list of news-style items for a request passed in by the caller. requestPage copies
 * the intent's "request" Message, adds page and urlnumber parameters and sends it through the data
 * manager. Replies with any of the listed codes are appended to a lazily created ListAdapterBase,
 * and the last item's urlNumber is kept as the marker for the next page. When a user is logged in,
 * a separate message 5273 fetches their stocks, whose codes and names are joined into comma lists
 * that are handed to the detail screen on item click.
 */
package com.wellato.android.yocai.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.wellato.android.user.UserInfo;
import com.wellato.android.user.UserManager;
import com.wellato.android.yocai.R;
import com.wellato.android.yocai.IntentFactory;
import com.wellato.android.yocai.data2.NewsItem;
import com.wellato.android.yocai.data2.ResponseData;
import com.wellato.android.yocai.data2.SearchType;
import com.wellato.android.yocai.home.model.HomeItem;
import com.wellato.android.yocai.network.RequestParams;
import com.wellato.android.yocai.ui.listener.PageListener;
import com.wellato.android.yocai.util.ArticleLogger;
import com.wellato.android.yocai.util.ToastUtil;

import java.util.ArrayList;

/**
 * 指定类型列表界面
 */
public class OtherItemAct extends AbsListHome implements AdapterView.OnItemClickListener,
		PageListener {

	/**
	 * Template kept for the activity's lifetime; each request is sent as a copy, and the template
	 * is recycled in onDestroy.
	 */
	private Message request;		// 请求参数
	private int page = 1;			// 页
	/**
	 * Starts at "0" for the first request and is overwritten from the last item of each non-empty
	 * reply.
	 */
	private String urlNumber = "0"; // 加载更多时请求数据的标记
	protected ListAdapterBase adapter25;
	/**
	 * Holds only the most recent reply's items; the adapter accumulates all pages.
	 */
	private ArrayList items;		// 列表数据集合
	/**
	 * Both stay null until a 5273 reply arrives with at least one stock.
	 */
	private String stockCodes;	 //股票简要代码
	private String stockNames;	 //股票名称
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final Intent intent = getIntent();
		setTitleText(intent.getStringExtra("title"));
		// The title bar is shown unless the caller explicitly passes show_title as false.
		if (intent.getBooleanExtra("show_title", true)) {
			setTitleBarVisible(true);
		} else {
			setTitleBarVisible(false);
		}
		setRefreshVisible(false);
		request = (Message) getIntent().getParcelableExtra("request");
		final UserInfo user = UserManager.getInstance(getApplicationContext()).getCurrentUser();
		//请求选中的股票信息
		if(user!=null){
			Message m = Message.obtain(null, 5273, null);
			RequestParams.put("account", user.account, m);
			RequestParams.setCacheable(m, false);
			RequestParams.prepare(m);
			getDataManager().send(m);
		}
		requestPage(page, urlNumber);
	}

	/**
	 * 请求数据
	 */
	private void requestPage(int page, String urlNumber) {
		// Message.obtain(request) copies the template's fields into a new message, so the stored
		// template can be reused for every page.
		final Message m = Message.obtain(request);
		RequestParams.put("page", String.valueOf(page), m);
		RequestParams.put("urlnumber", urlNumber, m);
		getDataManager().send(m);
	}

	@Override
	public final void loadPage(final int page) {
		// The page comes from the adapter, and urlNumber is the marker taken from the latest
		// reply.
		requestPage(page, urlNumber);
	}

	@Override
	@SuppressWarnings("unchecked")
	public final void handleMessage(final Message m) {
		switch (m.what) {
		case 5003:
		case 5004:
		case 5007:
		case 5014:
		case 5022:
		case 5023:
		case 5031:
		case 5108:
		case 5109:
		case 5207:

			ResponseData data = (ResponseData) m.obj;
			// Success needs a non-null reply, code "200" and non-null data; otherwise only a toast
			// is shown and nothing is added.
			if (data != null && TextUtils.equals(data.code, "200") && data.data != null) {
				items = (ArrayList) data.data;
				if (items.size() > 0) {
					// The last item's urlNumber becomes the next marker; an empty reply keeps the
					// previous marker and shows a toast.
					NewsItem item = (NewsItem) items.get(items.size() - 1);
					urlNumber = item.urlNumber;
				} else {
					ToastUtil.show(R.string.data_null);
				}
				final ArrayList list = items;
				findViewById(R.id.act_item_list_progressbar).setVisibility(View.GONE);
				// The adapter is created on the first successful reply, so the listeners are
				// attached once; later pages are appended through addData.
				if (adapter25 == null) {
					adapter25 = new ListAdapterBase(this);
					getListView().setAdapter(adapter25);
					getListView().setOnItemClickListener(this);
					adapter25.setPageListener(this);
				}
				adapter25.addData(list);
			} else {
				findViewById(R.id.act_item_list_progressbar).setVisibility(View.GONE);
				ToastUtil.show(R.string.data_null);
			}
			break;
		case 5273:
			data = (ResponseData) m.obj;
			if(data !=null&&TextUtils.equals(data.code,"200")&&data.data!=null){
				@SuppressWarnings("unchecked")
				ArrayList<HomeItem> stocks = (ArrayList<HomeItem>)data.data;
				if(stocks.size()>0){
					StringBuilder codes = new StringBuilder();
					StringBuilder names = new StringBuilder();
					for(int i =0;i<stocks.size();i++){
						// Each code loses every "sh" or, failing that, every "sz", and then joins
						// the comma lists; for example codes "sh123" and "sz456" with names A and
						// B give stockCodes "123,456" and stockNames "A,B".
						if (stocks.get(i).code.contains("sh")) {
							stocks.get(i).code = stocks.get(i).code.replace("sh", "");
						} else if (stocks.get(i).code.contains("sz")) {
							stocks.get(i).code = stocks.get(i).code.replace("sz", "");
						}
						if(i==0){
							codes.append(stocks.get(i).code);
							names.append(stocks.get(i).name);
						}else{
							codes.append(",").append(stocks.get(i).code);
							names.append(",").append(stocks.get(i).name);
						}
					}
					stockCodes = codes.toString();
					stockNames = names.toString();
				}
			}
				
			break;
		default:
			super.handleMessage(m);
			break;
		}
	}

	@Override
	public final void handleError(final Message m) {
		switch (m.what) {
		case 5003:
		case 5004:
		case 5007:
		case 5014:
		case 5022:
		case 5023:
		case 5031:
		case 5108:
		case 5109:
		case 5207:
			
			// Before the first successful reply there is no adapter, so only the toast and the
			// hidden progress bar signal the failure.
			if (adapter25 != null) {
				adapter25.onLoadError();
			}
			ToastUtil.show(R.string.network_error);
			findViewById(R.id.act_item_list_progressbar).setVisibility(View.GONE);
			break;
		default:
			super.handleError(m);
			break;
		}
	}
	
	
	@Override
	protected final void setupContent(final FrameLayout container) {
		container.addView(
				getLayoutInflater().inflate(R.layout.act_item_list, null),
				fullScreenParams);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (request != null) {
			// The template is recycled after super.onDestroy and nulled so nothing reuses it.
			request.recycle();
			request = null;
		}
		if (items != null) {
			items.clear();
			items = null;
		}

		if (adapter25 != null) {
			adapter25.release();
			adapter25 = null;
		}
	}
	
	@Override
	protected final void onListItemClick(ListView l, View v, int position) {
	}
	
	@Override
	public void onItemClick(final AdapterView<?> list, final View v,
			final int position, final long id) {
		
		NewsItem item = (NewsItem) adapter25.getItem(position);
		try {
				// 点击打开具体文章
				if (item != null) {
					// Items whose type matches SearchType.dx open the messaging app with their
					// content as the message body and are logged; all other items open the detail
					// screen with the full item list, the clicked index and the joined stock names
					// and codes.
					if (item.type.equals(SearchType.dx.name())) {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.putExtra("sms_body", item.content);
						intent.setType("vnd.android-dir/mms-sms");
						startActivity(intent);
						ArticleLogger.log(getDataManager(), item);
					} else {
						Intent i = IntentFactory.create(this,
								"com.wellato.android.yocai.detail");
						i.putExtra("detail", adapter25.getItems());
						i.putExtra("index", position);
						i.putExtra("from_stock", 2);
						i.putExtra("name", stockNames);
						i.putExtra("code", stockCodes);
						startActivity(i);

					}
				}
			
		} catch (Exception e) {
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
