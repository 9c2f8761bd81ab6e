/*
 * Lists metal quotes in one container by joining two replies. loadData sends a 5101 request for
 * the metal menu, and when it returns items they are kept in a field and a 5117 request for
 * today's metal information follows. Each StockQuote in that reply is paired with the menu item of
 * the same code to build an InforItemView. Empty replies hide the progress bar with a data-null
 * toast, and failures do so with a network-error toast.
 */
package com.wellato.android.yocai.cj;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data2.StockQuote;
import com.wellato.android.yocai.cj.ui.InforItemView;
import com.wellato.android.yocai.data2.ContentType;
import com.wellato.android.yocai.data2.MenuItem2;
import com.wellato.android.yocai.data2.ResponseData;
import com.wellato.android.yocai.network.RequestParams;
import com.wellato.android.yocai.ui.AbsHome;
import com.wellato.android.yocai.ui.listener.PageListener;
import com.wellato.android.yocai.util.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

public final class MetalInforAct extends AbsHome implements PageListener {
	
	private LinearLayout container;
	private String fetchCode = "metal";
	private ArrayList items;
	private String date;
	/**
	 * Never reassigned here, so every load sends sort order 0.
	 */
	private Integer sortOrder = 0;
	
	/**
	 * Ignores mode and reloads through the same two-request path.
	 */
	@Override
	public final void loadPage(int mode) {
		loadData(sortOrder);
	}
	
	private void loadData(Integer order) {
		Message msg = Message.obtain(null, 5101);
    	RequestParams.put("fcode", "metal", msg);
    	RequestParams.put("sorder", order.intValue(), msg);
		getDataManager().send(msg);
	}
	
	
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 5101: {
				ResponseData response = (ResponseData) msg.obj;
				if(response == null || !TextUtils.equals(response.code, "200") || response.data == null) {
					findViewById(R.id.act_infor_progressBar).setVisibility(View.GONE);
					break;
				}
				// The menu list is kept for the 5117 reply, which matches quotes against it; 5117
				// is only sent when this list is non-empty.
				items = (ArrayList) ((ResponseData) msg.obj).data;
				if(items.size() > 0) {
					Message rq = Message.obtain(null, 5117);
					RequestParams.put("fcode", fetchCode, rq);
					RequestParams.put("day", date, rq);
					dataManager.send(rq);
					break;
				}
				findViewById(R.id.act_infor_progressBar).setVisibility(View.GONE);
				ToastUtil.show(R.string.data_null);
				break;
			}
			case 5117: {
				ArrayList inforItems = msg.obj == null ? null : (ArrayList) ((ResponseData) msg.obj).data;
				if(inforItems != null && !inforItems.isEmpty()) {
					// Cleared first so that a reload replaces the old rows instead of appending to
					// them.
					container.removeAllViews();
					for (StockQuote item : (ArrayList<StockQuote>) inforItems) {
						MenuItem2 quote = null;
						// Linear search for the first menu item whose code equals the quote's
						// code; menu codes must be non-null. With menu codes A and B and quotes B
						// and C, one row is shown for B and C is dropped.
						for (Iterator iterator = items.iterator(); iterator.hasNext();) {
							MenuItem2 Quote = (MenuItem2) iterator.next();
							if(Quote.code.equals(item.code)) {
								quote = Quote;
								break;
							}
							
						}
						if(quote != null) {
							InforItemView itemView = new InforItemView(this, item, ContentType.metal, quote, false);
							container.addView(itemView);
						}
					}
					findViewById(R.id.act_infor_progressBar).setVisibility(View.GONE);
					break;
				}
				findViewById(R.id.act_infor_progressBar).setVisibility(View.GONE);
				ToastUtil.show(R.string.data_null);
				break;
			}
			default:
				super.handleMessage(msg);
		}
	}
	
	@Override
	protected final void setupContent(FrameLayout parent) {
		LayoutInflater inflater = getLayoutInflater();
		View content = inflater.inflate(R.layout.act_metal_information, null);
		parent.addView(content, fullScreenParams);
	}
	
	@Override
	public final void handleError(Message msg) {
		switch (msg.what) {
		case 5101:
		case 5117:
			ToastUtil.show(R.string.network_error);
			findViewById(R.id.act_infor_progressBar).setVisibility(View.GONE);
			break;
		default:
			super.handleError(msg);
			break;
		}
		
	}
	
	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitleBar();
    	setMenuVisible(false);
		container = (LinearLayout) findViewById(R.id.act_infor_content);
		// Today's date as yyyyMMdd in the default locale, computed once and sent as the day with
		// every 5117 request.
		date = new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis()));
		loadData(sortOrder);
	}
	
	@Override
	protected final void onDestroy() {
		if(items != null) {
			items.clear();
			items = null;
		}
		super.onDestroy();
	}
	

}
