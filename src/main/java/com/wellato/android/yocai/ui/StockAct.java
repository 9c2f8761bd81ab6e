/*
 * Shows one stock: its quote fields, a price chart for one of four periods, and a list below that
 * switches between paged news and weibo search results. onCreate takes the stock from the intent,
 * splits its url string, binds the views and sends a quote request (1011) and the first news page
 * (5109). Replies return through handleMessage or handleError under the same what codes. Quote
 * replies fill the fields and redraw the chart through showChart, news replies append to
 * newsAdapter and move the lastItemId cursor, and weibo replies (6003, 7003) feed weiboAdapter.
 * searchType records the shown tab and decides which adapter a reply may put on the list.
 */
package com.wellato.android.yocai.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.wellato.android.yocai.IntentFactory;
import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data2.ContentType;
import com.wellato.android.yocai.data2.NewsItem;
import com.wellato.android.yocai.data2.ResponseData;
import com.wellato.android.yocai.data2.SearchType;
import com.wellato.android.yocai.data2.StockMenuItem;
import com.wellato.android.yocai.network.MessageListener;
import com.wellato.android.yocai.network.RequestParams;
import com.wellato.android.yocai.api.ApiResponse;
import com.wellato.android.yocai.data2.StockQuote;
import com.wellato.android.yocai.ui.image.ImageCallback;
import com.wellato.android.yocai.ui.common.ImageLoadTask;
import com.wellato.android.yocai.ui.image.ImageLoader;
import com.wellato.android.yocai.ui.listener.PageListener;
import com.wellato.android.yocai.util.ToastUtil;
import com.wellato.android.yocai.weibo.SinaWeiboApi;
import com.wellato.android.yocai.weibo.TencentWeiboApi;
import com.wellato.android.yocai.weibo.WeiboPlatform;
import com.wellato.android.yocai.weibo.oauth.OAuthManager;
import com.wellato.android.yocai.weibo.oauth.OAuthToken;
import com.wellato.android.yocai.weibo.ui.AccountManagerAct;
import com.wellato.android.yocai.weibo.ui.MessageListAdapter;

import java.util.ArrayList;

/**
 * Serves as the click listener for every button bound in onCreate, as the receiver of data-manager
 * replies, and as the page listener of newsAdapter, so newsAdapter's loadPage calls fetch the next
 * news page.
 */
public final class StockAct extends AbsListHome implements View.OnClickListener, MessageListener, PageListener {

    private TextView nameView;
    private TextView highView, lowView, openView, closeView, numberView,
            moneyView;
    private Button rateButton, refreshButton, openToggleButton;
    private CheckedTextView minButton, dayButton, weekButton, monthButton,
            newsButton, weiboButton, calendarButton;
    private ImageView chartView;
    private ListView listView;
    private LinearLayout detailLayout;
    private EmptyAdapter emptyAdapter;

    /**
     * Latest quote, replaced on each successful 1011 reply.
     */
    private StockQuote stockQuote;
    /**
     * Null when the intent carries no stock; onCreate then binds no views and sends no request,
     * and the period buttons check it before use.
     */
    private StockMenuItem stockInfo;

    /**
     * Chart period index read by showChart: 0 minute, 1 day, 2 week, 3 month; the screen opens on
     * the minute chart.
     */
    private int period = 0;
    /**
     * xw while the news tab is chosen and gp while the weibo tab is chosen; replies and list
     * clicks check it before touching the list.
     */
    private SearchType searchType = SearchType.xw;
    /**
     * Flipped on each press of the open toggle; starting false, the first press hides
     * detailLayout.
     */
    private boolean detailExpanded = false;
    /**
     * Filled in onCreate from stockInfo.urls, or from fallbacks built from the stock code when
     * that string cannot be split into five parts.
     */
    private String quoteUrl, minChartUrl, dayChartUrl, weekChartUrl, monthChartUrl;

    protected ListAdapterBase newsAdapter;
    protected MessageListAdapter weiboAdapter;

    /**
     * Chooses the chart URL for the period and stores it as the image view's tag, so the chart
     * click later opens whatever chart is shown; an index outside 0 to 3 falls back to the minute
     * chart.
     */
    private void showChart(int chartPeriod, int forceReload) {
        switch (chartPeriod) {
            case 0:
                chartView.setTag(minChartUrl);
                break;
            case 1:
                chartView.setTag(dayChartUrl);
                break;
            case 2:
                chartView.setTag(weekChartUrl);
                break;
            case 3:
                chartView.setTag(monthChartUrl);
                break;
            default:
                chartView.setTag(minChartUrl);
                break;
        }
        // Read back from the tag so the loader and the click handler use the same URL.
        String url = (String) chartView.getTag();
        Drawable d = ImageLoader.getInstance().getCached(url);
        // A forced reload (1, set by showUserGuide) or a cache miss shows the progress bar and
        // starts a load with imageCallback; e.g. choosing period 2 when the week chart is already
        // cached just shows it and hides the bar.
        if ((forceReload == 1) || (d == null)) {
            this.findViewById(R.id.act_stock_progressbar).setVisibility(View.VISIBLE);
            d = ImageLoader.getInstance().load(new ImageLoadTask(chartView, url, imageCallback), url);
            chartView.setImageDrawable(d);
        } else {
            this.findViewById(R.id.act_stock_progressbar).setVisibility(View.GONE);
            chartView.setImageDrawable(d);
        }
    }

    /**
     * Handed to every ImageLoadTask started by showChart.
     */
    private final ImageCallback imageCallback = new StockImageCallback(this);

    /**
     * News paging cursor sent as urlnumber; "0" asks for the first page, and each 5109 reply
     * replaces it with the last item's urlNumber.
     */
    private String lastItemId = "0";

    @Override
    public final void loadPage(int pageIndex) {
        SearchType t = searchType;
        requestQuote();
    }

    /**
     * Sends the news page request (5109) for this stock code, starting after the current cursor.
     */
    private void requestQuote() {
        Message request = Message.obtain(null, 5109);
        RequestParams.put("code", stockInfo.code, request);
        RequestParams.put("urlnumber", lastItemId, request);
        dataManager.send(request);
    }

    /**
     * Receives the 65537 message sent at the end of onCreate; onDestroy removes any still queued.
     */
    private Handler handler = new StockHandler(this);

    /**
     * Reused by every reply case; each case overwrites them before reading.
     */
    private ApiResponse listResult;
    private ResponseData response;

    /**
     * Each flag is cleared when a search is sent to that platform and set again when its reply
     * holds no items; the empty view needs both set and the weibo tab shown.
     */
    private boolean sinaEmpty = true, tencentEmpty = true;

    @Override
    public final void handleMessage(Message msg) {
        final int what = msg.what;
        switch (what) {
            // A non-empty 6003 reply is listed; an empty one marks sinaEmpty and may show the
            // empty view.
            case 6003:
                listResult = (ApiResponse) msg.obj;
                ArrayList sinaData = (ArrayList) listResult.getList();
                if (sinaData.size() > 0) {
                    showWeiboList(sinaData);
                } else {
                    sinaEmpty = true;
                    findViewById(R.id.act_item_list_progressbar).setVisibility(View.GONE);
                    if (tencentEmpty && sinaEmpty && searchType.name().equals(SearchType.gp.name())) {
                        findViewById(R.id.act_stock_null).setVisibility(View.VISIBLE);
                    }
                }
                break;
            // Same handling as 6003 for tencentEmpty, and also puts emptyAdapter on the list when
            // both platforms came back empty.
            case 7003:
                listResult = (ApiResponse) msg.obj;
                ArrayList tencentData = (ArrayList) listResult.getList();
                if (tencentData.size() > 0) {
                    showWeiboList(tencentData);
                } else {
                    tencentEmpty = true;
                    findViewById(R.id.act_item_list_progressbar).setVisibility(View.GONE);
                    if (tencentEmpty && sinaEmpty && searchType.name().equals(SearchType.gp.name())) {
                        listView.setAdapter(emptyAdapter);
                        findViewById(R.id.act_stock_null).setVisibility(View.VISIBLE);
                    }
                }
                break;
            // News page reply; its items are NewsItem objects in server order.
            case 5109:
                response = (ResponseData) msg.obj;
                ArrayList data = (ArrayList) response.data;
                if (data != null && !data.isEmpty()) {
                    if (data.size() > 0) {
                        // The cursor advances and the page is kept even while the weibo tab is
                        // selected; it is listed once the news tab is shown.
                        NewsItem item = (NewsItem) data.get(data.size() - 1);
                        // E.g. a page ending in an item with urlNumber "812" makes the next
                        // loadPage request start from "812".
                        lastItemId = item.urlNumber;
                        // The adapter is created once, on the first non-empty page, and later
                        // pages are appended to it.
                        if (newsAdapter == null) {
                            newsAdapter = new ListAdapterBase(this);
                            newsAdapter.setPageListener(this);
                            if (searchType.name().equals(SearchType.xw.name())) listView.setAdapter(newsAdapter);
                        }
                        newsAdapter.addData(data);
                        findViewById(R.id.act_item_list_progressbar).setVisibility(View.GONE);
                    } else {
                        findViewById(R.id.act_item_list_progressbar).setVisibility(View.GONE);
                        ToastUtil.show(R.string.data_null);
                    }
                } else {
                    // Only when no news has loaded yet does the list fall back to emptyAdapter;
                    // pages already shown stay.
                    if (newsAdapter == null) listView.setAdapter(emptyAdapter);
                    findViewById(R.id.act_item_list_progressbar).setVisibility(View.GONE);
                    ToastUtil.show(R.string.data_null);
                }
                break;
            // Quote reply; a null response or data only hides the progress bar.
            case 1011:
                response = (ResponseData) msg.obj;
                if (response != null && response.data != null) {
                    stockQuote = (StockQuote) response.data;
                    // The reload flag that showUserGuide put on the request, so a refresh redraws
                    // the chart bypassing the image cache.
                    int forceReload = RequestParams.getInt("reload", msg);
                    // A rising quote gets a red rate button, any other a green one.
                    if (stockQuote.rising) {
                        rateButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_rect_red));
                    } else {
                        rateButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_rect_green));
                    }
                    // A missing type or one ending in "1" gets the full quote, with price in the
                    // rate button and high/low filled. Otherwise the close field shows changeRate,
                    // matching the relabelled titles set in onCreate for types ending in "0".
                    if (stockInfo.type == null || stockInfo.type.endsWith("1")) {
                        rateButton.setText(stockQuote.price + "\n" + stockQuote.changeRate);
                        openView.setText(stockQuote.open);
                        closeView.setText(stockQuote.close);
                        numberView.setText(stockQuote.volume);
                        moneyView.setText(stockQuote.amount);
                        highView.setText(stockQuote.high);
                        lowView.setText(stockQuote.low);
                    } else {
                        rateButton.setText(stockQuote.changeRate);
                        openView.setText(stockQuote.open);
                        closeView.setText(stockQuote.changeRate);
                        numberView.setText(stockQuote.volume);
                        moneyView.setText(stockQuote.amount);
                    }
                    // The chart is redrawn for the current period after each quote, so refresh
                    // also refreshes the chart.
                    showChart(period, forceReload);
                }
                // Hidden in every case, including a null response.
                findViewById(R.id.act_stock_progressbar).setVisibility(View.GONE);
                break;
            default:
                super.handleMessage(msg);
                break;
        }
    }

    /**
     * Appends one platform's search results to the shared weibo list, so Sina and Tencent results
     * land in the same adapter in the order their replies arrive.
     */
    private void showWeiboList(ArrayList data) {
        // True only while the weibo tab is chosen; results arriving on the news tab are kept but
        // not shown.
        boolean weiboShown = searchType.name().equals(SearchType.gp.name());
        if (weiboShown) findViewById(R.id.act_stock_null).setVisibility(View.GONE);
        findViewById(R.id.act_item_list_progressbar).setVisibility(View.GONE);
        if (weiboAdapter == null) {
            weiboAdapter = new MessageListAdapter(this);
            // The adapter is installed only if created while its tab is shown; otherwise the weibo
            // button installs it later.
            if (weiboShown) getListView().setAdapter(weiboAdapter);
        }
        weiboAdapter.addItems(data);
        if (weiboShown) setNewsTabs(false, true);
    }

    private void setNewsTabs(boolean news, boolean wb) {
        newsButton.setChecked(news);
        weiboButton.setChecked(wb);
    }

    private void setPeriodTabs(boolean min, boolean day, boolean week, boolean month) {
        minButton.setChecked(min);
        dayButton.setChecked(day);
        weekButton.setChecked(week);
        monthButton.setChecked(month);
    }

    @Override
    protected final void setupContent(FrameLayout contentContainer) {
        setContentView(R.layout.act_stock);
    }

    /**
     * Requests a fresh quote from quoteUrl with reload set to 1; called from onCreate and by the
     * refresh button.
     */
    final void showUserGuide() {
        this.findViewById(R.id.act_stock_progressbar).setVisibility(View.VISIBLE);
        Message request = Message.obtain(null, 1011, quoteUrl);
        RequestParams.put("reload", 1, request);
        dataManager.send(request);
    }

    @Override
    protected final void onListItemClick(ListView l, View v, int pos) {
        if (searchType.name().equals(SearchType.xw.name())) {
            Intent intent = IntentFactory.create(this, "com.wellato.android.yocai.detail");
            // The full item list and the tapped position are sent so the detail screen can page
            // through all loaded news.
            intent.putExtra("detail", newsAdapter.getItems());
            intent.putExtra("index", pos);
            intent.putExtra("category_data", "cj");
            startActivity(intent);
        }
    }

    /**
     * Set in onDestroy; not read in the code shown here.
     */
    boolean destroyed = false;

    @Override
    protected final void onDestroy() {
        super.onDestroy();
        destroyed = true;
        // Drops any queued 65537 message so the handler does not act after the activity is gone.
        handler.removeMessages(65537);
        if (newsAdapter != null) {
            newsAdapter.release();
            newsAdapter = null;
        }
        if (emptyAdapter != null) {
            emptyAdapter.release();
            emptyAdapter = null;
        }
        weiboAdapter = null;
    }

    @Override
    public final void handleError(Message errMsg) {
        switch (errMsg.what) {
            // A failed quote still draws the chart for the current period, with the reload flag
            // carried by the failed request.
            case 1011:
                this.findViewById(R.id.act_stock_progressbar).setVisibility(View.GONE);
                int forceReload = RequestParams.getInt("reload", errMsg);
                showChart(period, forceReload);
                break;
            case 5109:
                // A failed news page shows the empty view only on the news tab when no news
                // pages have loaded; loaded pages stay, with a retry row.
                if (searchType.name().equals(SearchType.xw.name()) && newsAdapter == null) {
                    listView.setAdapter(emptyAdapter);
                    findViewById(R.id.act_stock_null).setVisibility(View.VISIBLE);
                } else if (newsAdapter != null) {
                    newsAdapter.onLoadError();
                }
                findViewById(R.id.act_item_list_progressbar).setVisibility(View.GONE);
                break;
            default:
                super.handleError(errMsg);
                break;
        }
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.act_stock_refresh:
                showUserGuide();
                break;
            // Each period button sets period, checks only its own tab and shows the chart from
            // cache when it can (forceReload 0).
            case R.id.act_stock_button_min:
                if (stockInfo != null) {
                    period = 0;
                    setPeriodTabs(true, false, false, false);
                    showChart(period, 0);
                }
                break;
            case R.id.act_stock_button_day:
                if (stockInfo != null) {
                    period = 1;
                    setPeriodTabs(false, true, false, false);
                    showChart(period, 0);
                }
                break;
            case R.id.act_stock_button_week:
                if (stockInfo != null) {
                    period = 2;
                    setPeriodTabs(false, false, true, false);
                    showChart(period, 0);
                }
                break;
            case R.id.act_stock_button_month:
                if (stockInfo != null) {
                    period = 3;
                    setPeriodTabs(false, false, false, true);
                    showChart(period, 0);
                }
                break;
            // Opens the full-screen browser on the URL currently stored in the chart's tag.
            case R.id.act_stock_imageView:
                Intent intent = new Intent(this, ImageBrowse.class);
                intent.putExtra("url", (String) chartView.getTag());
                startActivity(intent);
                break;
            case R.id.act_stock_button_news:
                setNewsTabs(true, false);
                findViewById(R.id.act_stock_null).setVisibility(View.GONE);
                searchType = SearchType.xw;
                // newsAdapter may still be null here, leaving the list without an adapter; the
                // empty view is then shown instead.
                listView.setAdapter(newsAdapter);
                if (newsAdapter == null) findViewById(R.id.act_stock_null).setVisibility(View.VISIBLE);
                break;
            case R.id.act_stock_button_calendar:
                Intent i = IntentFactory.create(this, "com.wellato.android.yocai.home_stock_calendar");
                i.putExtra("TYPE", ContentType.stock);
                i.putExtra("code", stockInfo.code);
                i.putExtra("title", stockInfo.name);
                startActivity(i);
                break;
            case R.id.act_stock_button_wb:
                searchType = SearchType.gp;
                findViewById(R.id.act_stock_null).setVisibility(View.GONE);
                // The first time the weibo tab is chosen a search is sent; later visits only
                // reinstall the existing adapter without searching again.
                if (weiboAdapter == null) {
                    StockMenuItem menu = stockInfo;
                    OAuthToken sina = OAuthManager.getInstance().getToken(WeiboPlatform.sina);
                    OAuthToken tencent = OAuthManager.getInstance().getToken(WeiboPlatform.tencent);
                    // With no token on either platform the account manager opens and the news tab
                    // stays checked.
                    if (sina == null && tencent == null) {
                        AccountManagerAct.startAccountManager(this, WeiboPlatform.sina);
                        setNewsTabs(true, false);
                    } else {
                        // emptyAdapter holds the list while searches run; each platform with a
                        // token is searched from page 1 and marked as not empty until its reply
                        // says otherwise.
                        listView.setAdapter(emptyAdapter);
                        setNewsTabs(false, true);
                        findViewById(R.id.act_item_list_progressbar).setVisibility(View.VISIBLE);
                        if (sina != null) {
                            SinaWeiboApi.searchWeibo(dataManager, menu.name, sina, 1);
                            sinaEmpty = false;
                        }
                        if (tencent != null) {
                            TencentWeiboApi.searchWeibo(dataManager, menu.name, 1, tencent);
                            tencentEmpty = false;
                        }
                    }
                } else {
                    findViewById(R.id.act_stock_null).setVisibility(View.GONE);
                    listView.setAdapter(weiboAdapter);
                    setNewsTabs(false, true);
                }
                break;
            case R.id.act_stock_button_open:
                // A true flag shows the details with the up arrow and clears the flag; a false
                // flag hides them with the down arrow and sets it.
                if (detailExpanded) {
                    detailLayout.setVisibility(View.VISIBLE);
                    openToggleButton.setBackgroundResource(R.drawable.btn_round_up);
                    detailExpanded = false;
                } else {
                    detailLayout.setVisibility(View.GONE);
                    openToggleButton.setBackgroundResource(R.drawable.btn_round_down);
                    detailExpanded = true;
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setTitleBarVisible(false);
        Intent intent = getIntent();
        // The open-stock action supplies code and name as separate extras, leaving urls and type
        // unset; other callers pass a whole serialized StockMenuItem under "key".
        if (TextUtils.equals("com.wellato.android.yocai.ACTION_OPEN_STOCK", intent.getAction())) {
            StockMenuItem menuItem = new StockMenuItem();
            menuItem.code = intent.getStringExtra("fullCode");
            menuItem.name = intent.getStringExtra("name");
            this.stockInfo = menuItem;
        } else {
            this.stockInfo = (StockMenuItem) intent.getSerializableExtra("key");
        }
        listView = getListView();
        weiboAdapter = null;
        if (stockInfo != null) {
            // urls are "quote;min;day;week;month", falling back to the Sina defaults
            try {
                String info = stockInfo.urls;
                // Expects at least five ";"-separated parts. E.g. "a;b;c" sets three URLs, then
                // temp[3] throws and the catch replaces all five; a null urls string also lands in
                // the catch.
                String[] temp = info.split(";");
                quoteUrl = temp[0];
                minChartUrl = temp[1];
                dayChartUrl = temp[2];
                weekChartUrl = temp[3];
                monthChartUrl = temp[4];
            } catch (Exception e) {
                quoteUrl = "http://hq.sinajs.cn/list=" + stockInfo.code;
                minChartUrl = "http://image.sinajs.cn/newchart/min/n/" + stockInfo.code + ".gif";
                dayChartUrl = "http://image.sinajs.cn/newchart/daily/n/" + stockInfo.code + ".gif";
                weekChartUrl = "http://image.sinajs.cn/newchart/weekly/n/" + stockInfo.code + ".gif";
                monthChartUrl = "http://image.sinajs.cn/newchart/monthly/n/" + stockInfo.code + ".gif";
            }
            emptyAdapter = new EmptyAdapter();
            nameView = (TextView) findViewById(R.id.act_stock_name);
            nameView.setText(stockInfo.name + "(" + stockInfo.code + ")");
            newsButton = (CheckedTextView) findViewById(R.id.act_stock_button_news);
            newsButton.setOnClickListener(this);
            weiboButton = (CheckedTextView) findViewById(R.id.act_stock_button_wb);
            weiboButton.setOnClickListener(this);
            calendarButton = (CheckedTextView) findViewById(R.id.act_stock_button_calendar);
            calendarButton.setOnClickListener(this);
            detailLayout = (LinearLayout) findViewById(R.id.act_stock_layout);
            detailLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.act_stock_progressbar).setVisibility(View.VISIBLE);
            highView = (TextView) findViewById(R.id.act_stock_hight);
            lowView = (TextView) findViewById(R.id.act_stock_low);
            openView = (TextView) findViewById(R.id.act_stock_open);
            closeView = (TextView) findViewById(R.id.act_stock_close);
            moneyView = (TextView) findViewById(R.id.act_stock_money);
            numberView = (TextView) findViewById(R.id.act_stock_number);
            rateButton = (Button) findViewById(R.id.act_stock_button_rate);
            rateButton.setVisibility(View.VISIBLE);
            refreshButton = (Button) findViewById(R.id.act_stock_refresh);
            refreshButton.setVisibility(View.VISIBLE);
            refreshButton.setOnClickListener(this);
            minButton = (CheckedTextView) findViewById(R.id.act_stock_button_min);
            minButton.setOnClickListener(this);
            dayButton = (CheckedTextView) findViewById(R.id.act_stock_button_day);
            dayButton.setOnClickListener(this);
            weekButton = (CheckedTextView) findViewById(R.id.act_stock_button_week);
            weekButton.setOnClickListener(this);
            monthButton = (CheckedTextView) findViewById(R.id.act_stock_button_month);
            monthButton.setOnClickListener(this);
            chartView = (ImageView) findViewById(R.id.act_stock_imageView);
            chartView.setOnClickListener(this);
            openToggleButton = (Button) findViewById(R.id.act_stock_button_open);
            openToggleButton.setOnClickListener(this);
            openToggleButton.setVisibility(View.VISIBLE);
            // Types ending in "0" hide the high and low rows and relabel the open and close titles
            // to match the shorter field set filled by the 1011 reply.
            if (stockInfo.type != null && stockInfo.type.endsWith("0")) {
                ((LinearLayout) findViewById(R.id.act_stock_low_layout)).setVisibility(View.GONE);
                ((LinearLayout) findViewById(R.id.act_stock_hight_layout)).setVisibility(View.GONE);
                ((TextView) findViewById(R.id.act_stock_open_title)).setText(R.string.stock_dianshu);
                ((TextView) findViewById(R.id.act_stock_close_title)).setText(R.string.stock_rate);
            }

            // The quote request, the 65537 message and the first news page are sent only after
            // every view above is bound, since their replies write to those views.
            showUserGuide();
            handler.sendEmptyMessage(65537);
            SearchType s = searchType;
            requestQuote();
        }
    }

}
