/*
 * Shows short messages through the Toast returned by MainApplication.getToast(). Each overload
 * sets the text, and optionally the duration, before showing it.
 */
package com.wellato.android.yocai.util;

import android.widget.Toast;

import com.wellato.android.yocai.MainApplication;

public final class ToastUtil {
    
    /**
     * Leaves the duration unchanged, so the Toast keeps whatever duration it already had.
     */
    public static void show(int resId) {
        final Toast toast = MainApplication.getToast();
        toast.setText(resId);
        toast.show();
    }
    
    public static void show(final CharSequence text) {
        final Toast toast = MainApplication.getToast();
        toast.setText(text);
        toast.show();
    }
    
    /**
     * The duration is set on the returned Toast before it is shown.
     */
    public static void show(final int resId, int duration) {
        final Toast toast = MainApplication.getToast();
        toast.setText(resId);
        toast.setDuration(duration);
        toast.show();
    }
    
    public static void show(final CharSequence text, int duration) {
        final Toast toast = MainApplication.getToast();
        toast.setText(text);
        toast.setDuration(duration);
        toast.show();
    }
    
}
