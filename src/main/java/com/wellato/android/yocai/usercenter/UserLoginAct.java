/*
 * Login screen that sends the request itself. onClick validates the username and password, shows a
 * progress bar and sends a message with code 5018 over a RequestSender. The message carries the
 * account, the password passed through UserManager.encryptPassword, and a user id, and
 * handleMessage or handleError receives the reply. A reply with code "200" and returnCode "0" is
 * saved through UserManager, and the activity finishes with RESULT_OK; it does the same when a
 * child screen such as registration returns RESULT_OK. Saved accounts from UserManager fill an
 * AccountAdapter shown in a dialog, and removing an item updates both the stored list and that
 * dialog.
 */
package com.wellato.android.yocai.usercenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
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

import java.util.ArrayList;

/**
 * 前台界面，登录界面.
 * 
 */
public class UserLoginAct extends Activity implements View.OnClickListener,
        MessageListener {

    /**
     * 消息通讯通道.
     */
    private RequestSender messageChannel;

    EditText usernameInput;

    private EditText passwordInput;

    private Button loginButton;

    private Button registerButton;

    private ImageView showUsernameButton;

    /**
     * Raw list of UserInfo objects, reloaded each time the dialog opens. It is changed in place
     * when an item is removed, and notifyDataSetChanged is then called on the adapter built from
     * it.
     */
    ArrayList savedUsers;

    private AccountAdapter accountAdapter;

    private AlertDialog accountDialog;

    @Override
    public final void handleMessage(final Message msg) {
        switch (msg.what) {
        case 5018: { // 登录返回结果消息
            // 提取返回结果对象
            ResponseData rd = (ResponseData) msg.obj;

            // 让进度条消失
            findViewById(R.id.progressbar).setVisibility(View.INVISIBLE);

            // Any of four conditions counts as failure: no data, a returnCode other than "0", a
            // null code, or a code other than "200". The cast requires data to be a UserInfo
            // whenever it is present.
            if (rd.data == null
                    || !TextUtils.equals(((UserInfo) rd.data).returnCode, "0")
                    || rd.code == null || !TextUtils.equals(rd.code, "200")) {
                ToastUtil.show(R.string.login_failed);
            } else {
                ToastUtil.show(R.string.login_success);

                // 获取用户登录所发返回的数据
                UserInfo uiBack = (UserInfo) rd.data;
                // The typed, trimmed username is set on the returned object before saving, so the
                // stored account carries the name the user entered.
                uiBack.username = usernameInput.getText().toString().trim();

                String userID = uiBack.userId;
                String userType = uiBack.userType;
                String returnCode = uiBack.returnCode;

                // 打印测试
                StringBuilder sb = new StringBuilder();
                sb.append("userID=").append(userID).append("  userType=")
                        .append(userType).append("  returnCode=")
                        .append(returnCode);

                // 记录用户信息
                UserManager um = UserManager.getInstance(this);
                um.saveUser(uiBack);

                setResult(RESULT_OK); // 设置返回结果
                finish(); // 结束用户登录
            }
        }
            break;
        default:
            break;
        }
    }

    @Override
    public final void handleError(final Message msg) {
        switch (msg.what) {
        case 5018:
            findViewById(R.id.progressbar).setVisibility(View.GONE); // 将进度条隐藏
            ToastUtil.show(R.string.login_network_error);
            break;
        default:
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any child activity returning RESULT_OK passes that success on to this screen's caller
        // and closes the screen; other results leave the login form open.
        if (resultCode == RESULT_OK) { // 如果为成功注册信息
            setResult(RESULT_OK); // 设置返回成功的标志
            finish(); // 返回登录界面
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_act_user_login_show_username: // 显示用户名
            savedUsers = UserManager.getInstance(this).getSavedUsers();
            accountAdapter = new AccountAdapter(getApplicationContext(),
                    savedUsers, this, true);

            int sz = savedUsers.size();
            String[] accounts = new String[sz]; // 账号名数组
            for (int i = 0; i < sz; i++) {
                UserInfo info = (UserInfo) savedUsers.get(i);
                accounts[i] = info.username;
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.choose_account));
            // AccountSelectListener handles picking an item. The dialog is kept in accountDialog
            // so the removal case can dismiss it.
            builder.setAdapter(accountAdapter, new AccountSelectListener(this));

            accountDialog = builder.create();
            accountDialog.show();
            break;
        case R.id.btn_act_user_login_login: // 登录
            String username = usernameInput.getText().toString().trim();
            String password = passwordInput.getText().toString().trim();

            // Each empty field shakes on its own: the username's container and the password input.
            // Both shake when both are empty, and one toast covers every case.
            if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
                Animation shake = AnimationUtils.loadAnimation(this,
                        R.anim.shake); // 加载安卓动画    

                if (TextUtils.isEmpty(username)) {
                    findViewById(R.id.fl_act_user_login).startAnimation(shake); // 用自定义动画来实现
                }

                if (TextUtils.isEmpty(password)) {
                    passwordInput.startAnimation(shake); // 用自定义动画来实现
                }

                ToastUtil.show(R.string.username_password_is_null); // 显示用户名与密码为空
            } else {
                // 显示登录进度条
                findViewById(R.id.progressbar).setVisibility(View.VISIBLE);
                UserManager.getInstance(this);
                // Only the encrypted form of the password goes into the request.
                String encryptPwd = UserManager.encryptPassword(password);
                UserInfo ui = UserManager.getInstance(getApplicationContext())
                        .getUserByName(username);
                String userId = (ui != null ? ui.userId : null);
                // A username with no stored user, or a stored user with an empty id, falls back to
                // the fixed default id.
                if (TextUtils.isEmpty(userId)) {
                    userId = "1111111111";
                }

                // 创建消息
                Message msg = Message.obtain(null, 5018, null);
                RequestParams.put("account", username, msg); // 用户名
                RequestParams.put("password", encryptPwd, msg); // 密码
                RequestParams.put("userid", userId, msg); // 用户id，没登录过，去默认值
                RequestParams.setSigned(msg, false); // 设置免签名

                messageChannel.send(msg);
            }
            break;
        case R.id.btn_act_user_login_register: // 注册
            Intent intent = new Intent(this, UserRegisterAct.class);
            startActivityForResult(intent, 0);
            break;
        case R.id.iv_act_user_login_item: // 账号项
            // The clicked row carries its UserInfo as the view tag. It is removed both from
            // storage and from the in-memory list.
            UserInfo info = (UserInfo) v.getTag();
            UserManager.getInstance(this).removeSavedUser(info);

            savedUsers.remove(info);
            // 数据为空，则更新保存账号显示控件
            if (savedUsers.isEmpty()) {
                findViewById(R.id.iv_act_user_login_show_username)
                        .setVisibility(View.GONE); // 隐藏显示账号图标
                accountDialog.dismiss(); // 隐藏对话框
            } else {
                accountAdapter.notifyDataSetChanged(); // 更新数据源
            }
            break;
        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_user_login);

        // 创建消息通讯通道
        messageChannel = RequestSender.getInstance(this);

        // 实例化变量
        usernameInput = (EditText) findViewById(R.id.et_act_user_login_username);
        passwordInput = (EditText) findViewById(R.id.et_act_user_login_password);
        loginButton = (Button) findViewById(R.id.btn_act_user_login_login);
        registerButton = (Button) findViewById(R.id.btn_act_user_login_register);

        // 获得已保存的账号、密码
        savedUsers = UserManager.getInstance(this).getSavedUsers();
        accountAdapter = new AccountAdapter(getApplicationContext(),
                savedUsers, this, true);

        // The click listener is attached only when saved accounts exist, so only then does the
        // icon open the dialog.
        if (savedUsers.size() == 0) { // 不存在，“显示图标”隐藏
            findViewById(R.id.iv_act_user_login_show_username).setVisibility(
                    View.GONE);
        } else { // 存在则将“显示图标”显示
            showUsernameButton = (ImageView) findViewById(R.id.iv_act_user_login_show_username);
            showUsernameButton.setOnClickListener(this);
        }

        // 注册点击事件
        loginButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
    }
}
