/*
 * Tip page with one button whose click listener receives this activity. It publishes itself
 * through a static instance that onCreate sets, onDestroy clears and getInstance returns, null
 * when no page is alive, and it ignores the back key.
 */
package com.wellato.android.user;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.wellato.android.yocai.R;

/**
 * SIM卡提示页面
 */
public final class SIMCardTipPage extends Activity 
{
	private static SIMCardTipPage instance = null;
	
	/**
	 * 获取实例
	 */
	public final static SIMCardTipPage getInstance()
	{
		return instance;
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) 
	{	
		synchronized(SIMCardTipPage.class)
		{
			instance = this;
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_sim_card_tip);
		View.OnClickListener listener = new SimCardClickListener(this);
		findViewById(R.id.user_sim_card_tip_button).setOnClickListener(listener);
	}

	@Override
	protected final void onDestroy() 
	{
		super.onDestroy();
		synchronized(SIMCardTipPage.class)
		{
			instance = null;
		}
	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back is consumed by returning false without calling super, so it never closes the page.
		switch (event.getKeyCode()) 
		{
			case KeyEvent.KEYCODE_BACK:
				return false;
			default:
				return super.onKeyDown(keyCode, event);
		}
	}
}
