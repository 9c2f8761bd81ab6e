// Small working replacement of the achartengine chart library for this project (stubs/).
package org.achartengine;

import android.content.Context;
import android.content.Intent;

import org.achartengine.chart.CombinedXYChart;
import org.achartengine.chart.LineChart;
import org.achartengine.chart.PieChart;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/**
 * Builds chart views.
 */
public class ChartFactory {

	private ChartFactory() {
	}

	/**
	 * A view of a CombinedXYChart (one type per series, see CombinedXYChart) that passes every
	 * touch to onTouched first (see NewGraphicalView).
	 *
	 * @throws IllegalArgumentException when the dataset or renderer is missing, the renderer has
	 *             fewer series renderers than the dataset has series, or a type is not known
	 */
	public static GraphicalView getNewCombinedXYChartView(Context context,
			XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer,
			String[] types, NewGraphicalView.OnTouched onTouched) {
		if (dataset == null || renderer == null
				|| dataset.getSeriesCount() > renderer.getSeriesRendererCount()) {
			throw new IllegalArgumentException(
					"Dataset and renderer must be given, with a renderer per series");
		}
		CombinedXYChart chart = new CombinedXYChart(dataset, renderer, types);
		return new NewGraphicalView(context, chart, onTouched);
	}

	/** A view of a CombinedXYChart (one type per series, see CombinedXYChart). */
	public static GraphicalView getCombinedXYChartView(Context context,
			XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer,
			String[] types) {
		if (dataset == null || renderer == null
				|| dataset.getSeriesCount() > renderer.getSeriesRendererCount()) {
			throw new IllegalArgumentException(
					"Dataset and renderer must be given, with a renderer per series");
		}
		return new GraphicalView(context, new CombinedXYChart(dataset, renderer,
				types));
	}

	/** A view of a LineChart of every series of the dataset. */
	public static GraphicalView getLineChartView(Context context,
			XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		return new GraphicalView(context, new LineChart(dataset, renderer));
	}

	/**
	 * An intent that shows a PieChart of the series in a GraphicalActivity under the title.
	 *
	 * @throws IllegalArgumentException when the series or renderer is missing
	 */
	public static Intent getPieChartIntent(Context context, CategorySeries dataset,
			DefaultRenderer renderer, String activityTitle) {
		if (dataset == null || renderer == null) {
			throw new IllegalArgumentException("Dataset and renderer must be given");
		}
		Intent intent = new Intent(context, GraphicalActivity.class);
		intent.putExtra(GraphicalActivity.CHART, new PieChart(dataset, renderer));
		intent.putExtra(GraphicalActivity.TITLE, activityTitle);
		return intent;
	}
}
