/*
 * Shows a read-only detail page for one trade. onCreate takes a TradeRecord and the MenuItem2 it
 * belongs to from the launching intent, picks the money and quantity units from the item's type,
 * then builds one small black TextView per field and appends them in a fixed order to a
 * LinearLayout. onClick acts only on the back button, which finishes the activity.
 */
package com.wellato.android.yocai.cj;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data2.MenuItem2;
import com.wellato.android.yocai.data2.TradeRecord;

import java.text.DecimalFormat;

public final class BusinessDetailAct extends Activity implements
		View.OnClickListener {
	private TradeRecord tradeDatas;
	private MenuItem2 tradeBelong;
	private Button backBtn;
	private Button shareBtn;
	private LinearLayout mLayout;
	
	/**
	 * Default units, kept for every type except "metal". onCreate may overwrite both before any
	 * row is built, so all money rows share one unit and all quantity rows share the other.
	 */
	private String unitMoney ="元";
	private String unitCount = "手"; 

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.act_business_detail);

		/**
		 * 获取外部传来的对象
		 */

		tradeDatas = (TradeRecord) getIntent().getSerializableExtra(
				"data");
		// Both extras are required: tradeBelong.type and the tradeDatas fields are read below
		// with no null check.
		tradeBelong = (MenuItem2) getIntent().getSerializableExtra(
				"menu");

		/**
		 * 初始化界面组件
		 */

		backBtn = (Button) findViewById(R.id.btn_act_business_back);
		shareBtn = (Button) findViewById(R.id.btn_act_business_share);
		mLayout = (LinearLayout) findViewById(R.id.act_business_layout);
		
		backBtn.setOnClickListener(this);
		shareBtn.setOnClickListener(this);
		// The units must be switched here, before the rows below concatenate them. A type of
		// "metal" gives ounces and US dollars; any other type keeps the defaults. The type must
		// not be null, because equals is called on it.
		if (tradeBelong.type.equals("metal")) {
			unitCount="盎司";
			unitMoney="美元";
		}
		
		/**
		 * 初始化数据
		 */

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// 顺序： 左、上、右、下
		params.setMargins(15, 10, 10, 0);

		TextView tvTarget = new TextView(this);
		tvTarget.setTextAppearance(this, android.R.style.TextAppearance_Small);
		tvTarget.setTextColor(getResources().getColor(android.R.color.black));
		// Metal items show only the name; other items also get the code in parentheses. For
		// example, name "X" with code "600000" gives 交易对象：X(600000).
		if (tradeBelong.type.equals("metal")) {
			tvTarget.setText("交易对象：" + tradeBelong.name);
		} else {
			tvTarget.setText("交易对象：" + tradeBelong.name + "("
					+ tradeBelong.code + ")");
		}
		mLayout.addView(tvTarget, params);

		TextView tvDirection = new TextView(this);

		// Any direction ending in "B" shows as buy. Every other value, including an empty string,
		// shows as sell.
		if (tradeDatas.direction.endsWith("B")) {
			tvDirection.setText("交易方向：买入");
		} else {
			tvDirection.setText("交易方向：卖出");
		}
		tvDirection.setTextAppearance(this,
				android.R.style.TextAppearance_Small);
		tvDirection.setTextColor(getResources().getColor(android.R.color.black));
		mLayout.addView(tvDirection, params);

		TextView tvDate = new TextView(this);
		tvDate.setText("交易日期：" + tradeDatas.date);
		tvDate.setTextAppearance(this, android.R.style.TextAppearance_Small);
		tvDate.setTextColor(getResources().getColor(android.R.color.black));
		mLayout.addView(tvDate, params);

		TextView tvPrice = new TextView(this);
		// Price, count and amount are concatenated as they are, with no rounding; only the rows
		// below go through DecimalFormat.
		tvPrice.setText("成交价格：" + tradeDatas.price+unitMoney);
		tvPrice.setTextAppearance(this, android.R.style.TextAppearance_Small);
		tvPrice.setTextColor(getResources().getColor(android.R.color.black));
		mLayout.addView(tvPrice, params);

		TextView tvCount = new TextView(this);
		tvCount.setText("成交数量：" + tradeDatas.count + unitCount);
		tvCount.setTextAppearance(this, android.R.style.TextAppearance_Small);
		tvCount.setTextColor(getResources().getColor(android.R.color.black));
		mLayout.addView(tvCount, params);

		TextView tvAmount = new TextView(this);
		tvAmount.setText("成交金额：" + tradeDatas.amount + unitMoney);
		tvAmount.setTextAppearance(this, android.R.style.TextAppearance_Small);
		tvAmount.setTextColor(getResources().getColor(android.R.color.black));
		mLayout.addView(tvAmount, params);

		
		/**
		 * 获取对象填入数据
		 */

		TextView tvLeftT = new TextView(this);
		// DecimalFormat("#.##") keeps at most two fraction digits and drops trailing zeros. For
		// example, 1234.5 shows as 1234.5, 1234.567 shows as 1234.57, and 2.0 shows as 2.
		tvLeftT.setText("剩余资金：" +new DecimalFormat("#.##").format(tradeDatas.remainingFunds)+ unitMoney);
		tvLeftT.setTextAppearance(this, android.R.style.TextAppearance_Small);
		tvLeftT.setTextColor(getResources().getColor(android.R.color.black));
		mLayout.addView(tvLeftT, params);

		TextView tvHoldT = new TextView(this);
		tvHoldT.setText("持股数量：" + tradeDatas.holdings + unitCount);
		tvHoldT.setTextAppearance(this, android.R.style.TextAppearance_Small);
		tvHoldT.setTextColor(getResources().getColor(android.R.color.black));
		mLayout.addView(tvHoldT, params);

		TextView tvTotalChange = new TextView(this);
		tvTotalChange.setText("资金变化：" + tradeDatas.fundChange + unitMoney);
		tvTotalChange.setTextAppearance(this,
				android.R.style.TextAppearance_Small);
		tvTotalChange.setTextColor(getResources()
				.getColor(android.R.color.black));
		mLayout.addView(tvTotalChange, params);

		new TextView(this);
		TextView tvLeftTPre = new TextView(this);
		// A literal percent sign is appended, so the field must already be in percent units:
		// 12.3456 shows as 12.35%.
		tvLeftTPre.setText("支出资金占比：" + new DecimalFormat("#.##").format(tradeDatas.expenseRatio)
				+ "%");
		tvLeftTPre.setTextAppearance(this,
				android.R.style.TextAppearance_Small);
		tvLeftTPre.setTextColor(getResources().getColor(android.R.color.black));
		mLayout.addView(tvLeftTPre, params);

		TextView tvTotalInvest = new TextView(this);
		tvTotalInvest.setText("总资产："
				+ new DecimalFormat("#.##")
						.format(tradeDatas.totalAssets) + unitMoney);
		tvTotalInvest.setTextAppearance(this,
				android.R.style.TextAppearance_Small);
		tvTotalInvest.setTextColor(getResources().getColor(android.R.color.black));
		mLayout.addView(tvTotalInvest, params);

		TextView tvTotalProfitRate = new TextView(this);
		// Uses the same two-digit formatting and percent suffix as the expense ratio above.
		tvTotalProfitRate.setText("盈亏："
				+ new DecimalFormat("#.##")
						.format(tradeDatas.profitRate) + "%");
		tvTotalProfitRate.setTextAppearance(this,
				android.R.style.TextAppearance_Small);
		tvTotalProfitRate.setTextColor(getResources().getColor(
				android.R.color.black));
		mLayout.addView(tvTotalProfitRate, params);

		TextView tvGombo = new TextView(this);
		tvGombo.setText("交易理由：" + tradeDatas.reason);
		tvGombo.setTextAppearance(this, android.R.style.TextAppearance_Small);
		tvGombo.setTextColor(getResources().getColor(android.R.color.black));
		mLayout.addView(tvGombo, params);

		TextView tvMemo = new TextView(this);
		tvMemo.setText("备注：" + tradeDatas.memo);
		tvMemo.setTextAppearance(this, android.R.style.TextAppearance_Small);
		tvMemo.setTextColor(getResources().getColor(android.R.color.black));
		mLayout.addView(tvMemo, params);

	}

	/**
	 * Only the back button id has a case. Clicks on any other view, including the share button
	 * this activity listens to, fall through with no effect.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_act_business_back:
			finish();
			break;
		}

	}
}
