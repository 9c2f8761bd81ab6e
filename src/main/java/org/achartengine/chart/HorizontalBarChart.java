/*
 * Bar chart that passes the HORRIZONTAL type to BarChart and reports "HorizontalBar" as its chart
 * type.
 */
package org.achartengine.chart;

public class HorizontalBarChart extends BarChart {
	public static final String TYPE = "HorizontalBar";

	public HorizontalBarChart() {
		super(Type.HORRIZONTAL);
	}

	@Override
	public String getChartType() {
		return TYPE;
	}
}
