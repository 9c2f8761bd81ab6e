/*
 * Stand-in for the app's own server (a test/dev replacement, not the real service, which
 * can't be had). A small HTTP server on 127.0.0.1 that answers the app's own requests,
 * computed from the request and the tables in data.txt (fresh for every start()).
 *
 * Paths (the app's fixed addresses are rewritten to this server by the yocai.server setting):
 *   /miaocai?opt=...      V1Api (E1-E11)
 *   /api?opt=...          V1Api (E8, E12, E13)
 *   /api?code=...         CodeApi (the V2 request layer; codes it does not serve answer 404)
 *   /mobile?...&i=...     V1Api (E14-E17)
 *   /release/yocai/<file> ReleaseFiles (update download)
 *   /payment/...          PaymentPage (billing stand-in page; orders stay unpaid until markPaid)
 *   /news/<item>.html     NewsPage (the page of a strategy or message)
 *
 * Tests: StandInServer s = StandInServer.start(0); ... s.url() ...; s.stop();
 */
package yocai.server;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public final class StandInServer {

	public static final int DEFAULT_PORT = 18868;

	private final Object lock = new Object();
	private final List<String> requests = new ArrayList<String>();
	private final DataTables data;
	private final V1Api v1Api;
	private final ReleaseFiles releaseFiles;
	private final PaymentPage paymentPage;
	private final NewsPage newsPage;
	/** The tables of the app's screens, beside those of data.txt. */
	private static final String[] MORE_DATA = { "data_reading.txt", "data_market.txt", "data_cj.txt", "data_chart.txt",
			"data_analysis.txt", "data_user.txt", "data_calendar_news.txt", "data_weibo_shop.txt" };
	private final List<Endpoint> moreCodeApis = new ArrayList<Endpoint>();
	/** The V2 request layer (/api?code=n). */
	private Endpoint codeApi;
	private HttpServer http;
	private ExecutorService executor;

	private StandInServer(DataTables data) {
		this.data = data;
		this.v1Api = new V1Api(this);
		this.releaseFiles = new ReleaseFiles(this);
		this.paymentPage = new PaymentPage(this);
		this.newsPage = new NewsPage(this);
		this.codeApi = new CodeApi(this);
		moreCodeApis.add(new ReadingApi(this));
		moreCodeApis.add(new MarketApi(this));
		moreCodeApis.add(new CjApi(this));
		moreCodeApis.add(new ChartApi(this));
		moreCodeApis.add(new AnalysisApi(this));
		moreCodeApis.add(new UserApi(this));
		moreCodeApis.add(new CalendarNewsApi(this));
		moreCodeApis.add(new ShopApi(this));
	}

	/** The request codes of the screens: ReadingApi to ShopApi, each answering null for a code it does not serve. */
	List<Endpoint> moreCodeApis() {
		return moreCodeApis;
	}

	/** Starts a server with fresh data on 127.0.0.1:port (0 = a free port). */
	public static StandInServer start(int port) {
		try {
			DataTables data = DataTables.load(StandInServer.class.getResourceAsStream("data.txt"));
			for (String more : MORE_DATA) {
				data.add(DataTables.load(StandInServer.class.getResourceAsStream(more)));
			}
			final StandInServer server = new StandInServer(data);
			server.http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
			server.executor = Executors.newCachedThreadPool(new ThreadFactory() {
				public Thread newThread(Runnable r) {
					Thread t = new Thread(r, "stand-in-server");
					t.setDaemon(true);
					return t;
				}
			});
			server.http.setExecutor(server.executor);
			server.http.createContext("/", new HttpHandler() {
				public void handle(HttpExchange exchange) throws IOException {
					server.serve(exchange);
				}
			});
			server.http.start();
			return server;
		} catch (IOException e) {
			throw new IllegalStateException("stand-in server did not start: " + e.getMessage(), e);
		}
	}

	/** "http://127.0.0.1:PORT" */
	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public void stop() {
		if (http != null) {
			http.stop(0);
		}
		if (executor != null) {
			executor.shutdownNow();
		}
	}

	/** Marks an order (an id from return_bank_orders) paid, and makes its account VIP. */
	public void markPaid(String orderId) {
		synchronized (lock) {
			v1Api.markPaid(orderId);
		}
	}

	/** The live rows of a data table (changes are seen by the next request). */
	public List<Map<String, String>> table(String name) {
		return data.table(name);
	}

	/** Each request so far: "path?query", then " name=value" per non-standard header, then " body=...". */
	public List<String> requests() {
		synchronized (requests) {
			return new ArrayList<String>(requests);
		}
	}

	public DataTables data() {
		return data;
	}

	private void serve(HttpExchange exchange) throws IOException {
		Reply reply;
		boolean head = "HEAD".equalsIgnoreCase(exchange.getRequestMethod());
		try {
			Req req = Req.of(exchange);
			synchronized (requests) {
				requests.add(req.record());
			}
			synchronized (lock) {
				reply = dispatch(req);
			}
		} catch (Exception e) {
			reply = Reply.error(500, "stand-in server error: " + e);
		}
		try {
			exchange.getResponseHeaders().set("Content-Type", reply.contentType);
			for (Map.Entry<String, String> h : reply.headers.entrySet()) {
				exchange.getResponseHeaders().set(h.getKey(), h.getValue());
			}
			if (head) {
				exchange.getResponseHeaders().set("Content-Length", String.valueOf(reply.body.length));
				exchange.sendResponseHeaders(reply.status, -1);
			} else if (reply.body.length == 0) {
				exchange.sendResponseHeaders(reply.status, -1);
			} else {
				exchange.sendResponseHeaders(reply.status, reply.body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(reply.body);
				out.close();
			}
		} finally {
			exchange.close();
		}
	}

	/** Picks the endpoint by path (and, for /api, by opt or code). */
	Reply dispatch(Req req) {
		String path = req.path;
		if (path.startsWith(ReleaseFiles.PREFIX)) {
			return releaseFiles.answer(req);
		}
		if (path.startsWith("/payment/")) {
			return paymentPage.answer(req);
		}
		if (path.startsWith("/news/")) {
			return newsPage.answer(req);
		}
		if (path.startsWith("/list=")) {
			// the quote server (hq.sinajs.cn): CjApi answers from its quotes
			return CjApi.sinaQuotes(data, path.substring("/list=".length()));
		}
		if (path.startsWith(ChartImages.PREFIX)) {
			// the chart-image server (image.sinajs.cn)
			return ChartImages.answer(path);
		}
		if (path.startsWith("/upload/avatar/")) {
			return UserApi.avatar(data, path);
		}
		if (path.startsWith("/weibo/") || path.startsWith("/oauth2/") || path.startsWith("/cgi-bin/")) {
			return new WeiboApi(this).answer(req);
		}
		if ("/miaocai".equals(path) || "/mobile".equals(path)) {
			return v1Api.answer(req);
		}
		if ("/api".equals(path)) {
			if (req.param("opt") != null) {
				return v1Api.answer(req);
			}
			if (req.param("code") != null) {
				if (codeApi == null) {
					return Reply.error(404, "api code " + req.param("code") + " is not served yet");
				}
				return codeApi.answer(req);
			}
			return Reply.error(404, "api: opt or code needed");
		}
		return Reply.error(404, "no such path: " + path);
	}

	/** Starts on port args[0] (default 18868), prints the url and runs until killed. */
	public static void main(String[] args) throws InterruptedException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
		final StandInServer server = start(port);
		final CountDownLatch done = new CountDownLatch(1);
		Runtime.getRuntime().addShutdownHook(new Thread() {
			public void run() {
				server.stop();
				done.countDown();
			}
		});
		System.out.println(server.url());
		done.await();
	}
}
