/*
 * Replacement for the chart library (org.achartengine), which no registry that this project
 * reaches serves. Written from charts.java, its only caller. How the whole chart is drawn: titles,
 * labels, sizes in pixels, and one XYSeriesRenderer for each series, in the dataset's order.
 */
package org.achartengine.renderer;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class XYMultipleSeriesRenderer {
	private String chartTitle = "";
	private String xTitle = "";
	private String yTitle = "";
	private int xLabels = 5;
	private boolean applyBackgroundColor;
	private int backgroundColor = Color.BLACK;
	private float axisTitleTextSize = 12;
	private float chartTitleTextSize = 15;
	private float labelsTextSize = 10;
	private float legendTextSize = 12;
	/** Top, left, bottom and right. */
	private int[] margins = { 20, 30, 10, 20 };
	private float pointSize = 3;
	private boolean showGrid;
	private boolean clickEnabled;
	private float selectableBuffer = 15;
	private final TreeMap<Double, String> xTextLabels = new TreeMap<Double, String>();
	private final List<XYSeriesRenderer> seriesRenderers = new ArrayList<XYSeriesRenderer>();

	public String getChartTitle() {
		return chartTitle;
	}

	public void setChartTitle(String chartTitle) {
		this.chartTitle = chartTitle;
	}

	public String getXTitle() {
		return xTitle;
	}

	public void setXTitle(String xTitle) {
		this.xTitle = xTitle;
	}

	public String getYTitle() {
		return yTitle;
	}

	public void setYTitle(String yTitle) {
		this.yTitle = yTitle;
	}

	/** This chart has no zoom, so there are no zoom buttons to show. */
	public void setZoomButtonsVisible(boolean visible) {
	}

	/** How many numeric labels the x axis gets; 0 leaves only the text labels. */
	public int getXLabels() {
		return xLabels;
	}

	public void setXLabels(int xLabels) {
		this.xLabels = xLabels;
	}

	public boolean isApplyBackgroundColor() {
		return applyBackgroundColor;
	}

	public void setApplyBackgroundColor(boolean apply) {
		this.applyBackgroundColor = apply;
	}

	public int getBackgroundColor() {
		return backgroundColor;
	}

	public void setBackgroundColor(int color) {
		this.backgroundColor = color;
	}

	public float getAxisTitleTextSize() {
		return axisTitleTextSize;
	}

	public void setAxisTitleTextSize(float textSize) {
		this.axisTitleTextSize = textSize;
	}

	public float getChartTitleTextSize() {
		return chartTitleTextSize;
	}

	public void setChartTitleTextSize(float textSize) {
		this.chartTitleTextSize = textSize;
	}

	public float getLabelsTextSize() {
		return labelsTextSize;
	}

	public void setLabelsTextSize(float textSize) {
		this.labelsTextSize = textSize;
	}

	public float getLegendTextSize() {
		return legendTextSize;
	}

	public void setLegendTextSize(float textSize) {
		this.legendTextSize = textSize;
	}

	public int[] getMargins() {
		return margins;
	}

	public void setMargins(int[] margins) {
		this.margins = margins;
	}

	public float getPointSize() {
		return pointSize;
	}

	public void setPointSize(float size) {
		this.pointSize = size;
	}

	public boolean isShowGrid() {
		return showGrid;
	}

	public void setShowGrid(boolean showGrid) {
		this.showGrid = showGrid;
	}

	/** Whether a tap may select a point. */
	public boolean isClickEnabled() {
		return clickEnabled;
	}

	public void setClickEnabled(boolean enabled) {
		this.clickEnabled = enabled;
	}

	/** How far from a point, in pixels, a tap still selects it. */
	public float getSelectableBuffer() {
		return selectableBuffer;
	}

	public void setSelectableBuffer(float buffer) {
		this.selectableBuffer = buffer;
	}

	/** The text written under the x axis at x, in place of a number. */
	public void addXTextLabel(double x, String text) {
		xTextLabels.put(x, text);
	}

	public TreeMap<Double, String> getXTextLabels() {
		return xTextLabels;
	}

	public void addSeriesRenderer(XYSeriesRenderer renderer) {
		seriesRenderers.add(renderer);
	}

	public XYSeriesRenderer getSeriesRendererAt(int index) {
		return seriesRenderers.get(index);
	}
}
