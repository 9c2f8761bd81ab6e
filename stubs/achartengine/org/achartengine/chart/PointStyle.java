// Small working replacement of the achartengine chart library for this project (stubs/).
package org.achartengine.chart;

/**
 * How the scatter chart marks a point: POINT is a dot; BUY_TEXT puts a small "B" mark under the
 * point (a buy at the candle's low), SELL_TEXT a small "S" mark over it (a sell at its high);
 * TEXT writes the series title over the point, TEXT2 beside it; STAR is a five-pointed star;
 * CIRCLE, SMALL_CIRCLE and BIG_CIRCLE are circles of the point size, a quarter and twice of it;
 * SNOW_UP/SNOW_DOWN are hollow triangles under/over the point (a light signal), WARNING_UP/
 * WARNING_DOWN filled ones with a "!" (a heavy signal); SHORT_LINE is a short level line.
 */
public enum PointStyle {
	POINT, BUY_TEXT, SELL_TEXT, TEXT, STAR, CIRCLE, SMALL_CIRCLE, BIG_CIRCLE, SNOW_UP, SNOW_DOWN,
	WARNING_UP, WARNING_DOWN, TEXT2, SHORT_LINE
}
