/*
 * Draws a candlestick chart for one instrument after a chain of three requests. onCreate asks for
 * the stock menu (5101), and the first item's update time dates a 5160 search built from the
 * "data" extra. The first result of that search supplies the instrument code and chart title for a
 * 5167 request of up to 30 K-line items. buildChart turns those items into a dataset and renderer
 * for a combined chart view. A failed or empty reply stops the chain and hides the progress bar,
 * with a toast at the first two steps; menu and key events go to the parent activity when there is
 * one.
 */
package com.wellato.android.yocai.cj;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data2.KLineItem;
import com.wellato.android.yocai.data2.MenuItem2;
import com.wellato.android.yocai.data2.ResponseData;
import com.wellato.android.yocai.network.MessageListener;
import com.wellato.android.yocai.network.RequestParams;
import com.wellato.android.yocai.network.RequestSender;
import com.wellato.android.yocai.util.Constants;
import com.wellato.android.yocai.util.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.NewKLineRangeCategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class KLineChartAct extends Activity implements MessageListener {
    private XYMultipleSeriesDataset dataset;

    private XYMultipleSeriesRenderer renderer;

    private GraphicalView chartView;
    
    private XYSeriesRenderer currentRenderer;
    
    private String dateFormat;
    
	public boolean loaded = false;
	
	public int sortMode = 1;
	/**
	 * Chart title: the name followed by the code of the first 5160 result, set before the 5167
	 * request whose reply uses it.
	 */
	private String lastDate;
	private RequestSender client;
	private String stockCodes;
	
	/**
	 * Returns the RequestSender, fetching it once and caching it in client.
	 */
	private RequestSender getClient() {
		RequestSender c = client;
		if(c == null) {
			c = RequestSender.getInstance(this);
			client = c;
		}
		return c;
	}

    /**
     * Replaces the renderer field and returns a new dataset holding one range series, which the
     * caller stores. Items are added from the last list index down to 0, each as close, open, high
     * and low parsed with Double.parseDouble, so a non-numeric field throws NumberFormatException.
     * Every item whose index is a multiple of 5 gets its date as an X label at length - i: for 30
     * items, index 25 is labelled at 5 and index 0 at 30.
     */
    private XYMultipleSeriesDataset buildChart(ArrayList list) {
    	renderer = new XYMultipleSeriesRenderer();
        final XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
        XYSeriesRenderer r = new XYSeriesRenderer();
      
        r.setColor(Color.argb(250, 0, 210, 250));
        NewKLineRangeCategorySeries series = new NewKLineRangeCategorySeries("");
        int length = list.size();
        for(int i = length - 1 ; i >= 0 ; i--){
			KLineItem item = (KLineItem) list.get(i);
			series.add(Double.parseDouble(item.close), Double.parseDouble(item.open), Double.parseDouble(item.high), Double.parseDouble(item.low));
			if(i % 5 == 0){
				renderer.addXTextLabel(length - i, item.date);
			}
        }
        
        XYSeries xy = series.toXYSeries();
        dataset.addSeries(xy);
        renderer.addSeriesRenderer(r);
        
        r.setDisplayChartValues(false);
        double maxValue = xy.getMaxY();
        double minValue = xy.getMinY();
        String xList = lastDate;
        // A minimum that is not positive, or is NaN, is clamped to 0, so the Y axis then starts at
        // zero.
        if(!(minValue > 0)){
        	minValue = 0;
        }
        // Asks for 0 automatic X labels, leaving the X axis to the date labels added above.
        renderer.setXLabels(0);
        renderer.setYLabels(10);
        renderer.setLabelsColor(Color.BLACK);
        renderer.setXLabelsColor(Color.BLACK);
		renderer.setYLabelsColor(0, Color.BLACK);
		renderer.setShowGrid(true); 
        renderer.setXLabelsAlign(Paint.Align.RIGHT);
        renderer.setYLabelsAlign(Paint.Align.RIGHT);
		renderer.setZoomButtonsVisible(true);
        renderer.setChartTitle(xList);
        renderer.setChartTitleTextSize(20);
        renderer.setXTitle("");
        renderer.setYTitle("");
        // The X range is fixed at 0 to 31, enough for the 30 items the 5167 request asks for. Pan
        // and zoom below are held to the same box.
        renderer.setXAxisMin(0.0);
        renderer.setXAxisMax(31.0);
        renderer.setYAxisMin(minValue);
        renderer.setYAxisMax(maxValue);
        renderer.setMarginsColor(Color.WHITE);
        renderer.setLabelsTextSize(15.0F);
        renderer.setAxesColor(Color.BLACK);
        renderer.setLabelsColor(Color.BLACK);
        // Later calls win, so Y labels end up left-aligned and the zoom buttons hidden.
        renderer.setYLabelsAlign(Paint.Align.LEFT);
		renderer.setZoomButtonsVisible(false);
		renderer.setMargins(new int[] { 20, 10, 10, 10 });
		renderer.setPanLimits(new double[] { 0, 31, minValue, maxValue });
		renderer.setZoomLimits(new double[] { 0, 31, minValue, maxValue });
        return dataset;
    }
    
    // '#' separates alternatives joined with "or", '_' separates terms of one alternative joined with "and"
    private String getActCodes(String code){
	    // Traced: "a_b#c" splits into "a_b" and "c" and yields (x like '%a%' and x like '%b%') or
	    // (x like '%c%'). An empty string still gives one group, (x like '%%'), and a null code
	    // throws NullPointerException at split.
	    StringBuilder codeClause = new StringBuilder();
		String[] codes = code.split("#");
		if(codes.length > 0) {
			for(int j = 0 ; j < codes.length ; j++) {
				if(j > 0) {
					codeClause.append(" or ");
				}
				String[] cs = codes[j].split("_");
				for(int i = 0 ; i < cs.length ; i++) {
					if(i == 0) {
						codeClause.append("(");
					} else {
						if(i > 0) {
							codeClause.append(" and ");
						}
					}
					codeClause.append("x like '%" + quoteLiteral(cs[i]) + "%'");
				}
				codeClause.append(")");
			}
		}
		return codeClause.toString();
    }

    /**
     * Doubles each backslash, then each single quote, so "o'k" becomes "o''k" inside the quoted
     * pattern.
     */
    private static String quoteLiteral(String value) {
    	return value.replace("\\", "\\\\").replace("'", "''");
    }
	@Override
	public final void handleMessage(Message msg) {
		// msg.obj may be null, so each case checks the response before using it.
		final ResponseData response = (ResponseData) msg.obj;
		switch (msg.what) {
		case 5101: {
				if(response == null || !TextUtils.equals(response.code, "200") || response.data == null) {
					ToastUtil.show(R.string.stock_choose_result_null);
					findViewById(R.id.act_item_list_progressbar).setVisibility(View.GONE);
					break;
				}
				final ArrayList items1 = (ArrayList) response.data;
				if(items1.isEmpty()) {
					ToastUtil.show(R.string.stock_choose_result_null);
					findViewById(R.id.act_item_list_progressbar).setVisibility(View.GONE);
					break;
				}
				// Only the first menu item is read; its updateTime becomes the sdate of the next
				// request.
				final MenuItem2 menu = (MenuItem2) items1.get(0);
				final String code_1 = getActCodes(stockCodes);
				String date = menu.updateTime;
				Message rq = Message.obtain(null, 5160);
				RequestParams.put("like", code_1, rq);
				RequestParams.put("limit", "24", rq);
				RequestParams.put("page", 1, rq);
				RequestParams.put("sdate", date, rq);
				// Clauses mentioning either of these two codes are sorted by wrange descending,
				// and all others by code.
				if(code_1.contains("s10097") || code_1.contains("s10098")) {
					RequestParams.put("sorder", "order by wrange desc", rq);
				} else{
					RequestParams.put("sorder", "order by code", rq);
				}
				// This search is sent uncached and prepared before sending, unlike the other two
				// requests.
				RequestParams.setCacheable(rq, false);
				RequestParams.prepare(rq);
				getClient().send(rq);
				break;
			}
			case 5160:
				if(response == null || !TextUtils.equals(response.code, "200") || response.data == null) {
					ToastUtil.show(R.string.stock_choose_result_null);
					findViewById(R.id.act_item_list_progressbar).setVisibility(View.GONE);
					break;
				}
				final ArrayList items = (ArrayList) response.data;
				if(items.size() > 0) {
					// Name and code are joined with nothing between them: name "Gold" and code
					// "AU" give "GoldAU".
					lastDate = ((MenuItem2)items.get(0)).name + "" + ((MenuItem2)items.get(0)).code;
					String code = ((MenuItem2)items.get(0)).code;
					Message rq1 = Message.obtain(null, 5167);
					// Today's date, in the pattern at index 9 of the shared formats and the CHINA
					// locale, is sent as tdate.
					SimpleDateFormat sdf = new SimpleDateFormat(Constants.DATE_FORMATS[9],
							Locale.CHINA);
					RequestParams.put("code", code, rq1);
					RequestParams.put("type", "0", rq1);
					RequestParams.put("limit", "30", rq1);
					RequestParams.put("tdate", sdf.format(new Date(System.currentTimeMillis())), rq1);
					getClient().send(rq1);
					
					break;
				}
				ToastUtil.show(R.string.stock_choose_result_null);
				findViewById(R.id.act_item_list_progressbar).setVisibility(View.GONE);
				break;
			case 5167:
				if(response == null || !TextUtils.equals(response.code, "200") || response.data == null) {
					findViewById(R.id.act_item_list_progressbar).setVisibility(View.GONE);
					break;
				}
				final ArrayList items2 = (ArrayList) response.data;
				if(items2 != null && items2.size() > 0) {
					// Items are normalized in place before charting; the returned dataset replaces
					// the field and buildChart replaces renderer.
					KLineItem.normalize(items2);
					this.dataset = buildChart(items2);
					
					String[] types = new String[] {"NewKLineRangeBar"};
					// The chart view is created only once, inside ll_chart, with click selection
					// on and the legend off. Later replies call repaint on the existing view.
					if (chartView == null) {
						LinearLayout layout = (LinearLayout) findViewById(R.id.ll_chart);
						chartView = ChartFactory.getCombinedXYChartView(this, dataset, renderer, types);
						chartView.setClickable(true);
						renderer.setClickEnabled(true);
						renderer.setSelectableBuffer(100);
						renderer.setShowLegend(false);
						layout.addView(chartView, new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.FILL_PARENT,
								ViewGroup.LayoutParams.FILL_PARENT));
					} else {
						chartView.repaint();
					}
					
					findViewById(R.id.act_item_list_progressbar).setVisibility(View.GONE);
					break;
				}
				findViewById(R.id.act_item_list_progressbar).setVisibility(View.GONE);
				break;
			default:
				break;
		}
	
	}
	

	@Override
	public final void handleError(Message msg) {
		// Each of the three requests fails the same way, with a network-error toast and the
		// progress bar hidden, which ends the chain.
		switch (msg.what) {
			case 5101:
				ToastUtil.show(R.string.network_error);
				findViewById(R.id.act_item_list_progressbar).setVisibility(View.GONE);
				break;
			case 5160:
				ToastUtil.show(R.string.network_error);
				findViewById(R.id.act_item_list_progressbar).setVisibility(View.GONE);
				break;
			case 5167:
				ToastUtil.show(R.string.network_error);
				findViewById(R.id.act_item_list_progressbar).setVisibility(View.GONE);
				break;
			default:
				break;
		}
		
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
		Message msg = null;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_kline_chart);
        
        
        stockCodes = getIntent().getStringExtra("data");
        // This is the first request of the chain; its reply is handled as 5101 in handleMessage.
        msg = Message.obtain(null, 5101, null);
    	RequestParams.put("fcode", "stock", msg);
		RequestParams.put("sorder", 101, msg);
		RequestSender.getInstance(this).send(msg);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	// When this activity is embedded in a parent, the parent builds and handles the options
    	// menu.
    	return  getParent()!= null?getParent().onCreateOptionsMenu(menu):super.onCreateOptionsMenu(menu);
    }
    

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        
    	return getParent()!= null?getParent().onOptionsItemSelected(item):super.onOptionsItemSelected(item);
    }
    
  @Override
  protected void onRestoreInstanceState(Bundle savedState) {
    super.onRestoreInstanceState(savedState);
    // Reads back the keys onSaveInstanceState writes; the chart view itself is not restored.
    dataset = (XYMultipleSeriesDataset) savedState.getSerializable("dataset");
    renderer = (XYMultipleSeriesRenderer) savedState.getSerializable("renderer");
    currentRenderer = (XYSeriesRenderer) savedState.getSerializable("current_renderer");
    dateFormat = savedState.getString("date_format");
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putSerializable("dataset", dataset);
    outState.putSerializable("renderer", renderer);
    outState.putSerializable("current_renderer", currentRenderer);
    outState.putString("date_format", dateFormat);
  }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		chartView = null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Key presses also go to the parent when there is one.
		return getParent()!= null?getParent().onKeyDown(keyCode, event):super.onKeyDown(keyCode, event);
	}
  
}
