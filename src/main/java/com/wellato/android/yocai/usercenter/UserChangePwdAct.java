/*
 * Screen for changing the logged-in user's password. submit reads the old, new and repeated
 * fields, checks them, shows the loading view and asks UserManager to change the password.
 * onPasswordChanged handles the result: returnCode "0" logs the user out and closes the screen
 * with RESULT_OK, and every other outcome shows a toast and leaves the screen open. The
 * UserListener is added to the manager in onCreate and removed in onDestroy, so the manager stops
 * calling into this activity once it is destroyed.
 */
package com.wellato.android.yocai.usercenter;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.wellato.android.user.UserInfo;
import com.wellato.android.user.UserListener;
import com.wellato.android.user.UserManager;
import com.wellato.android.yocai.R;

/**
 * 修改密码.
 * 
 */
public class UserChangePwdAct extends Activity {

    private final UserListener userListener = new ChangePwdListener(this);

    /**
     * 校验输入并提交修改密码请求.
     * 
     * @param act
     *            修改密码界面
     */
    static void submit(UserChangePwdAct act) {
        UserManager um = UserManager.getInstance(act.getApplicationContext());
        EditText oldInput = (EditText) act
                .findViewById(R.id.alert_dialog_view_revisepwd_old);
        EditText newInput = (EditText) act
                .findViewById(R.id.alert_dialog_view_revisepwd_new);
        EditText againInput = (EditText) act
                .findViewById(R.id.alert_dialog_view_revisepwd_again);
        String oldPwd = oldInput.getEditableText().toString();
        String newPwd = newInput.getEditableText().toString();
        String againPwd = againInput.getEditableText().toString();
        // Checks run in order: empty old password, then an empty new or repeated password (the
        // final else), then a mismatch, then a length under 6. Only the first failing check is
        // reported.
        if (TextUtils.isEmpty(oldPwd)) {
            um.showToast("旧密码不能为空");
        } else if (!TextUtils.isEmpty(newPwd) && !TextUtils.isEmpty(againPwd)) {
            if (!TextUtils.equals(newPwd, againPwd)) {
                um.showToast("两次输入的新密码不一致");
            } else if (newPwd.length() < 6) {
                um.showToast("密码最少为6位");
            } else {
                UserInfo user = um.getCurrentUser();
                if (user != null) {
                    act.setLoading(true);
                    // againPwd is passed as the new password; the equality check above guarantees
                    // it equals newPwd.
                    um.changePassword(user.userType, user.account, oldPwd,
                            againPwd);
                } else {
                    // Without a current user there is no account to change, so the screen closes
                    // with RESULT_CANCELED.
                    act.setResult(RESULT_CANCELED);
                    act.finish();
                }
            }
        } else {
            um.showToast("新密码不能为空");
        }
    }

    /**
     * 处理修改密码的返回结果.
     * 
     * @param act
     *            修改密码界面
     * @param success
     *            是否成功
     * @param user
     *            返回的用户信息
     */
    static void onPasswordChanged(UserChangePwdAct act, boolean success,
            UserInfo user) {
        act.setLoading(false);
        // Both the success flag and a non-null user are needed. returnCode then separates an
        // accepted change from a rejected one.
        boolean ok = success && user != null;
        UserManager um = UserManager.getInstance(act.getApplicationContext());
        if (ok) {
            if (TextUtils.equals(user.returnCode, "0")) {
                um.showToast("密码修改成功,请重新登陆");
                // The result is set before finish so the caller receives RESULT_OK. Logging out
                // matches the toast that asks the user to log in again.
                act.setResult(RESULT_OK);
                um.logout(user);
                act.finish();
            } else {
                um.showToast("密码修改失败");
            }
        } else {
            um.showToast("网络连接异常");
        }
    }

    final void setLoading(boolean loading) {
        findViewById(R.id.item_loading)
                .setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.item_alert_dialog_view_revisepwd); // 修改密码

        ((TextView) findViewById(R.id.act_list_title)).setText("修改密码"); // 标题

        // 注册用户侦听器
        UserManager.getInstance(getApplicationContext())
                .addListener(userListener);

        // 注册事件
        SubmitClickListener submitListener = new SubmitClickListener(this);
        findViewById(R.id.alert_dialog_view_submit).setOnClickListener(
                submitListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // 删除用户侦听器
        UserManager.getInstance(getApplicationContext()).removeListener(
                userListener);
    }
}
