/*
 * AnimationSet built with true, so its children share the set's interpolator.
 */
package com.wellato.android.yocai.home.ui;

import android.view.animation.AnimationSet;

/**
 * 操作条显示/收起的动画组（各动画共用组的插值器）
 */
final class BarAnimationSet extends AnimationSet {

    BarAnimationSet() {
        super(true);
    }
}
