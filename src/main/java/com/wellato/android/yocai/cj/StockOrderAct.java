/*
 * Shows stocks ranked by wave_range, with two checkable toggles for descending and ascending
 * order. Each toggle sends a 5180 request for the first page of 20 rows with the matching order
 * clause. A non-empty reply replaces the list adapter, and a failed request puts the toggles back
 * to the order still on screen. addToHome sends a 2023 request for a stock and records the
 * addition locally.
 */
package com.wellato.android.yocai.cj;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;

import com.wellato.android.yocai.R;
import com.wellato.android.yocai.home.core.HomeManager;
import com.wellato.android.yocai.network.MessageListener;
import com.wellato.android.yocai.network.RequestParams;
import com.wellato.android.yocai.ui.AbsListHome;
import com.wellato.android.yocai.util.DataManager;
import com.wellato.android.yocai.util.Constants;
import com.wellato.android.yocai.util.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public final class StockOrderAct extends AbsListHome implements OnClickListener, MessageListener {
  private CheckedTextView descView; 
  private CheckedTextView ascView; 
  private OrderAdapter adapter12;
  private ArrayList orderList;
  /**
   * orderClause is the order last requested and shownClause the order of the list on screen;
   * handleError copies shownClause back into orderClause when a 5180 request fails.
   */
  private String orderClause;
  private String shownClause = "order by wave_range desc";

	@Override 
  protected void setupContent(FrameLayout root) { 
    setContentView(R.layout.act_stock_order);
  }
  @Override
  protected void onCreate(Bundle icicle) {
      super.onCreate(icicle);
      
      setRefreshable(false);

      // This matches shownClause's initial value, so if the first request fails the toggles end up
      // on descending.
      this.orderClause = "order by wave_range desc";
     
      descView = (CheckedTextView)findViewById(R.id.act_order_infor1);
      ascView = (CheckedTextView)findViewById(R.id.act_order_infor2);
      descView.setOnClickListener(this);
      ascView.setOnClickListener(this);

      searchOrders(orderClause);
    }
  
  @Override
  protected void onDestroy() {
    super.onDestroy(); 
    if (adapter12 != null) {
      adapter12.recycle();
      adapter12 = null;
    }
    if (orderList != null) {
      orderList.clear();
      orderList = null;
    }
  }
  

  private void setSortChecked(boolean first, boolean second) {
    descView.setChecked(first);
    ascView.setChecked(second);
  }

  /**
   * Asks for page 1 with a limit of 20 under the given order clause, with caching turned off for
   * the message.
   */
  private void searchOrders(String orderClause) {
    Message msg = Message.obtain((Handler)null, 5180);
		RequestParams.put("like", orderClause, msg);
		RequestParams.put("limit", "20", msg);
		RequestParams.put("page", 1, msg);
		RequestParams.setCacheable(msg, false);
		RequestParams.setCacheable(msg, false);
    getDataManager().send(msg);
  }
  
	public void addToHome(com.wellato.android.yocai.data2.StockItem item) {
    // A code already on home stops here with a toast, and nothing is sent or recorded.
    if (HomeManager.getInstance().contains(item.code)) {
       ToastUtil.show(R.string.add_to_home_failed2_already_exist);
       return;
    }

		com.wellato.android.yocai.home.model.HomeItem itm = new com.wellato.android.yocai.home.model.HomeItem();
		// id and code both take the stock code, and name and title both take the stock name.
		itm.id = item.code;
		itm.name = item.name;
		itm.title = item.name;
		itm.category = item.category;
		itm.code =item.code;
		Message msg = Message.obtain(null, 2023, itm);
		RequestParams.put("type", 8, msg);
		getDataManager().send(msg);
		String code = item.code;
		// The add record is saved and synced right after the send, before the 2023 reply arrives;
		// it is dated now using DATE_FORMATS[9] under the China locale.
		String date = new SimpleDateFormat(Constants.DATE_FORMATS[9], Locale.CHINA)
				.format(new Date(System.currentTimeMillis()));
		DataManager.saveAddRecord(date, code, getDataManager());
		DataManager.syncAddRecord(date, code, getDataManager());
	}
  @Override
	public void handleMessage(Message msg) {
    switch (msg.what) {
      case 2023:
           ToastUtil.show(R.string.add_to_home_success2);
           break;
      case 5180:
			     com.wellato.android.yocai.data2.ResponseData  response = (com.wellato.android.yocai.data2.ResponseData) msg.obj;
			     if (response != null) {
				    if (TextUtils.equals(response.code, "200")) {
					     ArrayList list = (ArrayList) response.data;
					     // Only a 200 reply with a non-empty list breaks out here. Every other
					     // case falls through to the empty-result toast below; shownClause then
					     // keeps its old value and the toggles stay on the requested order.
					     if (list != null && list.size() > 0) {
						    findViewById(R.id.act_item_list_progressbar).setVisibility(View.GONE);
						    this.orderList = list;
						    this.shownClause = orderClause;
                if (adapter12 != null) {
                   adapter12 = null;
                }
						    adapter12 = new OrderAdapter(this, orderList);
						    getListView().setOnItemClickListener(new OrderItemClickListener(this));
						    getListView().setAdapter(adapter12);
						    break;
					     }
				    }
        	  }
			     ToastUtil.show(R.string.stock_choose_result_null);
			     findViewById(R.id.act_item_list_progressbar).setVisibility(View.GONE);
           break;
      default:
           super.handleMessage(msg);
           break;
    }
  }
	@Override
	public void handleError(Message msg) {
     switch (msg.what) {
        case 2023:
             ToastUtil.show(R.string.add_to_home_failed2);
             break;
        case 5175:
        case 5180:
             // 5175 shares the toast, but only 5180 rolls back. For example, with descending
             // shown, tapping the ascending toggle and then failing sets orderClause back to desc
             // and rechecks the descending toggle.
             if (msg.what == 5180) {
               this.orderClause = shownClause;
               boolean desc = TextUtils.equals(shownClause, "order by wave_range desc");
               setSortChecked(desc, !desc);
             }
             ToastUtil.show(R.string.network_error);
			       findViewById(R.id.act_item_list_progressbar).setVisibility(View.GONE);
             break;
        default:
             super.handleError(msg);
             break;
     }
	}
  @Override
  public void onClick(View v) {
			switch (v.getId()) {
         case R.id.act_order_infor1:
              findViewById(R.id.act_item_list_progressbar).setVisibility(View.VISIBLE);
              this.orderClause = "order by wave_range desc";
              searchOrders(orderClause);
              // The toggles are checked as soon as the request is sent, before any reply, and the
              // progress bar stays visible until handleMessage or handleError hides it.
              setSortChecked(true, false);
							break;
         case R.id.act_order_infor2:
           findViewById(R.id.act_item_list_progressbar).setVisibility(View.VISIBLE);
           this.orderClause = "order by wave_range";
           searchOrders(orderClause);
           setSortChecked(false, true);
           break;
      }
  }
}
