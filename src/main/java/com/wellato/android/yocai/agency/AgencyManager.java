/*
 * Checks through the native library whether the running app passes a check on its package name,
 * first signing certificate and device model. The no-argument v() gathers these three values from
 * the Context and Build and passes them to the native v(String, String, String). The library is
 * loaded once, when the class is initialized and before any native method can run. A single
 * instance is kept, built from the first Context given to getInstance.
 */
package com.wellato.android.yocai.agency;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;

/**
 * 注意:
 * 如果Java代码中对JNI方法进行过混淆,则需要同步修改JNI部分.
 *
 */
public final class AgencyManager {
    static {
        System.loadLibrary("YocaiAgencyLib");
    }
    public final native boolean v(String pkgName, String sig, String model);
    public final native String a();
    public final native String ta();

    private final String getPackageName() {
        return mContext.getPackageName();
    }

    private final String getSignature() {
        String sig = null;
        PackageManager m = mContext.getPackageManager();
        try {
            PackageInfo pkgInfo = m.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            // Only the first signature is read; if the package lookup throws
            // NameNotFoundException, sig stays null and null reaches the native check.
            Signature s = pkgInfo.signatures[0];
            sig = s.toCharsString();
        } catch(PackageManager.NameNotFoundException e) {}
        return sig;
    }

    private final String getModel() {
        return Build.MODEL;
    }

    private static AgencyManager instance = null;
    /**
     * Later calls return the same instance and ignore their context argument.
     */
    public static final AgencyManager getInstance(Context context) {
        if(instance == null) {
            synchronized(SecurityManager.class) {
                if(instance == null)
                    instance = new AgencyManager(context);
            }
        }
        return instance;
    }

    private AgencyManager(Context context) {
        if(context == null)
            throw new IllegalArgumentException("Context null");
        mContext = context;
    }

    private final Context mContext;

    public final boolean v() {
        return v(getPackageName(), getSignature(), getModel());
    }
}
