package com.wellato.android.user;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.wellato.android.yocai.util.ToastUtil;

import java.util.ArrayList;


/**
 * 当前用户与登录状态。登录信息与 com.wellato.android.yocai.user.UserManager 存在同一处
 * （prefs "user"：userid、account、password、type），任何一处登录或退出，这里的监听者都会收到。
 */
public final class UserManager {

	static final String PREFS = "user";
	private static final String GUEST = "guest";

	private static UserManager instance;

	private final Context appContext;
	private final SharedPreferences prefs;
	private final ArrayList<UserListener> listeners = new ArrayList<UserListener>();
	/** 上次通知时的登录账号（userid/account），未登录为 null */
	private String lastLogin;

	/** 由 prefs 的变化得知登录与退出（prefs 只弱引用这个监听者，故存为字段） */
	private final SharedPreferences.OnSharedPreferenceChangeListener prefsListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
		public void onSharedPreferenceChanged(SharedPreferences sp, String key) {
			notifyListeners();
		}
	};

	private UserManager(Context context) {
		appContext = context.getApplicationContext();
		prefs = appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		lastLogin = loginKey();
		prefs.registerOnSharedPreferenceChangeListener(prefsListener);
	}

	public static synchronized UserManager getInstance(Context context) {
		if (instance == null || instance.appContext != context.getApplicationContext()) {
			instance = new UserManager(context);
		}
		return instance;
	}

	/** 当前登录的用户，未登录为 null */
	public UserInfo getCurrentUser() {
		if (!isLoggedIn()) {
			return null;
		}
		final UserInfo user = new UserInfo();
		user.userId = prefs.getString("userid", GUEST);
		user.account = prefs.getString("account", "");
		user.password = prefs.getString("password", "");
		return user;
	}

	/** 本机已登录的用户（当前用户；未登录时为空表） */
	public ArrayList<UserInfo> getUsers() {
		final ArrayList<UserInfo> users = new ArrayList<UserInfo>();
		final UserInfo user = getCurrentUser();
		if (user != null) {
			users.add(user);
		}
		return users;
	}

	/** 存有账号与非 guest 的 userid 即为已登录 */
	public boolean isLoggedIn() {
		return loginKey() != null;
	}

	public void addListener(UserListener listener) {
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

	private String loginKey() {
		final String userId = prefs.getString("userid", GUEST);
		final String account = prefs.getString("account", "");
		if (TextUtils.isEmpty(account) || TextUtils.isEmpty(userId) || GUEST.equals(userId)) {
			return null;
		}
		return userId + "/" + account;
	}

	/** 登录账号变了才通知：一次保存会改动几个键 */
	private void notifyListeners() {
		final String now = loginKey();
		if (TextUtils.equals(now, lastLogin)) {
			return;
		}
		lastLogin = now;
		final ArrayList<UserListener> targets = new ArrayList<UserListener>(listeners);
		for (UserListener l : targets) {
			if (now != null) {
				l.onLogin(getCurrentUser(), true);
			} else {
				l.onLogout(0);
			}
		}
	}
}
