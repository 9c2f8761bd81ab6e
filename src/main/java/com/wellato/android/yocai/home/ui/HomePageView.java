/*
 * A LinearLayout with no behavior of its own, giving home pages their own view type.
 */
package com.wellato.android.yocai.home.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public final class HomePageView extends LinearLayout {

    public HomePageView(Context context) {
        super(context);
    }

    public HomePageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
