/*
 * Base activity for home pages: onCreate builds a shared layout with a loading indicator, a
 * wallpaper setting panel and a user guide overlay, then hands the content frame to the subclass
 * through setupContent. The guide opens by itself once per concrete subclass, keyed by a
 * preference flag. After that it can be toggled from the options menu, and the back key hides it.
 * Exiting by back press takes two presses within two seconds unless setBackExitEnabled turns this
 * off, and the menu's exit item appears only when the launching intent marks the page as home. The
 * broker listener is added on create and resume and removed on stop and destroy, the connectivity
 * receiver is registered on resume and unregistered on stop, and the open helpers launch the app's
 * other screens.
 */
package com.wellato.android.yocai.home2;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import com.wellato.android.user.UserManager;
import com.wellato.android.yocai.IntentFactory;
import com.wellato.android.yocai.R;
import com.wellato.android.yocai.adviser.TradeAdviserAct;
import com.wellato.android.yocai.calendar.SubCalendarHome;
import com.wellato.android.yocai.cj.CjIndexAct;
import com.wellato.android.yocai.cj.ContentAct;
import com.wellato.android.yocai.cj.MiaoOpinionAct;
import com.wellato.android.yocai.cj.StockKlineAct;
import com.wellato.android.yocai.cj.StockToUserAct;
import com.wellato.android.yocai.data2.ContentType;
import com.wellato.android.yocai.network.BrokerListener;
import com.wellato.android.yocai.network.MessageListener;
import com.wellato.android.yocai.network.RequestSender;
import com.wellato.android.yocai.shopping.GoodListAct;
import com.wellato.android.yocai.ui.AnnouncePage;
import com.wellato.android.yocai.ui.MagazineAct;
import com.wellato.android.yocai.ui.MenuHandler;
import com.wellato.android.yocai.ui.StockOrMetalContentAct;
import com.wellato.android.yocai.ui.TopicAct;
import com.wellato.android.yocai.ui.widget.WindowFloatView;
import com.wellato.android.yocai.util.ToastUtil;

public abstract class AbsHome extends Activity implements BrokerListener, MessageListener {

	/**
	 * Static, so every instance shares one filter that matches only connectivity-change
	 * broadcasts; onResume registers the receiver with it and onStop unregisters it.
	 */
	private static final IntentFilter connectivityFilter = new IntentFilter();
	static {
		connectivityFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
	}
	/**
	 * -1 is MATCH_PARENT, so these params fill the parent in both directions.
	 */
	protected FrameLayout.LayoutParams fullScreenParams = new FrameLayout.LayoutParams(-1, -1);
	/**
	 * True while the guide overlay is open; the back key checks it first, so a press then closes
	 * the guide instead of counting toward exit.
	 */
	private boolean userGuideShown = false;
	private boolean wallpaperSettingShown = false;
	/**
	 * Time of the last back press that showed the exit hint; starting at 0 means the first press
	 * always shows the hint, since the current time is far more than 2000 ms past zero.
	 */
	private long lastBackPressTime = 0;
	/**
	 * Set from the "is_home" extra in onCreate and true only when that extra is 1; it decides
	 * whether the exit item is added to the options menu.
	 */
	private boolean isHome = false;
	private boolean homeFeature = true;
	/**
	 * When false, onKeyDown passes back presses to the default Activity handling instead of the
	 * double-press exit.
	 */
	private boolean backExitEnabled = true;
	/**
	 * Obtained in onCreate with this activity as its message listener, then released and set to
	 * null in onDestroy, so getMessageBroker returns null after destruction.
	 */
	protected RequestSender messageBroker;
	protected SharedPreferences prefs = null;
	boolean exiting = false;
	final Handler handler = new HomeHandler(this);
	private final BroadcastReceiver connectivityReceiver = new HomeReceiver(this);

	private final View.OnTouchListener touchListener = new HomeTouchListener(this);

	private final View.OnClickListener closeClickListener = new HomeClickListener(this);

	/**
	 * Returns whether any network is in the connected state.
	 */
	static boolean isNetworkConnected(final Context context) {
		// Gives false when the service is unavailable, when the network array is null or empty, or
		// when no entry is CONNECTED; the loop returns on the first connected entry.
		final ConnectivityManager connMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connMgr != null) {
			final NetworkInfo[] allNetworkInfo = connMgr.getAllNetworkInfo();
			if (allNetworkInfo != null) {
				for (final NetworkInfo info : allNetworkInfo) {
					if (info.getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}

	protected static void noop() {
		// nop
	}

	/**
	 * 弹出帮助指南界面.
	 */
	private void showUserGuide() {
		userGuideShown = true;
		// Focus moves onto the guide view, and if any view then holds focus the soft keyboard is
		// hidden from its window before the overlay becomes visible.
		findViewById(R.id.home_user_guide).requestFocus();
		findViewById(R.id.home_user_guide).requestFocusFromTouch();
		if (this.getCurrentFocus() != null) {
			final InputMethodManager inputMgr = (InputMethodManager) this
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMgr.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
		findViewById(R.id.home_user_guide).setVisibility(View.VISIBLE);
		this.onUserGuideShown();
	}

	protected void onHomeReady() {
	}

	protected final void setBackExitEnabled(final boolean enabled) {
		// onKeyDown reads this on each back press, so a change takes effect on the next press.
		backExitEnabled = enabled;
	}

	protected final void setLoadingVisible(final boolean loadingVisible) {
		// Switches between VISIBLE and GONE, so a hidden indicator takes no layout space.
		findViewById(R.id.item_loading).setVisibility(loadingVisible ? View.VISIBLE : View.GONE);
	}

	protected boolean isFeatureEnabled() {
		return true;
	}

	protected final void hideUserGuide() {
		userGuideShown = false;
		findViewById(R.id.home_user_guide).setVisibility(View.GONE);
	}

	protected void onUserGuideShown() {
	}

	protected final void hideWallpaperSetting() {
		wallpaperSettingShown = false;
		findViewById(R.id.home_wallpaper_setting).setVisibility(View.GONE);
		// The flag and the view are reset before the subclass hook runs, so onWallpaperHidden sees
		// the panel already hidden.
		this.onWallpaperHidden();
	}

	protected void onWallpaperHidden() {
	}

	protected final boolean isWallpaperSettingShown() {
		return wallpaperSettingShown;
	}

	protected final void openAnnounce() {
		final Intent i = new Intent(getApplicationContext(), AnnouncePage.class);
		// Most open helpers use this flag set: with CLEAR_TOP and SINGLE_TOP, an instance of the
		// target already in the task has the activities above it cleared and gets the new intent
		// instead of being created again.
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP
				| Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		startActivity(i);
	}

	protected final void openSetting() {
		startActivity(IntentFactory.create(getApplicationContext(),
				"com.wellato.android.yocai.setting"));
	}

	protected final void openUserAd() {
		UserManager.getInstance(getApplicationContext()).start();
	}

	protected final void openMiaoOpinion() {
		final Intent i = new Intent(getApplicationContext(), MiaoOpinionAct.class);
		// The content type goes under the extra key "TYPE", the same key the stock, metal, rate
		// and adviser helpers use.
		i.putExtra("TYPE", ContentType.metal);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP
				| Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		startActivity(i);
	}

	protected final void openStockContent() {
		final Intent i = new Intent(getApplicationContext(), StockOrMetalContentAct.class);
		i.putExtra("TYPE",ContentType.stock);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP
				| Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		startActivity(i);
	}

	protected final void openMetalContent() {
		final Intent i = new Intent(getApplicationContext(), StockOrMetalContentAct.class);
		i.putExtra("TYPE",ContentType.metal);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP
				| Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		startActivity(i);
	}

	protected final void openRateContent() {
		final Intent i = new Intent(getApplicationContext(), ContentAct.class);
		i.putExtra("TYPE",ContentType.rate);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP
				| Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		startActivity(i);
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Missing extras fall back to 0 and 1, so a plain launch is not a home page but still has
		// homeFeature true.
		isHome = getIntent().getIntExtra("is_home", 0) == 1;
		homeFeature = getIntent().getIntExtra("home_feature", 1) == 1;
		// The theme is set before setContentView so it applies to the inflated layout.
		this.setTheme(android.R.style.Theme_NoTitleBar);
		setContentView(R.layout.page_abs_home2);
		this.setLoadingVisible(true);
		// One private preferences file for every home subclass; each subclass stores its own guide
		// flag in it.
		prefs = getSharedPreferences("NEW_USER", MODE_PRIVATE);
		messageBroker = RequestSender.getInstance((MessageListener) this);
		RequestSender.addBrokerListener((BrokerListener) this);
		findViewById(R.id.home_wallpaper_page);
		findViewById(R.id.home_wallpaper_setting);
		// This fires onWallpaperHidden before setupContent runs, so an override must not rely on
		// anything the subclass creates there.
		this.hideWallpaperSetting();

		final View guide = findViewById(R.id.home_user_guide);
		guide.setOnTouchListener(touchListener);
		final View.OnClickListener onCloseUserGuide = closeClickListener;
		guide.findViewById(R.id.home_user_guide_close).setOnClickListener(onCloseUserGuide);

		// Show user guide automatically if this is the first time for
		// a user to fall in this home page.
		final String userGuideHash = String.valueOf(getClass().getName().hashCode());
		// The key is the class name's hash as decimal text, so each concrete subclass has its own
		// once-only flag and shows its guide on its own first launch.
		final boolean userGuideAutoShown = prefs.getBoolean(userGuideHash, false);
		if (!userGuideAutoShown) {
			// Set the flag to ensure the user guide of this home page would never
			// be automatically shown.
			prefs.edit().putBoolean(userGuideHash, true).commit();
		}
		// The value read before the write decides the branch, so the guide opens automatically
		// only on the launch that wrote the flag.
		if (!userGuideAutoShown) {
			showUserGuide();
		} else {
			hideUserGuide();
		}
		// setupContent runs after the guide state is settled, so subclass code finds the guide
		// already shown or hidden.
		this.setupContent((FrameLayout) findViewById(R.id.home_content));
		// The indicator, shown before the preference and broker setup, is hidden only after
		// setupContent returns.
		this.setLoadingVisible(false);
	}

	protected abstract void setupContent(FrameLayout contentLayout);

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		final MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu, menu);
		if (isHome)
			inflater.inflate(R.menu.menu_exit, menu);
		return true;
	}

	@Override
	protected void onDestroy() {
		exiting = false;
		// This undoes the listener registration from onCreate and onResume; messageBroker and
		// prefs are then nulled, so code running after this must not use them.
		RequestSender.removeBrokerListener(this);
		messageBroker.release();
		messageBroker = null;
		prefs = null;
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		boolean ret = true;
		// The switch reads the key code from the event, not from the keyCode argument.
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK:
			// An open guide takes priority: the press only closes it and is consumed, and the exit
			// timer is left alone.
			if (userGuideShown) {
				this.hideUserGuide();
				break;
			} else if (backExitEnabled && event.getAction() == KeyEvent.ACTION_DOWN) {
				// A second back press within two seconds exits.
				if (System.currentTimeMillis() - lastBackPressTime > 2000L) {
					// Example: a press at 10000 ms, with the last at 0, shows the hint and stores
					// 10000; a press at 11500 comes 1500 ms later and exits, while one at 12500
					// comes 2500 ms later and shows the hint again, which restarts the window.
					ToastUtil.show(R.string.click_again_to_exit);
					lastBackPressTime = System.currentTimeMillis();
				} else {
					// The floating window view is shown before finishing; onResume hides it again
					// when a home page comes back.
					WindowFloatView.getInstance(this).show();
					this.finish();
				}
			} else {
				// Reached for back events that are not key-down or when double-press exit is off;
				// ret then takes the default handling's result.
				ret = super.onKeyDown(keyCode, event);
			}
			break;
		default:
			ret = super.onKeyDown(keyCode, event);
			break;
		}

		return ret;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		boolean ret = true;
		switch (item.getItemId()) {
		case R.id.menu_exit:
			// The exit item does the same as a second back press: show the floating view, then
			// finish.
			WindowFloatView.getInstance(this).show();
			this.finish();
			break;
		case R.id.menu_user_guide:
			// The toggle tests the view's actual visibility rather than the userGuideShown flag.
			if (findViewById(R.id.home_user_guide).getVisibility() == View.VISIBLE) {
				this.hideUserGuide();
			} else {
				showUserGuide();
			}
			break;
		default:
			// Other items go to MenuHandler, and its result becomes the return value.
			ret = MenuHandler.handle(this, item);
			break;
		}
		return ret;
	}

	@Override
	protected void onResume() {
		// Re-adds the broker listener that onStop removed, so the activity receives broker events
		// again after returning to the foreground.
		RequestSender.addBrokerListener((BrokerListener) this);
		super.onResume();
		registerReceiver(connectivityReceiver, connectivityFilter);
		final WindowFloatView floatView = WindowFloatView.getInstance(this);
		// Hides the floating view shown on exit, but only when it is currently attached.
		if (floatView.isAttached()) {
			floatView.hide();
		}
	}

	@Override
	protected void onStop() {
		RequestSender.removeBrokerListener(this);
		super.onStop();
		try {
			// unregisterReceiver throws IllegalArgumentException for a receiver that is not
			// registered, and any exception here is ignored, so onStop always completes.
			unregisterReceiver(connectivityReceiver);
		} catch (final Exception e) {
		}
	}

	@Override
	public void handleMessage(final Message msg) {
	}

	@Override
	public final void handleError(final Message msg) {
	}

	@Override
	public final void onMessageReceived(final Message msg) {
	}

	public RequestSender getMessageBroker() {
		return messageBroker;
	}

	protected final void openCalendar() {
		final Intent i = new Intent(getApplicationContext(), SubCalendarHome.class);
		// The calendar screen receives a title from a string resource, the data content type and
		// the code "finance".
		i.putExtra("title", getResources().getString(R.string.home_package_yowa_cj_calendar));
		i.putExtra("TYPE",ContentType.data);
		i.putExtra("code", "finance");
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP
				| Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		startActivity(i);
	}

	protected final void openTopic() {
		final Intent i = new Intent(getApplicationContext(), TopicAct.class);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP
				| Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		startActivity(i);
	}

	protected final void openCjIndex() {
		final Intent i = new Intent(getApplicationContext(), CjIndexAct.class);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP
				| Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		startActivity(i);
	}

	protected final void openStockKline() {
		final Intent i = new Intent(getApplicationContext(), StockKlineAct.class);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP
				| Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		// The value is read from the user manager at launch time and passed under "available".
		i.putExtra("available", UserManager.getInstance(
				getApplicationContext()).getAvailable());
		startActivity(i);
	}

	protected final void openGoodList() {
		final Intent i = new Intent(getApplicationContext(), GoodListAct.class);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP
				| Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		startActivity(i);
	}

	protected final void openMagazine() {
		final Intent i = new Intent(getApplicationContext(), MagazineAct.class);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP
				| Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		startActivity(i);
	}

	protected final void openStockToUser() {
		final Intent i = new Intent(getApplicationContext(), StockToUserAct.class);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP
				| Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		startActivity(i);
	}
	
	/**
	 * Unlike the other open helpers this one is public, so code outside the subclass hierarchy can
	 * launch the trade adviser with the stock content type.
	 */
	public final  void openTradeAdviser(){
		final Intent i = new Intent(getApplicationContext(), TradeAdviserAct.class);
		i.putExtra("TYPE", ContentType.stock);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP
				| Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		startActivity(i);
	}
}
