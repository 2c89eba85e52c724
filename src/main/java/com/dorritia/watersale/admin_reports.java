/*
 * Runs the admin report screen, where a from/to date range feeds two actions: a CSV export of
 * daily sales, and charts of sales or container performance. The export path is: button, then
 * AreEntriesValid, then GenDailySalesSummary, which reads a cursor from
 * dbTools.expDailySalesSummary and writes it to a file on external storage. The two date fields
 * are static, so the nested DatePickerFragment can write a picked date straight into them. Because
 * of that, onCreate must bind the fields before Initialize runs or any picker can fire.
 */
package com.dorritia.watersale;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Toast;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class admin_reports extends Activity {
	final Context context = this;
	DBTools dbTools = new DBTools(this);
	globecons gc = new globecons();
	String strCompanyName;

	Button exportbtn;
	Button CloseButton;
	Button SalesPerformbtn;
	Button ContainerPerformbtn;

	/**
	 * Static so the static DatePickerFragment can reach them without an activity reference; they
	 * point at the views of the most recently created instance.
	 */
	static EditText dateFromET;
	static EditText dateToET;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.admin_reports);
		Intent theIntent = getIntent();
		strCompanyName = theIntent.getStringExtra("CompanyName");

		exportbtn = (Button) findViewById(R.id.ExporSalesbtn);
		SalesPerformbtn = (Button) findViewById(R.id.SalesPerformbtn);
		ContainerPerformbtn = (Button) findViewById(R.id.ContainerPerformbtn);

		dateFromET = (EditText) findViewById(R.id.DateFromET);
		dateToET = (EditText) findViewById(R.id.DateToET);

		CloseButton = (Button) findViewById(R.id.closeadminreportbtn);

		setButtonOnClickListeners();
		Initialize();
	}

	/**
	 * Empties both date fields before handing each to gc.InitializeDate, so that call always
	 * starts from blank text.
	 */
	public void Initialize() {
		dateFromET.setText("");
		dateToET.setText("");
		gc.InitializeDate(dateFromET);
		gc.InitializeDate(dateToET);
	}

	private void setButtonOnClickListeners() {
		exportbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (AreEntriesValid()) {
					GenDailySalesSummary();
				}
			}
		});

		SalesPerformbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showCharts("sales");
			}
		});

		ContainerPerformbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showCharts("container");
			}
		});

		CloseButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	/**
	 * The LENGTH_LONG set afterwards replaces the LENGTH_SHORT given to makeText; the toast is
	 * centred on the screen.
	 */
	public void ShowAlertToast(String strAlertMessage) {
		Toast toast = Toast.makeText(getApplicationContext(), strAlertMessage,
				Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.show();
	}

	/**
	 * Strict parsing rejects out-of-range values such as month 13 or day 32 instead of rolling
	 * them into the next month or year. Each field must hold exactly one such date, and the first
	 * bad field gets focus and ends the check.
	 */
	public boolean AreEntriesValid() {
		// Checks From first and returns at the first bad field, so a bad To is reported only once
		// From is valid; the two dates are not compared with each other.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		sdf.setLenient(false);
		Date date;

		try {
			date = sdf.parse(dateFromET.getText().toString());
			// The round trip catches text that parse accepts but that is not in exact form: a
			// one-digit month parses yet formats back with a leading zero, and parse ignores
			// trailing characters, so any mismatch is turned into a ParseException.
			if (!sdf.format(date).equals(dateFromET.getText().toString()))
				throw new ParseException(dateFromET.getText().toString(), 0);
			System.out.println(date);
		} catch (ParseException e) {
			ShowAlertToast("Error: Date Format should be in yyyy-mm-dd!");
			dateFromET.requestFocus();
			return false;
		}

		try {
			// Same exact-form check for the To field; on failure focus moves there.
			date = sdf.parse(dateToET.getText().toString());
			if (!sdf.format(date).equals(dateToET.getText().toString()))
				throw new ParseException(dateToET.getText().toString(), 0);
			System.out.println(date);
		} catch (ParseException e) {
			ShowAlertToast("Error: Date Format should be in yyyy-mm-dd!");
			dateToET.requestFocus();
			return false;
		}

		return true;
	}

	public void addUpdAdminTxn() {
		if (!AreEntriesValid())
			return;
	}

	public void showDatePickerDialogFrom(View v) {
		DialogFragment newFragment = new DatePickerFragment();
		newFragment.show(getFragmentManager(), "datePicker");
	}

	/**
	 * The "dateTo" flag is how onDateSet tells the two pickers apart; showDatePickerDialogFrom
	 * sends no arguments, so its result lands in the From field.
	 */
	public void showDatePickerDialogTo(View v) {
		DialogFragment newFragment = new DatePickerFragment();
		// Tell the picker to fill the "to" date field
		Bundle args = new Bundle();
		args.putBoolean("dateTo", true);
		newFragment.setArguments(args);
		newFragment.show(getFragmentManager(), "datePicker");
	}

	@SuppressLint("SimpleDateFormat")
	private void GenDailySalesSummary() {
		// Builds the header from gc.TxnSalesCols, quoting each name and adding commas between
		// them, so columns A and B give "A","B" followed by a newline.
		String csvSalesHeader = "";
		for (int i = 0; i < gc.TxnSalesCols.length; i++) {
			if (csvSalesHeader.length() > 0)
				csvSalesHeader += ",";
			csvSalesHeader += "\"" + gc.TxnSalesCols[i] + "\"";
		}
		csvSalesHeader += "\n";

		try {
			Cursor crs_TxnSales = dbTools.expDailySalesSummary(dateFromET
					.getText().toString(), dateToET.getText().toString());
			// A file is created only when the cursor has rows; an empty range closes the cursor
			// and writes nothing.
			if (crs_TxnSales.getCount() > 0) {
				File FolderFile = new File(
						Environment.getExternalStorageDirectory(), "WaterSale");
				// The name comes from the raw field text, as from_to_Sales.csv, so exporting the
				// same range again replaces the earlier file after a toast.
				String strOutFileName = dateFromET.getText().toString() + "_"
						+ dateToET.getText().toString() + "_Sales.csv";

				if (!FolderFile.exists())
					FolderFile.mkdir();

				File outFile = new File(FolderFile, strOutFileName);

				if (outFile.exists())
					ShowAlertToast(strOutFileName + " exists ... overwriting!");

				FileWriter fileWriter = new FileWriter(outFile);
				BufferedWriter out = new BufferedWriter(fileWriter);
				// File layout: the company name line, then a generation timestamp line, then the
				// header, then one line per cursor row.
				out.write(strCompanyName + " Sales Report" + "\n");
				out.write("Report Generated: " + new java.util.Date() + "\n");
				out.write(csvSalesHeader);

				while (crs_TxnSales.moveToNext()) {
					// Each row is read as eight columns: 0, 1, 3 and 4 as text, and 2, 5, 6 and 7
					// as numbers with two decimals in the default locale. Every value is quoted,
					// and only the last is followed by a newline.
					String csvValues = "\"" + crs_TxnSales.getString(0) + "\",";
					csvValues += "\"" + crs_TxnSales.getString(1) + "\",";
					csvValues += "\""
							+ String.format("%.02f",
									crs_TxnSales.getDouble(2)) + "\",";
					csvValues += "\"" + crs_TxnSales.getString(3) + "\",";
					csvValues += "\"" + crs_TxnSales.getString(4) + "\",";
					csvValues += "\""
								+ String.format("%.02f",
										crs_TxnSales.getDouble(5)) + "\",";
					csvValues += "\""
								+ String.format("%.02f",
										crs_TxnSales.getDouble(6)) + "\",";
					csvValues += "\""
								+ String.format("%.02f",
										crs_TxnSales.getDouble(7)) + "\"\n";
					out.write(csvValues);
				}
				// Closing the BufferedWriter flushes the buffered text into the file; the database
				// is closed only on this success path.
				crs_TxnSales.close();
				out.close();
				dbTools.close();
				ShowAlertToast("Export Successful!");
				ShowAlertToast("File is located at: "
						+ Environment.getExternalStorageDirectory().getPath()
						+ "/WaterSale/");
			} else {
				crs_TxnSales.close();
				ShowAlertToast("Export failed: No sales recorded for the given period.");
			}
		} catch (IOException e) {
			ShowAlertToast("Export failed: " + e.getMessage());
		}
	}
	
	/**
	 * perfType is "sales" or "container"; charts treats anything other than "sales" as container.
	 * CLEAR_TOP brings an existing charts screen forward instead of stacking another.
	 */
	public void showCharts(String strPerfType){
		Intent theIntent = new Intent(getApplicationContext(), charts.class);
		theIntent.putExtra("perfType", strPerfType);
		theIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		theIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(theIntent);
	}

	@SuppressLint("ValidFragment")
	public static class DatePickerFragment extends DialogFragment implements
			DatePickerDialog.OnDateSetListener {

		@SuppressLint("SimpleDateFormat")
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// Use the current date as the default date in the picker
			final Calendar c = Calendar.getInstance();
			int year = c.get(Calendar.YEAR);
			int month = c.get(Calendar.MONTH);
			int day = c.get(Calendar.DAY_OF_MONTH);

			// Create a new instance of DatePickerDialog and return it
			return new DatePickerDialog(getActivity(), this, year, month, day);
		}

		@SuppressLint("SimpleDateFormat")
		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {
			// The calendar starts at the current moment; only year, month and day are replaced,
			// and the format drops the time. The month arrives zero-based from the picker, the
			// same base Calendar uses.
			Calendar cal = Calendar.getInstance();
			cal.set(Calendar.YEAR, year);
			cal.set(Calendar.DATE, day);
			cal.set(Calendar.MONTH, month);
			SimpleDateFormat sdformat = new SimpleDateFormat("yyyy-MM-dd",
					Locale.getDefault());
			String strPickedDate = sdformat.format(cal.getTime());
			Bundle args = getArguments();
			// A true "dateTo" argument sends the date to the To field; missing arguments or false
			// send it to From.
			if (args != null && args.getBoolean("dateTo"))
				dateToET.setText(strPickedDate);
			else
				dateFromET.setText(strPickedDate);
		}
	}
}
