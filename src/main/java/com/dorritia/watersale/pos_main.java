/*
 * Runs a point-of-sale screen for water orders. The cashier taps Mineral, Pure or Alkaline water,
 * picks a unit, and adjusts quantity and price. Accept stores each line through DBTools and
 * creates the transaction's header row on the first line. InitCustomer loads prices from the
 * company record. Text watchers keep dblQty and dblPrice in step with the edit boxes, and
 * UpdateMainSubtotal keeps the running subtotal, discount and grand total in fields.
 * bStartTransaction gates pay, discount, void, admin, exit and back until UpdatePOSTransaction
 * writes a final status and grand total and resets the totals.
 */
package com.dorritia.watersale;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

/**
 * A ListActivity, so setListAdapter in RefreshCurrentTxn fills the screen's built-in list with the
 * lines of the open transaction.
 */
public class pos_main extends ListActivity {
	/**
	 * Held so the anonymous listeners below can reach resources and dialogs, since inside them
	 * "this" is the listener, not the activity.
	 */
	final Context context = this;
	TextView CustIdTV, CompNameTV, OrderChosenTV;
	EditText QtyET;
	Spinner unitSpinner;
	EditText PriceET;
	TextView AmountTV;
	TextView PosMainStatusTV;
	TextView MineralLabelTV,PureLabelTV, AlkalineLabelTV;
	ImageView MineralContainerIV, PureContainerIV, AlkalineContainerIV;
	ImageView PayIV, DiscountIV, VoidIV, AdminIV, ExitIV;
	Button AcceptButton;
	TextView SubTotalTV, TaxTV, DiscountTV, GrandTotalTV;
	Intent intent;
	TextView posId;
	
	/**
	 * Built at field initialisation with the activity as its context, before onCreate runs.
	 */
	DBTools dbTools = new DBTools(this);
	/**
	 * Rows of the open transaction; replaced on every RefreshCurrentTxn call.
	 */
	ArrayList<HashMap<String, String>> posdetailList;
	
	/**
	 * dblPrice and dblQty mirror the price and quantity boxes through the watchers below;
	 * UpdateSubtotal multiplies them.
	 */
	private double dblPrice;
	private double dblQty;
	private double dblAmount;
	
	/**
	 * Five-gallon price of the water last tapped; the spinner's "5.0 Gal." case restores it.
	 */
	private double dblOrigPrice;
	/**
	 * Running totals over all accepted lines of the open transaction; UpdatePOSTransaction sets
	 * all three back to 0.
	 */
	private double dblSubtotal;
	private double dblDiscount;
	private double dblTax;	
	
	/**
	 * 0 means no header row exists yet; the first Accept inserts one and stores its id here, and
	 * UpdatePOSTransaction returns it to 0.
	 */
	private Integer intPosMainID;
	
	private String strUnitval;
	private String strOrderChosen;
	private String strCustId;
	private String strCustomerName;
	private String strType;
	/**
	 * Formats list prices with exactly two decimals, e.g. 25.5 becomes "25.50" and 1234.567
	 * becomes "1234.57".
	 */
	private DecimalFormat myCustDecFormatter = new DecimalFormat("########.00");
	
	/**
	 * Index into the discount choices: 0 is percentage, 1 is fixed amount; reset to 0 each time
	 * the dialog opens.
	 */
	private Integer intDiscountSelected = 0;
	
	/**
	 * Per-size prices for each water kind, filled from the company record by InitCustomer and read
	 * by the spinner and container handlers.
	 */
	private double dblMineral5GalPrice,dblMineral6LPrice,dblMineral4LPrice,dblMineral3LPrice,dblMineral1LPrice,dblMineral500mlPrice,dblMineral300mlPrice,
	dblPure5GalPrice, dblPure6LPrice, dblPure4LPrice, dblPure3LPrice, dblPure1LPrice, dblPure500mlPrice, dblPure300mlPrice,
	dblAlkaline5GalPrice, dblAlkaline6LPrice, dblAlkaline4LPrice, dblAlkaline3LPrice, dblAlkaline1LPrice, dblAlkaline500mlPrice, dblAlkaline300mlPrice;

	/**
	 * Becomes true after the first accepted line; pay, discount and void need it true, while
	 * admin, exit and back need it false.
	 */
	Boolean bStartTransaction;	
	
	private TextWatcher PriceListener = new TextWatcher() {
	    public void afterTextChanged(Editable s) {

	    }

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}

		// Blank or non-numeric text sets the price to 0, so the line amount then shows 0.00.
		public void onTextChanged(CharSequence s, int start, int before, int count) {
				try {
					dblPrice = Double.parseDouble(s.toString());
				} catch (NumberFormatException e) {
					dblPrice = 0.0;
				}
				
				// Redraws only the line amount; the running totals change only on Accept or a
				// discount.
				UpdateSubtotal();
		}
	};
	private TextWatcher QtyListener = new TextWatcher() {
	    public void afterTextChanged(Editable s) {

	    }

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}

		// Blank or non-numeric text falls back to a quantity of 1, not 0: with price 30.00 and the
		// box erased, the amount shows 30.00.
		public void onTextChanged(CharSequence s, int start, int before, int count) {
				try {
					dblQty = Double.parseDouble(s.toString());
				} catch (NumberFormatException e) {
					dblQty = 1.0;
				}
				
				UpdateSubtotal();
		}
	};
	
	@Override 
	public void onCreate(Bundle savedInstanceState) { 
		// Views are bound before any listener is set, and the watchers are attached before
		// ResetEntries, so its setText calls flow through them into dblQty and dblPrice.
		super.onCreate(savedInstanceState); 
		setContentView(R.layout.pos_main); 
		
		// Requests and shows the banner ad in the layout.
		AdView adView = (AdView)this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		
		CustIdTV = (TextView) this.findViewById(R.id.custIdTV);
		CompNameTV = (TextView) this.findViewById(R.id.compNameTV);
		OrderChosenTV = (TextView) this.findViewById(R.id.OrderChosenTV);
		QtyET = (EditText) this.findViewById(R.id.QtyET);
		unitSpinner = (Spinner) this.findViewById(R.id.unitSpin);
		unitSpinner.setPrompt("Gallons");
		PriceET = (EditText) this.findViewById(R.id.PriceET);
		AmountTV = (TextView) this.findViewById(R.id.amountTV);
		PosMainStatusTV = (TextView) this.findViewById(R.id.posmainstatusTV);
		
		MineralLabelTV = (TextView) this.findViewById(R.id.MineralLabelTV);
		PureLabelTV = (TextView) this.findViewById(R.id.PureLabelTV);
		AlkalineLabelTV = (TextView) this.findViewById(R.id.AlkalineLabelTV);
		AlkalineContainerIV = (ImageView) this.findViewById(R.id.alkalineIV);
		PureContainerIV = (ImageView) this.findViewById(R.id.pureIV);
		MineralContainerIV = (ImageView) this.findViewById(R.id.mineralIV);

		PayIV = (ImageView) this.findViewById(R.id.payIV);
		DiscountIV = (ImageView) this.findViewById(R.id.discountIV);
		VoidIV = (ImageView) this.findViewById(R.id.voidIV);
		AdminIV = (ImageView) this.findViewById(R.id.adminIV);
		ExitIV = (ImageView) this.findViewById(R.id.exitIV);
		
		AcceptButton = (Button) this.findViewById(R.id.acceptbtn);
		SubTotalTV = (TextView) this.findViewById(R.id.subtotalTV);
		TaxTV = (TextView) this.findViewById(R.id.taxTV);
		DiscountTV = (TextView) this.findViewById(R.id.discountTV);
		GrandTotalTV = (TextView) this.findViewById(R.id.grandTotalTV);
		
		setButtonOnClickListeners();
		setImageOnClickListeners();
		addItemSelectedListenerToSpinner();
			
		QtyET.addTextChangedListener(QtyListener);
		PriceET.addTextChangedListener(PriceListener);
		
		// Begins with no header row; the list is loaded for id 0.
		intPosMainID = 0; 
		bStartTransaction = false;
		RefreshCurrentTxn();
		
		Intent theIntent = getIntent();
		
		strCustId = theIntent.getStringExtra("custID");
		
		// A missing extra and "login_screen" are both treated as "pos_main"; any other caller name
		// skips InitCustomer and ResetEntries, leaving every price field at its default 0.
		String strFromActivity = theIntent.getStringExtra("fromActivity");
		if (strFromActivity == null){
			strFromActivity = "pos_main";
		}
		if (strFromActivity.equals("login_screen")) {
			strFromActivity = "pos_main"; 
		}
		
		if (strFromActivity.equals("pos_main") || strFromActivity.equals("cash_payment") ) {
	    	InitCustomer();
	    	ResetEntries();
		}
		
		// Runs after ResetEntries set the in-progress text, so a status passed in the intent
		// replaces it.
		String strStatus = theIntent.getStringExtra("status");
		
		if (strStatus == null) {			
			PosMainStatusTV.setText(context.getResources().getString(R.string.pos_inprogress_status));
		}else{
			PosMainStatusTV.setText(strStatus);
		}
			
		// With the label empty, the spinner handler falls to its last branch, which uses Mineral
		// prices.
		OrderChosenTV.setText("");
		
	} 
	
	/**
	 * Prices the chosen unit for the water named in OrderChosenTV by matching the spinner's label
	 * text exactly; a label matching none of the seven cases leaves dblPrice unchanged.
	 */
	private void addItemSelectedListenerToSpinner() {
		 
		unitSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
	 
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				String strUnitval = unitSpinner.getSelectedItem().toString();
				
				if (OrderChosenTV.getText().toString().equals("Alkaline Water")){
					// "5.0 Gal." uses dblOrigPrice, which a container tap set to that water's
					// five-gallon price; e.g. Alkaline, then 1.0 Ltr., then back to 5.0 Gal. shows
					// the Alkaline five-gallon price again.
					if (strUnitval.equals("5.0 Gal.")){
						dblPrice = dblOrigPrice;
					}else if (strUnitval.equals("6.0 Ltr.")) {
						dblPrice = dblAlkaline6LPrice;
					}else if (strUnitval.equals("4.0 Ltr.")) {
						dblPrice = dblAlkaline4LPrice;
					}else if (strUnitval.equals("3.0 Ltr.")) {
						dblPrice = dblAlkaline3LPrice;
					}else if (strUnitval.equals("1.0 Ltr.")) {
						dblPrice = dblAlkaline1LPrice;
					}else if (strUnitval.equals("500 ml.")) {
						dblPrice = dblAlkaline500mlPrice;
					}else if (strUnitval.equals("300 ml.")) {
						dblPrice = dblAlkaline300mlPrice;
					}	
				}else if (OrderChosenTV.getText().toString().equals("Pure Water")) {
					if (strUnitval.equals("5.0 Gal.")){
						dblPrice = dblOrigPrice;
					}else if (strUnitval.equals("6.0 Ltr.")) {
						dblPrice = dblPure6LPrice;
					}else if (strUnitval.equals("4.0 Ltr.")) {
						dblPrice = dblPure4LPrice;
					}else if (strUnitval.equals("3.0 Ltr.")) {
						dblPrice = dblPure3LPrice;
					}else if (strUnitval.equals("1.0 Ltr.")) {
						dblPrice = dblPure1LPrice;
					}else if (strUnitval.equals("500 ml.")) {
						dblPrice = dblPure500mlPrice;
					}else if (strUnitval.equals("300 ml.")) {
						dblPrice = dblPure300mlPrice;
					}					
				}else{
					if (strUnitval.equals("5.0 Gal.")){
						dblPrice = dblOrigPrice;
					}else if (strUnitval.equals("6.0 Ltr.")) {
						dblPrice = dblMineral6LPrice;
					}else if (strUnitval.equals("4.0 Ltr.")) {
						dblPrice = dblMineral4LPrice;
					}else if (strUnitval.equals("3.0 Ltr.")) {
						dblPrice = dblMineral3LPrice;
					}else if (strUnitval.equals("1.0 Ltr.")) {
						dblPrice = dblMineral1LPrice;
					}else if (strUnitval.equals("500 ml.")) {
						dblPrice = dblMineral500mlPrice;
					}else if (strUnitval.equals("300 ml.")) {
						dblPrice = dblMineral300mlPrice;
					}					
				}
				
				// Setting the text also fires PriceListener, which parses the price back, e.g. 25
				// written as "25.00" and read as 25.0.
				PriceET.setText(String.format(Locale.US, "%.02f", dblPrice));
				UpdateSubtotal();
			}
		 
			public void onNothingSelected(AdapterView<?> parent) {
		 	
			}
		});
	}
	
	/**
	 * Line amount is quantity times price with two decimals in US format, so Accept can parse it
	 * back; e.g. 3 × 25.00 gives "75.00".
	 */
	private void UpdateSubtotal()
    {
		AmountTV.setText(String.format(Locale.US, "%.02f", dblQty * dblPrice));
    }
	
	/**
	 * Each call adds dblNewAmt to the running subtotal, then recomputes the grand total.
	 * Example: subtotal 150.00, dblNewAmt 50.00, tax 0 and discount 20.00 give a subtotal of
	 * 200.00 and a grand total of 180.00.
	 */
	private void UpdateMainSubtotal(Double dblNewAmt)
    {
		Double dblGrandTotal;

		dblSubtotal = dblSubtotal + dblNewAmt;
		dblGrandTotal = dblSubtotal - (dblTax + dblDiscount);
		
		// A discount chosen in the dialog reaches the screen only through this call.
		DiscountTV.setText(String.format(Locale.US, "%.02f", dblDiscount));
		SubTotalTV.setText(String.format(Locale.US, "%.02f", dblSubtotal));
		GrandTotalTV.setText(String.format(Locale.US, "%.02f", dblGrandTotal));
    }
	
	@Override
	  protected void onSaveInstanceState (Bundle outState){
		super.onSaveInstanceState(outState); 
		outState.putString(CUSTOMER_ID, strCustId);
		outState.putString(CUSTOMER_NAME, strCustomerName);
		outState.putString(ORDER_CHOSEN, strOrderChosen);
		outState.putDouble(QTY, dblQty);
		outState.putString(UNITVAL, strUnitval);
		outState.putDouble(PRICE, dblPrice);
		outState.putDouble(SUBTOTAL, dblAmount);
	}
	
	private static final String CUSTOMER_ID = "CUSTOMER_ID"; 
	private static final String CUSTOMER_NAME = "CUSTOMER_NAME"; 
	private static final String ORDER_CHOSEN = "ORDER_CHOSEN";
	private static final String QTY = "QTY"; 
	private static final String UNITVAL = "UNITVAL";
	private static final String PRICE = "PRICE"; 
	private static final String SUBTOTAL = "SUBTOTAL";
	
	/**
	 * Accept runs the checks in order, then stores the line, updates the totals and clears the
	 * entry boxes.
	 */
	private void setButtonOnClickListeners() {
		AcceptButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View arg0) {
				InputMethodManager imm;
				
				// bValid stays true while the input is acceptable; each failed check sets it false,
				// shows one message and skips every check after it.
				Boolean bValid = true;
				
				// strType is null until a container is tapped, so no line passes before a water
				// kind is chosen.
				if (strType == "m" || strType == "p" || strType == "a"){
				}else{
					bValid = false;
					ShowAlertToast("Please click from Mineral, Pure or Alkaline water!");
				}
				
				if (bValid){
					if (QtyET.length() == 0 || QtyET.equals("") || QtyET == null){
						QtyET.requestFocus();
						bValid = false;
						imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
						ShowAlertToast("Please Input Quantity!");
						imm.showSoftInput(QtyET, InputMethodManager.SHOW_IMPLICIT);
					}
				}

				if (bValid){
					// A quantity of zero is refused; the empty case was already caught above.
					if (Double.parseDouble(QtyET.getText().toString()) == 0) {
						QtyET.requestFocus();
						bValid = false;
						imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
						ShowAlertToast("Quantity should be greater than 0!");
						imm.showSoftInput(QtyET, InputMethodManager.SHOW_IMPLICIT);
					}
				}

				if (bValid){
					if (PriceET.length() == 0 || PriceET.equals("") || PriceET == null){
						PriceET.requestFocus();
						bValid = false;
						imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
						ShowAlertToast("Price should not empty, please choose from Mineral, Pure or Alkaline water!");
						imm.showSoftInput(PriceET, InputMethodManager.SHOW_IMPLICIT);
					}
				}				
				
				if (bValid){
					// A price of zero, as left by ResetEntries until a water is tapped, is
					// refused.
					if (Double.parseDouble(PriceET.getText().toString()) == 0) {
						PriceET.requestFocus();
						bValid = false;
						imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
						ShowAlertToast("Price should be greater than 0, please choose from Mineral, Pure or Alkaline water!!");
						imm.showSoftInput(PriceET, InputMethodManager.SHOW_IMPLICIT);
					}
				}				
				
				if (bValid) {
					// The first line of a transaction inserts the header row with today's date as
					// yyyy-MM-dd, the customer id, the logged-in user and the status. GetPosMainID
					// must follow the insert, since it reads back the id the detail rows need.
					if (intPosMainID == 0){
						HashMap<String, String> queryValuesMap = new HashMap<String, String>();
						
						Calendar c = Calendar.getInstance();
						String strcurrentDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
								.format(c.getTime());
						
						queryValuesMap.put("custid", CustIdTV.getText().toString());
						queryValuesMap.put("trans_date", strcurrentDate);
						// The application object must be a globecons, or this cast throws.
						queryValuesMap.put("served_by", ((globecons) getApplicationContext()).getUserID());
						queryValuesMap.put("status", PosMainStatusTV.getText().toString());
						
						dbTools.insertposMain(queryValuesMap);
						
						intPosMainID = dbTools.GetPosMainID();
					}
					
					// Each line stores the texts as shown on screen, keyed to the header id.
					HashMap<String, String> queryValuesMap = new HashMap<String, String>();
					queryValuesMap.put("posmain_id", intPosMainID.toString());
					queryValuesMap.put("type", strType);
					queryValuesMap.put("qty", QtyET.getText().toString());
					queryValuesMap.put("unit", unitSpinner.getSelectedItem().toString());
					queryValuesMap.put("unit_price", PriceET.getText().toString());
					queryValuesMap.put("total_amount", AmountTV.getText().toString());
					queryValuesMap.put("status", PosMainStatusTV.getText().toString());
					
					dbTools.insertposdetail(queryValuesMap);				
					
					// From here on exit, admin and back are refused, and pay, discount and void
					// are allowed.
					bStartTransaction = true; 
					
					RefreshCurrentTxn();
					// Reads the line amount before ResetEntries zeroes the price box, whose
					// watcher would redraw the amount as 0.00.
					UpdateMainSubtotal(Double.parseDouble(AmountTV.getText().toString()));
					
					// After every line the header gets the new grand total, zero paid and zero
					// credit, and the in-progress status.
					HashMap<String, String> PosMainValuesMap = new HashMap<String, String>();
					
					PosMainValuesMap.put("posmain_id", intPosMainID.toString());
					PosMainValuesMap.put("amount_paid", "0.00");
					PosMainValuesMap.put("amount_credit", "0.00");
					PosMainValuesMap.put("grand_total", GrandTotalTV.getText().toString());
					PosMainValuesMap.put("status", context.getResources().getString(R.string.pos_inprogress_status));	
					
					dbTools.updatePosMain(PosMainValuesMap);
					
					// Comes last, since it overwrites the boxes whose values were stored above.
					ResetEntries();
				}
				
			}

		});
	}	
	
	/**
	 * The three container handlers differ only in the highlighted image, the type code and the
	 * price set; the toolbar icons follow.
	 */
	private void setImageOnClickListeners(){
		AlkalineContainerIV.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View arg0) {
				String strOrderChosen = "Alkaline Water" ;
				
				// The rotated image marks the chosen water; the others return to the plain image.
				MineralContainerIV.setImageResource(R.drawable.bigcontainer);
				PureContainerIV.setImageResource(R.drawable.bigcontainer);
				AlkalineContainerIV.setImageResource(R.drawable.bigcontainerrotate);
				
				// All three labels get the same 10-pixel top margin, whichever water is tapped.
				LayoutParams paramsMineral = (LayoutParams) MineralLabelTV.getLayoutParams();
				paramsMineral.setMargins(0, 10, 0, 0);
				MineralLabelTV.setLayoutParams(paramsMineral);
				
				LayoutParams paramsPure = (LayoutParams) PureLabelTV.getLayoutParams();
				paramsPure.setMargins(0, 10, 0, 0);
				PureLabelTV.setLayoutParams(paramsPure);
				
				LayoutParams paramsAlkaline = (LayoutParams) AlkalineLabelTV.getLayoutParams();
				paramsAlkaline.setMargins(0, 10, 0, 0);
				AlkalineLabelTV.setLayoutParams(paramsAlkaline);
				
				// The five-gallon price goes into both dblOrigPrice and dblPrice. The label is set
				// before the spinner is reset, so if setSelection fires the spinner handler, it
				// prices from the water just chosen.
				strType = "a";
				dblOrigPrice = dblAlkaline5GalPrice;
				dblPrice = dblAlkaline5GalPrice;
				OrderChosenTV.setText(strOrderChosen);
				PriceET.setText(String.format(Locale.US, "%.02f", dblPrice));
				unitSpinner.setSelection(0);
				UpdateSubtotal();
				
			}

		});
		
		MineralContainerIV.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String strOrderChosen = "Mineral Water";
				
				MineralContainerIV.setImageResource(R.drawable.bigcontainerrotate);
				PureContainerIV.setImageResource(R.drawable.bigcontainer);
				AlkalineContainerIV.setImageResource(R.drawable.bigcontainer);
				
				LayoutParams paramsMineral = (LayoutParams) MineralLabelTV.getLayoutParams();
				paramsMineral.setMargins(0, 10, 0, 0);
				MineralLabelTV.setLayoutParams(paramsMineral);
				
				LayoutParams paramsPure = (LayoutParams) PureLabelTV.getLayoutParams();
				paramsPure.setMargins(0, 10, 0, 0);
				PureLabelTV.setLayoutParams(paramsPure);
				
				LayoutParams paramsAlkaline = (LayoutParams) AlkalineLabelTV.getLayoutParams();
				paramsAlkaline.setMargins(0, 10, 0, 0);
				AlkalineLabelTV.setLayoutParams(paramsAlkaline);
				
				strType = "m";
				dblOrigPrice = dblMineral5GalPrice;
				dblPrice = dblMineral5GalPrice;
				OrderChosenTV.setText(strOrderChosen);
				PriceET.setText(String.format(Locale.US, "%.02f", dblPrice));
				unitSpinner.setSelection(0);
				UpdateSubtotal();
			}

		});
		
		PureContainerIV.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View arg0) {
				String strOrderChosen = "Pure Water";
				
				MineralContainerIV.setImageResource(R.drawable.bigcontainer);
				PureContainerIV.setImageResource(R.drawable.bigcontainerrotate);
				AlkalineContainerIV.setImageResource(R.drawable.bigcontainer);
				
				LayoutParams paramsMineral = (LayoutParams) MineralLabelTV.getLayoutParams();
				paramsMineral.setMargins(0, 10, 0, 0);
				MineralLabelTV.setLayoutParams(paramsMineral);
				
				LayoutParams paramsPure = (LayoutParams) PureLabelTV.getLayoutParams();
				paramsPure.setMargins(0, 10, 0, 0);
				PureLabelTV.setLayoutParams(paramsPure);
				
				LayoutParams paramsAlkaline = (LayoutParams) AlkalineLabelTV.getLayoutParams();
				paramsAlkaline.setMargins(0, 10, 0, 0);
				AlkalineLabelTV.setLayoutParams(paramsAlkaline);
				
				strType = "p";
				dblOrigPrice = dblPure5GalPrice;
				dblPrice = dblPure5GalPrice;
				OrderChosenTV.setText(strOrderChosen);
				PriceET.setText(String.format(Locale.US, "%.02f", dblPrice));
				unitSpinner.setSelection(0);
				UpdateSubtotal();
			}

		});
		
		// Payment opens only once a line has been accepted.
		PayIV.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View view) {
		    	if (bStartTransaction) {
		    		showCashPayment(view);    			    			   	
		    	} else {
		    		ShowAlertToast(context.getResources().getString(R.string.no_txn_started_alert_info));
		    	}
		    } 
		});		
		
		DiscountIV.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View arg0) {
				if (bStartTransaction) {
					ShowDiscountOptions();
				} else {
		    		ShowAlertToast(context.getResources().getString(R.string.no_txn_started_alert_info));
				}
			}

		});	
		
		// Confirms first; the "Void" instruction makes the dialog's Yes button store the void
		// status through UpdatePOSTransaction.
		VoidIV.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View arg0) {
				if (bStartTransaction) {
					ShowAlertDialog("Are you sure to Void Current Transaction?","Yes","No",true, "Void");
				}else{
		    		ShowAlertToast(context.getResources().getString(R.string.no_txn_started_alert_info));		    		
				}
			}

		});	
		
		// Admin reports open only when no transaction is in progress.
		AdminIV.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View view) {
		    	if (bStartTransaction){
		    		ShowAlertToast(context.getResources().getString(R.string.txn_started_alert_info));		    		
		    	}else{
		    		showAdmin(view);
		    	}
		    } 
		});	
		
		ExitIV.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View arg0) {
				if (bStartTransaction){
		    		ShowAlertToast(context.getResources().getString(R.string.txn_started_alert_info));		    		
				}else{
					// Sends the task to the background, then closes this screen.
					moveTaskToBack(true);
					finish();
				}
			}

		});	
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		
		getMenuInflater().inflate(R.menu.main, menu);	
		return true;
	}
	
	@Override
	public void onBackPressed(){
		// Back behaves like the exit icon.
		if (bStartTransaction){
    		ShowAlertToast(context.getResources().getString(R.string.txn_started_alert_info));		    		
		}else{
			moveTaskToBack(true);
			finish();
		}
	}
	
	
	/**
	 * Loads the rows for intPosMainID and binds the five map keys to the five row views by
	 * position. The subclass passes every text through convText before it is shown.
	 */
	public void RefreshCurrentTxn() { 
		ListAdapter adapter; 
		String[] from = new String[] {"posId","order_desc", "uprice", "qty", "tot_amt"}; 
		posdetailList = dbTools.getCurrentTxn(intPosMainID);
		
		adapter = new SimpleAdapter(this, posdetailList, R.layout.pos_entry, from, new int[] {R.id.posId, R.id.order_desc, R.id.unit_price, R.id.qty, R.id.total_amount}){
		@Override
			public void setViewText(TextView v, String text) {                    
				super.setViewText(v, convText(v, text));                
			}    
		}; 
		
		setListAdapter(adapter); 
	}
	
	/**
	 * Only the unit price and total views are reformatted, e.g. "30" becomes "30.00"; other texts
	 * pass through unchanged.
	 */
	private String convText(TextView v, String text) {       
		double dblUPrice, dblTotAmt;
		switch(v.getId()) {       
			case R.id.unit_price:   
			dblUPrice = Double.valueOf(text);          
			text = myCustDecFormatter.format(dblUPrice);          
			break;      
			case R.id.total_amount:          
			dblTotAmt = Double.valueOf(text);          
			text = myCustDecFormatter.format(dblTotAmt);          
			break;       
		}       
		return text;   
	}
	
	/**
	 * strNegative "NA" builds a dialog with no buttons. "Credit" makes Yes store the unpaid status
	 * and No return focus to quantity; "Void" makes Yes store the void status. Any other
	 * instruction makes both buttons cancel.
	 */
	public void ShowAlertDialog(String strAlertMessage, String strPositive, String strNegative, Boolean bCancel, final String strInstruction) {
		final ContextThemeWrapper ctw = new ContextThemeWrapper(this, R.style.dialogStyle);
		
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ctw);
		alertDialogBuilder.setTitle("System Notification!");
			
		alertDialogBuilder
			.setMessage(strAlertMessage)
			.setCancelable(bCancel);
		
			if (strNegative.equals("NA")) {
			}else{
				alertDialogBuilder.setNegativeButton(strNegative,new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) {
						if (strInstruction.equals("Credit")){
							QtyET.requestFocus();
						}else{
							dialog.cancel();
						}
					}
				});
				
				alertDialogBuilder.setPositiveButton(strPositive,new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) {
						if (strInstruction.equals("Credit")){
							UpdatePOSTransaction(context.getResources().getString(R.string.pos_unpaid_status));
						} else if(strInstruction.equals("Void")){
							UpdatePOSTransaction(context.getResources().getString(R.string.pos_void_status));
						} else {
							dialog.cancel();
						}
					}
				});
			}
			
			AlertDialog alertDialog = alertDialogBuilder.create();
			alertDialog.show();
	}
	
	/**
	 * Made with the short duration and then switched to the long one, shown at screen centre.
	 */
	public void ShowAlertToast(String strAlertMessage) {
		Toast toast = Toast.makeText(getApplicationContext(), strAlertMessage, Toast.LENGTH_SHORT);
		
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.show();
	}
	
	/**
	 * Fills the customer labels and every price from the company record. A missing or non-numeric
	 * price makes Double.parseDouble throw, and nothing here catches it.
	 */
	public void InitCustomer() {
	
		HashMap<String, String> companyList = dbTools.getCompanyInfo(); 
		
		Integer intCustCount = companyList.size();
			
		// An empty record shows a message and closes; finish does not return from onCreate, so
		// ResetEntries still runs after this.
		if (intCustCount != 0){
			CustIdTV.setText(companyList.get("custId"));
			CompNameTV.setText(companyList.get("name"));
			
			dblMineral5GalPrice = Double.parseDouble(companyList.get("mineral_5gal"));
			dblMineral6LPrice = Double.parseDouble(companyList.get("mineral_6ltr"));
			dblMineral4LPrice = Double.parseDouble(companyList.get("mineral_4ltr"));
			dblMineral3LPrice = Double.parseDouble(companyList.get("mineral_3ltr"));
			dblMineral1LPrice = Double.parseDouble(companyList.get("mineral_1ltr"));
			dblMineral500mlPrice = Double.parseDouble(companyList.get("mineral_500ml"));
			dblMineral300mlPrice = Double.parseDouble(companyList.get("mineral_300ml"));
			
			dblPure5GalPrice = Double.parseDouble(companyList.get("pure_5gal"));
			dblPure6LPrice = Double.parseDouble(companyList.get("pure_6ltr"));
			dblPure4LPrice = Double.parseDouble(companyList.get("pure_4ltr"));
			dblPure3LPrice = Double.parseDouble(companyList.get("pure_3ltr"));
			dblPure1LPrice = Double.parseDouble(companyList.get("pure_1ltr"));
			dblPure500mlPrice = Double.parseDouble(companyList.get("pure_500ml"));
			dblPure300mlPrice = Double.parseDouble(companyList.get("pure_300ml"));
			
			dblAlkaline5GalPrice = Double.parseDouble(companyList.get("alkaline_5gal"));
			dblAlkaline6LPrice = Double.parseDouble(companyList.get("alkaline_6ltr"));
			dblAlkaline4LPrice = Double.parseDouble(companyList.get("alkaline_4ltr"));
			dblAlkaline3LPrice = Double.parseDouble(companyList.get("alkaline_3ltr"));
			dblAlkaline1LPrice = Double.parseDouble(companyList.get("alkaline_1ltr"));
			dblAlkaline500mlPrice = Double.parseDouble(companyList.get("alkaline_500ml"));
			dblAlkaline300mlPrice = Double.parseDouble(companyList.get("alkaline_300ml"));			
			
		}else{
			ShowAlertToast("Problem is detected on the database, closing the application!");			
			moveTaskToBack(true);
			finish();			
		}				
		
	}
	
	/**
	 * Clears only the entry side; the header id and running totals are untouched, so it runs
	 * between lines of one transaction.
	 */
	public void ResetEntries(){
		strUnitval = "5.0 Gal.";
    	dblQty = 5.0;
    	dblOrigPrice = 0;
    	dblPrice = 0; 
    	dblAmount = 0;    	
        	
    	QtyET.setText(String.valueOf(dblQty));
    	// The watcher parses this text into dblQty, so the quantity that counts is the one from
    	// this resource.
    	QtyET.setText(context.getResources().getString(R.string.qty_edit_text));
    	
    	// dblPrice is 0 here, so this writes 0.00, which PriceListener parses back to 0.
    	PriceET.setText(String.format(Locale.US, "%,.02f", dblPrice));  
    	unitSpinner.setSelection(0);
    	
    	PosMainStatusTV.setText(context.getResources().getString(R.string.pos_inprogress_status));
		
		OrderChosenTV.setText("");
		
		MineralContainerIV.setImageResource(R.drawable.bigcontainer);
		PureContainerIV.setImageResource(R.drawable.bigcontainer);
		AlkalineContainerIV.setImageResource(R.drawable.bigcontainer);
		
		LayoutParams paramsMineral = (LayoutParams) MineralLabelTV.getLayoutParams();
		paramsMineral.setMargins(0, 10, 0, 0);
		MineralLabelTV.setLayoutParams(paramsMineral);
		
		LayoutParams paramsPure = (LayoutParams) PureLabelTV.getLayoutParams();
		paramsPure.setMargins(0, 10, 0, 0);
		PureLabelTV.setLayoutParams(paramsPure);
		
		LayoutParams paramsAlkaline = (LayoutParams) AlkalineLabelTV.getLayoutParams();
		paramsAlkaline.setMargins(0, 10, 0, 0);
		AlkalineLabelTV.setLayoutParams(paramsAlkaline);
	}	
	
	/**
	 * Passes the grand total text, customer id, header id and status to the cash payment screen.
	 */
	public void showCashPayment(View view) {

		Intent theIntent = new Intent(getApplicationContext(), cash_payment.class);
		
		theIntent.putExtra("FromActivity", "pos_main");
		theIntent.putExtra("strAmountDue", GrandTotalTV.getText().toString() );
		theIntent.putExtra("custId", CustIdTV.getText().toString() );
		theIntent.putExtra("posmain_id", intPosMainID.toString());		
		theIntent.putExtra("status",PosMainStatusTV.getText().toString());
		
		theIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		theIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		
		startActivity(theIntent);
	}
	
	public void showAdmin(View view) {

		Intent theIntent = new Intent(getApplicationContext(), admin_reports.class);
		
		theIntent.putExtra("CompanyName", CompNameTV.getText().toString() );		
		
		theIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		theIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		
		startActivity(theIntent);
	}
	
	/**
	 * The grand total label is read before being reset below. Then the header id and flag are
	 * cleared, the now-empty list and the prices are reloaded, and the totals are zeroed.
	 */
	public void UpdatePOSTransaction(String strStatus){
		HashMap<String, String> queryValuesMap = new HashMap<String, String>();
				
		queryValuesMap.put("posmain_id", intPosMainID.toString());
		queryValuesMap.put("grand_total", GrandTotalTV.getText().toString());
		queryValuesMap.put("status", strStatus);	
				
		dbTools.UpdatePOSTransaction(queryValuesMap);
		intPosMainID = 0;
		bStartTransaction = false; 
		
		RefreshCurrentTxn();
		InitCustomer();
		
		dblSubtotal = 0;
		dblTax = 0;
		dblDiscount = 0;				
	
		SubTotalTV.setText(String.format(Locale.US, "%,.02f", dblSubtotal));
		// initvalue_text_view must hold a number, since it is parsed before formatting.
		TaxTV.setText(String.format(Locale.US, "%,.02f",Double.parseDouble(context.getResources().getString(R.string.initvalue_text_view)))); 
		DiscountTV.setText(String.format(Locale.US, "%,.02f",Double.parseDouble(context.getResources().getString(R.string.initvalue_text_view)))); 
		GrandTotalTV.setText(String.format(Locale.US, "%,.02f",Double.parseDouble(context.getResources().getString(R.string.initvalue_text_view)))); 
	}
	
	/**
	 * Sets the discount to a percentage of the current subtotal or to a fixed amount, replacing
	 * any earlier discount rather than adding to it.
	 */
	public void ShowDiscountOptions() {
		intDiscountSelected = 0;
		
		final CharSequence[] items = {" Percentage ", " Fixed Amount "};

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Discount Options");		
				
		final EditText discValueET = new EditText(this);
		// Number input without the decimal flag, so only whole numbers are typed.
		discValueET.setInputType(InputType.TYPE_CLASS_NUMBER);
		discValueET.setHint("Enter desired value here.");
		builder.setView(discValueET);
		// An empty handler is enough to create the button; its real handler is attached after
		// show, once getButton can return it.
		builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {			
			}
		});

		builder.setSingleChoiceItems(items, intDiscountSelected, new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int item) {
		    	// Only records the choice; the discount is computed when Ok is pressed.
		    	intDiscountSelected = item;
		        switch(item) { 
					case 0:
						break;
					case 1:
						break;
					case 2:
						break;					
		        }		        
		    }
		});		

		final AlertDialog DiscountDialog = builder.create();
		
		DiscountDialog.show();

		// Replace the default positive handler so the dialog stays open on empty input
		Button theButton = DiscountDialog.getButton(DialogInterface.BUTTON_POSITIVE);
		
		theButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				if (discValueET.length() == 0 || discValueET.equals("") || discValueET == null){
					discValueET.requestFocus();
					ShowAlertToast("Please Input value for "+ String.valueOf(items[intDiscountSelected])+ "!");
				} else {
					switch (intDiscountSelected) {
						case 0:
							dblDiscount = Double.parseDouble(discValueET.getText().toString());
							// E.g. subtotal 200.00 and 10 entered give a discount of 20.00 and,
							// with no tax, a grand total of 180.00.
							dblDiscount = dblSubtotal * (dblDiscount / 100);
							break;
						case 1:
							dblDiscount = Double.parseDouble(discValueET.getText().toString());
							break;
						default:
							break;
					}				
									
					// Only the totals change; a line not yet accepted stays out of the subtotal.
					UpdateMainSubtotal(0.00);
									
					// Closed by hand, since the replaced listener no longer dismisses the dialog
					// on its own.
					DiscountDialog.dismiss();
				}
			}
		});
	}
}
