/*
 * Common activity-group base for the app's pages. onCreate reads two intent extras and inflates a
 * shared frame with a title bar, bottom bar, user guide and search popup menu. It then registers
 * with RequestSender and passes the content frame to the subclass through setupContent. The broker
 * listener is added in onCreate and onResume and removed in onStop and onDestroy, while the
 * connectivity receiver is paired in onResume and onStop. menuShowing, userGuideShowing,
 * exitOnBack and launchedFromHome together decide what the back and menu keys do, and small
 * helpers let subclasses show or hide parts of the bars.
 */
package com.wellato.android.yocai.ui;

import android.app.ActivityGroup;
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
import com.wellato.android.yocai.network.BrokerListener;
import com.wellato.android.yocai.network.MessageListener;
import com.wellato.android.yocai.network.RequestSender;
import com.wellato.android.yocai.ui.widget.WindowFloatView;

/**
 * 基础appHome页
 */
public abstract class AbsHome extends ActivityGroup implements BrokerListener, MessageListener {

    /**
     * Static filter shared by every instance and filled once in the static block at the end;
     * onResume registers connectivityReceiver with it.
     */
    private static final IntentFilter connectivityFilter = new IntentFilter();
    /**
     * Obtained in onCreate and released and nulled in onDestroy, so it is null before onCreate and
     * after teardown.
     */
    protected RequestSender         dataManager;

    /**
     * Match-parent layout params that subclasses pass when adding their inflated content in
     * setupContent.
     */
    protected FrameLayout.LayoutParams fullScreenParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
    private PopupWindow                menuPopup = null;

    /**
     * True while the search popup is meant to be open; onKeyDown and onTouchEvent close the popup
     * before doing anything else.
     */
    boolean                            menuShowing = false;

    private boolean                    userGuideShowing = false;
    private boolean                    wallpaperSettingShown = false;
    /**
     * Set from the is_home extra or from initHome; together with exitOnBack it makes back open
     * HomePage and finish.
     */
    private boolean                    launchedFromHome = false;
    /**
     * Read from the home_feature extra, which defaults to 1; a value of 0 hides the bottom bar and
     * the weather title in onCreate.
     */
    private boolean                    homeFeatureEnabled = true;
    /**
     * When true, back opens HomePage instead of taking the default handling;
     * setBackExitEnabled(false) turns this off.
     */
    private boolean                    exitOnBack = true;
    /**
     * NEW_USER preference file holding one flag per page class, which isFirstLaunch reads and
     * writes.
     */
    protected SharedPreferences         newUserPrefs = null;
    boolean                            resumed = false;
    final Handler          handler = new HomeHandler(this);
    private final BroadcastReceiver    connectivityReceiver = new ConnectivityReceiver(this);

    private final View.OnTouchListener    touchListener = new TouchHandler(this);

    private final View.OnKeyListener      keyListener = new KeyHandler(this);

    final View.OnClickListener         clickListener = new ClickHandler(this);

    /**
     * 是否有处于已连接状态的网络
     */
    static boolean isNetworkConnected(Context context) {
        // "connectivity" is the value of Context.CONNECTIVITY_SERVICE; a null manager or null
        // network array yields false.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService("connectivity");
        if (manager != null) {
            NetworkInfo[] infos = manager.getAllNetworkInfo();
            if (infos != null) {
                // Returns on the first network found in CONNECTED state, so one connected network
                // among several is enough.
                for (NetworkInfo info : infos) {
                    if (info.getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Called at the end of AbsHome.onCreate with the home_content frame, so a subclass's own
     * onCreate code runs only after its content is in place.
     */
    protected abstract void setupContent(FrameLayout vgroup);

    protected void applyValues(final int[] values) {
    }

    protected View createMenuView() {
        final View output = getLayoutInflater().inflate(R.layout.item_popup_menu_search, null);
        return output;
    }

    protected void onPrepare() {
    }

    protected boolean shouldShowUserGuide() {
        return false;
    }

    protected final void hideUserGuide() {
        userGuideShowing = false;
        findViewById(R.id.home_user_guide).setVisibility(View.GONE);
    }

    protected final void showWeatherTitle() {
    	findViewById(R.id.item_titlebar_with_weather).setVisibility(View.VISIBLE);
    }

    protected final void hideWeatherTitle() {
        findViewById(R.id.item_titlebar_with_weather).setVisibility(View.GONE);
    }
    
    private void showUserGuide() {
        userGuideShowing = true;
        // Focus moves onto the guide so that, if something holds focus, the keyboard can be hidden
        // through that view's window token before the overlay appears.
        findViewById(R.id.home_user_guide).requestFocus();
        findViewById(R.id.home_user_guide).requestFocusFromTouch();
        if(getCurrentFocus() != null)
            ((InputMethodManager) getSystemService("input_method")).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 2);
        findViewById(R.id.home_user_guide).setVisibility(View.VISIBLE);
    }
    
    /** 标题栏（带天气的那一条）显示或隐藏；内容把整页换掉时标题栏不在了，什么也不做 */
    protected final void setTitleBarVisible(final boolean visible) {
        final View bar = findViewById(R.id.item_titlebar_with_weather);
        // The null check makes this a no-op when the content has no title bar.
        if (bar != null) {
            bar.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /** 标题栏上的刷新按钮显示或隐藏；这一版的标题栏没有刷新按钮，什么也不做 */
    protected final void setRefreshVisible(final boolean visible) {
    }

    /** 标题栏上的按钮（标题前的图标）显示或隐藏 */
    protected final void setHeaderButtonVisible(final boolean visible) {
        final View icon = findViewById(R.id.title_icon);
        if (icon != null) {
            icon.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /** 标题栏右边的按钮（天气条）显示或隐藏 */
    protected final void setTopBarButtonVisible(final boolean visible) {
        findViewById(R.id.item_weather_bar).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** 标题栏的标题（字符串资源） */
    protected final void setTitleRes(final int title) {
        // Sets both the activity title and the title bar text, so the two stay the same.
        setTitle(title);
        ((TextView) findViewById(R.id.title_text)).setText(title);
    }

    /** 标题栏左边的图标（返回）显示或隐藏 */
    protected final void setBackVisible(final boolean visible) {
        findViewById(R.id.title_icon).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** 显示内容中的进度圈（R.id.progressbar），应答到来时由页面隐藏 */
    protected final void showProgress() {
        final View progress = findViewById(R.id.progressbar);
        if (progress != null) {
            progress.setVisibility(View.VISIBLE);
        }
    }

    /** 底栏显示或隐藏 */
    protected final void setBottomBarVisible(final boolean visible) {
        findViewById(R.id.item_home_bar).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** 标题栏的标题 */
    protected final void setHeaderTitle(final String title) {
        ((TextView) findViewById(R.id.title_text)).setText(title);
    }

    protected final void setHeaderTitle(final int title) {
        ((TextView) findViewById(R.id.title_text)).setText(title);
    }

    /** 标题栏显示页面的标题（setTitle 所设，未设时为程序名） */
    protected final void initTitleBar() {
        final TextView title = (TextView) findViewById(R.id.title_text);
        // Only fills an empty title, so text already set through setHeaderTitle or setTitleText is
        // kept.
        if (title != null && title.length() == 0) {
            title.setText(getTitle());
        }
    }

    protected final void hideHomeBar() {
        findViewById(R.id.item_home_bar).setVisibility(View.GONE);
    }

    protected final void openHome() {
        final Intent intent = new Intent(getApplicationContext(), HomePage.class);
        intent.addFlags(0x34400000);
        startActivity(intent);
    }

    protected final void openWeather(){
       
        // The weather page intent is built by IntentFactory from a key and gets the same launch
        // flags as openHome.
        Intent in = IntentFactory.create(this, "com.wellato.android.yocai.weather");
        in.addFlags(0x34400000);
        startActivity(in);
    }

    protected void openCategory() {
        final Intent intent = new Intent().setClassName(getApplicationContext(), "com.wellato.android.yocai.ui.CategoryAct");
        intent.addFlags(0x34400000);
        startActivity(intent);
    }

    @Override
    protected void onCreate(final Bundle icicle) {
        super.onCreate(icicle);

        // The extras default to 0 for is_home and 1 for home_feature; only the exact value 1
        // counts as true.
        launchedFromHome = (getIntent().getIntExtra("is_home", 0) == 1);
        homeFeatureEnabled = (getIntent().getIntExtra("home_feature", 1) == 1);

        setTheme(android.R.style.Theme_NoTitleBar);
        setContentView(R.layout.page_abs_home);

        if(homeFeatureEnabled) {
            findViewById(R.id.item_home_bar).setVisibility(View.VISIBLE);
            showWeatherTitle();
        } else {
            hideHomeBar();
            hideWeatherTitle();
        }
        // The preferences and the data manager must exist before isFirstLaunch runs below and
        // before subclasses send requests from their onCreate.
        newUserPrefs = getSharedPreferences("NEW_USER", 0);
        dataManager = RequestSender.getInstance(this);
        RequestSender.addBrokerListener(this);
        findViewById(R.id.home_wallpaper_page);
        findViewById(R.id.home_wallpaper_setting);
        wallpaperSettingShown = false;
        // The wallpaper setting panel always starts hidden, and its flag matches that.
        findViewById(R.id.home_wallpaper_setting).setVisibility(View.GONE);

        View view = findViewById(R.id.home_user_guide);
        view.setOnTouchListener(touchListener);
        view.findViewById(R.id.home_user_guide_close).setOnClickListener(clickListener);
        // isFirstLaunch returns true only if this class was stored before, so the guide is shown
        // on the very first creation of each page class.
        if(!isFirstLaunch())
            showUserGuide();
        else
            hideUserGuide();
        findViewById(R.id.do_home_setting).setOnClickListener(clickListener);
        findViewById(R.id.do_home_search).setOnClickListener(clickListener);
        findViewById(R.id.do_home_add).setOnClickListener(clickListener);

        // Search popup content: three rows get their icons and texts, and one touch listener goes
        // on the root, on each row and on any views bindTouchListener adds.
        view = createMenuView();
        view.setFocusableInTouchMode(true);
        view.setOnKeyListener(keyListener);
        view.setOnTouchListener(touchListener);
        View item1 = view.findViewById(R.id.item_popup_menu01);
        View item2 = view.findViewById(R.id.item_popup_menu02);
        View item3 = view.findViewById(R.id.item_popup_menu03);

        ((ImageView) item1.findViewById(R.id.popup_menu_icon)).setImageResource(R.drawable.ic_popup_menu_search_news_normal);
        ((ImageView) item2.findViewById(R.id.popup_menu_icon)).setImageResource(R.drawable.ic_popup_menu_search_weibo_normal);
        ((ImageView) item3.findViewById(R.id.popup_menu_icon)).setImageResource(R.drawable.ic_popup_menu_search_tuangou_normal);
        ((TextView) item1.findViewById(R.id.popup_menu_text)).setText(R.string.popup_menu_text_news_search);
        ((TextView) item2.findViewById(R.id.popup_menu_text)).setText(R.string.popup_menu_text_weibo_search);
        ((TextView) item3.findViewById(R.id.popup_menu_text)).setText(R.string.popup_menu_text_tuangou_search);

        item1.setOnTouchListener(touchListener);
        item2.setOnTouchListener(touchListener);
        item3.setOnTouchListener(touchListener);
        bindTouchListener(view, touchListener);

        /* 搜索弹出菜单 */
        menuPopup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // The popup is focusable, so its content view can take focus and receive key events
        // through keyListener.
        menuPopup.setFocusable(true);
        menuPopup.setAnimationStyle(R.style.PopupMenu_Search);
        menuPopup.update();

        findViewById(R.id.item_weather_bar).setVisibility(View.GONE);
        // Unless a subclass returns true from shouldShowUserGuide, the guide shown above for a
        // first launch is hidden again here.
        if(shouldShowUserGuide()) {
            findViewById(R.id.home_user_guide);
        } else {
            hideUserGuide();
        }
        // setupContent runs last, after all shared views are wired, so subclass content can rely
        // on them.
        setupContent((FrameLayout) findViewById(R.id.home_content));
    }

    /**
     * Hook for subclasses to put the popup's touch listener on extra views; it does nothing here.
     */
    protected void bindTouchListener(View view, View.OnTouchListener touchlistener) {
    }

    /**
     * Both setTitleText variants also hide the title icon, unlike setHeaderTitle.
     */
    protected final void setTitleText(int i) {
        TextView title = (TextView) findViewById(R.id.title_text);
        ImageView icon = (ImageView) findViewById(R.id.title_icon);
        title.setText(i);
        icon.setVisibility(View.GONE);
    }

    protected final void setTitleText(final String p0) {
        TextView title = (TextView) this.findViewById(R.id.title_text);
        ImageView icon = (ImageView) this.findViewById(R.id.title_icon);
        title.setText((CharSequence) p0);
        icon.setVisibility(View.GONE);
    }

    protected final void setBackExitEnabled(final boolean p1) {
        this.exitOnBack = p1;
    }

    /** 标题栏上的刷新按钮：本版的标题栏没有刷新按钮，页面不必关它 */
    protected final void setRefreshEnabled(final boolean enabled) {
    }

    /** 列表滚到底时自动取下一页：本版的列表末尾是“下一页”一行，不自动取 */
    protected final void setAutoLoad(final boolean autoLoad) {
    }

    /** 标题栏右侧的按钮：本版的标题栏没有这个按钮，页面不必关它 */
    protected final void showTitleButton(final boolean visible) {
    }

    /** 标题栏上的“正在加载” */
    protected final void setLoading(final boolean loading) {
        setProgressBarIndeterminateVisibility(loading);
    }

    /**
     * The key is the class name's hash as a string, so each subclass has its own flag. The first
     * call stores true and returns false; every later call returns true.
     */
    protected boolean isFirstLaunch() {
        final String key = String.valueOf(this.getClass().getName().hashCode());
        boolean launchedBefore = this.newUserPrefs.getBoolean(key, false);
        if(!launchedBefore) {
            this.newUserPrefs.edit().putBoolean(key, true).commit();
        }
        return launchedBefore;
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        // The guide menu items are inflated first, so they come before the main menu.
        if(shouldShowUserGuide()) {
            menuInflater.inflate(R.menu.menu_home_user_guide, menu);
        }
        menuInflater.inflate(R.menu.menu, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        this.resumed = false;
        RequestSender.removeBrokerListener(this);
        // Releases the shared data manager and dismisses an open popup so it is not left showing
        // after the activity ends; subclasses clear their own fields before calling this.
        this.dataManager.release();
        this.dataManager = null;
        if (this.menuPopup.isShowing()) {
            this.menuPopup.dismiss();
        }
        this.menuPopup = null;
        this.newUserPrefs = null;
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent keyEvent) {
        boolean result = true;
        // Key code 4 is KeyEvent.KEYCODE_BACK and 82 is KEYCODE_MENU. Back closes the popup first,
        // then the guide, and only after that leaves the page.
        switch(keyEvent.getKeyCode()) {
            case 4:
                if(this.menuShowing) {
                    this.toggleMenu();
                } else if(this.userGuideShowing) {
                    this.hideUserGuide();
                } else if((this.exitOnBack) || (this.launchedFromHome)) {
                    // Action 0 is ACTION_DOWN: on the down event back opens HomePage and finishes,
                    // while other actions take the default handling.
                    if(keyEvent.getAction() != 0) {
                        result = super.onKeyDown(keyCode, keyEvent);
                    } else {
                        this.openHome();
                        this.finish();
                        result = true;
                    }
                } else {
                    result = super.onKeyDown(keyCode, keyEvent);
                }
                break;
            case 82:
                // The menu key closes an open popup; otherwise the options menu handles it.
                if(this.menuShowing) {
                    this.toggleMenu();
                } else {
                    result = super.onKeyDown(keyCode, keyEvent);
                }
                break;
            default:
                result = super.onKeyDown(keyCode, keyEvent);
                break;
        }
        return result;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean handled = true;
        switch(item.getItemId()) {
            // Exit shows the floating window before finishing; onResume hides that window again
            // when a page comes back.
            case R.id.menu_exit:
                WindowFloatView.getInstance(this).show();
                this.finish();
                break;
            case R.id.menu_user_guide:
                if(this.findViewById(R.id.home_user_guide).getVisibility() == View.VISIBLE) {
                    this.hideUserGuide();
                } else {
                    this.showUserGuide();
                }
                break;
            default:
                // Other items go to MenuHandler, and its result becomes the return value.
                handled = MenuHandler.handle(this, item);
                break;
        }
        return handled;
    }

    @Override
    protected void onResume() {
        // This repeats the registration from onCreate because onStop removes it.
        RequestSender.addBrokerListener(this);
        super.onResume();
        // Registered here and removed in onStop, where the catch covers a stop without a matching
        // registration.
        this.registerReceiver(connectivityReceiver, connectivityFilter);
        WindowFloatView floatView = WindowFloatView.getInstance(this);
        // Hides the floating window left by menu_exit once a page is in front again.
        if(floatView.isAttached()) {
            floatView.hide();
        }
    }

    @Override
    protected void onStop() {
        RequestSender.removeBrokerListener(this);
        super.onStop();
        try {
            unregisterReceiver(connectivityReceiver);
        } catch(Exception e) {
        }
    }

    public RequestSender getDataManager() {
        return this.dataManager;
    }

    protected void onWallpaperHidden() {
    }

    @Override
    public void onMessageReceived(final Message msg) {
        switch(msg.what) {
            default:
                break;
        }
    }

    @Override
    public void handleError(final Message msg) {
    }

    /**
     * Base responses are ignored; subclasses override this and call super for the what values they
     * do not handle.
     */
    @Override
    public void handleMessage(final Message msg) {
        switch(msg.what) {
            default:
                break;
        }
    }

    private void toggleMenu() {
        // Flips menuShowing. The callers shown here reach this only while the flag is true, so for
        // them it closes the popup.
        this.menuShowing = (this.menuShowing ^ true);
        boolean showing = this.menuShowing;
        ViewGroup menuView = (ViewGroup) this.menuPopup.getContentView();
        int visibility = showing ? View.VISIBLE : View.INVISIBLE;
        if(visibility == View.INVISIBLE) {
            if(this.menuPopup.isShowing()) {
                this.menuPopup.dismiss();
            }
        } else if(!this.menuPopup.isShowing()) {
            // Opening anchors the popup at the bottom centre of page_home, raised by the bottom
            // bar's height so it sits just above that bar.
            int barHeight = this.findViewById(R.id.item_home_bar).getHeight();
            this.menuPopup.showAtLocation((View) this.findViewById(R.id.page_home), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, barHeight);
        }
        // The content view's visibility follows the flag even when the popup was already in the
        // target state.
        menuView.setVisibility(visibility);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent evt) {
        switch(evt.getAction()) {
            // Action 1 is ACTION_UP: lifting a touch anywhere closes an open popup and then falls
            // through to default.
            case 1:
                if(this.menuShowing) {
                    this.toggleMenu();
                }
            default:
                break;
        }
        // Every touch is passed on to the popup content view, and its result is returned.
        return this.menuPopup.getContentView().onTouchEvent(evt);
    }

    protected static void noop() {
    }

    private boolean optionsMenuVisible = true;

    /** 菜单键的选项菜单是否显示 */
    protected final void setMenuVisible(final boolean visible) {
        optionsMenuVisible = visible;
    }

    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        // Returning false after setMenuVisible(false) keeps the options menu from showing.
        return optionsMenuVisible && super.onPrepareOptionsMenu(menu);
    }

    /** 这一页是否从首页打开（与 "is_home" 同义：返回键回到首页） */
    protected final void initHome(final boolean fromHome) {
        // Overrides the value read from the is_home extra in onCreate.
        launchedFromHome = fromHome;
    }

    /** 下拉刷新：这些基类的页面没有下拉刷新，没有可开关的 */
    protected final void setRefreshable(final boolean refreshable) {
    }

    /** 数据模式：标题栏带行情（天气）一栏；关掉时只留页面标题（内容换掉了整页时没有这一栏） */
    protected final void setDataMode(final boolean enabled) {
        final View bar = findViewById(R.id.item_titlebar_with_weather);
        if (bar != null) {
            bar.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }

    static {
        // Fills the shared filter with the connectivity-change action before any instance
        // registers its receiver in onResume.
        connectivityFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
    }

}
