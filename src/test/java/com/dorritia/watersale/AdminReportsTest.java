/*
 * Drives the admin reports screen and the report queries against the app's database under
 * Robolectric. Sales are written straight through DBTools by paidSale: it inserts an open header,
 * then its detail lines, then updates the header to paid, so the reports see the same rows a
 * checkout leaves. openAdmin reaches the screen the way a user does, from a signed-in point of
 * sale. The tests then check the exported CSV, the date pickers and their validation, and the
 * daily and monthly queries.
 */
package com.dorritia.watersale;

import static com.dorritia.watersale.Screens.*;
import static org.junit.Assert.*;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Environment;
import android.view.ViewGroup;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AdminReportsTest {

	/**
	 * Formatted at class load with the default time zone, in the yyyy-MM-dd form the screen's date
	 * fields use; the export test expects both fields to start at this value.
	 */
	static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

	/** Stores a paid sale through DBTools, as pos_main and cash_payment do. */
	static void paidSale(DBTools db, String date, double total, String... lines) {
		// The header goes in first with status i so GetPosMainID can give the new transaction's id
		// for the detail rows; the same map is then reused for the paying update.
		HashMap<String, String> header = new HashMap<String, String>();
		header.put("custid", "1");
		header.put("trans_date", date);
		header.put("status", "i");
		db.insertposMain(header);
		String id = String.valueOf(db.GetPosMainID());
		for (String line : lines) {
			// Each line reads "type qty size unit price": "m 2 5.0 Gal. 25" gives type m, qty 2,
			// unit "5.0 Gal.", price 25 and total 2 × 25 = 50.0. A line with fewer than five
			// space-separated fields throws.
			String[] f = line.split(" ");
			HashMap<String, String> detail = new HashMap<String, String>();
			detail.put("posmain_id", id);
			detail.put("type", f[0]);
			detail.put("qty", f[1]);
			detail.put("unit", f[2] + " " + f[3]);
			detail.put("unit_price", f[4]);
			detail.put("total_amount", String.valueOf(Double.parseDouble(f[1]) * Double.parseDouble(f[4])));
			detail.put("status", "i");
			db.insertposdetail(detail);
		}
		// Marks the header paid in full with no credit. The total is not checked against the line
		// sums, so a test can pass 58.5 against line totals of 65, as after a 10 % discount.
		header.put("posmain_id", id);
		header.put("amount_paid", String.valueOf(total));
		header.put("amount_credit", "0.00");
		header.put("grand_total", String.valueOf(total));
		header.put("status", "p");
		db.updatePosMain(header);
	}

	/**
	 * Signs in afresh, so this works at a test's start or after other screens; next fails if the
	 * tap starts anything other than admin_reports.
	 */
	static admin_reports openAdmin() {
		pos_main pos = signIn();
		tap(pos, R.id.adminIV);
		return next(admin_reports.class);
	}

	@Test
	public void exportWritesThePaidSalesOfTheRangeToCsv() throws Exception {
		pos_main pos = signIn();
		// With an unpaid line open, the admin button is refused and no report screen starts.
		PosMainTest.accept(pos, R.id.mineralIV, "1", 0);
		tap(pos, R.id.adminIV);
		assertEquals(PosMainTest.TXN_OPEN, toast());

		DBTools db = new DBTools(pos);
		// The open transaction from the accept above took id 1, so these paid sales become 2, 3
		// and 4, the ids the expected CSV rows use.
		paidSale(db, TODAY, 58.5, "m 2 5.0 Gal. 25", "p 3 1.0 Ltr. 5");
		paidSale(db, TODAY, 40, "a 2 5.0 Gal. 20");
		// A sale from an earlier year lies outside the default range and must not appear.
		paidSale(db, "2020-01-01", 99, "m 1 5.0 Gal. 99");
		admin_reports admin = openAdmin();
		assertEquals(TODAY, text(admin, R.id.DateFromET));
		assertEquals(TODAY, text(admin, R.id.DateToET));
		tap(admin, R.id.ExporSalesbtn);

		// The file name joins the From and To dates with the Sales.csv suffix, inside a WaterSale
		// folder of external storage.
		File csv = new File(Environment.getExternalStorageDirectory(),
				"WaterSale/" + TODAY + "_" + TODAY + "_Sales.csv");
		List<String> rows = Files.readAllLines(csv.toPath());
		assertEquals("ABCDXYZ Sales Report", rows.get(0));
		assertTrue(rows.get(1).startsWith("Report Generated: "));
		assertEquals("\"Txn ID\",\"Date\",\"Grand Total\",\"Order Description\",\"SKU\","
				+ "\"Price\",\"Quantity\",\"Total\"", rows.get(2));
		assertTrue(rows.contains("\"2\",\"" + TODAY + "\",\"58.50\",\"Mineral\",\"5.0 Gal.\","
				+ "\"25.00\",\"2.00\",\"50.00\""));
		assertTrue(rows.contains("\"2\",\"" + TODAY + "\",\"58.50\",\"Pure\",\"1.0 Ltr.\","
				+ "\"5.00\",\"3.00\",\"15.00\""));
		assertTrue(rows.contains("\"3\",\"" + TODAY + "\",\"40.00\",\"Alkaline\",\"5.0 Gal.\","
				+ "\"20.00\",\"2.00\",\"40.00\""));
		// Title, generated line, column header and one row per paid detail line give 3 + 3 = 6,
		// leaving out both the open transaction and the out-of-range sale.
		assertEquals(6, rows.size());
		assertTrue(toast().startsWith("File is located at: "));

		tap(admin, R.id.closeadminreportbtn);
		assertTrue(admin.isFinishing());
	}

	@Test
	public void datesArePickedAndCheckedBeforeExport() {
		admin_reports admin = openAdmin();
		// DatePicker months are zero-based, so 0 gives January and 11 gives December; each row's
		// last entry is the text the field must then show.
		Object[][] pickers = { { R.id.DateFromET, 2026, 0, 5, "2026-01-05" },
				{ R.id.DateToET, 2026, 11, 31, "2026-12-31" } };
		for (Object[] p : pickers) {
			// The picker control is the third child of the row that holds the date field.
			ViewGroup row = (ViewGroup) admin.findViewById((Integer) p[0]).getParent();
			row.getChildAt(2).performClick();
			idle();
			DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
			// The picker opens on today's date, not on the field's current text.
			assertEquals(TODAY, String.format("%d-%02d-%02d", picker.getDatePicker().getYear(),
					picker.getDatePicker().getMonth() + 1, picker.getDatePicker().getDayOfMonth()));
			picker.updateDate((Integer) p[1], (Integer) p[2], (Integer) p[3]);
			picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			idle();
			assertEquals(p[4], text(admin, (Integer) p[0]));
		}
		// Neither picked date holds a sale in this database, so the export is refused.
		tap(admin, R.id.ExporSalesbtn);
		assertEquals("Export failed: No sales recorded for the given period.", toast());

		// An impossible month in From, then a day-first date in To.
		String[][] cases = { { "2026-13-01", TODAY }, { TODAY, "17/12/2026" } };
		for (String[] c : cases) {
			type(admin, R.id.DateFromET, c[0]);
			type(admin, R.id.DateToET, c[1]);
			tap(admin, R.id.ExporSalesbtn);
			assertEquals("Error: Date Format should be in yyyy-mm-dd!", toast());
			// The identity comparison works because the array holds the TODAY reference itself;
			// the invalid field is the one that must take focus.
			assertTrue(admin.findViewById(c[0] == TODAY ? R.id.DateToET : R.id.DateFromET)
					.hasFocus());
		}
		// No export succeeded, so the output folder was never made.
		assertFalse(new File(Environment.getExternalStorageDirectory(), "WaterSale").exists());
	}

	@Test
	public void aFreshDatabaseStoresTxnLinesAndAnswersCustomerAndDailyQueries() {
		DBTools db = new DBTools(RuntimeEnvironment.getApplication());
		HashMap<String, String> line = new HashMap<String, String>();
		line.put("custid", "1");
		line.put("type", "m");
		line.put("unit_price", "25");
		line.put("total_amount", "50");
		// insertCurrentTxn writes to pos_data, which is read back raw to check the type and the
		// numeric total.
		db.insertCurrentTxn(line);
		Cursor stored = db.getReadableDatabase().rawQuery("SELECT type, total_amount FROM pos_data", null);
		assertTrue(stored.moveToFirst());
		assertEquals("m", stored.getString(0));
		assertEquals(50, stored.getDouble(1), 0.001);
		stored.close();
		// An unknown customer name gives 0, and a day without sales gives no transactions and zero
		// expenses.
		assertEquals(0, db.GetCustomerID("Clear Springs"));
		assertEquals(0, db.getDailyTransactions(TODAY).size());
		assertEquals(0.0, db.getDailyExpenses(TODAY), 0.001);
	}

	@Test
	public void monthlyReportsCountOnlyTheMonthOfTheGivenYear() {
		DBTools db = new DBTools(RuntimeEnvironment.getApplication());
		// The two sales share a month but not a year; only this one falls in the queried year.
		paidSale(db, "2026-12-01", 25, "m 1 5.0 Gal. 25");
		paidSale(db, "2025-12-01", 99, "p 4 5.0 Gal. 24.75");
		// Adds a customer row for custid 1, the id paidSale uses, so the per-customer query has a
		// customer to report.
		db.getWritableDatabase().execSQL("INSERT INTO customer_info (custId, name, category) VALUES (1, 'Clear Springs', 'R')");
		Cursor summary = db.getMonthlySummary("2026-12-17");
		assertTrue(summary.moveToFirst());
		// Column 2 holds 25 from the in-year sale alone; the other year's 99 is left out.
		assertEquals(25, summary.getDouble(2), 0.001);
		summary.close();
		Cursor containers = db.getMonthlyContainer("2026-12-17");
		assertEquals(1, containers.getCount());
		containers.moveToFirst();
		assertEquals("Mineral", containers.getString(0));
		containers.close();
		Cursor byCustomer = db.getMonthlyContainerCust("2026-12-17");
		assertTrue(byCustomer.moveToFirst());
		// Column 1 is the quantity of the in-year line, 1.
		assertEquals(1, byCustomer.getDouble(1), 0.001);
		byCustomer.close();
	}
}
