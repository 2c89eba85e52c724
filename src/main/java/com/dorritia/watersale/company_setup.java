/*
 * Form for editing the single company record: name, two address lines, contact number, and 21
 * prices, one for each of three water types (mineral, pure, alkaline) in seven sizes from 5 gal
 * down to 300 ml. onCreate binds the fields and wires the buttons. When DBTools.getCompanyInfo
 * returns a non-empty map, onCreate fills the form from it. Save runs AreEntriesValid, and only
 * then does editCompany pass a map with the same keys to DBTools.updateCompanyInfo. Save and
 * Cancel both leave through callMainScreen.
 */
package com.dorritia.watersale;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Locale;

public class company_setup extends Activity {
	/**
	 * Activity reference used by AreEntriesValid to read the company_name string resource.
	 */
	final Context context = this;

	RadioGroup rgRadioGroup;
	RadioButton rbResidentialRadio;
	RadioButton rbCommercialRadio;
	EditText nameET;
	EditText address1ET;
	EditText address2ET;
	EditText contact_numberET;
	EditText alk5galET;
	EditText pure5galET;
	EditText min5galET;
	EditText alk6lET;
	EditText pure6lET;
	EditText min6lET;
	EditText alk4lET;
	EditText pure4lET;
	EditText min4lET;
	EditText alk3lET;
	EditText pure3lET;
	EditText min3lET;
	EditText alk1lET;
	EditText pure1lET;
	EditText min1lET;
	EditText alk500mlET;
	EditText pure500mlET;
	EditText min500mlET;
	EditText alk300mlET;
	EditText pure300mlET;
	EditText min300mlET;
	Button SaveButton;
	Button CancelButton;
	/**
	 * Number of entries in the map from getCompanyInfo. Zero means no stored record, so onCreate
	 * leaves every field with whatever the layout gives it.
	 */
	Integer intCustCount;
	/**
	 * Built when the activity object is constructed, before onCreate runs, with this activity as
	 * its argument.
	 */
	DBTools dbTools = new DBTools(this);

	String strOldCustomerName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.company_setup);

		nameET = (EditText) findViewById(R.id.compNameET);
		address1ET = (EditText) findViewById(R.id.address1ET);
		address2ET = (EditText) findViewById(R.id.address2ET);
		contact_numberET = (EditText) findViewById(R.id.phonenumberET);
		alk5galET = (EditText) findViewById(R.id.alk5galET);
		pure5galET = (EditText) findViewById(R.id.pure5galET);
		min5galET = (EditText) findViewById(R.id.min5galET);
		alk6lET = (EditText) findViewById(R.id.alk6lET);
		pure6lET = (EditText) findViewById(R.id.pure6lET);
		min6lET = (EditText) findViewById(R.id.min6lET);
		alk4lET = (EditText) findViewById(R.id.alk4lET);
		pure4lET = (EditText) findViewById(R.id.pure4lET);
		min4lET = (EditText) findViewById(R.id.min4lET);
		alk3lET = (EditText) findViewById(R.id.alk3lET);
		pure3lET = (EditText) findViewById(R.id.pure3lET);
		min3lET = (EditText) findViewById(R.id.min3lET);
		alk1lET = (EditText) findViewById(R.id.alk1lET);
		pure1lET = (EditText) findViewById(R.id.pure1lET);
		min1lET = (EditText) findViewById(R.id.min1lET);
		alk500mlET = (EditText) findViewById(R.id.alk500mlET);
		pure500mlET = (EditText) findViewById(R.id.pure500mlET);
		min500mlET = (EditText) findViewById(R.id.min500mlET);
		alk300mlET = (EditText) findViewById(R.id.alk300mlET);
		pure300mlET = (EditText) findViewById(R.id.pure300mlET);
		min300mlET = (EditText) findViewById(R.id.min300mlET);
		SaveButton = (Button) findViewById(R.id.saveButton);
		CancelButton = (Button) findViewById(R.id.cancelButton);
		// Set Button onClickListener
		setButtonOnClickListeners();

		// These key names must match the ones written in editCompany, since saved text is read
		// back only through them.
		HashMap<String, String> companyList = dbTools.getCompanyInfo();
		intCustCount = companyList.size();
		// Any non-empty map is treated as a full record; there is no per-key fallback for the
		// name, address or contact fields.
		if (intCustCount != 0) {
			nameET.setText(companyList.get("name"));
			address1ET.setText(companyList.get("address1"));
			address2ET.setText(companyList.get("address2"));
			contact_numberET.setText(companyList.get("contact_number"));
			// Each stored price is parsed and shown with two decimals, e.g. "12.5" shows as
			// "12.50". A missing key or non-numeric value makes parseDouble throw. The separator
			// is always a point, so saving the form unchanged stores text that parses again.
			alk5galET.setText(String.format(Locale.US, "%.02f",
					Double.parseDouble(companyList.get("alkaline_5gal"))));
			pure5galET.setText(String.format(Locale.US, "%.02f",
					Double.parseDouble(companyList.get("pure_5gal"))));
			min5galET.setText(String.format(Locale.US, "%.02f",
					Double.parseDouble(companyList.get("mineral_5gal"))));
			alk6lET.setText(String.format(Locale.US, "%.02f",
					Double.parseDouble(companyList.get("alkaline_6ltr"))));
			pure6lET.setText(String.format(Locale.US, "%.02f",
					Double.parseDouble(companyList.get("pure_6ltr"))));
			min6lET.setText(String.format(Locale.US, "%.02f",
					Double.parseDouble(companyList.get("mineral_6ltr"))));
			alk4lET.setText(String.format(Locale.US, "%.02f",
					Double.parseDouble(companyList.get("alkaline_4ltr"))));
			pure4lET.setText(String.format(Locale.US, "%.02f",
					Double.parseDouble(companyList.get("pure_4ltr"))));
			min4lET.setText(String.format(Locale.US, "%.02f",
					Double.parseDouble(companyList.get("mineral_4ltr"))));
			alk3lET.setText(String.format(Locale.US, "%.02f",
					Double.parseDouble(companyList.get("alkaline_3ltr"))));
			pure3lET.setText(String.format(Locale.US, "%.02f",
					Double.parseDouble(companyList.get("pure_3ltr"))));
			min3lET.setText(String.format(Locale.US, "%.02f",
					Double.parseDouble(companyList.get("mineral_3ltr"))));
			alk1lET.setText(String.format(Locale.US, "%.02f",
					Double.parseDouble(companyList.get("alkaline_1ltr"))));
			pure1lET.setText(String.format(Locale.US, "%.02f",
					Double.parseDouble(companyList.get("pure_1ltr"))));
			min1lET.setText(String.format(Locale.US, "%.02f",
					Double.parseDouble(companyList.get("mineral_1ltr"))));
			alk500mlET.setText(String.format(Locale.US, "%.02f",
					Double.parseDouble(companyList.get("alkaline_500ml"))));
			pure500mlET.setText(String.format(Locale.US, "%.02f",
					Double.parseDouble(companyList.get("pure_500ml"))));
			min500mlET.setText(String.format(Locale.US, "%.02f",
					Double.parseDouble(companyList.get("mineral_500ml"))));
			alk300mlET.setText(String.format(Locale.US, "%.02f",
					Double.parseDouble(companyList.get("alkaline_300ml"))));
			pure300mlET.setText(String.format(Locale.US, "%.02f",
					Double.parseDouble(companyList.get("pure_300ml"))));
			min300mlET.setText(String.format(Locale.US, "%.02f",
					Double.parseDouble(companyList.get("mineral_300ml"))));
		}
	}

	/**
	 * Writes only when AreEntriesValid passes. Prices are stored as the raw field text, and
	 * onCreate parses that text again on the next load, so none may be blank. On invalid input
	 * nothing is written and the screen stays open.
	 */
	public void editCompany() {

		if (AreEntriesValid() == true) {
			// Values are the field text as typed, unformatted and untrimmed, so a price typed as 7
			// is stored as "7". The keys mirror those read in onCreate.
			HashMap<String, String> queryValuesMap = new HashMap<String, String>();
			queryValuesMap.put("name", nameET.getText().toString());
			queryValuesMap.put("address1", address1ET.getText().toString());
			queryValuesMap.put("address2", address2ET.getText().toString());
			queryValuesMap.put("contact_number", contact_numberET.getText()
					.toString());
			queryValuesMap.put("mineral_5gal", min5galET.getText().toString());
			queryValuesMap.put("mineral_6ltr", min6lET.getText().toString());
			queryValuesMap.put("mineral_4ltr", min4lET.getText().toString());
			queryValuesMap.put("mineral_3ltr", min3lET.getText().toString());
			queryValuesMap.put("mineral_1ltr", min1lET.getText().toString());
			queryValuesMap.put("mineral_500ml", min500mlET.getText().toString());
			queryValuesMap.put("mineral_300ml", min300mlET.getText().toString());
			queryValuesMap.put("pure_5gal", pure5galET.getText().toString());
			queryValuesMap.put("pure_6ltr", pure6lET.getText().toString());
			queryValuesMap.put("pure_4ltr", pure4lET.getText().toString());
			queryValuesMap.put("pure_3ltr", pure3lET.getText().toString());
			queryValuesMap.put("pure_1ltr", pure1lET.getText().toString());
			queryValuesMap.put("pure_500ml", pure500mlET.getText().toString());
			queryValuesMap.put("pure_300ml", pure300mlET.getText().toString());
			queryValuesMap.put("alkaline_5gal", alk5galET.getText().toString());
			queryValuesMap.put("alkaline_6ltr", alk6lET.getText().toString());
			queryValuesMap.put("alkaline_4ltr", alk4lET.getText().toString());
			queryValuesMap.put("alkaline_3ltr", alk3lET.getText().toString());
			queryValuesMap.put("alkaline_1ltr", alk1lET.getText().toString());
			queryValuesMap.put("alkaline_500ml", alk500mlET.getText()
					.toString());
			queryValuesMap.put("alkaline_300ml", alk300mlET.getText()
					.toString());
			// The write happens before navigation. callMainScreen finishes this screen, so opening
			// the form again reloads it from DBTools in a new onCreate.
			dbTools.updateCompanyInfo(queryValuesMap);
			callMainScreen();
		}
	}

	/** Sets onClickListener for buttons */
	private void setButtonOnClickListeners() {
		// Save leaves the screen only when validation passes. Cancel leaves at once and writes
		// nothing.
		SaveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				editCompany();
			}
		});

		CancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				callMainScreen();
			}
		});
	}

	/**
	 * Null gives false; otherwise the whole sequence, not just part of it, must match
	 * Patterns.EMAIL_ADDRESS.
	 */
	public boolean isValidEmail(CharSequence target) {
		if (target == null) {
			return false;
		} else {
			return Patterns.EMAIL_ADDRESS.matcher(target)
					.matches();
		}
	}

	/** Check for Mandatory Fields before updating company records */
	public boolean AreEntriesValid() {
		// Checks run in order and stop at the first failure. Only that field gets focus and a
		// toast. The second address line is not required, but every price is. A name equal to
		// the R.string.company_name text is rejected.
		boolean valid_flag = false;
		// Holds the first empty price field in loop order, or stays null when all 21 have text.
		EditText blankPriceET = null;
		// Fields are checked mineral first, then pure, then alkaline, each from 5 gal down to 300
		// ml. For example, with min6lET and alk300mlET both empty, min6lET is picked. Only zero
		// length counts as blank, so a field holding just a space passes.
		for (EditText priceET : new EditText[] { min5galET, min6lET, min4lET, min3lET, min1lET,
				min500mlET, min300mlET, pure5galET, pure6lET, pure4lET, pure3lET, pure1lET,
				pure500mlET, pure300mlET, alk5galET, alk6lET, alk4lET, alk3lET, alk1lET,
				alk500mlET, alk300mlET }) {
			if (blankPriceET == null && priceET.length() == 0)
				blankPriceET = priceET;
		}

		/* Check if Company Name is null */
		if (nameET.getText().length() == 0 || nameET.equals("")
				|| nameET == null) {
			nameET.requestFocus();
			ShowAlertToast("Please Input Customer Name!");

		} else if (nameET.getText().toString().equals(context.getResources().getString(
				R.string.company_name))) {
			nameET.requestFocus();
			ShowAlertToast("Please choose a different company name.");

		} else if (address1ET.getText().length() == 0 || address1ET.equals("")
				|| address1ET == null) {
			address1ET.requestFocus();
			ShowAlertToast("Please Input Address!");

		} else if (contact_numberET.getText().length() == 0
				|| contact_numberET.equals("") || contact_numberET == null) {
			contact_numberET.requestFocus();
			ShowAlertToast("Please Input Contact Number!");

		} else if (blankPriceET != null) {
			blankPriceET.requestFocus();
			ShowAlertToast("Please Input Price!");

		}
		else {
			valid_flag = true;
		}

		return valid_flag;
	}

	/**
	 * Opens login_screen. With FLAG_ACTIVITY_CLEAR_TOP, activities above an existing login_screen
	 * in the task are cleared, and finish() then removes this form.
	 */
	public void callMainScreen() {
		Intent theIntent = new Intent(getApplicationContext(),
				login_screen.class);
		theIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		theIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(theIntent);
		finish();
	}

	/**
	 * makeText sets the short duration, then setDuration replaces it with the long one. The toast
	 * is centred on screen.
	 */
	void ShowAlertToast(String strAlertMessage) {
		Toast toast = Toast.makeText(getApplicationContext(), strAlertMessage,
				Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.show();
	}
}
