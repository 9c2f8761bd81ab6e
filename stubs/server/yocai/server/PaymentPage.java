/*
 * Stand-in for the app's own server (a test/dev replacement, not the real service).
 * PaymentPage: /payment/... (e.g. /payment/wapalipay/alipayapi.jsp?WIDout_trade_no=<id>&...),
 * a billing stand-in page. It takes no payment: it only says whether the order is paid,
 * which only StandInServer.markPaid changes.
 */
package yocai.server;

import java.util.Map;

public final class PaymentPage implements Endpoint {

	private final StandInServer server;

	PaymentPage(StandInServer server) {
		this.server = server;
	}

	public Reply answer(Req req) {
		String id = req.text("WIDout_trade_no");
		Map<String, String> order = server.data().first("orders", "id", id);
		String state;
		if (order == null) {
			state = "没有这个订单（unknown order）";
		} else if ("1".equals(order.get("paid"))) {
			state = "已支付（paid）";
		} else {
			state = "未支付（unpaid）";
		}
		StringBuilder html = new StringBuilder();
		html.append("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>支付</title></head><body>\n");
		html.append("<h1>支付（测试替身，不收款）</h1>\n");
		html.append("<p id=\"order\">订单：").append(escape(id)).append("</p>\n");
		if (order != null) {
			html.append("<p id=\"amount\">金额：").append(escape(order.get("amount"))).append(" 元</p>\n");
		}
		html.append("<p id=\"state\">").append(escape(state)).append("</p>\n");
		html.append("</body></html>\n");
		return Reply.html(200, html.toString());
	}

	static String escape(String text) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; text != null && i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '<') {
				sb.append("&lt;");
			} else if (c == '>') {
				sb.append("&gt;");
			} else if (c == '&') {
				sb.append("&amp;");
			} else if (c == '"') {
				sb.append("&quot;");
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
