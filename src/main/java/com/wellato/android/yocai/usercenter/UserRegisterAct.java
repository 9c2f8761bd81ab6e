/*
 * Runs an older registration screen built on RequestSender messages rather than UserManager
 * callbacks. Both the check and register buttons first send a username-check message (what 5032),
 * whose arg1 records which button was pressed. handleMessage on 5032 shows a tick or cross, and
 * for a register click it goes on to validate the password and email and send a registration
 * message (what 5017). A successful 5017 reply saves the user, sets RESULT_OK and closes the
 * screen, and handleError answers either request with a retry toast.
 */
package com.wellato.android.yocai.usercenter;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.wellato.android.user.UserInfo;
import com.wellato.android.user.UserManager;
import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data2.ResponseData;
import com.wellato.android.yocai.network.MessageListener;
import com.wellato.android.yocai.network.RequestParams;
import com.wellato.android.yocai.network.RequestSender;
import com.wellato.android.yocai.util.ToastUtil;

/**
 * Description: 用户注册
 */
public class UserRegisterAct extends Activity implements View.OnClickListener, MessageListener {

    private EditText usernameField;
    private EditText passwordField;
    private EditText ensurePasswordField;
    private EditText emailField;
    private Button testUsernameButton;
    private Button registerButton;
    private Button cancelButton;
    /**
     * Shows a tick or cross after a username check, and is hidden again when the typed name fails
     * the local pattern.
     */
    private ImageView statusImage;

    /**
     * Bound in onCreate; it carries both the check request and the registration request.
     */
    private RequestSender messageSender;

    private void showProgress() {
        findViewById(R.id.progressbar).setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        findViewById(R.id.progressbar).setVisibility(View.GONE);
    }

    /**
     * 发送检查用户名请求，type 为 2 时检查通过后继续注册
     */
    private void sendRegisterRequest(int type) {
        // The name is trimmed, so leading and trailing spaces are neither checked nor sent.
        String username = usernameField.getText().toString().trim();
        if (!TextUtils.isEmpty(username) && username.matches("([a-zA-Z0-9\u4e00-\u9fa5]{1,15})")) {
            // arg1 travels with the message, and handleMessage uses it to decide whether to stop
            // after the check (1) or go on to register (2).
            Message msg = Message.obtain(null, 5032, null);
            msg.arg1 = type;// 1为检测用户名，2为注册
            RequestParams.put("name", username, msg);
            // handleMessage reads this "type" back and shows the status image when it is 0.
            RequestParams.put("type", 0, msg);
            RequestParams.put("returncode", 0, msg);
            // Marked not cacheable so every check asks the server again.
            RequestParams.setCacheable(msg, false);
            messageSender.send(msg);
            showProgress();
        } else {
            // A bad name shakes the field, hides any old tick or cross, and sends nothing.
            usernameField.startAnimation(AnimationUtils.loadAnimation(UserRegisterAct.this, R.anim.shake));
            findViewById(R.id.act_user_register_image).setVisibility(View.GONE);
            ToastUtil.show(R.string.account_not_match);
        }
    }

    @Override
    public final void handleMessage(Message message) {
        // The progress bar is hidden for every reply, before its kind is even looked at.
        hideProgress();
        switch (message.what) {
            case 5032:
                ResponseData responseData = (ResponseData) message.obj;
                int arg = RequestParams.getInt("type", message);
                // Here a data code of "0" with response code "200" means the name is free. Code
                // "10011" with "200" means it is taken, and any other combination, such as a
                // non-200 response, falls through to the retry toast.
                if (responseData.data != null && TextUtils.equals(((UserInfo) responseData.data).code, "0") && responseData.code != null && TextUtils.equals(responseData.code, "200")) {// 用户可以注册
                    if (arg == 0) {
                        statusImage.setVisibility(View.VISIBLE);
                        statusImage.setBackgroundResource(R.drawable.btn_weibo_check_normal);
                    }
                    // arg1 2 means the register button started this check, so registration
                    // continues from here.
                    if (message.arg1 == 2) {
                        // 注册用户
                        String username = usernameField.getText().toString().trim();
                        // All three values are trimmed before they are checked.
                        String password = passwordField.getText().toString().trim();
                        String ensurePassword = ensurePasswordField.getText().toString().trim();
                        String email = emailField.getText().toString().trim();
                        // The name is checked again because the field may have changed since the
                        // check request was sent.
                        if (!TextUtils.isEmpty(username) && username.matches("([a-zA-Z0-9\u4e00-\u9fa5]{1,15})")) {
                            // Requires 6 to 20 ASCII letters or digits. For example "abc12" is too
                            // short and "abc 123" fails on the space, while "abc123" passes.
                            if (!TextUtils.isEmpty(password) && password.matches("^[A-Za-z0-9]{6,20}$")) {
                                // The trimmed passwords are compared, so a trailing space typed in
                                // only one field does not cause a mismatch.
                                if (password.equals(ensurePassword)) {
                                    // 检测email的合法性
                                    if (!TextUtils.isEmpty(email) && email.matches("^\\s*\\w+(?:\\.{0,1}[\\w-]+)*@[a-zA-Z0-9]+(?:[-.][a-zA-Z0-9]+)*\\.[a-zA-Z]+\\s*$")) {
                                        // Only reached once the email matches: word characters
                                        // that may contain dots or hyphens, an "@", an
                                        // alphanumeric domain with "-" or "." parts, and a final
                                        // dot plus letters. For example "a.b@x-y.com" passes,
                                        // while "a@b" fails for lack of a dotted ending.
                                        Message msgg = Message.obtain(null, 5017, null);
                                        RequestParams.put("account", username, msgg);
                                        UserManager.getInstance(this);
                                        // The password is encoded by UserManager before it is put
                                        // in the request, so the typed text is not what gets sent.
                                        password = UserManager.getInstance(this).encodePassword(password);
                                        RequestParams.put("password", password, msgg);
                                        RequestParams.put("email", email, msgg);
                                        RequestParams.put("user_type", "c", msgg);
                                        RequestParams.put("userid", "1111111111", msgg);
                                        RequestParams.setCacheable(msgg, false);
                                        messageSender.send(msgg);
                                        showProgress();
                                    } else {
                                        ToastUtil.show(R.string.email_not_match);
                                    }
                                } else {
                                    ToastUtil.show(R.string.password_not_same);
                                }
                            } else {
                                ToastUtil.show(R.string.password_not_match);
                            }
                        } else {
                            ToastUtil.show(R.string.account_not_match);
                        }
                    } else {
                        // A check-button reply for a free name ends with this toast and sends no
                        // registration.
                        ToastUtil.show(R.string.username_valide);
                    }
                } else if (responseData.data != null && TextUtils.equals(((UserInfo) responseData.data).code, "10011") && responseData.code != null && TextUtils.equals(responseData.code, "200")) {// 用户已经存在,不能注册
                    if (arg == 0) {
                        statusImage.setVisibility(View.VISIBLE);
                        statusImage.setBackgroundResource(R.drawable.btn_weibo_cross_normal);
                    }
                    ToastUtil.show(R.string.username_invalide);
                } else {
                    ToastUtil.show(R.string.try_again);
                }
                break;
            case 5017:
                ResponseData responseData2 = (ResponseData) message.obj;
                if (responseData2.data != null && TextUtils.equals(((UserInfo) responseData2.data).code, "0")
                        && responseData2.code != null && TextUtils.equals(responseData2.code, "200")) {
                    UserInfo user = (UserInfo) responseData2.data;
                    // The account is read back from the request's own "account" parameter stored
                    // on the message and written into the returned user before it is saved.
                    user.account = RequestParams.getString("account", message);
                    UserManager.getInstance(this).saveUser(user);
                    // RESULT_OK tells the screen that started this one that registration went
                    // through.
                    setResult(RESULT_OK);
                    ToastUtil.show(R.string.regist_success);
                    UserRegisterAct.this.finish();
                } else {
                    ToastUtil.show(R.string.regist_failed);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public final void handleError(Message message) {
        // Failures of either request hide the progress bar and show the same retry toast.
        hideProgress();
        switch (message.what) {
            case 5032:
                ToastUtil.show(R.string.try_again);
                break;
            case 5017:
                ToastUtil.show(R.string.try_again);
                break;
            default:
                break;
        }
    }

    /*
     * Test username Register Cancel
     */
    @Override
    public void onClick(View v) {
        // Pressing check or register both begin with a username check and differ only in the type
        // passed along.
        switch (v.getId()) {
            case R.id.btn_act_user_register_test_username:// 检查用户名
                sendRegisterRequest(1);
                break;
            case R.id.btn_act_user_register_register:// 注册
                sendRegisterRequest(2);
                break;

            case R.id.btn_act_user_register_cancel:// 取消
                UserRegisterAct.this.finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_user_register);

        // One sender is used for both message kinds, and replies come back through this screen's
        // handleMessage and handleError.
        messageSender = RequestSender.getInstance(this);

        usernameField = (EditText) findViewById(R.id.et_act_user_register_username);
        passwordField = (EditText) findViewById(R.id.et_act_user_register_password);
        ensurePasswordField = (EditText) findViewById(R.id.et_act_user_register_ensure_password);
        emailField = (EditText) findViewById(R.id.et_act_user_register_email);
        testUsernameButton = (Button) findViewById(R.id.btn_act_user_register_test_username);
        registerButton = (Button) findViewById(R.id.btn_act_user_register_register);
        cancelButton = (Button) findViewById(R.id.btn_act_user_register_cancel);
        statusImage = (ImageView) findViewById(R.id.act_user_register_image);

        testUsernameButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }
}
