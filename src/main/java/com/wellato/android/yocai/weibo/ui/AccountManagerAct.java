/*
 * Lets the user bind sina and tencent accounts and reports back whether any account is bound.
 * onCreate reads the "key" extra and calls bindViews. bindViews wires the row click listeners and
 * hides the prompt once both tokens exist; it runs again in onActivityResult so it sees tokens
 * gained while another screen was open. onResume repaints the check or cross icons from isBound.
 * The static starters open this screen with request code 200, and Back returns result code 200
 * when at least one token exists.
 */
package com.wellato.android.yocai.weibo.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.wellato.android.yocai.R;
import com.wellato.android.yocai.weibo.WeiboPlatform;
import com.wellato.android.yocai.weibo.oauth.OAuthManager;
import com.wellato.android.yocai.weibo.oauth.OAuthToken;

public class AccountManagerAct extends Activity {
	OAuthManager oauthManager = OAuthManager.getInstance();
	private OAuthToken sinaAccount;
	private OAuthToken tencentAccount;

	/**
	 * Set from the "key" extra in onCreate. When true, the tencent row is hidden and gets no click
	 * listener.
	 */
	private boolean fromAccountList = false;

	private void bindViews() {
		findViewById(R.id.linearLayout1).setOnClickListener(new SinaAccountClickListener(this));
		if (fromAccountList) {
			findViewById(R.id.linearLayout2).setVisibility(View.GONE);
		} else {
			findViewById(R.id.linearLayout2).setOnClickListener(new TencentAccountClickListener(this));
		}
		sinaAccount = OAuthManager.getInstance().getToken(WeiboPlatform.sina);
		tencentAccount = OAuthManager.getInstance().getToken(WeiboPlatform.tencent);
		// The prompt stays visible unless both platforms have a token; a single bound account
		// leaves it shown.
		if (sinaAccount != null && tencentAccount != null) {
			findViewById(R.id.act_weibo_manager_show).setVisibility(View.GONE);
		}
	}

	/**
	 * Puts a true flag named after the platform, plus a null "pending_intent". The caller receives
	 * 200 as the request code in its onActivityResult.
	 */
	public static void startAccountManager(Activity act, WeiboPlatform weiboType) {
		Intent intent = new Intent(act, AccountManagerAct.class);
		switch (weiboType) {
		case sina:
			intent.putExtra("sina", true);
			break;
		case tencent:
			intent.putExtra("tencent", true);
			break;
		}
		intent.putExtra("pending_intent", (Parcelable) null);
		act.startActivityForResult(intent, 200);
	}

	/**
	 * Same as startAccountManager but adds "key" true, which makes the new screen hide the tencent
	 * row.
	 */
	public static void startAccountManagerWithKey(Activity act, WeiboPlatform weiboType) {
		Intent intent = new Intent(act, AccountManagerAct.class);
		switch (weiboType) {
		case sina:
			intent.putExtra("sina", true);
			break;
		case tencent:
			intent.putExtra("tencent", true);
			break;
		}
		intent.putExtra("pending_intent", (Parcelable) null);
		intent.putExtra("key", true);
		act.startActivityForResult(intent, 200);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Rebinds for any request and result code, re-reading both tokens after a started activity
		// returns.
		bindViews();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_account_manager);
		fromAccountList = getIntent().getBooleanExtra("key", false);
		bindViews();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The result is set before super.onKeyDown lets Back finish the activity, so the caller
		// receives it. The result code is 200 rather than RESULT_OK. When neither token exists, no
		// result is set and the caller gets RESULT_CANCELED.
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK:
			OAuthToken sinaToken = OAuthManager.getInstance().getToken(WeiboPlatform.sina);
			OAuthToken tencentToken = OAuthManager.getInstance().getToken(WeiboPlatform.tencent);
			if (sinaToken != null || tencentToken != null) {
				Intent intent = new Intent();
				intent.putExtra("key", true);
				setResult(200, intent);
			}
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		// Runs each time the screen returns to the foreground, so the icons reflect bindings
		// changed elsewhere.
		super.onResume();
		ImageView imageView1 = (ImageView) findViewById(R.id.button1);
		if (oauthManager.isBound(WeiboPlatform.sina)) {
			imageView1.setImageResource(R.drawable.btn_weibo_check);
		} else
			imageView1.setImageResource(R.drawable.btn_weibo_cross);
		ImageView imageView2 = (ImageView) findViewById(R.id.button2);
		if (oauthManager.isBound(WeiboPlatform.tencent)) {
			imageView2.setImageResource(R.drawable.btn_weibo_check);
		} else
			imageView2.setImageResource(R.drawable.btn_weibo_cross);
	}
}
