/*
 * Reacts to any broadcast it receives by showing the illegal-user toast, without reading the
 * intent's action or extras.
 */
package com.wellato.android.yocai.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.wellato.android.yocai.R;
import com.wellato.android.yocai.util.ToastUtil;

public final class SecurityReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(final Context context, final Intent intent) {
        ToastUtil.show(R.string.illegal_user);
    }
}
