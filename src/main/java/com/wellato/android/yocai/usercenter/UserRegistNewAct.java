/*
 * Runs a registration screen through the shared UserManager, with an optional mode from the
 * intent's "TYPE" extra in which only a username is required. Both buttons start with a username
 * check, and checkUsername records in registerPending whether a register click started it. When
 * onUsernameCheckResult sees an available name and registerPending is set, it validates the form
 * and sends the registration request. onRegisterResponse logs in with the returned account, and
 * onLoginResponse then calls loginWithDevice. The static callbacks take the activity as their
 * first argument and share its state through its flags and views.
 */
package com.wellato.android.yocai.usercenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.wellato.android.user.SecurityQuestion;
import com.wellato.android.user.UserInfo;
import com.wellato.android.user.UserListener;
import com.wellato.android.user.UserManager;
import com.wellato.android.user.UserUtils;
import com.wellato.android.yocai.R;
import com.wellato.android.yocai.util.AssetReader;
import com.wellato.android.yocai.util.DeviceInfo;
import com.wellato.android.yocai.util.ToastUtil;

import java.util.List;

/**
 * Description: 用户注册
 */
public class UserRegistNewAct extends Activity {

    final Handler handler = new RegistHandler(this);
    /**
     * One final instance is added to UserManager in onCreate and removed in onDestroy; the removal
     * only works because it is the same object that was added.
     */
    private final UserListener listener = new RegistUserListener(this);
    /**
     * Starts true and is overwritten by every username check. It becomes true only when a result
     * arrived and its code is not "0".
     */
    private boolean usernameAvailable = true;
    /**
     * Set by checkUsername and read when the check result arrives. When true, an available name
     * leads straight into building and sending the registration, after which it is set back to
     * false.
     */
    boolean registerPending = false;
    /**
     * Turned on when onQuestionsLoaded fills the question spinner.
     */
    boolean questionsLoaded = false;
    /**
     * Passed with autoLogin to UserManager.setLoginOptions just before the automatic login that
     * follows a successful registration; both start false.
     */
    boolean rememberPassword = false;
    boolean autoLogin = false;
    /**
     * True means the "available" toast may still be shown. It is cleared after the first such
     * toast and set again in onDestroy, so the toast appears once per screen while the label
     * updates on every check.
     */
    private boolean usernameToastShown = true;
    CheckBox autoReadCheckBox;
    /**
     * Taken from the intent's boolean extra "TYPE" in onCreate. When true, the password, question
     * and answer rows are hidden, and registration needs only a username and is sent with type "p"
     * instead of "c".
     */
    private boolean hidePasswordFields = false;// 隐藏密码相关字段

    /**
     * 用获取到的安全问题填充下拉框
     */
    static void onQuestionsLoaded(UserRegistNewAct act, List list) {
        // The flag is set before any view work, so it is already true even if filling the spinner
        // then fails.
        act.questionsLoaded = true;
        Context context = act.getApplicationContext();
        Spinner questionView = (Spinner) act.findViewById(R.id.alert_dialog_view_question);
        // Only each entry's text reaches the adapter, in list order. An empty list gives an empty
        // spinner whose selected item is null, so a full-mode registration then stops at the
        // "incomplete" toast. A null list throws here.
        int size = list.size();
        String[] questions = new String[size];
        for (int index = 0; index < size; index++) {
            questions[index] = ((SecurityQuestion) list.get(index)).text;
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, questions);
        // The closed spinner uses the platform's simple item layout, while the open drop-down uses
        // the app's single-choice row layout.
        adapter.setDropDownViewResource(R.layout.user_ask_item_single_choice);
        questionView.setAdapter(adapter);
        questionView.getSelectedItem();
        questionView.setOnItemSelectedListener(new QuestionSelectedListener(act));
    }

    /**
     * 检验用户名，register 为 true 时检验通过后继续注册
     */
    static void checkUsername(UserRegistNewAct act, boolean register) {
        // Stored even when the name turns out empty and no request is sent.
        act.registerPending = register;
        UserManager userManager = UserManager.getInstance(act.getApplicationContext());
        String username = ((EditText) act.findViewById(R.id.alert_dialog_view_username)).getEditableText().toString();
        // An empty name only shows a toast. No request goes out and the progress bar stays hidden.
        if (TextUtils.isEmpty(username)) {
            userManager.showToast("用户名为空，请填写用户名");
        } else {
            act.showProgress(true);
            // Account type "c" is used for the check. The answer arrives later in
            // onUsernameCheckResult, with the progress bar showing until then.
            userManager.checkAccount("c", username);
        }
    }

    /**
     * Handles the registration reply. Full success needs the valid flag, a non-null result, code
     * "0", and a non-empty userId and sessionId. Code "1" means the phone is already registered,
     * any other code is a general failure, and an invalid or null reply is treated as a network
     * error.
     */
    static void onRegisterResponse(UserRegistNewAct act, boolean valid, UserInfo result) {
        act.showProgress(false);
        boolean success = valid && result != null;
        UserManager userManager = UserManager.getInstance(act.getApplicationContext());
        if (success) {
            if (TextUtils.equals(result.code, "0") && !TextUtils.isEmpty(result.userId)
                    && !TextUtils.isEmpty(result.sessionId)) {
                // 注册成功后直接登录
                userManager.setLoginOptions(act.rememberPassword, act.autoLogin);
                // Logs in with the account and password carried in the server result, not with the
                // text typed into the form.
                userManager.login("c", result.account, result.password);
            } else if (TextUtils.equals(result.code, "1")) {
                userManager.showToast("该手机已经注册，请勿重复注册");
            } else {
                userManager.showToast("账户注册失败");
            }
        } else {
            userManager.showToast("网络连接异常");
        }
    }

    /**
     * Sets up the user agreement popup and displays it
     */
    protected final void showUserAgreement() {
        // The dialog is shown first so its window exists. setContentView on that window then
        // replaces the default dialog layout with the agreement layout.
        AlertDialog alert = new AlertDialog.Builder(this).create();
        alert.show();

        Window window = alert.getWindow();
        window.setContentView(R.layout.item_alert_dialog_user_agreement);
        // 网页
        WebView webView = (WebView) window.findViewById(R.id.item_alert_dialog_webview);
        // 取消
        window.findViewById(R.id.item_alert_dialog_view_close).setOnClickListener(new AgreementCloseListener(this, alert));
        window.findViewById(R.id.item_alert_dialog_view_submit).setOnClickListener(new AgreementSubmitListener(this, alert));
        // The web client is given the dialog window so it can reach the dialog's views while the
        // page loads.
        AgreementWebViewClient webViewClient = new AgreementWebViewClient(this, window);

        // 设置WebView的背景颜色
        webView.setBackgroundColor(this.getResources().getColor(R.color.bg_normal));
        // 设置WebView启用JavaScript执行
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setFocusableInTouchMode(false);
        // 设置WebView缓存使用模式
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 设置WebView的字符编码
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        // 清除浏览器缓存
        webView.clearCache(true);
        // 设置WebView客户端
        webView.setWebViewClient(webViewClient);
        // 协议地址中的端口 9882 换成 9883
        webView.loadUrl(AssetReader.readAsset(this, "/upload/apps/miaocai/mzsm.txt").replace("9882", "9883"));
    }

    /**
     * Shows or hides the progress bar
     */
    final void showProgress(final boolean show) {
        // A single progress bar serves the username check, registration and login; each response
        // handler hides it again.
        findViewById(R.id.act_list_progressbar).setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Handles the login that follows registration. On success it reads the user UserManager now
     * holds as current, rather than this result, and passes that user's fields plus the device id
     * and model to loginWithDevice. If getCurrentUser returned null, the field reads would throw.
     */
    static void onLoginResponse(UserRegistNewAct act, boolean valid, UserInfo result) {
        act.showProgress(false);
        boolean success = valid && result != null;
        UserManager userManager = UserManager.getInstance(act.getApplicationContext());
        if (success) {
            if (TextUtils.equals(result.code, "0") && !TextUtils.isEmpty(result.userId)
                    && !TextUtils.isEmpty(result.sessionId)) {
                Context context = act.getApplicationContext();
                UserInfo user = UserManager.getInstance(context).getCurrentUser();
                String deviceId = DeviceInfo.getDeviceId(context);
                DeviceInfo.getDeviceName(context);
                String deviceModel = DeviceInfo.getDeviceModel(context);
                UserManager.getInstance(act).loginWithDevice(user.userId, user.account, user.password,
                        user.userType, deviceId, deviceModel, user.sessionId);
            } else {
                userManager.showToast("登陆失败");
                act.showProgress(false);
            }
        } else {
            userManager.showToast("网络连接异常");
        }
    }

    /**
     * The non-short-circuit & is harmless here because both operands are plain booleans. Any
     * valid, non-null result closes the screen, but the login-success toast appears only for code
     * "0" with a userId and sessionId. A failed request keeps the screen open.
     */
    protected final void onRegisterResult(final boolean valid, final UserInfo result) {
        boolean success = valid & (result != null);
        final UserManager userManager = UserManager.getInstance(this.getApplicationContext());
        if (success) {
            if (TextUtils.equals(result.code, "0") && !TextUtils.isEmpty(result.userId)
                    && !TextUtils.isEmpty(result.sessionId)) {
                showProgress(false);
                ToastUtil.show(R.string.login_success);
            } else {
                showProgress(false);
            }
            this.finish();
        } else {
            userManager.showToast("网络连接异常");
        }
    }

    protected final void onUsernameCheckResult(final boolean valid, final UserInfo result) {
        showProgress(false);
        boolean success = valid & (result != null);
        // In this flow a code of "0" means the name is taken. For example, code "0" gives false
        // and the red label, while any other code gives true and the green label. A null result
        // gives false, but the branch below then reports a network error instead.
        usernameAvailable = (result != null) && !TextUtils.equals(result.code, "0");
        final UserManager userManager = UserManager.getInstance(this.getApplicationContext());
        TextView userCheckLabel = (TextView) this.findViewById(R.id.alert_dialog_view_text);

        // The label is updated only for a valid, non-null reply; otherwise the last label text
        // stays as it was.
        if (success) {
            if (usernameAvailable) {
                // User name available
                userCheckLabel.setTextColor(Color.parseColor("#53a100"));
                userCheckLabel.setText("账户未被注册，可以使用");
                // The toast shows only the first time a name is found free; later checks update
                // just the label.
                if (usernameToastShown) {
                    userManager.showToast("账户未被注册，可以使用");
                    usernameToastShown = false;
                }
                // 如果是点击注册操作，当用户名可以使用时，进行注册
                if (registerPending) {
                    // 注册
                    final Context context = getApplicationContext();
                    // This is the same UserManager singleton as above, fetched again from the
                    // application context.
                    final UserManager userManager2 = UserManager.getInstance(context);

                    if (usernameAvailable) {
                        final EditText usernameView = (EditText) this.findViewById(R.id.alert_dialog_view_username);
                        final EditText passwordView = (EditText) this.findViewById(R.id.alert_dialog_view_password);
                        final EditText password2View = (EditText) this.findViewById(R.id.alert_dialog_view_password2);
                        final Spinner questionView = (Spinner) this.findViewById(R.id.alert_dialog_view_question);
                        final EditText answerView = (EditText) this.findViewById(R.id.alert_dialog_view_answer);

                        // The form is read again at this point, so edits made while the check was
                        // running are used.
                        String username = usernameView.getEditableText().toString();
                        String password = passwordView.getEditableText().toString();
                        String password2 = password2View.getEditableText().toString();
                        // The selected item is null when the spinner has no entries.
                        String question = (String) questionView.getSelectedItem();
                        String answer = answerView.getEditableText().toString();
                        // Hidden-field mode requires only a username. The password, question and
                        // answer are still sent as they stand in their hidden views.
                        if (hidePasswordFields) {// 普通注册（不带密码）
                            if (TextUtils.isEmpty(username)) {
                                userManager2.showToast("注册资料不全，请填写完整");
                            } else {
                                // 请求注册
                                this.showProgress(true);
                                // The argument order is type, username, password, signature,
                                // question, answer, device id, device name, device model.
                                userManager2.sendRequest("p",
                                        //用户名和密码
                                        username, password,
                                        // 注册签名
                                        UserUtils.generateSign(context),
                                        // 密码问题和答案
                                        question, answer,
                                        // 设备ID
                                        DeviceInfo.getDeviceId(context),
                                        // 设备名称
                                        DeviceInfo.getDeviceName(context),
                                        // 设备型号
                                        DeviceInfo.getDeviceModel(context)
                                );
                            }
                        } else {
                            // Full mode requires all five values, and each field is checked before
                            // the passwords are compared.
                            if (TextUtils.isEmpty(username)
                                    || TextUtils.isEmpty(password)
                                    || TextUtils.isEmpty(password2)
                                    || TextUtils.isEmpty(question)
                                    || TextUtils.isEmpty(answer)) {
                                userManager2.showToast("注册资料不全，请填写完整");
                            } else {
                                // The two passwords are compared before the length rule is
                                // applied.
                                if (TextUtils.equals(password, password2)) {
                                    // 密码校验
                                    if (password.length() < 6) {
                                        // Length is counted without trimming. "abc12" has 5
                                        // characters and is rejected, while "abc123" has 6 and is
                                        // sent.
                                        userManager2.showToast("密码最少为6位");
                                    } else {
                                        // 请求注册
                                        this.showProgress(true);
                                        // Same argument order as the hidden-mode request above,
                                        // but with account type "c".
                                        userManager2.sendRequest("c",
                                                //用户名和密码
                                                username, password,
                                                // 注册签名
                                                UserUtils.generateSign(context),
                                                // 密码问题和答案
                                                question, answer,
                                                // 设备ID
                                                DeviceInfo.getDeviceId(context),
                                                // 设备名称
                                                DeviceInfo.getDeviceName(context),
                                                // 设备型号
                                                DeviceInfo.getDeviceModel(context)
                                        );
                                    }
                                } else {
                                    userManager2.showToast("密码不一致");
                                }
                            }
                        }
                    } else {
                        userManager2.showToast("账户已被注册，请重新输入");
                    }
                    // Reset after every register attempt, including ones stopped by validation, so
                    // a later check button press only checks the name.
                    registerPending = false;
                }
            } else {
                // User name unavailable
                userCheckLabel.setTextColor(Color.parseColor("#b8000c"));
                // Only the label is changed for a taken name; no toast is shown in this case.
                userCheckLabel.setText("账户已被注册，请重新输入");
            }
        } else {
            // The whole check fails visibly only through this toast; registerPending is left as it
            // was.
            userManager.showToast("网络连接异常");
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be read before the layout work below, which uses it to decide which rows to hide.
        hidePasswordFields = this.getIntent().getBooleanExtra("TYPE", false);
        setContentView(R.layout.item_alert_dialog_view_regist);
        //判断是隐藏密码框还是显示
        if (hidePasswordFields) {
            // Hides the rows as whole containers, so their fields still exist and are read empty
            // during registration.
            findViewById(R.id.ll_password).setVisibility(View.GONE);
            findViewById(R.id.ll_password_again).setVisibility(View.GONE);
            findViewById(R.id.ll_question).setVisibility(View.GONE);
            findViewById(R.id.ll_answer).setVisibility(View.GONE);
        }
        //标题
        ((TextView) findViewById(R.id.act_list_title)).setText("用户注册");
        // Kept in a field so other code can read the agreement checkbox.
        autoReadCheckBox = (CheckBox) this.findViewById(R.id.act_auto_read);

        // Initialize user manager
        UserManager userManager = UserManager.getInstance(this.getApplicationContext());
        // Pairs with removeListener in onDestroy. Until then the shared UserManager keeps a
        // reference to this screen through the listener.
        userManager.addListener(listener);
        userManager.init();

        // Set Listeners
        final RegistClickListener l = new RegistClickListener(this);
        // 检验用户名
        this.findViewById(R.id.alert_dialog_view_check).setOnClickListener(l);
        // 提交
        this.findViewById(R.id.alert_dialog_view_submit).setOnClickListener(l);
        // The check button, submit button and agreement text all share one listener, which has to
        // tell them apart by the view it receives.
        this.findViewById(R.id.act_auto_text).setOnClickListener(l);

        UserUtils.generateSign(getApplicationContext());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UserManager userManager = UserManager.getInstance(this.getApplicationContext());
        userManager.removeListener(listener);
        // Resets the one-time toast flag on teardown.
        usernameToastShown = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
