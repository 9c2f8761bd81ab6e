/*
 * Drives the account registration form: checking a username's availability, validating the form
 * and sending the registration through the shared UserManager. onCreate reads the trial flags,
 * registers registListener, wires three buttons to one RegistClickListener, prefills input6 with
 * the app version and opens UserRegistTipPage for a result on top. Registration takes two steps:
 * checkAccount stores whether to submit and requests an availability check, and onAccountChecked,
 * once the answer arrives, either just reports availability or reads and validates the form and
 * calls register or registerTrial. onRegistResult handles the final answer, and a connectivity
 * receiver is registered while the page is resumed.
 */
package com.wellato.android.user;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.wellato.android.yocai.R;
import com.wellato.android.yocai.util.DeviceInfo;

import java.util.List;

/**
 * 用户注册页
 *
 */
public final class UserRegistPage extends Activity {

    /**
     * Shared by all instances and filled once in the static block with the connectivity-change
     * action.
     */
    private static final IntentFilter connectivityFilter = new IntentFilter();
    private final BroadcastReceiver connectivityReceiver = new RegistConnectivityReceiver(this);

    /**
     * Keeps onResume from registering the receiver a second time while it is still registered.
     */
    private boolean receiverRegistered = false;

    static {
        connectivityFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
    }

    /**
     * Toggles the loading overlay; each request shows it and each result handler hides it.
     */
    final void showLoading(final boolean show) {
        findViewById(R.id.item_loading).setVisibility(show ? View.VISIBLE : View.GONE);
    }

    final Handler handler = new RegistHandler(this);

    private final UserListener registListener = new RegistUserListener(this);

    /**
     * Written by onAccountChecked from the last check result.
     */
    private boolean accountAvailable = true;

    /**
     * Set by checkAccount and read by onAccountChecked, so it carries the caller's intent across
     * the asynchronous check.
     */
    boolean submitPending = false;
    
    boolean spinnerLoaded = false;
    
    boolean trialUser = false;
    boolean trialExpired = false;

    /**
     * 将地区列表填入选择框
     */
    static void showAreas(final UserRegistPage page, final List list) {
        // Marks the spinner as filled before the adapter is built.
        page.spinnerLoaded = true;

        final Context context = page.getApplicationContext();
        final Spinner spinner = (Spinner) page.findViewById(R.id.user_regist_spinner);

        // Each element is cast to Area, so a list holding another type throws ClassCastException;
        // an empty list leaves the spinner with no items, which later fails the area check in
        // onAccountChecked.
        final int size = list.size();
        final String[] names = new String[size];
        for (int i = 0; i < size; i++) {
            names[i] = ((Area) list.get(i)).name;
        }

        final ArrayAdapter<String> adapter = new ArrayAdapter<>(context,
                android.R.layout.simple_spinner_item, names);
        adapter.setDropDownViewResource(R.layout.user_ask_item_single_choice);
        spinner.setAdapter(adapter);
        spinner.getSelectedItem();
    }

    /**
     * 检查账户是否可用
     * @param page 注册页面
     * @param submit 检查通过后是否提交注册
     */
    static void checkAccount(final UserRegistPage page, final boolean submit) {
        // The flag is stored even when the username is empty and no check is sent.
        page.submitPending = submit;

        final UserManager um = UserManager.getInstance(page.getApplicationContext());
        final String code = ((EditText) page.findViewById(R.id.user_regist_input1)).getEditableText().toString();

        if (TextUtils.isEmpty(code)) {
            um.showToast("用户名为空，请填写用户名");
        } else {
            page.showLoading(true);
            // The answer comes back through onAccountChecked.
            um.checkAccount("c", code);
        }
    }

    /**
     * 注册结果回调
     * @param page 注册页面
     * @param success 是否成功
     * @param info 返回的信息
     */
    static void onRegistResult(final UserRegistPage page, final boolean success, final UserInfo info) {
        // The overlay is hidden first so every branch below leaves the form usable.
        page.showLoading(false);

        final boolean connected = success && info != null;
        final UserManager um = UserManager.getInstance(page.getApplicationContext());

        if (connected) {
            // Same success rule as login: code "0" with non-empty user type and account; code "1"
            // is reported as a duplicate registration.
            if (TextUtils.equals(info.resultCode, "0") && !TextUtils.isEmpty(info.userType)
                    && !TextUtils.isEmpty(info.account)) {
                um.showToast("账户注册成功");

                // A trial registration also closes any open UserCenterPage and lets UserManager
                // handle the trial change before the page finishes.
                if (page.trialUser) {
                    if (UserCenterPage.getInstance() != null) {
                        UserCenterPage.getInstance().close();
                    }
                    um.handleTrialRegistered(page.trialUser, page.trialExpired);
                    page.finish();
                } else {
                    page.finish();
                }
            } else if (TextUtils.equals(info.resultCode, "1")) {
                um.showToast("请勿重复注册");
            } else {
                um.showToast("账户注册失败");
            }
        } else {
            um.showToast("网络连接异常");
        }
    }

    /**
     * 是否有已连接的网络
     */
    static boolean isNetworkConnected(final Context context) {
        // Returns true as soon as any reported network is CONNECTED; a missing service or a null
        // list gives false.
        final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            final NetworkInfo[] infos = cm.getAllNetworkInfo();
            if (infos != null) {
                for (NetworkInfo info : infos) {
                    if (info.getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
    
    /**
     * 检查账户结果回调
     * @param success 是否成功
     * @param info 返回的信息
     */
    protected final void onAccountChecked(final boolean success, final UserInfo info) {
        showLoading(false);
        
        boolean connected = success && info != null;
        // Availability means the reply exists and its result code is anything but "0", so a "0"
        // from the check marks the name as taken.
        accountAvailable = (info != null && !TextUtils.equals(info.resultCode, "0"));
        
        final UserManager um = UserManager.getInstance(getApplicationContext());
        
        final TextView txt = (TextView) findViewById(R.id.user_regist_text);
        
        if (connected) {
            if (accountAvailable) {
                // 可以使用
                final String msg = "账户未被注册，可以使用";
                txt.setTextColor(Color.parseColor("#53a100"));
                txt.setText(msg);

                // 提示用户
                um.showToast(msg);
                
                // Submission continues only when the check was started with submit set.
                if (submitPending) {
                    final Context context = getApplicationContext();
                    final UserManager u = UserManager.getInstance(context);

                    if (accountAvailable) {
                        final EditText input1 = (EditText) findViewById(R.id.user_regist_input1);
                        final EditText input2 = (EditText) findViewById(R.id.user_regist_input2);
                        final EditText input3 = (EditText) findViewById(R.id.user_regist_input3);
                        final EditText input4 = (EditText) findViewById(R.id.user_regist_input4);
                        final EditText input5 = (EditText) findViewById(R.id.user_regist_input5);
                        final EditText input6 = (EditText) findViewById(R.id.user_regist_input6);
                        final Spinner spinner = (Spinner) findViewById(R.id.user_regist_spinner);
                        final EditText input7 = (EditText) findViewById(R.id.user_regist_input7);
                        final EditText input8 = (EditText) findViewById(R.id.user_regist_input8);

                        final String code = input1.getEditableText().toString();
                        // 密码
                        final String password = input2.getEditableText().toString();
                        // 确认密码
                        final String password2 = input3.getEditableText().toString();
                        final String name = input4.getEditableText().toString();
                        final String saler = input5.getEditableText().toString();
                        final String zip = input8.getEditableText().toString();
                        final String ip = input6.getEditableText().toString();
                        // The value sent as the area is the selected spinner text, which showAreas
                        // fills with area names; with no items this is null and fails the
                        // completeness check.
                        final String areaCode = (String) spinner.getSelectedItem();
                        final String address = input7.getEditableText().toString();

                        // Code, both passwords, area and address are required; name, saler and zip
                        // may be empty and are sent as typed.
                        if (TextUtils.isEmpty(code) || TextUtils.isEmpty(password)
                                || TextUtils.isEmpty(password2) || TextUtils.isEmpty(areaCode)
                                || TextUtils.isEmpty(address)) {
                            // 未填写完整
                            u.showToast("注册资料不全，请填写完整");
                        } else if (!TextUtils.equals(password, password2)) {
                            // 密码不一致
                            u.showToast("密码不一致");
                        } else {
                            showLoading(true);

                            // Version and device identifiers are gathered at send time and passed
                            // along with the form.
                            final String vision = VersionInfo.getVersion(context);
                            final String iemi = DeviceInfo.getImei(context);
                            final String mac = DeviceInfo.getMacAddress(context);
                            final String phone = DeviceInfo.getPhoneNumber(context);

                            // The trial flag from the launching intent selects registerTrial over
                            // register with the same arguments.
                            if (trialUser) {
                                u.registerTrial("c", code, zip, password, name, saler, vision, areaCode, address, iemi, mac, phone);
                            } else {
                                u.register("c", code, zip, password, name, saler, vision, areaCode, address, iemi, mac, phone);
                            }
                        }
                    } else {
                        // 已被注册
                        u.showToast("账户已被注册，请重新输入");
                    }

                    // Cleared only on this path; when the name is taken or the check fails, the
                    // flag stays as set until the next checkAccount.
                    submitPending = false;
                }
            } else {
                // 已被注册
                final String msg = "账户已被注册，请重新输入";
                txt.setTextColor(Color.parseColor("#b8000c"));
                txt.setText(msg);
            }
        } else {
            // 涵盖了异常情况
            final String msg = "网络连接异常";
            um.showToast(msg);
        }
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Missing extras default to false, giving a normal registration.
        trialUser = getIntent().getBooleanExtra("trial_user", false);
        trialExpired = getIntent().getBooleanExtra("trial_expired", false);
        
        setContentView(R.layout.user_regist);

        // 标题
        findViewById(R.id.title_icon).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.title_text)).setText("用户注册");

        // 监听用户注册消息
        final UserManager um = UserManager.getInstance(getApplicationContext());
        // 添加注册监听
        um.addListener(registListener);

        final RegistClickListener buttonListener = new RegistClickListener(this);

        findViewById(R.id.user_regist_button1).setOnClickListener(buttonListener);
        findViewById(R.id.user_regist_button2).setOnClickListener(buttonListener);
        findViewById(R.id.user_regist_button3).setOnClickListener(buttonListener);

        final EditText e = (EditText) findViewById(R.id.user_regist_input6);
        final Context context = getApplicationContext();
        e.setText(VersionInfo.getVersion(context));
        
        final Intent intent = new Intent(context, UserRegistTipPage.class);
        // The tip page is launched at once so it covers the form when the page first opens.
        startActivityForResult(intent, 100);
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onDestroy()
     */
    @Override
    protected final void onDestroy() {
        super.onDestroy();

        // 移除监听
        final UserManager um = UserManager.getInstance(getApplicationContext());
        // Pairs with the addListener in onCreate so UserManager no longer holds this page's
        // listener.
        um.removeListener(registListener);
    }

    @Override
    protected final void onResume() {
        super.onResume();
        // The receiver is registered on resume unless it is still registered.
        if (!receiverRegistered) {
            registerReceiver(connectivityReceiver, connectivityFilter);
            receiverRegistered = true;
        }
    }

    @Override
    protected final void onStop() {
        super.onStop();
        // The flag is cleared before unregistering, and any exception from unregisterReceiver,
        // such as when the receiver is not registered, is ignored so onStop always completes.
        receiverRegistered = false;
        try {
            unregisterReceiver(connectivityReceiver);
        } catch (Exception e) {

        }
    }
}
