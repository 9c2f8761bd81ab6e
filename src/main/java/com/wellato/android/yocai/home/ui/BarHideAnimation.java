/*
 * TranslateAnimation with no horizontal movement, from a y offset of 0 to 1.0 times the view's own
 * height.
 */
package com.wellato.android.yocai.home.ui;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * 操作条收起时向下滑出一个条高
 */
final class BarHideAnimation extends TranslateAnimation {

    BarHideAnimation() {
        super(Animation.ABSOLUTE, 0.0F, Animation.ABSOLUTE, 0.0F,
                Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 1.0F);
    }
}
