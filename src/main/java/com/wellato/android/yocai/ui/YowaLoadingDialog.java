/*
 * A dialog whose content view is the dlg_loading layout, inflated in the constructor so that
 * setMessage() can fill in its text before the dialog is shown; onCreate then installs that view.
 */
package com.wellato.android.yocai.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.wellato.android.yocai.R;

public final class YowaLoadingDialog extends Dialog {
    private View mView = null;
    private TextView mMessageText = null;

    public YowaLoadingDialog(Context context) {
        super(context);
        mView = LayoutInflater.from(context).inflate(R.layout.dlg_loading, null);
    }

    public YowaLoadingDialog(Context context, int theme) {
        super(context, theme);
        mView = LayoutInflater.from(context).inflate(R.layout.dlg_loading, null);
    }

    public void setMessage(String message) {
        // The layout must contain a TextView with id android.R.id.message, otherwise this lookup
        // returns null.
        mMessageText = (TextView) mView.findViewById(android.R.id.message);
        mMessageText.setText(message);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mView);
    }
}
