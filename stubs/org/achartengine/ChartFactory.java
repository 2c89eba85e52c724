/*
 * Replacement for the chart library (org.achartengine), which no registry that this project
 * reaches serves. Written from charts.java, its only caller. Makes the chart views.
 */
package org.achartengine;

import android.content.Context;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class ChartFactory {

	/** A view that draws the dataset as a line chart, as the renderer says. */
	public static GraphicalView getLineChartView(Context context,
			XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		return new GraphicalView(context, dataset, renderer);
	}
}
