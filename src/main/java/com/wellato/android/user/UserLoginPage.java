/*
 * Runs the username and password login screen and moves to the user center on success. onCreate
 * reads the trial flags from the launching intent, registers loginListener with the shared
 * UserManager and routes the close, login, register and forgot-password views to one
 * LoginClickListener. The static helpers take the page explicitly: login sends the credentials
 * through UserManager, and onLoginResult turns the reply into a toast or a move to UserCenterAct.
 * The listener is removed again in onDestroy, so adding and removing it must stay paired.
 */
package com.wellato.android.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.EditText;

import com.wellato.android.yocai.R;
import com.wellato.android.yocai.usercenter.UserCenterAct;

/**
 * 用户登录页面
 *
 */
public final class UserLoginPage extends Activity {

    /**
     * 自动登录选择框
     */
    private CheckBox autoLoginBox = null;

    /**
     * Created with this page and held by UserManager only between onCreate and onDestroy.
     */
    private final UserListener loginListener = new LoginUserListener(this);

    private boolean trialUser = false;
    private boolean trialExpired = false;
    /**
     * Package-visible and set only from the "trial_replace" extra; login reads it to choose
     * binding over a plain login.
     */
    boolean trialReplace = false;

    /**
     * 使用输入的用户名和密码登录
     */
    static void login(final UserLoginPage page) {
        final UserManager um = UserManager.getInstance(page.getApplicationContext());

        final EditText userNameInput = (EditText) page.findViewById(R.id.act_user_login_username);
        final EditText passwordInput = (EditText) page.findViewById(R.id.act_user_login_password);

        final String userName = userNameInput.getEditableText().toString();
        final String password = passwordInput.getEditableText().toString();

        // Both fields must be non-empty; otherwise no request is sent and only a toast is shown.
        if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password)) {
            final UserInfo info = um.getCurrentUser();
            // 替换试用账户
            if (page.trialReplace && TextUtils.equals(info.userType, "t")) {
                um.bindAccount("c", userName, password, info.account);
            } else {
                um.login("c", userName, password);
            }
        } else {
            um.showToast("用户名或密码为空，请填写完整");
        }
    }

    /**
     * 登录结果回调
     * @param page 登录页面
     * @param success 是否成功
     * @param info 返回的信息
     */
    static void onLoginResult(final UserLoginPage page, final boolean success, final UserInfo info) {
        // A false success flag and a null info are both reported as a network failure.
        final boolean connected = success && info != null;
        final UserManager um = UserManager.getInstance(page.getApplicationContext());

        if (connected) {
            // Success needs result code "0" plus a non-empty user type and account; any other
            // delivered reply shows the failure toast.
            if (TextUtils.equals(info.resultCode, "0") && !TextUtils.isEmpty(info.userType)
                    && !TextUtils.isEmpty(info.account)) {
                um.showToast("登陆成功");

                // 进入用户中心
                final Context context = page.getApplicationContext();
                final Intent intent = new Intent(context, UserCenterAct.class);
                // The start uses the application context rather than an Activity, which Android
                // only allows with FLAG_ACTIVITY_NEW_TASK.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                intent.putExtra("from_app", true);
                context.startActivity(intent);
                // Finishing after the start keeps the login page off the back stack behind the
                // user center.
                page.finish();
            } else {
                um.showToast("登陆失败");
            }
        } else {
            um.showToast("网络连接异常");
        }
    }

    /**
     * 打开注册页面
     */
    static void openRegisterPage(final UserLoginPage page) {
        page.startActivity(new Intent(page.getApplicationContext(), UserRegistPage.class));
    }

    /**
     * 打开找回密码页面
     */
    static void openRetrievePasswordPage(final UserLoginPage page) {
        page.startActivity(new Intent(page.getApplicationContext(), UserRetrievePasswdPage.class));
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Missing extras default to false, so a plain launch behaves as a normal login.
        trialUser = getIntent().getBooleanExtra("trial_user", false);
        trialExpired = getIntent().getBooleanExtra("trial_expired", false);
        trialReplace = getIntent().getBooleanExtra("trial_replace", false);

        // 设置用户登录页面
        setContentView(R.layout.act_user_login3);

        // 自动登录
        autoLoginBox = (CheckBox) findViewById(R.id.act_auto_login);

        final Context context = getApplicationContext();
        final UserManager um = UserManager.getInstance(context);

        // 用户登录监听
        um.addListener(loginListener);

        final LoginClickListener l = new LoginClickListener(this);

        // 关闭按钮
        findViewById(R.id.item_alert_dialog_view_close).setOnClickListener(l);
        // 用户登录按钮
        findViewById(R.id.act_login_user_login).setOnClickListener(l);
        // 用户注册按钮
        findViewById(R.id.act_login_user_register).setOnClickListener(l);

        // 忘记密码
        findViewById(R.id.act_login_user_forget_password).setOnClickListener(l);
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onDestroy()
     */
    @Override
    protected final void onDestroy() {
        super.onDestroy();

        // 移除监听
        UserManager.getInstance(getApplicationContext()).removeListener(loginListener);
    }
}
