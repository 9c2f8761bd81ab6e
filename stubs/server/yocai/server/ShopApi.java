/*
 * Stand-in for the app's own server (a test/dev replacement, not the real service).
 * ShopApi: the request codes of the points shop, from the tables in data_weibo_shop.txt:
 *   5181 goods (type 1) or goods classes (type 0): like (where), sorder (order by score = price,
 *        pcount), page/limit                                                  [goods], [goods_classes]
 *   5182 one good by code                                                     [goods]
 *   5183 the orders of an account (account + password), newest first, page/limit     [shop_orders]
 *   5184 the goods of an order of that account (orderid)                              [shop_order_goods]
 *   5185 buy: goods = ids (one per unit), content; resultCode "0" done (points taken from
 *        [user_wallets], stock lowered, order added), "300100" account/password refused,
 *        "300101" not enough points, "300102" a good short of stock (failedGoods = its id)
 * A code it does not serve answers null.
 */
package yocai.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ShopApi implements Endpoint {

	private final StandInServer server;

	public ShopApi(StandInServer server) {
		this.server = server;
	}

	public Reply answer(Req request) {
		CodeApi.Params req = new CodeApi.Params(request);
		switch (req.code) {
		case 5181:
			return goods(req);
		case 5182:
			return CodeApi.ok(CodeApi.list(data().where("goods", "code", req.text("code"))));
		case 5183: {
			List<Map<String, String>> rows = user(req) == null ? new ArrayList<Map<String, String>>()
					: Where.order(data().where("shop_orders", "account", req.text("account")), "time desc");
			return CodeApi.ok(CodeApi.list(CodeApi.page(rows, req, 30)));
		}
		case 5184: {
			Map<String, String> order = data().first("shop_orders", "orderId", req.text("orderid"));
			boolean mine = user(req) != null && order != null && order.get("account").equals(req.text("account"));
			return CodeApi.ok(CodeApi.list(mine ? data().where("shop_order_goods", "orderId", req.text("orderid"))
					: new ArrayList<Map<String, String>>()));
		}
		case 5185:
			return buy(req);
		default:
			return null;
		}
	}

	private DataTables data() {
		return server.data();
	}

	/** The account of the request when its password is the one held, else null. */
	private Map<String, String> user(CodeApi.Params req) {
		Map<String, String> user = data().first("users", "account", req.text("account"));
		return user != null && UserApi.matches(user.get("password"), req.text("password")) ? user : null;
	}

	private Reply goods(CodeApi.Params req) {
		boolean classes = req.number("type", 1) == 0;
		String order = req.text("sorder").replaceAll("(?i)\\bscore\\b", "price");
		List<Map<String, String>> rows = Where.order(Where.filter(data().table(classes ? "goods_classes" : "goods"),
				req.text("like")), order);
		return CodeApi.ok(CodeApi.list(CodeApi.page(rows, req, 30)));
	}

	private Reply buy(CodeApi.Params req) {
		Map<String, String> user = user(req);
		Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
		for (String id : req.text("goods").split(",")) {
			if (id.trim().length() > 0) {
				Integer n = counts.get(id.trim());
				counts.put(id.trim(), n == null ? 1 : n + 1);
			}
		}
		String code = user == null || counts.isEmpty() ? "300100" : "0";
		String failed = "";
		float total = 0;
		for (Map.Entry<String, Integer> e : counts.entrySet()) {
			Map<String, String> good = data().first("goods", "id", e.getKey());
			if (code.equals("0") && (good == null || Integer.parseInt(good.get("stock")) < e.getValue())) {
				code = "300102";
				failed = e.getKey();
			}
			if (good != null) {
				total += Float.parseFloat(good.get("price")) * e.getValue();
			}
		}
		Map<String, String> wallet = user == null ? null : data().first("user_wallets", "account", user.get("account"));
		if (code.equals("0") && (wallet == null || Float.parseFloat(wallet.get("score")) < total)) {
			code = "300101";
		}
		String orderId = "";
		if (code.equals("0")) {
			wallet.put("score", String.valueOf((int) (Float.parseFloat(wallet.get("score")) - total)));
			orderId = "o" + (data().table("shop_orders").size() + 1);
			Map<String, String> order = data().addRow("shop_orders");
			order.put("orderId", orderId);
			order.put("account", user.get("account"));
			order.put("usedScore", String.valueOf((int) total));
			order.put("summary", req.text("content"));
			order.put("time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date()));
			for (Map.Entry<String, Integer> e : counts.entrySet()) {
				Map<String, String> good = data().first("goods", "id", e.getKey());
				good.put("stock", String.valueOf(Integer.parseInt(good.get("stock")) - e.getValue()));
				good.put("pcount", String.valueOf(Integer.parseInt(good.get("pcount")) + e.getValue()));
				Map<String, String> row = data().addRow("shop_order_goods");
				row.put("orderId", orderId);
				row.put("name", good.get("name"));
				row.put("count", String.valueOf(e.getValue()));
			}
		}
		return CodeApi.ok(new Json.Obj().str("resultCode", code).str("failedGoods", failed).str("orderId", orderId)
				.toString());
	}
}
