/*
 * Sends request Messages off the main thread and hands their answers back on it. send copies the
 * request and queues one task per request. A sender's tasks run one at a time on a shared pool of
 * four daemon threads. Each task is answered either locally by LocalRequests or by request, which
 * builds a sorted and optionally signed query, checks a one-minute cache for GETs, fetches over
 * HttpURLConnection and parses the JSON into a ResponseData. deliver then posts the copy to the
 * listener's handleMessage or handleError. A separate static broadcast path posts Messages to the
 * registered BrokerListeners on the main thread.
 */
package com.wellato.android.yocai.network;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.wellato.android.yocai.MainApplication;
import com.wellato.android.yocai.cj.control.StockInfoUpdateService;
import com.wellato.android.yocai.data2.ResponseData;
import com.wellato.android.yocai.httpRequest.HttpRequestUtil;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 请求层：把请求 Message 发给服务器（<server>/api?code=what&参数），应答在主线程上交给监听者。
 * 服务器应答 {"code":"200","message":...,"data":...}，data 按 ResponseTypes 的表读成各请求所用的类型。
 * 本地请求（LocalRequests.isLocal）不经服务器。
 */
public final class RequestSender {

	private static final String TAG = "RequestSender";

	/** 程序写定的服务器地址，由 HttpRequestUtil.toServer 按设置 yocai.server 替换 */
	static final String SERVER_URL = "http://203.0.113.10:8868/api";

	private static final String SIGN_KEY = "yocai";
	private static final int TIMEOUT = 15 * 1000;
	/** 可缓存的应答保留的时间（毫秒） */
	private static final long CACHE_TIME = 60 * 1000;

	/**
	 * Guarded by its own lock; broadcast iterates over a snapshot of it.
	 */
	private static final ArrayList<BrokerListener> brokers = new ArrayList<BrokerListener>();
	/** url → {时间, 应答原文} */
	private static final HashMap<String, Object[]> cache = new HashMap<String, Object[]>();

	/**
	 * Shared by every sender, so up to four senders' requests run at once while each sender's own
	 * requests stay serial through pending; the threads are daemons, so queued requests do not
	 * keep the process alive.
	 */
	private static final ExecutorService executor = Executors.newFixedThreadPool(4, new ThreadFactory() {
		public Thread newThread(Runnable r) {
			final Thread t = new Thread(r, "request-sender");
			t.setDaemon(true);
			return t;
		}
	});

	/**
	 * Volatile because release may run on any thread, while deliver reads the field on the main
	 * thread.
	 */
	private volatile MessageListener listener;
	/** 这个发送者还没开始的请求：一个发送者的请求依次作答，应答按发出的次序到达（如先到本地的列表，再到服务器的） */
	private final ArrayDeque<Runnable> pending = new ArrayDeque<Runnable>();
	/**
	 * True while one of this sender's tasks is queued on the executor or running; it is read and
	 * written only under the pending lock.
	 */
	private boolean answering = false;

	private RequestSender(MessageListener listener) {
		this.listener = listener;
	}

	public static RequestSender getInstance(MessageListener listener) {
		return new RequestSender(listener);
	}

	/** 发出请求；请求 Message 本身不变，应答是它的副本 */
	public void send(final Message request) {
		// The copy gets its own Bundle and the request's obj, so the caller may reuse or recycle
		// its request right away.
		final Message msg = Message.obtain(request);
		synchronized (pending) {
			pending.add(new Runnable() {
				public void run() {
					try {
						if (LocalRequests.isLocal(msg.what)) {
							deliver(msg, LocalRequests.answer(msg));
						} else {
							deliver(msg, request(msg));
						}
					} finally {
						// This call sits in finally so that a task that throws still passes the
						// turn on; otherwise answering would stay true and this sender's later
						// requests would never run.
						answerNext(false);
					}
				}
			});
			// Only a request sent while nothing is answering starts the chain; later requests wait
			// for the running task's answerNext(false). Java locks are reentrant, so answerNext
			// can take the pending lock again here.
			if (!answering) {
				answerNext(true);
			}
		}
	}

	/** 交出下一个请求去作答；first 为还没有请求在作答时 */
	private void answerNext(boolean first) {
		synchronized (pending) {
			// first is true only when called from send right after a task was added, so poll finds
			// that task; when called from a finished task, an empty queue ends the chain.
			if (!first && pending.isEmpty()) {
				answering = false;
				return;
			}
			final Runnable next = pending.poll();
			answering = next != null;
			if (next != null) {
				executor.execute(next);
			}
		}
	}

	/** 之后到达的应答不再交给监听者 */
	public void release() {
		listener = null;
	}

	public static void addBrokerListener(BrokerListener l) {
		synchronized (brokers) {
			if (!brokers.contains(l)) {
				brokers.add(l);
			}
		}
	}

	public static void removeBrokerListener(BrokerListener l) {
		synchronized (brokers) {
			brokers.remove(l);
		}
	}

	/** 把消息在主线程上交给每个 BrokerListener */
	public static void broadcast(final Message msg) {
		// The copy is taken now because the caller may recycle msg before the post runs; each
		// listener then receives its own copy, so one listener's changes do not reach the next.
		final Message copy = Message.obtain(msg);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				final ArrayList<BrokerListener> targets;
				synchronized (brokers) {
					// Taking a snapshot lets listeners add or remove themselves while being called
					// without disturbing the loop.
					targets = new ArrayList<BrokerListener>(brokers);
				}
				for (BrokerListener l : targets) {
					l.onMessageReceived(Message.obtain(copy));
				}
			}
		});
	}

	static void clearCache() {
		synchronized (cache) {
			cache.clear();
		}
	}

	/** ok：应答交给 handleMessage，否则交给 handleError */
	private void deliver(final Message msg, final boolean ok) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				// The listener is read at delivery time, so calling release after send still drops
				// answers that are already in flight.
				final MessageListener l = listener;
				if (l == null) {
					return;
				}
				if (ok) {
					l.handleMessage(msg);
				} else {
					l.handleError(msg);
				}
			}
		});
	}

	/** 向服务器发出请求；成功时 msg.obj 为 ResponseData */
	private static boolean request(Message msg) {
		final String query = query(msg);
		final boolean post = RequestParams.isPost(msg);
		// For POST the parameters go in the body and the URL holds only the code. Example: a GET
		// for what 5001 with deviceid=d and userid=u gives
		// <server>?code=5001&deviceid=d&userid=u&sign=….
		final String url = HttpRequestUtil.toServer(SERVER_URL) + "?code=" + msg.what + (post ? "" : "&" + query);
		// POST answers are never cached or served from the cache; the cache key is the full URL,
		// signature included, so any change in the parameters misses.
		final boolean cacheable = !post && RequestParams.isCacheable(msg);
		String body = cacheable ? cached(url) : null;
		if (body == null) {
			body = fetch(url, post ? query : null);
		}
		if (body == null) {
			return false;
		}
		try {
			final JSONObject json = new JSONObject(body);
			final ResponseData response = new ResponseData();
			response.code = json.optString("code", null);
			response.message = json.optString("message", null);
			response.data = ResponseTypes.parse(msg.what, json.opt("data"));
			// This step also runs for cached answers, because body may have come from cached.
			if ("200".equals(response.code) && response.data instanceof ArrayList) {
				// 分析结果、K 线、选股条件与支撑压力位先存入本地，页面随后从本地读；存不下的应答照样交给页面
				try {
					StockInfoUpdateService.update(MainApplication.getContext(), (ArrayList) response.data);
				} catch (RuntimeException e) {
					Log.w(TAG, "answer to " + msg.what + " not stored: " + e);
				}
			}
			// Only answers with code "200" are kept; any other code is still parsed and delivered,
			// but the request is fetched again next time.
			if (cacheable && "200".equals(response.code)) {
				synchronized (cache) {
					cache.put(url, new Object[] { Long.valueOf(System.currentTimeMillis()), body });
				}
			}
			// obj is replaced only on success; on a false return, msg.obj keeps whatever the
			// request carried.
			msg.obj = response;
			return true;
		} catch (Exception e) {
			Log.w(TAG, "unreadable answer to " + msg.what + ": " + e);
			return false;
		}
	}

	private static String cached(String url) {
		synchronized (cache) {
			final Object[] entry = cache.get(url);
			// An entry is used for less than CACHE_TIME: stored at t, a read at t+59 999 ms hits,
			// while a read at t+60 000 ms misses and drops the entry.
			if (entry != null && System.currentTimeMillis() - ((Long) entry[0]).longValue() < CACHE_TIME) {
				return (String) entry[1];
			}
			cache.remove(url);
			return null;
		}
	}

	/** 参数（不含以 "__" 开头的标记），按键排序；签名的请求末尾带 sign */
	private static String query(Message msg) {
		final ArrayList<String> keys = new ArrayList<String>(msg.getData().keySet());
		Collections.sort(keys);
		final StringBuilder sb = new StringBuilder();
		try {
			for (String key : keys) {
				if (key.startsWith("__")) {
					continue;
				}
				final String value = RequestParams.getString(key, msg);
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(key, "UTF-8")).append('=').append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
			}
			if (RequestParams.isSigned(msg)) {
				// The chained appends run before md5's argument is built, so the signed text is
				// what + "&" + the encoded parameters + "&sign=" + SIGN_KEY. With no parameters it
				// is what + "&sign=" + SIGN_KEY.
				sb.append(sb.length() > 0 ? "&" : "").append("sign=").append(md5(msg.what + "&" + sb + SIGN_KEY));
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}

	private static String md5(String text) throws Exception {
		final byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
		final StringBuilder sb = new StringBuilder();
		for (byte b : digest) {
			// ORing with 0x100 forces three hex digits, and substring(1) then keeps any leading
			// zero: byte 0x0a gives "10a", then "0a".
			sb.append(Integer.toHexString((b & 0xff) | 0x100).substring(1));
		}
		return sb.toString();
	}

	/** 应答原文；连接失败或 HTTP 状态不是 200 时为 null */
	static String fetch(String url, String postBody) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			// A non-null body switches to a form-encoded POST; null keeps the default GET.
			if (postBody != null) {
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
				final OutputStream out = conn.getOutputStream();
				out.write(postBody.getBytes("UTF-8"));
				out.close();
			}
			// Any status other than 200, including other 2xx codes, gives null.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.w(TAG, "HTTP " + conn.getResponseCode() + " for " + url);
				return null;
			}
			final InputStream in = conn.getInputStream();
			final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			final byte[] chunk = new byte[4096];
			int n;
			while ((n = in.read(chunk)) != -1) {
				buffer.write(chunk, 0, n);
			}
			in.close();
			// The whole body is buffered and decoded as UTF-8, whatever charset the response
			// declares.
			return buffer.toString("UTF-8");
		} catch (Exception e) {
			Log.w(TAG, "request failed: " + url + ": " + e);
			return null;
		} finally {
			// disconnect runs on every path, including exceptions and non-200 answers.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
