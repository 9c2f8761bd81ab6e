/*
 * Keeps one access token per platform, both in memory and in a private preferences file. Each
 * token is stored Java-serialized and Base64-encoded under its platform name. load reads the saved
 * tokens back lazily on the first synchronized call. getToken drops tokens whose expiry time has
 * passed, and start replaces a platform's token and persists it.
 */
package com.wellato.android.yocai.weibo.oauth;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.wellato.android.yocai.MainApplication;
import com.wellato.android.yocai.weibo.WeiboPlatform;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;

/**
 * 各微博平台的授权。授权在 start 时绑定并存进 SharedPreferences "weibo_oauth"（按平台名，
 * 序列化的 OAuthToken），程序下次启动时读回；到期的授权作废
 */
public final class OAuthManager {

	private static final String PREFS = "weibo_oauth";

	private static OAuthManager instance = null;

	private final HashMap<WeiboPlatform, OAuthToken> tokens = new HashMap<WeiboPlatform, OAuthToken>();
	/**
	 * Set only once a context is available, so load is retried on later calls until the
	 * application context exists.
	 */
	private boolean loaded = false;

	private OAuthManager() {
	}

	public static synchronized OAuthManager getInstance() {
		if (instance == null) {
			instance = new OAuthManager();
		}
		return instance;
	}

	/** 平台的有效授权；没有绑定或已到期时为 null */
	public synchronized OAuthToken getToken(WeiboPlatform platform) {
		if (platform == null) {
			return null;
		}
		load();
		final OAuthToken token = tokens.get(platform);
		// An expiresAt of 0 never expires. Any positive time already past removes the token from
		// memory and storage; a token saved with a two-hour lifetime is gone on the first call
		// after those two hours.
		if (token != null && token.expiresAt > 0 && token.expiresAt < System.currentTimeMillis()) {
			remove(platform);
			return null;
		}
		return token;
	}

	/**
	 * Not synchronized itself; the lock is taken inside getToken.
	 */
	public boolean isBound(WeiboPlatform platform) {
		return getToken(platform) != null;
	}

	/** 授权完成：以后这个平台的请求都用这个授权 */
	public synchronized void start(WeiboPlatform platform, OAuthToken token) {
		if (platform == null || token == null) {
			return;
		}
		// Loading before the put keeps an older saved token from overwriting this one on a later
		// load.
		load();
		tokens.put(platform, token);
		final SharedPreferences prefs = prefs();
		if (prefs != null) {
			try {
				final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				final ObjectOutputStream out = new ObjectOutputStream(bytes);
				out.writeObject(token);
				out.close();
				// NO_WRAP keeps the Base64 text on a single line.
				prefs.edit().putString(platform.name(), Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)).commit();
			} catch (Exception e) {
				// 存不下时只在这次运行中有效
			}
		}
	}

	private void remove(WeiboPlatform platform) {
		tokens.remove(platform);
		final SharedPreferences prefs = prefs();
		if (prefs != null) {
			prefs.edit().remove(platform.name()).commit();
		}
	}

	/** 第一次用到时读回保存的授权 */
	private void load() {
		if (loaded) {
			return;
		}
		final SharedPreferences prefs = prefs();
		if (prefs == null) {
			return;
		}
		loaded = true;
		for (WeiboPlatform platform : WeiboPlatform.values()) {
			final String saved = prefs.getString(platform.name(), null);
			if (saved == null) {
				continue;
			}
			try {
				// Subclasses such as OAuthSinaAccount come back as their own class, keeping their
				// extra fields.
				final ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(saved, Base64.NO_WRAP)));
				final Object token = in.readObject();
				in.close();
				if (token instanceof OAuthToken) {
					tokens.put(platform, (OAuthToken) token);
				}
			} catch (Exception e) {
				// An entry that no longer deserializes is deleted, so it is not retried.
				prefs.edit().remove(platform.name()).commit();
			}
		}
	}

	private static SharedPreferences prefs() {
		final Context context = MainApplication.getContext();
		return context == null ? null : context.getSharedPreferences(PREFS, 0);
	}
}
