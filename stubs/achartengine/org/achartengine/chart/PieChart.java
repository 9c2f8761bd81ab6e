// Small working replacement of the achartengine chart library for this project (stubs/).
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.text.DecimalFormat;

import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;

/**
 * A pie: one slice per value of the series, sized by its share of the total, coloured by the
 * renderer at the same index (cycling when there are fewer renderers), labelled with its category
 * (and its percentage when the renderer displays values); the legend lists the categories below.
 */
public class PieChart extends AbstractChart implements java.io.Serializable {
	private final CategorySeries mDataset;
	private final DefaultRenderer mRenderer;

	public PieChart(CategorySeries dataset, DefaultRenderer renderer) {
		mDataset = dataset;
		mRenderer = renderer;
	}

	public CategorySeries getDataset() {
		return mDataset;
	}

	public DefaultRenderer getRenderer() {
		return mRenderer;
	}

	/** The text written beside slice index: its category, plus its percentage where shown. */
	public String getLabel(int index) {
		String label = mDataset.getCategory(index);
		if (mRenderer.isDisplayValues()) {
			double total = getTotal();
			double share = total == 0 ? 0 : mDataset.getValue(index) * 100 / total;
			label += " " + new DecimalFormat("0.0").format(share) + "%";
		}
		return label;
	}

	private double getTotal() {
		double total = 0;
		for (int i = 0; i < mDataset.getItemCount(); i++) {
			total += Math.abs(mDataset.getValue(i));
		}
		return total;
	}

	@Override
	public void draw(Canvas canvas, int x, int y, int width, int height,
			Paint paint) {
		int[] margins = mRenderer.getMargins();
		int count = mDataset.getItemCount();
		int rendererCount = mRenderer.getSeriesRendererCount();
		float legendLine = mRenderer.getLegendTextSize() + 6;
		int legendHeight = mRenderer.isShowLegend() ? (int) (legendLine * count) : 0;
		int left = x + margins[1];
		int top = y + margins[0];
		int right = x + width - margins[3];
		int bottom = y + height - margins[2] - legendHeight;
		float radius = Math.max(0, Math.min(right - left, bottom - top) * 0.35f);
		float cx = (left + right) / 2f;
		float cy = (top + bottom) / 2f;
		RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
		paint.setAntiAlias(true);
		paint.setTextSize(mRenderer.getLabelsTextSize());
		double total = getTotal();
		float angle = 0;
		for (int i = 0; i < count; i++) {
			int color = rendererCount == 0 ? 0xff3366cc
					: mRenderer.getSeriesRendererAt(i % rendererCount).getColor();
			float sweep = total == 0 ? 0 : (float) (Math.abs(mDataset.getValue(i)) / total * 360);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(color);
			canvas.drawArc(oval, angle, sweep, true, paint);
			if (mRenderer.isShowLabels() && sweep > 0) {
				double mid = Math.toRadians(angle + sweep / 2);
				float lx = (float) (cx + Math.cos(mid) * radius * 1.2);
				float ly = (float) (cy + Math.sin(mid) * radius * 1.2);
				paint.setColor(0xff000000);
				paint.setTextAlign(Math.cos(mid) >= 0 ? Paint.Align.LEFT : Paint.Align.RIGHT);
				drawText(canvas, getLabel(i), lx, ly, paint, 0);
			}
			angle += sweep;
		}
		if (legendHeight > 0) {
			paint.setTextAlign(Paint.Align.LEFT);
			paint.setTextSize(mRenderer.getLegendTextSize());
			float ly = bottom;
			for (int i = 0; i < count; i++) {
				ly += legendLine;
				paint.setColor(rendererCount == 0 ? 0xff3366cc
						: mRenderer.getSeriesRendererAt(i % rendererCount).getColor());
				canvas.drawRect(left, ly - mRenderer.getLegendTextSize(), left
						+ mRenderer.getLegendTextSize(), ly, paint);
				paint.setColor(0xff000000);
				canvas.drawText(getLabel(i), left + mRenderer.getLegendTextSize() + 6, ly, paint);
			}
		}
	}
}
