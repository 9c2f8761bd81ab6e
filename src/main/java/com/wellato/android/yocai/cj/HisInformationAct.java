package com.wellato.android.yocai.cj;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data2.StockQuote;
import com.wellato.android.yocai.cj.ui.InforItemView;
import com.wellato.android.yocai.data2.ContentType;
import com.wellato.android.yocai.data2.ResponseData;
import com.wellato.android.yocai.ui.AbsHome;
import com.wellato.android.yocai.network.MessageListener;
import com.wellato.android.yocai.network.RequestParams;
import com.wellato.android.yocai.util.ToastUtil;

import java.util.ArrayList;

/**
 * Lists historical information items for one code and date, taken from the intent extras "TYPE",
 * "code" and "date".
 */
public final class HisInformationAct extends AbsHome implements MessageListener {
	private LinearLayout itemContainer;
	
	private String code;
	private String fetchCode;
	private ContentType infoType;
	private String date;
	private TextView emptyView;
	private ResponseData response;
	
	
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
			// Each StockQuote in the reply becomes one InforItemView appended to the container. An
			// empty or missing list hides the progress bar and shows the "no data" toast instead.
			case 5117: {
				response = (ResponseData) msg.obj;
				final ArrayList items = (ArrayList) response.data;
				if(items != null && !items.isEmpty()) {
					for (StockQuote item : (ArrayList<StockQuote>) items) {
						InforItemView itemView = new InforItemView(this, item, infoType, null, true);
						itemContainer.addView(itemView);
					}
					findViewById(R.id.act_infor_progressBar).setVisibility(View.GONE);
				} else {
					findViewById(R.id.act_infor_progressBar).setVisibility(View.GONE);
					ToastUtil.show(R.string.data_null);
				}
				break;
			}
			default:
				super.handleMessage(msg);
		}
	}
	
	@Override
	public final void handleError(Message msg) {
		int what = msg.what;
		// On failure, the progress bar is hidden and the empty view is shown if present, before
		// the base class handles the error.
		findViewById(R.id.act_infor_progressBar).setVisibility(View.GONE);
		if (emptyView != null) {
			emptyView.setVisibility(View.VISIBLE);
		}
		super.handleError(msg);
	}
	
	@Override
	protected final void setupContent(FrameLayout parent) {
		LayoutInflater inflater = getLayoutInflater();
		View content = inflater.inflate(R.layout.act_metal_information, null);
		parent.addView(content, fullScreenParams);
	}
	
	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	setMenuVisible(false);
    	initTitleBar();
    	
    	infoType = (ContentType) getIntent().getSerializableExtra("TYPE");
		code = getIntent().getStringExtra("code");
		date = getIntent().getStringExtra("date");
		itemContainer = (LinearLayout) findViewById(R.id.act_infor_content);

		// fetchCode is "exchange" only for the rate type. Metal and stock send an empty string,
		// and any other type leaves it null.
		if (infoType == ContentType.metal) {
			fetchCode = "";
		}
		if (infoType == ContentType.rate) {
			fetchCode = "exchange";
		}
		if (infoType == ContentType.stock) {
			fetchCode = "";
		}
		// The reply to request 5117 is handled in handleMessage above.
		Message msg = Message.obtain(null, 5117);
		RequestParams.put("code", code, msg);
		RequestParams.put("fcode", fetchCode, msg);
		RequestParams.put("day", date, msg);
		homeFeatureEnabled.send(msg);
	}
	
}
