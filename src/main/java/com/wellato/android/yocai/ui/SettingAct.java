package com.wellato.android.yocai.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.wellato.android.user.UserInfo;
import com.wellato.android.user.UserManager;
import com.wellato.android.yocai.IntentFactory;
import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data2.ResponseData;
import com.wellato.android.yocai.network.MessageListener;
import com.wellato.android.yocai.network.RequestParams;
import com.wellato.android.yocai.network.RequestSender;
import com.wellato.android.yocai.pushmsg.PushManager;
import com.wellato.android.yocai.pushmsg.model.PushSettings;
import com.wellato.android.yocai.util.DeviceInfo;
import com.wellato.android.yocai.util.ToastUtil;

/**
 * Settings screen whose notification switches are pushed to the server as one full settings
 * request when the back key is pressed.
 */
public final class SettingAct extends PreferenceActivity implements MessageListener{
	private RequestSender pushClient;
	private int quickReportOn;// 简报开关
	private int smartReportOn;// 身边事开关
	private int tradeOn;// 交易开关
	private int strategyOn;// 策略开关
	private int noticeOn;// 公告通知开关

	// 清除缓存完成
	private static final int MSG_CACHE_CLEAN = 1;
	// 获取推送设置结果
	private static final int MSG_PUSH_SETTING_GET = 5305;
	// 提交推送设置
	private static final int MSG_PUSH_CLIENT_SEND = 5306;

	@Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	// Back sends the whole push setting. The switch fields are re-read from the stored
        	// preferences here, so values set in onPreferenceTreeClick are overwritten before
        	// sending.
        	Message msg = Message.obtain(null, MSG_PUSH_CLIENT_SEND);
            // 获取设置状态
            final SharedPreferences pre = PreferenceManager
                    .getDefaultSharedPreferences(SettingAct.this);
            // Each stored boolean becomes 1 or 0, and a key that was never stored counts as off.
            quickReportOn = pre.getBoolean("quick_report_notify", false) ? 1 : 0;
            smartReportOn = pre.getBoolean("smart_report_notification_switch",
                    false) ? 1 : 0;
            tradeOn = pre.getBoolean("trade_notification_switch", false) ? 1 : 0;
            noticeOn = pre.getBoolean("announcement_notification_switch",
                    false) ? 1 : 0;

            // A logged-in user is identified by the user key, anyone else by the device id.
            UserInfo mUserInfo = UserManager.getInstance(this).getCurrentUser();
            if (mUserInfo == null) {
                RequestParams.put("key", DeviceInfo.getDeviceId(this
                        .getApplicationContext()), msg);
            } else {
                RequestParams.put("key", mUserInfo.userKey, msg);
            }
            RequestParams.put("os", "android", msg);
            // These fields are sent as fixed values on every request. Only the report, smart
            // report, trade and notice switches follow the preferences.
            RequestParams.put("is_turn", 1, msg);
            RequestParams.put("is_sound", 0, msg);
            RequestParams.put("is_vibrate", 0, msg);
            RequestParams.put("is_led", 0, msg);
            RequestParams.put("sound", "", msg);
            RequestParams.put("price_on", 0, msg);
            // 简报
            RequestParams.put("report_on", quickReportOn, msg);
            RequestParams.put("ploy_on", 0, msg);
            // 身边事
            RequestParams.put("smart_report_on", smartReportOn, msg);
            RequestParams.put("trade_on", tradeOn, msg);
            RequestParams.put("notice_on", noticeOn, msg);
            RequestParams.prepare(msg);
            RequestParams.setCacheable(msg, false);
            if(pushClient ==null){
            	pushClient = RequestSender.getInstance(this);
            }
            pushClient.send(msg);
        }
		
		// The request is not waited on. Back still goes to the default handling, and the reply
		// comes to handleMessage as MSG_PUSH_CLIENT_SEND.
		return super.onKeyDown(keyCode, event);
	}
	@Override
	@SuppressWarnings("deprecation")
	protected final void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    addPreferencesFromResource(R.xml.setting);
	    pushClient = RequestSender.getInstance(this);
	    // The sender created here is the one that later posts replies to handleMessage.
	    PushManager.requestSettings(this, pushClient);
	}
	
	
	    private static final int CLEAN_PROGRESS_DIALOG = 0;

	    @Override
	    protected final Dialog onCreateDialog(int id) {
	        Dialog dialog = null;
	        // This is the only dialog built here. It can be cancelled, so the user is not stuck if
	        // the clean-up reply never arrives.
	        if (CLEAN_PROGRESS_DIALOG == id) {
	            ProgressDialog progressDialog = new ProgressDialog(this);
	            dialog = progressDialog;
	            progressDialog.setCancelable(true);
	        } else {
	            dialog = super.onCreateDialog(id);
	        }
	        return dialog;
	    }

	    @Override
	    public final void handleMessage(Message msg) {
	        switch (msg.what) {
	        case MSG_PUSH_SETTING_GET:
	            ResponseData res = (ResponseData) msg.obj;
	            // A null reply, a code other than "200" or missing data stops push, and the stored
	            // switches stay as they were.
	            if (res == null || !TextUtils.equals(res.code, "200")
	                    || res.data == null) {
	                PushManager.unregister(this, pushClient);
	            } else {
	                PushSettings pushSettings = (PushSettings) res.data;
	                // This file matches the default preferences read in onKeyDown only when the
	                // app's package name is com.wellato.android.yocai.
	                SharedPreferences prf = this.getSharedPreferences(
	                        "com.wellato.android.yocai_preferences",
	                        Context.MODE_PRIVATE);
	                SharedPreferences.Editor editor = prf.edit();
	                // Only a server value of exactly 1 turns a switch on. Any other number turns
	                // it off.
	                editor.putBoolean("smart_report_notification_switch",
	                        pushSettings.smartReport == 1);
	                editor.putBoolean("quick_report_notify",
	                        pushSettings.quickReport == 1);
	                editor.putBoolean("announcement_notification_switch",
	                        pushSettings.notice == 1);
	                editor.putBoolean("trade_notification_switch",
	                        pushSettings.trade == 1);
	                // commit writes synchronously, so the next back press reads the updated
	                // values.
	                editor.commit();

	            }
	            break;
	        case MSG_CACHE_CLEAN:
	            // Closes the progress dialog opened in onPreferenceTreeClick once the clean-cache
	            // message comes back.
	            dismissDialog(CLEAN_PROGRESS_DIALOG);
	            ToastUtil.show(R.string.cache_cleaned);
	            break;
	        case MSG_PUSH_CLIENT_SEND:
	            ResponseData resp = (ResponseData) msg.obj;
	            if (resp != null && "200".equals(resp.code)) {
	            }
	            break;
	        }
	    }

	@Override
	public final boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
	    this.getApplicationContext();
	    if ("clean_cache".equals(preference.getKey())) {
	        // 清除缓存
	        showDialog(CLEAN_PROGRESS_DIALOG);
	        if(pushClient==null){
	        	pushClient = RequestSender.getInstance(this);
	        }
	        pushClient.send(Message.obtain(null, MSG_CACHE_CLEAN));

	    } else if ("pre_down".equals(preference.getKey())) {
	        // 不做处理
	    } else if ("user_feedback".equals(preference.getKey())) {
	        this.startActivity(IntentFactory.create(this,
	                "com.wellato.android.yocai.feedback"));
	    } else if ("quick_report_notify".equals(preference.getKey())) {
	        // By the time this runs, the checkbox has already toggled, so isChecked is the new
	        // state. A preference that is not a checkbox counts as off.
	        if (preference instanceof CheckBoxPreference && ((CheckBoxPreference) preference).isChecked()) {
	            quickReportOn = 1;
	        } else {
	            quickReportOn = 0;
	        }
	    } else if ("modify_password".equals(preference.getKey())) {
	        this.startActivity(IntentFactory.create(this,
	                "com.wellato.android.yocai.modify_password"));
	    } else if ("simple_report_switch".equals(preference.getKey())) {
	        if (preference instanceof CheckBoxPreference) {
	            ((CheckBoxPreference) preference).isChecked();
	        }
	    } else if ("trade_notification_switch".equals(preference.getKey())) {
	        if (preference instanceof CheckBoxPreference && ((CheckBoxPreference) preference).isChecked()) {
	            tradeOn = 1;
	        } else {
	            tradeOn = 0;
	        }
	    } else if ("smart_report_notification_switch".equals(preference.getKey())) {
	        if (preference instanceof CheckBoxPreference && ((CheckBoxPreference) preference).isChecked()) {
	            smartReportOn = 1;
	        } else {
	            smartReportOn = 0;
	        }
	    } else if ("strategy_switch".equals(preference.getKey())) {
	        if (preference instanceof CheckBoxPreference && ((CheckBoxPreference) preference).isChecked()) {
	            strategyOn = 1;
	        } else {
	            strategyOn = 0;
	        }
	    } else if ("announcement_notification_switch".equals(preference.getKey())) {
	        if (preference instanceof CheckBoxPreference && ((CheckBoxPreference) preference).isChecked()) {
	            noticeOn = 1;
	        } else {
	            noticeOn = 0;
	        }
	    }
	    // Every click is reported as handled, including keys with no branch above.
	    return true;
	}
	@Override
	public final void handleError(Message msg) {
	}
}
