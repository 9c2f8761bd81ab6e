/*
 * Shows the registration form, checks it locally, and sends the new account to the server on a
 * background thread. rigister() checks the fields and starts networkTask, which runs sendRequest()
 * and posts the response to handler; handleMessage then calls saveData() on the UI thread. A
 * successful registration saves the User through UserManager and returns it to the caller under
 * "key_menu", the same key the login screen reads from its registration result.
 */
package com.wellato.android.yocai.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data.Result;
import com.wellato.android.yocai.data.User;
import com.wellato.android.yocai.data.analytic.UserAnalytic;
import com.wellato.android.yocai.httpRequest.HttpRequestUtil;
import com.wellato.android.yocai.user.UserManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * name:UserRegistAct
 * describe:用户注册界面
 */
public class UserRegistAct extends Activity implements View.OnClickListener{

	private EditText mAccount = null;
    private EditText mPassword1 = null;
    private EditText mPassword2 = null;
    private EditText mNick = null;
    private String strResult;
    private Button ok = null;// 确定注册
    private ProgressBar bar ;
    /**
     * Captured from the form in rigister() and read later by sendRequest() and saveData().
     */
    private String account, password1,password2,nick;
    private User user;
    private Result result ;
    private UserManager manager;

    /**
     * Makes only the network call off the UI thread and hands the response to handler.
     */
    private Runnable networkTask = new Runnable() {
        public void run() {
            // 在这里进行 http request.网络请求相关操作
            strResult = sendRequest();
            Message msg = new Message();
            Bundle bundle = new Bundle();
            bundle.putString("value", strResult);
            msg.setData(bundle);
            handler.sendMessage(msg);
        }
    };

    
    /**
     * Bound to the main looper because it is built while the activity is constructed, so saveData
     * runs on the UI thread.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // 在这里进行 Ui操作 , 利用 message 更新 Ui
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            String err = bundle.getString("value");
            saveData(err);
            removeMessages(msg.what);
        }

    };
    
    
    /**
     * Besides the "failure" literal there are three outcomes: success needs success true,
     * returnCode 0 and non-null data; returnCode 21003 with non-null data shows the
     * rigister_account message; anything else, or a parsing exception, shows the generic failure
     * toast.
     */
    protected void saveData(String err) {

        if (TextUtils.equals(err, "failure")) {
            bar.setVisibility(View.GONE);
            Toast.makeText(this, R.string.data_null, Toast.LENGTH_LONG)
                    .show();
            return;
        } else {
            try {
                result = UserAnalytic.Parse(err);
                if (result != null && result.success
                        && result.returnCode == 0 && result.data != null) {
                    user = (User) result.data;
                    // The first password field is attached to the returned User before it is
                    // saved.
                    user.password = password1;
                    user.type = 0;
                    manager.SaveUserData(user);
                    bar.setVisibility(View.GONE);
                    Toast.makeText(this, R.string.rigister_succ,
                            Toast.LENGTH_LONG).show();
                    // 注册成功后返回目标页面
                    Intent intent  = new Intent();
                    intent.putExtra("key_menu", user);
                    setResult(RESULT_OK, intent);
                    finish();
                }  else if (result != null && result.returnCode == 21003
                		&& result.data != null) {
                	bar.setVisibility(View.GONE);
                    Toast.makeText(this, R.string.rigister_account,
                            Toast.LENGTH_LONG).show();
				} else {
                    bar.setVisibility(View.GONE);
                    Toast.makeText(this, R.string.rigister_failture,
                            Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                bar.setVisibility(View.GONE);
                Toast.makeText(this, R.string.rigister_failture,
                        Toast.LENGTH_LONG).show();
            }
        }
        // Hides the progress bar after every branch except the early "failure" return, which hides
        // it itself.
        bar.setVisibility(View.GONE);
    }
    
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view =  View.inflate(this, R.layout.act_rigister, null);
		setContentView(view);
		manager = new UserManager(this);
		initview();
	}

	
	private void initview() {

		bar = (ProgressBar)findViewById(R.id.act_list_progressbar);
        mAccount = (EditText) findViewById(R.id.act_rigister_username);
        mPassword1 = (EditText) findViewById(R.id.act_rigister_password1);
        mPassword2 = (EditText) findViewById(R.id.act_rigister_password2);
        mNick = (EditText) findViewById(R.id.act_rigister_nick);
        ok = (Button) findViewById(R.id.act_rigister_submit);// 确定注册
        ok.setOnClickListener(this);
        findViewById(R.id.comeback).setOnClickListener(this);
	}


	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.act_rigister_submit:
			rigister();
			break;
		case R.id.comeback:
            finish();
            break;
		default:
			break;
		}
	}

	/**
	 * The account and both password fields are required, and the two passwords must match; the
	 * nickname may be empty and is then sent as an empty value. Only a form that passes both
	 * checks shows the progress bar and starts the request.
	 */
	private void rigister() {
        account = mAccount.getEditableText().toString();
        password1 = mPassword1.getEditableText().toString();
        password2 = mPassword2.getEditableText().toString();
        nick = mNick.getEditableText().toString();
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password1)
                || TextUtils.isEmpty(password2)) {
            Toast.makeText(this, R.string.login_nodata, Toast.LENGTH_LONG)
                    .show();
            return;

        }
        if(!password1.equals(password2)) {
            Toast.makeText(this, R.string.rigister_password, Toast.LENGTH_LONG)
                    .show();
            return;
        }
        bar.setVisibility(View.VISIBLE);
        new Thread(networkTask).start();
    }



    private String sendRequest() {
        String straccount = account, strpassword = password1, strnick = nick;
        try {
            // UTF-8 encoding keeps reserved characters in the typed values from changing the
            // query; if encoding fails, the unencoded values are used.
            straccount = URLEncoder.encode(account, "UTF-8");
            strpassword = URLEncoder.encode(password1, "UTF-8");
            strnick = URLEncoder.encode(nick, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Only account, password and nick come from the form; every other parameter is a fixed
        // literal sent with each registration.
        String URL = "http://203.0.113.4:8868/miaocai" + "?opt=user_regist"
                + "&os=android"
                + "&user_type=c"
                + "&account=" + straccount
                + "&password=" + strpassword
                + "&nick=" + strnick // nick是昵称
                + "&email=" + ""
                + "&phone=" + ""
                + "&ask=age"
                + "&answer=28"
                + "&device=1111111111"
                + "&uuid=9999999999"
                + "&adviser=abc"
                + "&deviceid=1234567890"
                + "&s=YOUR_SIGN_KEY";
        String strResult = HttpRequestUtil.RequestGet(URL);
        return strResult;
    }

}
