/*
 * Keeps the current login in the shared preferences file "user" and turns changes there into login
 * and logout callbacks. Requests go through send, which packs alternating name/value pairs into a
 * Message for RequestSender. Replies come back through replies and deliver. deliver reshapes
 * security-question lists and stores successful logins, status refreshes and charges. It then
 * hands each result to the score listener and to every registered UserResultListener. Login state
 * comes only from the userid and account keys, compared with lastLogin, so listeners hear once per
 * account switch rather than once per written key.
 */
package com.wellato.android.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Message;
import android.text.TextUtils;

import com.wellato.android.yocai.data2.ResponseData;
import com.wellato.android.yocai.network.MessageListener;
import com.wellato.android.yocai.network.RequestParams;
import com.wellato.android.yocai.network.RequestSender;
import com.wellato.android.yocai.util.DeviceInfo;
import com.wellato.android.yocai.util.ToastUtil;

import java.util.ArrayList;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

/**
 * 当前用户与登录状态。登录信息与 com.wellato.android.yocai.user.UserManager 存在同一处
 * （prefs "user"：userid、account、password、type），任何一处登录或退出，这里的监听者都会收到。
 */
public final class UserManager {

	/**
	 * This must stay the file name the other manager writes to, or logins made there are no longer
	 * seen here.
	 */
	static final String PREFS = "user";
	/**
	 * This userid means nobody is logged in; logout writes it instead of removing the key.
	 */
	private static final String GUEST = "guest";

	/**
	 * Replaced whenever getInstance is called with a context whose application context differs.
	 */
	private static UserManager instance;

	private final Context appContext;
	private final SharedPreferences prefs;
	/**
	 * Holds registered listeners without duplicates. deliver and notifyListeners iterate over
	 * copies, so a listener may remove itself during a callback.
	 */
	private final ArrayList<UserListener> listeners = new ArrayList<UserListener>();
	/**
	 * Single slots, unlike listeners: setting one replaces the previous holder, and null stops its
	 * callbacks.
	 */
	private UserChangeListener changeListener;
	private ScoreListener scoreListener;
	private OnPurchaseListener purchaseListener;
	/** 上次通知时的登录账号（userid/account），未登录为 null */
	private String lastLogin;

	/** 由 prefs 的变化得知登录与退出（prefs 只弱引用这个监听者，故存为字段） */
	private final SharedPreferences.OnSharedPreferenceChangeListener prefsListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
		public void onSharedPreferenceChanged(SharedPreferences sp, String key) {
			// Any changed key triggers this, but notifyListeners only calls back when the
			// userid/account pair differs from lastLogin.
			notifyListeners();
		}
	};

	private UserManager(Context context) {
		// Only the application context is kept, so the singleton holds no Activity.
		appContext = context.getApplicationContext();
		prefs = appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		// Seeded before the listener is registered, so a login already on disk is not reported as
		// a new one.
		lastLogin = loginKey();
		prefs.registerOnSharedPreferenceChangeListener(prefsListener);
	}

	public static synchronized UserManager getInstance(Context context) {
		// A different application context replaces the instance, and with it the listener list and
		// lastLogin.
		if (instance == null || instance.appContext != context.getApplicationContext()) {
			instance = new UserManager(context);
		}
		return instance;
	}

	/** 当前登录的用户，未登录为 null */
	public UserInfo getCurrentUser() {
		// Returns null unless loginKey finds a non-empty account and a userid other than guest.
		if (!isLoggedIn()) {
			return null;
		}
		// A new object is built from preferences on each call; changing it has no effect until
		// saveUser writes it back.
		final UserInfo user = new UserInfo();
		user.userId = prefs.getString("userid", GUEST);
		user.loggedIn = true;
		user.status = 1;
		user.account = prefs.getString("account", "");
		user.password = prefs.getString("password", "");
		// Defaults to a regular user whenever the extra keys belong to another account.
		user.userType = "c";
		// 其余的资料只属于保存它们的账户（V1 的登录只写上面三项）
		if (!TextUtils.equals(prefs.getString("extras_of", null), user.account)) {
			// For example, if account "bob" was saved by a login that wrote only three keys while
			// extras_of still says "alice", only id, account and password come back. Alice's
			// deadline and score are never shown as bob's.
			return user;
		}
		user.userType = prefs.getString("user_type", "c");
		user.phone = prefs.getString("phone", "");
		user.deadline = prefs.getString("deadline", null);
		user.vip = prefs.getBoolean("vip", false);
		user.sessionId = prefs.getString("session", null);
		user.score = prefs.getFloat("score", 0);
		user.gold = prefs.getFloat("gold", 0);
		user.market2Flag = prefs.getInt("market2", 0);
		user.market3Flag = prefs.getInt("market3", 0);
		return user;
	}

	/** 存有账号与非 guest 的 userid 即为已登录 */
	public boolean isLoggedIn() {
		return loginKey() != null;
	}

	public void addListener(UserListener listener) {
		// Null and repeated registrations are ignored, so each listener is called at most once per
		// event.
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeListener(UserListener listener) {
		listeners.remove(listener);
	}

	public void showToast(String text) {
		ToastUtil.show(text);
	}

	/** 登录着的用户（本机同时只登录一个，未登录时为空表） */
	public ArrayList<UserInfo> getUsers() {
		final ArrayList<UserInfo> users = new ArrayList<UserInfo>();
		if (isLoggedIn()) {
			users.add(getCurrentUser());
		}
		return users;
	}

	/** 密码发往服务器前的编码：与 V1 的 MD5Encode 相同（Base64(MD5)） */
	public String encodePassword(String password) {
		// A new instance of the other manager is created on each call just to reach its encoder.
		return new com.wellato.android.yocai.user.UserManager(appContext).MD5Encode(password);
	}

	/** 保存登录的用户（与 V1 的登录存在同一处），监听者由此得知登录 */
	public void saveUser(UserInfo user) {
		// commit writes synchronously, and each changed key then reaches notifyListeners. Passing
		// null to putString removes that key, so getCurrentUser falls back to its defaults.
		// extras_of records which account the extra fields belong to.
		prefs.edit().putString("userid", user.userId).putString("account", user.account)
				.putString("password", user.password).putString("user_type", user.userType)
				.putString("phone", user.phone).putFloat("score", user.score).putFloat("gold", user.gold)
				.putString("deadline", user.deadline).putBoolean("vip", user.vip).putString("session", user.sessionId)
				.putInt("market2", user.market2Flag).putInt("market3", user.market3Flag).putString("extras_of", user.account).commit();
	}

	/** 保存绑定到本机的用户（uuid、deviceId 随请求发送，不存） */
	public void saveUser(String userType, String account, String password, String phone, String uuid, String deviceId,
			String userId) {
		// Only type, account, password, phone and userid are set; the other saved fields get
		// defaults, such as score 0 and vip false.
		final UserInfo user = new UserInfo();
		user.userType = userType;
		user.account = account;
		user.password = password;
		user.phone = phone;
		user.userId = userId;
		saveUser(user);
	}

	/** 退出这个用户的登录（它是当前用户时），监听者由此得知退出 */
	public void logout(UserInfo user) {
		final UserInfo current = getCurrentUser();
		// Accounts are compared by name only. Logging out a user who is not the current one does
		// nothing.
		if (user != null && current != null && TextUtils.equals(user.account, current.account)) {
			// The account name stays; the guest userid alone makes loginKey return null, which
			// notifyListeners reports as a logout.
			prefs.edit().putString("userid", GUEST).putString("password", "").commit();
		}
	}

	/** 检查账户是否已注册（5902）：结果 UserInfo{resultCode}，"0" 为已注册 */
	public void checkAccount(String userType, String account) {
		send(5902, "user_type", userType, "account", account, "return_code", "0");
	}

	/** 检查本机是否已注册过（5915），按本机号码与设备 */
	public void checkAccount() {
		// Phone number, uuid and device name are read from DeviceInfo at call time.
		send(5915, "phone", DeviceInfo.getPhoneNumber(appContext), "uuid", DeviceInfo.getUuid(appContext), "device",
				DeviceInfo.getDeviceName(appContext), "return_code", "0");
	}

	/** 把账户绑定到本机（5908）：结果 UserInfo{returnCode} */
	public void bind(String userType, String account, String password, String phone, String uuid, String device,
			String deviceId, String userId) {
		send(5908, "user_type", userType, "account", account, "password", password, "phone", phone, "uuid", uuid,
				"device", device, "deviceid", deviceId, "userid", userId, "return_code", "0");
	}

	/** 试用期满：打开试用期满的提示页（它挡住返回键，只能注册或关闭）；fromApp 为从程序内打开 */
	public static void handleTrialExpired(Context context, boolean fromApp) {
		// At most one tip page is opened: while an instance exists, later calls do nothing.
		if (UserTrialExpiredTipPage.getInstance() == null) {
			final Intent intent = new Intent(context, UserTrialExpiredTipPage.class);
			intent.putExtra("from_app", fromApp);
			// NEW_TASK lets a non-Activity context, such as the application, start the page.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	/** 用户可用：有账号，userid 不是 guest */
	public static boolean checkUser(UserInfo user) {
		// The same test as loginKey, applied to a UserInfo; an empty userid also fails it.
		return user != null && !TextUtils.isEmpty(user.account) && !TextUtils.isEmpty(user.userId) && !GUEST.equals(user.userId);
	}

	/** 要先登录：打开登录提示页 */
	public static void showLoginTip(Activity activity) {
		activity.startActivity(new Intent(activity, UserLoginTipPage.class));
	}

	/** VIP 仍有效：到期日（yyyy-MM-dd）不早于今天 */
	/** VIP 在有效期内：开通过且到期日不早于今天 */
	public static boolean isVipValid(UserInfo user) {
		if (user == null || TextUtils.isEmpty(user.deadline)) {
			return false;
		}
		// Locale.US keeps ASCII digits whatever the device locale, so both strings use the same
		// digits.
		final String today = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(new java.util.Date());
		// Zero-padded yyyy-MM-dd strings sort in the same order as the dates they name, so string
		// comparison works. The deadline day itself still counts as valid.
		return user.deadline.compareTo(today) >= 0;
	}

	/** VIP 过期：打开充值提示页 */
	public void handleExpired() {
		// Like handleTrialExpired, this does nothing while a tip page instance exists.
		if (UserChargeTipPage.getInstance() == null) {
			final Intent intent = new Intent(appContext, UserChargeTipPage.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			appContext.startActivity(intent);
		}
	}

	public void setUserChangeListener(UserChangeListener listener) {
		changeListener = listener;
	}

	public void setPurchaseListener(OnPurchaseListener listener) {
		purchaseListener = listener;
	}

	/** 初始化 MM 支付，完成时回调 setPurchaseListener 设的监听者 */
	public void initPurchase(Activity activity, String appId, String appKey) {
		// App id and key are set before init. init reports to the listener held at this moment, so
		// setPurchaseListener must be called first.
		Purchase.getInstance().setAppInfo(appId, appKey);
		Purchase.getInstance().init(activity, purchaseListener);
	}

	/** 经 MM 支付下单；付款的结果回调 onBillingFinish */
	public void purchase(Activity activity, String payCode, int price) {
		// Uses the listener held at order time, so the listener set before ordering receives the
		// billing result.
		Purchase.getInstance().order(activity, payCode, purchaseListener);
	}

	/** 把付款的凭据交给服务器充值（5911）：结果 UserInfo{code, deadline} */
	public void submitCharge(String userType, String account, String userId, String deviceId, String imsi, String mac,
			String sessionId, String product, String appId, String appKey, String payCode, String tradeId, int amount,
			String orderType, String orderId) {
		// amount travels as decimal text, so 30 becomes "30".
		send(5911, "user_type", userType, "account", account, "userid", userId, "deviceid", deviceId, "imsi", imsi,
				"mac", mac, "session", sessionId, "product", product, "appid", appId, "paycode", payCode, "tradeid",
				tradeId, "amount", String.valueOf(amount), "ordertype", orderType, "orderid", orderId);
	}

	/** 订单的充值请求码（与 MM 支付的充值同一接口） */
	public static final int CODE_RECHARGE = 5911;

	/** 为订单充值（5911）：没有 MM 支付的交易号，服务器按未付款作答；结果 UserInfo{code} */
	public void recharge(String userType, String account, String phone, String deviceId, String device, String uuid,
			String userId, String remark) {
		// This shares code 5911 with submitCharge, so a successful reply with code "0" also
		// overwrites the stored deadline in deliver. A reply without a deadline clears it.
		send(CODE_RECHARGE, "user_type", userType, "account", account, "phone", phone, "deviceid", deviceId, "device",
				device, "uuid", uuid, "userid", userId, "ordertype", "recharge", "memo", remark);
	}

	/** 兑换之后本地存的积分已过时：去掉（可用积分以服务器为准） */
	public void clearUserCache() {
		// The removed keys fall back to 0 in getCurrentUser until a successful status refresh
		// saves them again. Removing them does not change loginKey, so no listener is called.
		prefs.edit().remove("score").remove("gold").commit();
	}

	/** 用充值卡的卡密充值 VIP（5912）：结果 UserInfo{resultCode, deadline} */
	public void payByCard(String userId, String account, String mac, String imei, String imsi, String ssid,
			String sessionId, String cardPassword) {
		send(5912, "userid", userId, "account", account, "mac", mac, "imei", imei, "imsi", imsi, "ssid", ssid,
				"session", sessionId, "card", cardPassword, "return_code", "0");
	}

	/** 页面的浏览记录（只写日志） */
	public void trackPage(String platform, String product, String page) {
		android.util.Log.d("UserManager", "page " + platform + "/" + product + "/" + page);
	}

	/** 积分请求的结果交给它（同时只有一个，null 为不再接收） */
	void setScoreListener(ScoreListener listener) {
		// A later call replaces the listener, so only the most recently set page receives 5909 and
		// 5910 results.
		scoreListener = listener;
	}

	/** 积分记录的第 pageIndex 页（5909）：结果为记录的列表 {time, score, memo} */
	public void queryScoreRecords(String account, String userType, String password, String sessionId, String deviceId,
			String model, String channel, String userId, int pageSize, int pageIndex) {
		// Page size and index are sent as decimal text, so a pageSize of 20 becomes "20".
		send(5909, "account", account, "user_type", userType, "password", password, "session", sessionId, "deviceid",
				deviceId, "model", model, "channel", channel, "userid", userId, "limit", String.valueOf(pageSize),
				"page", String.valueOf(pageIndex));
	}

	/** 把积分转赠给另一个账户（5910）：结果 UserInfo{code, score} */
	public void transferScore(String account, String userType, String password, String sessionId, String deviceId,
			String model, String channel, String userId, String receiver, float score, String memo) {
		// score goes through String.valueOf on a float, so 10 becomes "10.0".
		send(5910, "account", account, "user_type", userType, "password", password, "session", sessionId, "deviceid",
				deviceId, "model", model, "channel", channel, "userid", userId, "receiver", receiver, "score",
				String.valueOf(score), "memo", memo);
	}

	/** 准备注册：取可选的安全问题（5900），结果为 SecurityQuestion 的列表 */
	public void init() {
		// Sends only the request code, with no parameters. deliver turns the reply into a list of
		// SecurityQuestion objects with text set.
		send(5900);
	}

	/** 记住密码与自动登录的选择 */
	public void setLoginOptions(boolean rememberPassword, boolean autoLogin) {
		// These flags share the file with the login keys, so writing them fires the change
		// listener. loginKey is unchanged, though, so nobody is notified.
		prefs.edit().putBoolean("remember_password", rememberPassword).putBoolean("auto_login", autoLogin).commit();
	}

	/** 登录（5906）：成功（code "0"）时保存为当前用户，结果 UserInfo{code, userId, sessionId} */
	public void login(String userType, String account, String password) {
		send(5906, "user_type", userType, "account", account, "password", password, "return_code", "0");
	}

	/** 刷新账户状态（5907）：结果 UserInfo{code, deadline}，"20006" 试用期满，"20007" VIP 过期，"20008" 未绑定本机 */
	public void refreshUser(String userType, String account, String password, String userId, String deviceId,
			String mac, String sessionId) {
		send(5907, "user_type", userType, "account", account, "password", password, "userid", userId, "deviceid",
				deviceId, "mac", mac, "session", sessionId, "return_code", "0");
	}

	/** 记下试用账户的状态：是否试用账户、试用期是否已过 */
	public void setTrialState(boolean trial, boolean expired) {
		prefs.edit().putBoolean("trial", trial).putBoolean("trial_expired", expired).commit();
	}

	/** 登录后登记本机（5907 账户状态）：结果 UserInfo{code, deadline} */
	public void loginWithDevice(String userId, String account, String password, String userType, String deviceId,
			String model, String sessionId) {
		// Three methods send 5907 with different parameter sets, and every reply goes through the
		// same status handling in deliver.
		send(5907, "userid", userId, "account", account, "password", password, "user_type", userType, "deviceid",
				deviceId, "device", model, "session", sessionId, "return_code", "0");
	}

	/** 登录后登记本机与版本（5907 账户状态）：结果 UserInfo{code, deadline} */
	public void registerDevice(String userType, String account, String phone, String email, String deviceId,
			String versionName, String userId) {
		send(5907, "user_type", userType, "account", account, "phone", phone, "email", email, "deviceid", deviceId,
				"version", versionName, "userid", userId, "return_code", "0");
	}

	/** 试用用户（第三方登录）绑定到正式账户（5908）：结果同登录 */
	public void bindAccount(String userType, String account, String password, String trialAccount) {
		// A successful reply with code "0" is saved as the current user, just as a login is.
		send(5908, "user_type", userType, "account", account, "password", password, "trial", trialAccount,
				"return_code", "0");
	}

	/** 注册（5901）：结果 UserInfo{code, userId, account, password, sessionId}，"1" 为已注册 */
	public void sendRequest(String userType, String account, String password, String sign, String ask, String answer,
			String deviceId, String deviceName, String model) {
		send(5901, "user_type", userType, "account", account, "password", password, "sign", sign, "ask", ask,
				"answer", answer, "deviceid", deviceId, "device", deviceName, "model", model, "return_code", "0");
	}

	/** 注册正式账户（5901）：结果 UserInfo{resultCode, userType, account}，"1" 为已注册 */
	public void register(String userType, String account, String zip, String password, String name, String saler,
			String version, String area, String address, String imei, String mac, String phone) {
		// name is sent under the key nick and saler under adviser.
		send(5901, "user_type", userType, "account", account, "zip", zip, "password", password, "nick", name,
				"adviser", saler, "version", version, "area", area, "address", address, "imei", imei, "mac", mac,
				"phone", phone, "return_code", "0");
	}

	/** 试用账户注册为正式账户（5917），参数与结果同 register */
	public void registerTrial(String userType, String account, String zip, String password, String name,
			String saler, String version, String area, String address, String imei, String mac, String phone) {
		// Read before sending so the trial account travels with the request; with nobody logged
		// in, an empty string is sent.
		final UserInfo trial = getCurrentUser();
		send(5917, "user_type", userType, "account", account, "zip", zip, "password", password, "nick", name,
				"adviser", saler, "version", version, "area", area, "address", address, "imei", imei, "mac", mac,
				"phone", phone, "trial", trial == null ? "" : trial.account, "return_code", "0");
	}

	/** 试用账户已转正：退出试用账户的登录（用新账户登录），不再记为试用 */
	public void handleTrialRegistered(boolean trial, boolean expired) {
		if (trial) {
			// logout writes the guest userid, so listeners get onLogout before the new account is
			// saved.
			logout(getCurrentUser());
		}
		// Both trial flags are cleared on every call, whatever the arguments were.
		setTrialState(false, false);
	}

	/** 修改密码（5903），结果为 UserInfo{code} */
	public void changePassword(String userType, String account, String oldPassword, String newPassword) {
		send(5903, "user_type", userType, "account", account, "oldpassword", oldPassword, "newpassword", newPassword,
				"return_code", "0");
	}

	/** 取用户的安全问题（5904），结果为 SecurityQuestion，没有问题时为 null */
	public void sendRetrieveRequest(String userType, String account) {
		send(5904, "user_type", userType, "account", account);
	}

	/** 回答安全问题找回密码（5905），结果为 UserInfo{resultCode, password} */
	public void sendRetrieveAnswer(String userType, String account, String ask, String answer) {
		send(5905, "user_type", userType, "account", account, "ask", ask, "answer", answer, "return_code", "0");
	}

	/** 用户中心刷新账户状态（5907，带机型与渠道）：结果 UserInfo{returnCode, deadline, vip, score, gold}，码同 refreshUser */
	public void updateUserInfo(String userType, String account, String password, String model, String deviceId,
			String channel, String userId) {
		send(5907, "user_type", userType, "account", account, "password", password, "model", model, "deviceid",
				deviceId, "channel", channel, "userid", userId, "return_code", "0");
	}

	/** 取账户的资料（5902），结果 UserInfo 的 photoUrl 为它的头像地址（没有设头像时为空） */
	public void loadUserPhoto(String account) {
		// This shares code 5902 with checkAccount, so a registered RegistUserListener also
		// receives this reply as an account check.
		send(5902, "account", account, "return_code", "0");
	}

	/** 发出用户接口请求：参数为名与值交替 */
	private void send(int code, String... params) {
		// The request code doubles as Message.what, which replies uses to route the answer.
		final Message msg = Message.obtain(null, code);
		// Walks name/value pairs and drops a trailing name with no value: ("a", "1", "b") sends
		// only a=1.
		for (int i = 0; i + 1 < params.length; i += 2) {
			RequestParams.put(params[i], params[i + 1] == null ? "" : params[i + 1], msg);
		}
		RequestParams.setCacheable(msg, false);
		RequestParams.prepare(msg);
		// The answer comes back through the replies listener below.
		RequestSender.getInstance(replies).send(msg);
	}

	private final MessageListener replies = new MessageListener() {
		public void handleMessage(Message msg) {
			final ResponseData response = (ResponseData) msg.obj;
			// Success needs a response object with code "200"; for anything else, the data is
			// dropped and null is delivered.
			final boolean ok = response != null && "200".equals(response.code);
			// Login and bind replies take the password from the request message, because saveUser
			// stores whatever password the UserInfo holds.
			if (ok && (msg.what == 5906 || msg.what == 5908) && response.data instanceof UserInfo) {
				// 保存的是登录时用的密码
				((UserInfo) response.data).password = RequestParams.getString("password", msg);
			}
			deliver(msg.what, ok, ok ? response.data : null);
		}

		public void handleError(Message msg) {
			// Transport errors reach listeners just like failed replies: success is false and the
			// data is null.
			deliver(msg.what, false, null);
		}
	};

	@SuppressWarnings("unchecked")
	private void deliver(int code, boolean success, Object data) {
		// The 5904 reply list is replaced by one SecurityQuestion built from its first entry, with
		// both fields set to the same value, or by null when the list is empty.
		if (code == 5904 && data != null) {
			final ArrayList<UserResponse> asks = (ArrayList<UserResponse>) data;
			SecurityQuestion question = null;
			if (!asks.isEmpty()) {
				question = new SecurityQuestion();
				question.question = asks.get(0).value;
				question.text = asks.get(0).value;
			}
			data = question;
		}
		// The 5900 list becomes SecurityQuestion objects with only text set; question stays null.
		if (code == 5900 && data != null) {
			final ArrayList<SecurityQuestion> questions = new ArrayList<SecurityQuestion>();
			for (UserResponse ask : (ArrayList<UserResponse>) data) {
				final SecurityQuestion question = new SecurityQuestion();
				question.text = ask.value;
				questions.add(question);
			}
			data = questions;
		}
		// A login or bind counts only when the transport succeeded and the server code is "0".
		// saveUser then stores it, and the preference change drives the login notification.
		if ((code == 5906 || code == 5908) && success && data != null && TextUtils.equals(((UserInfo) data).code, "0")) {
			saveUser((UserInfo) data);
		}
		if (code == 5907 && success && data != null && TextUtils.equals(((UserInfo) data).code, "0")) {
			// 账户状态正常：记下服务器给的到期日、VIP、积分、金豆与商城按钮
			final UserInfo user = getCurrentUser();
			// Applied only when the reply's account matches the logged-in account. A reply with no
			// account is skipped, because the comparison with null fails.
			if (user != null && TextUtils.equals(user.account, ((UserInfo) data).account)) {
				user.deadline = ((UserInfo) data).deadline;
				user.vip = ((UserInfo) data).vip;
				user.score = ((UserInfo) data).score;
				user.gold = ((UserInfo) data).gold;
				user.market2Flag = ((UserInfo) data).market2Flag;
				user.market3Flag = ((UserInfo) data).market3Flag;
				saveUser(user);
			}
		}
		// Both kinds of charge copy only the deadline, then tell the single change listener. With
		// nobody logged in, nothing is stored or reported.
		if ((code == 5911 || code == 5912) && success && data != null && TextUtils.equals(((UserInfo) data).code, "0")) {
			final UserInfo user = getCurrentUser();
			if (user != null) {
				user.deadline = ((UserInfo) data).deadline;
				saveUser(user);
				if (changeListener != null) {
					changeListener.onUserChanged(user);
				}
			}
		}
		// Score results go to the single score listener first and then, like every code, to the
		// result listeners as well.
		if ((code == 5909 || code == 5910) && scoreListener != null) {
			scoreListener.onScoreResult(code, success, data);
		}
		// A copy is iterated so a callback can add or remove listeners. Listeners that are not
		// UserResultListeners receive no request results.
		for (UserListener l : new ArrayList<UserListener>(listeners)) {
			if (l instanceof UserResultListener) {
				((UserResultListener) l).onUserResult(code, success, data);
			}
		}
	}

	/** 重读登录状态：账号变了就通知监听者（同 prefs 变化时） */
	public void refresh() {
		notifyListeners();
	}

	private String loginKey() {
		// Read fresh from preferences each time; a missing userid counts as guest.
		final String userId = prefs.getString("userid", GUEST);
		final String account = prefs.getString("account", "");
		if (TextUtils.isEmpty(account) || TextUtils.isEmpty(userId) || GUEST.equals(userId)) {
			return null;
		}
		// For example, userid "42" and account "amy" give "42/amy"; a change in either part counts
		// as a different login.
		return userId + "/" + account;
	}

	/** 登录账号变了才通知：一次保存会改动几个键 */
	private void notifyListeners() {
		final String now = loginKey();
		// A save that rewrites many keys calls this once per key. Only the first call after the
		// pair changes notifies; later calls match lastLogin.
		if (TextUtils.equals(now, lastLogin)) {
			return;
		}
		// Updated before any listener runs, so a listener that saves again gets no duplicate
		// notification for the same pair.
		lastLogin = now;
		final ArrayList<UserListener> targets = new ArrayList<UserListener>(listeners);
		for (UserListener l : targets) {
			if (now != null) {
				// getCurrentUser is rebuilt for each listener, so every listener gets its own
				// object.
				l.onLogin(getCurrentUser(), true);
			} else {
				l.onLogout(0);
			}
		}
	}
}
