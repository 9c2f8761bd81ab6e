/*
 * Shows a report for one stock record. onCreate takes the StockModel from the intent and binds the
 * two date inputs and the day/week/month and rise/fall filter views. It reads the report URL from
 * an asset file, replacing every occurrence of one literal with another, and configures the
 * WebView with JavaScript on and caching off. Tapping a filter stores its code in dateType or
 * rankType and at once re-sends request 5211 with both dates. A non-empty 5211 reply loads the
 * report URL into the WebView and shows and restyles the zoom controls, while a failed request or
 * empty reply hides the progress bar and shows a toast.
 */
package com.wellato.android.yocai.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ZoomButton;
import android.widget.ZoomControls;

import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data2.ResponseData;
import com.wellato.android.yocai.model.StockModel;
import com.wellato.android.yocai.network.MessageListener;
import com.wellato.android.yocai.network.RequestParams;
import com.wellato.android.yocai.network.RequestSender;
import com.wellato.android.yocai.util.AssetReader;
import com.wellato.android.yocai.util.ToastUtil;

import java.util.ArrayList;

/**
 * 历史选股记录 报告页面
 */
public class TestReportAct extends AbsListHome implements OnClickListener {
    private int selectedIndex = 0;
    WebView webView;

    // 股票评分表
    private ListView scoreListView;
    // 周\月的点击状态
    private CheckedTextView weekCheck;
    private CheckedTextView monthCheck;
    // 盈\亏的点击状态
    private CheckedTextView riseCheck;
    private CheckedTextView fallCheck;
    // 时间点击状态
    private CheckedTextView dayCheck;
    private String dateType;
    private String rankType;

    // 日期输入框
    private EditText endTimeInput;
    private EditText startTimeInput;

    private StockModel stockRecord;
    private RequestSender networkClient;
    private String reportUrl;

    /**
     * The WebViewClient is created once at field initialisation, with a reference to this
     * activity, and attached in onCreate.
     */
    private final WebViewClient webViewClient = new ReportWebViewClient(this);

    @Override
    public void onClick(View v) {
        // Filter ids set their code and then fall through to the query below, and the query button
        // changes no code but still re-queries. Any other id, including the two date inputs that
        // also register this listener, returns without sending. Example: tapping ctv_week sets
        // dateType to "1" and then queries with the current dates.
        switch (v.getId()) {
        // 条件选择
            case R.id.ctv_day:
                dateType = "0";
                break;
            case R.id.ctv_week:
                dateType = "1";
                break;
            case R.id.ctv_month:
                dateType = "2";
                break;
            case R.id.ctv_rise:
                rankType = "1";
                break;
            case R.id.ctv_fall:
                rankType = "0";
                break;
            case R.id.test_report_query_btn:
                break;
            default:
                return;
        }
        // 条件变化后重新查询
        String st = startTimeInput.getText().toString();
        // Both strings are taken exactly as typed; no date format is checked before sending.
        String et = endTimeInput.getText().toString();
        // The query is sent only when both date fields are filled. An empty field shows a
        // toast instead.
        if (!TextUtils.isEmpty(st) && !TextUtils.isEmpty(et)) {
            Message requestMessage =
                Message.obtain(null, 5211, null);
            // stockRecord comes from the intent extra read in onCreate; if that extra was absent,
            // this dereference throws NullPointerException.
            RequestParams.put("mid", stockRecord.id, requestMessage);
            RequestParams.put("mtype", stockRecord.type, requestMessage);
            RequestParams.put("limit", "30", requestMessage);
            // The query always asks for page 1 with up to 30 rows, isnew "1" and status "0"; only
            // the dates, dtype and rtype vary.
            RequestParams.put("page", "1", requestMessage);
            RequestParams.put("isnew", "1", requestMessage);
            RequestParams.put("sdate", st, requestMessage);
            RequestParams.put("edate", et, requestMessage);
            RequestParams.put("status", "0", requestMessage);
            // dtype is "0", "1" or "2" for day, week or month, and rtype is "1" for rise or "0"
            // for fall, as set in onClick or derived in onCreate.
            RequestParams.put("dtype", dateType, requestMessage);
            RequestParams.put("rtype", rankType, requestMessage);
            networkClient.send(requestMessage);
        } else {
            ToastUtil.show("请选择查询日期");
        }

    }

    /** 重载activity oncreate方法 */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState); // Always call the superclass first
        initTitleBar();
        setAutoLoad(false);
        Intent intent = getIntent();
        // 股票实体
        stockRecord = (StockModel) intent.getSerializableExtra("stockModelHistiryRecord");
        // 创建连接
        networkClient = RequestSender.getInstance((MessageListener) this);

        // 日期输入框
        startTimeInput = (EditText) findViewById(R.id.test_report_query_start_time);
        endTimeInput = (EditText) findViewById(R.id.test_report_query_end_time);

        // The date inputs register this listener, but onClick's default branch returns at once for
        // them.
        startTimeInput.setOnClickListener(this);
        endTimeInput.setOnClickListener(this);

        // 股票评分表
        scoreListView = (ListView) findViewById(R.id.test_report_score_table_list);

        dayCheck = (CheckedTextView) findViewById(R.id.ctv_day);
        weekCheck = (CheckedTextView) findViewById(R.id.ctv_week);
        monthCheck = (CheckedTextView) findViewById(R.id.ctv_month);

        riseCheck = (CheckedTextView) findViewById(R.id.ctv_rise);
        fallCheck = (CheckedTextView) findViewById(R.id.ctv_fall);

        riseCheck.setOnClickListener(this);
        fallCheck.setOnClickListener(this);
        dayCheck.setOnClickListener(this);
        weekCheck.setOnClickListener(this);
        monthCheck.setOnClickListener(this);
        // The query button has its own case in onClick, so it re-sends the request without
        // changing any filter code.
        findViewById(R.id.test_report_query_btn).setOnClickListener(this);

        // 报告页面地址
        reportUrl =
            AssetReader.readAsset(this,
                "upload/android/yocai/stock/selector_history_record.html").replace("9882", "9883");
        // 初始化webkit
        webView = (WebView) findViewById(R.id.act_report_webview);
        // 设置webview背景色，防止出现空白
        webView.setBackgroundColor(getResources().getColor(R.color.bg_normal));

        // 初始化控件
        WebSettings webSettings = webView.getSettings();
        // 支持js
        webSettings.setJavaScriptEnabled(true);
        webView.setFocusableInTouchMode(false);
        // 不使用缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Pages without a declared charset are decoded as UTF-8. Together with LOAD_NO_CACHE and
        // clearCache(true), this makes each loadUrl fetch the report from the network rather than
        // the cache.
        webSettings.setDefaultTextEncodingName("UTF-8");
        // 清除缓存
        webView.clearCache(true);
        webView.setWebViewClient(webViewClient);
        // 默认查询参数
        if (dayCheck.isChecked()) {
            // The starting codes follow the check state the layout gives these views; if none of
            // day, week or month is checked, dateType stays null until a filter is tapped.
            dateType = "0";
        } else if (weekCheck.isChecked()) {
            dateType = "1";
        } else if (monthCheck.isChecked()) {
            dateType = "2";
        }
        // Unless rise is checked, rankType starts as "0", the fall code.
        if (riseCheck.isChecked()) {
            rankType = "1";
        } else {
            rankType = "0";
        }

    }

    /** 销毁 */
    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /** 处理回调消息 */
    @Override
    public final void handleMessage(Message msg) {

        switch (msg.what) {
        /** 查看股票模型列表详细数据 */
            case 5211:
                // 初始化获得返回消息
                ResponseData responseMessage = (ResponseData) msg.obj;

                // 消息不为空，且收到的消息体不为空
                if (null != responseMessage && TextUtils.equals(responseMessage.code, "200")
                        && null != responseMessage.data) {
                    // Only the list's size is checked; the rows are not read here, and the report
                    // itself comes from the web page at reportUrl.
                    ArrayList itemList = (ArrayList) responseMessage.data;
                    // 判断消息是否为空
                    if (itemList.size() > 0) {

                        // Each non-empty reply reloads the same URL; the filter values are not
                        // added to it.
                        webView.loadUrl(reportUrl);
                        // 放大缩小按钮
                        ZoomControls zoomControl = (ZoomControls) findViewById(R.id.stock_zoom_control);
                        zoomControl.setVisibility(View.VISIBLE);
                        // The zoom listeners are set again on every successful reply, replacing
                        // the earlier ones.
                        zoomControl.setOnZoomInClickListener(new ZoomInListener(this));
                        zoomControl.setOnZoomOutClickListener(new ZoomOutListener(this));
                        // The ZoomControls children are scanned in order, and r counts only the
                        // ZoomButton children. The first one found gets the btn_zoom_out
                        // background and the second gets btn_zoom_in; any further ZoomButtons are
                        // left unchanged.
                        int count1 = zoomControl.getChildCount();
                        int l = 0, r = 0;
                        float dimension =
                            this.getResources().getDimension(R.dimen.zoom_buttom_size);
                        // The dimension is in pixels and is rounded to the nearest int, so 40.5
                        // becomes 41. That is the fixed width both buttons get, with wrap_content
                        // height and weight 0.
                        int width = Math.round(dimension);

                        // 自定义按钮参数
                        LinearLayout.LayoutParams fParams =
                            new LinearLayout.LayoutParams(width,
                                LinearLayout.LayoutParams.WRAP_CONTENT, 0);
                        // 自定义按钮样式
                        for (l = 0; l < count1; l++) {
                            View v = zoomControl.getChildAt(l);
                            // 筛选出Button
                            if (v instanceof ZoomButton) {
                                if (++r == 1) {
                                    // 控制缩小按钮
                                    v.setBackgroundResource(R.drawable.btn_zoom_out);
                                    v.setLayoutParams(fParams);
                                } else if (r == 2) {
                                    // 控制放大按钮
                                    v.setBackgroundResource(R.drawable.btn_zoom_in);
                                    v.setLayoutParams(fParams);
                                }
                            }
                        }

                    } else {

                        // The progress bar is hidden only on these failure paths within this
                        // method.
                        ToastUtil.show(R.string.data_null);
                        findViewById(R.id.act_report_progressbar).setVisibility(View.GONE);
                    }

                } else {

                    // A failed or empty-bodied reply shows the same no-data toast as an empty
                    // list, not a network error message.
                    ToastUtil.show(R.string.data_null);
                    findViewById(R.id.act_report_progressbar).setVisibility(View.GONE);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public final void handleError(Message failureMessage) {
        // Any failed request, whatever its what code, gets this toast and hides the report
        // progress bar.
        ToastUtil.show("网络请求失败");
        findViewById(R.id.act_report_progressbar).setVisibility(View.GONE);
    }

    /** 设置显示容器的内容 */
    @Override
    protected final void setupContent(FrameLayout container) {
        // 填充布局并添加到界面容器中
        container.addView(getLayoutInflater().inflate(R.layout.act_test_report_score_table, null),
            fullScreenParams);
    }

}
