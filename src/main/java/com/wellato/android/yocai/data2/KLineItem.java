/*
 * Holds one bar's prices as text and offers static helpers over bar lists in which index 0 is the
 * latest bar. normalize cleans raw KLineItem text, walking from the oldest bar so that a missing
 * price can borrow the earlier close. The other helpers work on StockComplicate lists: turnPoints
 * finds fractal tops or bottoms, findNextPoint picks the nearest one beyond a start price, and
 * findLevels merges those beyond the latest close into at most five KlinePoint levels.
 * findExtremeLevels adds the period high or low as a strong level, and these helpers return copies
 * while leaving their input lists unchanged.
 */
package com.wellato.android.yocai.data2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * 一根 K 线（5167 的一行，价格为文本），以及在 K 线列表上找转折点、支撑压力位的计算。
 * 所有列表都是最新的在前：下标 0 为最新一根，下标即“自最新一根往前数”的位置。
 */
public class KLineItem {

	/** 价格相差不到这个比例的转折点算同一个价位 */
	private static final double SAME_LEVEL = 0.015;
	/** findLevels 最多给出的价位数 */
	private static final int MAX_LEVELS = 5;

	public String date;
	public String open;
	public String close;
	public String high;
	public String low;

	/**
	 * 规整 K 线（最新的在前）：去掉空白；缺失或不是数字的收盘价取前一根（更早一根）的收盘价，
	 * 开盘价取前一根的收盘价（没有时取本根收盘价），最高、最低至少包住开盘与收盘。之后各价格都可解析。
	 */
	public static void normalize(ArrayList items) {
		// NaN means no earlier bar has been seen yet, which is the case at the oldest bar.
		double previousClose = Double.NaN;
		// Walks from the end, the oldest bar, toward index 0, so previousClose always belongs to
		// the bar just before in time.
		for (int i = items.size() - 1; i >= 0; i--) {
			final KLineItem item = (KLineItem) items.get(i);
			item.date = item.date == null ? "" : item.date.trim();
			double close = parse(item.close);
			double open = parse(item.open);
			if (Double.isNaN(close)) {
				// Fallback order is earlier close, then this bar's open, then 0; e.g. the oldest
				// bar with close "x" and open "10" gets close "10.0".
				close = !Double.isNaN(previousClose) ? previousClose : !Double.isNaN(open) ? open : 0;
				item.close = String.valueOf(close);
			} else {
				item.close = item.close.trim();
			}
			if (Double.isNaN(open)) {
				// close is valid by now, so an empty open on a bar that follows a close of 9.8
				// becomes 9.8.
				open = !Double.isNaN(previousClose) ? previousClose : close;
				item.open = String.valueOf(open);
			} else {
				item.open = item.open.trim();
			}
			final double high = parse(item.high);
			// A high below the body is raised; e.g. open 10, close 10.5 and high "10.2" give high
			// "10.5".
			if (Double.isNaN(high) || high < Math.max(open, close)) {
				item.high = String.valueOf(Math.max(open, close));
			} else {
				item.high = item.high.trim();
			}
			final double low = parse(item.low);
			// A low above the body is lowered; e.g. open 10, close 10.5 and low "10.3" give low
			// "10.0".
			if (Double.isNaN(low) || low > Math.min(open, close)) {
				item.low = String.valueOf(Math.min(open, close));
			} else {
				item.low = item.low.trim();
			}
			// Carries the close, filled in if it was missing, on to the next newer bar.
			previousClose = close;
		}
	}

	/**
	 * K 线（StockComplicate，最新的在前）的转折点（分型）：top 为 true 时取顶（最高价高于左右各两根），
	 * 否则取底（最低价低于左右各两根）。最新两根的右侧未走完，不算。
	 * 返回新的 StockComplicate，最新的在前：index 为所在位置，close 为顶的最高价（底的最低价），isPressure 即 top。
	 */
	public static ArrayList getTurnPoints(ArrayList klines, boolean top) {
		// Always uses a window of two bars on each side, whatever the bar type.
		return turnPoints(klines, top, 2);
	}

	/**
	 * 推算下一个点：在最近 limit 根 K 线内的转折点 points 中，找价格离 start.close 最近的一个，
	 * rise 为 true 时要高于它，否则要低于它。找不到时返回 close 为 0 的点。返回的是新的 StockComplicate，isPressure 即 rise。
	 */
	public static StockComplicate findNextPoint(boolean rise, ArrayList points, int limit, StockComplicate start) {
		StockComplicate nearest = null;
		if (points != null) {
			for (Object obj : points) {
				final StockComplicate point = (StockComplicate) obj;
				// index counts back from the latest bar, so limit 20 keeps only points within the
				// last 20 bars.
				if (point.index >= limit) {
					continue;
				}
				final boolean beyond = rise ? point.close > start.close : point.close < start.close;
				// Only points strictly beyond the start count, and a tie in distance keeps the
				// earlier point; e.g. start 10 rising with points 10.8, 10.3 and 9.5 picks 10.3.
				if (beyond && (nearest == null || Math.abs(point.close - start.close) < Math.abs(nearest.close - start.close))) {
					nearest = point;
				}
			}
		}
		final StockComplicate result;
		if (nearest != null) {
			result = copy(nearest);
		} else {
			// The fallback copies only the code from start.
			result = new StockComplicate();
			result.code = start.code;
			result.close = 0;
		}
		// Set after copying, so it overrides the copied point's own flag.
		result.isPressure = rise;
		return result;
	}

	/**
	 * 支撑压力位：upper 为 true 时为现价（最新一根的收盘价）之上的压力位，取自转折点的顶；否则为现价之下的支撑位，取自底。
	 * 相差不到 1.5% 的转折点合为一个价位，weak 为它被触及的次数（大于 1 为强）。
	 * 每个价位是一条水平线：自最早一次触及，经最近一次触及，到最新一根之后一根（offset 依次为这些位置、0 与 -1）。
	 * 离现价近的在前，至多 5 个。type 为 K 线的种类：0 日线，1 长日线（多于 180 根），4 周线，5 月线。
	 */
	public static ArrayList findLevels(ArrayList klines, final boolean upper, int type) {
		final ArrayList levels = new ArrayList();
		if (klines == null || klines.isEmpty()) {
			return levels;
		}
		// The latest close is the reference price; pivots at exactly this price are neither above
		// nor below it and are dropped.
		final double current = ((StockComplicate) klines.get(0)).close;
		final ArrayList pivots = new ArrayList();
		// Long daily bars use a three-bar window, so fewer, more prominent turns qualify.
		for (Object obj : turnPoints(klines, upper, window(type))) {
			final StockComplicate pivot = (StockComplicate) obj;
			if (upper ? pivot.close > current : pivot.close < current) {
				pivots.add(pivot);
			}
		}
		// 由近及远：压力位由低到高，支撑位由高到低
		Collections.sort(pivots, new Comparator() {
			public int compare(Object a, Object b) {
				final double pa = ((StockComplicate) a).close;
				final double pb = ((StockComplicate) b).close;
				return upper ? Double.compare(pa, pb) : Double.compare(pb, pa);
			}
		});
		KlinePoint level = null;
		double base = 0;
		for (Object obj : pivots) {
			final StockComplicate pivot = (StockComplicate) obj;
			// Merging compares against the level's first price, not an average: with base 10.00
			// the limit is 0.15, so 10.14 joins and 10.16 starts a new level.
			if (level != null && Math.abs(pivot.close - base) <= base * SAME_LEVEL) {
				level.weak++;
				// offset1 keeps the largest index, the earliest touch, and offset2 keeps the
				// smallest, the latest touch.
				level.offset1 = Math.max(level.offset1, pivot.index);
				level.offset2 = Math.min(level.offset2, pivot.index);
				continue;
			}
			// Checked only when a new level would start, so the fifth level can still absorb
			// nearby pivots before the loop stops.
			if (levels.size() == MAX_LEVELS) {
				break;
			}
			base = pivot.close;
			level = new KlinePoint();
			level.weak = 1;
			level.offset1 = pivot.index;
			level.offset2 = pivot.index;
			// 0 and -1 extend the line to the latest bar and one bar past it.
			level.offset3 = 0;
			level.offset4 = -1;
			// Every point of the line keeps the level's first price, even after later pivots join.
			level.price1 = level.price2 = level.price3 = level.price4 = pivot.close;
			levels.add(level);
		}
		return levels;
	}

	/**
	 * 期间的极值：upper 为 true 时为最高价最高的一根，否则为最低价最低的一根（取 type 所对应的约一年内），
	 * 它在现价之外时作为强价位（weak 为 2）给出。返回 StockComplicate 的列表（没有时为空）。
	 */
	public static ArrayList findExtremeLevels(ArrayList klines, boolean upper, int type) {
		final ArrayList extremes = new ArrayList();
		if (klines == null || klines.isEmpty()) {
			return extremes;
		}
		// Caps the scan at lookback bars, e.g. weekly type 4 looks at the latest 52; unknown types
		// scan the whole list.
		final int count = Math.min(klines.size(), lookback(type));
		int at = 0;
		// Starts from bar 0 and moves only on a strictly better value, so a tie keeps the newer
		// bar.
		for (int i = 1; i < count; i++) {
			final StockComplicate k = (StockComplicate) klines.get(i);
			final StockComplicate extreme = (StockComplicate) klines.get(at);
			if (upper ? k.high > extreme.high : k.low < extreme.low) {
				at = i;
			}
		}
		final StockComplicate extreme = (StockComplicate) klines.get(at);
		final double current = ((StockComplicate) klines.get(0)).close;
		// Even when the extreme is bar 0 itself, its high can exceed its own close, so it can
		// still be returned.
		if (upper ? extreme.high > current : extreme.low < current) {
			final StockComplicate level = copy(extreme);
			// The index is set to the position in this list, overriding the copied one.
			level.index = at;
			level.weak = 2;
			level.isPressure = upper;
			extremes.add(level);
		}
		return extremes;
	}

	/** 顶（或底）分型：比左右各 w 根都高（低）；返回的点 close 为顶的最高价（底的最低价） */
	private static ArrayList turnPoints(ArrayList klines, boolean top, int w) {
		final ArrayList points = new ArrayList();
		if (klines == null) {
			return points;
		}
		final int size = klines.size();
		// Bars closer than w to either end are skipped; with w 2 and 10 bars only indices 2 to 7
		// are tested, which leaves out the two newest.
		for (int i = w; i < size - w; i++) {
			final StockComplicate k = (StockComplicate) klines.get(i);
			boolean turn = true;
			for (int j = i - w; j <= i + w && turn; j++) {
				if (j == i) {
					continue;
				}
				final StockComplicate other = (StockComplicate) klines.get(j);
				// The comparison is strict, so a bar that ties a neighbour's high is not a top;
				// the loop stops at the first failure.
				turn = top ? k.high > other.high : k.low < other.low;
			}
			if (turn) {
				final StockComplicate point = copy(k);
				point.index = i;
				// close is overwritten with the extreme price, which is the value the other
				// helpers compare.
				point.close = top ? k.high : k.low;
				point.isPressure = top;
				points.add(point);
			}
		}
		return points;
	}

	/** 分型左右各比较几根：长日线 3 根，其余 2 根 */
	private static int window(int type) {
		// Every type other than 1, including weekly and monthly, uses 2.
		return type == 1 ? 3 : 2;
	}

	/** 极值取多少根：日线约一年 250 根，周线 52 根，月线 12 根 */
	private static int lookback(int type) {
		switch (type) {
		case 0:
		case 1:
			return 250;
		case 4:
			return 52;
		case 5:
			return 12;
		default:
			// Other types scan every bar, since the caller takes the smaller of this and the list
			// size.
			return Integer.MAX_VALUE;
		}
	}

	/**
	 * Copies field by field so that results can be changed without touching the input bars; any
	 * field added to StockComplicate must be added here too.
	 */
	private static StockComplicate copy(StockComplicate k) {
		final StockComplicate c = new StockComplicate();
		c.index = k.index;
		c.code = k.code;
		c.tdate = k.tdate;
		c.dtype = k.dtype;
		c.ktype = k.ktype;
		c.open = k.open;
		c.close = k.close;
		c.yclose = k.yclose;
		c.high = k.high;
		c.low = k.low;
		c.cnt = k.cnt;
		c.money = k.money;
		c.wrange = k.wrange;
		c.weak = k.weak;
		c.isPressure = k.isPressure;
		return c;
	}

	/** 文本 → 数值；缺失或不是数字时为 NaN */
	private static double parse(String text) {
		if (text == null) {
			return Double.NaN;
		}
		try {
			// Text reading "NaN" also yields NaN and so counts as missing.
			return Double.parseDouble(text.trim());
		} catch (NumberFormatException e) {
			return Double.NaN;
		}
	}
}
