/*
 * Hosts five bottom tabs and swaps a fresh fragment into home_base_framelayout whenever the
 * selected tab changes. A tab click updates HOME_TYPE and the selected and checked state of the
 * matching icon and label, then goFragment builds the fragment for HOME_TYPE; the my stock,
 * message and me tabs require isLogin, which a successful UserLoginAct result or setLoginUser
 * sets. Back on a non-model tab returns to the model tab, and on the model tab a second back
 * within two seconds exits.
 */
package com.wellato.android.yocai.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Checkable;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data.User;
import com.wellato.android.yocai.user.UserManager;
import com.wellato.android.yocai.util.ToastUtil;

public class HomePage extends FragmentActivity {
	/**
	 * Static handle to the live activity, set in onCreate and cleared in onDestroy only if it
	 * still points at this instance.
	 */
	private static HomePage instance=null;
	private Context mContext;
	private long mExitTime = 0;
	private FragmentManager manager;
	private BaseFragmet fragment;
	/** 模型荐股 */
	private LinearLayout modelBtn;
	/** 策略报告 */
	private LinearLayout strategyBtn;
	/** 我的股票 */
	private LinearLayout myStockBtn;
	/** 消息 */
	private LinearLayout messageBtn;
	/** 我的 */
	private LinearLayout meBtn;
	private ImageView modelV;
	private ImageView strategyV;
	private ImageView myStockV;
	private ImageView messageV;
	private ImageView meV;
	private CheckedTextView modelC;
	private CheckedTextView strategyC;
	private CheckedTextView myStockC;
	private CheckedTextView messageC;
	private CheckedTextView meC;
	private static final int HOME_MODEL = 0;
	private static final int HOME_STRATEGY = 1;
	private static final int HOME_MY = 2;
	private static final int HOME_MESSAGE = 3;
	private static final int HOME_ME = 4;
	/**
	 * Index of the tab currently shown; always one of the HOME_ constants, which goFragment
	 * switches on.
	 */
	private int HOME_TYPE = HOME_MODEL;
	private UserManager userManager;
	private User mUser;
	private final int MESSAGE_LOGIN = 1000;
	/**
	 * Starts false even when init restores a saved user, so login-gated tabs open the login screen
	 * until a login result arrives or setLoginUser is called.
	 */
	private Boolean isLogin = false;
	/**
	 * ModelFragment receives this as its last constructor argument; it turns false once any
	 * non-model tab is clicked, so only model fragments built before that get true.
	 */
	private Boolean isFirst;

	/** 获取HomePage实例 */
	public static HomePage getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_page3);
		instance = this;
		mContext = HomePage.this;

		init();
	}

	private void init() {
		isFirst = true;
		manager = getSupportFragmentManager();
		modelBtn = (LinearLayout) findViewById(R.id.home_btn_model);
		strategyBtn = (LinearLayout) findViewById(R.id.home_btn_strategy);
		myStockBtn = (LinearLayout) findViewById(R.id.home_btn_mystock);
		messageBtn = (LinearLayout) findViewById(R.id.home_btn_message);
		meBtn = (LinearLayout) findViewById(R.id.home_btn_me);
		modelV = (ImageView) findViewById(R.id.home_iv_model);
		strategyV = (ImageView) findViewById(R.id.home_iv_strategy);
		myStockV = (ImageView) findViewById(R.id.home_iv_my);
		messageV = (ImageView) findViewById(R.id.home_iv_message);
		meV = (ImageView) findViewById(R.id.home_iv_me);
		// The model icon starts selected to match the HOME_MODEL tab shown first.
		modelV.setSelected(true);
		modelC = (CheckedTextView) findViewById(R.id.home_ct_model);
		strategyC = (CheckedTextView) findViewById(R.id.home_ct_strategy);
		myStockC = (CheckedTextView) findViewById(R.id.home_ct_my);
		messageC = (CheckedTextView) findViewById(R.id.home_ct_message);
		meC = (CheckedTextView) findViewById(R.id.home_ct_me);
		modelBtn.setOnClickListener(clickListener);
		strategyBtn.setOnClickListener(clickListener);
		myStockBtn.setOnClickListener(clickListener);
		messageBtn.setOnClickListener(clickListener);
		meBtn.setOnClickListener(clickListener);

		userManager = new UserManager(mContext);
		// 获取保存的用户
		mUser = userManager.getUserData();
		HOME_TYPE = HOME_MODEL;
		try {
			goFragment(isFirst);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.home_btn_model:
				// Tapping the tab already shown returns before goFragment, so the current fragment
				// is not rebuilt.
				if (HOME_TYPE != HOME_MODEL) {
					setChecked(modelC, strategyC, myStockC, messageC, meC);
					setChecked(modelV, strategyV, myStockV, messageV, meV);
					HOME_TYPE = HOME_MODEL;
				} else {
					return;
				}
				break;
			case R.id.home_btn_strategy:
				isFirst = false;
				if (HOME_TYPE != HOME_STRATEGY) {
					setChecked(strategyC, modelC, myStockC, messageC, meC);
					setChecked(strategyV, modelV, myStockV, messageV, meV);
					HOME_TYPE = HOME_STRATEGY;
				} else {
					return;
				}
				break;
			case R.id.home_btn_mystock:
				isFirst = false;
				if (HOME_TYPE != HOME_MY) {
					if(isLogin){
						setChecked(myStockC, strategyC, modelC, messageC, meC);
						setChecked(myStockV, strategyV, modelV, messageV, meV);
						HOME_TYPE = HOME_MY;
					}else{
						// Without login the highlight and HOME_TYPE stay unchanged, so the
						// goFragment call after the switch rebuilds the tab already shown; after a
						// successful login the user must tap the tab again.
						goLogin();
					}
				} else {
					return;
				}
				break;
			case R.id.home_btn_message:
				isFirst = false;
				if (HOME_TYPE != HOME_MESSAGE) {
					if(isLogin){
						setChecked(messageC, myStockC, strategyC, modelC, meC);
						setChecked(messageV, strategyV, modelV, myStockV, meV);
						HOME_TYPE = HOME_MESSAGE;
					}else{
						goLogin();
					}
				} else {
					return;
				}
				break;
			case R.id.home_btn_me:
				isFirst = false;
				if (HOME_TYPE != HOME_ME) {
					if(isLogin){
						setChecked(meC, modelC, strategyC, myStockC, messageC);
						setChecked(meV, modelV, strategyV, myStockV, messageV);
						HOME_TYPE = HOME_ME;
					}else{
						goLogin();
					}
				} else {
					return;
				}
				break;
			}
			try {
				goFragment(isFirst);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private void setChecked(ImageView btnChecked, ImageView... btnUnchecked) {
		if (btnUnchecked != null) {
			for (ImageView btn : btnUnchecked) {
				btn.setSelected(false);
			}
		}
		if (btnChecked != null)
			btnChecked.setSelected(true);
	}

	private void setChecked(Checkable btnChecked, Checkable... btnUnchecked) {
		if (btnUnchecked != null) {
			for (Checkable btn : btnUnchecked) {
				btn.setChecked(false);
			}
		}
		if (btnChecked != null)
			btnChecked.setChecked(true);
	}

	/**
	 * Each call creates a new fragment with the current mUser, so a user set after login reaches a
	 * tab only the next time that tab is rebuilt.
	 */
	private void goFragment(Boolean first) throws Exception {
		FragmentTransaction transaction = manager.beginTransaction();
		fragment = null;
		switch (HOME_TYPE) {
		case HOME_MODEL:
			fragment = new ModelFragment(mContext, this, mUser, first);
			break;
		case HOME_STRATEGY:
			fragment = new StrategyFragment(mContext, mUser);
			break;
		case HOME_MY:
			fragment = new MyFragment(mContext, mUser);
			break;
		case HOME_MESSAGE:
			fragment = new MessageFragment(mContext, mUser);
			break;
		case HOME_ME:
			fragment = new UserCenterFragment(mContext, this, mUser);
			break;
		}
		transaction.replace(R.id.home_base_framelayout, fragment);
		transaction.commit();
		// Runs the committed replace immediately instead of waiting for the next main-loop pass.
		manager.executePendingTransactions();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// On a non-model tab back switches to the model tab and is consumed, so it never starts
		// the exit countdown.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (HOME_TYPE != HOME_MODEL)) {
			HOME_TYPE = HOME_MODEL;
			setChecked(modelC, strategyC, myStockC, messageC, meC);
			setChecked(modelV, strategyV, myStockV, messageV, meV);
			try {
				goFragment(isFirst);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// mExitTime starts at 0, so the first back always shows the toast; presses at 0 s and
			// 1.5 s exit, while a second press at 3 s shows the toast again and restarts the
			// window.
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				ToastUtil.show(R.string.click_again_to_exit);
				mExitTime = System.currentTimeMillis();
				return true;
			} else {
				return super.onKeyDown(keyCode, event);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}
	
	private void goLogin() {
		Intent intent = new Intent(mContext, UserLoginAct.class);
		startActivityForResult(intent, MESSAGE_LOGIN);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case MESSAGE_LOGIN:
			if (resultCode == RESULT_OK) {
				// On RESULT_OK the logged-in User arrives as the serializable extra key_menu;
				// HOME_TYPE is not changed here.
				mUser = (User) data.getSerializableExtra("key_menu");
				isLogin=true;
			}
			break;
		
		}
	}
	
	/**
	 * Marks the activity as logged in with the given user; fragments built afterwards receive it.
	 */
	public void setLoginUser(User user){
		isLogin=true;
		mUser = user;
	}

}
