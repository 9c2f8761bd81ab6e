/*
 * Runs a password-retrieval screen through the shared UserManager. The user enters a username and
 * asks for that account's security question. The question is then written into a field that is
 * locked against editing, and submitting the answer fetches the password. submitRetrieve refuses
 * to send while the question field is empty, so in practice the question request comes first. On
 * success the recovered password is shown in red beside a reminder.
 */
package com.wellato.android.yocai.usercenter;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.wellato.android.user.SecurityQuestion;
import com.wellato.android.user.UserInfo;
import com.wellato.android.user.UserListener;
import com.wellato.android.user.UserManager;
import com.wellato.android.yocai.R;
import com.wellato.android.yocai.util.ToastUtil;

/**
 * Description: 忘记密码
 */
public class UserRetievePwdAct extends Activity {

    /**
     * The same instance is added in onCreate and removed in onDestroy.
     */
    private final UserListener retrieveListener = new RetrieveUserListener(this);

    /**
     * 校验输入后提交找回密码请求
     */
    static void submitRetrieve(UserRetievePwdAct act) {
        UserManager userManager = UserManager.getInstance(act.getApplicationContext());
        EditText usernameView = (EditText) act.findViewById(R.id.alert_dialog_view_retrieve_username);
        EditText questionView = (EditText) act.findViewById(R.id.alert_dialog_view_retrieve_question);
        EditText answerView = (EditText) act.findViewById(R.id.alert_dialog_view_retrieve_answer);
        String username = usernameView.getEditableText().toString();
        String question = questionView.getEditableText().toString();
        String answer = answerView.getEditableText().toString();
        // The three fields are checked in order, and only the first problem found is reported by
        // toast.
        if (TextUtils.isEmpty(username)) {
            userManager.showToast("用户名为空，请填写用户名");
        } else if (TextUtils.isEmpty(question)) {
            userManager.showToast("暂时无法获取该用户安全问题");
        } else if (TextUtils.isEmpty(answer)) {
            userManager.showToast("请回答账户安全问题");
        } else {
            act.showProgress(true);
            // Sends the question text as it stands in the field, which is normally the server's
            // own question since that field is locked once it is filled.
            userManager.sendRetrieveAnswer("c", username, question, answer);
        }
    }

    static void onQuestionResult(UserRetievePwdAct act, boolean valid, SecurityQuestion question) {
        act.showProgress(false);
        // A missing or invalid reply is reported as a network error.
        if (valid && question != null) {
            // An account without a question gets a toast asking the user to contact support, and
            // the question field stays editable.
            if (!TextUtils.isEmpty(question.text)) {
                EditText questionView = (EditText) act.findViewById(R.id.alert_dialog_view_retrieve_question);
                questionView.setText(question.text);
                // Locking the field keeps the question that is sent back the same as the one the
                // server returned.
                questionView.setEnabled(false);
            } else {
                ToastUtil.show("未设置安全提示问题，请联系客服");
            }
        } else {
            UserManager.getInstance(act.getApplicationContext()).showToast("网络连接异常");
        }
    }

    static void onRetrieveResult(UserRetievePwdAct act, boolean valid, UserInfo result) {
        act.showProgress(false);
        // Success also needs a non-empty password and code "0"; any other reply hides the
        // reminder.
        boolean success = valid && result != null;
        UserManager userManager = UserManager.getInstance(act.getApplicationContext());
        if (success) {
            if (!TextUtils.isEmpty(result.password) && TextUtils.equals(result.code, "0")) {
                userManager.showToast("找回密码成功");
                TextView passwordView = (TextView) act.findViewById(R.id.alert_dialog_view_retrieve_password);
                // The reminder is shown only alongside a recovered password, and it is hidden
                // again after a later failed attempt.
                act.findViewById(R.id.alert_dialog_view_retrieve_remind).setVisibility(View.VISIBLE);
                passwordView.setTextColor(Color.parseColor("#b8000c"));
                passwordView.setText(result.password);
            } else {
                userManager.showToast("找回密码失败");
                act.findViewById(R.id.alert_dialog_view_retrieve_remind).setVisibility(View.GONE);
            }
        } else {
            userManager.showToast("网络连接异常");
        }
    }

    /**
     * 获取用户的安全问题
     */
    static void requestQuestion(UserRetievePwdAct act) {
        UserManager userManager = UserManager.getInstance(act.getApplicationContext());
        String username = ((EditText) act.findViewById(R.id.alert_dialog_view_retrieve_username)).getEditableText().toString();
        // An empty name gets a toast, and no request is sent.
        if (TextUtils.isEmpty(username)) {
            userManager.showToast("用户名为空，请填写用户名");
        } else {
            act.showProgress(true);
            userManager.sendRetrieveRequest("c", username);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here stops UserManager from calling back into a destroyed screen.
        UserManager.getInstance(getApplicationContext())
                .removeListener(retrieveListener);
    }

    final void showProgress(final boolean show) {
        // Shown before each question or retrieve request and hidden at the start of each result
        // handler.
        findViewById(R.id.item_loading).setVisibility(
                show ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.item_alert_item_view_retrieve);
        ((TextView) findViewById(R.id.act_list_title)).setText("找回密码");

        UserManager userManager = UserManager
                .getInstance(getApplicationContext());
        // Registered before the buttons are wired, so replies can already be handled when the
        // first request goes out.
        userManager.addListener(retrieveListener);
        // The submit and identity buttons share this one listener, which has to tell them apart by
        // the view it receives.
        final RetrieveClickListener l = new RetrieveClickListener(this);

        // Retrieve password submit
        this.findViewById(R.id.alert_dialog_view_retrieve_submit)
                .setOnClickListener(l);
        // Check identity
        this.findViewById(R.id.alert_dialog_view_retrieve_identity)
                .setOnClickListener(l);
    }
}
