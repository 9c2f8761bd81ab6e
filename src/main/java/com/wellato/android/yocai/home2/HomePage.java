/*
 * Runs the app's main home screen: an activity that lays out a grid of home items, market and
 * app-box pagers, a market-weather card, two folder overlays and four popup menus, and turns their
 * clicks into new activities or server requests. Requests go out through the inherited message
 * broker as Message objects, and the replies come back into handleMessage, where msg.what picks
 * the adapter or view to update. setupContent builds every view, adapter and popup that the
 * toggles and handlers later use, while onCreate and onResume handle login state, push tags and
 * the update prompt. Static helpers take the page as an argument and work directly on its
 * package-private fields. One live instance is published through getInstance from onCreate until
 * onDestroy.
 */
package com.wellato.android.yocai.home2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.SimpleOnPageChangeListener;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.wellato.android.user.UserInfo;
import com.wellato.android.user.UserListener;
import com.wellato.android.user.UserManager;
import com.wellato.android.yocai.IntentFactory;
import com.wellato.android.yocai.R;
import com.wellato.android.yocai.cj.SelectConditionsAct;
import com.wellato.android.yocai.data2.CustomPack;
import com.wellato.android.yocai.data2.HomeItemInfo;
import com.wellato.android.yocai.data2.ResponseData;
import com.wellato.android.yocai.data2.SearchType;
import com.wellato.android.yocai.data2.UpdateFlag;
import com.wellato.android.yocai.data2.VersionInfo;
import com.wellato.android.yocai.home.HomeDataListener;
import com.wellato.android.yocai.home.Theme;
import com.wellato.android.yocai.home.core.ActiveSearchAdapter;
import com.wellato.android.yocai.home.core.FolderChangeListener;
import com.wellato.android.yocai.home.core.HomeCellListener;
import com.wellato.android.yocai.home.core.HomeFolderAdapter;
import com.wellato.android.yocai.home.core.HomeItemListener;
import com.wellato.android.yocai.home.core.HomeItemTag;
import com.wellato.android.yocai.home.core.HomeItemTagInfo;
import com.wellato.android.yocai.home.core.HomeLayoutManager;
import com.wellato.android.yocai.home.core.HomeManager;
import com.wellato.android.yocai.home.core.HomeStyle;
import com.wellato.android.yocai.home.core.HomeThemeHelper;
import com.wellato.android.yocai.home.core.SetDefaultAdapter;
import com.wellato.android.yocai.home.model.HomeFolderResult;
import com.wellato.android.yocai.home.model.HomeItem;
import com.wellato.android.yocai.home.model.HomeItemPosition;
import com.wellato.android.yocai.home.ui.HomeItemCell;
import com.wellato.android.yocai.home.ui.HomeItemView;
import com.wellato.android.yocai.home.ui.HomePageView;
import com.wellato.android.yocai.home.ui.HomePager;
import com.wellato.android.yocai.home.ui.OnScrollChangedListener;
import com.wellato.android.yocai.home.ui.OnScrollViewChangedListener;
import com.wellato.android.yocai.home.ui.ScrollViewPager;
import com.wellato.android.yocai.home.ui.WallpaperImageView;
import com.wellato.android.yocai.home.util.ActiveSearchProvider;
import com.wellato.android.yocai.home.util.MarketStatusProvider;
import com.wellato.android.yocai.home2.adapter.AddItemAdapter;
import com.wellato.android.yocai.home2.adapter.AddListAdapter;
import com.wellato.android.yocai.home2.adapter.AppBoxAdapter;
import com.wellato.android.yocai.home2.adapter.FolderDataSource;
import com.wellato.android.yocai.home2.adapter.HomeDataManager;
import com.wellato.android.yocai.home2.anim.ScrollListener;
import com.wellato.android.yocai.home2.anim.ViewAnimator;
import com.wellato.android.yocai.home2.model.HomeAddItem;
import com.wellato.android.yocai.model.StockModel;
import com.wellato.android.yocai.model.WeatherInfo;
import com.wellato.android.yocai.network.RequestParams;
import com.wellato.android.yocai.network.RequestSender;
import com.wellato.android.yocai.pushmsg.PushManager;
import com.wellato.android.yocai.pushmsg.model.PushSettings;
import com.wellato.android.yocai.ui.HomeAddResultAct;
import com.wellato.android.yocai.ui.MarketPagerAdapter;
import com.wellato.android.yocai.ui.MessageCallback;
import com.wellato.android.yocai.ui.SelectStockResultAct;
import com.wellato.android.yocai.usercenter.UserLoginNewAct;
import com.wellato.android.yocai.usercenter.UserRegistNewAct;
import com.wellato.android.yocai.util.AliasFormatter;
import com.wellato.android.yocai.util.ConfigManager;
import com.wellato.android.yocai.util.DeviceInfo;
import com.wellato.android.yocai.util.ToastUtil;
import com.wellato.android.yowa.drag.DragController;
import com.wellato.android.yowa.drag.DragLayer;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Builds on AbsHome for its onCreate sequence, its message broker and the handleMessage fallback
 * that takes every reply not handled here.
 */
public final class HomePage extends AbsHome {
    /**
     * Pager for the market-weather card, given a WeatherPagerAdapter in setupContent.
     */
    private ViewPager homePageViewPager;
    /**
     * Inflated once in setupContent; the weather reply rewrites its text1 to text6 and iv_pic
     * children in place on every update.
     */
    private View weatherView;
    /**
     * After setupContent this list holds only weatherView.
     */
    ArrayList viewList;

    /**
     * Message defines
     */
    final static int MSG_ID_REFRESH = 2298132;
    /**
     * Both ids are posted to handler12 from onCreate; MSG_ID_REFRESH is also posted from onResume
     * and after a successful delete or folder add.
     */
    final static int MSG_ID_SHOW_USER_GUIDE = 2298144;
    
    /**
     * Reference of the HomePage
     */
    private static HomePage instance = null;
    
    /**
     * If this page is destroyed.
     */
    boolean destroyed = false;
    
    /**
     * If the hide function mode is triggered.
     */
    boolean hideFunctionActive = false;

    /**
     * Page count
     */
    int pageCount = 0;

    public boolean active = true;

    /**
     * HomePageView references
     */
    private ScrollView scrollView = null;
    /**
     * Kept so setAppBoxItems can attach its adapter to it again each time new app box items
     * arrive.
     */
    private HomePager appBoxPager = null;
    /**
     * The same HomeLayoutManager created in setupContent; updatePageNumber reads its page count,
     * handleMessage asks it to relocate items and onDestroy releases it.
     */
    HomeLayoutManager pagerAdapter = null;
    /**
     * Shared HomeDataManager: loaded on every resume, saved on every stop, given the add list
     * adapter in setupContent, and released and nulled on destroy.
     */
    private HomeDataManager dataManager = null;

    /**
     * AddListView reference.
     */
    ListView addContentList = null;
    /**
     * Assigned in setupContent from the set-default popup's list; onCreate reads it to choose a
     * divider for the current theme.
     */
    private ListView setDefaultList = null;

    /**
     * Folder Data Source of AddList.
     */
    FolderDataSource folderDataSource = null;

    /**
     * AddListAdapter reference.
     */
    private AddListAdapter addListAdapter = null;

    /**
     * MarketPagerAdapter reference.
     */
    private MarketPagerAdapter addMarketPagerAdapter = null;
    /**
     * The home market box and the add market box each have their own adapter, and both get the
     * same list whenever market data arrives.
     */
    private MarketPagerAdapter marketPagerAdapter = null;

    /**
     * AppBoxAdapter reference.
     */
    private AppBoxAdapter appBoxAdapter = null;

    /**
     * Definition of SetDefaultAdapter.
     */
    SetDefaultAdapter setDefaultAdapter = null;

    /**
     * The current folder selected.
     */
    HomeItem selectedFolder = null;

    /**
     * The item view refresh target.
     */
    HomeItemView selectedItemView = null;

    /**
     * Block references
     */
    View marketBox = null;
    /**
     * Container views found in setupContent; the indicator update methods search them for their
     * pager indicator groups.
     */
    View appBox = null;

    /**
     * ActiveSearch
     */
    private boolean activeSearchShowing = false;
    /**
     * Each popup pairs a PopupWindow with a showing flag; its toggle method flips the flag first
     * and then shows or dismisses the window according to the new value.
     */
    private PopupWindow activeSearchPopup = null;

    /**
     * AddList
     */
    private boolean addPopupShowing = false;
    private PopupWindow addPopup = null;

    // Home setting button popup menu
    private boolean settingPopupShowing = false;
    /**
     * Created by createSettingPopup and anchored at home_pager_group when shown.
     */
    private PopupWindow settingPopup = null;

    // SetDefault popup menu.
    private boolean setDefaultPopupShowing = false;
    /**
     * Built at the end of setupContent around setDefaultList.
     */
    private PopupWindow setDefaultPopup = null;

    /**
     * folder search & hide function.
     */
    private boolean folderSearchActive = false;

    /**
     * Home Folder Functions
     */
    boolean folderEditShowing = false;
    /**
     * While either folder flag is true, trackball events are swallowed, and an ACTION_UP touch on
     * the activity closes that overlay.
     */
    boolean folderGridShowing = false;
    /**
     * Shared parent of the open and edit folder views; each folder toggle sets its visibility to
     * match that of its own view.
     */
    private View folderContainer = null;
    private View folderOpenView = null;
    private View folderEditView = null;

    /**
     * Add Items List
     */
    boolean addGroupShowing = false;
    View addGroup = null;
    /**
     * addListAnimator animates the add content list and addMarketAnimator the add market box;
     * switchAddPanels swaps one out for the other.
     */
    View addMarketBox = null;
    ViewAnimator addListAnimator = null;
    ViewAnimator addMarketAnimator = null;

    /**
     * HomePageView Animators
     */
    ViewAnimator searchBarAnimator = null;
    /**
     * hideMarketBox and hideAppBox each hide their box with these animators and bring the search
     * bar back.
     */
    ViewAnimator marketBoxAnimator = null;
    ViewAnimator appBoxAnimator = null;

    /**
     * Blocks trackball events while set.
     */
    private boolean trackballLocked = false;

    /**
     * Overlay view.
     */
    private View overlayView = null;

    /**
     * The wallpaper view.
     */
    private WallpaperImageView wallpaperView = null;

    /**
     * Home Messages Handler.
     */
    final Handler handler12 = new HomeMessageHandler(this);

    /**
     * Started through startRefresh.
     */
    final HomeRefreshTask refreshTask = new HomeRefreshTask(this);

    private final HomeSyncTask syncTask = new HomeSyncTask(this);

    /**
     * Its suspended flag is set by closeFolders and cleared by showHiddenItem and
     * clearSelectedFolder, each of which then calls update.
     */
    final HomeGridUpdater gridUpdater = new HomeGridUpdater(this);

    private int pendingCount = 0;

    /**
     * Request user data on resume.
     */
    @Override
    protected final void onResume() {
        super.onResume();
        // A refresh is posted to handler12 half a second after resuming.
        handler12.sendEmptyMessageDelayed(MSG_ID_REFRESH, 500L);

        // Home data is reloaded on every resume, which pairs with the save in onStop.
        dataManager.load();

        // Every resume starts with the add group closed; hideAddGroup also swaps the add market
        // box back to the add list if it was left showing.
        addGroupShowing = false;
        addGroup.setVisibility(View.GONE);
        hideAddGroup();

        // The request to get the market weather from server.
        Message msg = Message.obtain(null, 5208);
        // Builds the request whose reply is handled under what code 5208 in handleMessage, which
        // fills the weather card; caching is turned off for this request.
        RequestParams.putRange("0", "0", msg);
        RequestParams.prepare(msg);
        RequestParams.setCacheable(msg, false);
        getMessageBroker().send(msg);

        // The title bar label and the push tag both follow the current user. A logged-in user gets
        // the logout label and a tag formatted from the user id; otherwise the device id is
        // formatted instead and the label reads 登录, the exact text onLoginButtonClick branches on.
        UserManager um = UserManager.getInstance(this);
        UserInfo ui = um.getCurrentUser();
        Set alias1 = new LinkedHashSet<String>();
        if (ui != null) {
            TextView textview = (TextView) findViewById(R.id.homepage_titlebar_login);
            textview.setText("退出");
            alias1.add(AliasFormatter.format(ui.userId));
        } else {
            String deviceId = DeviceInfo.getDeviceId(this);
            alias1.add(AliasFormatter.format(deviceId));
            TextView textview = (TextView) findViewById(R.id.homepage_titlebar_login);
            textview.setText("登录");
        }
        // The formatted id goes to JPush as the only entry of the tag set, with a null alias.
        JPushInterface.setAliasAndTags(this.getApplicationContext(), null, alias1);
        PushManager.requestPushSettings(getApplicationContext(), messageBroker);
    }

    /**
     * Request the market data.
     */
    private void requestHomeData() {
        Message msg = Message.obtain(null, 5002, null);
        // If the broker is null, no request is sent; otherwise the reply comes back as what code
        // 5002 in handleMessage.
        if (getMessageBroker() != null) {
            getMessageBroker().send(msg);
        }
    }

    /**
     * On MessageReceived.
     */
    @Override
    public final void handleMessage(Message msg) {
        HomeItem item = null;
        boolean ok = false;

        // Codes with no case here go to AbsHome's handleMessage; 5306 is also passed on after its
        // own check.
        switch (msg.what) {
        case 5002:
            // Refresh the market data if not empty.
            ResponseData rd = (ResponseData) msg.obj;
            // An empty list keeps the current market pages. Otherwise both market adapters get the
            // same list and both indicators are recomputed, so the home and add market boxes show
            // the same pages.
            if (rd != null && rd.data != null) {
                ArrayList temp = (ArrayList) rd.data;
                if (!temp.isEmpty()) {
                    marketPagerAdapter.setItems(temp, true);
                    updateMarketIndicator();
                    addMarketPagerAdapter.setItems(temp, true);
                    updateAddMarketIndicator();
                }
            }
            break;

        case 5208:
            // Update the market weather view.
            rd = (ResponseData) msg.obj;
            // The progress bar is hidden for every weather reply, successful or not, before the
            // code is checked.
            findViewById(R.id.act_list_progressbar).setVisibility(View.GONE);
            // Only a reply with code "200" and non-null data updates the card, and anything else
            // shows a network error toast; a "200" reply with an empty list leaves the card
            // unchanged.
            if (rd != null && TextUtils.equals(rd.code, "200") && rd.data != null) {
            	ArrayList list = (ArrayList) rd.data;
            	
            	if(list == null || list.isEmpty()) {
            		break;
            	}
            	// Only the first WeatherInfo in the list is shown.
            	WeatherInfo weatherinfo = (WeatherInfo) list.get(0);
                ((TextView) weatherView.findViewById(R.id.text1)).setText("当前A股天气");
            	((TextView) weatherView.findViewById(R.id.text3)).setText(weatherinfo.date);
            	// shChange picks one of seven bands, each with its own label and drawable. A band
            	// includes its lower bound: 1.5 satisfies 1.5 >= 0.99 and 1.5 < 3.49 and gets the
            	// shine drawable, while -1.0 gets rain because -1.0 < -0.99 and -1.0 >= -2.99.
            	float ff = Float.parseFloat(weatherinfo.shChange);
            	if(ff < -2.99) {
                  ((TextView) weatherView.findViewById(R.id.text2)).setText("大暴雨");
                  ((ImageView) weatherView.findViewById(R.id.iv_pic)).setImageResource(R.drawable.storm);
            	} else if (ff < -0.99 && ff >= -2.99) {
                  ((TextView) weatherView.findViewById(R.id.text2)).setText("中雨");	
                  ((ImageView) weatherView.findViewById(R.id.iv_pic)).setImageResource(R.drawable.rain);
            	} else if (ff < -0.39 && ff >= -0.99) {
            	  ((TextView) weatherView.findViewById(R.id.text2)).setText("小雨");
                  ((ImageView) weatherView.findViewById(R.id.iv_pic)).setImageResource(R.drawable.yin);
            	} else if (ff < 0.04 && ff >= -0.39) {
              	  ((TextView) weatherView.findViewById(R.id.text2)).setText("阴天");
                  ((ImageView) weatherView.findViewById(R.id.iv_pic)).setImageResource(R.drawable.cloudy);
            	} else if (ff < 0.99 && ff >= 0.04) {
              	  ((TextView) weatherView.findViewById(R.id.text2)).setText("多云");
                  ((ImageView) weatherView.findViewById(R.id.iv_pic)).setImageResource(R.drawable.fine);
            	} else if (ff < 3.49 && ff >= 0.99) {
              	  ((TextView) weatherView.findViewById(R.id.text2)).setText("晴天");
                  ((ImageView) weatherView.findViewById(R.id.iv_pic)).setImageResource(R.drawable.shine);
            	} else if (ff > 3.49) {
              	  ((TextView) weatherView.findViewById(R.id.text2)).setText("艳阳高照");
                  ((ImageView) weatherView.findViewById(R.id.iv_pic)).setImageResource(R.drawable.searing);
            	}
            	  ((TextView) weatherView.findViewById(R.id.text4)).setText("历史同日大盘上涨比率:" + weatherinfo.upRatio + "%");
            	  // The colour of each index line follows the sign of its change: a positive
            	  // change gets 0xffff2f48, exactly zero gets the bg_normal colour and a negative
            	  // change gets 0xff43ff49. shChange colours text5 and szChange colours text6.
            	  if(Float.parseFloat(weatherinfo.shChange) > 0) {
            		  ((TextView) weatherView.findViewById(R.id.text5)).setTextColor(0xffff2f48);
            	  } else if (Float.parseFloat(weatherinfo.shChange) == 0) {
            		  ((TextView) weatherView.findViewById(R.id.text5)).setTextColor(getResources().getColor(R.color.bg_normal));
            	  } else {
            		  ((TextView) weatherView.findViewById(R.id.text5)).setTextColor(0xff43ff49);
            	  }
            	  if(Float.parseFloat(weatherinfo.szChange) > 0) {
            		  ((TextView) weatherView.findViewById(R.id.text6)).setTextColor(0xffff2f48);
            	  } else if (Float.parseFloat(weatherinfo.szChange) == 0) {
            		  ((TextView) weatherView.findViewById(R.id.text6)).setTextColor(getResources().getColor(R.color.bg_normal));
            	  } else {
            		  ((TextView) weatherView.findViewById(R.id.text6)).setTextColor(0xff43ff49);
            	  }
            	  // The changes are parsed as BigDecimal from the raw strings and rounded half-up
            	  // to two places before printing, so "1.235" shows as 1.24 and "-0.125" as -0.13.
            	  // doubleValue drops trailing zeros, so "1.20" prints as 1.2.
            	  BigDecimal f1 = new BigDecimal(weatherinfo.shChange); 
            	  BigDecimal f2 = new BigDecimal(weatherinfo.szChange);
            	  ((TextView) weatherView.findViewById(R.id.text5)).setText("上证指数:" + weatherinfo.shIndex + "    " + f1.setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue() + "%"); 
            	  ((TextView) weatherView.findViewById(R.id.text6)).setText("深证成指:" + weatherinfo.szIndex + "    " + f2.setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue() + "%"); 
            } else{
                ToastUtil.show(R.string.network_error);
            }
            break;

        // sendItemAction sends each of these codes for one item type: type 2 sends 2003, 5 sends
        // 2021, 3 sends 2014, 7 sends 2026 and 8 sends 2025. It attaches the item with
        // RequestParams.putItem, so getItem recovers it here; the item is removed from the data
        // manager before the refresh is posted.
        case 2003: // Delete an item.
        case 2021:
        case 2014:
        case 2026:
        case 2025:
            ok = RequestParams.isSuccess(msg);
            if (ok) {
                ToastUtil.show(R.string.delete_success);
                item = RequestParams.getItem(msg);
                dataManager.removeItem(item);
                handler12.sendEmptyMessage(MSG_ID_REFRESH);
            } else {
                ToastUtil.show(R.string.delete_failed);
            }
            break;

        case 5305: // Get the switch information.
            // Each server switch becomes a boolean preference in the named file, true only when
            // the value is exactly 1, and commit writes them at once. A reply that is missing, not
            // "200" or without data makes PushManager retry.
            rd = (ResponseData) msg.obj;
            if (rd != null && TextUtils.equals(rd.code, "200") && rd.data != null) {
                PushSettings settings = (PushSettings) rd.data;
                SharedPreferences preferences = getSharedPreferences("com.wellato.android.yocai_preferences", 0);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("smart_report_notification_switch", (settings.smartReport == 1));
                editor.putBoolean("quick_report_notify", (settings.quickReport == 1));
                editor.putBoolean("announcement_notification_switch", (settings.announcement == 1));
                editor.putBoolean("trade_notification_switch", (settings.trade == 1));
                editor.commit();
            } else {
                PushManager.retryPushSettings(this, messageBroker);
            }
            break;

        case 5306: // Update the switch setting information.
            rd = (ResponseData) msg.obj;
            if (rd != null && TextUtils.equals(rd.code, "200")) {
                Object proto = rd.data;
            }
            // Passed on to AbsHome whatever the reply code was.
            super.handleMessage(msg);
            break;
        case 2020: // Add new folder.
            // A successful add posts a refresh. When the result asks for relocation, the layout
            // manager moves result.target and HomeManager saves afterwards, so the saved state
            // includes the move.
            HomeFolderResult result = (HomeFolderResult) msg.obj;
            if (result.success) {
                ToastUtil.showText(getString(R.string.folder_add_success));
                handler12.sendEmptyMessage(MSG_ID_REFRESH);
                if (result.relocate) { // Relocate the selected item and save.
                    pagerAdapter.relocate(result.target);
                    HomeManager.getInstance().save();
                }
            } else {
                ToastUtil.show(R.string.folder_add_failed);
            }
            break;
        default:
            super.handleMessage(msg);
            break;
        }
    }

    /**
     * Delete & Settings PopupWindow.
     */
    private void createSettingPopup() {
        View contentView = getLayoutInflater().inflate(R.layout.item_popup_menu_home_setting_list, null);
        ListView list = (ListView) contentView.findViewById(R.id.item_popup_menu_home_setting_list);

        // Names and icons come from two parallel arrays paired by index, so the icon array must be
        // at least as long as the name array.
        String[] names = getResources().getStringArray(R.array.home_setting_name_list);
        String[] icons = getResources().getStringArray(R.array.home_setting_icon_list);
        int size = names.length;
        ArrayList items = new ArrayList(size);
        for (int i = 0; i < size; i++) {
            items.add(new HomeAddItem(names[i], icons[i]));
        }

        AddItemAdapter adapter = new AddItemAdapter(getApplicationContext(), items);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new SettingItemClickListener(this));

        // Focusable in touch mode so the content view can take key events for the shared key
        // listener; the shared touch listener is attached with it.
        contentView.setFocusableInTouchMode(true);
        View.OnTouchListener listener1 = popupTouchListener;
        View.OnKeyListener listener2 = popupKeyListener;
        contentView.setOnTouchListener(listener1);
        contentView.setOnKeyListener(listener2);

        // The final constructor argument makes the window focusable, setFocusable repeats that,
        // and update applies the changed state to the window.
        settingPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        settingPopup.setFocusable(true);
        settingPopup.setAnimationStyle(R.style.PopupMenu_SetDefaultHome);
        settingPopup.update();
    }

    /**
     * Create the add items popup window.
     */
    private void createAddPopup() {
        View contentView = getLayoutInflater().inflate(R.layout.item_popup_menu_home_add_list, null);
        ListView list = (ListView) contentView.findViewById(R.id.item_popup_menu_home_add_list);

        // Built the same way as createSettingPopup, but from the add arrays and with
        // AddItemPopupClickListener.
        String[] names = getResources().getStringArray(R.array.home_add_name_list);
        String[] icons = getResources().getStringArray(R.array.home_add_icon_list);
        int size = names.length;
        ArrayList items = new ArrayList(size);
        for (int i = 0; i < size; i++) {
            items.add(new HomeAddItem(names[i], icons[i]));
        }

        AddItemAdapter adapter = new AddItemAdapter(getApplicationContext(), items);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AddItemPopupClickListener(this));

        contentView.setFocusableInTouchMode(true);
        View.OnTouchListener listener1 = popupTouchListener;
        View.OnKeyListener listener2 = popupKeyListener;
        contentView.setOnTouchListener(listener1);
        contentView.setOnKeyListener(listener2);

        addPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        addPopup.setFocusable(true);
        addPopup.setAnimationStyle(R.style.PopupMenu_SetDefaultHome);
        addPopup.update();
    }

    /**
     * Requests the market data once home is ready.
     */
    @Override
    protected final void onHomeReady() {
        // Market data is requested again once AbsHome reports that the home is ready.
        super.onHomeReady();
        requestHomeData();
    }

    @Override
    protected final void onCreate(Bundle bundle) {
        // Handler messages are only queued here and are handled after onCreate returns. instance
        // is published before super.onCreate runs, so getInstance is non-null from this point on.
        handler12.sendEmptyMessage(HomePage.MSG_ID_SHOW_USER_GUIDE);
        instance = this;

        dataManager = HomeDataManager.getInstance(getApplicationContext());

        /**
         * Listen to login state changed notifications.
         */
        UserManager.getInstance(getApplicationContext()).addListener(loginStateListener);

        super.onCreate(bundle);
        setBackExitEnabled(true);

        // setDefaultList is assigned only in setupContent, so this divider switch depends on that
        // having run during super.onCreate; any theme other than the three listed keeps the
        // default divider.
        Theme theme = MarketStatusProvider.getTheme(getApplicationContext());
        handler12.sendEmptyMessage(HomePage.MSG_ID_REFRESH);

        ListView list = setDefaultList;
        switch (theme) {
        case ALPHA:
            list.setDivider(getResources().getDrawable(R.drawable.line_home_search_menu));
            break;
        case LIGHT:
            list.setDivider(getResources().getDrawable(android.R.drawable.divider_horizontal_dark));
            break;
        case DARK:
            list.setDivider(getResources().getDrawable(android.R.drawable.divider_horizontal_bright));
            break;
        default:
            break;
        }
        
        boolean isUpdating = false;
        // The update screen opens when the launch intent carries a VersionInfo whose flag is not
        // ignore; isUpdating then skips the login handling below.
        VersionInfo versionInfo = (VersionInfo) getIntent().getSerializableExtra("version_info");
        if (versionInfo != null && versionInfo.updateFlag != UpdateFlag.ignore) {
            Intent intent1 = IntentFactory.create(this, "com.wellato.android.yocai.sowa_update");
            intent1.putExtra("version_info", versionInfo);
            startActivity(intent1);
            isUpdating = true;
        }

        // TYPE defaults to true, so the first launch clears every stored user and then writes
        // false, and later launches skip this block.
        SharedPreferences pref = getSharedPreferences("preference_login_name", 0);
        boolean ii = pref.getBoolean("TYPE", true);
        if (ii) {
            UserManager um = UserManager.getInstance(getApplicationContext());
            ArrayList list2 = um.getUsers();
            if (list2 != null && list2.size() > 0) {
                Iterator iterator = list2.iterator();
                do {
                    if (!iterator.hasNext()) {
                        break;
                    }
                    UserInfo ui = (UserInfo) iterator.next();
                    um.clearUser(ui);
                } while (true);
            }
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean("TYPE", false);
            editor.commit();
        }
        SharedPreferences preferences = pref;
        // checked_auto is read from the same preference file and defaults to true.
        boolean autoLogin = preferences.getBoolean("checked_auto", true);

        if (!isUpdating) {
            // With auto login off, any current user is cleared, and only a successful clear
            // switches the title bar back to the login label.
            if (autoLogin) {
                UserManager um = UserManager.getInstance(getApplicationContext());
                um.autoLogin();
            } else {
                UserManager um = UserManager.getInstance(this);
                UserInfo ui = um.getCurrentUser();
                if (ui != null) {
                    boolean isSuccess = um.clearUser(ui);
                    if (isSuccess) {
                        TextView textview = (TextView) findViewById(R.id.homepage_titlebar_login);
                        textview.setText("登录");
                    }
                }
            }
        }
    }

    /**
     * Enter search mode.
     */
    protected final void enterFolderSearchMode() {
        // The flag must be set before toggleFolderGrid so the grid opens in search mode. If the
        // grid is already open, the toggle closes it instead, and closing resets the flag.
        folderSearchActive = true;
        toggleFolderGrid();
    }

    /**
     * Home Scroller controller.
     */
    protected final void scrollHomeUp() {
        // Moves 120 pixels toward the top and stops at 0: from 300 the target is 180, and from 100
        // it is 0.
        int oldX = scrollView.getScrollX();
        int oldY = scrollView.getScrollY();
        int newY = oldY - 120;
        if (newY <= 0) {
            newY = 0;
        }
        scrollView.scrollTo(oldX, newY);
    }

    /**
     * Moves 120 pixels down. When the target reaches the view height it becomes the height plus
     * 120: with height 800 and scroll 700 the target 820 becomes 920.
     */
    protected final void scrollHomeDown() {
        int oldX = scrollView.getScrollX();
        int oldY = scrollView.getScrollY();
        int newY = oldY + 120;
        if (newY >= scrollView.getHeight()) {
            newY = scrollView.getHeight() + 120;
        }
        scrollView.scrollTo(oldX, newY);
    }

    /**
     * User register controller.
     */
    protected final void openRegister() {
    	Intent intent = new Intent(getApplicationContext(), UserRegistNewAct.class);
    	startActivity(intent);	
    }

    /**
     * User login/quit controller.
     */
    protected final void onLoginButtonClick() {
    	// The button text picks the branch: 登录 opens the login screen, and any other text logs the
    	// current user out.
    	Button apply = (Button)findViewById(R.id.homepage_titlebar_login);
        if (TextUtils.equals("登录", apply.getText().toString()) == true) {
        	Intent intent = new Intent(this, UserLoginNewAct.class);
        	intent.putExtra("start_type", true);
        	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            startActivity(intent);
        } else {
            UserManager um = UserManager.getInstance(this);
            boolean bo = um.logout(um.getCurrentUser());
            // After a successful logout the label is reset, the push tag goes back to the
            // formatted device id as in onResume, and push settings are requested again; a failed
            // logout only shows a toast.
            if (bo) {
            	apply.setText("登录");
                Set localset = new LinkedHashSet<String>();
                String str = DeviceInfo.getDeviceId(this);
                localset.add(AliasFormatter.format(str));
                JPushInterface.setAliasAndTags(getApplicationContext(), null, localset);
                PushManager.requestPushSettings(this.getApplicationContext(), messageBroker);
            } else {
                ToastUtil.showText("退出失败");
            }
        }
    }

    /**
     * Open stock item add page.
     */
    protected final void openAddResultSearch() {
        Intent intent = new Intent(getApplicationContext(), HomeAddResultAct.class);
        // SINGLE_TOP together with CLEAR_TOP reuses a HomeAddResultAct already in the task instead
        // of stacking a new one; this method passes search_type gp, while openAddResultByType
        // passes wb.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("search_type", SearchType.gp);
        startActivity(intent);
    }

    /**
     * Open weibo item add page.
     */
    protected final void openAddResultByType() {
        Intent intent = new Intent(getApplicationContext(), HomeAddResultAct.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("search_type", SearchType.wb);
        startActivity(intent);
    }

    @Override
    protected final void onWallpaperHidden() {
        // flatMode is a static field, so clearing it affects every HomePager; trackball events are
        // unlocked as well.
        HomePager.flatMode = false;
        trackballLocked = false;
    }

    /**
     * Hides the wallpaper setting if it is shown.
     */
    @Override
    protected final void onUserGuideShown() {
        if (isWallpaperSettingShown()) {
            hideWallpaperSetting();
        }
    }

    /**
     * Hide the add group.
     */
    final void hideAddGroup() {
        // Acts only when the add market box is showing: it is hidden at once and the add list is
        // animated in.
        if (addMarketBox.getVisibility() == View.VISIBLE) {
            addMarketBox.setVisibility(View.GONE);
            addListAnimator.show();
        }
    }

    /**
     * Active search popup.
     */
    final void toggleActiveSearchPopup() {
        activeSearchShowing = !activeSearchShowing;
        boolean b = activeSearchShowing;
        PopupWindow popup = activeSearchPopup;

        ViewGroup container = (ViewGroup) popup.getContentView();
        int visibility;
        // The adapter is refreshed before the popup shows. This popup is anchored at page_home,
        // while the other popups use home_pager_group.
        if (b) {
            ((ActiveSearchAdapter) ((ListView) container.findViewById(R.id.item_popup_menu_active_search_list))
                    .getAdapter()).refresh();
            visibility = View.VISIBLE;
        } else {
            visibility = View.INVISIBLE;
        }
        // showAtLocation runs only when the window is not already showing, and dismiss only when
        // it is, so two calls in a row bring the popup back to where it started.
        if (visibility == View.INVISIBLE) {
            if (popup.isShowing()) {
                popup.dismiss();
            }
        } else {
            if (!popup.isShowing()) {
                popup.showAtLocation(this.findViewById(R.id.page_home),
                        Gravity.CENTER, 0, 0);
            }
        }
        container.setVisibility(visibility);
    }

    /**
     * The Folder Editor toggler button.
     */
    final void toggleFolderEdit() {
        folderEditShowing = !folderEditShowing;
        boolean b = folderEditShowing;
        boolean folderAnimator = b;
        // fadeEnabled is static, so opening either folder overlay turns fading on for every
        // HomePager and closing turns it off.
        HomePager.fadeEnabled = folderAnimator;

        View container = folderContainer;
        View grid = folderEditView;
        GridView gridview = (GridView) grid.findViewById(R.id.item_home_folder_list);
        HomeFolderAdapter adapter = (HomeFolderAdapter) gridview.getAdapter();
        int visibility = View.GONE;
        if (b) {
            visibility = View.VISIBLE;
            // The folder's contents are loaded from HomeManager by folder id only when the overlay
            // opens; with no selected folder, the grid keeps whatever the adapter already holds.
            if (selectedFolder != null) { // Generate folder grid on demand.
                HomeItem newFolder = selectedFolder;
                adapter.setItems(HomeManager.getInstance().getFolderItems(newFolder.id), false);
                TextView folderNameEdit = (TextView) grid.findViewById(R.id.item_home_folder_name);
                folderNameEdit.setText(newFolder.name);
            }

            EditText edit = (EditText) grid.findViewById(R.id.item_home_folder_name);
            // The Boolean tag on the name field records whether the overlay is open.
            edit.setTag(Boolean.valueOf(true));
            edit.setCursorVisible(false);
        } else {
            EditText edit = (EditText) grid.findViewById(R.id.item_home_folder_name);
            edit.setTag(Boolean.valueOf(false));
            edit.setCursorVisible(false);

            // Closing clears the adapter, so the next folder starts with an empty grid.
            adapter.clear();
        }

        grid.setVisibility(visibility);
        container.setVisibility(visibility);
    }

    /**
     * The Folder Browser toggler button.
     */
    final void toggleFolderGrid() {
        folderGridShowing = !folderGridShowing;
        boolean b = folderGridShowing;
        boolean folderAnimator = b;
        HomePager.fadeEnabled = folderAnimator;

        View container = folderContainer;
        View grid = folderOpenView;
        GridView gridview = (GridView) grid.findViewById(R.id.item_home_folder_grid);
        HomeFolderAdapter adapter = (HomeFolderAdapter) gridview.getAdapter();
        int visibility = b ? View.VISIBLE : View.GONE;
        if (b) {
            // In search mode the name field is disabled and shows a fixed title;
            // hideFunctionActive chooses both the item set asked of HomeManager and the adapter
            // mode.
            if (folderSearchActive) {
                EditText edit = (EditText) grid.findViewById(R.id.item_home_folder_name);
                edit.setTag(Boolean.valueOf(true));
                edit.setCursorVisible(false);
                edit.setEnabled(false);
                if (hideFunctionActive) {
                    edit.setText(R.string.popup_menu_hide_function);
                    adapter.setMode(102420, false);
                    adapter.setSearchItems(HomeManager.getInstance().getItems(true));
                } else {
                    edit.setText(R.string.popup_menu_active_function);
                    adapter.setMode(102419, false);
                    adapter.setSearchItems(HomeManager.getInstance().getItems(false));
                }
            } else {
                if (selectedFolder != null) { // Generate folder grid on demand.
                    HomeItem newFolder = selectedFolder;
                    adapter.setItems(HomeManager.getInstance().getFolderItems(newFolder.id), false);
                    TextView folderNameEdit = (TextView) grid.findViewById(R.id.item_home_folder_name);
                    folderNameEdit.setText(newFolder.name);
                }

                EditText edit = (EditText) grid.findViewById(R.id.item_home_folder_name);
                edit.setTag(Boolean.valueOf(true));
                edit.setCursorVisible(false);
            }
        } else {
            // Closing a search clears the flag and puts the adapter back in mode 102417, the
            // default mode this adapter is given in setupContent.
            if (folderSearchActive) {
                folderSearchActive = false;
                adapter.setMode(102417, false);
            }

            EditText edit = (EditText) grid.findViewById(R.id.item_home_folder_name);
            edit.setTag(Boolean.valueOf(false));
            edit.setCursorVisible(false);

            adapter.clear();
        }

        grid.setVisibility(visibility);
        container.setVisibility(visibility);
    }

    /**
     * AddItems popup toggler.
     */
    final void toggleAddPopup() {
        // Uses the same flip-then-show logic as toggleActiveSearchPopup, but does not refresh an
        // adapter.
        addPopupShowing = !addPopupShowing;
        boolean b = addPopupShowing;
        PopupWindow popup = addPopup;

        ViewGroup container = (ViewGroup) popup.getContentView();
        int visibility = b ? View.VISIBLE : View.INVISIBLE;
        if (visibility == View.INVISIBLE) {
            if (popup.isShowing()) {
                popup.dismiss();
            }
        } else {
            if (!popup.isShowing()) {
                popup.showAtLocation(this.findViewById(R.id.home_pager_group), Gravity.CENTER, 0, 0);
            }
        }
        container.setVisibility(visibility);
    }

    /**
     * Settings popup button toggler.
     */
    final void toggleSettingPopup() {
        settingPopupShowing = !settingPopupShowing;
        boolean b = settingPopupShowing;
        PopupWindow popup = settingPopup;

        ViewGroup container = (ViewGroup) popup.getContentView();
        int visibility = b ? View.VISIBLE : View.INVISIBLE;
        if (visibility == View.INVISIBLE) {
            if (popup.isShowing()) {
                popup.dismiss();
            }
        } else {
            if (!popup.isShowing()) {
                popup.showAtLocation(this.findViewById(R.id.home_pager_group), Gravity.CENTER, 0, 0);
            }
        }
        container.setVisibility(visibility);
    }

    /**
     * Set default popup toggler.
     */
    final void toggleSetDefaultPopup() {
        setDefaultPopupShowing = !setDefaultPopupShowing;
        boolean b = setDefaultPopupShowing;
        PopupWindow popup = setDefaultPopup;

        ViewGroup container = (ViewGroup) popup.getContentView();
        int visibility = b ? View.VISIBLE : View.INVISIBLE;
        if (visibility == View.INVISIBLE) {
            if (popup.isShowing()) {
                popup.dismiss();
            }
        } else {
            if (!popup.isShowing()) {
                popup.showAtLocation(this.findViewById(R.id.home_pager_group), Gravity.CENTER, 0, 0);
            }
        }
        container.setVisibility(visibility);
    }

    /**
     * Update MarketPagerAdapter.
     */
    private void updateMarketIndicator() {
        // The indicator dots are hidden for one page or none: a count of 1 gives GONE and 2 gives
        // VISIBLE. The add market and app box versions below follow the same rule.
        if (marketPagerAdapter.getCount() <= 1) {
            marketBox.findViewById(R.id.home_market_pager_indicator_group).setVisibility(View.GONE);
        } else {
            marketBox.findViewById(R.id.home_market_pager_indicator_group).setVisibility(View.VISIBLE);
        }
    }

    private void updateAddMarketIndicator() {
        if (addMarketPagerAdapter.getCount() <= 1) {
            addMarketBox.findViewById(R.id.home_add_market_pager_indicator_group).setVisibility(View.GONE);
        } else {
            addMarketBox.findViewById(R.id.home_add_market_pager_indicator_group).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Update AppBoxAdapter.
     */
    private void updateAppBoxIndicator() {
        if (appBoxAdapter.getCount() <= 1) {
            appBox.findViewById(R.id.home_appbox_pager_indicator_group).setVisibility(View.GONE);
        } else {
            appBox.findViewById(R.id.home_appbox_pager_indicator_group).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Handler tap event on item.
     * 
     * @param itemView the tapped view
     * @param item the tapped item
     */
    final void handleItemTap(HomeItemView itemView, HomeItem item) {
        // itemView may be null, as it is when onContextItemSelected calls this. Type 3 opens the
        // custom pack editor with the item's id and name and edit set to 1; type 5 stores the
        // folder and its view and opens toggleFolderEdit, which loads the folder's contents; any
        // other type does nothing.
        int itemType = item.type;
        switch (itemType) {
        case 3: {
            CustomPack cp = new CustomPack();
            cp.id = item.id;
            cp.name = item.name;
            Intent intent = IntentFactory.create(this, "com.wellato.android.yocai.custom_edit_pack");
            intent.putExtra("edit", 1);
            intent.putExtra("custom_pack", cp);
            startActivity(intent);
            break;
        }

        case 5:
            selectedFolder = item;
            selectedItemView = itemView;
            if (item.type == 5) {
                toggleFolderEdit();
            }
            break;

        default:
            break;
        }
    }

    static void syncUserState(HomePage page) {
        UserManager.getInstance(page.getApplicationContext()).refreshLoginState();
    }

    /**
     * Updates the page number and the pager indicator for the selected page.
     */
    static void updatePageNumber(HomePage page, int index) {
        // The page is recorded in HomeManager, and an "index+1/count" label is built only when
        // there is more than one page: index 1 of 12 pages gives "2/12".
        HomeManager.getInstance().setCurrentPage(index);
        String text = page.pagerAdapter.getCount() > 1
                ? String.format("%d/%d", Integer.valueOf(index + 1), Integer.valueOf(page.pagerAdapter.getCount()))
                : null;
        ((TextView) page.findViewById(R.id.home_pager_number)).setText(text);
        // The number is visible only when there are more than ten pages; otherwise it is INVISIBLE
        // and still takes space. The indicator group is removed for one page or fewer.
        if (page.pagerAdapter.getCount() > 10) {
            page.findViewById(R.id.home_pager_number).setVisibility(View.VISIBLE);
        } else {
            page.findViewById(R.id.home_pager_number).setVisibility(View.INVISIBLE);
        }
        if (page.pagerAdapter.getCount() <= 1) {
            page.findViewById(R.id.home_pager_indicator_group).setVisibility(View.GONE);
        } else {
            page.findViewById(R.id.home_pager_indicator_group).setVisibility(View.VISIBLE);
        }
    }

    static void requestItemAction(HomePage page, HomeItem item) {
        // The delete request goes through sendItemAction, and handleMessage handles the reply.
        page.sendItemAction(item);
    }

    /**
     * Lays out the home cells and fills the default and app box lists.
     */
    static void applyHomeData(HomePage page, HomeLoadResult result) {
        try {
            // pageCount is set to the number of home items in this result.
            page.pageCount = result.homeItems.size();
            ArrayList items = result.homeItems;
            HomePageView homeView = (HomePageView) page.findViewById(R.id.home_page_view1);
            int[] cellIds = HomeThemeHelper.getCellIds();
            int[] rowIds = HomeThemeHelper.getRowIds();
            page.getWindowManager().getDefaultDisplay().getHeight();
            // Cells are square, a third of the screen width after 20 dp of margin; the float
            // difference is cast to int before the division, so 1080 px at density 3 gives (1080 -
            // 60) / 3 = 340.
            int cellSize = (int) (page.getWindowManager().getDefaultDisplay().getWidth()
                    - page.getResources().getDisplayMetrics().density * 20.0F) / 3;
            LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(-1, cellSize);
            rowParams.setMargins(0, 0, 0, 0);
            LinearLayout.LayoutParams cellParams = new LinearLayout.LayoutParams(cellSize, cellSize);
            cellParams.setMargins(0, 0, 0, 0);
            // All cells and rows are hidden first, so slots left from a longer earlier load do not
            // stay on screen.
            for (int i = 0; i < cellIds.length; i++) {
                homeView.findViewById(cellIds[i]).setVisibility(View.GONE);
            }
            for (int i = 0; i < rowIds.length; i++) {
                homeView.findViewById(rowIds[i]).setVisibility(View.GONE);
            }
            DragController dragController = HomeLayoutManager.getInstance().getDragController();
            // Items fill rows of three, with item i in row i / 3, so item 4 lands in row 1; rowIds
            // needs one entry per used row. Each cell gets a new tag holding its cell id, its
            // index and a HomeItemPosition of (i, 0).
            for (int i = 0; i < items.size(); i++) {
                int row = i / 3;
                homeView.findViewById(rowIds[row]).setVisibility(View.VISIBLE);
                homeView.findViewById(rowIds[row]).setLayoutParams(rowParams);
                HomeItemCell cell = (HomeItemCell) homeView.findViewById(cellIds[i]);
                cell.setVisibility(View.VISIBLE);
                cell.setLayoutParams(cellParams);
                HomeItemTag tag = new HomeItemTag();
                tag.cellId = cellIds[i];
                tag.index = i;
                tag.position = new HomeItemPosition(i, 0);
                cell.setTag(tag);
            }
            // When the last row holds a single item, the next cell is made INVISIBLE rather than
            // GONE, so it keeps its width. With 4 items, cell 4 sits blank beside cell 3, which
            // means cellIds must hold at least 5 ids.
            if (items.size() % 3 == 1) {
                ((HomeItemCell) homeView.findViewById(cellIds[items.size()])).setVisibility(View.INVISIBLE);
            }
            for (int i = 0; i < items.size(); i++) {
                new HomeItemPosition(i, 0);
                HomeItem item = (HomeItem) items.get(i);
                HomeItemCell cell = (HomeItemCell) homeView.findViewById(cellIds[i]);
                HomeItemTag tag = (HomeItemTag) cell.getTag();
                // A null item empties its cell and clears the view and item on the tag.
                if (item == null) {
                    cell.removeAllViews();
                    tag.item = null;
                    tag.view = null;
                    cell.setTag(tag);
                } else {
                    // Views are reused between loads: an existing HomeItemView is reset, its icon
                    // and text are cleared and it is bound again; a new view is created only for a
                    // cell that has none.
                    if (tag.view == null) {
                        tag.view = new HomeItemView(page);
                    } else {
                        tag.view.resetState();
                        tag.view.clearIcon();
                        tag.view.setText(null);
                    }
                    tag.view.setDragController(dragController);
                    tag.view.setOnClickListener(HomeLayoutManager.getInstance());
                    cell.removeAllViews();
                    cell.addView(tag.view);
                    tag.item = item;
                    // A hidden item keeps its slot but is drawn invisible.
                    int visibility = tag.item.hidden ? View.INVISIBLE : View.VISIBLE;
                    tag.view.setVisibility(visibility);
                    // The view's own tag is a HomeItemTagInfo holding the cell id and the item;
                    // clearSelectedFolder reads it back to check whether the view still shows a
                    // folder.
                    HomeItemTagInfo info = new HomeItemTagInfo();
                    info.cellId = tag.cellId;
                    info.item = tag.item;
                    cell.setTag(tag);
                    tag.view.setTag(info);
                    tag.view.bind(item);
                    if (item.type == 5) {
                        tag.view.refreshFolder();
                    }
                }
            }
            // The item list is cleared after layout, so the result's home items cannot be read
            // again once this returns.
            if (items != null) {
                items.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ArrayList defaultItems = result.defaultItems;
        page.setDefaultAdapter.clear();
        // The adapter's own default item is inserted at position 0 of the result's list before the
        // list is handed over.
        defaultItems.add(0, page.setDefaultAdapter.getDefaultItem());
        page.setDefaultAdapter.setItems(defaultItems, true);
        page.setAppBoxItems(result.appBoxItems);
        // recycle is called last, after every list in the result has been used.
        result.recycle();
    }

    static void updateAppBox(HomePage page, ArrayList list) {
        page.setAppBoxItems(list);
    }

    /**
     * Opens the user's default home package after a login.
     */
    static void openDefaultPackage(HomePage page, boolean loggedIn) {
        UserManager um = UserManager.getInstance(page.getApplicationContext());
        // Only a logged-in user is routed, and only for the three package strings listed; any
        // other value opens nothing. The stored default is cleared in every case, so it is used at
        // most once.
        if (loggedIn) {
            String pkg = um.getDefaultPackage();
            if (TextUtils.equals(pkg, "#package:home_stock")) {
                page.openStockHome();
            } else if (TextUtils.equals(pkg, "#package:home_metal")) {
                page.openMetalHome();
            } else if (TextUtils.equals(pkg, "#package:home_kline")) {
                page.openKlineHome();
            }
        }
        um.clearDefaultPackage();
    }

    /**
     * Update the AppBox boxes.
     */
    private void setAppBoxItems(ArrayList list) {
        AppBoxAdapter adapter = appBoxAdapter;
        HomePager pager = appBoxPager;
        // The adapter is attached to the pager again after its items change, and the indicator is
        // then recomputed from the new count.
        adapter.setItems(list, true);
        pager.setAdapter(adapter);
        updateAppBoxIndicator();
    }

    private void sendItemAction(HomeItem item) {
        int itemType = item.type;
        // Each supported type sends a different payload: type 2 a HomeItemInfo with the id as
        // code, type 3 a CustomPack with the id, and types 5, 7 and 8 the bare id. The item is
        // attached in each case so handleMessage can find it in the reply; any other type sends
        // nothing.
        switch (itemType) {
        case 2: {
            HomeItemInfo hii = new HomeItemInfo();
            hii.code = item.id;
            Message msg = Message.obtain(null, 2003, hii);
            RequestParams.putItem(msg, item);
            getMessageBroker().send(msg);
            break;
        }
        case 3: {
            CustomPack cp = new CustomPack();
            cp.id = item.id;
            Message msg2 = Message.obtain(null, 2014, cp);
            RequestParams.putItem(msg2, item);
            getMessageBroker().send(msg2);
            break;
        }
        case 5: {
            Message msg1 = Message.obtain(null, 2021, item.id);
            RequestParams.putItem(msg1, item);
            getMessageBroker().send(msg1);
            break;
        }
        case 7: {
            Message msg3 = Message.obtain(null, 2026, item.id);
            RequestParams.putItem(msg3, item);
            getMessageBroker().send(msg3);
            break;
        }
        case 8: {
            Message msg4 = Message.obtain(null, 2025, item.id);
            RequestParams.putItem(msg4, item);
            getMessageBroker().send(msg4);
            break;
        }
        default:
            break;
        }
    }

    static void showHiddenItem(HomePage page, HomeItem item) {
        // The item is marked visible in HomeManager, a toast is shown, and the grid updater is
        // resumed and run so the grid is redrawn at once.
        HomeManager.getInstance().setItemHidden(item.id, false, true);
        ToastUtil.show(R.string.homeitem_hide_then_show);
        page.gridUpdater.suspended = false;
        page.gridUpdater.update();
    }

    static void startRefresh(HomePage page) {
        page.refreshTask.start();
    }

    /**
     * Switches between the add market box and the add list.
     */
    static void switchAddPanels(HomePage page) {
        // Whichever of the add market box and the add list is visible is animated out, and the
        // other is animated in.
        if (page.addMarketBox.getVisibility() == View.VISIBLE) {
            page.addMarketAnimator.hide();
            page.addListAnimator.show();
        } else {
            page.addListAnimator.hide();
            page.addMarketAnimator.show();
        }
    }

    static void toggleAddGroup(HomePage page) {
        // The last assignment flips addGroupShowing: false becomes true, and true becomes showing,
        // which is false. Hiding the group also resets the scroll listener.
        boolean showing = false;
        if (page.addGroupShowing) {
            page.addGroup.setVisibility(View.GONE);
            page.scrollListener.reset();
        } else {
            page.addGroup.setVisibility(View.VISIBLE);
            ScrollListener listener = page.scrollListener;
        }
        page.addGroupShowing = !page.addGroupShowing ? true : showing;
    }

    static void clearSelectedFolder(HomePage page) {
        // The folder view is refreshed only if its tag still holds a type 5 item; the selection is
        // then dropped and the grid updater resumed, even when no view was selected.
        HomeItemView view = page.selectedItemView;
        if (view != null) {
            HomeItemTagInfo info = (HomeItemTagInfo) view.getTag();
            if (info != null && info.item != null && info.item.type == 5) {
                view.refreshFolder();
            }
            page.selectedFolder = null;
            page.selectedItemView = null;
        }
        page.gridUpdater.suspended = false;
        page.gridUpdater.update();
    }

    static void closeFolders(HomePage page) {
        // Grid updates are suspended before any open folder overlay is closed, and stay suspended
        // until showHiddenItem or clearSelectedFolder resumes them.
        page.gridUpdater.suspended = true;
        if (page.folderGridShowing) {
            page.toggleFolderGrid();
        }
        if (page.folderEditShowing) {
            page.toggleFolderEdit();
        }
    }

    static void hideMarketBox(HomePage page) {
        // Acts only when the box exists and is visible, hiding it and bringing back the search
        // bar; hideAppBox does the same for the app box.
        if (page.marketBox != null && page.marketBox.getVisibility() == View.VISIBLE) {
            page.marketBoxAnimator.hide();
            page.searchBarAnimator.show();
        }
    }

    static void hideAppBox(HomePage page) {
        if (page.appBox != null && page.appBox.getVisibility() == View.VISIBLE) {
            page.appBoxAnimator.hide();
            page.searchBarAnimator.show();
        }
    }

    static void showRemindDialog(HomePage page) {
        // The dialog is shown before setContentView because AlertDialog installs its own layout
        // the first time it is shown, which would replace a content view set earlier.
        AlertDialog dialog = new AlertDialog.Builder(page).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.item_alert_dialog_view_remind);
        // The close listener gets the dialog so it can dismiss it; the submit listener gets only
        // the page.
        window.findViewById(R.id.item_alert_dialog_view_close)
                .setOnClickListener(new RemindCloseListener(page, dialog));
        window.findViewById(R.id.item_alert_dialog_view_submit).setOnClickListener(new RemindSubmitListener(page));
    }

    static void markReminded(HomePage page) {
        UserManager.getInstance(page).setReminded();
    }

    static void showAddMarketBox(HomePage page) {
        // Closes the add group and shows the add market box in place of the add content list, with
        // no animation.
        page.addGroupShowing = false;
        page.addGroup.setVisibility(View.GONE);
        page.addMarketBox.setVisibility(View.VISIBLE);
        page.addContentList.setVisibility(View.GONE);
    }
    
    /**
     * 自定条件选股
     */
    public final void openCustomConditionSelect() {
        // Type 104 opens SelectConditionsAct with NEW_TASK and BROUGHT_TO_FRONT. The selectors
        // below pass their own type to SelectStockResultAct with no flags; all of them use offset
        // 0 under the stockModelSelectResult key.
        StockModel model = new StockModel();
        model.type = 104;
        model.title = "自定条件选股";
        model.offset = 0;
        Intent intent = new Intent(this, SelectConditionsAct.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        intent.putExtra("stockModelSelectResult", model);
        startActivity(intent);
    }
    
    /**
     * 热门题材选股
     */
    public final void openHotTopicSelect() {
        // Type 103, opened on top of the current task.
        StockModel model = new StockModel();
        model.type = 103;
        model.title = "热门题材股";
        model.offset = 0;
        Intent intent = new Intent(this, SelectStockResultAct.class);
        intent.putExtra("stockModelSelectResult", model);
        startActivity(intent);
    }
    
    /**
     * 变盘信号选股
     */
    public final void openSignalSelect() {
        // Type 101, built the same way as the other SelectStockResultAct launches.
        StockModel model = new StockModel();
        model.type = 101;
        model.title = "变盘信号选股";
        model.offset = 0;
        Intent intent = new Intent(this, SelectStockResultAct.class);
        intent.putExtra("stockModelSelectResult", model);
        startActivity(intent);
    }
    
    /**
     * 当日强势股
     */
    public final void openStrongStockSelect() {
        StockModel model = new StockModel();
        model.type = 102;
        model.title = "当日强势股";
        model.offset = 0;
        Intent intent = new Intent(this, SelectStockResultAct.class);
        intent.putExtra("stockModelSelectResult", model);
        startActivity(intent);
    }
    
    /**
     * 妙博士选股
     */
    public final void openExpertSelect() {
        StockModel model = new StockModel();
        model.type = 109;
        model.title = "妙博士选股";
        model.offset = 0;
        Intent intent = new Intent(this, SelectStockResultAct.class);
        intent.putExtra("stockModelSelectResult", model);
        startActivity(intent);
    }

    @Override
    public final RequestSender getMessageBroker() {
        // Returns AbsHome's broker unchanged, through a public final method.
        return super.getMessageBroker();
    }

    public static final HomePage getInstance() {
        // Non-null only from the start of onCreate until onDestroy, so callers must handle null.
        return instance;
    }

    @Override
    protected final boolean isFeatureEnabled() {
        return super.isFeatureEnabled();
    }

    @Override
    public final boolean onContextItemSelected(MenuItem item) {
        // The position indexes addListAdapter, because only the add content list builds this menu
        // in onCreateContextMenu.
        AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        boolean consumed = false;
        int position = menuInfo.position;
        int id = item.getItemId();
        HomeItem homeItem = null;
        switch (id) {
        case R.id.menu_home_add_list_edit:
            homeItem = (HomeItem) addListAdapter.getItem(position);
            // Edit passes a null view to handleItemTap; onCreateContextMenu shows this entry only
            // for type 3 items.
            handleItemTap(null, homeItem);
            consumed = true;
            break;

        case R.id.menu_home_add_list_delete:
            homeItem = (HomeItem) addListAdapter.getItem(position);
            folderDataSource.getItems().indexOf(homeItem);
            // Delete only sends the request; the item leaves the list only when handleMessage
            // receives a successful reply.
            sendItemAction(homeItem);
            consumed = true;
            break;
        default:
            consumed = super.onContextItemSelected(item);
        }
        return consumed;
    }

    @Override
    public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        switch (v.getId()) {
        case R.id.home_add_content_list:
            menu.setHeaderTitle(R.string.option);
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
            int id = info.position;
            HomeItem item = (HomeItem) addListAdapter.getItem(id);

            getMenuInflater().inflate(R.menu.menu_home_add_list_context, menu);
            // The first menu entry, edit, is shown only for type 3 items and hidden for every
            // other type.
            int type = item.type;
            switch (type) {
            case 3:
                menu.getItem(0).setVisible(true);
                break;
            default:
                menu.getItem(0).setVisible(false);
            }
            break;
        }
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // Two menu resources are merged into one options menu.
        inflater.inflate(R.menu.menu_home, menu);
        inflater.inflate(R.menu.menu_exit, menu);
        return true;
    }

    @Override
    protected final void onDestroy() {
        // instance is cleared and the login listener removed before anything else is released.
        instance = null;
        destroyed = true;
        UserManager um = null;
        um = UserManager.getInstance(getApplicationContext());
        um.removeListener(loginStateListener);
        scrollView = null;

        // All four popups are dismissed before the activity goes, since a PopupWindow still
        // showing when its activity is destroyed leaks its window.
        settingPopup.dismiss();
        addPopup.dismiss();
        setDefaultPopup.dismiss();
        activeSearchPopup.dismiss();
        setDefaultPopup = null;
        activeSearchPopup = null;

        folderEditView = null;
        folderOpenView = null;
        wallpaperView = null;
        overlayView = null;

        // The layout manager and the data manager are released and nulled, so pagerAdapter and
        // dataManager must not be used after this.
        pagerAdapter.release();
        pagerAdapter = null;
        scrollView = null;

        dataManager.release();
        dataManager = null;
        super.onDestroy();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        switch (itemId) {
        // menu_per_download is marked handled and does nothing; every other item goes to AbsHome.
        case R.id.menu_per_download:

            return true;
        default:
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected final void onStop() {
        super.onStop();
        // scrollView is nulled only in onDestroy, so this check resets HomeManager's current page
        // to 0 on every stop of a live page.
        if (scrollView != null) {
            HomeManager.getInstance().setCurrentPage(0);
        }
        // Data is saved on every stop, which pairs with the load in onResume.
        dataManager.save();
    }
    
    /**
     * Closes open popups and folders on touch up and forwards the event to the popups.
     */
    @Override
    public final boolean onTouchEvent(final MotionEvent ev) {
        switch (ev.getAction()) {
        // An ACTION_UP on the activity closes each open popup and folder overlay through its own
        // toggle, which keeps the showing flags in step with the windows.
        case MotionEvent.ACTION_UP:
            if (settingPopupShowing)
                toggleSettingPopup();
            if (addPopupShowing)
                toggleAddPopup();
            if (folderGridShowing)
                toggleFolderGrid();
            if (folderEditShowing)
                toggleFolderEdit();
            if (setDefaultPopupShowing)
                toggleSetDefaultPopup();
            if (activeSearchShowing)
                toggleActiveSearchPopup();
            break;

        default:
            break;
        }
        // Every event, whatever its action, is then passed to all four popup content views.
        settingPopup.getContentView().onTouchEvent(ev);
        addPopup.getContentView().onTouchEvent(ev);
        setDefaultPopup.getContentView().onTouchEvent(ev);
        activeSearchPopup.getContentView().onTouchEvent(ev);
        return super.onTouchEvent(ev);
    }

    @Override
    public final boolean onTrackballEvent(MotionEvent event) {
        // Returning true consumes the event, so trackball input is ignored while locked or while a
        // folder overlay is open.
        if (trackballLocked || folderGridShowing || folderEditShowing) {
            return true;
        }
        return super.onTrackballEvent(event);
    }

    /**
     * Touch handler of the popup menus.
     */
    private final View.OnTouchListener popupTouchListener = new PopupTouchListener(this);
    
    /**
     * Key handler of the popup menus.
     */
    private final View.OnKeyListener popupKeyListener = new PopupKeyListener(this);
    
    /**
     * The scroll state change listener.
     */
    final ScrollListener scrollListener = new ScrollAnimationListener(this);

    /**
     * Handler the add button's click event.
     */
    private final View.OnClickListener addButtonClickListener = new AddButtonClickListener(this);

    /**
     * Listen to the home item's event.
     */
    private final HomeItemListener homeItemEventListener = new HomeItemEventListener(this);

    /**
     * Listen to the folder's data changings.
     */
    private final FolderChangeListener folderEventListener = new FolderEventListener(this);
    
    /**
     * Listen to the user loging state.
     */
    final UserListener loginStateListener = new LoginStateListener(this);

    /**
     * Listen to the home data changings.
     */
    private final HomeDataListener gridDataListener = new GridDataListener(this);
    
    /**
     * The default item's click listener.
     */
    private final AdapterView.OnItemClickListener defaultItemClickListener = new DefaultItemClickListener(this);
    
    /**
     * Set as the callback of both market adapters in setupContent.
     */
    private final MessageCallback pagerChangeListener = new HomePagerChangeListener(this);

    /**
     * Page change listener.
     */
    private final SimpleOnPageChangeListener pageChangeListener = new PageChangeListener(this);

    /**
     * scrollViewListener goes on the home ScrollViewPager and scrollChangeListener on the add
     * market pager, both in setupContent.
     */
    private final OnScrollViewChangedListener scrollViewListener = new ScrollViewListener(this);
    private final OnScrollChangedListener scrollChangeListener = new ScrollChangeListener(this);

    @Override
    protected final void setupContent(FrameLayout parent) {
        // Builds the page in a fixed order: layout manager and style, drag layer, scroll pager,
        // market box, app box, animators, add controls, weather pager, title bar buttons, folder
        // overlays and finally the popups. The toggles and handlers elsewhere expect all of these
        // to exist.
        LayoutInflater inflater = getLayoutInflater();
        final View rootView = inflater.inflate(R.layout.page_home2, null);
        parent.addView(rootView, fullScreenParams);
        
        HomeLayoutManager layoutManager = HomeLayoutManager.create(this);
        HomeStyle style = HomeStyle.NEW;
        // The style is set before reload, so the layout manager reloads with it before the home
        // items are handed over.
        HomeThemeHelper.setStyle(style);
        HomeLayoutManager.reload();
        layoutManager.setItems(HomeManager.getInstance().getHomeItems());
        pagerAdapter = layoutManager;

        // Setup the drag and drop layer.
        DragController dragController = layoutManager.getDragController();
        // The drag layer and the home bar drop target share the layout manager's drag controller,
        // which is also given the scroll view and a DragListener.
        DragLayer dragLayer = (DragLayer) findViewById(R.id.home_drag_layer);
        dragLayer.setDragController(dragController);

        // Create the scrollView of HomePage.
        final ScrollViewPager scrollView = (ScrollViewPager) findViewById(R.id.home_pager);
        // The local scrollView hides the field of the same name and is stored into it here.
        this.scrollView = scrollView;
        scrollView.setOnScrollViewChangedListener(scrollViewListener);

        dragController.addDropTarget(findViewById(R.id.item_home_bar));
        dragController.setScrollView(scrollView);
        dragController.setDragListener(new DragListener(this));

        // Setup the CellListener.
        HomeCellListener gridListener = layoutManager.getCellListener();
        // The home item listener registers under its own eventType with the layout manager's cell
        // listener, which is then given to the drag controller.
        gridListener.addListener(homeItemEventListener.eventType, homeItemEventListener);
        dragController.setCellListener(gridListener);
        findViewById(R.id.home_pager_indicator_group).setBackgroundResource(HomeThemeHelper.getIndicatorBackground());

        // Setup the pager callbacks.
        HomeRefreshListener homePagerCallback = new HomeRefreshListener(this);
        // This HomeRefreshListener is shared by the layout manager and the app box adapter; each
        // folder adapter gets its own.
        layoutManager.setRefreshListener(homePagerCallback);

        SimpleOnPageChangeListener pagerListener = pageChangeListener;

        final View mSearchBar = findViewById(R.id.home_search_bar);
        mSearchBar.setOnClickListener(new SearchBarClickListener(this));

        // Setup the HomeBox
        final View mMarketBox = findViewById(R.id.home_market_category_box);
        View box = mMarketBox;
        marketBox = box;
        
        box.setBackgroundResource(R.drawable.bg_home_alpha_white_rect);
        HomePager pager2 = (HomePager) box.findViewById(R.id.home_market_pager);
        Context app = getApplicationContext();
        MarketPagerAdapter adapter = new MarketPagerAdapter(app);

        // reset is static and is called again before the add market adapter is filled below.
        MarketPagerAdapter.reset();
        app = getApplicationContext();
        ConfigManager config = ConfigManager.getInstance(app);
        // Market pages start from ConfigManager's stored list; requestHomeData then asks for data
        // that replaces them when the 5002 reply arrives.
        adapter.setItems(config.getMarkets(true), true);
        marketPagerAdapter = adapter;
        pager2.setAdapter(adapter);
        updateMarketIndicator();
        adapter.setCallback(pagerChangeListener);
        requestHomeData();

        box = findViewById(R.id.home_app_box);
        appBox = box;

        box.setBackgroundResource(R.drawable.bg_home_alpha_white_rect);
        pager2 = (HomePager) box.findViewById(R.id.home_appbox_pager);
        appBoxPager = pager2;

        app = getApplicationContext();
        AppBoxAdapter adapter2 = new AppBoxAdapter(app);
        AppBoxAdapter.reset();
        appBoxAdapter = adapter2;
        pager2.setAdapter(adapter2);
        updateAppBoxIndicator();
        adapter2.setRefreshListener(homePagerCallback);

        // All five animators use the platform's medium animation time.
        long duration = getResources().getInteger(android.R.integer.config_mediumAnimTime);
        searchBarAnimator = new ViewAnimator(mSearchBar, duration);

        duration = getResources().getInteger(android.R.integer.config_mediumAnimTime);
        marketBoxAnimator = new ViewAnimator(mMarketBox, duration);

        duration = getResources().getInteger(android.R.integer.config_mediumAnimTime);
        appBoxAnimator = new ViewAnimator(box, duration);

        // One listener serves the add and delete buttons and the four add-group buttons.
        View.OnClickListener addButtonClickListener = this.addButtonClickListener;
        final View addButton = findViewById(R.id.home_add);
        addButton.setOnClickListener(addButtonClickListener);
        final View delButton = findViewById(R.id.home_del);
        delButton.setOnClickListener(addButtonClickListener);

        final View mAddGroup = findViewById(R.id.home_add_group);
        addGroup = mAddGroup;

        final View mAddGroupMarketPackage = findViewById(R.id.home_add_market_package);
        mAddGroupMarketPackage.setOnClickListener(addButtonClickListener);
        final View mAddGroupCustomPackage = findViewById(R.id.home_add_custom_package);
        mAddGroupCustomPackage.setOnClickListener(addButtonClickListener);

        final View mAddGroupStock = findViewById(R.id.home_add_stock);
        mAddGroupStock.setOnClickListener(addButtonClickListener);
        final View mAddGroupWeibo = findViewById(R.id.home_add_weibo);
        mAddGroupWeibo.setOnClickListener(addButtonClickListener);

        final View mAddGroupMarketBox = findViewById(R.id.home_add_market_category_box);
        addMarketBox = mAddGroupMarketBox;
        HomePager adviewPager = (HomePager) addMarketBox.findViewById(R.id.home_add_market_pager);
        Context app1 = getApplicationContext();
        MarketPagerAdapter adviewAdapter = new MarketPagerAdapter(app1);

        MarketPagerAdapter.reset();
        ConfigManager config2 = ConfigManager.getInstance(getApplicationContext());
        adviewAdapter.setItems(config2.getMarkets(true), true);
        addMarketPagerAdapter = adviewAdapter;
        adviewPager.setAdapter(adviewAdapter);
        updateAddMarketIndicator();
        adviewPager.setOnScrollChangedListener(scrollChangeListener);
        adviewAdapter.setCallback(pagerChangeListener);
        requestHomeData();

        ListView addListView = (ListView) findViewById(R.id.home_add_content_list);

        Context app2 = getApplicationContext();
        FolderDataSource addListDataSource = folderDataSource;
        AddListAdapter adapter6 = new AddListAdapter(app2, this);
        addListView.setAdapter(adapter6);
        // The add list adapter is also handed to the data manager.
        dataManager.setAdapter(adapter6);
        addListAdapter = adapter6;
        addListView.setOnItemClickListener(new AddListItemClickListener(this, adapter6));
        addContentList = addListView;
        // Registering the list makes long presses on it call onCreateContextMenu and then
        // onContextItemSelected.
        registerForContextMenu(addListView);

        duration = getResources().getInteger(android.R.integer.config_mediumAnimTime);
        addMarketAnimator = new ViewAnimator(addMarketBox, duration);

        duration = getResources().getInteger(android.R.integer.config_mediumAnimTime);
        addListAnimator = new ViewAnimator(addListView, duration);
        
        // Market weather pager.
        homePageViewPager = (ViewPager) this.findViewById(R.id.homepage_viewpager);
    	// The weather pager holds only weatherView, which the 5208 reply fills.
    	weatherView = LayoutInflater.from(this).inflate(R.layout.item_homepage_viewpager_layout1, null);
    	viewList = new ArrayList();
    	viewList.add(weatherView);
    	WeatherPagerAdapter weatherpagerAdapter = new WeatherPagerAdapter(this);	
    	homePageViewPager.setAdapter(weatherpagerAdapter);
        
        // Each title bar and toolbar button gets its own listener object built with this page.
        final View itemAdds = findViewById(R.id.home_item_add);
        itemAdds.setOnClickListener(new AddItemClickListener(this));
    	final View itemDels = findViewById(R.id.home_item_del);
        itemDels.setOnClickListener(new DeleteItemClickListener(this));
        final View itemSets = findViewById(R.id.home_item_set);
        itemSets.setOnClickListener(new SettingClickListener(this));
        final View userCenter = findViewById(R.id.homepage_titlebar_uesercenter);
        userCenter.setOnClickListener(new UserCenterClickListener(this));
        final View login = findViewById(R.id.homepage_titlebar_login);
        login.setOnClickListener(new LoginClickListener(this));
        final View regist = findViewById(R.id.homepage_titlebar_regist);
        regist.setOnClickListener(new RegistClickListener(this));
        
        // Folder controller.
        folderContainer = findViewById(R.id.item_home_folder);
        // The open view serves toggleFolderGrid and the edit view serves toggleFolderEdit; each
        // name field gets its own text watcher and click listener.
        folderOpenView = folderContainer.findViewById(R.id.item_home_folder_open_view);
        EditText editText = (EditText) folderOpenView.findViewById(R.id.item_home_folder_name);
        editText.addTextChangedListener(new FolderNameWatcher(this));
        editText.setOnClickListener(new FolderNameClickListener(this));

        GridView folderGrid = (GridView) folderOpenView.findViewById(R.id.item_home_folder_grid);
        // Each folder grid is sized to the full screen height in pixels.
        folderGrid.getLayoutParams().height = getResources().getDisplayMetrics().heightPixels;
        Context folderContext = getApplicationContext();
        HomeFolderAdapter adapter3 = new HomeFolderAdapter(folderContext);
        adapter3.setHandler(handler12);
        // The open-view adapter starts in mode 102417, the mode toggleFolderGrid restores after a
        // search, and only it gets the folder change listener; the edit-view adapter starts in
        // 102418.
        adapter3.setDefaultMode(102417);
        folderGrid.setAdapter(adapter3);
        adapter3.setRefreshListener(new HomeRefreshListener(this));
        adapter3.setFolderChangeListener(folderEventListener);

        folderContainer = findViewById(R.id.item_home_folder);
        folderEditView = folderContainer.findViewById(R.id.item_home_folder_edit_view);
        EditText editfolderText = (EditText) folderEditView.findViewById(R.id.item_home_folder_name);
        editfolderText.addTextChangedListener(new FolderEditWatcher(this));
        editfolderText.setOnClickListener(new FolderEditClickListener(this));
        ((ImageView) folderEditView.findViewById(R.id.item_home_folder_name_clear))
                .setOnClickListener(new FolderClearClickListener(this, editfolderText));

        folderGrid = (GridView) folderEditView.findViewById(R.id.item_home_folder_list);
        folderGrid.getLayoutParams().height = getResources().getDisplayMetrics().heightPixels;
        Context editFolderContext = getApplicationContext();
        HomeFolderAdapter adapter4 = new HomeFolderAdapter(editFolderContext);
        adapter4.setHandler(handler12);
        adapter4.setDefaultMode(102418);
        folderGrid.setAdapter(adapter4);
        adapter4.setRefreshListener(new HomeRefreshListener(this));

        createSettingPopup();
        createAddPopup();

        // The set-default popup is built like those in createSettingPopup, and its list becomes
        // setDefaultList, which onCreate reads.
        View contentView = getLayoutInflater().inflate(R.layout.item_popup_menu_set_default_home_list, null);
        ListView listView = (ListView) contentView.findViewById(R.id.item_popup_menu_set_default_home_list);
        setDefaultList = listView;

        Context app3 = getApplicationContext();
        SetDefaultAdapter adapter5 = new SetDefaultAdapter(app3);
        listView.setAdapter(adapter5);
        listView.setOnItemClickListener(defaultItemClickListener);
        setDefaultAdapter = adapter5;

        contentView.setOnKeyListener(popupKeyListener);
        contentView.setOnTouchListener(popupTouchListener);

        contentView.setFocusableInTouchMode(true);
        setDefaultPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        setDefaultPopup.setFocusable(true);
        setDefaultPopup.setAnimationStyle(R.style.PopupMenu_SetDefaultHome);
        setDefaultPopup.update();

        contentView = getLayoutInflater().inflate(R.layout.item_popup_menu_active_search_list, null);
        ListView searchList = (ListView)contentView.findViewById(R.id.item_popup_menu_active_search_list);

        Context searchContext = getApplicationContext();
        // The active search list is loaded from ActiveSearchProvider; the adapter is also the
        // list's item click listener and is passed to the OK button's listener.
        ArrayList searchState = ActiveSearchProvider.load(searchContext);
        ActiveSearchAdapter adapter7 = new ActiveSearchAdapter(searchContext, searchState);
        searchList.setAdapter(adapter7);
        searchList.setOnItemClickListener(adapter7);

        contentView.findViewById(R.id.item_popup_menu_active_search_ok).setOnClickListener(new ActiveSearchOkListener(this, adapter7));
        contentView.setOnKeyListener(popupKeyListener);
        contentView.setOnTouchListener(popupTouchListener);

        contentView.setFocusableInTouchMode(true);
        activeSearchPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        activeSearchPopup.setFocusable(true);
        // Only this popup uses the active search animation style.
        activeSearchPopup.setAnimationStyle(R.style.PopupMenu_ActiveSearch);
        activeSearchPopup.update();
    }
    
    /**
     * Open an item as intent.
     * 
     * @param item the item to open
     */
    public final void openItemIntent(HomeItem item) {
        // The item's own Intent is changed in place, with NEW_TASK and the fromHome extra added on
        // each call; repeating this does nothing new, since flags are OR-ed and the extra is
        // overwritten.
        Intent it = item.intent;
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        it.putExtra("fromHome", true);
        startActivity(it);
    }

}
