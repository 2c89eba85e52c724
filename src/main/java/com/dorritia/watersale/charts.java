/*
 * Draws an AChartEngine line chart of the rows that dbTools.GenPerformanceData returns for the
 * requested type, either "sales" or, for any other value, containers. Row i is plotted at x = i +
 * 1 from its "gtotal", and that x position is labelled with the row's "transdate". Tapping near a
 * point shows a toast with its date and whole-number value.
 */
package com.dorritia.watersale;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.SeriesSelection;
import org.achartengine.model.TimeSeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class charts extends Activity {

	private GraphicalView mChart;
	
	Button CloseButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.charts);

		CloseButton = (Button) findViewById(R.id.closechartsbtn);
		setButtonOnClickListeners();
		
		Intent theIntent = getIntent();
		String strPerfType = theIntent.getStringExtra("perfType");
		
		OpenCharts(strPerfType);
	}

	private void setButtonOnClickListeners() {
		CloseButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	/**
	 * Each row must hold a numeric "gtotal" string and a "transdate"; an empty list yields a chart
	 * with no points.
	 */
	private void OpenCharts(String strPerfType){
		DBTools dbTools = new DBTools(this);
		ArrayList<HashMap<String, String>> dataList = dbTools.GenPerformanceData(strPerfType);
		
		int x[] = new int[dataList.size()];		
		TimeSeries PerformanceTS;
		if (strPerfType.equals("sales"))
			PerformanceTS = new TimeSeries("Sales Performance");
		else
			PerformanceTS = new TimeSeries("Container Performance");
				
		// Positions are one-based: three rows become points at x = 1, 2 and 3.
		for (int i = 0; i < x.length; i++) {
			x[i] = (i+1);
			PerformanceTS.add(x[i], Double.parseDouble(dataList.get(i).get("gtotal").toString()));
		}

		// Creating a dataset to hold each series
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		dataset.addSeries(PerformanceTS);
		
		// Creating XYSeriesRenderer to customize the performance series
		XYSeriesRenderer Xrenderer = new XYSeriesRenderer();
		Xrenderer.setColor(Color.YELLOW);
		Xrenderer.setPointStyle(PointStyle.DIAMOND);
		Xrenderer.setDisplayChartValues(true);
		Xrenderer.setLineWidth(5);
		Xrenderer.setFillPoints(true);

		// Creating a XYMultipleSeriesRenderer to customize the whole chart
		XYMultipleSeriesRenderer mRenderer = new XYMultipleSeriesRenderer();
		if (strPerfType.equals("sales")) {
			mRenderer.setChartTitle("7 Days Sales Performance");
			mRenderer.setYTitle("Sales");
		} else{
			mRenderer.setChartTitle("7 Days Container Performance");
			mRenderer.setYTitle("Containers");
		}
		mRenderer.setXTitle("Dates");
		mRenderer.setZoomButtonsVisible(true);
		// Zero numeric x labels leaves only the date labels added below.
		mRenderer.setXLabels(0);
		mRenderer.setApplyBackgroundColor(true);
		mRenderer.setBackgroundColor(Color.argb(100, 50, 50, 50));
		mRenderer.setAxisTitleTextSize(20);
		mRenderer.setChartTitleTextSize(20);
		mRenderer.setLabelsTextSize(20);
		mRenderer.setLegendTextSize(20);
		// Margins are in pixels, ordered top, left, bottom, right.
		int[] margins = { 20, 30, 15, 0 };
		mRenderer.setMargins(margins);
		mRenderer.setZoomButtonsVisible(true);
		mRenderer.setPointSize(10);
		mRenderer.setShowGrid(true);
		mRenderer.setClickEnabled(true);
		
	    // Each date label is pinned to the same x = i + 1 as its point.
	    for(int i=0; i < x.length; i++)	      
	    	mRenderer.addXTextLabel(i+1,dataList.get(i).get("transdate").toString());
	    
		mRenderer.addSeriesRenderer(Xrenderer);		
		
		// Getting a reference to the LinearLayout of the charts layout
		// This is the layout where we add the chart object
		LinearLayout chart_container = (LinearLayout) findViewById(R.id.Chart_layout);
		
		// Creating a Line Chart
		mChart = ChartFactory.getLineChartView(getBaseContext(), dataset, mRenderer);
		mRenderer.setClickEnabled(true);
		// A tap within 10 pixels of a point selects it; clicks need setClickEnabled, which was
		// already set above.
		mRenderer.setSelectableBuffer(10);
		mChart.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
            	SeriesSelection series_selection = mChart.getCurrentSeriesAndPoint();
                if (series_selection != null) {
                	String select_series;
                	if (strPerfType.equals("sales")) {
                		select_series = "Sales";
                	}
                	else
                		select_series = "Containers";
                	
                	// The point at x = i+1 is row i, so the toast shows that row's "transdate".
                	String strDate = dataList.get((int) series_selection.getXValue() - 1).get("transdate");
                	// The value is truncated for display, so 123.75 shows as 123.
                	int amount = (int) series_selection.getValue();
                	Toast.makeText(getBaseContext(),
                			select_series + " on " + strDate + " : " + amount, Toast.LENGTH_SHORT)
                			.show();
                	}
                }
            });

		// Adding the Line Chart to the LinearLayout
		chart_container.addView(mChart);
		
	}

	
}
