/*
 * Shows the login screen, offers previously used account names as suggestions, and sends the
 * entered account and password to the server on a background thread. login() checks the fields and
 * starts networkTask; the task runs loginRequest() and posts the raw response to handler, which
 * passes it to saveData() on the UI thread. On success the parsed User is saved through
 * UserManager, the account name is added to the stored suggestion list, and the user is returned
 * to the caller under "key_menu". Opening registration uses request code MESSAGE_REGIST, and a
 * successful registration is passed to the caller the same way.
 */
package com.wellato.android.yocai.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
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
import java.util.ArrayList;

/**
 * name:UserLoginAct
 * describe:用户登陆界面
 */
public class UserLoginAct extends Activity implements View.OnClickListener{

    private AutoCompleteTextView mUserName = null;
    private EditText mPassword = null;
    private Button blogin = null, bregister = null;
    private ProgressBar bar ;
    private String strResult, password,account;
    /**
     * Number of stored account names, read from user_count in initview(); it sets the length of
     * sName.
     */
    private int nameIndex = 0;//记录用户帐号的个数
    private String[] sName ;//用来保存用户帐号
    /**
     * In-memory copy of the stored names, used for the duplicate check in saveEdit() and for the
     * prefill in initview().
     */
    private ArrayList<String> list = new ArrayList<String>();
    /**
     * The user_login_name store: keys user_name0, user_name1, ... hold names, and user_count holds
     * how many there are, which is also the next free index.
     */
    private SharedPreferences preferences;
    private User user;
    private Result result ;
    private UserManager manager;
    /**
     * Request code for the registration screen; onActivityResult matches on it.
     */
    private final int MESSAGE_REGIST = 1003 ;


    /**
     * Runs off the UI thread, so it only makes the request and hands the response string to
     * handler instead of touching views.
     */
    private Runnable networkTask = new Runnable() {
        public void run() {
            // 在这里进行 http request.网络请求相关操作
            strResult = loginRequest();
            Message msg = new Message();
            Bundle bundle = new Bundle();
            bundle.putString("value", strResult);
            msg.setData(bundle);
            handler.sendMessage(msg);
        }
    };

    /**
     * Built with the no-argument constructor while the activity is constructed, so it is bound to
     * the main looper and handleMessage runs on the UI thread.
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
     * The literal "failure" is treated as no data. Otherwise the response is parsed, and login
     * counts as successful only when success is true, returnCode is 0 and data is non-null; any
     * other result, or an exception while parsing, shows the login failure toast. Every path hides
     * the progress bar.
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
                    // The password typed on this screen is attached to the returned User before it
                    // is saved.
                    user.password = password;
                    user.type = 0;
                    saveEdit();
                    manager.SaveUserData(user);
                    bar.setVisibility(View.GONE);
                    Toast.makeText(this, R.string.login_succ,
                            Toast.LENGTH_LONG).show();
                    // 登录成功后返回目标页面
                    Intent intent  = new Intent();
                    intent.putExtra("key_menu", user);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    bar.setVisibility(View.GONE);
                    Toast.makeText(this, R.string.login_failture,
                            Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                bar.setVisibility(View.GONE);
                Toast.makeText(this, R.string.login_failture,
                        Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * Records the logged-in name under "name" in the separate "account" store, then appends the
     * account to the suggestion list if it is not already there.
     */
    private void saveEdit() {

        SharedPreferences sp = getSharedPreferences("account", Context.MODE_PRIVATE);
        Editor ed = sp.edit();
        ed.putString("name", user.account);
        ed.commit();
        // 判断帐号是否重复
        boolean isHased = false;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).equals(account)) {
                isHased = true;
            }
        }
        // The duplicate check above compared the account value captured in login(); from here
        // account holds the trimmed field text, which is what gets stored.
        account = mUserName.getText().toString().trim();
        // 添加新用户
        if (!isHased) {
            list.add(account);
            Editor editor = preferences.edit();
            // Example: with user_count 2 the name is written as user_name2 and user_count becomes
            // 3, so indexes stay contiguous from 0.
            editor.putString("user_name" + preferences.getInt("user_count", 0),account);
            editor.putInt("user_count", preferences.getInt("user_count", 0) + 1);
            editor.commit();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view =  View.inflate(this, R.layout.act_user_login, null);
        setContentView(view);
        manager = new UserManager(this);
        // initview() reads user.userid, so user must be loaded before it runs.
        user = manager.getUserData();
        initview();
    }

    private void initview() {

        blogin = (Button) findViewById(R.id.act_login_user_login);
        blogin.setOnClickListener(this);
        bregister = (Button) findViewById(R.id.act_login_user_register);
        bregister.setOnClickListener(this);
        bar = (ProgressBar) findViewById(R.id.progressbar);
        findViewById(R.id.comeback).setOnClickListener(this);
        mUserName = (AutoCompleteTextView) findViewById(R.id.act_user_login_username);
        mPassword = (EditText) findViewById(R.id.act_user_login_password);
        // 获取存储的用户帐号数组
        preferences = getSharedPreferences("user_login_name",Context.MODE_PRIVATE);
        nameIndex = preferences.getInt("user_count", 0);
        sName = new String[nameIndex] ;
        // Suggestions are attached only when at least one name is stored; threshold 1 opens them
        // after one typed character.
        if (nameIndex != 0) {
            for (int i = 0; i < nameIndex; i++) {
                sName[i] = preferences.getString("user_name" + i, "");
                list.add(sName[i]) ;
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(UserLoginAct.this,
                    android.R.layout.simple_dropdown_item_1line, sName);
            mUserName.setAdapter(adapter);
            mUserName.setDropDownHeight(350);
            mUserName.setThreshold(1);
        } else {
            Editor editor = preferences.edit();
            // With no names stored, user_count is written as 0 so the key exists for later reads.
            editor.putInt("user_count", 0) ;
            editor.commit() ;
        }

        // Focusing the field opens the suggestion list right away, without waiting for typed
        // input.
        mUserName.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // 获取焦点时显示下拉列表
                    ((AutoCompleteTextView) v).showDropDown();
                }
            }
        });
        // 自动显示昵称和密码
        if (!user.userid.equals("guest")) {
            // A non-guest stored user has its account and password filled in; for a guest, the
            // most recently added suggestion name is filled in, if there is one.
            mUserName.setText(user.account);
            mPassword.setText(user.password);
        }else {
            if (list.size() > 0) {
                mUserName.setText(list.get(list.size()-1));
            }
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.act_login_user_login:
                login();
                break;
            case R.id.act_login_user_register:// 跳转到注册界面
                Intent intent = new Intent(UserLoginAct.this, UserRegistAct.class);
                // The result comes back to onActivityResult under MESSAGE_REGIST.
                startActivityForResult(intent, MESSAGE_REGIST);
                break;
            case R.id.comeback:
                finish();
                break;
            default:
                break;
        }
    }

    private void login() {
        // Values are kept in fields because networkTask and saveData read them later. An empty
        // account or password stops here with a toast and no request.
        account = mUserName.getEditableText().toString();
        password = mPassword.getEditableText().toString();
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            Toast.makeText(this, R.string.login_nodata, Toast.LENGTH_LONG).show();
            return;
        } else {
            bar.setVisibility(View.VISIBLE);
            new Thread(networkTask).start();
        }
    }

    private String loginRequest() {
        String straccount = account;
        String strpassword = password;
        try {
            // Both values are URL-encoded as UTF-8 so characters such as & or = cannot break the
            // query string; if encoding failed, the raw values would be sent.
            straccount = URLEncoder.encode(account, "UTF-8");
            strpassword = URLEncoder.encode(password, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String URL = "http://203.0.113.4:8868/miaocai" + "?opt=user_login"
                + "&os=android"
                + "&user_type=c"
                + "&account=" + straccount
                + "&password=" + strpassword
                + "&s=YOUR_SIGN_KEY";
        // The response string is returned as-is, including the "failure" literal that saveData
        // checks for.
        String strResult = HttpRequestUtil.RequestGet(URL);
        return strResult;
    }


    @Override
  	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
  		super.onActivityResult(requestCode, resultCode, data);
  		switch (requestCode) {
  		// A successful registration returns its User under "key_menu", which is passed straight
  		// through as this screen's own result, so the caller gets a logged-in user without a
  		// second login.
  		case MESSAGE_REGIST:
  			if (resultCode == RESULT_OK) {
  				user = (User) data.getSerializableExtra("key_menu");
  			    Intent intent  = new Intent();
                intent.putExtra("key_menu", user);
                setResult(RESULT_OK, intent);
                finish();
              
  			}
  			break;

  		default:
  			break;
  		}
  	}
}
