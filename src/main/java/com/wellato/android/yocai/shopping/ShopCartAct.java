/*
 * Shows the cart held by CartManager and submits it as one order. onCreate lists the cart items
 * and shows the available and required scores, and hides the buy button when the cart is empty.
 * The buy button joins the goods ids and a readable summary, checks the user's score and sends
 * request 5185. handleMessage turns the server result code into a toast and, on success, clears
 * the cart and the user cache and closes the screen. showUserGuide refreshes the pay total from
 * CartManager.
 */
package com.wellato.android.yocai.shopping;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.wellato.android.user.UserInfo;
import com.wellato.android.user.UserManager;
import com.wellato.android.yocai.MainApplication;
import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data2.GoodItem;
import com.wellato.android.yocai.data2.OrderItem;
import com.wellato.android.yocai.data2.ResponseData;
import com.wellato.android.yocai.network.RequestParams;
import com.wellato.android.yocai.ui.AbsListHome;
import com.wellato.android.yocai.util.ToastUtil;

import java.util.ArrayList;

public final class ShopCartAct extends AbsListHome implements View.OnClickListener{

	private ListView listView;
	private CartAdapter adapter;
	private UserInfo user;
	private UserManager userManager;
	private ResponseData response;
	/**
	 * Read from CartManager in onCreate and read again before each purchase; findGoodsName looks
	 * up names in it.
	 */
	private ArrayList cartItems;
	private TextView scoreText;
	private TextView payText;
	
	@Override
	protected final void setupContent(FrameLayout contentFrame) { 
		contentFrame.addView(getLayoutInflater().inflate(R.layout.act_shop_car, null), fullScreenParams);
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitleBar();
		setBackVisible(false);
		
		userManager = UserManager.getInstance(getApplicationContext());
		user = userManager.getCurrentUser();
		
		findViewById(R.id.btn_act_shopcar_buy).setOnClickListener(this);
		findViewById(R.id.btn_act_shopcar_cancle).setOnClickListener(this);
		
		scoreText = (TextView) findViewById(R.id.act_shopcar_score);
		payText = (TextView) findViewById(R.id.act_shopcar_pay);
		listView = getListView();
		
		scoreText.setText(getResources().getString(R.string.current_available_score) + user.score);
		payText.setText(getResources().getString(R.string.shop_pay_score) + CartManager.getInstance().getTotalScore());
		cartItems = CartManager.getInstance().getItems();
		// A null or empty cart shows the shop_null toast and hides the buy button, so no order can
		// be started from this screen.
		if (cartItems != null && cartItems.size() > 0) {
			ArrayList date = cartItems;
			if (adapter == null) {
				adapter = new CartAdapter(this, this);
				listView.setAdapter(adapter);
			}
			adapter.setItems(date);
			findViewById(R.id.act_list_progressbar).setVisibility(View.GONE);
		} else {
			ToastUtil.show(R.string.shop_null);
			findViewById(R.id.btn_act_shopcar_buy).setVisibility(View.GONE);
			findViewById(R.id.act_list_progressbar).setVisibility(View.GONE);
		}
	}
	
	/**
	 * summary, totalScore and goodsIds are filled by onClick just before the order request is
	 * built.
	 */
	private String summary;
	private Float totalScore;
	private String goodsIds;

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 5185:
			response = (ResponseData) msg.obj;
			if (response != null && TextUtils.equals(response.code, "200") && response.data != null) {
				OrderItem item = (OrderItem) response.data;
				String message = "购买失败！";
				// "0" means success; "300100" means the user's details failed review; "300101"
				// means not enough points; "300102" names the out-of-stock goods; any other code
				// keeps the generic failure text.
				if (item.resultCode.equals("0")) {
					message = "购买成功，请到订单详情中查看。";
				} else if (item.resultCode.equals("300100")) {
					message = "购买失败，用户信息审核 不通过。";
				} else if (item.resultCode.equals("300101")) {
					message = "购买失败，用户用户积分不够。";
				} else if (item.resultCode.equals("300102")) {
					message = "购买失败，" + findGoodsName(item.failedGoods)
							+ "商品不足！";
				}
				ToastUtil.show(message);
				// Only on success are the cart and the cached user data cleared and the screen
				// closed; on failure the cart stays so the user can retry.
				if (item.resultCode.equals("0")) {
					CartManager.getInstance().clear();
					UserManager.getInstance(getApplicationContext()).clearUserCache();
					this.finish();
				}

			} else {
				ToastUtil.show(R.string.data_null);
			}
			// The progress bar is hidden for every 5185 reply, whether it succeeded or not.
			findViewById(R.id.act_list_progressbar).setVisibility(View.GONE);
			break;
		default:
			super.handleMessage(msg);
			break;
		}
	}

	/**
	 * Compares failedGoods with each cart item's id and returns the first matching name; with no
	 * match the raw id is used, so "42" appears as-is in the message.
	 */
	private String findGoodsName(String failedGoods) {
		for (GoodItem item : (ArrayList<GoodItem>) cartItems) {
			if (item.id.equals(failedGoods)) {
				return item.name;
			}
		}
		return failedGoods;
	}

	@Override
	public final void handleError(Message message) {
		switch (message.what) {
		case 5185:
			ToastUtil.show(R.string.network_error);
			findViewById(R.id.act_list_progressbar).setVisibility(View.GONE);
			break;
		default:
			super.handleError(message);
			break;
		}
	}

	/**
	 * Rebuilds the pay label from CartManager's current total, so it can be called after cart
	 * quantities change.
	 */
	public final void showUserGuide() {
		payText
				.setText(getResources().getString(R.string.shop_pay_score)
						+ CartManager.getInstance().getTotalScore());
	}

	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_act_shopcar_cancle:
			this.finish();
			break;
		case R.id.btn_act_shopcar_buy:
			cartItems = CartManager.getInstance().getItems();
			totalScore = CartManager.getInstance().getTotalScore();
			StringBuilder ids = new StringBuilder();
			StringBuilder sums = new StringBuilder();
			// Requires the score to be strictly above the total: a score of 100 against a total of
			// 100 is rejected with the low-score toast.
			if (user.score > totalScore) {
				for (int i = 0; i < cartItems.size(); i++) {
				   if (i > 0) {
					   ids.append(",");
					   sums.append(",");
				   }
				   sums.append(((GoodItem)cartItems.get(i)).name + "x"
								+ ((GoodItem)cartItems.get(i)).buyCount);
				   // Each id is repeated buyCount times, so "Tea" (id 7, count 2) and "Cup" (id 9,
				   // count 1) give goods "7,7,9" and content "Teax2,Cupx1".
				   for (int j = 0; j < ((GoodItem)cartItems.get(i)).buyCount; j++) {
						if (j > 0)
							ids.append(",");
						ids.append(((GoodItem)cartItems.get(i)).id);
					}

				}
				goodsIds = ids.toString();
				summary = sums.toString();
			} else {
				ToastUtil.show("积分不足！",0);
				return;
			}

			// A cart with no items leaves goodsIds empty, so no request is sent.
			if (TextUtils.isEmpty(goodsIds)) {
				ToastUtil.show("请先添加商品到购物车",0);
				return;
			}
			// The progress bar is shown here and hidden again by handleMessage or handleError for
			// code 5185.
			findViewById(R.id.act_list_progressbar).setVisibility(
					View.VISIBLE);
			/*
			 * #score 订单总积分
			 * #content 描述信息（将购物车中的商品拼接成字符串，例如“商品x1,商品x2”）
			 * #goods 商品id，每个商品根据数量重复拼接
			 */
			Message msg = Message.obtain(null, 5185);
			RequestParams.put("account", user.account, msg);
			RequestParams.put("device", MainApplication.getDeviceModel().replace(" ", "-"), msg);
			RequestParams.put("uuid", MainApplication.getUuid(), msg); 
			RequestParams.put("deviceid", MainApplication.getDeviceID(), msg);
			RequestParams.put("userid", user.userId, msg);
			RequestParams.put("phone", user.phone, msg);
		    RequestParams.put("user_type", user.userType, msg);
			RequestParams.put("password", user.password, msg);
			
			// The Float total is sent as text, so 150 goes out as "150.0".
			RequestParams.put("score", totalScore+"", msg);
			RequestParams.put("content", summary, msg);
			RequestParams.put("goods", goodsIds, msg);
			// These two fixed values are sent unchanged with every order.
			RequestParams.put("returncode", "11111", msg);
			RequestParams.put("orderid", "111111111111", msg);
			
			// The request is unsigned and goes through the inherited getDataManager; its reply
			// comes back under code 5185.
			RequestParams.setSigned(msg, false);
			RequestParams.prepare(msg);
			
			getDataManager().send(msg);
			break;
		}
	}

	@Override
	protected final void onDestroy() {
		// On destroy, the activity drops its references to the cart list and the adapter.
		if (cartItems != null) {
			cartItems.clear();
			cartItems = null;
		}
		adapter = null;
		super.onDestroy();
	}
}
