/*
 * Runs the user-center screen: it shows account status, the avatar and message lists, and opens
 * dialogs and sub-screens for password change, payment, photo upload and help topics. Network
 * replies arrive in handleMessage, keyed by message.what. Account results reach the static
 * onUserInfoResult and onChangePasswordResult, which take the activity as an argument. Sub-screen
 * results arrive in onActivityResult, which mostly calls refreshUserInfo. refreshUserInfo runs on
 * every onResume: it shows a progress bar and asks UserManager for fresh data, and
 * onUserInfoResult hides the bar and fills the account views. The system message list pages
 * through pageIndex, and a static field holds the live instance between onCreate and onDestroy.
 */
package com.wellato.android.yocai.usercenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Checkable;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.wellato.android.user.UserCenterPage;
import com.wellato.android.user.UserInfo;
import com.wellato.android.user.UserListener;
import com.wellato.android.user.UserManager;
import com.wellato.android.user.UserPayInfo;
import com.wellato.android.yocai.R;
import com.wellato.android.yocai.model.RemindTip;
import com.wellato.android.yocai.cj.ReportContentAct;
import com.wellato.android.yocai.data2.ContentItem;
import com.wellato.android.yocai.data2.ResponseData;
import com.wellato.android.yocai.network.MessageListener;
import com.wellato.android.yocai.network.RequestParams;
import com.wellato.android.yocai.network.RequestSender;
import com.wellato.android.yocai.ui.common.ImageLoader3;
import com.wellato.android.yocai.ui.listener.PageListener;
import com.wellato.android.yocai.util.DeviceInfo;
import com.wellato.android.yocai.util.ToastUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class UserCenterAct extends Activity implements View.OnClickListener, MessageListener, PageListener {
    /**
     * Spinner choices copied into yearAdapter by onCreate; the first entry is a "please choose"
     * placeholder, so a real year starts at index 1.
     */
    private static final String[] yearOptions;
    /**
     * Month choices for monthAdapter, laid out the same way: index 0 is the placeholder and
     * indexes 1 to 12 are the months.
     */
    private static final String[] monthOptions;
    /**
     * Set in onCreate and cleared in onDestroy under the class lock, so getInstance returns the
     * most recently created screen that has not yet been destroyed, or null.
     */
    private static UserCenterAct instance;
    private ArrayAdapter yearAdapter;
    private ArrayAdapter monthAdapter;
    private MessageAdapter systemAdapter;
    private MessageAdapter vipAdapter;
    private ListView systemListView;
    private ListView vipListView;
    /**
     * Path and content Uri returned by the photo-upload screen (request code 10); picUri is read
     * later by showPhoto when the 5919 reply arrives.
     */
    private String picPath;
    private Uri picUri;
    private ImageView photoView;
    private CheckedTextView askTextView;
    private CheckedTextView systemTextView;
    private CheckedTextView vipTextView;
    private int lastIndex;
    /**
     * Last help topic opened through ask_text2 to ask_text4, and so only ever 2, 3 or 4 once set;
     * -1 until then.
     */
    private int askType;
    private int initialPage;
    /**
     * The next three flags track whether each collapsible section is open; each click on a section
     * header flips its flag.
     */
    private boolean askExpanded = false;
    private boolean systemExpanded = false;
    private boolean vipExpanded = false;
    private float ratio;
    /**
     * Set by onUserInfoResult and later passed with isExpiredVip to UserManager.setTrialState.
     */
    boolean isBankAccount;
    boolean isExpiredVip;
    /**
     * Page number sent with the system message request; 1-based.
     */
    private int pageIndex = 1;
    /**
     * Set from the 5315 reply's mixedPay field; while false, showPayDialog leaves the third
     * payment option hidden.
     */
    private boolean hasMixedPay;
    private Handler handler;
    private final UserListener userListener;
	static {
		yearOptions = new String[] { "请选择", "1年", "2年", "3年" };
		monthOptions = new String[] { "请选择", "1月", "2月", "3月", "4月", "5月", "6月",
				"7月", "8月", "9月", "10月", "11月", "12月" };
		instance = null;
	}

	public static final UserCenterAct getInstance() {
		return instance;
	}

	public UserCenterAct() {
		super();
		lastIndex = -1;
		askType = -1;
		initialPage = 1;
		isBankAccount = false;
		isExpiredVip = false;
		hasMixedPay = false;
		// Both helpers receive this activity, so they can call back into it; the listener is
		// registered in onCreate and removed in onDestroy.
		handler = new UserCenterHandler(this);
		userListener = new UserCenterUserListener(this);
	}

	/**
	 * Makes one item of a group the checked one: every item in others is unchecked first, then
	 * checkable is checked. Because checkable is checked last, it ends up checked even if it also
	 * appears in others. A null array or a null checkable is skipped.
	 */
	private static void setExclusiveChecked(final Checkable checkable,
			final Checkable... others) {
		if (others != null) {
			for (final Checkable otherCheckable : others) {
				otherCheckable.setChecked(false);
			}
		}
		if (checkable != null) {
			checkable.setChecked(true);
		}
	}

	/**
	 * Opens the VIP payment screen with type in the "data" extra. Its result comes back to
	 * onActivityResult under the same request code, and RESULT_OK (-1) there triggers
	 * refreshUserInfo.
	 */
	static void startPayVip(final UserCenterAct act, final int type) {
		final Intent intent = new Intent(act, UserPayVipAct.class);
		intent.putExtra("data", type);
		act.startActivityForResult(intent, android.R.style.Theme_Material_Settings);
	}

	/**
	 * Hides the progress bar shown by refreshUserInfo, then either reports an error, logs out, or
	 * fills the account views. The views are filled from UserManager's current user; the result
	 * supplies only returnCode and account. Example: a VIP user with returnCode "20007" gets the
	 * ordinary-user label, the "VIP renewal" pay text, the "VIP expired" status and an empty
	 * deadline.
	 */
	static void onUserInfoResult(final UserCenterAct act, final boolean success,
			final UserInfo result) {
		(act.findViewById(R.id.act_item_list_progressbar)).setVisibility(View.GONE);
		final UserManager userManager = UserManager.getInstance(act.getApplicationContext());
		// A failed call or a missing result shows the network-error toast and leaves the views
		// unchanged.
		if (!success || result == null) {
			userManager.showToast("网络连接异常");
			return;
		}
		if (TextUtils.isEmpty(result.returnCode)) {
			userManager.showToast("网络连接异常");
			return;
		}
		// 返回码20008时注销并关闭页面
		if (TextUtils.equals(result.returnCode, "20008")) {
			userManager.logout(userManager.getCurrentUser());
			act.finish();
			return;
		}
		final String returnCode = result.returnCode;
		final UserInfo userInfo = UserManager.getInstance(act.getApplicationContext()).getCurrentUser();
		if (userInfo != null) {
			// A userType of exactly "t" marks a bank account; any other value, including null,
			// gives false.
			act.isBankAccount = TextUtils.equals("t", userInfo.userType);
			// isExpiredVip is passed to setTrialState when the result for
			// Widget_Material_ProgressBar_Horizontal arrives.
			act.isExpiredVip = TextUtils.equals(returnCode, "20006");
			final TextView accountView = (TextView) act.findViewById(R.id.act_user_center_account);
			final TextView statusView = (TextView) act.findViewById(R.id.act_user_center_status);
			final TextView registerDateView = (TextView) act.findViewById(R.id.act_user_center_registedate);
			final TextView levelView = (TextView) act.findViewById(R.id.act_user_center_level);
			final TextView deadlineView = (TextView) act.findViewById(R.id.act_user_center_deadtime);
			final TextView scoreView = (TextView) act.findViewById(R.id.act_user_center_score);
			final TextView goldView = (TextView) act.findViewById(R.id.act_user_center_gold);
			((TextView) act.findViewById(R.id.act_user_center_password)).setText("修改密码");
			accountView.setText("帐号：" + userInfo.account);
			// Three conditions must all hold for the VIP label: the user's vip flag, a return code
			// other than "20007", and UserManager.isVipValid.
			if (userInfo.vip && !TextUtils.equals(returnCode, "20007")
					&& UserManager.isVipValid(userInfo)) {
				levelView.setText("用户状态：VIP用户");
			} else {
				levelView.setText("用户状态：普通用户");
			}
			// The pay button's text depends only on the vip flag, so an expired VIP still sees the
			// renewal wording.
			if (userInfo.vip) {
				((TextView) act.findViewById(R.id.act_user_center_pay)).setText("VIP续费");
			}
			if (!TextUtils.isEmpty(returnCode)) {
				// Only "0" and "20007" set a status; any other non-empty code leaves the status
				// view as it was.
				if (TextUtils.equals(returnCode, "0")) {
					statusView.setText("状态："
							+ (userInfo.status == 1 ? "已登陆,正常" : "已注销"));
				} else if (TextUtils.equals(returnCode, "20007")) {
					statusView.setText("状态：VIP过期");
				}
			} else {
				statusView.setText(userInfo.status == 1 ? "已登陆,正常"
						: String.valueOf(userInfo.status));
			}
			if (TextUtils.isEmpty(userInfo.registerTime)) {
				registerDateView.setText("");
			} else {
				registerDateView.setText("注册日期：" + userInfo.registerTime);
			}
			// The deadline is shown only for a current VIP with a non-empty deadline; every other
			// case blanks it, so a stale date from an earlier refresh never stays on screen.
			if (!TextUtils.isEmpty(userInfo.deadline) && userInfo.vip
					&& !TextUtils.equals(returnCode, "20007")) {
				deadlineView.setText("过期时间：" + userInfo.deadline);
			} else {
				deadlineView.setText("");
			}
			scoreView.setText("可用积分：" + userInfo.score);
			// The int cast shows gold as a whole number, without a decimal part.
			goldView.setText("可用金豆：" + (int) userInfo.gold);
		}
		// The photo load runs even when there is no current user. The spinner shown on the next
		// line is hidden again by showAvatar or by a failed 5314 reply.
		userManager.loadUserPhoto(result.account);
		(act.findViewById(R.id.act_list_progressbar)).setVisibility(View.VISIBLE);
	}

	/**
	 * Decodes the image behind picUri into photoView. The stream is closed in finally whether or
	 * not decoding succeeds. A missing file is only logged and leaves the old photo, while
	 * undecodable data makes decodeStream return null, which clears the view.
	 */
	final void showPhoto() {
		// 把图片显示在UI上
		final ContentResolver contentResolver = UserCenterAct.this.getContentResolver();
		InputStream inputStream = null;
		try {
			inputStream = contentResolver.openInputStream(picUri);
			Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
			photoView.setImageBitmap(bitmap);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * On success with code "0", finishes this screen with RESULT_OK (-1) so the screen that
	 * started it sees the change. Any other code, or a failed call, only shows a toast.
	 */
	static void onChangePasswordResult(final UserCenterAct act, final boolean success,
			final UserInfo result) {
		final UserManager userManager = UserManager.getInstance(act.getApplicationContext());
		if (success && result != null) {
			if (TextUtils.equals(result.returnCode, "0")) {
				userManager.showToast("密码修改成功,请重新登陆");
				act.setResult(-1);
				act.finish();
			} else {
				userManager.showToast("密码修改失败");
			}
		} else {
			userManager.showToast("网络连接异常");
		}
	}

	/**
	 * Does nothing when no user is logged in; otherwise it shows the progress bar that
	 * onUserInfoResult hides once UserManager reports back.
	 */
	private void refreshUserInfo() {
		final UserManager userManager = UserManager.getInstance(getApplicationContext());
		final UserInfo userInfo = userManager.getCurrentUser();
		if (userInfo != null) {
			(findViewById(R.id.act_item_list_progressbar)).setVisibility(View.VISIBLE);
			final Context context = getApplicationContext();
			final String deviceId = DeviceInfo.getDeviceId(context);
			// DeviceInfo.prepare runs before the model and channel are read; the device id is read
			// before it.
			DeviceInfo.prepare(context);
			final String model = DeviceInfo.getDeviceModel(context);
			final String channel = DeviceInfo.getDeviceChannel(context);
			userManager.updateUserInfo(userInfo.userType, userInfo.account,
					userInfo.password, model, deviceId, channel,
					userInfo.userId);
		}
	}

	/**
	 * Fills the help dialog for topic n. Topic 1 uses all three text views; topics 2 to 4 use one
	 * and hide the other two; any other n leaves the layout as it is.
	 */
	private void showAskDialog(int n) {
		// 创建一个AlertDialog实例
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		// 显示对话框
		dialog.show();
		// The content is set after show() because AlertDialog builds its own layout when first
		// shown, which would replace content set earlier. Every dialog in this class follows the
		// same order.
		final Window window = dialog.getWindow();
		// 设置窗口的内容页面
		window.setContentView(R.layout.item_alert_dialog_ask_message_view);
		final TextView textView = (TextView) window.findViewById(R.id.text);
		final TextView textView2 = (TextView) window.findViewById(R.id.text2);
		final TextView textView3 = (TextView) window.findViewById(R.id.text3);
		if (n == 1) {
			textView.setText(R.string.user_center_ask_answer_text1_text1);
			textView2.setText(R.string.user_center_ask_answer_text1_text2);
			textView3.setText(R.string.user_center_ask_answer_text1_text3);
		} else if (n == 2) {
			textView.setText(R.string.user_center_ask_answer_text2);
			textView2.setVisibility(View.GONE);
			textView3.setVisibility(View.GONE);
		} else if (n == 3) {
			textView.setText(R.string.user_center_ask_answer_text3);
			textView2.setVisibility(View.GONE);
			textView3.setVisibility(View.GONE);
		} else if (n == 4) {
			textView.setText(R.string.user_center_ask_answer_text4);
			textView2.setVisibility(View.GONE);
			textView3.setVisibility(View.GONE);
		}
		window.findViewById(R.id.item_alert_dialog_view_close)
				.setOnClickListener(new AskCloseListener(this, dialog));
	}

	/**
	 * Opens the payment-method dialog. Method 3's row and icon become visible only when
	 * hasMixedPay is true, but its click listener is attached either way.
	 */
	private void showPayDialog() {
		// 创建一个AlertDialog实例
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		// 显示对话框
		dialog.show();
		final Window window = dialog.getWindow();
		// 设置窗口的内容页面
		window.setContentView(R.layout.item_alert_dialog_view_pay);
		if (hasMixedPay) {
			window.findViewById(R.id.layout_alert_dialog_view_method3)
					.setVisibility(View.VISIBLE);
			window.findViewById(R.id.iv_alert_dialog_view_method3)
					.setVisibility(View.VISIBLE);
		}
		window.findViewById(R.id.item_alert_dialog_view_close)
				.setOnClickListener(new PayCloseListener(this, dialog));
		window.findViewById(R.id.item_alert_dialog_view_method1)
				.setOnClickListener(new PayMethod1Listener(this));
		window.findViewById(R.id.item_alert_dialog_view_method4)
				.setOnClickListener(new PayMethod4Listener(this));
		window.findViewById(R.id.item_alert_dialog_view_method2)
				.setOnClickListener(new PayMethod2Listener(this));
		window.findViewById(R.id.item_alert_dialog_view_method3)
				.setOnClickListener(new PayMethod3Listener(this, window, dialog));
	}

	/**
	 * Requests one page of 30 system messages. pageIndex starts at 1; loadPage raises it, and
	 * handleError, collapsing the section and onDestroy set it back to 1.
	 */
	private void requestSystemMessages() {
		// The reply arrives in handleMessage under the same what value, 5314.
		final Message obtain = Message.obtain(null, 5314, null);
		RequestParams.put("page", String.valueOf(pageIndex), obtain);
		RequestParams.put("limit", "30", obtain);
		RequestParams.put("sdate", "0", obtain);
		// The type filter is sent as a literal expression string, exactly as written.
		RequestParams.put("type", "type in (6,7,8,9,10,11)", obtain);
		RequestSender.getInstance(this).send(obtain);
	}

	/**
	 * Paging callback from the message adapter. It ignores n and asks for the page after
	 * pageIndex. Example: the first expand requests page 1, and the next loadPage requests page 2.
	 */
	@Override
	public final void loadPage(final int n) {
		++pageIndex;
		requestSystemMessages();
	}

	/**
	 * Dispatches network replies by message.what. Every branch first rejects a null reply, a code
	 * other than "200" or null data; most then show a toast, while 5315 just returns. Unknown what
	 * values are ignored.
	 */
	@Override
	public final void handleMessage(final Message message) {
		final int what = message.what;
		switch (what) {
		case 5314: {
			(findViewById(R.id.act_item_list_progressbar)).setVisibility(View.GONE);
			// A failed request also hides the avatar spinner, so neither spinner is left running.
			final ResponseData responseData = (ResponseData) message.obj;
			if (responseData == null || !TextUtils.equals(responseData.code, "200")
					|| responseData.data == null) {
				(findViewById(R.id.act_list_progressbar)).setVisibility(View.GONE);
				ToastUtil.show(R.string.data_null);
				return;
			}
			final ArrayList<ContentItem> items = (ArrayList<ContentItem>) responseData.data;
			// The adapter is created once and reused on later pages; it is still re-attached to
			// the list each time.
			if (systemAdapter == null) {
				systemAdapter = new MessageAdapter(this);
				systemAdapter.setListener(this);
			}
			systemAdapter.setItems(items);
			systemAdapter.notifyDataSetChanged();
			systemListView.setAdapter(systemAdapter);
			// The empty check runs after the adapter is set, so an empty page still replaces the
			// list before the "no data" toast.
			if (items.size() == 0) {
				(findViewById(R.id.act_list_progressbar)).setVisibility(View.GONE);
				ToastUtil.show(R.string.data_null);
				return;
			}
			break;
		}
		case 5242: {
			(findViewById(R.id.act_item_list_progressbar)).setVisibility(View.GONE);
			final ResponseData responseData = (ResponseData) message.obj;
			if (responseData == null || !TextUtils.equals(responseData.code, "200")
					|| responseData.data == null) {
				ToastUtil.show(R.string.network_error);
				return;
			}
			// Reminder tips are copied into ContentItems (title, time, content and id) so the VIP
			// list can use the same MessageAdapter as the system list.
			final ArrayList<RemindTip> objList = (ArrayList<RemindTip>) responseData.data;
			if (objList.size() > 0) {
				final ArrayList<ContentItem> items2 = new ArrayList<>();
				for (final RemindTip remindTip : objList) {
					final ContentItem contentItem = new ContentItem();
					contentItem.title = remindTip.title;
					contentItem.time = remindTip.time;
					contentItem.content = remindTip.content;
					contentItem.id = remindTip.id;
					items2.add(contentItem);
				}
				if (vipAdapter == null) {
					vipAdapter = new MessageAdapter(this);
					vipAdapter.setListener(this);
				}
				vipAdapter.setItems(items2);
				vipAdapter.notifyDataSetChanged();
				vipListView.setAdapter(vipAdapter);
				return;
			}
			// An empty reminder list shows the "no data" toast and leaves the adapter untouched.
			ToastUtil.show(R.string.data_null);
			break;
		}
		case 5315: {
			final ResponseData responseData = (ResponseData) message.obj;
			if (responseData == null || !TextUtils.equals(responseData.code, "200")
					|| responseData.data == null) {
				return;
			}
			// Only the string "1" turns mixed payment on; any other value turns it off again.
			hasMixedPay = TextUtils.equals("1",
					((UserPayInfo) responseData.data).mixedPay);
			break;
		}
		case 5265: {
			final ResponseData responseData = (ResponseData) message.obj;
			if (responseData == null || !TextUtils.equals(responseData.code, "200")
					|| responseData.data == null) {
				ToastUtil.show(R.string.network_error);
				return;
			}
			// Maps purchase return codes to toasts: "0" is success, and 40003, 40004 and 40005 are
			// the specific refusals. Any other non-empty code shows nothing.
			final String returnCode = (String) responseData.data;
			if (TextUtils.isEmpty(returnCode)) {
				ToastUtil.show(R.string.network_error);
				return;
			}
			if (TextUtils.equals("0", returnCode)) {
				ToastUtil.show("购买成功");
			} else if (TextUtils.equals("40003", returnCode)) {
				ToastUtil.show("对不起，没有该用户");
			} else if (TextUtils.equals("40004", returnCode)) {
				ToastUtil.show("对不起，您的积分不够");
			} else if (TextUtils.equals("40005", returnCode)) {
				ToastUtil.show("对不起，您的金豆不够");
			}
			break;
		}
		case 5919:
			// Reply to the avatar upload sent from onActivityResult case 10; picUri was stored
			// before the request went out.
			showPhoto();
			break;
		}
	}

	/**
	 * Loads the user's photo URL into photoView or falls back to the placeholder drawable, then
	 * hides the spinner shown after loadUserPhoto.
	 */
	protected final void showAvatar(final UserInfo userInfo) {
		if (!TextUtils.isEmpty(userInfo.photoUrl)) {
			ImageLoader3.load(photoView, userInfo.photoUrl);
		} else {
			this.photoView.setImageResource(R.drawable.loading_logo);
		}
		(findViewById(R.id.act_list_progressbar)).setVisibility(View.GONE);
	}

	/**
	 * Shows one message's title and content in a dialog; the close listener gets the dialog so it
	 * can dismiss it.
	 */
	protected final void showMessageDialog(final ContentItem contentItem) {
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		final Window window = dialog.getWindow();
		window.setContentView(R.layout.item_alert_dialog_usercenter_message);
		window.findViewById(R.id.item_alert_dialog_view_close).setOnClickListener(
				new MessageCloseListener(this, dialog));
		((TextView) window.findViewById(R.id.message_title))
				.setText(contentItem.title);
		((TextView) window.findViewById(R.id.message_content))
				.setText(contentItem.content);
	}

	/**
	 * Opens the bank-info dialog. With n == 1 it keeps only the first text line and swaps in the
	 * online-bank string; other values leave the layout's four lines.
	 */
	protected final void showBankDialog(final int n) {
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		final Window window = dialog.getWindow();
		window.setContentView(R.layout.item_alert_dialog_view_bank);
		if (n == 1) {
			window.findViewById(R.id.tv_content2).setVisibility(View.GONE);
			window.findViewById(R.id.tv_content3).setVisibility(View.GONE);
			window.findViewById(R.id.tv_content4).setVisibility(View.GONE);
			((TextView) window.findViewById(R.id.tv_content1))
					.setText(R.string.user_center_bank_online);
		}
		window.findViewById(R.id.item_alert_dialog_view_close).setOnClickListener(
				new BankCloseListener(this, dialog));
		window.findViewById(R.id.item_alert_dialog_view_submit).setOnClickListener(
				new BankSubmitListener(this, dialog));
	}

	/**
	 * Called on a failed request; going back to page 1 means the next request starts the list
	 * over.
	 */
	@Override
	public final void handleError(final Message message) {
		pageIndex = 1;
	}

	@Override
	protected void onActivityResult(final int n, final int n2, final Intent intent) {
		switch (n) {
		default: {
			super.onActivityResult(n, n2, intent);
			break;
		}
		// Password-change result: on success the current user is logged out, the login screen
		// opens with the "start_type" extra set to false, and this screen finishes.
		case android.R.style.TextAppearance_Material_Widget_Toolbar_Title: {
			if (n2 == -1) {
				final UserManager instance = UserManager.getInstance(getApplicationContext());
				final UserInfo userInfo = instance.getCurrentUser();
				if (userInfo != null) {
					instance.logout(userInfo);
				}
				final Intent intent2 = new Intent(getApplicationContext(), UserLoginNewAct.class);
				intent2.setFlags(272629760);
				intent2.putExtra("start_type", false);
				startActivity(intent2);
				finish();
			}
			break;
		}
		case android.R.style.TextAppearance_Material_Widget_ActionMode_Subtitle: {
			if (n2 == -1) {
				refreshUserInfo();
			}
			break;
		}
		case android.R.style.Theme_Material_Settings: {
			if (n2 == -1) {
				refreshUserInfo();
			}
			break;
		}
		case android.R.style.Theme_Material_Light_NoActionBar_TranslucentDecor: {
			if (n2 == -1) {
				refreshUserInfo();
			}
			break;
		}
		case android.R.style.Widget_Material_ActionButton_Overflow: {
			if (n2 == -1) {
				refreshUserInfo();
			}
			break;
		}
		case android.R.style.Widget_Material_DatePicker: {
			refreshUserInfo();
			break;
		}
		// Photo-upload result: stores the returned path and Uri, then sends the path to the
		// server. The photo is shown only when the 5919 reply arrives.
		case 10: {
			if (n2 == -1) {
				picPath = intent.getStringExtra("data");
				picUri = intent.getData();
				final String avatarPath = picPath;
				final UserInfo userInfo2 = UserManager.getInstance(getApplicationContext()).getCurrentUser();
				// With no logged-in user, nothing is sent; the path and Uri stay stored but
				// showPhoto is never triggered.
				if (userInfo2 != null) {
					final Message obtain = Message.obtain(null, 5919, null);
					RequestParams.put("account", userInfo2.account, obtain);
					RequestParams.put("pic_url", avatarPath, obtain);
					RequestParams.put("opttype", "3", obtain);
					RequestParams.put("return_code", "0", obtain);
					RequestSender.getInstance(this).send(obtain);
					break;
				}
				break;
			}
			break;
		}
		case android.R.style.Widget_Material_ProgressBar_Horizontal: {
			if (n2 == -1) {
				final UserManager instance2 = UserManager.getInstance(getApplicationContext());
				instance2.setTrialState(isBankAccount, isExpiredVip);
				break;
			}
			break;
		}
		// A successful result here reopens the payment dialog.
		case android.R.style.Widget_Material_TextView_SpinnerItem: {
			if (n2 == -1) {
				showPayDialog();
			}
			break;
		}
		}
	}

	public void onClick(final View view) {
		switch (view.getId()) {
		default: {
			break;
		}
		// The photo and the upload button both start the upload screen under request code 10,
		// which onActivityResult handles.
		case R.id.act_user_center_photo:
		case R.id.act_user_center_upload: {
			final Intent intent = new Intent(this, UserPhotoUploadAct.class);
			this.startActivityForResult(intent, 10);
			break;
		}
		case R.id.act_user_center_password: {
			final Intent intent = new Intent(this.getApplicationContext(), UserChangePwdAct.class);
			this.startActivityForResult(intent,
					android.R.style.TextAppearance_Material_Widget_Toolbar_Title);
			break;
		}
		case R.id.act_user_center_pay: {
			this.showPayDialog();
			break;
		}
		case R.id.act_user_center_win: {
			final AlertDialog dialog = new AlertDialog.Builder(this).create();
			dialog.show();
			final Window window = dialog.getWindow();
			window.setContentView(R.layout.item_alert_dialog_view_getscore);
			window
					.findViewById(R.id.item_alert_dialog_view_close)
					.setOnClickListener(
							new ScoreCloseListener(this, dialog));
			break;
		}
		case R.id.act_user_center_communicate: {
			final AlertDialog dialog = new AlertDialog.Builder(this).create();
			dialog.show();
			final Window window = dialog.getWindow();
			window.setContentView(R.layout.item_alert_dialog_view_customer);
			window
					.findViewById(R.id.item_alert_dialog_view_close)
					.setOnClickListener(
							new CustomerCloseListener(
									this, dialog));
			break;
		}
		// Reuses the payment layout for VIP purchase, relabelling the three buttons as points,
		// gold and mixed payment. Method 3 is always shown here, unlike in showPayDialog, and
		// method 4 gets no listener.
		case R.id.act_user_center_vip: {
			final AlertDialog dialog = new AlertDialog.Builder(this).create();
			dialog.show();
			final Window window = dialog.getWindow();
			window.setContentView(R.layout.item_alert_dialog_view_pay);
			((Button) window
					.findViewById(R.id.item_alert_dialog_view_method1))
					.setText("积分支付");
			((Button) window
					.findViewById(R.id.item_alert_dialog_view_method2))
					.setText("金豆支付");
			((Button) window
					.findViewById(R.id.item_alert_dialog_view_method3))
					.setText("混合支付");
			window
					.findViewById(R.id.item_alert_dialog_view_close)
					.setOnClickListener(
							new VipCloseListener(this, dialog));
			window.findViewById(R.id.item_alert_dialog_view_method1)
					.setOnClickListener(
							new VipMethod1Listener(this,
									dialog));
			window.findViewById(R.id.item_alert_dialog_view_method2)
					.setOnClickListener(
							new VipMethod2Listener(this,
									dialog));
			window.findViewById(R.id.item_alert_dialog_view_method3)
					.setVisibility(View.VISIBLE);
			window.findViewById(R.id.item_alert_dialog_view_method3)
					.setOnClickListener(
							new VipMethod3Listener(this, dialog));
			break;
		}
		// Each header click makes its own label the checked one and toggles its section; the other
		// sections' visibility is not changed.
		case R.id.user_center_ask_tv: {
			setExclusiveChecked(askTextView, systemTextView, vipTextView);
			if (!this.askExpanded) {
				this.findViewById(R.id.user_center_ask_list)
						.setVisibility(View.VISIBLE);
				this.askExpanded = true;
			} else {
				this.findViewById(R.id.user_center_ask_list)
						.setVisibility(View.GONE);
				this.askExpanded = false;
			}
			break;
		}
		// Topic 1 opens the report screen instead of a help dialog, so askType is not updated for
		// it.
		case R.id.ask_text1: {
			final Intent intent2 = new Intent(this, ReportContentAct.class);
			intent2.putExtra("pack_url", 1);
			this.startActivity(intent2);
			break;
		}
		case R.id.ask_text2: {
			this.askType = 2;
			this.showAskDialog(this.askType);
			break;
		}
		case R.id.ask_text3: {
			this.askType = 3;
			this.showAskDialog(this.askType);
			break;
		}
		case R.id.ask_text4: {
			this.askType = 4;
			this.showAskDialog(this.askType);
			break;
		}
		// Opening shows the spinner and requests page pageIndex. Closing empties the adapter and
		// resets pageIndex, but only if an adapter was ever created.
		case R.id.user_center_system_tv: {
			setExclusiveChecked(systemTextView, askTextView, vipTextView);
			if (!this.systemExpanded) {
				(findViewById(R.id.act_item_list_progressbar)).setVisibility(View.VISIBLE);
				findViewById(R.id.user_center_system_message).setVisibility(View.VISIBLE);
				systemExpanded = true;
				this.requestSystemMessages();
			} else {
				this.findViewById(R.id.user_center_system_message)
						.setVisibility(View.GONE);
				if (this.systemAdapter != null) {
					this.systemAdapter.getItems().clear();
					this.systemAdapter.notifyDataSetChanged();
					this.systemAdapter.clearData();
					this.pageIndex = 1;
				}
				this.systemExpanded = false;
			}
			break;
		}
		case R.id.user_center_vip_tv: {
			setExclusiveChecked(vipTextView, askTextView, systemTextView);
			if (!this.vipExpanded) {
				this.findViewById(R.id.user_center_vip_message)
						.setVisibility(View.VISIBLE);
				(findViewById(R.id.act_item_list_progressbar)).setVisibility(View.VISIBLE);
				vipExpanded = true;
				final UserInfo userInfo = UserManager.getInstance(this).getCurrentUser();
				if (userInfo == null) {
					(findViewById(R.id.act_item_list_progressbar)).setVisibility(View.GONE);
					break;
				}
				// Parameters are added first, then signing is turned off and prepare is called,
				// and only then is the message sent; the reply comes back as 5242.
				final Message obtain = Message.obtain(null, 5242, null);
				RequestParams.put("type", 1, obtain);
				RequestParams.put("account", userInfo.account, obtain);
				RequestParams.setSigned(obtain, false);
				RequestParams.prepare(obtain);
				RequestSender.getInstance(this).send(obtain);
			} else {
				this.vipExpanded = false;
				this.findViewById(R.id.user_center_vip_message)
						.setVisibility(View.GONE);
				if (this.vipAdapter != null) {
					this.vipAdapter.getItems().clear();
					this.vipAdapter.notifyDataSetChanged();
					this.vipAdapter.clearData();
				}
			}
			break;
		}
		}
	}

	/**
	 * Binds views and listeners and registers this screen both as the static instance and with
	 * UserManager; onDestroy undoes both.
	 */
	protected void onCreate(final Bundle bundle) {
		super.onCreate(bundle);
		this.setContentView(R.layout.act_user_center);
		// The same lock guards the write in onDestroy, so setting and clearing the instance do not
		// interleave.
		synchronized (UserCenterAct.class) {
			instance = this;
		}
		((TextView) this.findViewById(R.id.act_list_title)).setText("用户中心");
		UserManager.getInstance(this.getApplicationContext()).addListener(
				this.userListener);
		// Each adapter takes the placeholder-first option list copied below.
		this.yearAdapter = new ArrayAdapter(this,
				R.layout.simple_spinner_item);
		this.yearAdapter
				.setDropDownViewResource(R.layout.simple_list_item_single_choose);
		for (int i = 0; i < UserCenterAct.yearOptions.length; ++i) {
			this.yearAdapter.add(UserCenterAct.yearOptions[i]);
		}
		this.monthAdapter = new ArrayAdapter(this,
				R.layout.simple_spinner_item);
		this.monthAdapter
				.setDropDownViewResource(R.layout.simple_list_item_single_choose);
		for (int j = 0; j < UserCenterAct.monthOptions.length; ++j) {
			this.monthAdapter.add(UserCenterAct.monthOptions[j]);
		}
		this.findViewById(R.id.act_user_center_password).setOnClickListener(
				this);
		this.findViewById(R.id.act_user_center_upload).setOnClickListener(this);
		this.findViewById(R.id.act_user_center_vip).setOnClickListener(this);
		this.findViewById(R.id.act_user_center_pay).setOnClickListener(this);
		this.findViewById(R.id.act_user_center_communicate).setOnClickListener(
				this);
		this.findViewById(R.id.act_user_center_win).setOnClickListener(this);
		(this.askTextView = (CheckedTextView) this
				.findViewById(R.id.user_center_ask_tv))
				.setOnClickListener(this);
		this.findViewById(R.id.user_center_ask_list).setVisibility(
				View.GONE);
		this.findViewById(R.id.ask_text1).setOnClickListener(this);
		this.findViewById(R.id.ask_text2).setOnClickListener(this);
		this.findViewById(R.id.ask_text3).setOnClickListener(this);
		this.findViewById(R.id.ask_text4).setOnClickListener(this);
		(this.systemTextView = (CheckedTextView) this
				.findViewById(R.id.user_center_system_tv))
				.setOnClickListener(this);
		(this.vipTextView = (CheckedTextView) this
				.findViewById(R.id.user_center_vip_tv))
				.setOnClickListener(this);
		(this.systemListView = (ListView) this
				.findViewById(R.id.user_center_system_message))
				.setVisibility(View.GONE);
		(this.vipListView = (ListView) this
				.findViewById(R.id.user_center_vip_message))
				.setVisibility(View.GONE);
		this.photoView = (ImageView) this
				.findViewById(R.id.act_user_center_photo);
		this.photoView.setOnClickListener(this);
		this.systemListView
				.setOnItemClickListener(new SystemItemClickListener(this));
		// Posted only after all views and listeners are bound; Handler runs it on a later loop
		// pass, not inline.
		this.handler.sendEmptyMessage(69889);
		this.vipListView.setOnItemClickListener(new VipItemClickListener(this));
	}

	protected void onDestroy() {
		super.onDestroy();
		UserManager.getInstance(this.getApplicationContext()).removeListener(
				this.userListener);
		// Clears the static instance only if it still points here, so destroying an older screen
		// does not erase a newer one.
		synchronized (UserCenterAct.class) {
			if (UserCenterAct.instance == this) {
				UserCenterAct.instance = null;
			}
		}
		this.pageIndex = 1;
	}

	/**
	 * Refreshing on every resume reloads the account after returning from any sub-screen, in
	 * addition to the refreshes started in onActivityResult.
	 */
	protected void onResume() {
		super.onResume();
		this.refreshUserInfo();
	}
}
