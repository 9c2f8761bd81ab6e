/*
 * Shows one stock chart chosen by the intent's "version_info" index. It is either candlestick bars
 * with indicator lines over them, a separate indicator panel (indexes 4 and 5), or, for index 30,
 * a single line fetched over the network. onCreate picks the point count from the chart type. It
 * then either sends request 5186, whose reply handleMessage draws, or reads bar and indicator rows
 * from DataManager. fillIndicatorData turns those rows into XYSeries in indicatorData, and
 * initChart (ending in rescaleChart) or buildKLineChart draws them. All builders share the
 * renderer, dataset and chartView fields, and chart touches return through onGraphicalViewTouched
 * to be passed to the view.
 */
package com.wellato.android.yocai.cj;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data2.IndicatorValue;
import com.wellato.android.yocai.data2.MenuItem2;
import com.wellato.android.yocai.data2.ResponseData;
import com.wellato.android.yocai.data2.StockComplicate;
import com.wellato.android.yocai.data2.StockMeta;
import com.wellato.android.yocai.network.RequestParams;
import com.wellato.android.yocai.ui.AbsHome;
import com.wellato.android.yocai.util.Constants;
import com.wellato.android.yocai.util.DataManager;
import com.wellato.android.yocai.util.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.achartengine.GraphicalView;
import org.achartengine.ChartFactory;
import org.achartengine.NewGraphicalView;
import org.achartengine.model.MACDCategorySeries;
import org.achartengine.model.NewKLineRangeCategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * Implements NewGraphicalView.OnTouched so the combined charts built with this activity as
 * listener report touch events back here.
 */
public final class StockChartViewAct extends AbsHome implements NewGraphicalView.OnTouched
{
	/**
	 * The chart currently placed in ll_chart; null until initChart, buildKLineChart or a
	 * successful 5186 reply creates it, and initChart builds only while it is null.
	 */
	private GraphicalView chartView;
	/**
	 * Shared renderer and dataset: whichever builder runs first creates them, and buildKLineChart
	 * and the 5186 handler reuse them if they already exist.
	 */
	private XYMultipleSeriesRenderer renderer;
	private XYMultipleSeriesDataset dataset;
	private MenuItem2 menu;
	/**
	 * Maps an indicatorCodes entry to its list of XYSeries; rebuilt by each fillIndicatorData call
	 * and null until then, so onCreate tests it before drawing.
	 */
	private HashMap indicatorData;
	/**
	 * Indexed by versionInfo; indicatorLabels below must stay parallel to it, entry for entry.
	 */
	private String[] indicatorCodes = {"ma", "bld", "buy_sell_point", "xs", "macd", "kdj", "rsi", "bias", "fblq_support", "fblq_pressure"};
	/**
	 * Each entry is split on commas to title the series of the same index, so a label count must
	 * not fall below the number of series its case in fillIndicatorData creates (six for 0, 8 and
	 * 9).
	 */
	private String[] indicatorLabels = {"MA5,MA10,MA20,MA60,MA120,MA240", "BOLL,UPPER,LOWER", "买人点，卖出点", "UPPERL,UPPERS,LOWERS,LOWERL", "MACD,DIF,DEA", "K,D,J", "RSI1,RSI2,RSI3", "BIAS1,BIAS2,BIAS3", "FBLQ 1.00,FBLQ 0.618,FBLQ 0.500,FBLQ 0.382,FBLQ 0.236,FBLQ 0.00", "FBLQ 1.00,FBLQ 0.618,FBLQ 0.500,FBLQ 0.382,FBLQ 0.236,FBLQ 0.00"};
	/**
	 * Colours given to indicator lines in buildKLineChart by series position; six entries cover
	 * the six-series cases.
	 */
	private int[] lineColors = {-6919718, -2052508, -587273, -10166148, -16123913, -6118750};
	/**
	 * The "TYPE" extra; it selects timeSpan and is passed as text to both DataManager queries.
	 */
	private int chartType;
	/**
	 * The "version_info" extra, used as an index into indicatorCodes, except that 30 takes the
	 * network path.
	 */
	private int versionInfo;
	/**
	 * Today's date in Constants.DATE_FORMATS[9], used as the query key for the local data.
	 */
	private String today;
	/**
	 * Number of points requested from DataManager; initChart and rescaleChart also fix the X axis
	 * and pan limits at 0 to timeSpan + 1.
	 */
	private int timeSpan;
	
	/**
	 * Swaps the selected indicator's series into the fixed-size dataset from initChart without
	 * changing the series count, so each slot keeps its renderer. Slot 0 (red, bars) holds the
	 * MACD bars for index 4 and an empty series otherwise. Leftover slots are emptied, and the Y
	 * range is refitted.
	 */
	private void rescaleChart(int versionInfo)
	{
		ArrayList sdata = (ArrayList) this.indicatorData.get(this.indicatorCodes[versionInfo]);
		XYMultipleSeriesDataset dataset = this.dataset;
		XYMultipleSeriesRenderer renderer = this.renderer;
		
		// max and min start at 0, so the Y range always includes zero; with KDJ values between 20
		// and 90, min stays 0.
		if(dataset != null) 
		{
			int count = dataset.getSeriesCount();
			int size = sdata.size();
			double max = 0;
			double min = 0;
			
			// MACD data is bars, DIF, DEA in that order, so it fills slots 0 to 2 directly and the
			// bars land on the bar renderer.
			if(versionInfo == 4)
			{
				for (int i = 0; i < size; ++i)
				{
					dataset.removeSeries(i);
						
					XYSeries ref = (XYSeries) sdata.get(i);
					
					if(max < ref.getMaxY())
						max = ref.getMaxY();
					if(min > ref.getMinY())
						min = ref.getMinY();
						
					dataset.addSeries(i, ref);
				}
			}
			else
			{
				// Other indicators have no bars: slot 0 is emptied and their lines go into slots 1
				// onward.
				dataset.removeSeries(0);
				dataset.addSeries(0, new XYSeries(""));
				
				for (int i = 0; i < size; ++i)
				{
					dataset.removeSeries(i + 1);

					XYSeries ref = (XYSeries) sdata.get(i);
					
					if(max < ref.getMaxY())
						max = ref.getMaxY();
					if(min > ref.getMinY())
						min = ref.getMinY();
						
					dataset.addSeries(i + 1, ref);	
				}
				
				// Counts the emptied slot 0 so the clearing loop below starts after the last
				// filled slot; for KDJ, size becomes 4 and only slot 4 is cleared.
				size++;
			}
			
			// Empties slots left over from a previous indicator that had more series.
			for(int i = size; i < count; i++)
			{
				dataset.removeSeries(i);
				dataset.addSeries(i, new XYSeries(""));
			}
			
			// Pads the axis by 5%: max 2 and min -1 give a Y axis from -1.05 to 2.1, while the pan
			// and zoom limits below allow -1.1 to 2.2.
			renderer.setYAxisMax(max * 1.05);
			renderer.setYAxisMin(min - Math.abs(min * 0.05));
		
			renderer.setPanLimits(new double[]{0, timeSpan + 1, min - Math.abs(min * 0.1), max + Math.abs(max * 0.1)});
			renderer.setZoomLimits(new double[]{0, timeSpan + 1, min - Math.abs(min * 0.1), max + Math.abs(max * 0.1)});
			
			this.chartView.repaint();
		}
	}
	
	/**
	 * Builds, once, a combined chart with five slots (one bar series and four lines) for the panel
	 * indicators, then always fills it through rescaleChart. The metas list is expected to be
	 * already trimmed by fillIndicatorData.
	 */
	private void initChart(int versionInfo, ArrayList metas)
	{
		if (this.chartView == null)
		{
			XYSeriesRenderer renderer1;
			XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
			XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
			
			this.renderer = renderer;
			this.dataset = dataset;
			
			// The titles name the chart type drawn for each dataset slot, so their order must
			// match the renderers and series added below.
			String[] titles = new String[5];
			titles[0] = "MACDBar";
			renderer1 = new XYSeriesRenderer();
			renderer1.setColor(Color.RED);
			renderer.addSeriesRenderer(renderer1);
			dataset.addSeries(new XYSeries(""));
			int[] colors = new int[]{-14530339, -587273, -16123913, -13390132};
			
			for(int i = 0; i < 4; i++)
			{
				titles[i + 1] = "Line";
				renderer1 = new XYSeriesRenderer();
				renderer1.setColor(colors[i]);
				renderer.addSeriesRenderer(renderer1);
				dataset.addSeries(new XYSeries(""));	
			}
		
			LinearLayout layout = (LinearLayout)findViewById(R.id.ll_chart);
			layout.removeAllViews();
			
			int count = metas.size();
			// Walks from the list end, which is placed at x = 1, to index 0 at x = count. It
			// labels every 20th row and the first drawn one; with 60 rows, labels fall at x = 1,
			// 20, 40 and 60.
			for(int i = count - 1; i >= 0; i--) 
			{
				StockMeta meta = (StockMeta) metas.get(i);
				if(i % 20 == 0 || i == count-1) {
					renderer.addXTextLabel(count - i, (new StringBuilder()).append(meta.cdate).toString());
				}
			}
			 
			renderer.setShowGrid(true);
			int[] margins = {0, 40, 18, 20};
			renderer.setMargins(margins);
			renderer.setLabelsTextSize(15F);
			renderer.setLegendTextSize(15F);
			renderer.setLegendHeight(20);
			
			renderer.setXAxisMax((double)timeSpan + 1);
			renderer.setXAxisMin(0.0D);
			renderer.setBarSpacing(1.0D);
			// Zero numeric X labels leaves only the date text labels added above.
			renderer.setXLabels(0);
			renderer.setYLabelsAlign(Paint.Align.RIGHT);
			renderer.setClickEnabled(true);
			renderer.setSelectableBuffer(100);
			renderer.setShowLegend(true);
			renderer.setShowLegendSharp(false);
			// Zoom and pan act on the X axis only; the Y range is set by rescaleChart.
			renderer.setZoomEnabled(true, false);
			renderer.setPanEnabled(true, false);
			
			// Passing this as the last argument registers the activity for onGraphicalViewTouched.
			this.chartView = ChartFactory.getNewCombinedXYChartView(this, dataset, renderer, titles, this);
			this.chartView.setClickable(true);
			layout.addView(this.chartView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		}
		
		this.rescaleChart(versionInfo);
	}
	
	/**
	 * Builds indicatorData for the current versionInfo from the meta rows, first lining them up
	 * with the bar rows so that indicator x positions match bar x positions. The end element of
	 * each list is drawn leftmost, at x = 1 for bars.
	 */
	private void fillIndicatorData(ArrayList metas, ArrayList complicates)
	{
		int offset = 0;
		ArrayList sdata = null;
		int size = metas.size();
		int complicateSize = complicates != null ? complicates.size() : 0;
		
		// Align the meta list with the end of the K-line data
		if(complicates != null)
		{
			StockComplicate complicate = (StockComplicate) complicates.get(complicates.size() - 1);
			StockMeta meta = (StockMeta) metas.get(metas.size() - 1);
			
			// If the metas end earlier than the bars, the trailing metas dated before the bars'
			// end are removed; with two such rows, 62 metas become 60.
			if(meta.cdate < complicate.tdate)
			{	
				int count = 0;

				while(count < size)
				{
					meta = (StockMeta) metas.get(size - 1 - count);
					if(meta.cdate < complicate.tdate)
					{
						count++;
					}
					else{
						break;
					}
				}		
				
				for(int i = 0; i < count; i++)
				{
					metas.remove(metas.size() - 1);
				}
			}
			else if(meta.cdate > complicate.tdate)
			{
				int i = 0;
				while(i < complicateSize)
				{
					complicate = (StockComplicate) complicates.get(complicateSize - 1 - i);
					
					if(complicate.tdate < meta.cdate)
						i++;
					else {
						break;
					}
				}
				
				offset = i;
			}
		}
		
		size = metas.size();
		// Converts the count to the 1-based x of the first meta point.
		offset = offset + 1;
		
		this.indicatorData = new HashMap();
		String[] labels = this.indicatorLabels[this.versionInfo].split(",");
		
		switch(this.versionInfo)
		{
			// The first and sixth lines leave out non-positive values, so they show gaps instead
			// of dropping to zero; the other four get a point for every row.
			case 0:
				sdata = new ArrayList(6);
				for(int i = 0; i < 6; i++){
					sdata.add(new XYSeries(labels[i]));
				}
				
				for(int i = 0; i < size; i++)
				{
					StockMeta meta = (StockMeta) metas.get(size - 1 - i);
					
					if(meta.v10085 > 0)
						((XYSeries) sdata.get(0)).add(i + offset, meta.v10085);	
					
					((XYSeries) sdata.get(1)).add(i + offset, meta.v10086);
					((XYSeries) sdata.get(2)).add(i + offset, meta.v10087);	
					((XYSeries) sdata.get(3)).add(i + offset, meta.v10088);
					((XYSeries) sdata.get(4)).add(i + offset, meta.v10089);
					
					if(meta.v10090 > 0)
						((XYSeries) sdata.get(5)).add(i + offset, meta.v10090);	
				}
				
				this.indicatorData.put(this.indicatorCodes[0], sdata);
				break;
				
			case 1:
				sdata = new ArrayList(3);
				for(int i = 0; i < 3; i++){
					sdata.add(new XYSeries(labels[i]));
				}
				
				for(int i = 0; i < size; i ++)
				{
					StockMeta meta = (StockMeta) metas.get(size - 1 - i);
					
					((XYSeries) sdata.get(0)).add(i + offset, meta.v10009);	
					((XYSeries) sdata.get(1)).add(i + offset, meta.v10007);	
					((XYSeries) sdata.get(2)).add(i + offset, meta.v10008);
				}
				
				this.indicatorData.put(this.indicatorCodes[1], sdata);
				break;
				
			case 3:
				sdata = new ArrayList(4);
				for(int i = 0; i < 4; i++){
					sdata.add(new XYSeries(labels[i]));
				}
				
				for(int i = 0; i < size; i ++)
				{
					StockMeta meta = (StockMeta) metas.get(size - 1 - i);
					
					((XYSeries) sdata.get(0)).add(i + offset, meta.v10082);	
					((XYSeries) sdata.get(1)).add(i + offset, meta.v10080);	
					((XYSeries) sdata.get(2)).add(i + offset, meta.v10081);
					((XYSeries) sdata.get(3)).add(i + offset, meta.v10083);
				}
				
				this.indicatorData.put(this.indicatorCodes[this.versionInfo], sdata);
				break;
			
			// MACD and KDJ use x = i + 1 and ignore offset, since they are drawn in initChart's
			// own panel rather than over the bars.
			case 4:
				sdata = new ArrayList(3);
				MACDCategorySeries series = new MACDCategorySeries("MACD");
				XYSeries series1 = new XYSeries("DIF");
				XYSeries series2 = new XYSeries("DEA");
				
				for(int i = 0; i < size; ++i)
				{
					StockMeta meta = (StockMeta) metas.get(size - 1 - i);
					
					series.add(meta.v10202);
					series1.add(i + 1, meta.v10200);
					series2.add(i + 1, meta.v10201);
				}
				
				// The order bars, DIF, DEA is what rescaleChart assumes when it puts MACD into
				// slots 0 to 2.
				sdata.add(series.toXYSeries());
				sdata.add(series1);
				sdata.add(series2);
				
				this.indicatorData.put(this.indicatorCodes[this.versionInfo], sdata);
				break;
				
			case 5:
				sdata = new ArrayList(3);
				for(int i = 0; i < 3; i++){
					sdata.add(new XYSeries(labels[i]));
				}
				for(int i = 0; i < size; ++i)
				{
					StockMeta meta = (StockMeta) metas.get(size - 1 - i);
					((XYSeries) sdata.get(0)).add(i + 1, meta.v10203);
					((XYSeries) sdata.get(1)).add(i + 1, meta.v10204);
					((XYSeries) sdata.get(2)).add(i + 1, meta.v10205);	
				}
				
				this.indicatorData.put(this.indicatorCodes[this.versionInfo], sdata);
				break;
				
			// Uses only metas.get(0). Each positive level becomes a flat two-point line from x = 1
			// to x = complicateSize, across the bar range; non-positive levels leave that series
			// empty.
			case 8:
				sdata = new ArrayList(6);
				for(int i = 0; i < 6; i++){
					sdata.add(new XYSeries(labels[i]));
				}
				
				StockMeta meta = (StockMeta) metas.get(0);
				
				if(meta.v10033 > 0)
				{
					((XYSeries) sdata.get(0)).add(1.0, meta.v10033);
					((XYSeries) sdata.get(0)).add(complicateSize, meta.v10033);
				}
					
				if(meta.v10022 > 0)
				{
					((XYSeries) sdata.get(1)).add(1.0, meta.v10022);
					((XYSeries) sdata.get(1)).add(complicateSize, meta.v10022);	
				}
				
				if(meta.v10023 > 0)
				{
					((XYSeries) sdata.get(2)).add(1.0, meta.v10023);	
					((XYSeries) sdata.get(2)).add(complicateSize, meta.v10023);
				}
				
				if(meta.v10024 > 0)
				{
					((XYSeries) sdata.get(3)).add(1.0, meta.v10024);
					((XYSeries) sdata.get(3)).add(complicateSize, meta.v10024);
				}
				
				if(meta.v10025 > 0)
				{
					((XYSeries) sdata.get(4)).add(1.0, meta.v10025);
					((XYSeries) sdata.get(4)).add(complicateSize, meta.v10025);
				}
				
				if(meta.v10026 > 0)
				{
					((XYSeries) sdata.get(5)).add(1.0, meta.v10026);
					((XYSeries) sdata.get(5)).add(complicateSize, meta.v10026);
				}
					
				this.indicatorData.put(this.indicatorCodes[8], sdata);
				// falls through: the pressure lines are built as well
				
			case 9:
				// Reached by index 9 directly or by falling through from 8, so index 8 stores both
				// the support and the pressure lists.
				sdata = new ArrayList(6);
				for(int i = 0; i < 6; i++){
					sdata.add(new XYSeries(labels[i]));
				}
				
				meta = (StockMeta) metas.get(0);
					
				if(meta.v10027 > 0)
				{	
					((XYSeries) sdata.get(0)).add(1.0, meta.v10027);	
					((XYSeries) sdata.get(0)).add(complicateSize, meta.v10027);
				}
				
				if(meta.v10028 > 0)
				{
					((XYSeries) sdata.get(1)).add(1.0, meta.v10028);	
					((XYSeries) sdata.get(1)).add(complicateSize, meta.v10028);
				}
				
				if(meta.v10029 > 0)
				{
					((XYSeries) sdata.get(2)).add(1.0, meta.v10029);	
					((XYSeries) sdata.get(2)).add(complicateSize, meta.v10029);
				}
				
				if(meta.v10030 > 0)
				{
					((XYSeries) sdata.get(3)).add(1.0, meta.v10030);	
					((XYSeries) sdata.get(3)).add(complicateSize, meta.v10030);
				}
					
				if(meta.v10031 > 0)
				{
					((XYSeries) sdata.get(4)).add(1.0, meta.v10031);	
					((XYSeries) sdata.get(4)).add(complicateSize, meta.v10031);
				}
				
				if(meta.v10032 > 0)
				{
					((XYSeries) sdata.get(5)).add(1.0, meta.v10032);
					((XYSeries) sdata.get(5)).add(complicateSize, meta.v10032);
				}
					
				this.indicatorData.put(this.indicatorCodes[9], sdata);
				break;
		}
	}
	
	/**
	 * Applies shared axis and label styling. The parameter named xMin is the Y-axis minimum,
	 * xLabelColor sets the axis colour and yLabelColor the label colour. The X axis always starts
	 * at 0, and pan and zoom are clamped to the same box as the axes.
	 */
	private static void styleRenderer(XYMultipleSeriesRenderer renderer, 
			String title, String xLabel, String yLabel, double xMax, double xMin, double yMax, int xLabelColor, int yLabelColor) 
	{
		renderer.setXLabels(0);
		
		renderer.setYLabels(10);
		renderer.setShowGrid(true);
		renderer.setXLabelsAlign(Paint.Align.RIGHT);
		renderer.setYLabelsAlign(Paint.Align.RIGHT);
		renderer.setLabelsTextSize(15F);
	    renderer.setLegendTextSize(15F);
	    renderer.setPointSize(5F);
	    int[] margins = {0, 40, 18, 20};
		renderer.setMargins(margins);
		renderer.setLegendHeight(20);
	    
	    renderer.setChartTitle(title);
	    renderer.setXTitle(xLabel);
	    renderer.setYTitle(yLabel);
	    
	    renderer.setXAxisMin(0.0D);
	    renderer.setXAxisMax(xMax);
	    renderer.setYAxisMin(xMin);
	    renderer.setYAxisMax(yMax);
	 
	    renderer.setAxesColor(xLabelColor);
	    renderer.setLabelsColor(yLabelColor);
		  
		renderer.setPanLimits(new double[] {0, xMax, xMin, yMax });
	    renderer.setZoomLimits(new double[] {0, xMax, xMin, yMax });
	}
	
	/**
	 * Draws the bars as dataset slot 0 with the indicator series appended after them, each with
	 * the next lineColors entry, then replaces ll_chart's content with a new chart view. The
	 * indicators list must not be null.
	 */
	private void buildKLineChart(ArrayList datas, ArrayList indicators)
	{
		XYMultipleSeriesRenderer renderer = this.renderer;
		XYMultipleSeriesDataset dataset = this.dataset;
		
		if(renderer == null) 
		{
			renderer = new XYMultipleSeriesRenderer();
			dataset = new XYMultipleSeriesDataset();
			this.renderer = renderer;
			this.dataset = dataset;
		}
		
		XYSeriesRenderer clrrenderer = new XYSeriesRenderer();
		clrrenderer.setColor(Color.argb(250, 0, 210, 250));
		
		String[] titles = null;
		double xMax = 0;
		double xMin = 0;
		double yMax = 0;
		double yMin = 0;
		NewKLineRangeCategorySeries series = new NewKLineRangeCategorySeries("");
		int size = datas.size();
		
		// Bars are added from the list end, so the element at index size - 1 sits at x = 1, and
		// labels follow the same every-20th rule as initChart.
		for(int i = size - 1; i >= 0; --i)
		{
			StockComplicate data = (StockComplicate) datas.get(i);
			xMax = data.high;
			xMin = data.low;
			// The series takes close, open, high, low in that order.
			series.add(data.close, data.open, data.high, data.low);
			
			if(i % 20 == 0 || i == size - 1){
				renderer.addXTextLabel(size - i, (new StringBuilder()).append(data.tdate).toString());
			}
		}
		
		XYSeries kSeries = series.toXYSeries();
		ArrayList kserieslist = new ArrayList();
		kserieslist.add(kSeries);
		
		// Inserted at index 0 together with its renderer, so the bars pair with the bar title set
		// below even when the dataset was reused.
		dataset.addSeries(0, kSeries);
		renderer.addSeriesRenderer(0, clrrenderer);
		clrrenderer.setDisplayChartValues(false);
		
		xMax = kSeries.getMaxY();
		xMin = kSeries.getMinY();
		
		// Pads the bar range by one unit each way, not going below zero; bars from 10 to 20 give 9
		// to 21, which also become the pan and zoom limits.
		if(xMin - 1 > 0.0D){
			yMin = xMin - 1;
		}
		else
		{
			yMin = 0.0D;
		}
		
		yMax = xMax + 1;
		
		styleRenderer(renderer, "", "", "", size + 1, yMin, yMax, Color.LTGRAY, Color.LTGRAY);
		
		int indicatorSize = indicators.size();
		titles = new String[indicatorSize + 1];
		titles[0] = "NewKLineRangeBar";
		xMax = this.dataset.getSeriesAt(0).getMaxY();
		xMin = this.dataset.getSeriesAt(0).getMinY();
		
		// Widens the range to cover every indicator line so none is clipped.
		for(int i = 0; i < indicatorSize; i++)
		{
			clrrenderer = new XYSeriesRenderer();
			titles[i + 1] = "Line";
			
			clrrenderer.setColor(lineColors[i]);
			
			XYSeries indicatorSeries = (XYSeries) indicators.get(i);
			
			if(xMax < indicatorSeries.getMaxY())
				xMax = indicatorSeries.getMaxY();
			if(xMin > indicatorSeries.getMinY())
				xMin = indicatorSeries.getMinY();
			
			this.dataset.addSeries((XYSeries)indicators.get(i));
			renderer.addSeriesRenderer(clrrenderer);
		}
		
		LinearLayout layout = (LinearLayout) findViewById(R.id.ll_chart);
		layout.removeAllViews();
		
		chartView = ChartFactory.getNewCombinedXYChartView(this, dataset, renderer, titles, this);
		chartView.setClickable(true);
		
		renderer.setZoomEnabled(true, false);
		renderer.setClickEnabled(true);
		renderer.setSelectableBuffer(100);
		renderer.setShowLegendSharp(false);
		renderer.setShowLegend(true);
		
		// Overrides styleRenderer's Y range with a 2% margin; bars from 10 to 20 with an MA
		// dipping to 9.5 give 9.31 to 20.4, while the pan limits stay at 9 to 21.
		renderer.setYAxisMax(xMax * 1.02);
		renderer.setYAxisMin(xMin * 0.98);	
		
		layout.addView(chartView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		findViewById(R.id.act_list_progressbar).setVisibility(View.GONE);
	}
	
    
	@Override  
    protected final void onCreate(Bundle savedInstanceState) 
	{ 
        super.onCreate(savedInstanceState); 
		// Computed before the queries below, which use it as their date key.
		this.today = new SimpleDateFormat(Constants.DATE_FORMATS[9], Locale.CHINA).format(new Date(System.currentTimeMillis()));
		this.setTitleBarVisible(false);
        Intent intent = this.getIntent();         
		this.menu = (MenuItem2) intent.getSerializableExtra("menu");
		this.chartType = intent.getIntExtra("TYPE", 0);          
		this.versionInfo = intent.getIntExtra("version_info", 0);
		this.timeSpan = 0;
		
		// Support and pressure indexes (8, 9) request more points: 120, 96 or 36 by chart type,
		// against 60, 45 or 36 otherwise.
		if (this.versionInfo == 8 || this.versionInfo == 9)
		{
			if(this.chartType == 0)
				this.timeSpan = 120;
			else if(this.chartType == 1)
				this.timeSpan = 96;
			else
				this.timeSpan = 36;
		}
		else if(this.chartType == 0)
			this.timeSpan = 60;
		else if(this.chartType == 1)
			this.timeSpan = 45;
		else
			this.timeSpan = 36;
		
		// Index 30 is loaded over the network; the progress bar shown here is hidden by
		// handleMessage or handleError for the same request number.
		if(this.versionInfo == 30)
		{
			Message m = Message.obtain(null, 5186);
			RequestParams.put("stock_code", this.menu.stockCode, m);
			RequestParams.put("limit", "10000000", m);
			RequestParams.put("indicator_code", "F063", m);
			
			// The request is marked non-cacheable and prepared before it is sent.
			RequestParams.setCacheable(m, false);
			RequestParams.prepare(m);
			
			this.getDataManager().send(m);
			
			findViewById(R.id.act_list_progressbar).setVisibility(View.VISIBLE);
		}
		else
		{
			int type = this.chartType;
			int ver = this.versionInfo;
			
			ArrayList datas = DataManager.getInstance(this).queryComplicate(this.menu.stockCode, today, (new StringBuilder()).append(timeSpan).toString(), (new StringBuilder()).append(type).toString());
			ArrayList metas = DataManager.getInstance(this).getMetaList(this.menu.stockCode, today, (new StringBuilder()).append(timeSpan).toString(), (new StringBuilder()).append(type).toString());
				
			// fillIndicatorData runs before any chart is built because it may trim metas, and
			// initChart's labels read the trimmed list.
			if(metas != null)
			{
				this.fillIndicatorData(metas, datas);
			}
			
			// 4 and 5 go through initChart, which reads metas.size(), so they are drawn only when
			// metas is non-null. The other indicators need datas and the indicator data.
			if(this.versionInfo == 4 || this.versionInfo == 5)
			{
				if(metas != null)
					this.initChart(this.versionInfo, metas);
			}
			else if(datas != null && this.indicatorData != null){
				this.buildKLineChart(datas, (ArrayList)this.indicatorData.get(this.indicatorCodes[this.versionInfo]));
			}
		}
    } 
    
	/**
	 * Supplies the layout that holds ll_chart and act_list_progressbar, which the chart code looks
	 * up by id.
	 */
	@Override
    protected final void setupContent(FrameLayout frameLayout)
    {
    	this.setContentView(R.layout.act_stock_chart_view);
    }
	
	 @Override  
	 protected final void onResume() 
	 { 
		 if (this.chartView != null) 
		 {
			 this.chartView.repaint();
		 }
		 
		 // Refreshes the date on each resume, after the repaint and before the superclass runs.
		 this.today = new SimpleDateFormat(Constants.DATE_FORMATS[9], Locale.CHINA).format(new Date(System.currentTimeMillis()));
		 
		 super.onResume();  
	 } 
	 
	/**
	 * Hands every touch to the chart view for its own handling and returns false in all cases.
	 */
	@Override
	public final boolean onGraphicalViewTouched(MotionEvent event)
	{
		if (this.chartView != null)
		{
			this.chartView.dealTouchEvent(event);
		}
		return  false;
	}
	
	/**
	 * Only request 5186 is handled. A null response, a code other than "200", null data or an
	 * empty list all end with the same toast and the progress bar hidden.
	 */
	@Override
	public final void handleMessage(Message m) 
	{
		switch(m.what) 
		{
			case 5186:
			{
				ResponseData response = (ResponseData) m.obj;
				
				if(response == null || !TextUtils.equals(response.code, "200"))
				{
					ToastUtil.show("暂时没有市净率数据");
					this.findViewById(R.id.act_list_progressbar).setVisibility(View.GONE);
				}
				else if(response.data != null)
				{
					ArrayList data = (ArrayList) response.data;
					
					if(data != null && data.size() != 0)
					{
						XYMultipleSeriesRenderer renderer = this.renderer;
						XYMultipleSeriesDataset dataset = this.dataset;
						
						// The chart is built only on the first successful reply, while no renderer
						// exists; later replies just repaint the existing view.
						if(renderer == null) 
						{
							renderer = new XYMultipleSeriesRenderer();
							dataset = new XYMultipleSeriesDataset();
							this.renderer = renderer;
							this.dataset = dataset;
							
							XYSeriesRenderer clrrenderer = new XYSeriesRenderer();
							clrrenderer.setColor(Color.argb(250, 0, 210, 250));
							XYSeries series = new XYSeries("市净率：——");
							int size = data.size();
							
							// The last list element goes to x = 1. Non-positive values get no
							// point, but the date label every 10th row and on the first drawn row
							// is still added.
							for(int i = size - 1; i >= 0; --i)
							{
								IndicatorValue iv = (IndicatorValue) data.get(i);
								
								if(iv.value > 0){
									series.add(size - i, iv.value);
								}
								
								if(i % 10 == 0 || i == size - 1){
									renderer.addXTextLabel(size - i, iv.date);
								}
							}
							
							dataset.addSeries(series);
							renderer.addSeriesRenderer(clrrenderer);
							
							double xMax = series.getMaxY();
							double xMin = series.getMinY();
							
							// Pads the Y range by 20% of the value spread each way; values from
							// 1.0 to 3.0 give 0.6 to 3.4, and the X axis ends at size + 2.
							styleRenderer(renderer, "", "", "", size + 2, xMin - (xMax - xMin) * 0.2D, xMax + (xMax - xMin) * 0.2D, Color.BLACK, Color.BLACK);
							// Uses the plain combined view without this activity as a touch
							// listener, so this chart does not call onGraphicalViewTouched.
							this.chartView = ChartFactory.getCombinedXYChartView(this, dataset, renderer, new String[]{"Line"});
							this.chartView.setClickable(true);
							
							renderer.setClickEnabled(true);
							renderer.setZoomEnabled(true, false);
							renderer.setPanEnabled(true, false);
							renderer.setSelectableBuffer(100);
							renderer.setShowLegend(true);
							renderer.setShowLegendSharp(false);
									
							LinearLayout layout = (LinearLayout) findViewById(R.id.ll_chart);
							layout.setBackgroundDrawable(null);
							layout.addView(this.chartView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
						}
						
						if (this.chartView != null){
							this.chartView.repaint();
						}
						
						this.findViewById(R.id.act_list_progressbar).setVisibility(View.GONE);
					}else{
						ToastUtil.show("暂时没有市净率数据");
						this.findViewById(R.id.act_list_progressbar).setVisibility(View.GONE);
					}
				}					
				else
				{
					ToastUtil.show("暂时没有市净率数据");
					this.findViewById(R.id.act_list_progressbar).setVisibility(View.GONE);
				}
				
				break;
			}
		}
	}
	
	/**
	 * A failed 5186 request shows the network error text and hides the progress bar shown in
	 * onCreate.
	 */
	@Override
	public final void handleError(Message m) 
	{
		switch(m.what) 
		{
			case 5186:
				ToastUtil.show(R.string.network_error);
				this.findViewById(R.id.act_list_progressbar).setVisibility(View.GONE);
				break;
		}
	}
}
