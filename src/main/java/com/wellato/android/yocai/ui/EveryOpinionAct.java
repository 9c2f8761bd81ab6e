package com.wellato.android.yocai.ui;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.wellato.android.user.UserInfo;
import com.wellato.android.user.UserManager;
import com.wellato.android.yocai.R;
import com.wellato.android.yocai.model.StockInfo;
import com.wellato.android.yocai.network.RequestParams;
import com.wellato.android.yocai.network.RequestSender;
import com.wellato.android.yocai.data2.ResponseData;
import com.wellato.android.yocai.util.Constants;
import com.wellato.android.yocai.util.ToastUtil;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 智能简评列表.
 */
public class EveryOpinionAct extends AbsListHome {
	
	/**
	 * 网络请求者
	 */
	private RequestSender requester;
	/**
	 * 当前用户
	 */
	private UserInfo user;
	/**
	 * 股票信息
	 */
	private String assessStockCode, assessStockName;
	/**
	 * 是否需要请求评价统计
	 */
	private boolean assessStockFlag;
	/**
	 * 是否显示列表顶部布局
	 */
	private boolean showLayout = false;
	/**
	 * 数据
	 */
	private ArrayList list;
	/**
	 * 适配器.
	 */
	private OpinionAdapter adapter21;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitleBar();
		setTitleBarVisible(false);
		showLayout = getIntent().getBooleanExtra("TYPE", false);
		if(!showLayout){
			this.findViewById(R.id.act_list_layout).setVisibility(View.GONE);
		}
		requester = RequestSender.getInstance(this);
		user = UserManager.getInstance(this).getCurrentUser();
		assessStockName = getIntent().getStringExtra("assessStockName");
		assessStockCode = getIntent().getStringExtra("assessStockCode");
		assessStockFlag = getIntent().getBooleanExtra("assess_stock_flag", false);
		((TextView) this.findViewById(R.id.act_list_title)).setText("智能简评");
		getListView().setDividerHeight(0);
		getListView().setDivider(getResources().getDrawable(android.R.color.transparent));
		getListView().setSelector(android.R.color.transparent);
		this.findViewById(R.id.act_list_progressbar).setVisibility(View.VISIBLE);
		Message msg = Message.obtain(null, 5253, null);
		RequestParams.put("code", assessStockCode , msg);
		RequestParams.put("cdate", Constants.formatNow("yyyyMMdd"), msg);
		this.requester.send(msg);
		if(assessStockFlag){
			Message assessMsg = Message.obtain(null, 5224, null);
			if(user == null){
				RequestParams.put("account", "游客", assessMsg);
			} else {
				RequestParams.put("account", user.account, assessMsg);
			}
			RequestParams.put("code", assessStockCode , assessMsg);
			getDataManager().send(assessMsg);
		}
	}
	
	@Override
	protected final void setupContent(FrameLayout layout) {
		layout.addView(getLayoutInflater().inflate(R.layout.act_list, null), fullScreenParams);
	}

	@Override
	public final void handleMessage(Message msg) {
		this.findViewById(R.id.act_list_progressbar).setVisibility(View.GONE);
		switch (msg.what) {
		case 5253:
			ResponseData resp2 = (ResponseData) msg.obj;
			if(resp2 != null && TextUtils.equals(resp2.code, "200") && resp2.data != null){
				list = (ArrayList) resp2.data;
				if (list.size() > 0) {
					if (adapter21 == null) {
						adapter21 = new OpinionAdapter(this, prioritizeStocks(list));
						if(this.getListView() != null){
							this.getListView().setAdapter(adapter21);
						}
					}else{
						adapter21.refresh(prioritizeStocks(list), false);
					}
				}else{
					ToastUtil.show(R.string.data_null);
				}
			}
			break;
		}
	}
	
	/**
	 * 将指定来源的条目排在列表前面.
	 * @param data
	 * @return
	 */
	private static ArrayList prioritizeStocks(ArrayList data) {
		ArrayList<StockInfo> l = new ArrayList<StockInfo>(data.size());
		
		for (Iterator<StockInfo> it = data.iterator(); it.hasNext();) {
			StockInfo s = it.next();
			
			if ("妙财".equals(s.category)) {
				l.add(s);
			}
		}
		
		for (Iterator<StockInfo> it = data.iterator(); it.hasNext();) {
			StockInfo s = it.next();
			
			if (!"妙财".equals(s.category)) {
				l.add(s);
			}
		}
		return l;
	}
}
