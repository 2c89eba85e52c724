/*
 * Application-wide state and constants. It holds the logged-in user ID, which login_screen sets
 * after a successful login and getUserID reads back. It also holds column headers for sales and
 * expense tables, two email recipients, and a helper that writes today's date as yyyy-MM-dd into a
 * text view.
 */
package com.dorritia.watersale;

import android.app.Application;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class globecons extends Application {

	/** Global Constants */
	/** User ID Session String */
	private String gcStrUserID;
	/** Sales Headers */
	String[] TxnSalesCols = new String[] { "Txn ID", "Date",
			"Grand Total", "Order Description", "SKU", "Price", "Quantity",
			"Total" };

	String[] TxnExpCols = new String[] { "Category", "Item Type",
			"Sub Type", "Others Description", "Total Amount" };

	/** Email Values */
	String gcStrEmailAdd = "sales@mail.example";
	String gcStrEmailAddCC = "records@mail.example";

	public void setUserID(String strUserID) {
		this.gcStrUserID = strUserID;
	}

	public String getUserID() {
		return this.gcStrUserID;
	}

	/* Set Global Date */
	public void InitializeDate(View view) {
		Calendar c = Calendar.getInstance();
		if (view instanceof TextView) {
			TextView v = (TextView) view;
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",
					Locale.getDefault());
			String formattedDate = sdf.format(c.getTime());
			v.setText(formattedDate);
		}
		// EditText is a TextView subclass, so an EditText passes both checks and gets the same
		// date twice. Any other kind of view is left unchanged.
		if (view instanceof EditText) {
			EditText v = (EditText) view;
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",
					Locale.getDefault());
			String formattedDate = sdf.format(c.getTime());
			v.setText(formattedDate);
		}
	}	
}
