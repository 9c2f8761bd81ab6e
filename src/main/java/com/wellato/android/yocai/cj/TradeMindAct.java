package com.wellato.android.yocai.cj;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Checkable;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data2.ResponseData;
import com.wellato.android.yocai.data2.StockQuote;
import com.wellato.android.yocai.ui.AbsListHome;
import com.wellato.android.yocai.ui.listener.PageListener;
import com.wellato.android.yocai.util.ToastUtil;

import java.util.ArrayList;

public class TradeMindAct extends AbsListHome implements View.OnClickListener, PageListener {
	private CheckedTextView dayView, weekView, monthView;
	String period = "0";
	int selectedPeriod = 1;
	/**
	 * Blocks further period taps while a request is pending. It is cleared on tap and restored
	 * after any 5213 reply.
	 */
	private boolean mPageCanOpen = true;
	String stockCode;
	
	/**
	 * The other options are unchecked before the chosen one is checked. The adapter is reset and
	 * selectedPeriod goes back to 1, so each period starts from its first page.
	 */
	private void selectOnly(Checkable toSelect, Checkable...unSelects) {
        if (unSelects != null) {
            for (Checkable unChecked : unSelects) {
                unChecked.setChecked(false);
            }
        }
        if (toSelect != null)
            toSelect.setChecked(true);
        if (adapter != null) {
        	adapter.reset();
        }
        selectedPeriod = 1;
    }
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		
		switch(id) {
		case R.id.ctv_day:
			if(mPageCanOpen) {
				// "0", "1" and "2" stand for day, week and month. The same value is passed as
				// "TYPE" to the details screen.
				period = "0";
				mPageCanOpen = false;
				selectOnly(dayView, weekView, monthView);
				handler.sendEmptyMessage(65537);
			}
			break;
		case R.id.ctv_week:
			if(mPageCanOpen) {
			    period = "1";
				mPageCanOpen = false;
				selectOnly(weekView, dayView, monthView);
			    handler.sendEmptyMessage(65537);
			}
			break;
		case R.id.ctv_month:
			if(mPageCanOpen) {
				period = "2";
				mPageCanOpen = false;
				selectOnly(monthView, dayView, weekView);
				handler.sendEmptyMessage(65537);
			}
			break;
		}
	}
	
	
	@Override
	public final void onPeriodChanged(int page) {
		// Page changes from the adapter are not gated by mPageCanOpen.
		this.selectedPeriod = page;
		handler.sendEmptyMessage(65537);
	}
	
	@Override
	public final void handleMessage(Message msg) {
		switch(msg.what) {
			case 5213:
				findViewById(R.id.act_list_progressbar).setVisibility(View.GONE);
				ResponseData dm = (ResponseData) msg.obj;
				if (dm != null && TextUtils.equals(dm.code, "200") && dm.data != null) {
					ArrayList<StockQuote> dmlist = (ArrayList<StockQuote>) dm.data;
					if(dmlist.size() > 0) {
						// The adapter is created on the first non-empty reply and registers this
						// activity for page changes.
						if (adapter == null ) {
							adapter = new TradeMindAdapter(this);
							getListView().setAdapter(adapter);
							adapter.setPageListener(this);
						}
						adapter.setItems(dmlist);
						adapter.notifyDataSetChanged();
					} else {
						ToastUtil.show("暂无数据，敬请期待！");
					}
				} else {
					ToastUtil.show(R.string.network_error);
				}
				// Restored whether the reply held data, was empty, or failed.
				mPageCanOpen = true;
				break;
			default:
				break;
		}
	}
	
	@Override
	protected final void setupContent(FrameLayout localFrameLayout) {
		setContentView(R.layout.act_trade_mind_list);
	}
	
	@Override
	protected final void onListItemClick(ListView listView, View v, int position) {
		// The adapter item must be a StockQuote, or the cast throws.
		StockQuote model = (StockQuote) listView.getAdapter().getItem(position);
		Intent intent = new Intent(this, TradeMindDetailsAct.class);
		intent.putExtra("data", model);
		intent.putExtra("code", stockCode);
		intent.putExtra("TYPE", period);
		startActivity(intent);
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	stockCode = getIntent().getStringExtra("code");
    	dayView = (CheckedTextView) findViewById(R.id.ctv_day);
        dayView.setOnClickListener(this);
        weekView = (CheckedTextView) findViewById(R.id.ctv_week);
        weekView.setOnClickListener(this);
        monthView = (CheckedTextView) findViewById(R.id.ctv_month);
        monthView.setOnClickListener(this);
        handler.sendEmptyMessage(65537);
        // Day is checked at start, matching the initial period "0".
        dayView.setChecked(true);
        initHome(false);
    }
    
	/**
	 * Declared last, but field initializers run at construction, so handler already exists when
	 * onCreate uses it.
	 */
	private TradeMindAdapter adapter;
	private Handler handler = new ModeHandler(this);
}
