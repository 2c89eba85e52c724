/*
 * Checks the sales and container charts that the admin screen opens, using paid sales dated a set
 * number of days before today. GenPerformanceData is read directly for the container numbers. The
 * sales chart is probed by tapping a grid of points and collecting the toast that each hit shows.
 */
package com.dorritia.watersale;

import static com.dorritia.watersale.Screens.*;
import static org.junit.Assert.*;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.TimeZone;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChartsTest {

	/**
	 * Formats a time days × 86400000 ms back, in UTC. The long literal keeps the product from
	 * overflowing int, which would happen from 25 days on (25 × 86400000 = 2160000000).
	 */
	private static String daysAgo(int days, String pattern) {
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(System.currentTimeMillis() - days * 86400000L);
	}

	/** Taps the chart at (x, y) and gives the toast it shows, or null. */
	private static String tapChart(View chart, float x, float y) {
		// Counting toasts before the touch tells a new toast apart from an earlier one with the
		// same text.
		int shown = ShadowToast.shownToastCount();
		long now = SystemClock.uptimeMillis();
		chart.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		chart.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		idle();
		return ShadowToast.shownToastCount() > shown ? toast() : null;
	}

	@Test
	public void chartsPlotThePaidSalesAndContainersOfTheLastDays() {
		admin_reports admin = AdminReportsTest.openAdmin();
		tap(admin, R.id.ContainerPerformbtn);
		charts empty = next(charts.class);
		// With no sales the chart layout still holds one view.
		assertEquals(1, ((LinearLayout) empty.findViewById(R.id.Chart_layout)).getChildCount());

		DBTools db = new DBTools(admin);
		AdminReportsTest.paidSale(db, daysAgo(3, "yyyy-MM-dd"), 58.5, "m 2 5.0 Gal. 25", "p 3 1.0 Ltr. 5");
		AdminReportsTest.paidSale(db, daysAgo(1, "yyyy-MM-dd"), 40, "a 2 5.0 Gal. 20");
		AdminReportsTest.paidSale(db, daysAgo(1, "yyyy-MM-dd"), 25, "m 1 5.0 Gal. 25");
		ArrayList<HashMap<String, String>> containers = db.GenPerformanceData("container");
		// There is one entry per day, and the counts match only the 5.0 Gal. quantities: 2 on the
		// earlier day and 2 + 1 = 3 on the later one, with the 1.0 Ltr. line not counted.
		assertEquals(2, containers.size());
		assertEquals(daysAgo(3, "MM-dd"), containers.get(0).get("transdate"));
		assertEquals(2.0, Double.parseDouble(containers.get(0).get("gtotal")), 0.001);
		assertEquals(3.0, Double.parseDouble(containers.get(1).get("gtotal")), 0.001);

		tap(admin, R.id.SalesPerformbtn);
		charts sales = next(charts.class);
		View chart = ((LinearLayout) sales.findViewById(R.id.Chart_layout)).getChildAt(0);
		assertTrue(chart.getWidth() > 100 && chart.getHeight() > 100);
		// The corner hits no point.
		assertNull(tapChart(chart, 1, 1));
		TreeSet<String> values = new TreeSet<String>();
		// Taps a grid with 10-pixel steps over the chart; the set drops repeats, so each point's
		// toast counts once, and sorts the toasts by text.
		for (int x = 0; x < chart.getWidth(); x += 10) {
			for (int y = 0; y < chart.getHeight(); y += 10) {
				String shown = tapChart(chart, x, y);
				if (shown != null) {
					values.add(shown);
				}
			}
		}
		// Daily totals are shown without decimals: 58.5 shows as 58, and 40 + 25 = 65.
		assertEquals("[Sales on " + daysAgo(3, "MM-dd") + " : 58, Sales on " + daysAgo(1, "MM-dd")
				+ " : 65]", values.toString());

		tap(sales, R.id.closechartsbtn);
		assertTrue(sales.isFinishing());
	}
}
