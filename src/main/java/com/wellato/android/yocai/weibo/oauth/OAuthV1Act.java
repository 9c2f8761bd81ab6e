/*
 * An activity that runs a three-legged, version-1 OAuth login in a WebView. Only the tencent
 * platform runs the flow; sina closes at once. OAuthV1Requests.requestToken starts it, and
 * handleMessage code 9000 loads the authorize page with the returned token. The redirect carrying
 * oauth_verifier then triggers requestAccessToken, and code 9003 hands the platform and strategy
 * to OAuthManager and returns result 1. Errors on either request, a missing verifier or a denial
 * return result 2.
 */
package com.wellato.android.yocai.weibo.oauth;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.wellato.android.yocai.MainApplication;
import com.wellato.android.yocai.R;
import com.wellato.android.yocai.httpRequest.HttpRequestUtil;
import com.wellato.android.yocai.network.MessageListener;
import com.wellato.android.yocai.network.RequestSender;
import com.wellato.android.yocai.util.ImageSettings;
import com.wellato.android.yocai.weibo.WeiboPlatform;
import com.wellato.android.yocai.weibo.ui.AccountManagerAct;

public class OAuthV1Act extends Activity implements MessageListener {
    private WebView webView;
    ProgressBar progressBar;
    RequestSender authHelper;
    WeiboPlatform weiboType;
    /**
     * Stays null for sina and is a TencentAuthStrategy for tencent; it is shared by both request
     * steps and then passed to OAuthManager.
     */
    OAuthResult strategy;

    public OAuthV1Act() {
        authHelper = RequestSender.getInstance(this);
    }

    private void finishWithResult(int resultCode) {
        setResult(resultCode);
        finish();
    }

    private class OAuthV1WebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true stops the WebView from loading the callback URL, and the verifier is
            // exchanged for an access token instead.
            if (url.contains("oauth_verifier")) {
                Uri uri = Uri.parse(url);
                String oauthVerifier = uri.getQueryParameter("oauth_verifier");

                if (oauthVerifier == null) {
                    finishWithResult(2);
                } else {
                    OAuthV1Requests.requestAccessToken(authHelper, strategy, oauthVerifier);
                }

                return true;
            }

            // The load is swallowed either way. If the access_denied parameter is empty, the
            // activity stays open on the current page.
            if (url.contains("access_denied")) {
                Uri uri = Uri.parse(url);
                String accessDenied = uri.getQueryParameter("access_denied");

                if (!TextUtils.isEmpty(accessDenied)) {
                    finishWithResult(2);
                }

                return true;
            }

            return false;
        }

        public void onPageFinished(WebView view, String url) {
            OAuthV1Act.this.progressBar.setVisibility(View.GONE);
        }

        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            OAuthV1Act.this.progressBar.setVisibility(View.VISIBLE);
        }

    }

    /**
     * The caller receives result code 1 or 2 in onActivityResult under request code 1000.
     */
    public static void start(AccountManagerAct context, WeiboPlatform type) {
        Intent intent = new Intent(context, OAuthV1Act.class);
        intent.putExtra("weibo_type", type);
        context.startActivityForResult(intent, 1000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_oauth);

        this.webView = (WebView)findViewById(R.id.lib_weibo_webView1);
        WebSettings settings = this.webView.getSettings();
        boolean shouldLoadImage = ImageSettings.shouldLoadImages(MainApplication.getInstance());
        this.webView.getSettings().setLoadsImagesAutomatically(shouldLoadImage);
        settings.setJavaScriptEnabled(true);

        this.webView.setWebViewClient(new OAuthV1WebViewClient());
        progressBar = (ProgressBar)findViewById(R.id.lib_weibo_loading);

        //weibo type (platform) come from AccountManager Act. from intent from start().
        this.weiboType = (WeiboPlatform)getIntent().getSerializableExtra("weibo_type");

        switch (weiboType) {
            case sina:
                strategy = null;
            break;
            case tencent:
                strategy = new TencentAuthStrategy();
            break;
        }

        // For sina, finish() runs without setResult, so the caller sees the default
        // RESULT_CANCELED rather than 1 or 2.
        switch (this.weiboType) {
            case sina:
                finish();
            break;
            case tencent:
                OAuthV1Requests.requestToken(authHelper, strategy);
            break;
        }
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            case 9000:{
                // Code 9000 carries the request-token result; its token is appended to the
                // authorize URL shown to the user.
                OAuthResult rst = (OAuthResult)message.obj;
                String url = "https://open.t.qq.com/cgi-bin/authorize?oauth_token=" + rst.getToken();
                this.webView.loadUrl(HttpRequestUtil.toServer(url));
                break;
            }
            case 9003:{
                // Code 9003 follows the access-token exchange; the platform and strategy are
                // handed to OAuthManager before reporting success.
                OAuthManager authMgr = OAuthManager.getInstance();
                authMgr.start(this.weiboType, this.strategy);
                this.finishWithResult(1);
                break;
            }
        }
    }

    @Override
    public final void handleError(Message result) {
        switch (result.what) {
            case 9000:{
                finishWithResult(2);
                break;
            }
            case 9003:
            finishWithResult(2);
        }
    }

}
