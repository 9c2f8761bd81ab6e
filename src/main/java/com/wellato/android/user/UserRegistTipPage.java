/*
 * Shows a registration notice that can be closed only through its button. onCreate records the
 * live page in a static field under the class lock and attaches a RegistTipClickListener;
 * onDestroy clears the field.
 */
package com.wellato.android.user;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

import com.wellato.android.yocai.R;

public final class UserRegistTipPage extends Activity {
    
    private static UserRegistTipPage instance = null;

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected final void onCreate(final Bundle savedInstanceState) {
        synchronized (UserRegistTipPage.class) {
            // 记录实例
            instance = this;
        }

        super.onCreate(savedInstanceState);

        setContentView(R.layout.user_regist_tip);

        findViewById(R.id.user_regist_tip_button).setOnClickListener(new RegistTipClickListener(this));
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onDestroy()
     */
    @Override
    protected final void onDestroy() {
        super.onDestroy();

        synchronized (UserRegistTipPage.class) {
            // 移除实例
            instance = null;
        }
    }

    // 屏蔽所有按键，只能通过按钮关闭
    @Override
    public final boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Returning true consumes every key, including Back, so none reaches the default handling.
        return true;
    }
}
