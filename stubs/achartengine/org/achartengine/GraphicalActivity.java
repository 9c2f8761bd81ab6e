// Small working replacement of the achartengine chart library for this project (stubs/).
package org.achartengine;

import android.app.Activity;
import android.os.Bundle;

import org.achartengine.chart.AbstractChart;

/**
 * Shows the chart passed as the extra CHART (a Serializable chart, see
 * ChartFactory.getPieChartIntent) full screen, under the title passed as TITLE.
 */
public class GraphicalActivity extends Activity {
	public static final String CHART = "chart";
	public static final String TITLE = "title";

	private GraphicalView mView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AbstractChart chart = (AbstractChart) getIntent().getSerializableExtra(CHART);
		mView = new GraphicalView(this, chart);
		String title = getIntent().getStringExtra(TITLE);
		if (title == null || title.length() == 0) {
			requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		} else {
			setTitle(title);
		}
		setContentView(mView);
	}

	public GraphicalView getChartView() {
		return mView;
	}
}
