/*
 * Builds a stock screening form and returns the user's choices as query fragments. The "TYPE"
 * extra picks between positive and negative wording and condition codes. On submit, each checked
 * box adds either a "result_value like" pattern or a threshold clause (irr, irp, mpp, msp), and
 * these go back to the caller as result extras. The touch listener keeps a threshold field from
 * being edited until its checkbox is ticked, and the text watcher caps how many digits can be
 * typed. setupContent binds every view and registers these listeners, so it must run before any
 * callback fires.
 */
package com.wellato.android.yocai.ui;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.wellato.android.yocai.R;
import com.wellato.android.yocai.util.ToastUtil;

public class StockFilterAct extends AbsListHome implements TextWatcher, View.OnClickListener, View.OnTouchListener {

	/**
	 * Entries at positions 3 and 5 are the unit text shown after the two percentage inputs, not
	 * checkbox captions.
	 */
	private final static String[] POSITIVE_LABELS = new String[] { "净资产收益率为正", "每股收益为正", "营业收入同比增长，幅度在:", " %以上", "净利润同比增长，幅度在:", " %以上", "净利润为正", "毛利润为正", "每股未分配利润为正", "忽略落后产业个股" };
	private final static String[] NEGATIVE_LABELS = new String[] { "净资产收益率为负", "每股收益为负", "营业收入同比下降，幅度在:", " %之下", "净利润同比下降，幅度在:", " %之下", "净利润为负", "毛利润为负", "每股未分配利润为负", "忽略落后产业个股" };

	/**
	 * Parallel to the label arrays: setupContent writes label i into the view labelIds[i], so both
	 * must keep the same order, and labelIds needs at least as many entries as the labels.
	 */
	private static int[] labelIds = new int[] { R.id.chx_assets, R.id.chx_yield, R.id.chx_turnover, R.id.tv_turnover, R.id.chx_profit_wrange, R.id.tv_profit_wrange,
			R.id.chx_profit_net, R.id.chx_profit_gross, R.id.chx_undistributed, R.id.chx_ignore };

	/**
	 * Set by onTouch and afterTextChanged together with currentEdit, from the field being edited.
	 */
	private int maxIntegerDigits = 0;

	/**
	 * "0" selects positive labels and codes; any other value, null included, selects the negative
	 * set.
	 */
	private String filterType;

	private CheckBox chxAssets;

	private CheckBox chxYield;

	private CheckBox chxTurnover;

	private CheckBox chxProfitRange;

	private CheckBox chxProfitNet;

	private CheckBox chxProfitGross;

	private CheckBox chxUndistributed;

	private CheckBox chxPriceToBook;

	private CheckBox chxPriceToSales;

	private CheckBox chxOrgAttention;

	private CheckBox chxOrgRate;

	private CheckBox chxIgnore;

	/**
	 * Used on submit as the prefix of the mpp clause, with the typed price-to-book value appended
	 * to it.
	 */
	String priceToBookCondition;

	String priceToSalesCondition;

	String orgRateCode;

	private EditText etTurnover;

	private EditText etProfitRange;

	private EditText etPriceToBook;

	private EditText etPriceToSales;

	/**
	 * The field last touched or edited; afterTextChanged uses it to trim the offending character
	 * and move the cursor back.
	 */
	EditText currentEdit;

	private Spinner spnPriceToBook;

	private Spinner spnPriceToSales;

	private Spinner spnOrgRate;

	/**
	 * Finds which field changed by comparing the Editable's identity with each field's text, then
	 * enforces the digit caps. Example: with a cap of 4, typing a fifth digit into "1234" toasts
	 * and removes that digit.
	 */
	public void afterTextChanged(Editable s) {
		if (etTurnover.getText() == s) {
			currentEdit = etTurnover;
			maxIntegerDigits = 4;
		} else if (etProfitRange.getText() == s) {
			currentEdit = etProfitRange;
			maxIntegerDigits = 4;
		} else if (etPriceToBook.getText() == s) {
			currentEdit = etPriceToBook;
			maxIntegerDigits = 3;
		} else if (etPriceToSales.getText() == s) {
			currentEdit = etPriceToSales;
			maxIntegerDigits = 3;
		} else {
			return;
		}
		// The character just typed sits before the cursor, so index - 1 is the one that gets
		// removed.
		int index = currentEdit.getSelectionStart();
		int end = currentEdit.getSelectionEnd();

		// Applies only while there is no dot. Once a dot is present the integer part is no longer
		// length-checked here.
		if (!s.toString().contains(".") && s.length() > maxIntegerDigits) {// 整数部分数位限制
			ToastUtil.show("小数点前最多只能填写" + maxIntegerDigits + "位");
			s.delete(index - 1, end);
			currentEdit.setText(s);
			currentEdit.setSelection(index - 1);
			return;
		} else if (s.toString().contains(".")) {// 小数部分数位限制
			// The dot is escaped because split takes a regex. "12." splits to ["12"], so a
			// trailing dot passes, while "1.234" gives a fraction of length 3 and is trimmed.
			String[] split = s.toString().split("\\.");
			if (split.length > 1 && split[1].length() >= 3) {
				ToastUtil.show("小数点后最多只能填写2位");
				s.delete(index - 1, end);
				currentEdit.setText(s);
				currentEdit.setSelection(index - 1);
				return;
			}
		}
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.btn_cancel:// 关闭

			setResult(Activity.RESULT_CANCELED);
			finish();
			break;
		case R.id.btn_submit:// 提交

			boolean isChecked = false;// 检查用户是否未做出任何选择
			boolean hasError = false;// 输入为空时不返回结果
			// Counts the like clauses appended so far. A later clause needs the " and result_value
			// like" joiner only when n > 0, and n = 0 at the end means the "like" extra falls back
			// to " 0=0".
			int n = 0;

			// The first pattern is appended straight after this prefix. With type "0" and the
			// first two boxes checked, the result is " result_value like '%s10123%' and
			// result_value like'%s10121%'".
			StringBuilder likeBuilder = new StringBuilder(" result_value like ");// 关键值参数
			// "0=0" is an always-true default, so each extra holds a usable condition even when
			// its box is unchecked.
			String irr = "0=0";
			String irp = "0=0";
			String mpp = "0=0";
			String msp = "0=0";

			// 净资产收益率为正
			if (chxAssets.isChecked()) {
				if (TextUtils.equals("0", filterType)) {
					likeBuilder.append("'%s10123%'");
				} else {
					likeBuilder.append("'%s10124%'");
				}
				isChecked = true;
				n++;
			}

			// 每股收益为正
			if (chxYield.isChecked()) {
				if (n > 0) {
					likeBuilder.append(" and result_value like");
				}
				if (TextUtils.equals("0", filterType)) {
					likeBuilder.append("'%s10121%'");
				} else {
					likeBuilder.append("'%s10122%'");
				}
				isChecked = true;
				n++;
			}

			// 营业收入同比增长，幅度在
			if (chxTurnover.isChecked()) {
				String turnover = etTurnover.getText().toString();
				// Whitespace-only input counts as empty. On an error the remaining boxes are still
				// checked, so every empty field gets its own toast.
				if (!TextUtils.isEmpty(turnover) && !TextUtils.equals("", turnover.trim())) {
					if (TextUtils.equals("0", filterType)) {
						// Typing 15 gives "inc_rate_revenue>15" for type "0" and
						// "inc_rate_revenue<-15" otherwise.
						irr = "inc_rate_revenue>" + turnover.trim();
					} else {
						irr = "inc_rate_revenue<-" + turnover.trim();
					}
				} else {
					ToastUtil.show("营业额收入同比幅度不能为空");
					hasError = true;
				}
				isChecked = true;
			}

			// 净利润同比增长，幅度在
			if (chxProfitRange.isChecked()) {

				String profit = etProfitRange.getText().toString();
				if (!TextUtils.isEmpty(profit) && !TextUtils.equals("", profit.trim())) {

					if (TextUtils.equals("0", filterType)) {
						irp = "inc_rate_profit>" + profit.trim();
					} else {
						irp = "inc_rate_profit<-" + profit.trim();
					}
				} else {
					ToastUtil.show("净利润同比幅度不能为空");
					hasError = true;
				}
				isChecked = true;
			}

			// 净利润为正
			if (chxProfitNet.isChecked()) {
				if (n > 0) {
					likeBuilder.append(" and result_value like");
				}
				if (TextUtils.equals("0", filterType)) {
					likeBuilder.append("'%s10129%'");
				} else {
					likeBuilder.append("'%s10130%'");
				}
				isChecked = true;
				n++;
			}

			// 毛利润为正
			if (chxProfitGross.isChecked()) {
				if (n > 0) {
					likeBuilder.append(" and result_value like");
				}
				if (TextUtils.equals("0", filterType)) {
					likeBuilder.append("'%s10127%'");
				} else {
					likeBuilder.append("'%s10128%'");
				}
				isChecked = true;
				n++;
			}

			// 每股未分配利润为正
			if (chxUndistributed.isChecked()) {
				if (n > 0) {
					likeBuilder.append(" and result_value like");
				}

				if (TextUtils.equals("0", filterType)) {
					likeBuilder.append("'%s50000%'");
				} else {
					likeBuilder.append("'%s50001%'");
				}
				isChecked = true;
				n++;
			}

			// 市净率
			if (chxPriceToBook.isChecked()) {

				String price_to_book = etPriceToBook.getText().toString();

				if (!TextUtils.isEmpty(price_to_book) && !TextUtils.equals("", price_to_book.trim())) {

					// Both branches build the same string; the comparison comes only from
					// priceToBookCondition.
					if (TextUtils.equals("0", filterType)) {
						mpp = priceToBookCondition + price_to_book.trim();
					} else {
						mpp = priceToBookCondition + price_to_book.trim();
					}
				} else {
					ToastUtil.show("市净率不能为空");
					hasError = true;
				}
				isChecked = true;
			}

			// 市销率
			if (chxPriceToSales.isChecked()) {

				String price_to_sales = etPriceToSales.getText().toString();

				if (!TextUtils.isEmpty(price_to_sales) && !TextUtils.equals("", price_to_sales.trim())) {

					if (TextUtils.equals("0", filterType)) {
						msp = priceToSalesCondition + price_to_sales.trim();
					} else {
						msp = priceToSalesCondition + price_to_sales.trim();
					}
				} else {
					ToastUtil.show("市销率不能为空");
					hasError = true;
				}
				isChecked = true;
			}

			// 机构关注
			if (chxOrgAttention.isChecked()) {
				if (n > 0) {
					likeBuilder.append(" and result_value like");
				}
				// This code is the same for both filter types.
				likeBuilder.append("'%s40016%'");
				isChecked = true;
				n++;
			}

			// 机构评级
			if (chxOrgRate.isChecked()) {
				if (n > 0) {
					likeBuilder.append(" and result_value like");
				}
				// The pattern is built from orgRateCode.
				likeBuilder.append("'%s" + orgRateCode + "%'");
				isChecked = true;
				n++;
			}

			// 忽略落后产业个股
			if (chxIgnore.isChecked()) {
				// Uses "not like", and is kept as the last clause.
				if (n > 0) {
					likeBuilder.append(" and result_value not like");
				} else {
					// When no like clause came before, the starting " result_value like " prefix
					// is replaced. Checking only this box therefore yields " result_value not like
					// '%s50006%'".
					likeBuilder.replace(0, likeBuilder.length(), " result_value not like ");
				}
				likeBuilder.append("'%s50006%'");
				isChecked = true;
				n++;
			}

			// If any checked field was empty, the screen stays open and no result is set.
			if (!hasError) {

				Intent intent = new Intent();
				intent.putExtra("irr", irr);
				intent.putExtra("irp", irp);
				intent.putExtra("mpp", mpp);
				intent.putExtra("msp", msp);
				if (n > 0) {
					/*
					 * 有内容的时候才作为返回参数使用
					 */
					intent.putExtra("like", likeBuilder.toString());
				} else {
					// Always-true clause, used when no like clause was added.
					intent.putExtra("like", " 0=0");
				}
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onTouch(View v, final MotionEvent event) {
		switch (v.getId()) {
		case R.id.et_turnover:

			if (!chxTurnover.isChecked()) {
				ToastUtil.show("请勾选此条件");
				return true;
			}
			maxIntegerDigits = 4;
			currentEdit = etTurnover;
			break;
		case R.id.et_profit_wrange:

			if (!chxProfitRange.isChecked()) {
				ToastUtil.show("请勾选此条件");
				return true;
			}
			maxIntegerDigits = 4;
			currentEdit = etProfitRange;
			break;
		case R.id.et_price_to_book:

			if (!chxPriceToBook.isChecked()) {
				ToastUtil.show("请勾选此条件");
				return true;
			}

			maxIntegerDigits = 3;
			currentEdit = etPriceToBook;
			break;
		case R.id.et_price_to_sales:

			if (!chxPriceToSales.isChecked()) {
				ToastUtil.show("请勾选此条件");
				return true;
			}

			maxIntegerDigits = 3;
			currentEdit = etPriceToSales;
			break;
		default:
			break;
		}

		return false;
	}

	@Override
	protected final void setupContent(FrameLayout parent) {
		setContentView(R.layout.act_stock_filter_layout);
		setBackExitEnabled(false);

		filterType = getIntent().getStringExtra("TYPE");

		// 对选股类型按利好利空进行区分
		String[] condition;
		if (TextUtils.equals("0", filterType)) { // 利好
			condition = POSITIVE_LABELS;
		} else { // 利空
			condition = NEGATIVE_LABELS;
		}

		// The loop runs over the label array, so it touches only the first condition.length
		// entries of labelIds.
		for (int i = 0; i < condition.length; i++) {
			TextView tv = (TextView) findViewById(labelIds[i]);
			tv.setText(condition[i]);
		}

		((TextView) findViewById(R.id.tab_title_bar_title)).setText("绩效筛选");

		// 选择指标
		chxAssets = (CheckBox) findViewById(R.id.chx_assets);
		chxYield = (CheckBox) findViewById(R.id.chx_yield);
		chxTurnover = (CheckBox) findViewById(R.id.chx_turnover);
		chxProfitRange = (CheckBox) findViewById(R.id.chx_profit_wrange);
		chxProfitNet = (CheckBox) findViewById(R.id.chx_profit_net);
		chxProfitGross = (CheckBox) findViewById(R.id.chx_profit_gross);
		chxUndistributed = (CheckBox) findViewById(R.id.chx_undistributed);
		chxPriceToBook = (CheckBox) findViewById(R.id.chx_price_to_book);
		chxPriceToSales = (CheckBox) findViewById(R.id.chx_price_to_sales);
		chxOrgAttention = (CheckBox) findViewById(R.id.chx_orgnization_attention);
		chxOrgRate = (CheckBox) findViewById(R.id.chx_orgnization_rate);
		chxIgnore = (CheckBox) findViewById(R.id.chx_ignore);

		// 营业收入
		etTurnover = (EditText) findViewById(R.id.et_turnover);
		etTurnover.setOnTouchListener(this);
		etTurnover.addTextChangedListener(this);

		etProfitRange = (EditText) findViewById(R.id.et_profit_wrange);
		etProfitRange.setOnTouchListener(this);
		etProfitRange.addTextChangedListener(this);

		etPriceToBook = (EditText) findViewById(R.id.et_price_to_book);
		etPriceToBook.setOnTouchListener(this);
		etPriceToBook.addTextChangedListener(this);

		etPriceToSales = (EditText) findViewById(R.id.et_price_to_sales);
		etPriceToSales.setOnTouchListener(this);
		etPriceToSales.addTextChangedListener(this);

		findViewById(R.id.btn_cancel).setOnClickListener(this);
		findViewById(R.id.btn_submit).setOnClickListener(this);

		spnPriceToBook = (Spinner) findViewById(R.id.spn_price_to_book);
		// One adapter with the two comparison options, "greater than" and "less than", is shared
		// by both ratio spinners.
		ArrayAdapter compareAdapter = new ArrayAdapter(this, R.layout.simple_spinner_item);
		compareAdapter.setDropDownViewResource(R.layout.simple_list_item_single_choose);
		compareAdapter.add("大于");
		compareAdapter.add("小于");
		spnPriceToBook.setAdapter(compareAdapter);

		spnPriceToSales = (Spinner) findViewById(R.id.spn_price_to_sales);
		spnPriceToSales.setAdapter(compareAdapter);

		spnOrgRate = (Spinner) findViewById(R.id.spn_orgnization_rate);

		spnPriceToBook.setOnItemSelectedListener(new PriceToBookSelectedListener(this));

		spnPriceToSales.setOnItemSelectedListener(new PriceToSalesSelectedListener(this));

		// Both comparison spinners start on index 1, the second option.
		spnPriceToBook.setSelection(1);
		spnPriceToSales.setSelection(1);

		ArrayAdapter rateAdapter = new ArrayAdapter(this, R.layout.simple_spinner_item);
		rateAdapter.setDropDownViewResource(R.layout.simple_list_item_single_choose);
		rateAdapter.add("买入");
		rateAdapter.add("增持");
		rateAdapter.add("中性");
		rateAdapter.add("减持");
		rateAdapter.add("卖出");
		spnOrgRate.setAdapter(rateAdapter);
		spnOrgRate.setOnItemSelectedListener(new OrgRateSelectedListener(this));
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
