/*
 * Copies touch positions into the shared DrawerManager's textX and textY fields on down and move
 * events.
 */
package com.wellato.android.yocai.graffiti;

import android.view.MotionEvent;
import android.view.View;

/**
 * 点在文字输入框上的位置即文字要画到的位置（画板的坐标）
 */
final class DrawerTouchListener implements View.OnTouchListener {

	private final DrawerManager act;

	DrawerTouchListener(DrawerManager act) {
		this.act = act;
	}

	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
			// Adding the view's left and top turns view-local touch coordinates into the
			// coordinates of its parent.
			act.textX = v.getLeft() + event.getX();
			act.textY = v.getTop() + event.getY();
		}
		// 输入框照常得到焦点
		return false;
	}
}
