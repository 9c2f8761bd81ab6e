/*
 * Lets a user choose a yearly or monthly VIP plan and a count, loads the active prices, creates a
 * payment order, opens the payment screen and then polls the order status. Three request kinds
 * share one Runnable and one Handler. requestType chooses which HTTP GET the worker thread runs,
 * the raw reply returns in a Message whose what is that same type, and the Handler calls
 * updatePrice, updateOrder or updateResult on the UI thread. An order can only be created after a
 * successful price load, and status checks need the order stored in mOrder.
 */
package com.wellato.android.yocai.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data.Order;
import com.wellato.android.yocai.data.OrderResult;
import com.wellato.android.yocai.data.Price;
import com.wellato.android.yocai.data.Result;
import com.wellato.android.yocai.data.User;
import com.wellato.android.yocai.data.analytic.GoodsAnalytic;
import com.wellato.android.yocai.data.analytic.PriceAnalytic;
import com.wellato.android.yocai.httpRequest.HttpRequestUtil;
import com.wellato.android.yocai.util.ToastUtil;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

/**
 * 支付购买VIP
 */
public final class PayAct extends Activity implements View.OnClickListener {

	/**
	 * Request code for the payment web screen, matched again in onActivityResult.
	 */
	private static final int REQUEST_PAY_ACT = 0x00010001;
	/**
	 * These three codes serve both as requestType for the worker thread and as Message.what for
	 * the Handler.
	 */
	private static final int RRETURN_BANK_ORDERS = 1002;
	private static final int CHECK_BANK_ORDERS = 1001;
	private static final int GET_PRICE = 1000;
	private RadioGroup mGroup;
	private TextView mPayAll;
	private TextView mPayZfb;
	private TextView mPayWy;
	private EditText mNumber;
	private int mCnt = 1;
	/**
	 * 1 selects the yearly plan and 0 the monthly plan. mAll holds the total that is sent as the
	 * order amount.
	 */
	private int mGoodType = 1;
	private int mAll = 0;
	private User mUser;
	/**
	 * Written on the UI thread right before each worker thread starts and read inside that thread
	 * to pick the request.
	 */
	private int requestType;
	private String strResult;
	private OrderResult mOrderResult;
	private Order mOrder;
	private String mPayUrl;
	/**
	 * Becomes true once the payment screen returns RESULT_OK. It changes how a pending status and
	 * the cancel button behave.
	 */
	private boolean mPay = false;
	private Dialog mDialog;
	private int YEAR_PRICE = 0;
	private int MONTH_PRICE = 0;
	/**
	 * Sent as the voucher parameter of the payment page address. It keeps its initial value in
	 * this class.
	 */
	private String dk = "0";
	private Dialog mDialog1;
	/**
	 * Set when the result dialog is first shown, so later status replies dismiss it before filling
	 * it again.
	 */
	private boolean isShow;
	/**
	 * Set only by a successful price load. Both pay buttons require it before creating an order.
	 */
	private boolean isOver = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = View.inflate(this, R.layout.act_pay, null);
		setContentView(view);
		mUser = (User) getIntent().getSerializableExtra("user");
		initView();
	}

	/**
	 * 请求订单信息
	 */
	private String getOrderRequest() {
		// Runs on the worker thread and needs mUser. The pay buttons can only reach this point
		// after prices loaded, and that load only starts when a user was passed in.
		String url_r = "http://203.0.113.10:9853/mobile?m=pc&p=yocai&i=return_bank_orders&v=3.1&s=YOUR_SIGNATURE";
		String url = url_r;
		ArrayList<BasicNameValuePair> pairList = new ArrayList<BasicNameValuePair>();
		pairList.add(new BasicNameValuePair("account", mUser.account));
		pairList.add(new BasicNameValuePair("amount", mAll + ""));
		pairList.add(new BasicNameValuePair("goods_type", mGoodType + ""));
		pairList.add(new BasicNameValuePair("pay_cnt", mCnt + ""));
		pairList.add(new BasicNameValuePair("pay_type", "3"));
		pairList.add(new BasicNameValuePair("orders", "1111111111111111"));

		return HttpRequestUtil.RequestGetHeader(url, pairList);
	}

	private String getOrderResult() {
		String url_r = "http://203.0.113.10:9853/mobile?m=pc&p=yocai&i=check_bank_orders&v=3.1&s=YOUR_SIGNATURE";
		String url = url_r;
		ArrayList<BasicNameValuePair> pairList = new ArrayList<BasicNameValuePair>();

		// Needs mOrder from a successful updateOrder. Status checks are only started from dialogs
		// opened after that point.
		pairList.add(new BasicNameValuePair("orders", mOrder.id));

		return HttpRequestUtil.RequestGetHeader(url, pairList);
	}

	/**
	 * 更新对账结果
	 */
	protected void updateResult(String val) {
		// 更新界面
		mDialog.dismiss();
		// A reply of "failure" skips parsing. In every case the progress indicator is hidden at
		// the end.
		if (!TextUtils.equals(val, "failure")) {
			try {

				Result result = GoodsAnalytic.parseOrderResult(val);
				if (result != null && result.data != null && result.code.equals("200")) {
					mOrderResult = (OrderResult) result.data;
					// A status of "0" after the payment screen returned OK is shown as "1" with a
					// waiting notice, so the dialog offers a refresh instead of closing.
					if("0".equals(mOrderResult.status)&&mPay){
						mOrderResult.status = "1";
						mOrderResult.notify="正在支付，如果储蓄卡/信用卡支付，支付可能需要几分钟，点击刷新按钮查看最新状态！如有问题，请联系客服！";
					}
					if (isShow)
					{
						mDialog1.dismiss();
						showResultDialog();
					}else{
						showResultDialog();
					}
				} else {
					// 提示
					ToastUtil.show(R.string.data_null_infor);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		findViewById(R.id.progress).setVisibility(View.GONE);
	}

	private void showResultDialog() {
		isShow=true;
		if (mDialog1 == null) {
			mDialog1 = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
		}
		mDialog1.setContentView(R.layout.dlg_pay_reply_notify);
	
		TextView content=(TextView) mDialog1.findViewById(R.id.tv_content);
		Button ok = (Button) mDialog1.findViewById(R.id.item_button_ok);
		mDialog1.findViewById(R.id.item_button_cancle).setVisibility(View.GONE);
		content.setText(mOrderResult.notify);
		// Status "1" shows a spinner and a refresh button. Any other status shows an OK button
		// that ends the activity.
		if ("1".equals(mOrderResult.status))
		{
			mDialog1.findViewById(R.id.item_loading_progress).setVisibility(View.VISIBLE);
			ok.setText("刷新");
		}else if ("0".equals(mOrderResult.status))
		{
			ok.setText("确定");
		}else {
			ok.setText("确定");
		}
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Refresh re-runs the status check. Otherwise the activity returns the user under
				// "key_menu" with RESULT_OK.
				if ("1".equals(mOrderResult.status))
				{
				requestType = CHECK_BANK_ORDERS;
				new Thread(networkTask).start();
				findViewById(R.id.progress).setVisibility(View.VISIBLE);
				}else{
					mDialog1.dismiss();
					Intent intent = new Intent();
					intent.putExtra("key_menu", mUser);
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});
		mDialog1.show();
	}

	/**
	 * 取得活动价格
	 */
	protected String getPirceRequest() {
		String url_r = "http://203.0.113.10:9853/mobile?m=pc&p=yocai&i=get_active_price&v=3.6.1&s=YOUR_SIGNATURE";
		String url = url_r;
		ArrayList<BasicNameValuePair> pairList = new ArrayList<BasicNameValuePair>();

		// Asks for the first page with a limit of one record, which is the single active price
		// set.
		pairList.add(new BasicNameValuePair("limit", 1 + ""));
		pairList.add(new BasicNameValuePair("page", 1 + ""));
		return HttpRequestUtil.RequestGetHeader(url, pairList);
	}

	/**
	 * 更新订单
	 */
	protected void updateOrder(String val) {
		if (!TextUtils.equals(val, "failure")) {
			try {

				Result result = GoodsAnalytic.parseReturnOrders(val);
				if (result != null && result.data != null && result.code.equals("200")) {
					mOrder = (Order) result.data;
					// Only returnCode "0" opens the payment screen. The confirm dialog is shown at
					// the same time, so it is waiting when the user comes back.
					if (mOrder != null && mOrder.returnCode.equals("0")) {
						mPayUrl = "http://pay.example/payment/wapalipay/alipayapi.jsp?WIDout_trade_no=" + mOrder.id
								+ "&pay_cnt=" + mCnt + "&goods_type=" + mGoodType + "&voucher=" + dk;
						Intent i = new Intent(this, PayWebviewAct.class);
						i.putExtra("url", mPayUrl);
						startActivityForResult(i, REQUEST_PAY_ACT);
						showDialog();
					} else {
						// 提示
						ToastUtil.show(R.string.data_null_infor);
					}
				} else {
					// 提示
					ToastUtil.show(R.string.data_null_infor);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		findViewById(R.id.progress).setVisibility(View.GONE);
	}

	private void showDialog() {
		if (mDialog == null) {
			mDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
		}
		mDialog.setContentView(R.layout.dlg_pay_reply_notify);
		Button ok = (Button) mDialog.findViewById(R.id.item_button_ok);
		Button cancle = (Button) mDialog.findViewById(R.id.item_button_cancle);
		// The confirm button always checks the order status.
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				findViewById(R.id.progress).setVisibility(View.VISIBLE);
				requestType = CHECK_BANK_ORDERS;
				new Thread(networkTask).start();
				findViewById(R.id.progress).setVisibility(View.VISIBLE);
			}
		});
		cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancel checks the status only after the payment screen returned OK. Before that
				// it just closes the dialog.
				if (mPay) {
					requestType = CHECK_BANK_ORDERS;
					new Thread(networkTask).start();
					findViewById(R.id.progress).setVisibility(View.VISIBLE);
				} else {
					mDialog.dismiss();
				}
			}
		});
		mDialog.show();
	}

	/**
	 * 更新活动价格
	 */
	protected void updatePrice(String val) {
		if (!TextUtils.equals(val, "failure")) {
			try {

				Result result = PriceAnalytic.parsePrice(val);
				if (result != null && result.data != null && result.code.equals("200")) {
					Price price = (Price) result.data;
					// Both prices are cached in YEAR_PRICE and MONTH_PRICE, so the count watcher
					// and the plan radio group can recompute mAll without another request.
					if (mGoodType == 1) {
						mAll = price.yprice;
					} else if (mGoodType == 0) {
						mAll = price.mprice;
					}
					// Enables the pay buttons from now on.
					isOver = true;
					YEAR_PRICE = price.yprice;
					MONTH_PRICE = price.mprice;
					mPayAll.setText("×" + YEAR_PRICE + "= " + mAll);
					((TextView) findViewById(R.id.act_pay_year)).setText("年费VIP:" + price.yprice + "元 （原价" + price.syprice + "元）");
					((TextView) findViewById(R.id.act_pay_month)).setText("月费VIP:" + price.mprice + "元 （原价" + price.smprice + "元）");
				} else {

					// 提示
					Toast.makeText(this, R.string.data_null_infor, Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
				// 提示
				Toast.makeText(this, R.string.data_null_infor, Toast.LENGTH_LONG).show();
			}
		}

		findViewById(R.id.progress).setVisibility(View.GONE);

	}

	private void initView() {
		mGroup = (RadioGroup) findViewById(R.id.gendergroup);
		mPayAll = (TextView) findViewById(R.id.act_pay_all);
		mPayZfb = (TextView) findViewById(R.id.act_pay_zhifubao);
		mPayWy = (TextView) findViewById(R.id.act_pay_wangyin);
		mNumber = (EditText) findViewById(R.id.act_pay_number);

		findViewById(R.id.comeback).setOnClickListener(this);
		findViewById(R.id.item_bar_lianxi).setOnClickListener(this);

		mPayZfb.setOnClickListener(this);
		mPayWy.setOnClickListener(this);

		TextWatcher watcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Empty text keeps the last mCnt, and a count of 0 is reset to 1. For example, a
				// count of 3 with a monthly price of 20 sets mAll to 60 and shows "×20= 60".
				if (!TextUtils.isEmpty(mNumber.getText().toString())) {
					mCnt = Integer.parseInt(mNumber.getText().toString());
					if (mCnt == 0) {
						mNumber.setText("1");
						mCnt = 1;
					}
					if (mCnt != 0) {
						if (mGoodType == 0) {
							mAll = mCnt * MONTH_PRICE;
							mPayAll.setText("×" + MONTH_PRICE + "= " + mAll);
						} else {
							mAll = mCnt * YEAR_PRICE;
							mPayAll.setText("×" + YEAR_PRICE + "= " + mAll);
						}
					}
				}
			}
		};
		mGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Switching plans recomputes with the current count. For example, a count of 2
				// with a yearly price of 100 gives 200.
				if (group.getCheckedRadioButtonId() == R.id.act_pay_year) {
					mGoodType = 1;
					mAll = mCnt * YEAR_PRICE;
					mPayAll.setText("×" + YEAR_PRICE + "= " + mAll);
				} else {
					mGoodType = 0;
					mAll = mCnt * MONTH_PRICE;
					mPayAll.setText("×" + MONTH_PRICE + "= " + mAll);
				}
			}
		});
		mNumber.addTextChangedListener(watcher);
		// Without a user, no prices load and isOver stays false, so neither pay button can start
		// an order.
		if (mUser != null) {

			requestType = GET_PRICE;
			new Thread(networkTask).start();
			findViewById(R.id.progress).setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comeback:
			finish();
			break;
		case R.id.item_bar_lianxi:
			try {
				goCommunicate();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.act_pay_zhifubao:
			findViewById(R.id.progress).setVisibility(View.GONE);
			// An order needs a non-zero total and loaded prices. Otherwise the tap only hides the
			// progress indicator.
			if (mAll != 0&&isOver) {
				requestType = RRETURN_BANK_ORDERS;
				new Thread(networkTask).start();
				findViewById(R.id.progress).setVisibility(View.VISIBLE);
			}

			break;
		case R.id.act_pay_wangyin:
			// Same gate as the other pay button, checked in two steps.
			if (mAll != 0) {
				findViewById(R.id.progress).setVisibility(View.GONE);
				if (isOver) {
					requestType = RRETURN_BANK_ORDERS;
					new Thread(networkTask).start();
					findViewById(R.id.progress).setVisibility(View.VISIBLE);
				}
			}
			break;

		default:
			break;
		}
	}

	Runnable networkTask = new Runnable() {

		@Override
		public void run() {
			// Runs off the UI thread. The reply is stored in the shared strResult and handed over
			// in the "value" entry of the message.
			if (requestType == GET_PRICE) {
				strResult = getPirceRequest();
			} else if (requestType == RRETURN_BANK_ORDERS) {
				strResult = getOrderRequest();
			} else if (requestType == CHECK_BANK_ORDERS) {
				strResult = getOrderResult();
			}
			Message msg = new Message();
			Bundle data = new Bundle();
			data.putString("value", strResult);
			msg.what = requestType;
			msg.setData(data);
			// The Handler was created with the activity on the UI thread, so its handleMessage
			// runs there and may update views.
			handler.sendMessage(msg); // 向Handler发送消息,更新UI
		}

	};
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle data = msg.getData();
			String val = data.getString("value");
			switch (msg.what) {
			case GET_PRICE:
				updatePrice(val);
				break;
			case RRETURN_BANK_ORDERS:
				updateOrder(val);
				break;

			case CHECK_BANK_ORDERS:
				updateResult(val);
				break;
			default:
				break;
			}
			// Drops any other queued message of the same type, so a reply is handled at most once
			// per queue pass.
			removeMessages(msg.what);
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK for the payment request sets mPay. Cancelled or other results leave it
		// unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_PAY_ACT:
				// 支付页面返回，标记已进入支付
				mPay = true;
				break;

			}
		}
	}

	private void goCommunicate() throws Exception {
		// 点击弹出对话框
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		// show() runs before the custom layout is set on the window, so the layout replaces the
		// one the AlertDialog puts in place when shown.
		alertDialog.show();
		Window window = alertDialog.getWindow();
		window.setContentView(R.layout.item_alert_dialog_view_customer);

		// 点击关闭
		View mClose = window.findViewById(R.id.item_alert_dialog_view_close);
		mClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});

	}
}
