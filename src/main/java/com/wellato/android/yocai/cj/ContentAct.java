/*
 * Hosts a tab bar for one menu item and shows the page of the selected tab as an embedded child
 * activity in contentContainer. A tab click goes through onClick, which maps it to a page index
 * depending on type and menu code. showPage turns that index into an intent, and showActivity
 * swaps the child through LocalActivityManager. selectedTab holds the highlighted tab so repeated
 * clicks are ignored. A UserListener registered in onCreate updates loggedIn and may replay a tab
 * click after login, using the jiaoyiSelected, startFromNotify and isIndex flags. The static
 * instance refers to the running activity between onCreate and onDestroy.
 */
package com.wellato.android.yocai.cj;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.wellato.android.user.UserInfo;
import com.wellato.android.user.UserListener;
import com.wellato.android.user.UserLoginTipPage;
import com.wellato.android.user.UserManager;
import com.wellato.android.yocai.IntentFactory;
import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data2.ContentType;
import com.wellato.android.yocai.data2.MenuItem2;
import com.wellato.android.yocai.network.RequestParams;
import com.wellato.android.yocai.ui.AbsHome;
import com.wellato.android.yocai.ui.EveryOpinionAct;

/**
 * 行情、资讯、分析等标签页的容器，各标签页在内容区中以子Activity显示
 */
public class ContentAct extends AbsHome implements View.OnClickListener{

    /**
     * Read from the "TYPE" extra. It decides which page the market and news tabs open, and whether
     * the analysis and news tabs are relabeled.
     */
    private ContentType type;   // 金属、汇率等类型标识
    /**
     * Read from the "data" extra. Its code and name are passed to most child pages, so those paths
     * need it non-null.
     */
    private MenuItem2 menu;
    
    /**
     * The tab currently highlighted. Click handlers compare against it to ignore repeated clicks,
     * and move the selected state from it to the new tab.
     */
    private LinearLayout selectedTab;
    private LinearLayout marketTab;
    private LinearLayout newsTab;
    private LinearLayout analysisTab;
    private LinearLayout tradeTab;
    private LinearLayout mindTab;
    private TextView newsText;
    private TextView analysisText;
    private ViewGroup contentContainer;
    
    /**
     * Set to the running activity in onCreate and reset to null after super.onDestroy.
     */
    private static ContentAct instance = null;

    @Override
    public void onConfigurationChanged(final Configuration newConfig) { 
        switch (newConfig.orientation) {
        case Configuration.ORIENTATION_LANDSCAPE:
            // The list layout is hidden in landscape and shown again in portrait.
            findViewById(R.id.act_list_layout).setVisibility(View.GONE);
            break;

        case Configuration.ORIENTATION_PORTRAIT:
            findViewById(R.id.act_list_layout).setVisibility(View.VISIBLE);
            break;

        default:
            break;
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onClick(android.view.View v) {
        switch (v.getId()) {
        case R.id.title_hangqing:
            // Acts only when another tab is selected. It uses the same page choice as onCreate:
            // stock and metal types open the combined page 5, and all others open page 1.
            if (selectedTab != marketTab) {
                marketTab.setSelected(true);
                selectedTab.setSelected(false);
                selectedTab = marketTab;
                if (type == ContentType.stock || type == ContentType.metal) {
                    showPage(5);
                } 
                else {
                    showPage(1);
                }
            }
            break;
        case R.id.title_news:
            if (selectedTab != newsTab) {
                newsTab.setSelected(true);
                selectedTab.setSelected(false);
                selectedTab = newsTab;
                // Rate types open page 7, the codes ptusd, pausd and udi open the opinion search
                // page 2, and every other code opens page 10. Only the rate path avoids reading
                // menu.
                if (type == ContentType.rate) {
                    showPage(7);
                } 
                else if (menu.code.equals("ptusd") || menu.code.equals("pausd") || menu.code.equals("udi")) {
                    showPage(2);
                } 
                else {
                    showPage(10);   //财经资讯
                }
            }
            break;
        case R.id.title_fenxi:
            if (selectedTab != analysisTab) {
                analysisTab.setSelected(true);
                selectedTab.setSelected(false);
                selectedTab = analysisTab;
                selectedTab.setSelected(true);
                showPage(3);      //投资评论
            }
            break;
        case R.id.title_calendar:
            // Not guarded by the selected tab and does not change it. Page 4 starts a separate
            // activity instead of embedding one. The calendar tab is hidden in onCreate.
            showPage(4);
            break;
        case R.id.title_trade_mind:
            // The mind tab is selected only for a logged-in user whose VIP state is valid. An
            // expired VIP is passed to handleExpired and a guest is sent to the login tip page; in
            // both cases the current tab stays selected.
            UserInfo authUser = UserManager.getInstance(getApplicationContext()).getCurrentUser();
            if (selectedTab != mindTab) {
                if (authUser != null) {
                    if (UserManager.isVipValid(authUser)) {
                    	mindTab.setSelected(true);
                        selectedTab.setSelected(false);
                        selectedTab = mindTab;
                        showPage(12);
                    }
                    else {
                        UserManager.getInstance(this).handleExpired();
                    }
                }
                else {
                    // 未登录
                	Intent intent = new Intent(ContentAct.this, UserLoginTipPage.class);
                    intent.putExtra("start_type", false);
                	startActivity(intent);
                }
            }
            break;
        case R.id.title_jiaoyi:
            // Setting jiaoyiSelected lets onLogin click the trade tab again once a login
            // completes. pendingSelect is cleared on every trade click.
            jiaoyiSelected = true;
            pendingSelect = false;
            if (selectedTab != tradeTab) {
                // Unlike the other tabs, the page is shown before the highlight moves to this tab.
                showPage(11);
                tradeTab.setSelected(true);
                selectedTab.setSelected(false);
                selectedTab = tradeTab;
            }
            break;
        }
    }

    private void showPage(int showIndex) {
    	
        // The loading indicator is made visible before the page is built and hidden again after
        // the switch, at the end of this method.
        findViewById(R.id.item_loading_progress).setVisibility(View.VISIBLE);
        // Every page except the combined page 5 locks the screen to portrait, the orientation
        // constant with value 1. Page 5 leaves the orientation as it is.
        if (showIndex != 5) {
        	setRequestedOrientation(1);
        }
    	
        switch (showIndex) {
        case 1:
            Intent intent = IntentFactory.create(this, "com.wellato.android.yocai.cj_exchange");
            intent.putExtra("TYPE", type);
            intent.putExtra("key", true);
            showActivity(intent);
            break;
        case 2:    //观点资讯
            // Default sid, used when the code matches none of the branches below.
            String id = "syc02001";
            if (menu.code.equals("agusd")) id = "syc02002";       //白银
            else if (menu.code.equals("ptusd")) id = "syc02004";  //铂金
            else if (menu.code.equals("pausd")) id = "syc02003";  //钯金
            else if (menu.code.equals("udi")) id = "syc03001";
            // The request is not sent here. Message 5003 and its parameters travel in the
            // "request" extra to the quick-search page, which is embedded with its title hidden.
            Message msg = Message.obtain(null, 5003);
            RequestParams.put("sid", id, msg);
            RequestParams.put("type", "xw", msg);
            RequestParams.put("query_type", "else", msg);
            RequestParams.put("is_old", "7", msg);
            Intent asNeede = IntentFactory.create(this, "com.wellato.android.yocai.quick_search");
            asNeede.putExtra("request", msg);
            asNeede.putExtra("show_title", false);
            showActivity(asNeede);
            break;
        case 3:
            // The analysis page receives the menu code and name, plus a flag set to true.
            Intent asmessveFileIntent = new Intent(this, EveryOpinionAct.class);
            asmessveFileIntent.putExtra("assessStockCode", menu.code);
            asmessveFileIntent.putExtra("assessStockName", menu.name);
            asmessveFileIntent.putExtra("assess_stock_flag", true);
            showActivity(asmessveFileIntent);
            break;
        case 4:     //日历
        	// Started as a normal activity, so it is not placed in contentContainer and the
        	// current child page stays.
        	Intent calendarIntent = IntentFactory.create(this, "com.wellato.android.yocai.home_stock_calendar");
            calendarIntent.putExtra("TYPE", type);
            calendarIntent.putExtra("code", menu.code);
            calendarIntent.putExtra("title", menu.name);
            startActivity(calendarIntent);
            break;
        case 5:     //综合页
            Intent conjunctureIntent = IntentFactory.create(this, "com.wellato.android.yocai.stock_conjuncture");
            conjunctureIntent.putExtra("data", menu);
            conjunctureIntent.putExtra("TYPE", type);
            showActivity(conjunctureIntent);
            break;
        case 7:
            // Same quick-search page as case 2, but with a fixed sid and type "tz".
            Message msg1 = Message.obtain(null, 5003);
            RequestParams.put("sid", "scj00082", msg1);
            RequestParams.put("type", "tz", msg1);
            RequestParams.put("query_type", "else", msg1);
            RequestParams.put("is_old", "7", msg1);
            Intent exchangesNeede = IntentFactory.create(this, "com.wellato.android.yocai.quick_search");
            exchangesNeede.putExtra("request", msg1);
            exchangesNeede.putExtra("show_title", false);
            showActivity(exchangesNeede);
            break;
        case 8:
            Message msg2 = Message.obtain(null, 5003);
            RequestParams.put("sid", "scj00019", msg2);
            RequestParams.put("type", "xw", msg2);
            RequestParams.put("query_type", "xw", msg2);
            RequestParams.put("is_old", "7", msg2);
            Intent threesssAsNeede = IntentFactory.create(this, "com.wellato.android.yocai.quick_search");
            threesssAsNeede.putExtra("request", msg2);
            threesssAsNeede.putExtra("show_title", false);
            showActivity(threesssAsNeede);
            break;
        case 9:
            Intent realConttentListAct = IntentFactory.create(this, "com.wellato.android.yocai.stock_sand_table");
            realConttentListAct.putExtra("menu", menu);
            showActivity(realConttentListAct);
            break;
        case 10:     //财经资讯
        	Intent intent2 = IntentFactory.create(this, "com.wellato.android.yocai.stock_news");
            intent2.putExtra("menu", menu);
            showActivity(intent2);
            break;
        case 11:     //交易推荐
            // The trade page gets the whole menu item, while the mind page in case 12 gets only
            // its code.
            Intent tradeIntent = new Intent(ContentAct.this, BusinessAct.class);
            tradeIntent.putExtra("menu", menu);
            showActivity(tradeIntent);
            break;
        case 12:
            Intent jiaoyiIntent = new Intent(ContentAct.this, TradeMindAct.class);
            jiaoyiIntent.putExtra("code", menu.code);
            showActivity(jiaoyiIntent);
            break;
        // Unknown indexes show no page, but the orientation lock and the progress toggling still
        // run.
        default:
            break;
        }
        findViewById(R.id.item_loading_progress).setVisibility(View.GONE);
    }
    
    /**
     * Initialized from UserManager in onCreate and kept current by loginListener.
     */
    private boolean loggedIn = false;
    private boolean pendingSelect = false;
    /**
     * Set when the trade tab is clicked, so a login completed afterwards can reopen the trade tab.
     */
    private boolean jiaoyiSelected = false;
    /**
     * From the "start_from_notify" extra. Together with isIndex, it decides which tab onLogin
     * selects.
     */
    private boolean startFromNotify = false;
    private boolean isIndex;
 
    private final UserListener loginListener = new UserListener() {
        @Override
        public void onLogout(final int code) {
            // Only a logout after a known login clears the pending trade flag.
            if (loggedIn) {
                loggedIn = false;
                if (jiaoyiSelected) {
                    jiaoyiSelected = false;
                }
            }
        }
        
        @Override
        public void onLogin(final UserInfo response, final boolean isAutoLogin) {
            loggedIn = true;
            // For a notification start on a non-index item, a login routes to the market tab.
            // onClick ignores this when the market tab is already selected.
            if (!isIndex && startFromNotify) {
                // 从通知启动
                jiaoyiSelected = false;
                pendingSelect = true;
                onClick(marketTab);
            }
            else {
                // Otherwise, a trade click made before login is replayed. onClick sets
                // jiaoyiSelected back to true, so each later login replays it again.
                if (jiaoyiSelected) {
                    jiaoyiSelected = false;
                    onClick(tradeTab);
                }            
            }
        }
    };
    
    @Override
    protected boolean isFirstLaunch() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        // The listener is registered on the application-context UserManager. onDestroy removes it
        // through the same getInstance call.
        UserManager um = UserManager.getInstance(this.getApplicationContext());
        um.addListener(loginListener);
        loggedIn = um.isLoggedIn();
        // Either extra may be null. The rate branch below is the only one that does not read menu.
        type = (ContentType) getIntent().getSerializableExtra("TYPE");
        menu = (MenuItem2) getIntent().getSerializableExtra("data");
        // The "dapan" type marks an index. A null menu also counts as not an index.
        if (menu != null && TextUtils.equals("dapan", menu.type)) {
            isIndex = true;
        }
        else {
            isIndex = false;
        }
        startFromNotify = getIntent().getBooleanExtra("start_from_notify", false);
        
        initTitleBar();
        setTitleBarVisible(false);
        
        contentContainer = (ViewGroup)findViewById(R.id.metal_content_container);
        
        marketTab = (LinearLayout) findViewById(R.id.title_hangqing);
        marketTab.setOnClickListener(this);
        
        newsTab = (LinearLayout) findViewById(R.id.title_news);
        newsTab.setOnClickListener(this);
        newsText = (TextView) findViewById(R.id.tv_news);
        analysisText = (TextView) findViewById(R.id.tv_fenxi);
        analysisTab = (LinearLayout) findViewById(R.id.title_fenxi);
        analysisTab.setOnClickListener(this);
        // The calendar tab is always hidden, so showPage(4) is reached only through a direct
        // onClick on that view.
        findViewById(R.id.title_calendar).setVisibility(View.GONE);
        
        tradeTab = (LinearLayout) findViewById(R.id.title_jiaoyi);
        tradeTab.setOnClickListener(this);
        mindTab = (LinearLayout)findViewById(R.id.title_trade_mind);
        mindTab.setOnClickListener(this);
        
        // Rate types relabel the analysis and news tabs. Every other type needs a non-null menu
        // and type, because type.equals is called on them.
        if (type == ContentType.rate) {
            analysisText.setText(R.string.exchange_zixun);
            newsTab.setBackgroundResource(R.drawable.bg_tab_indicator_right);
            newsText.setText(R.string.exchange_tiezi);
        }
        else {

            // gegu and metal menus hide the trade tab and its divider line in both branches,
            // whatever the code is.
            if (menu.type.equals("gegu") || menu.type.equals("metal")) {
                if (menu.code.equals("udi")) {
                    tradeTab.setVisibility(View.GONE);
                    findViewById(R.id.tv_jiaoyi_line).setVisibility(View.GONE);
                }
                else {
                    tradeTab.setVisibility(View.GONE);
                    findViewById(R.id.tv_jiaoyi_line).setVisibility(View.GONE);
                }
            }
        }
        // The market tab starts selected, and the first page follows the same rule as a market
        // click.
        marketTab.setSelected(true);
        selectedTab = marketTab;
        
        if (type == ContentType.stock || type == ContentType.metal) {
            showPage(5);
        }
        else {
            showPage(1);
        }
   }
   
    @Override
    protected void onDestroy() {
         // The listener is removed before super.onDestroy, so no login callback reaches this
         // activity while it is being torn down.
         UserManager.getInstance(this.getApplicationContext()).removeListener(loginListener);
       contentContainer = null;
        super.onDestroy();
        instance = null;
    }
    
    @Override
    protected void setupContent(FrameLayout currCtn) {
        currCtn.addView(getLayoutInflater().inflate(R.layout.act_metal_content, null), fullScreenParams);
    }
    
    /**
     * 在内容区中启动子页面，替换当前显示的子页面
     * @param intent
     */
    private void showActivity(Intent intent){
        // Only one child page exists at a time. The old child's decor view is detached from
        // contentContainer, every local activity is destroyed, and the new intent is started under
        // the fixed id "pack_content" with its decor view attached.
        LocalActivityManager manager = getLocalActivityManager();
        Activity old = manager.getCurrentActivity();
        if(old != null){
            // A K-line popup left open by the combined page is dismissed before that page's window
            // is removed.
            if(old instanceof StockConjunctureAct){
                PopupWindow popupWindow = ((StockConjunctureAct)old).klinePopup; //popupWindow的检测
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
            contentContainer.removeView(old.getWindow().getDecorView());
        }
        // Clearing all activities first means the reused id "pack_content" has no existing record,
        // so each call starts its intent as a new child.
        manager.removeAllActivities();
        Window w = manager.startActivity("pack_content", intent);
        contentContainer.addView(w.getDecorView());
    }
    
    @Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }
}
