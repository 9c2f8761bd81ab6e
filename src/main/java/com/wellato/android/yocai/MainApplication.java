/*
 * Application subclass that, during onCreate, stores itself, its context, resources, one reusable
 * Toast and the screen size in static fields, so other code reads them through static getters
 * without a Context. Those getters return null before onCreate has run, and the screen-size and
 * getLabel helpers would throw at that point. It also derives identifiers: a device ID from
 * ANDROID_ID or a UUID saved in the "device" preferences, the user ID and account from the "user"
 * preferences, and push parameters built from these and the package name.
 */
package com.wellato.android.yocai;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.Toast;

import java.security.MessageDigest;
import java.util.UUID;

public final class MainApplication extends Application implements Runnable {
	
	public static final String ACTION_INIT_OVER = "com.wellato.android.yocai.ACTION_LAUNCH_OVER";
	
	private static MainApplication instance = null;

	private static Application sAppContext;
	private static Context sContext = null;
	private static Resources sResources = null;
	private static ScreenSize sScreenSize = null;
	private static Toast sToast = null;
	
	private static boolean sIsFirstLaunch = false;		// 标记客户端是否是第一次安装启动，只在一个周期内有效。即，只有再次重新启动程序才会生效
	/**
	 * Kept only in memory, so it returns to false on every process restart; only setUpdating
	 * changes it.
	 */
	private static boolean sIsUpdating = false;			// 标记客户端是否正在升级

	private static boolean sIsInitOver = false;		// 标识程序初始化完成

	private final Thread mThread = new Thread(this);	// 启动进程类

	/**
	 * Created once with the application and handed out by getFloatLayoutParams, so every caller
	 * shares and mutates the same object.
	 */
	private final WindowManager.LayoutParams mFloatLayoutParams = new WindowManager.LayoutParams();	// 悬浮窗的位置与大小

	@Override
	public void onCreate() {
		super.onCreate();
		init();
	}

	/**
	 * 初始化方法
	 */
	private void init() {
		// Calls run() directly, not start(), so the init steps execute synchronously on the main
		// thread and finish before onCreate returns.
		mThread.run();
	}

	/**
	 * 初始化上下文
	 */
	private void initContext() {
		instance = this;
		sAppContext = this;
		sContext = getApplicationContext();
		sResources = getResources();
		// Created once with empty text, so callers reuse this single instance by setting text and
		// showing it.
		sToast = Toast.makeText(getApplicationContext(), "", Toast.LENGTH_LONG);
	}

	/**
	 * 初始化应用程序窗口大小
	 */
	private void initScreenSize() {
		final ScreenSize size = new ScreenSize();
		final DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

		// Overwrites the class defaults of 480x800 with the real pixel size of the display.
		size.width = displayMetrics.widthPixels;
		size.height = displayMetrics.heightPixels;

		sScreenSize = size;
	}

	/**
	 * 加载进程类
	 */
	@Override
	public void run() {
		initContext();
		initScreenSize();
		initDataBase();
	}

	/**
	 * 数据初始化
	 */
	private void initDataBase() {
	}

	public static final MainApplication getInstance() {
		return instance;
	}

	public static final Application getAppContext() {
		return sAppContext;
	}

	public static final Context getContext() {
		return sContext;
	}
	
	public static final Resources getResource() {
		return sResources;
	}
	
	public static final Toast getToast() {
		return sToast;
	}
	
	public static final ScreenSize getScreenSize() {
		return sScreenSize;
	}
	
	public static final int getScreenHeight() {
		return sScreenSize.height;
	}
	
	public static final int getScreenWidth() {
		return sScreenSize.width;
	}
	
	public static final String getLabel(int resID) {
		return sResources.getString(resID);
	}
	
	/**
	 * 初始化是否成功
	 * @return
	 */
	public static final boolean isInitOver() {
		return sIsInitOver;
	}

	/**
	 * 在一个周期不重启的情况下，是否是第一次启动，且安装
	 * @return boolean
	 */
	public static final boolean isFirstLaunchWithoutExit() {
		return sIsFirstLaunch;
	}

	/**
	 * 标识客户端在软件升级后是否是第一次启动，且在一个周期内有效
	 * @return boolean
	 */
	public static final boolean isUpdating() {
		return sIsUpdating;
	}
	
	public static final void setUpdating(boolean isUpdating) {
		sIsUpdating = isUpdating;
	}

	/**
	 * 本机的标识：系统的 ANDROID_ID，取不到时为本机生成并保存的一个随机值。
	 * （Context 已有返回 int 的 getDeviceId()，故这里用 getDeviceID）
	 */
	public static final String getDeviceID() {
		final String androidId = Settings.Secure.getString(sContext.getContentResolver(), Settings.Secure.ANDROID_ID);
		// ANDROID_ID can come back null or empty; either case falls through to a stored random ID.
		if (!TextUtils.isEmpty(androidId)) {
			return androidId;
		}
		return savedId("device_id");
	}

	/** 本次安装的标识：第一次用到时生成并保存 */
	public static final String getUuid() {
		return savedId("uuid");
	}

	private static String savedId(String key) {
		// Mode 0 is private mode. If no value exists yet, a random UUID is generated and committed
		// synchronously, so later calls return the same string until the app's data is cleared.
		final SharedPreferences prefs = sContext.getSharedPreferences("device", 0);
		String id = prefs.getString(key, null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			prefs.edit().putString(key, id).commit();
		}
		return id;
	}

	/** 机型，如 "Nexus 5" */
	public static final String getDeviceModel() {
		return Build.MODEL == null ? "" : Build.MODEL;
	}

	/**
	 * 登录用户的 userid（与 user.UserManager 存的是同一份），未登录为 "guest"。
	 * （Context 已有返回 int 的 getUserId()，故这里用 getUserID）
	 */
	public static final String getUserID() {
		// The preference file "user" and key "userid" match KEY_USER and KEY_USERID in
		// ConstantsData; a missing value yields "guest".
		return sContext.getSharedPreferences("user", 0).getString("userid", "guest");
	}

	/** 推送：用户 = 登录用户 */
	public final String getPushUserId() {
		return getUserID();
	}

	/** 推送：通道 = 本机 */
	public final String getPushChannelId() {
		return getDeviceID();
	}

	/** 推送：应用 = 包名 */
	public final String getPushAppId() {
		return getPackageName();
	}

	/** 推送：应用的 key，由包名算出 */
	public final String getPushApiKey() {
		try {
			// MD5 of the package name's UTF-8 bytes gives 16 bytes, which the loop turns into 32
			// lowercase hex characters.
			final byte[] digest = MessageDigest.getInstance("MD5").digest(getPackageName().getBytes("UTF-8"));
			final StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// OR-ing with 0x100 forces three hex digits so substring(1) keeps two with a
				// leading zero, e.g. byte 0x0a becomes 0x10a, "10a", then "0a".
				sb.append(Integer.toHexString((b & 0xff) | 0x100).substring(1));
			}
			return sb.toString();
		} catch (Exception e) {
			// If hashing fails, the raw package name is used as the key instead.
			return getPackageName();
		}
	}

	/** 推送的标签：登录用户的账号，未登录为 "guest" */
	public final String getPushTag() {
		// Reads KEY_ACCOUNT from the "user" preferences; a missing or empty account maps to
		// "guest".
		final String account = getSharedPreferences("user", 0).getString("account", "");
		return TextUtils.isEmpty(account) ? "guest" : account;
	}

	/** 悬浮窗（WindowFloatView）所用的窗口参数，整个程序一份 */
	public final WindowManager.LayoutParams getFloatLayoutParams() {
		return mFloatLayoutParams;
	}

	/**
	 * 窗口大小
	 */
	static public final class ScreenSize {
		/**
		 * Defaults apply only to a ScreenSize built before initScreenSize overwrites its fields.
		 */
		public int height = 800;
		public int width = 480;
	}
	

	/**
	 * 关闭程序
	 */
	public static void killMe() {
		// The no-argument Handler binds to the calling thread's Looper, so this must be called
		// from a thread that has one; the process is killed 2 * 1000 = 2000 ms later.
		new Handler() {
			@Override
			public void handleMessage(Message msg) {
				android.os.Process.killProcess(android.os.Process.myPid());
			};

		}.sendEmptyMessageDelayed(0, 2 * 1000);
	}
}
