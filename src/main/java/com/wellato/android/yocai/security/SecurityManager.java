/*
 * Holds a process-wide singleton that loads the YocaiSecurityLib native library when the class
 * loads and exposes its native entry points. The no-argument v() gathers the app package name, the
 * first signing certificate as a character string and the device model, and hands them to the
 * native v. A C callback set through sc supplies the DNS state, which falls back to OFF when none
 * is set.
 */
package com.wellato.android.yocai.security;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;

public final class SecurityManager {
	public static final String DNS_ON = "ON";
	public static final String DNS_OFF = "OFF";

	public interface C {
		String d();
	}

	private final Context mContext;

	private C mChanger = null;

	private static SecurityManager instance = null;

	static {
		System.loadLibrary("YocaiSecurityLib");
	}

	public final native boolean v(String appPackage,
			String appSignature, String deviceModel);

	public final native String e(String rawText);

	public final native String s(String src);

	public final native String p(String src);

	public final native String k();

	public final native String bp(String src);

	public final native String u(String key, String token, String payload);
	
	public final native String ts(String src);

	public final native String tp(String src);

	public final native String tbp(String src);

	public final native String tu(String key, String token, String payload);

	private final String getAppPackage() {
		return mContext.getPackageName();
	}

	private final String getAppSignature() {
		PackageManager pm = mContext.getPackageManager();
		String appSignatureString = null;
		try {
			PackageInfo info = pm.getPackageInfo(getAppPackage(),
					PackageManager.GET_SIGNATURES);
			// Only the first signature is used; if the package lookup fails the signature stays
			// null and is passed on as null.
			Signature signature = info.signatures[0];
			appSignatureString = signature.toCharsString();

		} catch (PackageManager.NameNotFoundException e) {
		}
		return appSignatureString;
	}

	private final String getDeviceModel() {
		return Build.MODEL;
	}

	private final String getDnsState() {
		return mChanger == null ? DNS_OFF : mChanger.d();
	}

	/**
	 * Double-checked creation: the Context given on the first call is kept for the life of the
	 * process and later arguments are ignored.
	 */
	public static final SecurityManager getInstance(Context ctx) {
		if (instance == null) {
			synchronized (SecurityManager.class) {
				if (instance == null)
					instance = new SecurityManager(ctx);
			}
		}
		return instance;
	}

	private SecurityManager(Context context) {
		if (context == null) {
			throw new IllegalArgumentException("Context null");
		}
		mContext = context;
	}

	public final boolean v() {
		return v(getAppPackage(), getAppSignature(),
				getDeviceModel());
	}

	
	public void sc(C changer ){
		mChanger = changer;
	}

}
