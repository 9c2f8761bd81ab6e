/*
 * A stock-screening screen. On creation it reads a title and a type code from the launching Intent
 * and sends one request tagged 5101. It also wires checkboxes and radio groups so that opposing
 * choices cannot both be on. When the reply arrives, handleMessage puts the data's update time in
 * the title and keeps it in date. The search button turns the current choices into one filter
 * string and passes it, with date and type, to StockChooseResultAct.
 */
package com.wellato.android.yocai.cj;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data2.MenuItem2;
import com.wellato.android.yocai.data2.ResponseData;
import com.wellato.android.yocai.network.MessageListener;
import com.wellato.android.yocai.network.RequestParams;
import com.wellato.android.yocai.network.RequestSender;
import com.wellato.android.yocai.ui.AbsHome;
import com.wellato.android.yocai.util.ToastUtil;

import java.util.ArrayList;

/***
 * 智能选股
 */

public final class StockAutoChooseAct extends AbsHome implements View.OnClickListener,CompoundButton.OnCheckedChangeListener {
	/**
	 * Title text from the "key" extra; it becomes the prefix of the title once the update time is
	 * known.
	 */
	private String keyName;
	private TextView titleView;
	/**
	 * Type code from the "TYPE" extra, 0 if absent. It sets request parameters, and in onClick a
	 * value of 2 picks a different set of codes.
	 */
	private int type;
	private ResponseData responseData;
	/**
	 * Update time of the first returned item; it stays null until a successful 5101 reply, so a
	 * search made earlier sends a null date.
	 */
	private String date;
	// 当前选择的趋势信号
	private RadioGroup tradeSignalGroup;
	// 大盘情况
	private RadioGroup filterGroup;
	// 两次筛选
	CheckBox recognizeTwiceDown, recognizeTwiceUp;
	// 盈利状况
	CheckBox profitsRise, profitsDecrease;
	// 营收增减
	CheckBox incomesRise, incomesDecrease;
	// 主力资金
	CheckBox institutionIn, institutionOut;
	// 股价估值
	CheckBox revaluationLow, revaluationHigh;

	/**
	 * Acts only on replies tagged 5101 whose code is "200" and whose data list is non-empty; any
	 * other reply leaves the plain title set by initView.
	 */
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 5101:
			responseData = (ResponseData) msg.obj;
			if (responseData != null && TextUtils.equals(responseData.code, "200")) {
				if (responseData.data != null) {
					ArrayList<MenuItem2> datas = (ArrayList<MenuItem2>) responseData.data;
					if (datas.size() > 0) {
						MenuItem2 li = ((ArrayList<MenuItem2>) responseData.data).get(0);
						titleView.setText(keyName);
						// Title becomes keyName followed by the update time and 更新 in parentheses,
						// for example "Name(T更新)" when updateTime is T.
						String s = keyName + "(" + li.updateTime + "更新)";
						titleView.setText(s);
						titleView.setTextColor(getResources().getColor(R.color.black));
						date = li.updateTime;
					}

				}

			}
			break;
		}
	}

	@Override
	protected void setupContent(FrameLayout father) {
		setContentView(R.layout.act_stock_auto_choose);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		keyName = getIntent().getStringExtra("key");
		type = getIntent().getIntExtra("TYPE", 0);
		findViewById(R.id.act_item_list_progressbar).setVisibility(View.GONE);
		// The 5101 tag is what handleMessage and handleError switch on to recognise this request's
		// reply.
		Message m = Message.obtain(null, 5101, null);
		RequestParams.put("fcode", "stock", m);
		// sorder is the type shifted by 101, so type 0 sends 101 and type 2 sends 103.
		RequestParams.put("sorder", type + 101, m);
		RequestParams.put("type", type, m);
		RequestSender.getInstance((MessageListener) this).send(m);
		initView();
	}

	private void initView() {
		titleView = (TextView) findViewById(R.id.act_homeadd_title);
		titleView.setText(keyName);
		findViewById(R.id.btn_search).setOnClickListener(this);
		recognizeTwiceDown = (CheckBox) findViewById(R.id.cb_recognize_twice_down);
		recognizeTwiceUp = (CheckBox) findViewById(R.id.cb_recognize_twice_up);
		recognizeTwiceDown.setOnCheckedChangeListener(this);
		recognizeTwiceUp.setOnCheckedChangeListener(this);
		tradeSignalGroup = (RadioGroup) findViewById(R.id.rg_trade_signal);
		// When the trend radio changes, this clears the one "twice" checkbox that is not allowed
		// with the new choice, so state the user already set cannot break the rule enforced in
		// onCheckedChanged.
		tradeSignalGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.rb_trade_signal) {
					if (recognizeTwiceUp.isChecked()) {
						recognizeTwiceUp.setChecked(false);
					}
				} else {
					if (recognizeTwiceDown.isChecked()) {
						recognizeTwiceDown.setChecked(false);
					}
				}
			}});
		filterGroup = (RadioGroup) findViewById(R.id.rg_filter_radical);
		revaluationLow = (CheckBox) findViewById(R.id.cb_revaluation_low);
		revaluationHigh = (CheckBox) findViewById(R.id.cb_revaluation_high);
		revaluationLow.setOnCheckedChangeListener(this);
		revaluationHigh.setOnCheckedChangeListener(this);
		profitsRise = (CheckBox) findViewById(R.id.cb_profits_rise);
		profitsDecrease = (CheckBox) findViewById(R.id.cb_profits_decrease);
		profitsRise.setOnCheckedChangeListener(this);
		profitsDecrease.setOnCheckedChangeListener(this);
		incomesRise = (CheckBox) findViewById(R.id.cb_incomes_rise);
		incomesDecrease = (CheckBox) findViewById(R.id.cb_incomes_decrease);
		incomesRise.setOnCheckedChangeListener(this);
		incomesDecrease.setOnCheckedChangeListener(this);
		institutionIn = (CheckBox) findViewById(R.id.cb_institution_in);
		institutionOut = (CheckBox) findViewById(R.id.cb_institution_out);
		institutionIn.setOnCheckedChangeListener(this);
		institutionOut.setOnCheckedChangeListener(this);
	}

	/*** 判断button选中时取消不可同时选择的另一个button */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Each pair is mutually exclusive: checking one unchecks its partner. Unchecking the
		// partner calls back here with isChecked false, which does nothing, so there is no loop.
		switch (buttonView.getId()) {
		case R.id.cb_recognize_twice_down:
			// The "twice down" box may stay on only while rb_trade_signal is selected; otherwise
			// it is unchecked right away.
			if (isChecked && tradeSignalGroup.getCheckedRadioButtonId() != R.id.rb_trade_signal) {
					recognizeTwiceDown.setChecked(false);
			}
			break;
		case R.id.cb_recognize_twice_up:
			// The "twice up" box is the reverse: it is refused while rb_trade_signal is selected.
			if (isChecked && tradeSignalGroup.getCheckedRadioButtonId() == R.id.rb_trade_signal) {
				recognizeTwiceUp.setChecked(false);
			}
			break;
		case R.id.cb_revaluation_low:
			if (isChecked) {
				revaluationHigh.setChecked(false);
			}
			break;
		case R.id.cb_revaluation_high:
			if (isChecked) {
				revaluationLow.setChecked(false);
			}
			break;
		case R.id.cb_profits_rise:
			if (isChecked) {
				profitsDecrease.setChecked(false);
			}
			break;
		case R.id.cb_profits_decrease:
			if (isChecked) {
				profitsRise.setChecked(false);
			}
			break;
		case R.id.cb_incomes_rise:
			if (isChecked) {
				incomesDecrease.setChecked(false);
			}
			break;
		case R.id.cb_incomes_decrease:
			if (isChecked) {
				incomesRise.setChecked(false);
			}
			break;
		case R.id.cb_institution_in:
			if (isChecked) {
				institutionOut.setChecked(false);
			}
			break;
		case R.id.cb_institution_out:
			if (isChecked) {
				institutionIn.setChecked(false);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void handleError(Message msg) {
		switch (msg.what) {
		case 5101:
			ToastUtil.show(R.string.network_error);
			findViewById(R.id.act_item_list_progressbar).setVisibility(View.GONE);
			break;
		default:
			ToastUtil.show(R.string.network_error);
			findViewById(R.id.act_item_list_progressbar).setVisibility(View.GONE);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_search:
			// The filter always starts with one parenthesized base clause chosen from the trend
			// group, the market group and type; each later choice adds an " and ..." clause.
			StringBuilder key = new StringBuilder();
			// 趋势走势筛选
			if (tradeSignalGroup.getCheckedRadioButtonId() == R.id.rb_trade_signal) {
				// 大盘方向--明朗
				if (filterGroup.getCheckedRadioButtonId() == R.id.rb_filter_radical) {
					// Worked example: trend signal with rb_filter_radical and type 0 gives "(x
					// like '%s10140%')". Checking profitsRise as well adds " and x like
					// '%s40007%'".
					if (type == 2) {
						key.append("(x like '%s40002%')");
					} else {
						key.append("(x like '%s10140%')");
					}
				}
				// 大盘方向--稳定
				else {
					if (type == 2) {
						key.append("(x like '%s10076%' or x like '%s40002%' or x like '%s10138%')");
					} else {
						key.append("(x like '%s10076%' or x like '%s40002%' or x like '%s10136%')");
					}
				}
			}
			// 趋势震荡筛选
			else {
				// 大盘方向--明朗
				if (filterGroup.getCheckedRadioButtonId() == R.id.rb_filter_radical) {
					if (type == 2) {
						key.append("(x like '%s40001%')");
					} else {
						key.append("(x like '%s10141%')");
					}
				}
				// 大盘方向--稳定
				else {
					if (type == 2) {
						key.append("(x like '%s10075%' or x like '%s40001%' or x like '%s10139%')");
					} else {
						key.append("(x like '%s10075%' or x like '%s40001%' or x like '%s10137%')");
					}
				}
			}
			/** 两次筛选判定 */
			if (recognizeTwiceDown.isChecked()) {
				// At most one of the two "twice" boxes can be on because of onCheckedChanged, so
				// the else-if loses nothing.
				key.append(" and x like '%s40003%'");
			} else if (recognizeTwiceUp.isChecked()) {
				key.append(" and x like '%s40004%'");
			}
			/** 业绩回报判定 */
			// 盈利
			if (profitsRise.isChecked()) {
				key.append(" and x like '%s40007%'");
			} else if (profitsDecrease.isChecked()) {
				key.append(" and x like '%s40008%'");
			}
			// 收入
			if (incomesDecrease.isChecked()) {
				key.append(" and x like '%s40010%'");
			} else if (incomesRise.isChecked()) {
				key.append(" and x like '%s40009%'");
			}
			// 评级
			CheckBox buy = (CheckBox) findViewById(R.id.cb_grade_buy);
			if (buy.isChecked()) {
				key.append(" and (x like '%s40011%' or x like '%s40012%')");
			}
			CheckBox normal = (CheckBox) findViewById(R.id.cb_grade_normal);
			if (normal.isChecked()) {
				key.append(" and x like '%s40013%'");
			}
			CheckBox sell = (CheckBox) findViewById(R.id.cb_grade_sell);
			if (sell.isChecked()) {
				key.append(" and (x like '%s40014%' or x like '%s40015%')");
			}
			// 主力资金
			if (institutionIn.isChecked()) {
				key.append(" and x like '%s40016%'");
			} else if (institutionOut.isChecked()) {
				// Funds-out reuses the funds-in code, negated with "not like".
				key.append(" and x not like '%s40016%'");
			}
			// 股价估值
			if (revaluationLow.isChecked()) {
				key.append(" and (x like '%s40017%' or x like '%s40018%')");
			} else if (revaluationHigh.isChecked()) {
				key.append(" and (x like '%s40019%' or x like '%s40020%')");
			}
			Intent in = new Intent(this, StockChooseResultAct.class);
			// The result screen gets the filter under the same "key" extra name that this screen
			// reads its title from.
			in.putExtra("key", key.toString());
			in.putExtra("comment", "智能选股");
			in.putExtra("date", date);
			in.putExtra("TYPE", type);
			startActivity(in);
			break;

		default:
			break;
		}
	}
}
