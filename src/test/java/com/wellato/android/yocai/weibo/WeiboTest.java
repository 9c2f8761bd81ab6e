package com.wellato.android.yocai.weibo;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.webkit.WebView;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import com.wellato.android.yocai.AppTestCase;
import com.wellato.android.yocai.R;
import com.wellato.android.yocai.api.ApiResponse;
import com.wellato.android.yocai.network.MessageListener;
import com.wellato.android.yocai.network.RequestSender;
import com.wellato.android.yocai.weibo.model.Weibo;
import com.wellato.android.yocai.weibo.oauth.OAuthManager;
import com.wellato.android.yocai.weibo.ui.AccountManagerAct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class WeiboTest extends AppTestCase {

	/** Signs in on the stand-in page that the sign-in screen loaded and hands the redirect to its web view. */
	private void signIn(final Activity oauth, String account, String password) throws Exception {
		final WebView web = (WebView) oauth.findViewById(R.id.lib_weibo_webView1);
		waitFor("the sign-in page", new Condition() {
			public boolean holds() {
				return Shadows.shadowOf(web).getLastLoadedUrl() != null;
			}
		});
		final HttpURLConnection conn = (HttpURLConnection) new URL(Shadows.shadowOf(web).getLastLoadedUrl()).openConnection();
		conn.setInstanceFollowRedirects(false);
		conn.setDoOutput(true);
		final OutputStream out = conn.getOutputStream();
		out.write(("account=" + account + "&password=" + password).getBytes("UTF-8"));
		out.close();
		assertEquals(302, conn.getResponseCode());
		Shadows.shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, conn.getHeaderField("Location"));
	}

	@Test
	public void sinaAccountIsBoundAndTimelineShown() throws Exception {
		final AccountManagerAct manager = start(AccountManagerAct.class, new Intent());
		manager.findViewById(R.id.linearLayout1).performClick();
		final Intent request = Shadows.shadowOf(manager).getNextStartedActivity();
		final Activity oauth = startFromIntent(request);
		signIn(oauth, "weibo_demo", "weibo123");
		assertTrue(oauth.isFinishing());
		returnResult(manager, request, oauth);
		assertNotNull(OAuthManager.getInstance().getToken(WeiboPlatform.sina));

		final ApiResponse[] reply = new ApiResponse[1];
		SinaWeiboApi.loadTimeline(RequestSender.getInstance(new MessageListener() {
			public void handleMessage(Message msg) {
				reply[0] = (ApiResponse) msg.obj;
			}

			public void handleError(Message msg) {
			}
		}), 1, OAuthManager.getInstance().getToken(WeiboPlatform.sina));
		waitFor("the home timeline", new Condition() {
			public boolean holds() {
				return reply[0] != null;
			}
		});
		final Weibo first = (Weibo) reply[0].getList().get(0);
		assertEquals("s4 财经小王 大盘今天放量上涨，券商板块领涨 0", first.getId() + " " + first.getUser().getNick() + " "
				+ first.getRetweeted().getText() + " " + first.getRepostCount());
		assertEquals(4, reply[0].getList().size());
	}

	@Test
	public void tencentAccountIsBoundThroughOAuth1AndWrongPasswordIsRefused() throws Exception {
		final AccountManagerAct manager = start(AccountManagerAct.class, new Intent());
		manager.findViewById(R.id.linearLayout2).performClick();
		final Activity oauth = follow(manager);
		final WebView web = (WebView) oauth.findViewById(R.id.lib_weibo_webView1);
		waitFor("the request token", new Condition() {
			public boolean holds() {
				return Shadows.shadowOf(web).getLastLoadedUrl() != null;
			}
		});
		final HttpURLConnection wrong = (HttpURLConnection) new URL(Shadows.shadowOf(web).getLastLoadedUrl()).openConnection();
		wrong.setDoOutput(true);
		wrong.getOutputStream().write("account=qq_demo&password=nope".getBytes("UTF-8"));
		assertEquals(200, wrong.getResponseCode());
		assertNull(OAuthManager.getInstance().getToken(WeiboPlatform.tencent));

		signIn(oauth, "qq_demo", "qq123");
		waitFor("the access token", new Condition() {
			public boolean holds() {
				return oauth.isFinishing();
			}
		});
		assertEquals(1, Shadows.shadowOf(oauth).getResultCode());
		assertEquals("qq_demo", ((com.wellato.android.yocai.weibo.oauth.OAuthResult) OAuthManager.getInstance()
				.getToken(WeiboPlatform.tencent)).name);
	}
}
