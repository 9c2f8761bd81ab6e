/*
 * Shows the items of one order passed in the date extra. onCreate fills the header from that
 * OrderItem and calls showUserGuide, which sends request 5184 with the current user's credentials
 * and the order id; handleMessage then feeds the returned items into a CartAdapter in mode 3 that
 * calls back into this activity. onRecharge forwards a recharge to UserManager along with device
 * identifiers, and onRechargeResult turns the result into a toast, re-requesting the order after
 * success. The user listener is registered in onCreate and removed in onDestroy.
 */
package com.wellato.android.yocai.shopping;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.wellato.android.user.UserInfo;
import com.wellato.android.user.UserListener;
import com.wellato.android.user.UserManager;
import com.wellato.android.yocai.MainApplication;
import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data2.OrderItem;
import com.wellato.android.yocai.data2.ResponseData;
import com.wellato.android.yocai.network.MessageListener;
import com.wellato.android.yocai.network.RequestParams;
import com.wellato.android.yocai.network.RequestSender;
import com.wellato.android.yocai.ui.AbsListHome;
import com.wellato.android.yocai.util.DeviceInfo;
import com.wellato.android.yocai.util.ToastUtil;

import java.util.ArrayList;

public class OrderDetailAct extends AbsListHome implements OrderCallback {
    protected CartAdapter orderAdapter;

    private OrderItem orderInfo;
    private UserManager userManager;
    private UserInfo userInfo;
    /**
     * Created with the field, so the same instance is both added in onCreate and removed in
     * onDestroy.
     */
    private final UserListener userListener = new OrderUserListener(this);

    /**
     * Shows the result of a recharge and reloads the order on success.
     */
    static void onRechargeResult(final OrderDetailAct act, final boolean success,
            final UserInfo info) {
        // A missing info is handled like a failed call and gets the connection-error toast.
        final boolean ok = success && info != null;
        final UserManager manager = UserManager.getInstance(act.getApplicationContext());
        if (ok) {
            // Result code "0" is success and re-sends the order request; each other listed code
            // has its own message, and any unknown code gets a generic failure toast.
            if (TextUtils.equals("0", info.resultCode)) {
                manager.showToast("充值成功");
                act.showUserGuide();
            } else if (TextUtils.equals("11002", info.resultCode)) {
                manager.showToast("卡密错误");
            } else if (TextUtils.equals("11001", info.resultCode)) {
                manager.showToast("用户帐号错误");
            } else if (TextUtils.equals("11003", info.resultCode)) {
                manager.showToast("系统错误");
            } else if (TextUtils.equals("11004", info.resultCode)) {
                manager.showToast("中国移动应用内支付错误");
            } else {
                manager.showToast("充值失败");
            }
        } else {
            manager.showToast("网络连接异常");
        }
    }

    @Override
    public final void onRecharge(final String remark) {
        // Needs a logged-in user, since its fields are read without a null check; the remark goes
        // to recharge unchanged, together with the device id, name and uuid.
        final Context context = getApplicationContext();
        final UserManager userManager = UserManager.getInstance(context);
        final UserInfo ui = userManager.getCurrentUser();

        final String deviceid = DeviceInfo.getDeviceId(context);
        final String device = DeviceInfo.getDeviceName(context);
        final String uuid = DeviceInfo.getUuid(context);
        userManager.recharge(ui.userType, ui.account, ui.phone, deviceid, device, uuid, ui.userId,
                remark);
    }

    @Override
    public final void handleMessage(final Message msg) {
        switch (msg.what) {
        // 訂單詳情
        case 5184:
            final ResponseData data = (ResponseData) msg.obj;

            // Usable only with code "200" and non-null data; otherwise the adapter, if any, is
            // told of the error.
            if (data != null && TextUtils.equals(data.code, "200")
                    && data.data != null) {
                final ArrayList<OrderItem> datas = (ArrayList<OrderItem>) data.data;

                if (datas.size() <= 0) {
                    ToastUtil.show(R.string.data_null);
                }
                findViewById(R.id.act_item_list_progressbar).setVisibility(8);

                // The adapter is built on the first usable reply, in mode 3 with this activity as
                // its order callback; without a list view nothing is shown.
                if (orderAdapter == null) {
                    orderAdapter = new CartAdapter(OrderDetailAct.this, 3);
                    orderAdapter.setOrderCallback(this);
                    if (getListView() != null) {
                        getListView().setAdapter(orderAdapter);
                    } else {
                        return;
                    }
                }

                // setItems replaces the rows, so a repeat request after a recharge shows the
                // returned order instead of appending to it.
                orderAdapter.setItems(datas);
            } else {
                if (orderAdapter != null) {
                    orderAdapter.onLoadError();
                }

                findViewById(R.id.act_item_list_progressbar).setVisibility(8);
            }
            break;
        default:
            super.handleMessage(msg);
            break;
        }
    }

    @Override
    public final void handleError(final Message msg) {
        switch (msg.what) {
        // 訂單詳情
        case 5184:
            // A network failure shows the error toast and hides the progress bar, and the adapter
            // is told if it exists.
            if (orderAdapter != null) {
                orderAdapter.onLoadError();
            }
            ToastUtil.show(R.string.network_error);
            findViewById(R.id.act_item_list_progressbar).setVisibility(8);
            break;
        default:
            super.handleError(msg);
            break;
        }
    }

    @Override
    protected final void setupContent(final FrameLayout frame) {
        frame.addView(getLayoutInflater().inflate(R.layout.act_goods_list,
                null), fullScreenParams);

    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The order must come as a Serializable extra named date; it is dereferenced below without
        // a null check.
        orderInfo = (OrderItem) getIntent().getSerializableExtra("date");

        initTitleBar();
        setTitleBarVisible(false);

        // The current user is captured once here and reused by every later request; showUserGuide
        // needs both it and orderInfo to be set.
        userManager = UserManager.getInstance(getApplicationContext());
        userInfo = userManager.getCurrentUser();
        showUserGuide();
        // The cart, order and score controls of the act_goods_list layout, which setupContent also
        // inflates for this screen, are hidden here.
        findViewById(R.id.btn_go_order).setVisibility(View.GONE);
        findViewById(R.id.btn_go_cart).setVisibility(View.GONE);
        findViewById(R.id.tv_available_score).setVisibility(View.GONE);

        final TextView availableScore = (TextView) findViewById(R.id.tv_available_score_pix);
        availableScore.setText("使用积分：" + orderInfo.usedScore + "    "
                + orderInfo.summary);

        final TextView title = (TextView) findViewById(R.id.act_homeadd_title);
        title.setText("订单号：" + orderInfo.orderId);

        UserManager.getInstance(getApplicationContext()).addListener(userListener);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        if (getParent() != null) {
            return getParent().onCreateOptionsMenu(menu);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        orderAdapter = null;

        if (orderAdapter != null) {
            orderAdapter.setOrderCallback((OrderCallback) null);
            orderAdapter.release();
            orderAdapter = null;
        }

        // Undoes the addListener call made in onCreate.
        UserManager.getInstance(getApplicationContext()).removeListener(userListener);
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Key events go to the parent activity when this one is hosted inside one.
        if (getParent() != null) {
            return getParent().onKeyDown(keyCode, event);
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (getParent() != null) {
            return getParent().onOptionsItemSelected(item);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Redraws the current rows on return to the foreground, without a new request.
        if (orderAdapter != null) {
            orderAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Sends the request answered by case 5184 in handleMessage; spaces in the device model become
     * hyphens, so "Model A 1" is sent as "Model-A-1".
     */
    final void showUserGuide() {
        final Message msg = Message.obtain(null, 5184, null);
        RequestParams.put("account", userInfo.account, msg);
        RequestParams.put("device", MainApplication.getDeviceModel().replace(
                " ", "-"), msg);
        RequestParams.put("uuid", MainApplication.getUuid(), msg);
        RequestParams
                .put("deviceid", MainApplication.getDeviceID(), msg);
        RequestParams.put("userid", userInfo.userId, msg);
        RequestParams.put("phone", userInfo.phone, msg);
        RequestParams.put("user_type", userInfo.userType, msg);
        RequestParams.put("password", userInfo.password, msg);
        RequestParams.put("orderid", orderInfo.orderId, msg);
        // Marked not cacheable, so each call, including the one after a successful recharge, asks
        // the server again.
        RequestParams.setCacheable(msg, false);
        RequestParams.prepare(msg);
        // Sent through RequestSender with this activity as the listener instead of through
        // getDataManager.
        RequestSender.getInstance((MessageListener) this).send(msg);
    }
}
