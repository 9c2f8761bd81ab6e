/*
 * Shows a stock's recent closing prices as a line chart and lets the user extend a second,
 * segment-colored line forward step by step through turning points and pressure or support levels.
 * onCreate configures the chart renderer, sends request 5163 for the history, and either reads
 * today's stored meta records or asks StockMeta for them; replies arrive in handleMessage. Once
 * both the history and at least two meta records are present, in either order, initDeduce runs at
 * most once to choose a trend and a first step. After that the buttons in onClick call
 * findNearestPoint and addDeducedPoint, which append to series 2 of dataSet through appendToChart.
 * onResume binds one chart view to dataSet and chartRenderer, which handleMessage refills in
 * place, and the share and save buttons capture that view as an image.
 */
package com.wellato.android.yocai.cj;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.wellato.android.yocai.R;
import com.wellato.android.yocai.cj.db.HistoryStore;
import com.wellato.android.yocai.data2.DeduceRecord;
import com.wellato.android.yocai.data2.KLineItem;
import com.wellato.android.yocai.data2.MenuItem2;
import com.wellato.android.yocai.data2.ResponseData;
import com.wellato.android.yocai.data2.StockComplicate;
import com.wellato.android.yocai.data2.StockMeta;
import com.wellato.android.yocai.graffiti.image.ImageSaveListener;
import com.wellato.android.yocai.graffiti.image.ImageSaver;
import com.wellato.android.yocai.network.MessageListener;
import com.wellato.android.yocai.network.RequestParams;
import com.wellato.android.yocai.network.RequestSender;
import com.wellato.android.yocai.util.Constants;
import com.wellato.android.yocai.util.DataManager;
import com.wellato.android.yocai.util.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.BasicStroke;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class StockDeduceChartAct extends Activity implements
		View.OnClickListener, MessageListener, ImageSaveListener {
	/**
	 * Stock passed in the "menu" intent extra; its code keys every request and stored lookup, and
	 * its name and code form the chart title.
	 */
	private MenuItem2 stockInfo;

	/**
	 * Holds three series in a fixed order, filled by handleMessage: 0 the plotted history, 1 the
	 * vertical separator at x 60, 2 the deduced line; appendToChart and appendDeducePoint reach
	 * them by these indexes.
	 */
	private XYMultipleSeriesDataset dataSet = new XYMultipleSeriesDataset();
	/**
	 * Its series renderers are added in the same order as dataSet's series, so renderer 2 draws
	 * the deduced line; it is also saved and restored with the instance state.
	 */
	private XYMultipleSeriesRenderer chartRenderer = new XYMultipleSeriesRenderer();
	/**
	 * Same object as renderer 2 once the history has loaded; it is only assigned here and carried
	 * through the saved instance state.
	 */
	private XYSeriesRenderer currentRenderer;
	/**
	 * Created once in onResume; while it is null, appendToChart skips the axis rescale.
	 */
	private GraphicalView chartView;

	/**
	 * 压力线和支撑线
	 */
	private ArrayList<Double> pressureValues = new ArrayList<Double>();
	/**
	 * Closes of every deduced or final point, split by its isPressure flag, in the order found;
	 * the analytic-result dialog lists them.
	 */
	private ArrayList<Double> supportValues = new ArrayList<Double>();

	/**
	 * 股票历史数据列表
	 */
	private ArrayList stockHistory;
	/**
	 * Meta records for today; initDeduce reads entries 0 and 1 once stockHistory is also set.
	 */
	private ArrayList savedRecords;

	/**
	 * 上升的点和下降的点
	 */
	private ArrayList risePoints;
	/**
	 * Turning points from KLineItem.getTurnPoints over the whole history, filled by
	 * loadPointLists; risePoints feeds upward searches and descendPoints downward ones.
	 */
	private ArrayList descendPoints;

	/**
	 * 股票的趋势：1为上升，-1为下降，0为尚未判断
	 */
	private int trend = 0;

	/**
	 * 压力级别和支撑级别列表
	 */
	private ArrayList pressureList;
	/**
	 * Rebuilt by sortDeducePoints: pressureList ascending by close, supportList descending, so the
	 * first match in findNearestPoint is the nearest level past the current price.
	 */
	private ArrayList supportList;

	/**
	 * 推算数据的位置，每推算出一个点加1
	 */
	private int dataLimit;

	/**
	 * 当前的股票点
	 */
	private StockComplicate currentPoint;

	/**
	 * 记录历史记录
	 */
	private HistoryStore recordStore;

	/**
	 * Only carried through the saved instance state; not read otherwise.
	 */
	private String dateFormat;

	/**
	 * Today's date in Constants.DATE_FORMATS[9]; onCreate parses it with Integer.parseInt, so that
	 * format must yield digits only.
	 */
	private String todayDate;

	/**
	 * Stays -1 if initDeduce never chooses a first step, in which case the end button just closes
	 * the screen.
	 */
	private int deduceDirection = -1;//-1-->不能推算；0-->向下推算；1-->向上推算

	/**
	 * False until the end button is first pressed after initDeduce; that press reveals the rise
	 * and descend buttons, and the next one ends deduction.
	 */
	private boolean manualDeduce = false;
	
	/**
	 * Set once initDeduce has run, so later replies in handleMessage or the onCreate path do not
	 * start a second deduction.
	 */
	private boolean dataLoaded = false;

	/**
	 * 网络请求管理器
	 */
	private RequestSender dataRequester;

	/**
	 * 显示提示数据的文本框
	 */
	private TextView tipsText;

	/**
	 * 上升、下降按钮
	 */
	private Button riseButton;
	/**
	 * Their current label text is the direction state: onClick compares it with string resources
	 * to pick an upward or downward search, and showDeduceTips rewrites it after each step.
	 */
	private Button descendButton;

	/**
	 * 结束推断按钮
	 */
	private Button overButton;

	/**
	 * 推算的次数
	 */
	private int clickCount;

	/**
	 * 根据起始点找出推算的最近的点
	 * 
	 * @param start
	 *            起始点
	 */
	private StockComplicate findNearestPoint(boolean isRise,
			ArrayList pointList, int dataLimit, StockComplicate start) {
		// Picks the next step from start by comparing two candidates: a turning point from
		// KLineItem.findNextPoint and the nearest stored level on the same side, pressureList for
		// a rise and supportList for a fall. A close below 0.10 marks the turning point as not
		// found. When both exist the one closer to start.close wins; for example from 10.0 with a
		// turning point at 10.8 and pressure at 10.5, distances 0.8 and 0.5 give the pressure. If
		// neither exists the not-found turning point is returned, which callers treat as the end.
		StockComplicate nearestPoint = KLineItem.findNextPoint(isRise,
				pointList, dataLimit, start);
		double currentValue = start.close;
		StockComplicate nearestPResistant = null;

		if (isRise) {
			ArrayList sorted = pressureList;
			int length = sorted.size();

			if (length > 0) {
				// Labeled block: breaking out keeps the first level above the current close, which
				// in this ascending list is the lowest one; running off the end resets the
				// candidate to null.
				find: {
					for (int i = 0; i < length; i++) {
						nearestPResistant = (StockComplicate) sorted.get(i);
						if (nearestPResistant.close > currentValue) {
							break find;
						}
					}
					nearestPResistant = null;
				}
			}
		} else {
			ArrayList sorted = supportList;

			int length = sorted.size();

			if (length > 0) {
				// Same search over the descending support list, so the first level below the
				// current close is the highest one under it.
				find: {
					for (int i = 0; i < length; i++) {
						nearestPResistant = (StockComplicate) sorted.get(i);
						if (nearestPResistant.close < currentValue) {
							break find;
						}
					}
					nearestPResistant = null;
				}
			}
		}

		// 找结果值
		StockComplicate result = null;
		if (nearestPoint.close < 0.10D) {// 找不到的情况
			result = nearestPResistant == null ? nearestPoint
					: nearestPResistant;
		} else {
			// 2笔结果都存在
			if (nearestPResistant != null) {
				double resistantDiff = nearestPResistant.close - currentValue;
				double resistantDistance = Math.abs(resistantDiff);
				double pointDistance = Math.abs(nearestPoint.close - currentValue);

				// A strictly farther level loses; equal distances keep the level.
				result = resistantDistance > pointDistance ? nearestPoint : nearestPResistant;
			} else {// 分型点
				result = nearestPoint;
			}
		}
		return result;
	}

	/**
	 * Maps a weak level of 1 or 2 to its label; any other level keeps the initial value. The
	 * result fills the second placeholder of the pressure and support tip strings.
	 */
	private static String describeWeak(int weak) {
		String weakStr = "";
		switch (weak) {
		case 1:
			weakStr = "";
			break;
		case 2:
			weakStr = "";
			break;

		default:
			break;
		}

		return weakStr;
	}

	/**
	 * 保存推算结果图片的记录
	 * 
	 * @param saveUrl
	 *            图片的地址
	 */
	private void saveDeduceRecord(Uri saveUrl) {
		// Formats the current time with Constants.DATE_FORMATS[13] and stores the image URI with
		// type 1 in recordStore; the boolean from addRecord picks which toast is shown.
		SimpleDateFormat sdf = new SimpleDateFormat(Constants.DATE_FORMATS[13],
				Locale.CHINA);
		DeduceRecord record = new DeduceRecord();
		record.uri = saveUrl.toString();
		record.time = sdf.format(new Date(System.currentTimeMillis()));
		record.type = 1;
		if (recordStore.addRecord(record)) {
			showToast("");
		} else {
			showToast("");
		}
	}

	/**
	 * Applies one step chosen by findNearestPoint. A close under 0.1 means no further point, so a
	 * final point is placed 10% beyond the current close, above for pressure and below for
	 * support; it is plotted and the buttons are hidden, ending deduction without moving
	 * currentPoint. Otherwise the point becomes currentPoint, is plotted, dataLimit advances and
	 * the tips and button labels switch to its side.
	 */
	private void addDeducedPoint(StockComplicate point) {
		if (point.close < 0.1D) {
			double base = currentPoint.close;
			if (point.isPressure) {
				// With base 20.0 this gives about 22.0 (the float 0.1f widens to a value slightly
				// above 0.1); the support branch gives about 18.0.
				point.close = (base + base * 0.1f);
				pressureValues.add(point.close);
				tipsText.setText(R.string.deduce_over_pressure);
			} else {
				point.close = (base - base * 0.1f);
				supportValues.add(point.close);
				tipsText.setText(R.string.deduce_over_support);
			}
			appendToChart(point);
			hideDeduceButtons();
		} else {
			currentPoint = point;
			appendToChart(point);

			dataLimit++;
			if (point.isPressure) {
				pressureValues.add(point.close);
				showDeduceTips(true, point);
			} else {
				supportValues.add(point.close);
				showDeduceTips(false, point);
			}
		}
	}

	/**
	 * Recomputes both turning-point lists from stockHistory; handleMessage calls it right after
	 * assigning the new history.
	 */
	private synchronized void loadPointLists() {
		risePoints = KLineItem.getTurnPoints(stockHistory, true);
		descendPoints = KLineItem.getTurnPoints(stockHistory,false);
	}

	private void showToast(String msg) {
		Toast.makeText(StockDeduceChartAct.this, msg,
				Toast.LENGTH_SHORT).show();
	}

	/**
	 * Chooses the trend from the meta records, then takes the first step from history item 0. When
	 * status is empty and there are two records, entry 0's v10202 is compared with entry 1's:
	 * higher means rising, lower means falling, and on a tie a negative value counts as rising and
	 * anything else as falling. Otherwise the trend comes from markers found in status and stays
	 * unchanged if neither matches. If stockHistory is still null only the trend is set.
	 */
	private void initDeduce(ArrayList obj) {
		StockMeta meta = (StockMeta) obj.get(0);
		String status = meta.status;
		if (TextUtils.isEmpty(status) && obj.size()>1) {
			StockMeta pre = (StockMeta) obj.get(1);
			double m = pre.v10202;
			double n =meta.v10202;

			if (n > m) {
				trend = 1;// 上升
			} else if (n < m) {
				trend = -1;// 下降
			} else {
				if (n < .0D) {
					trend = 1;// 上升
				} else {
					trend = -1;// 下降
				}
			}
		} else {
			if (status.indexOf("") >= 0) {
				this.trend = 1;
			} else if (status.indexOf("") >= 0) {
				this.trend = -1;
			}
		}

		if (stockHistory != null) {
			// btn_rise and btn_descend are the same views as riseButton and descendButton, so the
			// next two lines leave them hidden; they appear only after the first press of the end
			// button.
			findViewById(R.id.btn_rise).setVisibility(View.VISIBLE);
			findViewById(R.id.btn_descend).setVisibility(View.VISIBLE);

			riseButton.setVisibility(View.GONE);
			descendButton.setVisibility(View.GONE);
			// Starts the search limit at 61 (10*6+1); each later deduced point raises it by one.
			dataLimit = 10 * 6 + 1;
			currentPoint = ((StockComplicate) this.stockHistory.get(0));
			// A trend of 0 takes the else branch, like a falling trend.
			if (this.trend == 1) {
				StockComplicate point = findNearestPoint(true,
						risePoints, dataLimit, currentPoint);
				// No rising target: plot a final point 10% above the current close and stop,
				// leaving deduceDirection at -1 so the end button will close the screen.
				if (point.close < 0.1D) {
					double base = currentPoint.close;
					point.close = (base + base * 0.1f);
					pressureValues.add(point.close);
					tipsText.setText(R.string.deduce_over_pressure);
					appendToChart(point);
					hideDeduceButtons();
					return;
				} else {
					currentPoint = point;
					tipsText.setText(R.string.rise_notify);
					overButton.setText(R.string.start_deduce);
					// The end button now reads as a start button; onClick uses deduceDirection to
					// pick which tip to show on its first press.
					deduceDirection = 1;
				}
			} else {
				StockComplicate point = findNearestPoint(false,
						descendPoints, dataLimit, currentPoint);
				if (point.close < 0.1D) {
					double base = currentPoint.close;
					point.close = (base - base * 0.1f);
					supportValues.add(point.close);
					tipsText.setText(R.string.deduce_over_support);
					appendToChart(point);
					hideDeduceButtons();
					return;
				} else {
					currentPoint = point;
					tipsText.setText(R.string.descend_notify);
					overButton.setText(R.string.start_deduce);
					deduceDirection = 0;
				}
			}
			// Only reached when a real first point was found; the no-target branches already
			// plotted and returned.
			appendToChart(currentPoint);
		}
	}

	/**
	 * 根据当前的推算记录，显示推算结果的提示信息
	 */
	private void showDeduceTips(boolean isPressure, StockComplicate pressure) {
		// The rise button is relabeled to continue the same direction and the descend button to
		// reverse it; onClick reads these labels back to decide which list to search.
		if (isPressure) {
			riseButton.setText(R.string.rise_continue);
			descendButton.setText(R.string.rise_to_descend);
			tipsText.setText(getString(R.string.deduce_tips_pressure,
					pressure.close + "", describeWeak(pressure.weak)));
		} else {
			riseButton.setText(R.string.descend_continue);
			descendButton.setText(R.string.descend_to_rise);
			tipsText.setText(getString(R.string.deduce_tips_support,
					pressure.close + "", describeWeak(pressure.weak)));
		}
	}

	/**
	 * 隐藏推算按钮，推算结束后不能再进行推算的操作
	 */
	private void hideDeduceButtons() {
		// Hides all three step buttons, including the end button, so no further steps or end
		// presses are possible.
		riseButton.setVisibility(View.GONE);
		descendButton.setVisibility(View.GONE);
		overButton.setVisibility(View.GONE);
	}

	/**
	 * 将推断出来的数据添加到图表中显示
	 * 
	 * @param point
	 *            基于绘制推断数据的点，在这个点的基础之上绘制后面的数据
	 */
	private void appendToChart(StockComplicate point) {
		// Adds the point to the deduced line through renderer 2, then, once the chart view exists,
		// widens the Y axis to cover both the history (series 0) and deduced (series 2) values
		// with a 2% margin, taking the larger top and the smaller bottom. For example history from
		// 9.5 to 11.0 and deduced values from 10.0 to 12.1 give an axis from 9.31 to 12.342.
		SimpleSeriesRenderer currentRenderer = this.chartRenderer.getSeriesRendererAt(2);
		if ((currentRenderer instanceof XYSeriesRenderer)) {
			appendDeducePoint(((XYSeriesRenderer) currentRenderer), point);
		}

		if (this.chartView != null) {
			XYSeries deduceDS = (XYSeries) this.dataSet
					.getSeriesAt(2);
			double deduceXYMax = deduceDS.getMaxY() * 1.02;
			double deduceXYMin = deduceDS.getMinY() * 0.98;
			XYSeries stockDS = (XYSeries) this.dataSet
					.getSeriesAt(0);
			double stockXYMax = stockDS.getMaxY() * 1.02;
			double stockXYMin = stockDS.getMinY() * 0.98;
			if (deduceXYMax > stockXYMax) {
				this.chartRenderer.setYAxisMax(deduceXYMax);
			} else {
				this.chartRenderer.setYAxisMax(stockXYMax);
			}
			if (deduceXYMin > stockXYMin) {
				this.chartRenderer.setYAxisMin(stockXYMin);
			} else {
				this.chartRenderer.setYAxisMin(deduceXYMin);
			}
			chartView.repaint();
		}
	}

	/**
	 * Adds one point to series 2 and one segment to the renderer's parallel lists (segmentColors,
	 * segmentEnds, segmentTitles). A move above the last Y value gets stock_green and any other
	 * move gets stock_red; when the previous segment already had that color it is repainted gray,
	 * so in a run of moves the same way only the newest stays colored. handleMessage seeds each
	 * list with one entry, so the last-color lookup always has an element.
	 */
	private void appendDeducePoint(XYSeriesRenderer renderer,
			StockComplicate point) {
		double mValue = point.close;

		XYSeries series = (XYSeries) this.dataSet
				.getSeriesAt(2);
		int xValue = series.getItemCount();
		double nYValue = series.getY(xValue - 1);
		int lastColor = ((Integer) renderer.segmentColors.get(renderer.segmentColors.size() - 1))
				.intValue();
		if (nYValue < mValue) {
			if (lastColor == getResources().getColor(R.color.stock_green)) {
				renderer.segmentColors.set(renderer.segmentColors.size() - 1, Color.GRAY);
			}
			renderer.segmentColors.add(Integer.valueOf(getResources().getColor(
					R.color.stock_green)));
		} else {
			if (lastColor == getResources().getColor(R.color.stock_red)) {
				renderer.segmentColors.set(renderer.segmentColors.size() - 1, Color.GRAY);
			}
			renderer.segmentColors.add(Integer.valueOf(getResources().getColor(
					R.color.stock_red)));
		}
		// X positions continue after the separator: the seed point sits at the last history x, so
		// the first deduced point goes to 61, the next to 62, and so on. segmentEnds gets the
		// index the new item takes.
		series.add(60 + series.getItemCount(), mValue);
		renderer.segmentEnds.add(xValue);
		renderer.segmentTitles.add("");
	}

	/**
	 * Splits the history into pressure levels (weak above 0, d3 of -1) and support levels (weak
	 * above 0, d3 of 1), setting isPressure on each; other items are skipped. Each list is built
	 * by insertion: pressure ascending by close, support descending, with a new item placed before
	 * existing equal closes. For example pressure closes 10.5, 9.8, 11.0 in that order end as 9.8,
	 * 10.5, 11.0. Both fields are replaced, not appended to.
	 */
	private void sortDeducePoints(ArrayList data) {
		ArrayList presList = new ArrayList();
		ArrayList suppList = new ArrayList();
		this.pressureList = presList;
		this.supportList = suppList;
		Iterator iterator = data.iterator();
		while (iterator.hasNext()) {
			StockComplicate meta = (StockComplicate) iterator.next();
			if ((meta.weak > 0) && (meta.d3 == -1)) {
				meta.isPressure = true;
				int size = presList.size();
				if (size == 0) {
					presList.add(meta);
				} else {
					// 按收盘价从低到高插入
					int insertSite = 0;
					while (insertSite < size) {
						StockComplicate tmp = (StockComplicate) presList
								.get(insertSite);
						if (tmp.close >= meta.close) {
							presList.add(insertSite, meta);
							break;
						}
						insertSite++;
					}
					// Reached only when no existing entry stopped the loop, so the item goes to
					// the end.
					if (insertSite == size) {
						presList.add(size, meta);
					}
				}
			} else if ((meta.weak > 0) && (meta.d3 == 1)) {
				meta.isPressure = false;
				int size = suppList.size();
				if (size == 0) {
					suppList.add(meta);
				} else {
					// 按收盘价从高到低插入
					int insertSite = 0;
					while (insertSite < size) {
						StockComplicate tmp = (StockComplicate) suppList
								.get(insertSite);
						if (tmp.close <= meta.close) {
							suppList.add(insertSite, meta);
							break;
						}
						insertSite++;
					}
					if (insertSite == size) {
						suppList.add(size, meta);
					}
				}
			}
		}
	}

	/**
	 * Only failures of the history request (5163) are handled; other request codes are ignored.
	 */
	@Override
	public final void handleError(Message msg) {
		switch (msg.what) {
		case 5163:
			ToastUtil.show(R.string.network_error);
			findViewById(R.id.act_item_list_progressbar).setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * Created lazily so onCreate and the StockMeta calls share one sender.
	 */
	private RequestSender getRequestSender() {
		if (dataRequester == null) {
			dataRequester = RequestSender.getInstance(this);
		}
		return dataRequester;
	}
	/**
	 * Processes three replies: 5163 builds the chart from the history, 5165 takes meta records
	 * from the network, and 5166 reloads meta records that were computed and stored locally. After
	 * any case that does not return early, the final check starts the deduction once both the
	 * history and at least two meta records are present, so it runs on whichever reply arrives
	 * last.
	 */
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 5163://获取股票的历史数据
			ResponseData response = (ResponseData) msg.obj;
			if ((response == null) || (!TextUtils.equals(response.code, "200"))||response.data == null) {
				findViewById(R.id.act_item_list_progressbar).setVisibility(View.GONE);
				break;
			}
			
			ArrayList data = (ArrayList) response.data;
			if (data != null && data.size()>0) {
				stockHistory = data;
				// Item 0 is plotted at the right end and later used as the current point; only the
				// first 60 are plotted, while the full list feeds the turning points and levels.
				List chartData = data.subList(0, Math.min(60, data.size()));
				int cnt = chartData.size();
				// Clearing in place keeps the chart view, which is bound to these same objects,
				// valid across repeated replies.
				this.dataSet.clear();
				this.chartRenderer.removeAllRenderers();

				XYSeries series = new XYSeries("");
				// Plots in reverse so the last kept item lands at x 1 and item 0 at x cnt; with 60
				// items labels fall at x 1, 11, 21, 31, 41 and 51, plus the final label at 60.
				for (int i = 0; i < cnt; i++) {
					series.add(i + 1, ((StockComplicate) chartData.get(cnt - 1 - i)).close);
					if (i % 10 == 0) {
						chartRenderer.addXTextLabel(i + 1,((StockComplicate) chartData.get(cnt - 1 - i)).tdate + "");
					}
				}
				chartRenderer.addXTextLabel(cnt,((StockComplicate) chartData.get(0)).tdate + "");

				XYMultipleSeriesRenderer renderer = chartRenderer;
				String x ;
				x = new StringBuilder(String.valueOf(stockInfo.name)).append(
							stockInfo.code).append("").toString();
				renderer.setChartTitle(x);
				renderer.setXTitle("");
				renderer.setYTitle("");
				double lowestY ;
				double highestY;
				double mhighY;

				// Despite its name lowestY holds the smallest X (1), used as the X axis start;
				// highestY and mhighY hold the largest and smallest close. The X axis runs to 95
				// to leave room for deduced points from 61 on.
				lowestY=series.getMinX();
				highestY=series.getMaxY();
				mhighY=series.getMinY();

				renderer.setXAxisMin(lowestY);
				renderer.setXAxisMax(95.0D);
				renderer.setYAxisMin(mhighY);
				renderer.setYAxisMax(highestY);

				renderer.setAxesColor(-1);
				renderer.setLabelsColor(-1);
				this.dataSet.addSeries(series);
				
				// Renderers are added in series order: this one for series 0, realRenderer for the
				// separator at index 1, deduceRender for the deduced line at index 2.
				XYSeriesRenderer firstRenderer = new XYSeriesRenderer();
				firstRenderer.setColor(Color.BLUE);
				firstRenderer.setPointStyle(PointStyle.POINT);
				firstRenderer.setFillPoints(true);
				this.chartRenderer.addSeriesRenderer(firstRenderer);

				// //////////////////////添加历史数据
				 XYSeriesRenderer realRenderer =new XYSeriesRenderer();
				 realRenderer.setColor(Color.BLUE);
				 realRenderer.setPointStyle(PointStyle.POINT);
				 realRenderer.setFillPoints(true);
				 realRenderer.setStroke(
				 new BasicStroke(Paint.Cap.ROUND, Paint.Join.ROUND, 10.0F,
				 new float[] { 20.0F, 5.0F, 5.0F, 5.0F }));
				 this.chartRenderer.addSeriesRenderer(realRenderer);

				// 历史数据与推算数据的分隔线
				XYSeries stockSeries = new XYSeries(
						"sparate line");
				// Two points at x 60 and 60.00001 with Y 0 and 1000000 draw a near-vertical line
				// between the history and the deduced part, tall enough to span any price.
				stockSeries.add(60.0D, 0.0D);
				stockSeries.add(60.00001D, 1000000.0D);
				this.dataSet.addSeries(stockSeries);

				XYSeriesRenderer deduceRender = new XYSeriesRenderer();
				deduceRender.setStroke(new BasicStroke(Paint.Cap.ROUND,
						Paint.Join.ROUND, 10.0F, new float[] { 10.0F, 5.0F, 5.0F,
								5.0F }));
				ArrayList colors = new ArrayList();
				ArrayList indexes = new ArrayList();
				ArrayList title = new ArrayList();
				// Seed entries make the segment lists non-empty before appendDeducePoint reads
				// their last element.
				colors.add(Integer.valueOf(0));
				indexes.add(Integer.valueOf(0));
				title.add("");
				deduceRender.segmentColors = colors;
				deduceRender.segmentEnds = indexes;
				deduceRender.segmentTitles = title;
				deduceRender.setColor(-16776961);
				deduceRender.segmentTitleColor = Color.GREEN;
				deduceRender.setPointStyle(PointStyle.SHORT_LINE);
				deduceRender.setFillPoints(true);
				deduceRender.setChartValuesTextAlign(Paint.Align.RIGHT);
				this.currentRenderer = deduceRender;

				this.chartRenderer.addSeriesRenderer(deduceRender);

				XYSeries s = new XYSeries(
						"Deduce line");
				// The deduced line starts at item 0's close at x cnt, so its first segment joins
				// the history line.
				s.add(cnt, ((StockComplicate) chartData.get(0)).close);
				this.dataSet.addSeries(s);
				
				findViewById(R.id.act_item_list_progressbar).setVisibility(View.GONE);
				chartView.repaint();
				
				// Needs stockHistory assigned above; sortDeducePoints also sets isPressure on the
				// same items that stockHistory holds.
				loadPointLists();
				sortDeducePoints(data);
			}
			
			break;
		case 5165:
			ResponseData response1 = (ResponseData) msg.obj;
			if ((response1 == null) || (!TextUtils.equals(response1.code, "200"))||response1.data == null) {
				ToastUtil.show(R.string.data_null);
				findViewById(R.id.act_item_list_progressbar).setVisibility(View.GONE);
				break;
			}
			ArrayList data1 = (ArrayList) response1.data;
			// An empty list returns at once, skipping the deduction check below.
			if (data1 != null && data1.size() != 0) {
				savedRecords = data1;
			}else{
				ToastUtil.show(R.string.data_null);
				return;
			}
			break;
		case 5166:	
			//经过本地计算后的数据
			ResponseData response2 = (ResponseData) msg.obj;
			if ((response2 == null) || (!TextUtils.equals(response2.code, "200"))){
				ToastUtil.show(R.string.data_null);
				findViewById(R.id.act_item_list_progressbar).setVisibility(View.GONE);
				break;
			}
			// The reply only signals success; the records are re-read from DataManager for today's
			// date.
			ArrayList data2 = DataManager.getInstance(StockDeduceChartAct.this).getMetaList(stockInfo.code,todayDate, "2", "0");
			if(data2!=null && data2.size()>0){
				savedRecords = data2;	
			}
			
			break;
		}

		// More than one record is required because initDeduce reads entries 0 and 1.
		if(!dataLoaded && stockHistory != null && savedRecords != null && savedRecords.size()>1){
			initDeduce(savedRecords);
			dataLoaded = true;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_over_deduce:
			//当前股价没有背离，deduceDirection == -1,点击返回到上一个页面
			if(deduceDirection == -1){
				finish();
				return;
			}
				
			// The first press after initDeduce reveals the step buttons with tips for
			// currentPoint; the second press hides them and ends.
			if(manualDeduce){
				hideDeduceButtons();
				tipsText.setText(R.string.manual_deduce_over);
			}else{
				manualDeduce = true;
				if(deduceDirection == 1){
					tipsText.setText(getString(R.string.deduce_tips_pressure,
							currentPoint.close + "", describeWeak(currentPoint.weak)));
					riseButton.setText(R.string.rise_continue);
					descendButton.setText(R.string.rise_to_descend);
				}else{
					tipsText.setText(getString(R.string.deduce_tips_support,
							currentPoint.close + "", describeWeak(currentPoint.weak)));
					riseButton.setText(R.string.descend_continue);
					descendButton.setText(R.string.descend_to_rise);
				}
				overButton.setText(R.string.over_deduce);
				riseButton.setVisibility(View.VISIBLE);
				descendButton.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.btn_rise:
			// clickCount is shared by both step buttons, so after 30 steps in total the next press
			// ends deduction instead of stepping.
			if (clickCount == 30) {
				tipsText.setText(R.string.deduce_over);
				hideDeduceButtons();
			} else {
				clickCount++;
				StockComplicate point = null;
				// rise_continue follows an upward step, so the search continues upward; otherwise
				// the label is descend_continue and the search continues downward.
				if (TextUtils.equals(riseButton.getText().toString(),
						getString(R.string.rise_continue))) {
					point = findNearestPoint(true, risePoints,
							dataLimit, currentPoint);
				} else {
					point = findNearestPoint(false, descendPoints,
							dataLimit, currentPoint);
				}
				addDeducedPoint(point);
			}
			break;
		case R.id.btn_descend:
			if (clickCount == 30) {
				tipsText.setText(R.string.deduce_over);
				hideDeduceButtons();
			} else {
				clickCount++;

				StockComplicate point = null;
				// This button reverses: descend_to_rise after a downward step searches upward, and
				// rise_to_descend after an upward step searches downward.
				if (TextUtils.equals(descendButton.getText().toString(),
						getString(R.string.descend_to_rise))) {
					point = findNearestPoint(true, risePoints,
							dataLimit, currentPoint);
				} else {
					point = findNearestPoint(false, descendPoints,
							dataLimit, currentPoint);
				}
				addDeducedPoint(point);
			}
			break;
		case R.id.btn_share:
			// Captures the chart's drawing cache as a bitmap and saves it under a
			// millisecond-timestamp name; the cache is released only in the callback, after the
			// save has finished.
			final View v = chartView;
			v.setDrawingCacheEnabled(true);
			v.setDrawingCacheBackgroundColor(getResources().getColor(
					R.color.bg_normal));
			v.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_AUTO);
			v.buildDrawingCache();
			Bitmap cacheBmp = v.getDrawingCache();
			// 保存图表图片
			ImageSaver saver = new ImageSaver(getApplicationContext(),
					cacheBmp, String.format("%d.jpg",
							System.currentTimeMillis()));
			saver.save(new ImageSaveListener() {
				@Override
				public void onImageSaved(boolean success, Uri saveUrl) {
					v.setDrawingCacheEnabled(false);
					v.destroyDrawingCache();
					if (success && saveUrl != null) {
						Intent intent = new Intent();

						// On success the image URI and share text are sent in an ACTION_SEND
						// intent.
						intent.setAction(Intent.ACTION_SEND);
						intent.putExtra(Intent.EXTRA_TEXT,
								getString(R.string.share_msg));
						intent.putExtra(Intent.EXTRA_STREAM, saveUrl);
						intent.setType("image/png");
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					} else {// 分享失败
						showToast(getString(R.string.start_share_error));
					}
				}
			});
			break;
		case R.id.btn_show_analytic_result:
			final Dialog dialog = new Dialog(this,
					android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
			dialog.setContentView(R.layout.dlg_show_deduce_result);

			Button btn = (Button) dialog.findViewById(R.id.btn);

			TextView rise = (TextView) dialog.findViewById(R.id.tv_rise);
			TextView descend = (TextView) dialog.findViewById(R.id.tv_descend);

			StringBuilder builder1 = new StringBuilder(
					getString(R.string.stock_anaylze_zhichengwei));
			StringBuilder builder2 = new StringBuilder(
					getString(R.string.stock_anaylze_yali));
			// Support values go to tv_rise and pressure values to tv_descend, each on its own line
			// after the heading, in the order they were recorded.
			Iterator iterator = supportValues.iterator();
			while (iterator.hasNext()) {
				builder1.append("\n").append(String.valueOf((Double) iterator.next()));
			}
			iterator = pressureValues.iterator();
			while (iterator.hasNext()) {
				builder2.append("\n").append(String.valueOf((Double) iterator.next()));
			}

			rise.setText(builder1.toString());
			descend.setText(builder2.toString());

			btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			btn.setText(R.string.ok);

			dialog.show();
			break;
		case R.id.btn_save_result:
			// Same capture as sharing, but the activity itself is the listener, so onImageSaved
			// records the saved image.
			View sv = chartView;
			sv.setDrawingCacheEnabled(true);
			sv.setDrawingCacheBackgroundColor(getResources().getColor(
					R.color.bg_normal));
			sv.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_AUTO);
			sv.buildDrawingCache();
			Bitmap bitmap = sv.getDrawingCache();
			// 保存图表图片
			ImageSaver wslSaver = new ImageSaver(getApplicationContext(),
					bitmap, String.format("%d.jpg",
							System.currentTimeMillis()));
			wslSaver.save(this);
		}
	}

	/**
	 * Window features are requested before super.onCreate and setContentView because Android
	 * rejects them once content is set. Then the chart renderer is configured, request 5163 for
	 * the history is sent, and the meta records are loaded or requested.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		super.onCreate(savedInstanceState);

		setContentView(R.layout.act_stock_deduce_chart);
		recordStore = HistoryStore.open(this);

		stockInfo = ((MenuItem2) getIntent().getSerializableExtra(
				"menu"));
		
		findViewById(R.id.btn_save_result)
				.setOnClickListener(this);
		findViewById(R.id.btn_show_analytic_result)
				.setOnClickListener(this);
		findViewById(R.id.btn_share)
				.setOnClickListener(this);

		tipsText = ((TextView) findViewById(R.id.tv_deduce_tips));
		Button riseBtn = (Button) findViewById(R.id.btn_rise);
		Button descendBtn = (Button) findViewById(R.id.btn_descend);
		Button overBtn = (Button) findViewById(R.id.btn_over_deduce);

		riseButton = riseBtn;
		descendButton = descendBtn;
		overButton = overBtn;

		riseBtn.setOnClickListener(this);
		descendBtn.setOnClickListener(this);
		overBtn.setOnClickListener(this);
		chartRenderer.setShowAxes(true);
		chartRenderer.setMarginsColor(Color.WHITE);
		chartRenderer.setAntialiasing(true);
		chartRenderer.setLabelsColor(Color.BLACK);
		chartRenderer.setLabelsTextSize(15.0F);
		chartRenderer.setLegendTextSize(15.0F);
		chartRenderer.setYLabelsAlign(Paint.Align.RIGHT);
		chartRenderer.setShowLegend(false);
		chartRenderer.setXLabels(0);
		XYMultipleSeriesRenderer renderer = chartRenderer;
		int[] margins = new int[4];
		// Sets top and left margins of 30; bottom and right stay 0.
		margins[0] = 30;
		margins[1] = 30;
		renderer.setMargins(margins);
		this.chartRenderer.setZoomButtonsVisible(false);
		this.chartRenderer.setPanLimits(new double[0]);
		this.chartRenderer.setZoomLimits(new double[] { 0.0D, 100.0D, 0.0D, 300.0D });
		this.chartRenderer.setShowGrid(true);
		this.chartRenderer.setPointSize(10.0F);

		Message startMsg = Message.obtain(null,5163);
		String dateStr = new SimpleDateFormat(Constants.DATE_FORMATS[9],
				Locale.CHINA).format(new Date(System.currentTimeMillis()));
		// The same date goes in all three date fields; limit1 of 180 is the only non-zero limit.
		RequestParams.put("code", stockInfo.code, startMsg);
		RequestParams.put("date1", dateStr, startMsg);
		RequestParams.put("date2", dateStr, startMsg);
		RequestParams.put("date3", dateStr, startMsg);
		RequestParams.put("limit1", 180, startMsg);
		RequestParams.put("limit2", 0, startMsg);
		RequestParams.put("limit3", 0, startMsg);
		RequestParams.setCacheable(startMsg, false);
		RequestParams.prepare(startMsg);

		getRequestSender().send(startMsg);

		// 获取分析数据
		todayDate = new SimpleDateFormat(Constants.DATE_FORMATS[9],
				Locale.CHINA).format(new Date(System.currentTimeMillis()));
		// A positive stored date means meta records exist locally: if they are from today and
		// there are exactly two, they are used directly; otherwise only the days after the stored
		// date are requested. With none stored, today's records are requested.
		int lastStoreDate = DataManager.getInstance(this).getMetaStartDate(stockInfo.code, "0");
		if (lastStoreDate > 0) {
			int today = Integer.parseInt(todayDate);
			if (lastStoreDate == today) {
				ArrayList history = DataManager.getInstance(this).getMetaList(stockInfo.code, todayDate,"2","0");
				if(history.size()==2){
					savedRecords = history;
					// If the history has not arrived yet, the check at the end of handleMessage
					// starts the deduction when it does.
					if(stockHistory != null  && !dataLoaded){
						initDeduce(history);
						dataLoaded = true;
					}
				}
			} else {
				//查找时间间隔
				int days = 1;
				// Reads the stored date as an eight-digit year-month-day number: /10000 is the
				// year, /100%100 the month, %100 the day; Date expects the year minus 1900 and a
				// zero-based month.
				Date endDate = new Date(lastStoreDate / 10000 - 1900,
						lastStoreDate / 100 % 100 - 1, lastStoreDate % 100);
				
				StockMeta.getStockMeta2(0, DataManager.shiftDate(endDate, days), today,stockInfo.code, getRequestSender());
			}
		} else {
			StockMeta.getStockMeta(0, stockInfo.code, todayDate,getRequestSender());
		}
	}

	/**
	 * Runs before onResume, so the chart view created there is bound to the restored dataset and
	 * renderer.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedState) {
		super.onRestoreInstanceState(savedState);
		// restore the series and renderer objects
		this.dataSet = ((XYMultipleSeriesDataset) savedState
				.getSerializable("dataset"));
		this.chartRenderer = ((XYMultipleSeriesRenderer) savedState
				.getSerializable("renderer"));
		this.currentRenderer = ((XYSeriesRenderer) savedState
				.getSerializable("current_renderer"));
		this.dateFormat = savedState.getString("date_format");
	}

	/**
	 * The view is created only once and bound to dataSet and chartRenderer by reference; later
	 * calls just repaint, so these objects must be refilled rather than replaced.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (chartView == null) {
			LinearLayout layout = (LinearLayout) findViewById(R.id.ll_chart);
			chartView = ChartFactory.getLineChartView(this, dataSet,chartRenderer);
			chartView.setClickable(true);
			chartRenderer.setClickEnabled(true);
			chartRenderer.setSelectableBuffer(100);
			// 设置图形控件
			layout.addView(chartView, new ViewGroup.LayoutParams(-1, -1));
		} else {
			chartView.repaint();
		}
	}

	/**
	 * Keys here must match those read in onRestoreInstanceState.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putSerializable("dataset", dataSet);
		outState.putSerializable("renderer", chartRenderer);
		outState.putSerializable("current_renderer", currentRenderer);
		outState.putString("date_format", dateFormat);
	}

	/**
	 * Callback for the save-result button: releases the drawing cache, then records the image
	 * through saveDeduceRecord on success or shows a toast otherwise.
	 */
	@Override
	public final void onImageSaved(boolean success, Uri imageUrl) {
		chartView.setDrawingCacheEnabled(false);
		chartView.destroyDrawingCache();
		if (success && imageUrl != null) {
			saveDeduceRecord(imageUrl);
		} else {
			showToast("");
		}
		
	}
}
