package com.wellato.android.yocai;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.widget.Toast;

public final class MainApplication extends Application implements Runnable {
	
	public static final String ACTION_INIT_OVER = "com.wellato.android.yocai.ACTION_LAUNCH_OVER";
	
	private static MainApplication instance = null;

	private static Application sAppContext;
	private static Context sContext = null;
	private static Resources sResources = null;
	private static ScreenSize sScreenSize = null;
	private static Toast sToast = null;
	
	private static boolean sIsFirstLaunch = false;		// 标记客户端是否是第一次安装启动，只在一个周期内有效。即，只有再次重新启动程序才会生效
	private static boolean sIsUpdating = false;			// 标记客户端是否正在升级

	private static boolean sIsInitOver = false;		// 标识程序初始化完成

	private final Thread mThread = new Thread(this);	// 启动进程类

	@Override
	public void onCreate() {
		super.onCreate();
		init();
	}

	/**
	 * 初始化方法
	 */
	private void init() {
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
		sToast = Toast.makeText(getApplicationContext(), "", Toast.LENGTH_LONG);
	}

	/**
	 * 初始化应用程序窗口大小
	 */
	private void initScreenSize() {
		final ScreenSize size = new ScreenSize();
		final DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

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
	 * 窗口大小
	 */
	static public final class ScreenSize {
		public int height = 800;
		public int width = 480;
	}
	

	/**
	 * 关闭程序
	 */
	public static void killMe() {
		new Handler() {
			@Override
			public void handleMessage(Message msg) {
				android.os.Process.killProcess(android.os.Process.myPid());
			};

		}.sendEmptyMessageDelayed(0, 2 * 1000);
	}
}
