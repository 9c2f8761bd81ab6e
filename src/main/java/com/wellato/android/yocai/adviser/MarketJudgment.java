/*
 * Shows a market judgment screen built from one network reply. onCreate shows a progress bar and
 * sends a request with what code 5204 and limit "11"; handleMessage checks the reply, fills three
 * text views and draws three achartengine charts. The main chart plots each entry's long-term and
 * short-term values, plus the price rescaled into their range. The sub chart is a four-by-four
 * colored grid with the current zone marked, and the right chart is a narrow price scale. The main
 * and sub charts are built only while their renderer fields are null, the right chart on every
 * reply, and all three take their axis setup from styleRenderer.
 */
package com.wellato.android.yocai.adviser;

import android.graphics.Color;
import android.graphics.Paint.Align;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Join;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data2.ResponseData;
import com.wellato.android.yocai.model.JudgmentEntry;
import com.wellato.android.yocai.network.RequestParams;
import com.wellato.android.yocai.ui.AbsHome;
import com.wellato.android.yocai.util.ToastUtil;

import java.util.ArrayList;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.BasicStroke;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * 市场判断
 */
public class MarketJudgment extends AbsHome {
	/**
	 * Found in onCreate; each build step removes a layout's old children before adding its new
	 * GraphicalView.
	 */
	private LinearLayout mainChartLayout;// 主图Layout
	private LinearLayout subChartLayout;// 子图Layout
	private LinearLayout rightChartLayout;// 右侧折线图Layout

	private GraphicalView mainChartView; // 主线图(主要)
	private GraphicalView subChartView; // 子图
	private GraphicalView rightChartView;// 右侧折线图

	/**
	 * Created with mainRenderer on the first valid reply; once mainRenderer is non-null, later
	 * replies skip rebuilding the main chart.
	 */
	private XYMultipleSeriesDataset mainDataset;// 主线图数据集
	private XYMultipleSeriesRenderer mainRenderer;// 主线图渲染器

	/**
	 * Created with subRenderer inside buildSubChart, whose whole body is skipped once subRenderer
	 * is set.
	 */
	private XYMultipleSeriesDataset subDataset;// 子图数据集
	private XYMultipleSeriesRenderer subRenderer;// 子图渲染器

	/**
	 * Set from the first list element in handleMessage, then reassigned inside the main chart loop
	 * to the element at the last index.
	 */
	private JudgmentEntry latestEntry;

	/**
	 * Reads the zone and date of result's first element, so it needs a non-empty list;
	 * handleMessage returns early on an empty one.
	 */
	private void buildSubChart(ArrayList<JudgmentEntry> result) {
		if (subRenderer == null) {
			subRenderer = new XYMultipleSeriesRenderer();
			subDataset = new XYMultipleSeriesDataset();

			// styleRenderer sets both axes to 0..8; the margin, label and grid calls after it must
			// come later because they override what it set.
			styleRenderer(subRenderer, "", "", "", 8, 0, 8);

			int[] margins = { 0, 0, 0, 0 };

			subRenderer.setMargins(margins);

			subRenderer.setXLabels(0);

			subRenderer.setYLabels(0);
			subRenderer.setShowGrid(false);

			// 历期震荡区域表
			XYSeries range = null;
			// The x axis max is 8, so w is 1 and each grid cell spans 2 by 2 units.
			double w = subRenderer.getXAxisMax() / 8;

			// Sixteen rectangle series plus two scatter series need 18 chart type names, one per
			// dataset series in the same order.
			String[] t = new String[18];
			int count = 0;
			// The outer loop walks columns left to right and the inner loop rows top to bottom, so
			// count runs 0..15 column by column; e.g. i=2, j=4 gives count 6 and a cell from x 2
			// to 4, y 4 to 2.
			for (int i = 0; i < 8; i = i + 2) {

				for (int j = 8; j > 0; j = j - 2) {
					range = new XYSeries("");
					XYSeriesRenderer config = new XYSeriesRenderer();
					// Indexed by count, so each group of four colors fills one column from top to
					// bottom.
					config.setColor(chartColors[count]);

					t[count] = "RangeRectBar";
					// Columns start at x 0, 2w, 4w and 6w and are each two w wide. The rows j 8..2
					// each span 2 in y, so together they cover 8 down to 0.
					range.add(i * w, j);
					range.add((i + 2) * w, j - 2);

					subDataset.addSeries(range);
					subRenderer.addSeriesRenderer(config);
					count++;
				}
			}

			// 将目前看多看空标记为星形的实心点标识;
			XYSeries repeatBest = new XYSeries("");

			// 设置best点的范围和取值
			double[] bestRange = new double[2];

			// "1" through "16" number the grid cells row by row from the top-left; an empty or
			// unmatched zone leaves bestRange at (0, 0).
			String tenEntryResult = result.get(0).zone;

			if (!TextUtils.isEmpty(tenEntryResult)) {
				// Zone n lands at the centre of column (n-1)%4 and row (n-1)/4 counted from the
				// top, so x is 1, 3, 5 or 7 and y is 7, 5, 3 or 1; e.g. zone "6" gives x 3 plus a
				// millionth and y 5. Each row below the top adds one more millionth to x.
				if (TextUtils.equals(tenEntryResult, "1")) {
					bestRange[0] = 1;
					bestRange[1] = 7;
				} else if (TextUtils.equals(tenEntryResult, "2")) {
					bestRange[0] = 3;
					bestRange[1] = 7;
				} else if (TextUtils.equals(tenEntryResult, "3")) {
					bestRange[0] = 5;
					bestRange[1] = 7;
				} else if (TextUtils.equals(tenEntryResult, "4")) {
					bestRange[0] = 7;
					bestRange[1] = 7;
				} else if (TextUtils.equals(tenEntryResult, "5")) {
					bestRange[0] = (1 + 0.000001);
					bestRange[1] = 5;
				} else if (TextUtils.equals(tenEntryResult, "6")) {
					bestRange[0] = (3 + 0.000001);
					bestRange[1] = 5;
				} else if (TextUtils.equals(tenEntryResult, "7")) {
					bestRange[0] = (5 + 0.000001);
					bestRange[1] = 5;
				} else if (TextUtils.equals(tenEntryResult, "8")) {
					bestRange[0] = (7 + 0.000001);
					bestRange[1] = 5;
				} else if (TextUtils.equals(tenEntryResult, "9")) {
					bestRange[0] = (1 + 0.000002);
					bestRange[1] = 3;
				} else if (TextUtils.equals(tenEntryResult, "10")) {
					bestRange[0] = (3 + 0.000002);
					bestRange[1] = 3;
				} else if (TextUtils.equals(tenEntryResult, "11")) {
					bestRange[0] = (5 + 0.000002);
					bestRange[1] = 3;
				} else if (TextUtils.equals(tenEntryResult, "12")) {
					bestRange[0] = (7 + 0.000002);
					bestRange[1] = 3;
				} else if (TextUtils.equals(tenEntryResult, "13")) {
					bestRange[0] = (1 + 0.000003);
					bestRange[1] = 1;
				} else if (TextUtils.equals(tenEntryResult, "14")) {
					bestRange[0] = (3 + 0.000003);
					bestRange[1] = 1;
				} else if (TextUtils.equals(tenEntryResult, "15")) {
					bestRange[0] = (5 + 0.000003);
					bestRange[1] = 1;
				} else if (TextUtils.equals(tenEntryResult, "16")) {
					bestRange[0] = (7 + 0.000003);
					bestRange[1] = 1;
				}
			}

			// Two series hold the same point: this one, titled with the entry date, uses
			// PointStyle.TEXT, and repeatBest below is a filled star.
			XYSeries best = new XYSeries(result.get(0).date + "");

			best.add(bestRange[0], bestRange[1]);
			t[16] = "Scatter";
			subDataset.addSeries(best);

			XYSeriesRenderer bestRenderer = new XYSeriesRenderer();
			bestRenderer.setPointStyle(PointStyle.TEXT);
			bestRenderer.setColor(getResources().getColor(R.color.calendar_bule));
			subRenderer.addSeriesRenderer(bestRenderer);

			repeatBest.add(bestRange[0], bestRange[1]);
			t[17] = "Scatter";
			subDataset.addSeries(repeatBest);

			XYSeriesRenderer repeatBestRenderer = new XYSeriesRenderer();
			repeatBestRenderer.setPointStyle(PointStyle.STAR);
			repeatBestRenderer.setFillPoints(true);
			repeatBestRenderer.setColor(0xFF0101DF);
			subRenderer.addSeriesRenderer(repeatBestRenderer);

			// range holds the last rectangle series from the loop, so this test always passes.
			if (range != null) {

				subChartLayout.removeAllViews();

				// 设置渲染器和数据集
				if (t.length == subDataset.getSeriesCount()) {
					subChartView = ChartFactory.getCombinedXYChartView(this, subDataset,
							subRenderer, t);
					subChartLayout.setClickable(false);
					subRenderer.setClickEnabled(false);
					// Clicking, zooming and panning are all turned off so the grid stays fixed.
					subRenderer.setZoomEnabled(false, false);
					subRenderer.setPanEnabled(false, false);
					subRenderer.setClickEnabled(false);

					subRenderer.setSelectableBuffer(100);

					subRenderer.setShowLegend(false);

					subRenderer.setShowLegendSharp(false);
					int margin = 40;
					subRenderer.setLegendHeight(margin);
					subChartLayout.addView(subChartView,
							new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.FILL_PARENT,
									LinearLayout.LayoutParams.FILL_PARENT));

					subChartLayout.setBackgroundDrawable(null);
				}

			}

		}
	}

	/**
	 * Indexed by the grid counter in buildSubChart; each group of four is the previous group
	 * shifted by one color, so cells whose column and row numbers add to the same total share a
	 * color.
	 */
	private static final int[] chartColors = { 0xFFC30F0F, 0xFFFC392A,
			0xFFFE9E91, 0xFFFCFCF7,

			0xFFFC392A, 0xFFFE9E91, 0xFFFCFCF7, 0xFFD6FC64,

			0xFFFE9E91, 0xFFFCFCF7, 0xFFD6FC64, 0xFF8FE125,

			0xFFFCFCF7, 0xFFD6FC64, 0xFF8FE125, 0xFF447E06 };

	// 图表共用的坐标轴、刻度和边距设置
	private static void styleRenderer(XYMultipleSeriesRenderer renderer, String xTitle,
			String yTitle, String chartTitle, double xMax, double yMin,
			double yMax) {

		// The x axis always starts at 0 and ends at xMax, and y runs exactly from yMin to yMax, so
		// callers pad the y range themselves.
		renderer.setXLabels(0);

		renderer.setYLabels(10);
		renderer.setShowGrid(true);

		renderer.setXLabelsAlign(Align.LEFT);
		renderer.setYLabelsAlign(Align.LEFT);

		renderer.setZoomButtonsVisible(false);
		renderer.setPointSize(6f);
		renderer.setBarSpacing(-0.3);
		renderer.setAntialiasing(true);

		renderer.setMarginsColor(Color.WHITE);

		renderer.setXTitle(xTitle);
		renderer.setYTitle(yTitle);
		renderer.setChartTitle(chartTitle);

		renderer.setXAxisMin(0.0);

		renderer.setXAxisMax(xMax);
		renderer.setYAxisMin(yMin);
		renderer.setYAxisMax(yMax);

		renderer.setAxesColor(Color.BLACK);

		renderer.setLabelsTextSize(15f);

		renderer.setXLabelsColor(Color.BLACK);
		renderer.setYLabelsColor(0, Color.BLACK);

		int margin[] = { 0, 10, 15, 0 };
		renderer.setMargins(margin);

		// Both arrays follow achartengine's minX, maxX, minY, maxY order, letting the view go 4
		// units left of 0.
		double[] pointX = { -4d, xMax, yMin, yMax };
		double[] pointY = { -4d, xMax, yMin, yMax };

		renderer.setPanLimits(pointX);
		renderer.setZoomLimits(pointY);
	}

	/**
	 * Builds a one-column price scale from every entry's price, with a new renderer and dataset on
	 * each call.
	 */
	private void buildRightChart(ArrayList<JudgmentEntry> result) {
		XYMultipleSeriesRenderer rightRenderer = new XYMultipleSeriesRenderer();
		XYMultipleSeriesDataset rightDataset = new XYMultipleSeriesDataset();
		XYSeries series = new XYSeries("");
		XYSeriesRenderer rightCiper = new XYSeriesRenderer();

		// 找出最大值和最小值
		double yMax = 0;
		double yMin = 0;
		int count = 0;
		// The first entry seeds both bounds; later ones replace yMax when not below it and yMin
		// when not above it.
		for (JudgmentEntry entry : result) {
			if (count == 0) {
				yMax = entry.price;
				yMin = entry.price;
			} else {
				if (!(yMax > entry.price)) {
					yMax = entry.price;
				}

				if (!(yMin < entry.price)) {
					yMin = entry.price;
				}
			}

			count++;
		}

		// The only data point sits at x 0 on the lower edge of the padded y range set below.
		series.add(0, yMin * 0.98);

		rightDataset.addSeries(series);
		rightRenderer.addSeriesRenderer(rightCiper);

		double xMax = 1;
		// Pads 2% below and 5% above; prices from 3000 to 3300 give an axis from 2940 to 3465.
		yMin = yMin * 0.98;
		yMax = yMax * 1.05;

		styleRenderer(rightRenderer, "", "", "", xMax, yMin, yMax);
		rightRenderer.setYLabelsAlign(Align.LEFT);

		rightRenderer.setXLabels(0);

		rightChartLayout.removeAllViews();
		rightChartView = ChartFactory.getLineChartView(this,
				rightDataset, rightRenderer);
		rightChartLayout.setClickable(true);

		rightRenderer.setClickEnabled(true);
		// Zoom on x only; panning is off in both directions.
		rightRenderer.setZoomEnabled(true, false);
		rightRenderer.setPanEnabled(false, false);
		rightRenderer.setClickEnabled(true);

		rightRenderer.setSelectableBuffer(100);

		rightRenderer.setShowLegend(true);

		rightRenderer.setShowLegendSharp(false);
		int margin = 40;
		rightRenderer.setLegendHeight(margin);
		rightChartLayout.addView(rightChartView,
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.FILL_PARENT));

		rightChartLayout.setBackgroundDrawable(null);
	}

	/**
	 * A reply that is null, has a code other than "200" or has null data shows a network error
	 * toast; an empty list shows a no-data toast. In both cases nothing is drawn and the progress
	 * bar stays visible.
	 */
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {

		// 计算短期均线和长期均线的点信息以便取显示内容;
		case 5204:
			ResponseData shortAndLongTermResult = (ResponseData) msg.obj;

			if (shortAndLongTermResult == null
					|| !TextUtils.equals(shortAndLongTermResult.code, "200")
					|| shortAndLongTermResult.data == null) {
				ToastUtil.show(R.string.network_error);
				break;
			}
			ArrayList<JudgmentEntry> result = (ArrayList<JudgmentEntry>) shortAndLongTermResult.data;
			if (result.isEmpty()) { // 没有数据
				ToastUtil.show(R.string.data_null);
				break;
			}

			// The first element supplies the two result texts and the update time.
			latestEntry = result.get(0);

			TextView conclusion = (TextView) findViewById(R.id.line_result_text);
			conclusion.setText(latestEntry.lineResult);

			TextView resultText = (TextView) findViewById(R.id.rect_result_text);
			resultText.setText(latestEntry.rectResult);

			TextView updateTime = (TextView) findViewById(R.id.chart_update_time);
			updateTime.setText("更新时间:" + latestEntry.date);

			// Built only on the first valid reply; later replies refresh the texts, hide the
			// progress bar and rebuild the right chart.
			if (mainRenderer == null) {
				mainRenderer = new XYMultipleSeriesRenderer();
				mainDataset = new XYMultipleSeriesDataset();

				XYSeries longRepeatStart = new XYSeries("");
				XYSeries maxShortRepeat = new XYSeries("");
				XYSeries maxLongRepeat = new XYSeries("");

				int count = 0;

				double maxPrice = 0;
				double minPrice = 0;
				// Same bound search as buildRightChart: the first entry seeds both, later ones
				// replace when not beyond.
				for (JudgmentEntry entry : result) {
					if (count == 0) {
						maxPrice = entry.price;
						minPrice = entry.price;
					} else {
						if (!(maxPrice > entry.price)) {
							maxPrice = entry.price;
						}

						if (!(minPrice < entry.price)) {
							minPrice = entry.price;
						}
					}

					count++;
				}

				// 最小值小于零时将数据整体平移，使最小值为零

				// 增量初始化0
				double priceIncrement = 0;

				// Example: min -3 and max 5 give an increment of 3 and a range of 0..8; each price
				// gets the same increment below, so the differences used in scaling stay the same.
				if (minPrice < 0) {
					// 将零轴设置到最小值那里(最小值为0)
					priceIncrement = 0 - minPrice;
					maxPrice = maxPrice + priceIncrement;
					minPrice = minPrice + priceIncrement;
				}

				// 画历期标记点
				int listSize = result.size();
				// Walks from the last index down, so element size-1 is at x 0 and element 0 at x
				// size-1; 11 entries give x 0..10.
				for (int i = listSize; i > 0; i--) {
					longRepeatStart.add(result.size() - i,
							result.get(i - 1).longTerm);
					maxShortRepeat.add(result.size() - i,
							result.get(i - 1).shortTerm);

					if (i == listSize)
						latestEntry = result.get(i - 1);

					int k = (result.size() - i);

					// Labels every third x from 1; with 11 points they fall at 1, 4, 7 and 10.
					if (k % 3 == 1) { // 步进三
						String dateStr = result.get(i - 1).date
								+ "";
						mainRenderer.addXTextLabel(k, dateStr);
					}

				}

				mainDataset.addSeries(longRepeatStart);
				mainDataset.addSeries(maxShortRepeat);

				// Used only as the expected count of three series; the chart types passed below
				// are three "Line".
				String[] t = new String[3];

				XYSeriesRenderer longRepeatRenderer = new XYSeriesRenderer();
				longRepeatRenderer.setLineWidth(3f);
				longRepeatRenderer.setColor(getResources().getColor(
						R.color.line_stock_green));

				XYSeriesRenderer maxShortRepeatRenderer = new XYSeriesRenderer();
				maxShortRepeatRenderer.setLineWidth(3f);
				maxShortRepeatRenderer.setColor(getResources().getColor(
						R.color.line_stock_red));

				// Draws the rescaled price in black with a round-capped dash pattern of 5-unit
				// segments and gaps.
				XYSeriesRenderer maxLongRepeatRenderer = new XYSeriesRenderer();
				maxLongRepeatRenderer.setColor(getResources().getColor(R.color.black));

				maxLongRepeatRenderer.setDisplayChartValues(false);
				maxLongRepeatRenderer.setChartValuesTextSize(15f);
				maxLongRepeatRenderer.setChartValuesSpacing(5f);
				maxLongRepeatRenderer.setChartValuesTextAlign(Align.RIGHT);
				maxLongRepeatRenderer.setColor(Color.BLACK);
				maxLongRepeatRenderer.setPointStyle(PointStyle.POINT);
				maxLongRepeatRenderer.setStroke(new BasicStroke(Cap.ROUND, Join.ROUND, 10,
						new float[] { 5, 5, 5, 5 }));

				mainRenderer.addSeriesRenderer(longRepeatRenderer);
				mainRenderer.addSeriesRenderer(maxShortRepeatRenderer);
				mainRenderer.addSeriesRenderer(maxLongRepeatRenderer);

				// 最小值：长短线W值取数据集最小值 ,最大值：长短线W值取数据集最大值
				double maxRepeat = longRepeatStart.getMaxY();
				double maxShortTerm = maxShortRepeat.getMaxY();
				double minRepeat = longRepeatStart.getMinY();
				double minShortTerm = maxShortRepeat.getMinY();

				maxRepeat = ((maxRepeat) > (maxShortTerm) ? (maxRepeat)
						: (maxShortTerm));
				minRepeat = ((minRepeat) > (minShortTerm) ? (minShortTerm)
						: (minRepeat));

				// 按比例将指数值换算到长短线的取值范围
				double repeatRange = maxRepeat - minRepeat;
				double maxIncrement = maxPrice - minPrice;
				for (int i = result.size(); i > 0; i--) {
					double price = result.get(i - 1).price + priceIncrement;
					maxLongRepeat.add(result.size() - i, maxRepeat
							- (maxPrice - price) / maxIncrement * repeatRange);
				}
				mainDataset.addSeries(maxLongRepeat);

				// x runs from 0 to the entry count; y is padded 2% below minRepeat and 5% above
				// maxRepeat.
				styleRenderer(mainRenderer, "", "", "", result.size(),
						minRepeat * 0.98, maxRepeat * 1.05);

				mainChartLayout.removeAllViews();

				// 设置渲染器和数据集
				if (t.length == mainDataset.getSeriesCount()) {

					mainChartView = ChartFactory.getCombinedXYChartView(this,
							mainDataset, mainRenderer, new String[] { "Line",
									"Line", "Line" });
					mainChartLayout.setClickable(true);

					mainRenderer.setClickEnabled(true);
					mainRenderer.setZoomEnabled(true, false);
					mainRenderer.setPanEnabled(false, false);
					mainRenderer.setClickEnabled(true);

					mainRenderer.setSelectableBuffer(100);

					mainRenderer.setShowLegend(true);

					mainRenderer.setShowLegendSharp(false);

					int margin = 40;
					mainRenderer.setLegendHeight(margin);

					mainChartLayout.addView(mainChartView,
							new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.FILL_PARENT,
									LinearLayout.LayoutParams.FILL_PARENT));

					mainChartLayout.setBackgroundDrawable(null);

					View progressBar = this.findViewById(R.id.progressbar);
					progressBar.setVisibility(View.INVISIBLE);
				}

			} else {
				View progressBar = this.findViewById(R.id.progressbar);
				progressBar.setVisibility(View.INVISIBLE);
			}

			// Runs on every valid reply; after its first build buildSubChart returns at once.
			buildSubChart(result);

			buildRightChart(result);

			break;
		}
	}

	/**
	 * Replaces the whole activity content with the layout; parent is not used.
	 */
	@Override
	protected final void setupContent(FrameLayout parent) {
		this.setContentView(R.layout.act_market_judgment_tab);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Kept in fields so the build methods can swap chart views into them.
		mainChartLayout = (LinearLayout) this.findViewById(R.id.ll_main_chart);
		subChartLayout = (LinearLayout) this.findViewById(R.id.ll_sub_chart);
		rightChartLayout = (LinearLayout) this
				.findViewById(R.id.ll_right_chart);

		View progressBar = this.findViewById(R.id.progressbar);
		progressBar.setVisibility(View.VISIBLE);

		// 请求获取均线数据
		Message msg = Message.obtain(null, 5204);
		// Puts limit "11" into the message's request parameters; case 5204 in handleMessage
		// processes the reply.
		RequestParams.put("limit", "11", msg);
		this.getDataManager().send(msg);

	}
}
