/*
 * Login screen that works through UserManager. login validates the inputs, stores or clears the
 * remembered credentials in the "preference_login_name" preferences, and then either logs in or
 * binds the account. handleLoginResult processes the reply. On returnCode "0" with a user type and
 * id, it registers the device, sets a JPush tag built from the account, requests push settings and
 * saves the account name. returnCode "1" opens the registration screen, and other failures show a
 * toast and hide the loading view. The push settings reply comes back to handleMessage as message
 * 5305 and is copied into the app's default preferences as four switches. onCreate restores the
 * remembered fields, registers the UserListener and gives four clickable views one shared click
 * listener; onDestroy removes the UserListener.
 */
package com.wellato.android.yocai.usercenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.wellato.android.user.UserInfo;
import com.wellato.android.user.UserListener;
import com.wellato.android.user.UserManager;
import com.wellato.android.yocai.R;
import com.wellato.android.yocai.network.MessageListener;
import com.wellato.android.yocai.network.RequestSender;
import com.wellato.android.yocai.pushmsg.PushManager;
import com.wellato.android.yocai.pushmsg.model.PushSettings;
import com.wellato.android.yocai.data2.ResponseData;
import com.wellato.android.yocai.util.DeviceInfo;
import com.wellato.android.yocai.util.PushTagUtil;
import com.wellato.android.yocai.util.ToastUtil;
import com.wellato.android.yocai.weibo.oauth.OAuthManager;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 登陆界面.
 * 
 */
public class UserLoginNewAct extends Activity implements MessageListener {

    EditText usernameInput;

    EditText passwordInput;

    CheckBox autoLoginBox;

    /**
     * 腾讯QQ认证.
     */
    com.tencent.tauth.d qqAuth;

    private boolean autoLoginEnabled = false;

    private boolean loginFlag = false;

    /**
     * When true and the current user's type is "t", login binds the typed account to that user
     * instead of logging in.
     */
    boolean thirdParty = false;

    SharedPreferences loginPrefs;

    SharedPreferences accountPrefs;

    private boolean startType = true; // 启动类型

    private OAuthManager oauthManager = OAuthManager.getInstance();

    private LoginHandler handler = new LoginHandler(this);

    private final UserListener userListener = new LoginUserListener(this);

    /**
     * 第三方账号登录.
     * 
     * @param act
     *            登陆界面
     * @param token
     *            第三方登录凭证
     */
    static void thirdPartyLogin(UserLoginNewAct act, String token) {
        UserManager.getInstance(act.getApplicationContext()).login("p", "",
                token);
    }

    /**
     * 处理用户登录的返回结果.
     * 
     * @param act
     *            登陆界面
     * @param success
     *            是否成功
     * @param user
     *            登录返回的用户信息
     */
    static void handleLoginResult(UserLoginNewAct act, boolean success,
            UserInfo user) {
        // Both the success flag and a non-null user are needed before returnCode is examined.
        // Otherwise a network error toast is shown and the loading view hidden.
        boolean ok = success && user != null;
        UserManager um = UserManager.getInstance(act.getApplicationContext());
        if (ok) {
            // Full success also needs a non-empty userType and userId; a returnCode of "0" without
            // them falls through to the generic failure branch.
            if (TextUtils.equals(user.returnCode, "0")
                    && !TextUtils.isEmpty(user.userType)
                    && !TextUtils.isEmpty(user.userId)) {
                Context appContext = act.getApplicationContext();
                // Device registration reads its fields from the manager's current user, not from
                // the user passed in, so that user must already be set when this runs.
                UserInfo current = UserManager.getInstance(appContext)
                        .getCurrentUser();
                String deviceId = DeviceInfo.getDeviceId(appContext);
                DeviceInfo.getImsi(appContext);
                String versionName = DeviceInfo.getVersionName(appContext);
                UserManager.getInstance(act).registerDevice(current.userType,
                        current.account, current.phone, current.email,
                        deviceId, versionName, current.userId);

                // 设置推送标签
                Set<String> tags = new LinkedHashSet<>();
                // A single tag, derived from the account through PushTagUtil, is sent with a null
                // alias.
                tags.add(PushTagUtil.toTag(user.account));
                JPushInterface.setAliasAndTags(act.getApplicationContext(),
                        null, tags);
                // The RequestSender is bound to this activity, so the settings reply reaches
                // handleMessage as code 5305.
                PushManager.requestSettings(act.getApplicationContext(),
                        RequestSender.getInstance(act));

                // 保存账号名
                SharedPreferences.Editor editor = act.getSharedPreferences(
                        "account", 0).edit();
                editor.putString("name", user.account);
                editor.commit();
            } else if (TextUtils.equals(user.returnCode, "1")) {
                Intent intent = new Intent(act, UserRegistNewAct.class);
                intent.putExtra("TYPE", true);
                act.startActivity(intent);
                act.finish();
            } else {
                um.showToast("登陆失败");
                act.setLoading(false);
            }
        } else {
            um.showToast("网络连接异常");
            act.setLoading(false);
        }
    }

    private void setLoading(boolean loading) {
        findViewById(R.id.item_loading)
                .setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    /**
     * 校验输入并执行登录.
     * 
     * @param act
     *            登陆界面
     */
    static void login(UserLoginNewAct act) {
        UserManager um = UserManager.getInstance(act.getApplicationContext());
        String username = act.usernameInput.getEditableText().toString();
        String password = act.passwordInput.getEditableText().toString();
        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
            act.setLoading(true);
            // With auto-login checked, the trimmed username and the password as typed are stored
            // with checked_auto set to true. Otherwise both are overwritten with empty strings and
            // the flag set to false, so onCreate shows empty fields next time.
            if (act.autoLoginBox.isChecked()) { // 保存用户名、密码
                SharedPreferences.Editor editor = act.getSharedPreferences(
                        "preference_login_name", 0).edit();
                editor.putString("username", username.trim());
                editor.putString("password", password);
                editor.putBoolean("checked_auto", true);
                editor.commit();
            } else { // 清除保存的用户名、密码
                SharedPreferences.Editor editor = act.getSharedPreferences(
                        "preference_login_name", 0).edit();
                editor.putString("username", "");
                editor.putString("password", "");
                editor.putBoolean("checked_auto", false);
                editor.commit();
            }
            UserInfo current = um.getCurrentUser();
            // Only when thirdParty is true and the current user's type is "t" is the typed account
            // bound to current.account. Every other case is a normal type "c" login with the
            // trimmed username.
            if (act.thirdParty && TextUtils.equals(current.userType, "t")) {
                um.bindAccount("c", username, password, current.account);
            } else {
                um.login("c", username.trim(), password);
            }
        } else {
            um.showToast("用户名或密码为空，请填写完整");
        }
    }

    static void openRegister(UserLoginNewAct act) {
        act.startActivity(new Intent(act.getApplicationContext(),
                UserRegistNewAct.class));
    }

    static void openRetrievePassword(UserLoginNewAct act) {
        act.startActivity(new Intent(act.getApplicationContext(),
                UserRetievePwdAct.class));
    }

    @Override
    public final void handleMessage(Message msg) {

        switch (msg.what) {

        case 5305: {
            ResponseData rd = (ResponseData) msg.obj;
            // A null response, a code other than "200" or missing data each lead to unregistering
            // push on the server side.
            if (rd == null || !TextUtils.equals(rd.code, "200")
                    || rd.data == null) { // 如果失败，则注销服务端推送
                PushManager.unregister(this, RequestSender.getInstance(this));
            } else {
                PushSettings ps = (PushSettings) rd.data;

                SharedPreferences.Editor editor = getSharedPreferences(
                        "com.wellato.android.yocai_preferences", 0).edit();
                // Each switch is on only when its value is exactly 1; any other number stores
                // false.
                editor.putBoolean("smart_report_notification_switch",
                        ps.smartReport == 1); // 智能上报
                editor.putBoolean("quick_report_notify", ps.quickReport == 1); // 快速上报
                editor.putBoolean("announcement_notification_switch",
                        ps.announcement == 1); // 公告开关
                editor.putBoolean("trade_notification_switch", ps.trade == 1); // 交易开关
                editor.commit();
            }
        }
            break;
        case 5306: {
            ResponseData rd = (ResponseData) msg.obj;
            if (rd == null || !TextUtils.equals(rd.code, "200")) {
                return;
            }
            Object data = rd.data;
        }
            break;
        default:
            break;
        }
    }

    /**
     * 用户登录完毕后的工作.
     * 
     * @param success
     *            是否成功
     * @param user
     *            登录返回的用户信息
     */
    protected final void onLoginFinished(boolean success, UserInfo user) {
        // Same rule as handleLoginResult: success also needs a non-null user.
        success = (success && user != null); // 登录成功

        UserManager um = UserManager.getInstance(getApplicationContext());

        if (success) {
            ToastUtil.show(R.string.login_success);
            finish();
        } else {
            um.showToast("网络连接异常"); // 网络连接失败
        }
    }

    @Override
    public final void handleError(Message msg) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_user_login3);
        ((TextView) findViewById(R.id.act_list_title)).setText("用户登陆");

        // 获取控件
        SharedPreferences prefs = getSharedPreferences("preference_login_name",
                Activity.MODE_PRIVATE);
        String username = prefs.getString("username", ""); // 设置用户名
        String password = prefs.getString("password", ""); // 设置密码
        // Defaults to true, so before anything is saved the box starts checked and both fields are
        // filled with the "" defaults.
        boolean autologin = prefs.getBoolean("checked_auto", true);
        usernameInput = (EditText) findViewById(R.id.act_user_login_username);
        passwordInput = (EditText) findViewById(R.id.act_user_login_password);
        autoLoginBox = (CheckBox) findViewById(R.id.act_auto_login);
        if (autologin) { // 将保存的用户名、密码，以及自动登录初始化
            usernameInput.setText(username);
            passwordInput.setText(password);
            autoLoginBox.setChecked(autologin);
        } else { // 没有保存，就不用设置各项的值
            usernameInput.setText("");
            passwordInput.setText("");
            autoLoginBox.setChecked(false);
        }

        UserManager um = UserManager.getInstance(getApplicationContext());
        um.addListener(userListener);

        LoginClickListener clickListener = new LoginClickListener(this, um);

        // 用户登录
        View v = (View) findViewById(R.id.act_login_user_login);
        v.setOnClickListener(clickListener); // 用户登录

        // 用户注册
        v = (View) findViewById(R.id.act_login_user_register);
        v.setOnClickListener(clickListener); // 注册

        // 忘记密码（改变密码）
        v = (View) findViewById(R.id.act_login_user_forget_password);
        v.setOnClickListener(clickListener); // 忘记密码

        // QQ登录
        ((View) findViewById(R.id.iv_qq_login)).setOnClickListener(clickListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        UserManager.getInstance(getApplicationContext()).removeListener(
                userListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A missing extra gives true.
        startType = getIntent().getBooleanExtra("start_type", true);
    }

}
