/*
 * Replacement for the chart library (org.achartengine), which no registry that this project
 * reaches serves. Written from charts.java, its only caller. A view that draws a line chart: each
 * series' points joined in order and scaled to the view, with the chart title, axis titles, value
 * labels, the x text labels and a legend. A tap selects the nearest point within the renderer's
 * selectable buffer.
 */
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import java.util.Map;

import org.achartengine.model.SeriesSelection;
import org.achartengine.model.TimeSeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class GraphicalView extends View {
	/**
	 * The y axis always gets this many labels here, while AChartEngine's renderer lets the count
	 * be set with setYLabels.
	 */
	private static final int Y_LABELS = 5;
	private final XYMultipleSeriesDataset dataset;
	private final XYMultipleSeriesRenderer renderer;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float touchX = Float.NaN;
	private float touchY = Float.NaN;

	public GraphicalView(Context context, XYMultipleSeriesDataset dataset,
			XYMultipleSeriesRenderer renderer) {
		super(context);
		this.dataset = dataset;
		this.renderer = renderer;
	}

	/**
	 * The values shown: min x, max x, min y, max y. The y axis starts at 0 or lower, and both
	 * ranges get some room around the points.
	 */
	private double[] range() {
		double[] r = { Double.MAX_VALUE, -Double.MAX_VALUE, 0, 0 };
		for (int s = 0; s < dataset.getSeriesCount(); s++) {
			TimeSeries series = dataset.getSeriesAt(s);
			for (int i = 0; i < series.getItemCount(); i++) {
				r[0] = Math.min(r[0], series.getX(i));
				r[1] = Math.max(r[1], series.getX(i));
				r[2] = Math.min(r[2], series.getY(i));
				r[3] = Math.max(r[3], series.getY(i));
			}
		}
		if (r[0] > r[1]) {
			r[0] = 0;
			r[1] = 0;
		}
		double pad = r[1] > r[0] ? (r[1] - r[0]) / 20 : 1;
		r[0] -= pad;
		r[1] += pad;
		r[3] = r[3] > r[2] ? r[3] + (r[3] - r[2]) / 10 : r[2] + 1;
		return r;
	}

	/** The plot area: inside the margins, with room for the titles, labels and legend. */
	private RectF area() {
		int[] m = renderer.getMargins();
		float label = renderer.getLabelsTextSize();
		return new RectF(m[1] + renderer.getAxisTitleTextSize() + 3 * label, m[0] + label,
				getWidth() - m[3] - renderer.getPointSize() - label, getHeight() - m[2] - 2 * label
						- renderer.getAxisTitleTextSize() - renderer.getLegendTextSize());
	}

	private static float[] toScreen(double x, double y, double[] r, RectF a) {
		return new float[] { (float) (a.left + (x - r[0]) / (r[1] - r[0]) * a.width()),
				(float) (a.bottom - (y - r[2]) / (r[3] - r[2]) * a.height()) };
	}

	private static String format(double value) {
		return value == Math.rint(value) ? String.valueOf((long) value) : String.format("%.2f",
				value);
	}

	private void text(Canvas canvas, String text, float x, float y, float size, Paint.Align align) {
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(size);
		paint.setTextAlign(align);
		canvas.drawText(text, x, y, paint);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		double[] r = range();
		RectF a = area();
		float label = renderer.getLabelsTextSize();
		float axis = renderer.getAxisTitleTextSize();
		if (renderer.isApplyBackgroundColor()) {
			canvas.drawColor(renderer.getBackgroundColor());
		}
		paint.setStrokeWidth(1);
		for (int i = 0; i < Y_LABELS; i++) {
			double value = r[2] + (r[3] - r[2]) * i / (Y_LABELS - 1);
			float y = toScreen(r[0], value, r, a)[1];
			// Grid lines, value labels, axes and titles are drawn in fixed light gray and black in
			// this stub, whereas AChartEngine takes their colors from the renderer, which has its
			// own axes and labels color settings.
			paint.setColor(Color.LTGRAY);
			if (renderer.isShowGrid()) {
				canvas.drawLine(a.left, y, a.right, y, paint);
			}
			paint.setColor(Color.BLACK);
			text(canvas, format(value), a.left - 4, y + label / 3, label, Paint.Align.RIGHT);
		}
		int xLabels = renderer.getXLabels();
		for (int i = 0; i < xLabels; i++) {
			double value = r[0] + (r[1] - r[0]) * i / Math.max(1, xLabels - 1);
			text(canvas, format(value), toScreen(value, 0, r, a)[0], a.bottom + label + 4, label,
					Paint.Align.CENTER);
		}
		for (Map.Entry<Double, String> xText : renderer.getXTextLabels().entrySet()) {
			float x = toScreen(xText.getKey(), 0, r, a)[0];
			paint.setColor(Color.LTGRAY);
			if (renderer.isShowGrid()) {
				canvas.drawLine(x, a.top, x, a.bottom, paint);
			}
			paint.setColor(Color.BLACK);
			text(canvas, xText.getValue(), x, a.bottom + label + 4, label, Paint.Align.CENTER);
		}
		canvas.drawLine(a.left, a.top, a.left, a.bottom, paint);
		canvas.drawLine(a.left, a.bottom, a.right, a.bottom, paint);
		text(canvas, renderer.getChartTitle(), getWidth() / 2f, renderer.getMargins()[0],
				renderer.getChartTitleTextSize(), Paint.Align.CENTER);
		text(canvas, renderer.getXTitle(), a.centerX(), a.bottom + 2 * label + axis, axis,
				Paint.Align.CENTER);
		float yTitleX = renderer.getMargins()[1] + axis;
		canvas.save();
		canvas.rotate(-90, yTitleX, a.centerY());
		text(canvas, renderer.getYTitle(), yTitleX, a.centerY(), axis, Paint.Align.CENTER);
		canvas.restore();

		float legendX = a.left;
		for (int s = 0; s < dataset.getSeriesCount(); s++) {
			TimeSeries series = dataset.getSeriesAt(s);
			XYSeriesRenderer seriesRenderer = renderer.getSeriesRendererAt(s);
			float size = renderer.getPointSize();
			Path line = new Path();
			for (int i = 0; i < series.getItemCount(); i++) {
				float[] p = toScreen(series.getX(i), series.getY(i), r, a);
				if (i == 0) {
					line.moveTo(p[0], p[1]);
				} else {
					line.lineTo(p[0], p[1]);
				}
			}
			paint.setColor(seriesRenderer.getColor());
			paint.setStrokeWidth(seriesRenderer.getLineWidth());
			paint.setStyle(Paint.Style.STROKE);
			canvas.drawPath(line, paint);
			paint.setStrokeWidth(1);
			for (int i = 0; i < series.getItemCount(); i++) {
				float[] p = toScreen(series.getX(i), series.getY(i), r, a);
				if (seriesRenderer.getPointStyle() != null) {
					Path diamond = new Path();
					diamond.moveTo(p[0], p[1] - size);
					diamond.lineTo(p[0] + size, p[1]);
					diamond.lineTo(p[0], p[1] + size);
					diamond.lineTo(p[0] - size, p[1]);
					diamond.close();
					paint.setStyle(seriesRenderer.isFillPoints() ? Paint.Style.FILL
							: Paint.Style.STROKE);
					canvas.drawPath(diamond, paint);
				}
				if (seriesRenderer.isDisplayChartValues()) {
					text(canvas, format(series.getY(i)), p[0], p[1] - size - 4, label,
							Paint.Align.CENTER);
				}
			}
			String legend = "\u25A0 " + series.getTitle();
			text(canvas, legend, legendX, getHeight() - renderer.getMargins()[2],
					renderer.getLegendTextSize(), Paint.Align.LEFT);
			legendX += paint.measureText(legend) + renderer.getLegendTextSize();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		touchX = event.getX();
		touchY = event.getY();
		return super.onTouchEvent(event);
	}

	/**
	 * The point nearest the last touch, when clicks are enabled and it lies within the selectable
	 * buffer; else null.
	 */
	public SeriesSelection getCurrentSeriesAndPoint() {
		if (!renderer.isClickEnabled()) {
			return null;
		}
		double[] r = range();
		RectF a = area();
		SeriesSelection nearest = null;
		double best = renderer.getSelectableBuffer();
		for (int s = 0; s < dataset.getSeriesCount(); s++) {
			TimeSeries series = dataset.getSeriesAt(s);
			for (int i = 0; i < series.getItemCount(); i++) {
				float[] p = toScreen(series.getX(i), series.getY(i), r, a);
				double distance = Math.hypot(p[0] - touchX, p[1] - touchY);
				if (distance <= best) {
					best = distance;
					nearest = new SeriesSelection(s, series.getX(i), series.getY(i));
				}
			}
		}
		return nearest;
	}
}
