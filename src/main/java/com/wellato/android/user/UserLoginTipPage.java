/*
 * Shows a prompt with three buttons that lead to login or registration. onCreate records the live
 * page in a static field under the class lock, reads "start_type" (true when absent) and hands it
 * to one LoginTipClickListener shared by all buttons; onDestroy clears the field again.
 * openLoginPage forwards the same flag to UserLoginNewAct and finishes this page, while
 * openRegisterPage leaves it open beneath UserRegistNewAct.
 */
package com.wellato.android.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.wellato.android.yocai.R;
import com.wellato.android.yocai.usercenter.UserLoginNewAct;
import com.wellato.android.yocai.usercenter.UserRegistNewAct;

public final class UserLoginTipPage extends Activity {
    
    private static UserLoginTipPage instance = null;

    /**
     * 打开登录页面并关闭当前页面
     */
    static void openLoginPage(final UserLoginTipPage page, final boolean startType) {
        final Intent intent = new Intent(page.getApplicationContext(), UserLoginNewAct.class);
        intent.putExtra("start_type", startType);
        page.startActivity(intent);
        page.finish();
    }

    /**
     * 打开注册页面
     */
    protected final void openRegisterPage() {
        startActivity(new Intent(getApplicationContext(), UserRegistNewAct.class));
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected final void onCreate(final Bundle savedInstanceState) {
        // Set before super.onCreate and guarded by the class monitor, matching the clear in
        // onDestroy.
        synchronized (UserLoginTipPage.class) {
            // 记录实例
            instance = this;
        }

        super.onCreate(savedInstanceState);

        setContentView(R.layout.user_login_tip);
        // Intent标志
        final Intent intent = getIntent();
        final boolean startType = intent.getBooleanExtra("start_type", true);

        final LoginTipClickListener l = new LoginTipClickListener(this, startType);

        findViewById(R.id.user_login_tip_button1).setOnClickListener(l);
        findViewById(R.id.user_login_tip_button2).setOnClickListener(l);
        findViewById(R.id.user_login_tip_button3).setOnClickListener(l);
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onDestroy()
     */
    @Override
    protected final void onDestroy() {
        super.onDestroy();

        synchronized (UserLoginTipPage.class) {
            // 移除实例
            instance = null;
        }
    }
}
