/*
 * Full-screen tip page whose two buttons share one click listener. It publishes itself through a
 * static field that is set in onCreate and cleared in onDestroy under the class lock, so
 * getInstance returns null when no page is alive. The back key is swallowed, and
 * openWirelessSettings tries three settings screens in turn.
 */
package com.wellato.android.user;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.wellato.android.yocai.R;

/**
 * 网络提示页面
 */
public final class NetworkTipPage extends Activity 
{
	private static NetworkTipPage instance = null;
	
	/**
	 * 获取实例
	 */
	public final static NetworkTipPage getInstance()
	{
		return instance;
	}

	/**
	 * 打开无线网络设置，失败时依次尝试WiFi设置和系统设置
	 */
	static void openWirelessSettings(NetworkTipPage page)
	{
		// Each attempt uses request code 0, and a failure to start one screen falls through to the
		// next. The toast is shown before the last attempt, which opens the general settings
		// screen; if that also fails, nothing more happens.
		try
		{
			Intent intent = new Intent();
			intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.WirelessSettings"));
			intent.setAction("android.intent.action.MAIN");
			page.startActivityForResult(intent, 0);
		}
		catch (Exception e)
		{
			try
			{
				Intent intent = new Intent();
				intent.setComponent(new ComponentName("com.android.settings",
						"com.android.settings.Settings$WifiSettingsActivity"));
				page.startActivityForResult(intent, 0);
			}
			catch (Exception ex)
			{
				Toast.makeText(page.getApplicationContext(),
						"\u65e0\u6cd5\u5feb\u6377\u542f\u52a8\u65e0\u7ebf\u7f51\u7edc\u8bbe\u7f6e\uff0c\u8bf7\u901a\u8fc7\u7cfb\u7edf\u8bbe\u7f6e\u8fdb\u5165",
						1).show();
				try
				{
					Intent intent = new Intent();
					intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.Settings"));
					page.startActivityForResult(intent, 0);
				}
				catch (Exception ignored)
				{
				}
			}
		}
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) 
	{	
		// Setting and clearing both lock the class object; getInstance reads the field without
		// that lock.
		synchronized(NetworkTipPage.class)
		{
			instance = this;
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_network_tip);
		View.OnClickListener listener = new NetworkTipClickListener(this);
		findViewById(R.id.user_network_tip_button1).setOnClickListener(listener);
		findViewById(R.id.user_network_tip_button2).setOnClickListener(listener);
	}

	@Override
	protected final void onDestroy() 
	{
		super.onDestroy();
		synchronized(NetworkTipPage.class)
		{
			instance = null;
		}
	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Returning false for back without calling super keeps Activity's own key-down handling
		// from seeing the back key, so the page stays open; every other key gets the default
		// handling.
		switch (event.getKeyCode()) 
		{
			case KeyEvent.KEYCODE_BACK:
				return false;
			default:
				return super.onKeyDown(keyCode, event);
		}
	}
}
