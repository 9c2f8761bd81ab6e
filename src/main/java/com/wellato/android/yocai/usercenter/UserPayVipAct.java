/*
 * Buys a VIP period with score, gold or a mix of both. The intent extra "data" picks the mode: 1,
 * 2 or 3 sets the title, the help texts and which balance rows are shown. onCreate fills year and
 * month spinners and hands their selection listeners the cost text, the hidden subtitle and the
 * user's score. The submit listener gets the year spinner and both balances. submitPayment sends a
 * request tagged 5265, and handleMessage turns its string result code into a toast, closing the
 * screen only on "0".
 */
package com.wellato.android.yocai.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.wellato.android.user.UserInfo;
import com.wellato.android.user.UserManager;
import com.wellato.android.yocai.R;
import com.wellato.android.yocai.network.MessageListener;
import com.wellato.android.yocai.network.RequestParams;
import com.wellato.android.yocai.network.RequestSender;
import com.wellato.android.yocai.data2.ResponseData;
import com.wellato.android.yocai.util.ToastUtil;

public class UserPayVipAct extends Activity implements MessageListener {
	
    /**
     * Package-private, so other classes in this package can reach these; this class itself never
     * reads them.
     */
    String selectedYear;
    String selectedMonth;
    /**
     * Stays -1 until onCreate. A missing extra gives 0, which matches none of the three branches,
     * so no title, text or balance change is made.
     */
    int payType = -1;
    
	/**
	 * Index 0 in both arrays is the "请选择" placeholder, so real choices start at position 1; for
	 * example "2年" is position 2.
	 */
	private static final String[] yearOptions = { "请选择", "1年", "2年", "3年" };
	private static final String[] monthOptions = { "请选择", "1月", "2月", "3月", "4月", "5月", "6月", "7月", "8月", "9月", "10月", "11月", "12月" };
	
	private ArrayAdapter yearAdapter;
	private ArrayAdapter monthAdapter;
	
	int selectedIndex = 0;
	
	/**
	 * Sends nothing when no user is signed in. The parameters map to opttype, dtype and paycnt,
	 * and tag 5265 is the code handleMessage matches.
	 */
	final protected void submitPayment(int type, int publicity, int merchant) {
		final UserInfo userInfo = UserManager.getInstance(this).getCurrentUser();
		if (userInfo != null) {
			final Message message = Message.obtain(null, 5265, null);
			RequestParams.put("opttype", type, message);
			RequestParams.put("dtype", publicity, message);
			RequestParams.put("paycnt", merchant, message);
			RequestParams.put("account", userInfo.account, message);
			RequestParams.setCacheable(message, false);
			RequestParams.prepare(message);
			RequestSender.getInstance(this).send(message);
		}
	}
	
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
			case 5265: {
				ResponseData r = (ResponseData) msg.obj;
				// Needs a non-null response, code "200" and non-null data. The data is then read
				// as a String result code.
				if (r != null && TextUtils.equals(r.code, "200") && r.data != null) {
					String result = (String) r.data;
					if (!TextUtils.isEmpty(result)) {
						// "0" sets RESULT_OK and closes. 40003, 40004 and 40005 each show their
						// own message, and any other non-empty code shows no toast.
						if (TextUtils.equals("0", result)) {
							// 成功
							ToastUtil.show("购买成功");
							setResult(RESULT_OK);
							finish();
						} else if (TextUtils.equals("40003", result)) {
							// 对不起，没有该用户
							ToastUtil.show("对不起，没有该用户");
						} else if (TextUtils.equals("40004", result)) {
							// 对不起，您的积分不够
							ToastUtil.show("对不起，您的积分不够");
						} else if (TextUtils.equals("40005", result)) {
							// 对不起，您的金豆不够
							ToastUtil.show("对不起，您的金豆不够");
						}
					} else {
						// 访问服务器错误
						ToastUtil.show(R.string.network_error);
					}
				} else {
					// 访问服务器错误
					ToastUtil.show(R.string.network_error);
				}
			} break;
		}
	}

	@Override
	public final void handleError(Message msg) {
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.item_alert_dialog_view_score);
		
		UserInfo userInfo = UserManager.getInstance(this).getCurrentUser();
		Intent intent = getIntent();
		// Defaults to 0 when the extra is absent.
		payType = intent.getIntExtra("data", 0);
		
		// Entries are added one by one, so the array order fixes the spinner positions the
		// listeners see.
		yearAdapter = new ArrayAdapter(this, R.layout.simple_spinner_item);
		yearAdapter.setDropDownViewResource(R.layout.simple_list_item_single_choose);
		for (int i = 0; i < yearOptions.length; i++) {
			yearAdapter.add(yearOptions[i]);
		}

		monthAdapter = new ArrayAdapter(this, R.layout.simple_spinner_item);
		monthAdapter.setDropDownViewResource(R.layout.simple_list_item_single_choose);
		for (int i = 0; i < monthOptions.length; i++) {
			monthAdapter.add(monthOptions[i]);
		}
		// Copied once as primitives, so the listeners and the submit handler keep these values
		// even if the user's balances change later.
		final float score = userInfo.score;
		final float gold = userInfo.gold;
		
		TextView scoreText = (TextView)findViewById(R.id.item_alert_dialog_view_score);
		TextView goldText = (TextView)findViewById(R.id.item_alert_dialog_view_gold);
		
		TextView subTitleText = (TextView)findViewById(R.id.alert_dialog_view_pay_text5);
		// Starts hidden; only the spinner listeners receive it.
		subTitleText.setVisibility(View.GONE);
		
		// 1 shows only the score row, 2 only the gold row, and 3 shows both.
		if (payType == 1) {
			// 积分
			TextView titleText = (TextView)findViewById(R.id.item_alert_dialog_view_title);
			titleText.setText("积分支付");
			titleText = (TextView)findViewById(R.id.alert_dialog_view_pay_text1);
			titleText.setText(R.string.alert_dialog_view_pay_text1);
			titleText = (TextView)findViewById(R.id.alert_dialog_view_pay_text2);
			titleText.setText(R.string.alert_dialog_view_pay_text2);
			
			findViewById(R.id.alert_dialog_view_pay_layout_score).setVisibility(View.VISIBLE);
			findViewById(R.id.alert_dialog_view_pay_layout_gold).setVisibility(View.GONE);
			
			// Appending a float gives its decimal form; a score of 120f shows as "120.0".
			scoreText.setText(new StringBuilder().append(userInfo.score).toString());
		} else if (payType == 2) {
			// 金豆
			TextView titleText = (TextView)findViewById(R.id.item_alert_dialog_view_title);
			titleText.setText("金豆支付");
			titleText = (TextView)findViewById(R.id.alert_dialog_view_pay_text1);
			titleText.setText(R.string.alert_dialog_view_pay_gold_text1);
			titleText = (TextView)findViewById(R.id.alert_dialog_view_pay_text2);
			titleText.setText(R.string.alert_dialog_view_pay_gold_text2);
			
			findViewById(R.id.alert_dialog_view_pay_layout_score).setVisibility(View.GONE);
			findViewById(R.id.alert_dialog_view_pay_layout_gold).setVisibility(View.VISIBLE);
			
			goldText.setText(new StringBuilder().append(userInfo.gold).toString());
		} else if (payType == 3) {
			// 混合支付
			TextView titleText = (TextView)findViewById(R.id.item_alert_dialog_view_title);
			titleText.setText("混合支付");
			titleText = (TextView)findViewById(R.id.alert_dialog_view_pay_text1);
			titleText.setText(R.string.alert_dialog_view_pay_mix_text1);
			titleText = (TextView)findViewById(R.id.alert_dialog_view_pay_text2);
			titleText.setText(R.string.alert_dialog_view_pay_mix_text2);
			
			findViewById(R.id.alert_dialog_view_pay_layout_score).setVisibility(View.VISIBLE);
			findViewById(R.id.alert_dialog_view_pay_layout_gold).setVisibility(View.VISIBLE);
			
			scoreText.setText(new StringBuilder().append(userInfo.score).toString());
			goldText.setText(new StringBuilder().append(userInfo.gold).toString());
		}
		
		TextView needText = (TextView)findViewById(R.id.item_alert_dialog_view_need);
		
		final Spinner yearSpinner = (Spinner) findViewById(R.id.item_alert_dialog_view_year);
		yearSpinner.setAdapter(yearAdapter);

		final Spinner monthSpinner = (Spinner) findViewById(R.id.item_alert_dialog_view_month);
		monthSpinner.setAdapter(monthAdapter);
		
		// Each spinner's listener also gets the other spinner, plus the cost text, subtitle and
		// score.
		yearSpinner.setOnItemSelectedListener(new YearSelectListener(this, needText, subTitleText, score, monthSpinner));
		monthSpinner.setOnItemSelectedListener(new MonthSelectListener(this, needText, subTitleText, score, yearSpinner));
		
		findViewById(R.id.item_alert_dialog_view_close).setOnClickListener(new PayVipCloseListener(this));
		// Submit receives only the year spinner, not the month spinner, along with both balances.
		findViewById(R.id.item_alert_dialog_view_submit).setOnClickListener(new PayVipSubmitListener(this, yearSpinner, score, gold));
	}
}
