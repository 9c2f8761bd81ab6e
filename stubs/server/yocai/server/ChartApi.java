/*
 * Stand-in for the app's own server (a test/dev replacement, not the real service).
 * ChartApi: the request codes of the chart screens, from the tables in data_chart.txt. A stock or index is
 * found by its full code (sh600101, sh000001) as by its code, and answered under the code asked.
 *   5167 K-line items of a stock: code, type 0 (day), the "limit" newest up to tdate    [kline_day] (data.txt)
 *   5204 market judgement: the newest "limit" periods, newest first      [judgments]
 *   5186 an indicator's values of a stock (stock_code, indicator_code), newest first, limit [indicator_values]
 *   5163 K-lines of a stock (StockComplicate): the period is the one whose limitN (N = 1 day, 2 week, 3 month)
 *        is not 0; the newest limitN bars up to dateN, newest first; weeks and months summed from [kline_day]
 *        (data.txt) and the older days of [kline_day_older]; ktype 1/-1/0 as the bar closes above/below/at its open;
 *        money (10000 yuan) the volume at each day's mean price
 *   5164 the same by range: the period whose sdateN..edateN starts earliest, bars in that range, newest first
 *   5165 analyses (StockMeta) of a stock: the period and the newest limitN up to dateN as 5163     [stock_metas]
 *        (a stock without rows of that period: computed from its bars: Bollinger 20 (v10007 upper, v10009 middle,
 *        v10008 lower), XS channels of EMA5/EMA20, MA5..MA240, MACD 12/26/9, KDJ 9/3/3, RSI 6/12/24, BIAS 6/12/24;
 *        status: s10140/s10141 as the MACD bar is above/below 0, s40007 where MA5 > MA10 > MA20)
 *   5166 the same by range sdateN..edateN as 5164
 *   5214 the trade minds of a stock (code) and period (type), oldest first                [trade_minds]
 *   5179 simulated trades of a stock (code), newest first, page/limit     [business_trades]
 *   5149 support and pressure levels of a stock (code, like): the rows of the newest tdate up to tdate, by price [support_levels]
 *        (a stock without rows: those of its MA5, MA10, MA20, MA60 and MA120 of the newest day up to tdate within a tenth
 *        of that day's close, each weighing 1 below the close (a support) or -1 above it (a pressure), strength 2 from MA20 on)
 *   5176 the store lines (y1, y3, y5) of a stock (code) and period (dtype)                   [store_lines]
 *        (without a row: the median, the lowest and the highest fifth of the K values of its bars; no bars: null)
 *   5295 moving averages of a stock's bars (code, dtype, up to sdate): MA5..MA240 of the close and MA5..MA20
 *        of the volume of each bar (0 where there are too few bars), the newest limit bars, oldest first
 *   5302 saves a price alert of key (an account) and code: priceHigh, priceLow, riseRange, fallRange,
 *        notify, sound, shake; all four values 0 removes it; answers "0"                   [price_alerts]
 *   5307 the price alert of key and code, else null                                     [price_alerts]
 */
package yocai.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public final class ChartApi implements Endpoint {

	private final StandInServer server;

	ChartApi(StandInServer server) {
		this.server = server;
	}

	public Reply answer(Req request) {
		CodeApi.Params req = new CodeApi.Params(request);
		switch (req.code) {
		case 5167:
			return klineItems(req);
		case 5179:
			return CodeApi.ok(CodeApi.list(CodeApi.page(Where.order(trades(req.text("code")), "date desc"), req, 4)));
		case 5186:
			return CodeApi.ok(CodeApi.list(CodeApi.page(Where.order(Where.filter(server.data().table("indicator_values"), null,
					"stock_code", menuCode(server.data(), req.text("stock_code")), "indicator_code", req.text("indicator_code")), "date desc"), req, 100)));
		case 5163:
		case 5164:
			return complicates(req);
		case 5165:
		case 5166:
			return metas(req);
		case 5214:
			return CodeApi.ok(CodeApi.list(asked(Where.order(Where.filter(server.data().table("trade_minds"), null,
					"code", menuCode(server.data(), req.text("code")), "type", req.text("type")), "startDate asc"), req.text("code"))));
		case 5204:
			return CodeApi.ok(CodeApi.list(newestFirst(server.data().table("judgments"), "date", req, 11)));
		case 5149:
			return supportLevels(req);
		case 5176: {
			Map<String, String> row = first(Where.filter(server.data().table("store_lines"), null, "code", menuCode(server.data(), req.text("code")),
					"dtype", req.text("dtype")));
			if (row == null) {
				row = storeLines(analyses(req.text("code"), req.number("dtype", 0)));
			}
			if (row == null || req.text("code").length() == 0) {
				return CodeApi.ok("null");
			}
			return CodeApi.ok(new Json.Obj().str("y1", row.get("y1")).str("y3", row.get("y3")).str("y5", row.get("y5")).toString());
		}
		case 5295:
			return movingAverages(req);
		case 5302:
			return saveAlert(req);
		case 5307: {
			Map<String, String> row = alert(req.text("key"), req.text("code"));
			return CodeApi.ok(row == null ? "null" : CodeApi.object(row).toString());
		}
		default:
			return null;
		}
	}

	private Reply klineItems(CodeApi.Params req) {
		if (!"0".equals(req.text("type"))) {
			return CodeApi.ok("[]");
		}
		String until = req.text("tdate").replaceAll("[^0-9]", "");
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> row : server.data().where("kline_day", "code", req.text("code"))) {
			if (until.length() == 0 || row.get("date").compareTo(until) <= 0) {
				rows.add(row);
			}
		}
		return CodeApi.ok(CodeApi.list(newestFirst(rows, "date", req, 30)));
	}

	private Reply complicates(CodeApi.Params req) {
		int period = 0;
		for (int n = 1; n <= 3; n++) {
			if (req.code == 5163 ? req.number("limit" + n, 0) > 0
					: req.number("sdate" + n, 0) < req.number("sdate" + (period + 1), 0)) {
				period = n - 1;
			}
		}
		String n = String.valueOf(period + 1);
		String from = req.code == 5163 ? "0" : req.text("sdate" + n);
		String until = req.text(req.code == 5163 ? "date" + n : "edate" + n).replaceAll("[^0-9]", "");
		List<Map<String, String>> bars = bars(req.text("code"), period, from, until);
		Collections.reverse(bars);
		int limit = req.code == 5163 ? Math.max(1, req.number("limit" + n, 360)) : bars.size();
		return CodeApi.ok(CodeApi.list(bars.subList(0, Math.min(limit, bars.size()))));
	}

	/** The bars of a stock's period from the day rows dated from..until (until empty: all), oldest first. */
	private List<Map<String, String>> bars(String code, int period, String from, String until) {
		List<Map<String, String>> days = new ArrayList<Map<String, String>>(server.data().where("kline_day_older", "code", menuCode(server.data(), code)));
		days.addAll(server.data().where("kline_day", "code", menuCode(server.data(), code)));
		days = Where.order(days, "date asc");
		List<Map<String, String>> bars = new ArrayList<Map<String, String>>();
		Map<String, String> bar = null;
		String barKey = null;
		String previous = "0";
		for (Map<String, String> day : days) {
			String date = day.get("date");
			if (date.compareTo(from) < 0 || (until.length() > 0 && date.compareTo(until) > 0)) {
				previous = day.get("close");
				continue;
			}
			String key = period == 0 ? date : period == 2 ? date.substring(0, 6) : weekOf(date);
			if (!key.equals(barKey)) {
				bar = new java.util.LinkedHashMap<String, String>();
				bar.put("code", code);
				bar.put("dtype", String.valueOf(period));
				bar.put("open", day.get("open"));
				bar.put("high", day.get("high"));
				bar.put("low", day.get("low"));
				bar.put("cnt", "0");
				bar.put("money", "0");
				// yclose: the close before the bar (the previous bar's)
				bar.put("yclose", previous);
				bars.add(bar);
				barKey = key;
			}
			bar.put("tdate", date);
			bar.put("close", day.get("close"));
			bar.put("wrange", day.get("wrange"));
			bar.put("high", String.valueOf(Math.max(Double.parseDouble(bar.get("high")), Double.parseDouble(day.get("high")))));
			bar.put("low", String.valueOf(Math.min(Double.parseDouble(bar.get("low")), Double.parseDouble(day.get("low")))));
			bar.put("cnt", String.valueOf(Long.parseLong(bar.get("cnt")) + Long.parseLong(day.get("vol"))));
			// money (10000 yuan): the volume at the day's mean of open, close, high and low
			bar.put("money", String.valueOf(Math.round(Double.parseDouble(bar.get("money")) + Long.parseLong(day.get("vol"))
					* (Double.parseDouble(day.get("open")) + Double.parseDouble(day.get("close")) + Double.parseDouble(day.get("high"))
					+ Double.parseDouble(day.get("low"))) / 40000)));
			// ktype: 1 the bar closes above its open, -1 below, 0 level
			bar.put("ktype", String.valueOf((int) Math.signum(Double.parseDouble(bar.get("close")) - Double.parseDouble(bar.get("open")))));
			previous = day.get("close");
		}
		return bars;
	}

	/** 5149: the levels of the newest date up to tdate that meet "like", lowest price first; count = how many that date has, id = the code (the app stores them by it). */
	private Reply supportLevels(CodeApi.Params req) {
		String until = req.text("tdate").replaceAll("[^0-9]", "");
		String newest = null;
		List<Map<String, String>> rows = Where.filter(server.data().table("support_levels"), req.text("like"), "code", menuCode(server.data(), req.text("code")));
		if (server.data().where("support_levels", "code", menuCode(server.data(), req.text("code"))).isEmpty()) {
			rows = Where.filter(averageLevels(req.text("code"), until), req.text("like"));
		}
		for (Map<String, String> row : rows) {
			String date = row.get("tdate");
			if ((until.length() == 0 || date.compareTo(until) <= 0) && (newest == null || date.compareTo(newest) > 0)) {
				newest = date;
			}
		}
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		for (Map<String, String> row : rows) {
			if (row.get("tdate").equals(newest)) {
				found.add(new java.util.LinkedHashMap<String, String>(row));
			}
		}
		for (Map<String, String> row : found) {
			row.put("count", String.valueOf(found.size()));
			row.put("code", req.text("code"));
			row.put("id", row.get("code"));
		}
		return CodeApi.ok(CodeApi.list(Where.order(found, "price asc")));
	}

	/** The levels of the moving averages of a stock's newest day up to until (see 5149). */
	private List<Map<String, String>> averageLevels(String code, String until) {
		List<Map<String, String>> bars = bars(code, 0, "0", until);
		List<Map<String, String>> levels = new ArrayList<Map<String, String>>();
		String[] weights = { "firstWeight", "secondWeight", "thirdWeight", "fourthWeight", "fifthWeight" };
		for (int k = 0; k < weights.length && !bars.isEmpty(); k++) {
			double price = Double.parseDouble(average(bars, bars.size() - 1, MA_DAYS[k], "close"));
			double close = value(bars, bars.size() - 1, "close");
			if (price > 0 && Math.abs(price - close) < close / 10) {
				Map<String, String> row = new java.util.LinkedHashMap<String, String>();
				row.put("code", code);
				row.put("tdate", bars.get(bars.size() - 1).get("tdate"));
				row.put("price", String.valueOf(Math.round(price * 100) / 100.0));
				row.put("level", k < 2 ? "1" : "2");
				row.put("strength", k < 2 ? "1" : "2");
				for (int n = 0; n < weights.length; n++) {
					row.put(weights[n], n != k ? "0" : price < close ? "1" : "-1");
				}
				levels.add(row);
			}
		}
		return levels;
	}

	private static final int[] MA_DAYS = { 5, 10, 20, 60, 120, 240 };
	private static final int[] VOLUME_MA_DAYS = { 5, 10, 20 };

	/** 5295: each bar's averages of the close and the volume over the bars before it, the newest limit bars, oldest first. */
	private Reply movingAverages(CodeApi.Params req) {
		int period = Math.max(0, Math.min(2, req.number("dtype", 0)));
		String prefix = period == 0 ? "day" : period == 1 ? "week" : "month";
		int lines = period == 0 ? 6 : period == 1 ? 5 : 4;
		List<Map<String, String>> bars = bars(req.text("code"), period, "0", req.text("sdate").replaceAll("[^0-9]", ""));
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (int i = 0; i < bars.size(); i++) {
			Map<String, String> row = new java.util.LinkedHashMap<String, String>();
			row.put("tdate", bars.get(i).get("tdate"));
			for (int k = 0; k < lines; k++) {
				row.put(prefix + "Ma" + MA_DAYS[k], average(bars, i, MA_DAYS[k], "close"));
			}
			for (int k = 0; k < VOLUME_MA_DAYS.length; k++) {
				row.put(prefix + "VolumeMa" + VOLUME_MA_DAYS[k], average(bars, i, VOLUME_MA_DAYS[k], "cnt"));
			}
			rows.add(row);
		}
		int limit = Math.max(1, req.number("limit", 360));
		return CodeApi.ok(CodeApi.list(rows.subList(Math.max(0, rows.size() - limit), rows.size())));
	}

	/** The mean of column over the count bars ending at bar i, "0" when there are fewer. */
	private static String average(List<Map<String, String>> bars, int i, int count, String column) {
		if (i + 1 < count) {
			return "0";
		}
		double sum = 0;
		for (int k = i + 1 - count; k <= i; k++) {
			sum += Double.parseDouble(bars.get(k).get(column));
		}
		return String.valueOf(Math.round(sum / count * 1000) / 1000.0);
	}

	/** 5302: keeps the alert of the key and code (all four values 0: removes it). */
	private Reply saveAlert(CodeApi.Params req) {
		String key = req.text("key");
		String code = req.text("code");
		if (key.length() == 0 || code.length() == 0) {
			return CodeApi.ok(Json.str("1"));
		}
		Map<String, String> row = alert(key, code);
		boolean any = false;
		for (String name : new String[] { "priceHigh", "priceLow", "riseRange", "fallRange" }) {
			try {
				any |= Double.parseDouble(req.text(name)) != 0;
			} catch (NumberFormatException e) {
				return CodeApi.ok(Json.str("1"));
			}
		}
		if (!any) {
			if (row != null) {
				server.data().table("price_alerts").remove(row);
			}
			return CodeApi.ok(Json.str("0"));
		}
		if (row == null) {
			row = server.data().addRow("price_alerts");
			row.put("key", key);
			row.put("code", code);
		}
		for (String name : new String[] { "priceHigh", "priceLow", "riseRange", "fallRange", "notify", "sound", "shake" }) {
			row.put(name, req.text(name));
		}
		return CodeApi.ok(Json.str("0"));
	}

	/** The base of the simulated account: its cash before the first trade (BusinessAct measures its gain on it). */
	private static final double TRADE_BASE = 150000;

	/**
	 * 5179: the trades of a code run in date order on an account of TRADE_BASE. Each row gets its amount (price x count
	 * lots of 100; a metal's count is in ounces), the holdings and cash after it (availableCash, remainingFunds), the cash
	 * it moved (fundChange), the amount's share of the assets after it (expenseRatio, %), the assets at its price (assets,
	 * totalAssets) and their gain on the base (profitRate, %).
	 */
	private List<Map<String, String>> trades(String code) {
		code = menuCode(server.data(), code);
		double unit = Where.filter(server.data().table("home_menus"), null, "fcode", "metal", "code", code).isEmpty() ? 100 : 1;
		double holdings = 0;
		double cash = TRADE_BASE;
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> trade : Where.order(server.data().where("business_trades", "code", code), "date asc")) {
			Map<String, String> row = new java.util.LinkedHashMap<String, String>(trade);
			double price = Double.parseDouble(trade.get("price"));
			double amount = price * Double.parseDouble(trade.get("count")) * unit;
			boolean buy = "B".equalsIgnoreCase(trade.get("direction"));
			holdings += (buy ? 1 : -1) * Double.parseDouble(trade.get("count"));
			cash += buy ? -amount : amount;
			double assets = holdings * unit * price + cash;
			row.put("amount", cents(amount));
			row.put("holdings", cents(holdings));
			row.put("availableCash", cents(cash));
			row.put("frozenCash", "0");
			row.put("otherAmount", "0");
			row.put("fundChange", cents(buy ? -amount : amount));
			row.put("remainingFunds", cents(cash));
			row.put("expenseRatio", cents(amount / assets * 100));
			row.put("assets", cents(assets));
			row.put("totalAssets", cents(assets));
			row.put("profitRate", cents((assets - TRADE_BASE) / TRADE_BASE * 100));
			rows.add(row);
		}
		return rows;
	}

	/** The code of a stock, index or metal asked by its full code (sh000001: 000001, as the dapan menu lists it; sh600101: 600101), else the code. */
	static String menuCode(DataTables data, String code) {
		Map<String, String> menu = data.first("home_menus", "fullCode", code);
		return menu != null ? menu.get("code") : code.length() > 2 && fullCode(data, code.substring(2)).equals(code) ? code.substring(2) : code;
	}

	/** The full code of a code: an index's or metal's as the dapan menu lists it, a stock's its market's prefix (6: sh, else sz) and the code. */
	static String fullCode(DataTables data, String code) {
		Map<String, String> menu = data.first("home_menus", "code", code);
		return menu != null ? menu.get("fullCode") : (code.startsWith("6") ? "sh" : "sz") + code;
	}

	/** Copies of the rows under the code asked (a full code or the code). */
	static List<Map<String, String>> asked(List<Map<String, String>> rows, String code) {
		List<Map<String, String>> copies = new ArrayList<Map<String, String>>();
		for (Map<String, String> row : rows) {
			copies.add(new java.util.LinkedHashMap<String, String>(row));
			copies.get(copies.size() - 1).put("code", code);
		}
		return copies;
	}

	private static String cents(double value) {
		return String.valueOf(Math.round(value * 100) / 100.0);
	}

	private Map<String, String> alert(String key, String code) {
		return first(Where.filter(server.data().table("price_alerts"), null, "key", key, "code", code));
	}

	private static Map<String, String> first(List<Map<String, String>> rows) {
		return rows.isEmpty() ? null : rows.get(0);
	}

	private Reply metas(CodeApi.Params req) {
		int period = 0;
		for (int n = 1; n <= 3; n++) {
			if (req.code == 5165 ? req.number("limit" + n, 0) > 0
					: req.number("sdate" + n, 0) < req.number("sdate" + (period + 1), 0)) {
				period = n - 1;
			}
		}
		String n = String.valueOf(period + 1);
		String from = req.code == 5165 ? "0" : req.text("sdate" + n);
		String until = req.text(req.code == 5165 ? "date" + n : "edate" + n).replaceAll("[^0-9]", "");
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		List<Map<String, String>> rows = asked(Where.filter(server.data().table("stock_metas"), null, "code",
				menuCode(server.data(), req.text("code")), "dtype", String.valueOf(period)), req.text("code"));
		if (rows.isEmpty()) {
			rows = analyses(req.text("code"), period);
		}
		for (Map<String, String> row : Where.order(rows, "cdate desc")) {
			String date = row.get("cdate");
			if (date.compareTo(from) >= 0 && (until.length() == 0 || date.compareTo(until) <= 0)) {
				found.add(row);
			}
		}
		int limit = req.code == 5165 ? Math.max(1, req.number("limit" + n, 360)) : found.size();
		return CodeApi.ok(CodeApi.list(found.subList(0, Math.min(limit, found.size()))));
	}

	/** The analyses of each bar of a stock's period, computed from the bars, oldest first. */
	private List<Map<String, String>> analyses(String code, int period) {
		List<Map<String, String>> bars = bars(code, period, "0", "");
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		double ema5 = 0, ema20 = 0, ema12 = 0, ema26 = 0, dea = 0, k = 50, d = 50;
		double[] up = new double[3], move = new double[3];
		int[] rsiDays = { 6, 12, 24 };
		for (int i = 0; i < bars.size(); i++) {
			double close = value(bars, i, "close");
			double before = i == 0 ? close : value(bars, i - 1, "close");
			ema5 = i == 0 ? close : (2 * close + 4 * ema5) / 6;
			ema20 = i == 0 ? close : (2 * close + 19 * ema20) / 21;
			ema12 = i == 0 ? close : (2 * close + 11 * ema12) / 13;
			ema26 = i == 0 ? close : (2 * close + 25 * ema26) / 27;
			dea = (2 * (ema12 - ema26) + 8 * dea) / 10;
			double high = value(bars, i, "high"), low = value(bars, i, "low");
			for (int j = Math.max(0, i - 8); j < i; j++) {
				high = Math.max(high, value(bars, j, "high"));
				low = Math.min(low, value(bars, j, "low"));
			}
			k = (2 * k + (high > low ? (close - low) / (high - low) * 100 : 50)) / 3;
			d = (2 * d + k) / 3;
			double mid = mean(bars, i, 20, 0);
			double spread = Math.sqrt(Math.max(0, mean(bars, i, 20, 2) - mid * mid));
			Map<String, String> row = new java.util.LinkedHashMap<String, String>();
			row.put("code", code);
			row.put("dtype", String.valueOf(period));
			row.put("cdate", bars.get(i).get("tdate"));
			double[] values = { mid + 2 * spread, mid, mid - 2 * spread, ema5 * 1.03, ema5 * 0.97, ema20 * 1.06, ema20 * 0.94,
					mean(bars, i, 5, 0), mean(bars, i, 10, 0), mean(bars, i, 20, 0), mean(bars, i, 60, 0), mean(bars, i, 120, 0),
					mean(bars, i, 240, 0), ema12 - ema26, dea, 2 * (ema12 - ema26 - dea), k, d, 3 * k - 2 * d };
			// the signals (5159's codes): rising (s10140) or falling (s10141) as the MACD bar is above or below 0,
			// the moving averages in a rising order (s40007)
			String status = values[15] > 0 ? "s10140" : values[15] < 0 ? "s10141" : "";
			if (values[7] > values[8] && values[8] > values[9]) {
				status += (status.length() > 0 ? "," : "") + "s40007";
			}
			row.put("status", status);
			String[] names = { "v10007", "v10009", "v10008", "v10080", "v10081", "v10082", "v10083", "v10085", "v10086", "v10087",
					"v10088", "v10089", "v10090", "v10200", "v10201", "v10202", "v10203", "v10204", "v10205" };
			for (int n = 0; n < names.length; n++) {
				row.put(names[n], String.valueOf(Math.round(values[n] * 1000) / 1000.0));
			}
			for (int n = 0; n < 3; n++) {
				up[n] = (Math.max(0, close - before) + (rsiDays[n] - 1) * up[n]) / rsiDays[n];
				move[n] = (Math.abs(close - before) + (rsiDays[n] - 1) * move[n]) / rsiDays[n];
				row.put("v1020" + (6 + n), String.valueOf(move[n] == 0 ? 50 : Math.round(up[n] / move[n] * 100000) / 1000.0));
				double average = mean(bars, i, rsiDays[n], 0);
				row.put(n == 0 ? "v10209" : "v1021" + (n - 1), String.valueOf(Math.round((close - average) / average * 100000) / 1000.0));
			}
			rows.add(row);
		}
		return rows;
	}

	private static double value(List<Map<String, String>> bars, int i, String column) {
		return Double.parseDouble(bars.get(i).get(column));
	}

	/** The mean of the closes (power 0) or of their squares (power 2) over the count bars ending at bar i, fewer at the start. */
	private static double mean(List<Map<String, String>> bars, int i, int count, int power) {
		double sum = 0;
		int from = Math.max(0, i + 1 - count);
		for (int j = from; j <= i; j++) {
			sum += Math.pow(value(bars, j, "close"), power == 0 ? 1 : power);
		}
		return sum / (i + 1 - from);
	}

	/** The store lines of the analyses: y1 the median K value, y3 the lowest fifth's bound, y5 the highest fifth's; none: null. */
	private static Map<String, String> storeLines(List<Map<String, String>> analyses) {
		if (analyses.isEmpty()) {
			return null;
		}
		List<Double> k = new ArrayList<Double>();
		for (Map<String, String> row : analyses) {
			k.add(Double.valueOf(row.get("v10203")));
		}
		Collections.sort(k);
		Map<String, String> row = new java.util.LinkedHashMap<String, String>();
		row.put("y1", String.valueOf(Math.round(k.get(k.size() / 2))));
		row.put("y3", String.valueOf(Math.round(k.get(k.size() / 5))));
		row.put("y5", String.valueOf(Math.round(k.get(k.size() - 1 - k.size() / 5))));
		return row;
	}

	/** The Monday (yyyyMMdd) of a day's week. */
	private static String weekOf(String date) {
		java.util.Calendar c = java.util.Calendar.getInstance();
		c.set(Integer.parseInt(date.substring(0, 4)), Integer.parseInt(date.substring(4, 6)) - 1,
				Integer.parseInt(date.substring(6, 8)));
		int back = (c.get(java.util.Calendar.DAY_OF_WEEK) + 5) % 7;
		c.add(java.util.Calendar.DAY_OF_MONTH, -back);
		return String.format("%1$tY%1$tm%1$td", c);
	}

	/** The rows by column descending, the first "limit" of them. */
	static List<Map<String, String>> newestFirst(List<Map<String, String>> rows, final String column,
			CodeApi.Params req, int defaultLimit) {
		List<Map<String, String>> sorted = new ArrayList<Map<String, String>>(rows);
		Collections.sort(sorted, new Comparator<Map<String, String>>() {
			public int compare(Map<String, String> a, Map<String, String> b) {
				return b.get(column).compareTo(a.get(column));
			}
		});
		int limit = Math.max(1, req.number("limit", defaultLimit));
		return sorted.subList(0, Math.min(limit, sorted.size()));
	}
}
