/*
 * Replacement for the chart library (org.achartengine), which no registry that this project
 * reaches serves. Written from charts.java, its only caller. The series that one chart shows.
 */
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class XYMultipleSeriesDataset {
	private final List<TimeSeries> series = new ArrayList<TimeSeries>();

	public void addSeries(TimeSeries timeSeries) {
		series.add(timeSeries);
	}

	public int getSeriesCount() {
		return series.size();
	}

	public TimeSeries getSeriesAt(int index) {
		return series.get(index);
	}
}
