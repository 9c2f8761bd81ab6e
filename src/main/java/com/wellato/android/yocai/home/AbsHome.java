/*
 * Base activity for the home-style screens: it inflates a shared layout with a home bar, a title
 * bar, an optional weather bar, a user-guide overlay, a wallpaper setting page and a popup search
 * menu, then gives the content frame to the subclass through setupContent. onCreate reads two
 * intent extras, registers with RequestSender and, when a subclass enables weather, sends a city
 * weather request whose reply comes back as message 1010 or 7 and is drawn by showWeather. The
 * menuShowing, userGuideShowing and wallpaperSettingShown flags mirror what is on screen, and the
 * back, menu and touch handlers use them to close the topmost overlay first. Both the broker
 * listener and the connectivity receiver are added on resume and removed on stop.
 */
package com.wellato.android.yocai.home;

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
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.wellato.android.yocai.IntentFactory;
import com.wellato.android.yocai.R;
import com.wellato.android.yocai.home.search.ActiveSearchItem;
import com.wellato.android.yocai.home.search.ActiveSearchProvider;
import com.wellato.android.yocai.model.WeatherData;
import com.wellato.android.yocai.model.WeatherDay;
import com.wellato.android.yocai.network.BrokerListener;
import com.wellato.android.yocai.network.MessageListener;
import com.wellato.android.yocai.network.RequestParams;
import com.wellato.android.yocai.network.RequestSender;
import com.wellato.android.yocai.ui.AnnouncePage;
import com.wellato.android.yocai.ui.CategoryAct;
import com.wellato.android.yocai.ui.MenuHandler;
import com.wellato.android.yocai.ui.image.ImageLoader;
import com.wellato.android.yocai.ui.image.ImageViewCallback;
import com.wellato.android.yocai.ui.widget.WindowFloatView;
import com.wellato.android.yocai.util.CityHelper;
import com.wellato.android.yocai.util.ToastUtil;
import com.wellato.android.yocai.weibo.ui.ShareListAct;
import com.wellato.android.yocai.weibo.ui.WeiboBroadcastingAct;
import com.wellato.android.yocai.weibo.ui.WeiboHomeAct;

public abstract class AbsHome extends Activity implements BrokerListener, MessageListener {
    private static final IntentFilter connectivityFilter;
    static {
        connectivityFilter = new IntentFilter();
        connectivityFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
    }
    
    protected static void prepare() {
        // do nothing
    }
    
    protected static void cleanup() {
        // do nothing
    }
    
    /**
     * Returns true as soon as any network reports CONNECTED; a missing service, a null array or a
     * device whose networks are all disconnected gives false.
     */
    static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager != null) {
            NetworkInfo[] infos = manager.getAllNetworkInfo();
            if (infos != null) {
                for (NetworkInfo info : infos) {
                    if (info.getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
    
    protected final RequestSender getRequestSender() {
        return this.requestSender;
    }
    
    /**
     * Flips menuShowing, then shows or hides each popup row from the current ActiveSearchProvider
     * list, so the popup contents are rebuilt on every toggle. If no row is visible, the flag is
     * forced back to false, a hint toast is shown and the onMenuEmpty hook runs before returning,
     * so the popup is never opened empty.
     */
    private void toggleMenu() {
        menuShowing = !menuShowing;
        
        boolean oneVisible = false;
        
        ViewGroup v = (ViewGroup) this.menuPopup.getContentView();
        for (final ActiveSearchItem item : ActiveSearchProvider.getItems(getApplicationContext())) {
            v.findViewById(item.id).setVisibility(item.visible ? View.VISIBLE : View.GONE);
            oneVisible |= item.visible;
        }
        
        if (!oneVisible) {
            menuShowing = false;
            
            ToastUtil.showToast(R.string.home_search_active_hint);
            onMenuEmpty();
            return;
        }
        
        final int newVisibility = (menuShowing ? View.VISIBLE : View.INVISIBLE);
        
        // Opening a closed menu shows the popup at the bottom centre, lifted by the home bar's
        // height so it sits just above the bar; with a 48 px bar, y is 48.
        if (newVisibility == View.INVISIBLE) {
            if (this.menuPopup.isShowing()) {
                this.menuPopup.dismiss();
            }
        } else {
            if (!this.menuPopup.isShowing()) {
                final View anchor = findViewById(R.id.item_home_bar);
                final int menuTop = anchor.getHeight();
                this.menuPopup.showAtLocation(findViewById(R.id.page_home), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 
                        0, menuTop);
            }
        }
        
        v.setVisibility(newVisibility);
    }
    
    protected final boolean isWallpaperSettingShown() {
        return this.wallpaperSettingShown;
    }
    
    /**
     * Subclasses return true to get the weather bar and the weather request made in onCreate.
     */
    protected boolean isWeatherEnabled() {
        return false;
    }
    
    private void hideHomeBar() {
        findViewById(R.id.item_home_bar).setVisibility(View.GONE);
    }
    
    /**
     * Hook for subclasses, called when toggleMenu finds no visible search item.
     */
    protected void onMenuEmpty() {
        // do nothing
    }
    
    protected final boolean isUserGuideShown() {
        return this.userGuideShowing;
    }
    
    /**
     * Registered in onResume and unregistered in onStop, together with connectivityFilter.
     */
    private final BroadcastReceiver connectivityReceiver = new IPhoneConnectivityReceiver(this);

    private final View.OnTouchListener touchListener = new HomeTouchListener(this);
    
    private final View.OnKeyListener keyListener = new MenuKeyListener(this);
    
    final View.OnClickListener clickListener = new HomeClickListener(this);
    
    /**
     * Default action opens or closes the search popup; subclasses may override it.
     */
    protected void onMenuPressed() {
        toggleMenu();
    }
    
    protected void onAddPressed() {
        
    }
    
    /**
     * Called last in onCreate, after every shared view, the popup and the weather request are set
     * up.
     */
    protected abstract void setupContent(FrameLayout content);
    
    final Handler handler = new HomeHandler(this);
    
    protected void createWallpaperSettingPage(FrameLayout container) {
        
    }

    /**
     * Focus moves onto the setting page before the soft keyboard is hidden, so any focused text
     * field loses input first.
     */
    protected final void showWallpaperSetting() {
        wallpaperSettingShown = true;
        findViewById(R.id.home_wallpaper_setting).requestFocus();
        findViewById(R.id.home_wallpaper_setting).requestFocusFromTouch();
        hideSoftInput();
        findViewById(R.id.home_wallpaper_setting).setVisibility(View.VISIBLE);
        onWallpaperShown();
    }
    
    protected void onWallpaperShown() {
        // do nothing
    }

    protected final void hideWallpaperSetting() {
        wallpaperSettingShown = false;
        findViewById(R.id.home_wallpaper_setting).setVisibility(View.GONE);
        onWallpaperHidden();
    }

    protected void onWallpaperHidden() {
        // do nothing
    }
    
    protected void createWallpaperPage(FrameLayout container) {
        
    }
    
    protected final void hideTitleBarWithWeather() {
        findViewById(R.id.item_titlebar_with_weather).setVisibility(View.GONE);
    }
    
    protected final void showHomeBar() {
        findViewById(R.id.item_home_bar).setVisibility(View.VISIBLE);
    }

    private void showUserGuide() {
        this.userGuideShowing = true;
        findViewById(R.id.home_user_guide).requestFocus();
        findViewById(R.id.home_user_guide).requestFocusFromTouch();
        hideSoftInput();
        findViewById(R.id.home_user_guide).setVisibility(View.VISIBLE);
    }

    /**
     * Match-parent width and height, for subclasses that add views filling a container.
     */
    protected FrameLayout.LayoutParams fullScreenParams = new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.FILL_PARENT, 
            FrameLayout.LayoutParams.FILL_PARENT);
    
    private PopupWindow menuPopup = null;
    private boolean menuShowing = false;
    private boolean userGuideShowing = false;
    private boolean wallpaperSettingShown = false;
    
    /**
     * Time of the last back press that showed the exit toast; starting at 0 makes the first press
     * always show the toast.
     */
    private long lastBackPressTime = 0;

    private boolean launchedFromHome = false;

    private boolean homeFeatureEnabled = true;
    
    /**
     * When false, back presses that close no overlay go to the default Activity handling.
     */
    private boolean backExitEnabled = true;
    
    protected final void setBackExitEnabled(boolean enabled) {
        this.backExitEnabled = enabled;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The is_home extra defaults to 0, so only an explicit 1 marks a launch from home;
        // home_feature defaults to 1, so only an explicit other value hides the home bar and
        // weather title bar.
        this.launchedFromHome = (getIntent().getIntExtra("is_home", 0) == 1);
        this.homeFeatureEnabled = (getIntent().getIntExtra("home_feature", 1) == 1);
        // The theme is set before setContentView so it applies to the inflated layout.
        setTheme(android.R.style.Theme_NoTitleBar);
        setContentView(R.layout.page_abs_home);
        
        if (this.homeFeatureEnabled) {
            showHomeBar();
            findViewById(R.id.item_titlebar_with_weather).setVisibility(View.VISIBLE);
        } else {
            hideHomeBar();
            hideTitleBarWithWeather();
        }
        
        this.prefs = getSharedPreferences("NEW_USER", 0);
        
        this.requestSender = RequestSender.getInstance(this);
        RequestSender.addBrokerListener(this);
        
        // The wallpaper setting page is built and then hidden at once, so onWallpaperHidden also
        // runs here, before setupContent has built the subclass content.
        createWallpaperPage((FrameLayout) findViewById(R.id.home_wallpaper_page));
        createWallpaperSettingPage((FrameLayout) findViewById(R.id.home_wallpaper_setting));
        hideWallpaperSetting();
        
        final View userGuide = findViewById(R.id.home_user_guide);
        userGuide.setOnTouchListener(this.touchListener);
        userGuide.findViewById(R.id.home_user_guide_close).setOnClickListener(this.clickListener);
        
        // The guide flag is keyed by the hash of the concrete class name, so each subclass screen
        // shows its own guide once. A stored true means the guide was already seen; on the first
        // launch the key is written and the guide is shown.
        final String className = String.valueOf(getClass().getName().hashCode());
        final boolean firstTime = this.prefs.getBoolean(className, false);
        if (!firstTime) {
            this.prefs.edit().putBoolean(className, true).commit();
        }
        if (!firstTime) {
            showUserGuide();
        } else {
            hideUserGuide();
        }
        
        findViewById(R.id.do_home_setting).setOnClickListener(this.clickListener);
        findViewById(R.id.do_home_search).setOnClickListener(this.clickListener);
        findViewById(R.id.do_home_add).setOnClickListener(this.clickListener);
        
        // The popup is focusable and its content view takes key events through keyListener, so
        // keys pressed while it is open reach that listener instead of the activity.
        this.menuPopup = new PopupWindow(getLayoutInflater().inflate(R.layout.item_popup_menu_search, null), 
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 
                true);
        
        final View layout = this.menuPopup.getContentView();
        layout.setFocusableInTouchMode(true);
        layout.setOnKeyListener(this.keyListener);
        
        layout.setOnTouchListener(this.touchListener);
        
        // Five fixed rows, each given its icon, label and the shared touch listener; toggleMenu
        // later hides rows by their ids.
        final View item01 = layout.findViewById(R.id.item_popup_menu01);
        final View item02 = layout.findViewById(R.id.item_popup_menu02);
        final View item03 = layout.findViewById(R.id.item_popup_menu03);
        final View item04 = layout.findViewById(R.id.item_popup_menu04);
        final View item05 = layout.findViewById(R.id.item_popup_menu05);
        
        final ImageView icon01 = (ImageView) item01.findViewById(R.id.popup_menu_icon);
        final ImageView icon02 = (ImageView) item02.findViewById(R.id.popup_menu_icon);
        final ImageView icon03 = (ImageView) item03.findViewById(R.id.popup_menu_icon);
        final ImageView icon04 = (ImageView) item04.findViewById(R.id.popup_menu_icon);
        final ImageView icon05 = (ImageView) item05.findViewById(R.id.popup_menu_icon);
        icon01.setImageResource(R.drawable.ic_popup_menu_search_news_normal);
        icon02.setImageResource(R.drawable.ic_popup_menu_search_weibo_normal);
        icon03.setImageResource(R.drawable.ic_popup_menu_search_tuangou_normal);
        icon04.setImageResource(R.drawable.ic_popup_menu_search_youhuiquan_normal);
        icon05.setImageResource(R.drawable.ic_popup_menu_search_dazhe_normal);
        
        final TextView text01 = (TextView) item01.findViewById(R.id.popup_menu_text);
        final TextView text02 = (TextView) item02.findViewById(R.id.popup_menu_text);
        final TextView text03 = (TextView) item03.findViewById(R.id.popup_menu_text);
        final TextView text04 = (TextView) item04.findViewById(R.id.popup_menu_text);
        final TextView text05 = (TextView) item05.findViewById(R.id.popup_menu_text);
        text01.setText(R.string.popup_menu_text_news_search);
        text02.setText(R.string.popup_menu_text_weibo_search);
        text03.setText(R.string.popup_menu_text_tuangou_search);
        text04.setText(R.string.popup_menu_text_youhuiquan_search);
        text05.setText(R.string.popup_menu_text_dazhe_search);
        
        item01.setOnTouchListener(touchListener);
        item02.setOnTouchListener(touchListener);
        item03.setOnTouchListener(touchListener);
        item04.setOnTouchListener(touchListener);
        item05.setOnTouchListener(touchListener);
        
        this.menuPopup.setFocusable(true);
        this.menuPopup.setAnimationStyle(R.style.PopupMenu_Search);
        this.menuPopup.update();
        
        // The request uses message code 1010 with the current city as its parameter; handleMessage
        // draws the reply under the same code.
        if (isWeatherEnabled()) {
            showWeatherBar();
            findViewById(R.id.item_weather_bar).setOnClickListener(this.clickListener);
            
            final String city = CityHelper.getCity(getApplicationContext());
            // request the weather of the current city
            Message msg = Message.obtain(null, 1010);
            RequestParams.put("city", city, msg);
            this.requestSender.send(msg);
        } else {
            findViewById(R.id.item_weather_bar).setVisibility(View.GONE);
        }
        
        setupContent((FrameLayout) findViewById(R.id.home_content));
    }
    
    /**
     * Only resets the flag and visibility; no subclass hook runs, unlike hideWallpaperSetting.
     */
    protected final void hideUserGuide() {
        this.userGuideShowing = false;
        findViewById(R.id.home_user_guide).setVisibility(View.GONE);
    }

    /**
     * Does nothing when no view has focus, since a window token is needed to close the keyboard.
     */
    private void hideSoftInput() {
        if (getCurrentFocus() != null) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).
            hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu, menu);
        // The exit item is added only for screens opened with is_home set to 1.
        if (this.launchedFromHome) {
            inflater.inflate(R.menu.menu_exit, menu);
        }
        return true;
    }
    
    protected RequestSender requestSender;
    
    boolean resumed = false;
    
    /**
     * The broker listener is removed before the sender is released and cleared; the popup is
     * dismissed so its window does not outlive the activity.
     */
    @Override
    protected void onDestroy() {
        this.resumed = false;
        
        RequestSender.removeBrokerListener(this);
        this.requestSender.release();
        this.requestSender = null;
        
        if (this.menuPopup.isShowing()) {
            this.menuPopup.dismiss();
        }
        this.menuPopup = null;
        this.prefs = null;
        super.onDestroy();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = true;
        
        // The switch reads the key code from the event, not from the keyCode argument.
        switch (event.getKeyCode()) {
        case KeyEvent.KEYCODE_BACK:
            // Back closes the open menu first, then the user guide, and only when neither is open
            // does it count toward exiting.
            if (this.menuShowing) {
                toggleMenu();
            } else if (this.userGuideShowing) {
                hideUserGuide();
            } else {
                if (this.backExitEnabled && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Two presses within 2000 ms exit. For a press at 10000 ms the toast is shown
                    // and the time stored; a second at 11500 ms (gap 1500) shows the floating
                    // window and finishes; a second at 12500 ms (gap 2500) shows the toast again
                    // and restarts the window.
                    if (System.currentTimeMillis() - this.lastBackPressTime > 2000) {
                        ToastUtil.showToast(R.string.click_again_to_exit);
                        this.lastBackPressTime = System.currentTimeMillis();
                    } else {
                        WindowFloatView.getInstance(this).show();
                        if (this.menuShowing) {
                            toggleMenu();
                        }
                        finish();
                    }
                } else {
                    ret = super.onKeyDown(keyCode, event);
                }
            }
            break;
        // With the menu open, the menu key closes it; otherwise it gets default handling and
        // onMenuPressed is not called from here.
        case KeyEvent.KEYCODE_MENU:
            if (this.menuShowing) {
                toggleMenu();
            } else {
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
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        // Exiting shows the floating window before finishing, the same as the double back press.
        case R.id.menu_exit:
            WindowFloatView.getInstance(this).show();
            finish();
            break;
        case R.id.menu_user_guide:
            // The guide toggles on the view's real visibility rather than userGuideShowing.
            if (findViewById(R.id.home_user_guide).getVisibility() == View.VISIBLE) {
                hideUserGuide();
            } else {
                showUserGuide();
            }
            break;
        default:
            // Any other item is passed to MenuHandler, whose result is returned as this method's
            // result.
            return MenuHandler.handle(this, item);
        }
        
        return true;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        // Reply to the weather request sent in onCreate.
        case 1010:
            showWeather((WeatherData) msg.obj);
            break;
        }
    }

    @Override
    public final void onMessageReceived(Message msg) {
        switch (msg.what) {
        case 7:
            showWeather((WeatherData) msg.obj);
            break;
        }
    }
    
    @Override
    public void handleError(Message msg) {
    }
    
    @Override
    protected void onResume() {
        // The listener is added again on each resume because onStop removes it.
        RequestSender.addBrokerListener(this);
        
        super.onResume();
        registerReceiver(this.connectivityReceiver, connectivityFilter);
        
        // A floating window attached by an earlier exit is hidden while this screen is in front.
        final WindowFloatView windowFloatView = WindowFloatView.getInstance(AbsHome.this);
        if (windowFloatView.isAttached()) {
            windowFloatView.hide();
        }
    }
    
    @Override
    protected void onStop() {
        RequestSender.removeBrokerListener(this);
        
        super.onStop();
        // Failures while unregistering the receiver are ignored, for example when it is not
        // registered.
        try {
            unregisterReceiver(this.connectivityReceiver);
        } catch (Exception e) {
            
        }
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
        // A touch released on the activity closes an open menu; the event is then passed to the
        // popup's content view, whose result is returned.
        case MotionEvent.ACTION_UP:
            if (this.menuShowing) {
                toggleMenu();
            }
            break;
        default:
            break;
        }
        return this.menuPopup.getContentView().onTouchEvent(event);
    }

    protected final void showWeatherBar() {
        findViewById(R.id.item_weather_bar).setVisibility(View.VISIBLE);
    }
    
    /**
     * Shows the city and the first forecast's low and high, e.g. 12 and 20 give "12/20°C", and
     * loads the icon from a relative path plus that forecast's icon code. Any exception inside the
     * try, such as an empty forecast list, is dropped and leaves the views only partly updated.
     */
    private void showWeather(WeatherData weather) {
        final String city = weather.getCity();
        try {
            ((TextView) findViewById(R.id.title_weather_city)).setText(city);
            ((TextView) findViewById(R.id.title_weather_text)).setText(
                    String.valueOf(((WeatherDay) weather.getForecasts().get(0)).getLowTemp()) + 
                    "/" + ((WeatherDay) weather.getForecasts().get(0)).getHighTemp() + 
                    "\u00b0C");
            
            final ImageView imageView = (ImageView) findViewById(R.id.title_weather_icon);
            final String url = "static/weather/new/" + ((WeatherDay) weather.getForecasts().get(0)).getIconCode();
            final ImageLoader imageLoader = ImageLoader.getInstance();
            // The drawable returned by load is set right away, and the ImageViewCallback is handed
            // to the loader with the same view and path.
            imageView.setImageDrawable(imageLoader.load(
                    new ImageViewCallback(imageView, url), 
                    url));
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        } catch (Exception e) {
            
        }
    }
    

    protected void openWeatherApp() {
        // The weather screen is opened through IntentFactory by name, with the same four flags as
        // the other open methods.
        final Intent intent = IntentFactory.create(this, "com.wellato.android.yocai.weather");
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | 
                Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        startActivity(intent);
    }
    
    protected final void openWeiboBroadcasting() {
        final Intent intent = new Intent(getApplicationContext(), WeiboBroadcastingAct.class);
        // NEW_TASK with CLEAR_TOP and SINGLE_TOP brings an existing instance of the target forward
        // instead of stacking a new copy on top of it.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | 
                Intent.FLAG_ACTIVITY_NEW_TASK | 
                Intent.FLAG_ACTIVITY_CLEAR_TOP | 
                Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        startActivity(intent);
    }
    
    protected final void openShareList() {
        final Intent intent = new Intent(getApplicationContext(), ShareListAct.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | 
                Intent.FLAG_ACTIVITY_NEW_TASK | 
                Intent.FLAG_ACTIVITY_CLEAR_TOP | 
                Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        startActivity(intent);
    }
    
    protected final void openAnnounce() {
        final Intent intent = new Intent(getApplicationContext(), AnnouncePage.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | 
                Intent.FLAG_ACTIVITY_NEW_TASK | 
                Intent.FLAG_ACTIVITY_CLEAR_TOP | 
                Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        startActivity(intent);
    }
    
    protected final void openWeiboHome() {
        final Intent intent = new Intent(getApplicationContext(), WeiboHomeAct.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | 
                Intent.FLAG_ACTIVITY_NEW_TASK | 
                Intent.FLAG_ACTIVITY_CLEAR_TOP | 
                Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        startActivity(intent);
    }
    
    protected void openCategory() {
        final Intent intent = new Intent(getApplicationContext(), CategoryAct.class);
        
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | 
                Intent.FLAG_ACTIVITY_NEW_TASK | 
                Intent.FLAG_ACTIVITY_CLEAR_TOP | 
                Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        startActivity(intent);
    }

    protected void openHomePage() {
        final Intent intent = new Intent(getApplicationContext(), com.wellato.android.yocai.home2.HomePage.class);
        
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | 
                Intent.FLAG_ACTIVITY_NEW_TASK | 
                Intent.FLAG_ACTIVITY_CLEAR_TOP | 
                Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        startActivity(intent);
        
        // After starting the home page, this screen finishes unless it is a HomePage or was opened
        // with is_home set to 1.
        if (!(this instanceof HomePage) && !this.launchedFromHome) {
            finish();
        }
    }
    
    /**
     * Opened in onCreate and cleared in onDestroy; it holds the user-guide flags per class.
     */
    protected SharedPreferences prefs = null;
}
