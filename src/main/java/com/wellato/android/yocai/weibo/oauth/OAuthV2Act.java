/*
 * An activity that runs a browser-style OAuth 2 login in a WebView. Only the sina platform runs
 * the flow. onCreate builds the authorize URL for a token response from the client id and redirect
 * URI held by OAuthSinaAccount, then loads it. The WebViewClient watches each navigation for the
 * redirect that carries the token, passes the token and its lifetime to OAuthSinaAccount, and
 * closes with result 1. A redirect with missing values or a denial closes with result 2, and
 * tencent is rejected at once with 2.
 */
package com.wellato.android.yocai.weibo.oauth;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.wellato.android.yocai.MainApplication;
import com.wellato.android.yocai.R;
import com.wellato.android.yocai.httpRequest.HttpRequestUtil;
import com.wellato.android.yocai.util.ImageSettings;
import com.wellato.android.yocai.weibo.WeiboPlatform;
import com.wellato.android.yocai.weibo.ui.AccountManagerAct;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

public class OAuthV2Act extends Activity {
    private WebView webView;
    ProgressBar progressBar;
    /**
     * Non-null only for sina; the WebViewClient uses it, and its pages are loaded only in the sina
     * case.
     */
    OAuthSinaAccount authHelper;
    WeiboPlatform weiboType;

    private class OAuthV2WebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The check covers the whole URL string, including a fragment, so a redirect with the
            // token after "#" is caught too.
            if (url.contains("access_token")) {
                Uri uri = Uri.parse(url);
                String fragment = uri.getEncodedFragment();
                if (fragment != null && fragment.contains("access_token")) {
                    // The token comes back in the fragment, so the fragment is rebuilt as a query
                    // for getQueryParameter. For example, "#access_token=abc&expires_in=3600"
                    // yields abc and 3600.
                    uri = new Uri.Builder().encodedQuery(fragment).build();
                }
                String access_token = uri.getQueryParameter("access_token");
                String expires = uri.getQueryParameter("expires_in");

                // Both values are required; a token without expires_in counts as a failure.
                if (access_token != null && expires != null) {
                    OAuthV2Act.this.authHelper.onWebViewRedirectUrl(access_token, expires);
                    finishWithResult(1);
                } else {
                    finishWithResult(2);
                }

                return true;
            }

            // The load is consumed even when access_denied is empty, and then the activity stays
            // open.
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
            OAuthV2Act.this.progressBar.setVisibility(View.GONE);
        }

        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            OAuthV2Act.this.progressBar.setVisibility(View.VISIBLE);
        }

    }

    final void finishWithResult(int resultCode) {
        setResult(resultCode);
        finish();
    }

    /**
     * The caller receives result code 1 or 2 in onActivityResult under request code 2000.
     */
    public static void start(AccountManagerAct context, WeiboPlatform type) {
        Intent intent = new Intent(context, OAuthV2Act.class);
        intent.putExtra("weibo_type", type);
        context.startActivityForResult(intent, 2000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_oauth);

        this.webView = (WebView)findViewById(R.id.lib_weibo_webView1);
        WebSettings localWebSettings = this.webView.getSettings();
        boolean shouldLoadImage = ImageSettings.shouldLoadImages(MainApplication.getInstance());
        this.webView.getSettings().setLoadsImagesAutomatically(shouldLoadImage);
        localWebSettings.setJavaScriptEnabled(true);
        this.webView.setWebViewClient(new OAuthV2WebViewClient());
        progressBar = (ProgressBar)findViewById(R.id.lib_weibo_loading);

        this.weiboType = (WeiboPlatform)getIntent().getSerializableExtra("weibo_type");

        this.authHelper = (this.weiboType == WeiboPlatform.sina ? new OAuthSinaAccount(this.weiboType) : null);

        switch (this.weiboType) {
            case sina: {
                // Build the implicit-grant authorize URL and open it in the web view.
                List<BasicNameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("client_id", this.authHelper.getClientConfig().getClientId()));
                // The response_type of token asks for an implicit grant: the token arrives
                // directly in the redirect, with no code-exchange step.
                params.add(new BasicNameValuePair("response_type", "token"));
                params.add(new BasicNameValuePair("redirect_uri", this.authHelper.getClientConfig().getRedirectUri()));
                params.add(new BasicNameValuePair("display", "mobile"));
                // URLEncodedUtils.format percent-encodes each value, so a redirect URI with ":"
                // and "/" reaches the server intact.
                String url = "https://api.weibo.com/oauth2/authorize?" + URLEncodedUtils.format(params, "UTF-8");
                this.webView.loadUrl(HttpRequestUtil.toServer(url));
            }
            break;
            case tencent:
                // Tencent uses the version-1 flow, so this activity rejects it with result 2.
                finishWithResult(2);
            break;
        }
    }
}
