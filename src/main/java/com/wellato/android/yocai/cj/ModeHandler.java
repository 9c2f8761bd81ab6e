/*
 * On message 65537, shows the progress bar and sends request 5213 for TradeMindAct with the stock
 * code, period as type and selectedPeriod as page.
 */
package com.wellato.android.yocai.cj;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.wellato.android.yocai.R;
import com.wellato.android.yocai.network.RequestParams;

/**
 * 交易思维：65537 按所选周期（日、周、月）与页码请求这只股票的交易思维（5213）
 */
final class ModeHandler extends Handler {

	private final TradeMindAct act;

	ModeHandler(TradeMindAct act) {
		this.act = act;
	}

	@Override
	public void handleMessage(Message msg) {
		// Other codes, or an activity without a data manager, are ignored, so no request is sent.
		if (msg.what != 65537 || act.getDataManager() == null) {
			return;
		}
		act.findViewById(R.id.act_list_progressbar).setVisibility(View.VISIBLE);
		Message request = Message.obtain(null, 5213);
		RequestParams.put("code", act.stockCode, request);
		RequestParams.put("type", act.period, request);
		RequestParams.put("page", act.selectedPeriod, request);
		act.getDataManager().send(request);
	}
}
