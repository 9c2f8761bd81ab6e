/*
 * Shows a report or info page in a WebView. With a ContentItem under "data", its title is shown.
 * When the TYPE boolean is true, the default, the address comes from text read from an asset under
 * the topic path and zoom controls are hidden. Otherwise the item's url loads as is, with zoom
 * controls. Without data, the integer "url" extra picks a fixed title and asset. The back key
 * first opens StartAct or ReportListAct in a new task when HomePage.getInstance() is null, then
 * always finishes.
 */
package com.wellato.android.yocai.cj;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ZoomButton;
import android.widget.ZoomControls;

import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data2.ContentItem;
import com.wellato.android.yocai.ui.HomePage;
import com.wellato.android.yocai.ui.AbsHome;
import com.wellato.android.yocai.ui.StartAct;
import com.wellato.android.yocai.util.AssetReader;

/**
 * 研报内容
 */
public final class ReportContentAct extends AbsHome {
    private Handler handler = new ReportContentHandler(this);

    private ContentItem reportInfo;
    private boolean fromList;
    private String url;
    private TextView titleView;
    private boolean notificationType = false;
    private boolean announceType = false;
    private int urlType = 0;
    WebView webView;

    @Override
    protected final void setupContent(FrameLayout layout) {
        layout.addView(this.getLayoutInflater().inflate(R.layout.act_report_content, null), fullScreenParams);
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.initTitleBar();
        this.setBackExitEnabled(false);
        reportInfo = (ContentItem) this.getIntent().getSerializableExtra("data");
        // getBooleanExtra also returns this default true when the TYPE extra is missing or is not
        // a boolean.
        fromList = this.getIntent().getBooleanExtra("TYPE", true);
        notificationType = getIntent().getBooleanExtra("notification_type", false);
        announceType = getIntent().getBooleanExtra("announce_type", false);
        urlType = getIntent().getIntExtra("url", 0);

        // Queued to ReportContentHandler, which wraps this activity.
        handler.sendEmptyMessage(1048592);
        if (reportInfo != null) {
            titleView = (TextView) findViewById(R.id.act_report_title);
            titleView.setText(reportInfo.title);
            if (fromList) {
                // A url already containing the topic path is used as the asset path. Otherwise it
                // is prefixed, so "a.html" reads "upload/android/yocai/topic/a.html". The text
                // read becomes the address passed to loadUrl, after String.replace swaps every
                // occurrence of the first substring for the second.
                if (reportInfo.url.contains("upload/android/yocai/topic/")) {
                    url = AssetReader.readAsset(this, reportInfo.url).replace("9882", "9883");
                } else {
                    url = AssetReader.readAsset(this, "upload/android/yocai/topic/" + reportInfo.url).replace("9882", "9883");
                }
                findViewById(R.id.stock_zoom_control).setVisibility(View.GONE);
            } else {
                url = reportInfo.url;
            }
        } else {
            // Only 1, 101 to 104 and 109 set a title and address. Case 1 uses a different
            // replacement than the others, and any other value, including the default 0, leaves
            // url unset.
            switch (urlType) {
                case 1:
                    TextView title = (TextView) findViewById(R.id.act_report_title);
                    title.setText("用户特权说明");
                    url = AssetReader.readAsset(this, "uploadimage/upload/user_privileges.html").replace("9882", "9883");
                    break;
                case 101:
                    title = (TextView) findViewById(R.id.act_report_title);
                    title.setText("变盘信号选股");
                    url = AssetReader.readAsset(this, "upload/apps/miaocai/selector/infor_101.html").replace("9882", "9853");
                    break;
                case 102:
                    title = (TextView) findViewById(R.id.act_report_title);
                    title.setText("当日强势股");
                    url = AssetReader.readAsset(this, "upload/apps/miaocai/selector/infor_102.html").replace("9882", "9853");
                    break;
                case 103:
                    title = (TextView) findViewById(R.id.act_report_title);
                    title.setText("热门题材选股");
                    url = AssetReader.readAsset(this, "upload/apps/miaocai/selector/infor_103.html").replace("9882", "9853");
                    break;
                case 104:
                    title = (TextView) findViewById(R.id.act_report_title);
                    title.setText("自定条件选股");
                    url = AssetReader.readAsset(this, "upload/apps/miaocai/selector/infor_104.html").replace("9882", "9853");
                    break;
                case 109: {
                    TextView miaobosi = (TextView) findViewById(R.id.act_report_title);
                    miaobosi.setText("妙博士选股");
                    url = AssetReader.readAsset(this, "upload/apps/miaocai/selector/infor_109.html").replace("9882", "9853");
                }break;
            }
            // Zoom controls are hidden for every page opened without data.
            findViewById(R.id.stock_zoom_control).setVisibility(View.GONE);
        }
        webView = (WebView) findViewById(R.id.act_report_webview);
        webView.setBackgroundColor(getResources().getColor(R.color.bg_normal));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setFocusableInTouchMode(false);
        // No cache mode together with clearCache(true) makes each visit fetch the page again
        // rather than reuse stored content.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.clearCache(true);
        // webViewClient is declared further down, but field initializers run before onCreate, so
        // it is already set here.
        webView.setWebViewClient(webViewClient);
        webView.loadUrl(url);
        // 设置缩放按钮的背景和大小
        ZoomControls zoom = (ZoomControls) findViewById(R.id.stock_zoom_control);
        zoom.setOnZoomInClickListener(new ZoomInListener2(this));
        zoom.setOnZoomOutClickListener(new ZoomOutListener2(this));
        // Only ZoomButton children are counted. The first gets the zoom-out background and the
        // second the zoom-in background, and any further children keep their defaults.
        int count = zoom.getChildCount();
        int resId = R.dimen.zoom_buttom_size;
        // The dimension resource is in pixels as a float, so it is rounded to an int width.
        int buttonSize = Math.round(this.getResources().getDimension(resId));
        int btnCount = 0;
        // Both buttons share one params object: fixed width, wrapped height, and weight 0 so they
        // do not stretch.
        LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(buttonSize, LinearLayout.LayoutParams.WRAP_CONTENT, 0.0F);
        for (int i = 0; i < count; ++i) {
            View child = zoom.getChildAt(i);
            if (child instanceof ZoomButton) {
                btnCount++;
                if (btnCount == 1) {
                    child.setBackgroundResource(R.drawable.btn_zoom_out);
                    child.setLayoutParams(btnParams);
                } else if (btnCount == 2) {
                    child.setBackgroundResource(R.drawable.btn_zoom_in);
                    child.setLayoutParams(btnParams);
                }
            }
        }
    }

    private final WebViewClient webViewClient = new ReportWebViewClient(this);

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A new screen starts only when HomePage.getInstance() returns null. The report list
            // gets data "0" or "1" only for item types 0 and 1.
            if (HomePage.getInstance() == null) {
                Intent intent;
                // An announcement returns to StartAct. Any other page returns to the report list,
                // passing the notification flag through when it was set.
                if (announceType) {
                    intent = new Intent(getApplicationContext(), StartAct.class);
                } else {
                    intent = new Intent(getApplicationContext(), ReportListAct.class);
                    if (reportInfo != null) {
                        if (reportInfo.type == 0) {
                            intent.putExtra("data", "0");
                        } else if (reportInfo.type == 1) {
                            intent.putExtra("data", "1");
                        }
                    }
                    if (notificationType) {
                        intent.putExtra("notification_type", true);
                    }
                }
                // Both intents start from the application context, which is not an activity, so
                // Android requires FLAG_ACTIVITY_NEW_TASK.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                this.startActivity(intent);
            }
            // Finishes on back whether or not a new screen was started, and still passes the key
            // to the superclass.
            this.finish();
        }
        return super.onKeyDown(keyCode, event);
    }

}
