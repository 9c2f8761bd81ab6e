/*
 * A plain stand-in of the JPush push service's client API (cn.jpush.android.api.JPushInterface).
 * The real SDK and its push service can't be had. This stand-in holds the broadcast actions and
 * extras the app's receiver reads, and setAliasAndTags, which only records the alias and tags on
 * this device (SharedPreferences "jpush_standin"); nothing is sent anywhere and no broadcast
 * ever arrives from it.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Set;

public final class JPushInterface {

    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_UNREGISTER = "cn.jpush.android.intent.UNREGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";

    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    /** stored as an int */
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";

    private static final String PREFS = "jpush_standin";

    private JPushInterface() {
    }

    /**
     * Records the alias and the tags of this device. A null alias or null tags leave the
     * recorded value as it was; an empty set clears the tags. Tags are kept comma-separated.
     */
    public static void setAliasAndTags(Context context, String alias, Set<String> tags) {
        final SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
        if (alias != null) {
            editor.putString("alias", alias);
        }
        if (tags != null) {
            editor.putString("tags", TextUtils.join(",", tags));
        }
        editor.commit();
    }
}
