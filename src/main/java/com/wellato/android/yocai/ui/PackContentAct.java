/*
 * Shows the product categories of one package and embeds a list of the selected category inside
 * this screen. onCreate builds the package from the intent, restores the saved view style and
 * sends request 5016. handleMessage stores the returned categories in items, fills the category
 * spinner and calls applyStyle, which starts the list activity in contentContainer through
 * showInContainer. The title buttons switch between the fresh and simple styles, open a keyword
 * search panel whose query goes to the quick search screen, or collect the package. The search
 * button returns early until the 5016 reply has filled items, and applyStyle reads items at
 * selectedPosition.
 */
package com.wellato.android.yocai.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.wellato.android.yocai.IntentFactory;
import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data2.Category2;
import com.wellato.android.yocai.data2.HomeItemInfo;
import com.wellato.android.yocai.data2.ResponseData;
import com.wellato.android.yocai.data2.SearchType;
import com.wellato.android.yocai.network.RequestParams;
import com.wellato.android.yocai.network.CollectManager;
import com.wellato.android.yocai.util.Preferences;
import com.wellato.android.yocai.util.ToastUtil;

import java.util.ArrayList;

public class PackContentAct extends AbsHome implements View.OnClickListener {
    /**
     * Static reference to the live activity, set in onCreate and cleared at the end of onDestroy;
     * getInstance hands it out.
     */
    private static PackContentAct instance = null;

    private ViewGroup contentContainer;
    private View loadingProgress;
    private ImageView searchButton;
    private ImageView versionButton;
    private Spinner newsSpinner;
    private Spinner searchBarSpinner;
    private EditText searchText;
    private FrameLayout searchPanel;

    public int index = 0;
    private boolean searchVisible = false;

    /**
     * Package being shown; its id keys the 5016 and collect requests and the saved view style in
     * Preferences.
     */
    private HomeItemInfo pack;

    /**
     * Popup menu root stored by bindTouchListener; both 5016 handlers hide its fourth entry
     * through it, so it must be bound before a reply arrives.
     */
    private View popupMenuView = null;

    // 默认选中第一个
    int selectedPosition = 0;

    // UI风格
    PackViewStyle style = PackViewStyle.simple;

    /**
     * Sent as the is_old parameter of every keyword search.
     */
    String isOldFlag = "7";

    /**
     * Last style applied and saved; it starts null, so the first applyStyle call always writes the
     * preference.
     */
    private PackViewStyle viewStyle;

    /**
     * 品种列表
     */
    public ArrayList items;

    boolean isFirstLoad = true;

    /**
     * Detaches the previous embedded activity's decor view first, otherwise the old and new
     * windows would both sit in the container. It then destroys all local activities, starts the
     * new one under the fixed id pack_content and adds its window.
     */
    private void showInContainer(Intent intent) {
        Activity prev = getLocalActivityManager().getCurrentActivity();
        if (null != prev) {
            View v = prev.getWindow().getDecorView();
            contentContainer.removeView(v);
        }
        getLocalActivityManager().removeAllActivities();
        Window w = getLocalActivityManager().startActivity("pack_content", intent);
        contentContainer.addView(w.getDecorView());
    }

    /**
     * Opens the list for the category at selectedPosition, so items must already hold that index.
     * simple and normal share the item_list_format screen and also hide its title, while fresh
     * uses item_list_fresh. Both close the search panel first and build request 5003 from the
     * category's id, type and query_type.
     */
    private void applyStyle(PackViewStyle style) {
        View progress = findViewById(R.id.item_loading_progress);
        progress.setVisibility(View.GONE);

        boolean fromHome = getIntent().getBooleanExtra("fromHome", false);

        Intent intent;
        switch (style) {
            case simple:
            case normal:
                toggleMenu();
                intent = IntentFactory.create(this, "com.wellato.android.yocai.item_list_format");
                Message request = Message.obtain(null, 5003);
                RequestParams.put("sid", ((Category2) items.get(selectedPosition)).id, request);
                RequestParams.put("type", ((Category2) items.get(selectedPosition)).type, request);
                RequestParams.put("query_type", ((Category2) items.get(selectedPosition)).queryType, request);
                intent.putExtra("request", request);
                intent.putExtra("pack", pack);
                intent.putExtra("home_feature", 0);
                intent.putExtra("from_market", 1);
                intent.putExtra("fromHome", fromHome);
                intent.putExtra("show_title", false);
                showInContainer(intent);
                progress.setVisibility(View.GONE);
                break;
            case fresh:
                toggleMenu();
                intent = IntentFactory.create(this, "com.wellato.android.yocai.item_list_fresh");
                request = Message.obtain(null, 5003);
                RequestParams.put("sid", ((Category2) items.get(selectedPosition)).id, request);
                RequestParams.put("type", ((Category2) items.get(selectedPosition)).type, request);
                RequestParams.put("query_type", ((Category2) items.get(selectedPosition)).queryType, request);
                intent.putExtra("request", request);
                intent.putExtra("pack", pack);
                intent.putExtra("home_feature", 0);
                intent.putExtra("from_market", 1);
                intent.putExtra("fromHome", fromHome);
                showInContainer(intent);
                break;
        }
        // Saves only on change, keyed by the package id, so onCreate can restore this choice the
        // next time the package opens.
        if (viewStyle != style) {
            viewStyle = style;
            Preferences.putString(getApplicationContext(), pack.id, style.name());
        }
    }

    /**
     * Returns true for an empty list because the loop never runs; the 5016 handler therefore
     * checks isEmpty itself before showing the version button.
     */
    private static boolean allHaveType(ArrayList items, String type) {
        for (Object item : items) {
            Category2 category = (Category2) item;
            if (!TextUtils.equals(category.type, type)) return false;
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        // The market package action carries the package as separate name, id and category extras.
        // Any other launch must carry a serialized HomeItemInfo under pack_item, or pack stays
        // null and pack.name below throws.
        if (TextUtils.equals(getIntent().getAction(), "com.wellato.android.yocai.ACTION_OPEN_MARKET_PACKAGE")) {
            HomeItemInfo pack = new HomeItemInfo();
            pack.name = getIntent().getStringExtra("name");
            pack.id = getIntent().getStringExtra("id");
            pack.category = getIntent().getStringExtra("category");
            this.pack = pack;
        } else {
            pack = (HomeItemInfo) getIntent().getSerializableExtra("pack_item");
        }
        setTitleText(pack.name);

        setTitleBarVisible(false);

        TextView title = (TextView) findViewById(R.id.title_textview);
        title.setText(pack.name);
        setTitleBarVisible(false);

        versionButton = (ImageView) findViewById(R.id.title_button_version);
        versionButton.setOnClickListener(this);
        // A saved name that parses to null falls back to simple. A saved fresh style sets the
        // version button to the format icon, matching what the click handler sets after switching
        // to fresh.
        style = Preferences.parseStyle(Preferences.getString(getApplicationContext(), pack.id));
        if (null == style) {
            style = PackViewStyle.simple;
        } else if (style == PackViewStyle.fresh) {
            versionButton.setImageResource(R.drawable.pack_title_format);
        }

        contentContainer = (ViewGroup) findViewById(R.id.pack_content_container);
        loadingProgress = findViewById(R.id.item_loading_progress);

        searchButton = (ImageView) findViewById(R.id.title_button_search);
        searchButton.setOnClickListener(this);
        searchPanel = (FrameLayout) findViewById(R.id.act_pack_search);

        toggleMenu();

        findViewById(R.id.item_loading_refresh).setOnClickListener(this);

        // 7天和8天选择
        newsSpinner = (Spinner) findViewById(R.id.search_news_spinner);
        newsSpinner.setOnItemSelectedListener(new NewsSpinnerListener(this));
        // Two fixed choices for the news spinner; NewsSpinnerListener handles the selection.
        ArrayAdapter adapter = new ArrayAdapter(this, R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(R.layout.simple_list_item_single_choose);
        adapter.add(getResources().getString(R.string.search_7_news));
        adapter.add(getResources().getString(R.string.search_8_news));
        newsSpinner.setAdapter(adapter);
        newsSpinner.setVisibility(View.VISIBLE);

        searchBarSpinner = (Spinner) findViewById(R.id.search_bar_spinner);
        searchBarSpinner.setOnItemSelectedListener(new SearchBarSpinnerListener(this));

        // Loads the package's categories with the request marked not cacheable; the reply comes
        // back to handleMessage or handleError under the same code.
        Message request = Message.obtain(null, 5016);
        RequestParams.put("pid", pack.id, request);
        RequestParams.setCacheable(request, false);
        getDataManager().send(request);
    }

    @Override
    protected void onDestroy() {
        // Drops references to the views and data; instance is cleared last, after super.onDestroy.
        viewStyle = null;
        pack = null;
        contentContainer = null;
        popupMenuView = null;

        if (items != null) {
            items.clear();
            items = null;
        }
        searchText = null;
        searchBarSpinner = null;
        loadingProgress = null;
        searchPanel = null;

        super.onDestroy();
        instance = null;
    }

    /**
     * Only hides the search panel and resets searchVisible; applyStyle calls it, so any style
     * change also closes the search panel.
     */
    private void toggleMenu() {
        searchVisible = false;
        searchPanel.setVisibility(View.GONE);
    }

    /**
     * Flips the panel. Each time it opens, the EditText is looked up again and the enter and clear
     * buttons are bound to this listener.
     */
    private void toggleSearch() {
        searchVisible = !searchVisible;
        if (searchVisible) {
            searchVisible = true;
            searchPanel.setVisibility(View.VISIBLE);
            searchText = (EditText) findViewById(R.id.search_bar_text);
            searchText.setHint(R.string.search_hint_item);

            findViewById(R.id.search_bar_enter).setOnClickListener(this);
            findViewById(R.id.search_bar_text_clean).setOnClickListener(this);
        } else {
            toggleMenu();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_bar_enter:
                // Search does nothing until categories have loaded, and an empty box shows a toast
                // instead.
                CharSequence keyword = searchText.getText().toString();
                if (items == null || items.size() == 0) {
                    return;
                }
                if (TextUtils.isEmpty(keyword)) {
                    ToastUtil.show(R.string.enter_search_keyword);
                    return;
                }
                // Search request 5007 is limited to the selected category's id and type.
                Message request = Message.obtain(null, 5007);
                Category2 category = (Category2) items.get(selectedPosition);
                RequestParams.put("sid", category.id, request);
                RequestParams.put("type", category.type, request);

                // Splits on single spaces, skips empty pieces and joins the rest with or. For
                // example, "apple  pear" gives ["apple", "", "pear"] and the clause title like
                // '%apple%' or title like '%pear%'. Input of only spaces splits into no pieces, so
                // like stays empty and becomes 0=0, which matches every title.
                String[] keywords = keyword.toString().split(" ");
                String like = "";
                Boolean isFirst = true;
                for (int i = 0; i < keywords.length; i++) {
                    if (!TextUtils.isEmpty(keywords[i])) {
                        // quotes are doubled so the keyword stays inside the SQL string literal
                        String word = keywords[i].replace("'", "''");
                        if (isFirst) {
                            like = "title like '%"
                                    + word
                                    + "%'";
                            isFirst = false;
                        } else {
                            like += " or "
                                    + "title"
                                    + " like '%"
                                    + word
                                    + "%'";
                        }
                    }
                }

                if (like.equals("")) {
                    like = "0=0";
                }

                RequestParams.put("like", like, request);
                RequestParams.put("is_old", isOldFlag, request);

                // 去商品搜索页面
                Intent intent = IntentFactory
                        .create(this, "com.wellato.android.yocai.quick_search");
                intent.putExtra("title", getString(R.string.search_result));
                intent.putExtra("request", request);
                startActivity(intent);
                break;
            case R.id.search_bar_text_clean:
                searchText.getText().clear();
                break;
            case R.id.title_button_search:
                toggleSearch();
                break;
            case R.id.title_button_collect:
                // Sends request 2002 with the package only if CollectManager does not list it yet.
                // A success shows the have_collected toast, and an error is ignored in
                // handleError.
                CollectManager collect = CollectManager.getInstance();
                HomeItemInfo info = pack;
                if (!collect.isCollected(info.id)) {
                    Message msg = Message.obtain(null, 2002, info);
                    dataManager.send(msg);
                }
                break;
            case R.id.title_button_version:
                // Switches only between fresh and simple; normal is never chosen here. After
                // switching, the button shows the icon of the other style.
                if (style == PackViewStyle.fresh) {
                    style = PackViewStyle.simple;
                    applyStyle(style);
                    versionButton.setImageResource(R.drawable.pack_title_fresh);
                } else {
                    style = PackViewStyle.fresh;
                    applyStyle(style);
                    versionButton.setImageResource(R.drawable.pack_title_format);
                }
                break;
            case R.id.item_loading_refresh:
                // Retry after a failed load: shows the progress, hides the retry button and
                // resends the same uncached 5016 request. handleError shows the button again if
                // this attempt also fails.
                loadingProgress.setVisibility(View.VISIBLE);
                findViewById(R.id.item_loading_refresh).setVisibility(View.GONE);

                request = Message.obtain(null, 5016);
                RequestParams.put("pid", pack.id, request);
                RequestParams.setCacheable(request, false);
                getDataManager().send(request);
                break;
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            // On a 200 reply with data, the list becomes items. With more than one category, the
            // spinner replaces the title; with at least one, the current style is applied. The
            // version button appears only when every category has type xw. Otherwise a toast is
            // shown and the popup's fourth entry and its divider are hidden. Example: two
            // categories, both of type xw, show the spinner and the version button; a single
            // category keeps the title.
            case 5016: {
                loadingProgress.setVisibility(View.GONE);
                ResponseData response = (ResponseData) msg.obj;

                int visibility = View.VISIBLE;
                if (null != response && TextUtils.equals(response.code, "200") && null != response.data) {
                    findViewById(R.id.item_loading_progress).setVisibility(View.GONE);

                    ArrayList data = (ArrayList) response.data;
                    items = data;

                    if (data.size() > 1) {
                        // 品种列表，Spinner设置数据源
                        ArrayAdapter adapter = new ArrayAdapter(this, R.layout.simple_spinner_item);
                        adapter.setDropDownViewResource(R.layout.simple_list_item_single_choose);
                        for (Object item : data) {
                            adapter.add(((Category2) item).name);
                        }
                        searchBarSpinner.setAdapter(adapter);

                        ((TextView) findViewById(R.id.title_textview)).setVisibility(View.GONE);
                        searchBarSpinner.setVisibility(View.VISIBLE);
                    }
                    if (!data.isEmpty()) {
                        applyStyle(style);
                    }

                    if (!data.isEmpty() && allHaveType(data, SearchType.xw.name())) {
                        versionButton.setVisibility(View.VISIBLE);
                        findViewById(R.id.title_button_version_line).setVisibility(View.VISIBLE);
                    }
                } else {
                    ToastUtil.show(R.string.data_null);
                    visibility = View.GONE;
                }

                popupMenuView.findViewById(R.id.item_popup_menu04).setVisibility(visibility);
                popupMenuView.findViewById(R.id.item_popup_menu_line04).setVisibility(visibility);
            }
            break;
            case 2002:
                ToastUtil.show(R.string.have_collected);
                break;
            default:
                super.handleMessage(msg);
                break;
        }
    }

    @Override
    public final void handleError(Message msg) {
        switch (msg.what) {
            case 2002:
                break;
            // A network failure swaps the progress bar for the retry button and hides the popup
            // entry, as an empty reply does.
            case 5016:
                ToastUtil.show(R.string.network_error);
                loadingProgress.setVisibility(View.GONE);
                findViewById(R.id.item_loading_refresh).setVisibility(View.VISIBLE);

                popupMenuView.findViewById(R.id.item_popup_menu04).setVisibility(View.GONE);
                popupMenuView.findViewById(R.id.item_popup_menu_line04).setVisibility(View.GONE);
                break;
            default:
                super.handleError(msg);
                break;
        }
    }

    @Override
    protected final void applyValues(int[] icons) {
        icons[0] = R.drawable.ic_popup_menu_search_package_content_normal;
        icons[1] = R.drawable.ic_popup_menu_search_package_content_pressed;
    }

    @Override
    protected final View createMenuView() {
        return getLayoutInflater().inflate(R.layout.item_popup_menu_package_content_search, null);
    }

    @Override
    protected final void bindTouchListener(View view, View.OnTouchListener listener) {
        // Keeps the inflated menu root for the 5016 handlers and wires only the fourth entry to
        // the touch listener.
        View menu = view.findViewById(R.id.item_popup_menu04);
        popupMenuView = view;

        ((ImageView) menu.findViewById(R.id.popup_menu_icon)).setImageResource(
                R.drawable.ic_popup_menu_search_package_content_normal);
        ((TextView) menu.findViewById(R.id.popup_menu_text)).setText(R.string.popup_menu_text_package_content);
        menu.setOnTouchListener(listener);
    }

    @Override
    protected final void setupContent(FrameLayout layout) {
        layout.addView(getLayoutInflater().inflate(R.layout.act_pack_content, null),
                fullScreenParams);
    }

    /**
     * Marks the current action as seen and returns whether it had been seen before.
     */
    @Override
    protected final boolean isFirstLaunch() {
        // The key is the hash of the intent action's text, so launches with the same action share
        // one flag. The flag is written on the first call.
        String key = String.valueOf(getIntent().getAction().hashCode());
        boolean launched = newUserPrefs.getBoolean(key, false);
        if (!launched) {
            newUserPrefs.edit().putBoolean(key, true).commit();
        }
        return launched;
    }

    protected final void onSearchClicked() {
        toggleSearch();
    }

    /**
     * Returns null when no instance is alive, between onDestroy and the next onCreate.
     */
    static final PackContentAct getInstance() {
        return instance;
    }

    static void access$2100(PackContentAct packContentAct) {
        packContentAct.isFirstLoad = false;
    }

    /**
     * Lets other classes apply a style through the same preference-saving path as the version
     * button.
     */
    static void access$1700(PackContentAct packContentAct, PackViewStyle style) {
        packContentAct.applyStyle(style);
    }
}
