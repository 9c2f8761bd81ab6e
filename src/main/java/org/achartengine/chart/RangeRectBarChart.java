/*
 * Range bar chart that builds its parent with the RECT type and reports "RangeRectBar" as its
 * chart type.
 */
package org.achartengine.chart;

public class RangeRectBarChart extends RangeBarChart {
	  /**
	   * The chart type constant.
	   */
	  public static final String TYPE = "RangeRectBar";
	
	  public RangeRectBarChart() {
	    super(Type.RECT);
	  }
	  
	  @Override
	  public String getChartType() {
	    return TYPE;
	  }
}
