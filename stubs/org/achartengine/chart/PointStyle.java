/*
 * Replacement for the chart library (org.achartengine), which no registry that this project
 * reaches serves. Written from charts.java, its only caller. The shape drawn at each point.
 */
package org.achartengine.chart;

public enum PointStyle {
	DIAMOND
}
