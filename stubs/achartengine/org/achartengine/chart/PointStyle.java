// Small working replacement of the achartengine chart library for this project (stubs/).
package org.achartengine.chart;

/**
 * How the scatter chart marks a point: POINT is a dot; BUY_TEXT puts a small "B" mark under the
 * point (a buy at the candle's low), SELL_TEXT a small "S" mark over it (a sell at its high);
 * TEXT writes the series title at the point; STAR is a five-pointed star.
 */
public enum PointStyle {
	POINT, BUY_TEXT, SELL_TEXT, TEXT, STAR
}
