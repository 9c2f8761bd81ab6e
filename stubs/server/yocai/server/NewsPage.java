/*
 * Stand-in for the app's own server (a test/dev replacement, not the real service).
 * NewsPage: /news/<item>.html, the web page of a strategy or message: the row of strategies,
 * user_messages or stock_news whose url names this path, shown as HTML.
 */
package yocai.server;

import java.util.List;
import java.util.Map;

public final class NewsPage implements Endpoint {

	private static final String[] TABLES = { "strategies", "user_messages", "stock_news" };

	private final StandInServer server;

	NewsPage(StandInServer server) {
		this.server = server;
	}

	public Reply answer(Req req) {
		for (int t = 0; t < TABLES.length; t++) {
			List<Map<String, String>> rows = server.data().table(TABLES[t]);
			for (int i = 0; i < rows.size(); i++) {
				Map<String, String> row = rows.get(i);
				String url = row.get("url");
				if (url != null && url.length() > 0 && url.endsWith(req.path)) {
					StringBuilder html = new StringBuilder();
					html.append("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>");
					html.append(PaymentPage.escape(row.get("name"))).append("</title></head><body>\n");
					html.append("<h1>").append(PaymentPage.escape(row.get("name"))).append("</h1>\n");
					html.append("<p>").append(PaymentPage.escape(row.get("cdate"))).append("</p>\n");
					html.append("<p>").append(PaymentPage.escape(row.get("content"))).append("</p>\n");
					html.append("</body></html>\n");
					return Reply.html(200, html.toString());
				}
			}
		}
		return Reply.error(404, "no such page: " + req.path);
	}
}
