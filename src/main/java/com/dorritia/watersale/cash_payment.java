/*
 * Takes a cash payment for one POS transaction. The amount due, the transaction id and the
 * customer id arrive as Intent extras, and denomination buttons add to the entry field. Accept
 * checks that the payment covers the amount due, shows the change, marks the transaction paid
 * through dbTools.updatePosMain, locks the inputs and plays a sound. The shared bTransactionClose
 * flag decides how the screen is left: once a payment is accepted, Close and Back reopen pos_main
 * with CLEAR_TOP instead of just finishing.
 */
package com.dorritia.watersale;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;

public class cash_payment extends Activity {

	Button oneButton;
	Button fiveButton;
	Button tenButton;
	Button twentyButton;
	Button fiftyButton;
	Button hundredButton;
	Button twohundredButton;
	Button fivehundredButton;
	Button AcceptButton;
	Button CloseButton;
	EditText payAmountET;

	TextView payTypeTV;
	TextView amtDueTV;
	TextView amtPaidTV;
	TextView changeTV;

	/**
	 * Only "pos_main" lets callMainScreen return to the POS screen after payment.
	 */
	private String strFromActivity;
	
	Integer intPosMainID;
	String strCustId;
	String strPosMainStatus;
	String strOldCustomerName;
	Double dblCustUnpaidBalance;
	Integer intCustCount;
	/**
	 * False until AcceptPayment succeeds; read by callMainScreen and onBackPressed.
	 */
	Boolean bTransactionClose;

	final Context context = this;
	DBTools dbTools = new DBTools(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cash_payment);

		payAmountET = (EditText) findViewById(R.id.payAmountET);

		amtDueTV = (TextView) findViewById(R.id.amtDueTV);
		amtPaidTV = (TextView) findViewById(R.id.amtPaidTV);
		changeTV = (TextView) findViewById(R.id.changeTV);

		oneButton = (Button) findViewById(R.id.onebtn);
		fiveButton = (Button) findViewById(R.id.fivebtn);
		tenButton = (Button) findViewById(R.id.tenbtn);
		twentyButton = (Button) findViewById(R.id.twentybtn);
		fiftyButton = (Button) findViewById(R.id.fiftybtn);
		hundredButton = (Button) findViewById(R.id.hundredbtn);
		twohundredButton = (Button) findViewById(R.id.twohundredbtn);
		fivehundredButton = (Button) findViewById(R.id.fivehundredbtn);

		AcceptButton = (Button) findViewById(R.id.acceptpaybtn);
		CloseButton = (Button) findViewById(R.id.closebtn);

		Intent theIntent = getIntent();
		strFromActivity = theIntent.getStringExtra("FromActivity");
		strPosMainStatus = theIntent.getStringExtra("status");

		// The due amount must be a numeric string. It is shown with two decimals, so "45" becomes
		// "45.00", and Locale.US keeps a dot so AcceptPayment can parse the text back.
		amtDueTV.setText(String.format(Locale.US, "%.02f", Double.parseDouble(theIntent.getStringExtra("strAmountDue"))));
		
		setButtonOnClickListeners();

		strCustId = theIntent.getStringExtra("custId");
		// posmain_id arrives as text and must hold an integer; it becomes the key sent to
		// updatePosMain.
		intPosMainID = Integer.parseInt(theIntent.getStringExtra("posmain_id"));
		bTransactionClose = false;
		
	}

	public void callMainScreen(View view) {
		// After payment, a screen opened from anywhere other than pos_main stays open on this
		// click; before payment it simply finishes.
		if(bTransactionClose) {
			if (strFromActivity.equals("pos_main")) {
				Intent theIntent = new Intent(getApplicationContext(),
						pos_main.class);
				theIntent.putExtra("fromActivity", "cash_payment");
				theIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				theIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(theIntent);
			}
		} else 
			finish();
	}

	private void setButtonOnClickListeners() {
		oneButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UpdateAmountEntry(1.00);
			}
		});

		fiveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UpdateAmountEntry(5.00);
			}
		});

		tenButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UpdateAmountEntry(10.00);
			}
		});

		twentyButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UpdateAmountEntry(20.00);
			}
		});

		fiftyButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UpdateAmountEntry(50.00);
			}
		});

		hundredButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UpdateAmountEntry(100.00);
			}
		});

		twohundredButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UpdateAmountEntry(200.00);
			}
		});

		fivehundredButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UpdateAmountEntry(500.00);
			}
		});

		AcceptButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AcceptPayment();
			}
		});

		CloseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callMainScreen(v);
			}
		});

	}


	public void ShowAlertToast(String strAlertMessage) {
		Toast toast = Toast.makeText(getApplicationContext(), strAlertMessage,
				Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.show();
	}

	public void ShowAlertDialog(String strAlertMessage) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

		// set title
		alertDialogBuilder.setTitle("System Notification!");

		// set dialog message
		alertDialogBuilder.setMessage(strAlertMessage).setCancelable(false)
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
					}
				});

		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}

	/**
	 * Adds a denomination to the current entry, starting from zero when the field is empty:
	 * "20.00" plus 50 gives "70.00". Locale.US keeps the text parseable for the next tap.
	 */
	public void UpdateAmountEntry(Double dblAddMoney) {
		Double dblAmount = 0.00;
		if (payAmountET.length() == 0 || payAmountET.equals("")
				|| payAmountET == null) {
			dblAmount = dblAddMoney;
		} else {
			dblAmount = Double.parseDouble(payAmountET.getText().toString())
					+ dblAddMoney;
		}
		payAmountET.setText(String.format(Locale.US, "%.02f", dblAmount));

	}

	/**
	 * Accepts a payment equal to or above the amount due. For example, 45.00 due with 50.00
	 * entered shows 50.00 paid and 5.00 change; any smaller amount only refocuses the entry field.
	 */
	public void AcceptPayment() {
		Double dblPayment = 0.00;
		Double dblAmountDue = Double.parseDouble(amtDueTV.getText().toString());

		if (payAmountET.length() == 0 || payAmountET.equals("")
				|| payAmountET == null) {
			payAmountET.requestFocus();
			ShowAlertToast("Please Input payment amount!");
		} else {
			dblPayment = Double.parseDouble(payAmountET.getText().toString());
			if (dblAmountDue > dblPayment) {
				payAmountET.requestFocus();
				ShowAlertToast("Payment Amount should be greater then or equal to Amount Due!");
			} else {
				bTransactionClose = true;
				Double dblChange = dblPayment - dblAmountDue;
				amtPaidTV.setText(String.format(Locale.US, "%.02f", dblPayment));
				changeTV.setText(String.format(Locale.US, "%.02f", dblChange));
				// Fades from invisible to visible over 200 ms and reverses forever, so the change
				// keeps blinking while the screen stays open.
				Animation anim = new AlphaAnimation(0.0f, 1.0f);
				anim.setDuration(200);
				anim.setStartOffset(20);
				anim.setRepeatMode(Animation.REVERSE);
				anim.setRepeatCount(Animation.INFINITE);
				changeTV.startAnimation(anim); // Blink the change amount

				payAmountET.setText(String.format(Locale.US, "%.02f", 0.00)); // Reset entry amount for next input

				// amount_paid and grand_total are both taken from the amount due text rather than
				// the cash entered; the credit is fixed at zero and the status comes from a string
				// resource.
				HashMap<String, String> queryValuesMap = new HashMap<String, String>();
				queryValuesMap.put("posmain_id", intPosMainID.toString());
				queryValuesMap.put("amount_paid", amtDueTV.getText().toString());
				queryValuesMap.put("amount_credit", "0.00");
				queryValuesMap.put("grand_total", amtDueTV.getText().toString());
				queryValuesMap.put("status",
						context.getResources().getString(R.string.pos_paid_status));
				dbTools.updatePosMain(queryValuesMap);
				
				// Locks both input areas so nothing more can be keyed in once the payment is
				// recorded.
				RelativeLayout parentDenominations = (RelativeLayout) findViewById(R.id.denominationRL);
				disableTouch(parentDenominations);
				RelativeLayout parentPayAmount = (RelativeLayout) findViewById(R.id.payAmountRL);
				disableTouch(parentPayAmount);
				
				// A new player is created on each accept, and the completion listener releases it
				// after one play.
				MediaPlayer mp_kaching = new MediaPlayer();
				if (mp_kaching.isPlaying()){
					mp_kaching.stop();
					mp_kaching.reset();
				}
				// Released once the sound has played.
				mp_kaching.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					public void onCompletion(MediaPlayer mp) {
						mp.release();
					}
				});

				try {
					// Plays the bundled asset through its offset and length within the app
					// package; the descriptor can be closed once setDataSource has it.
					AssetFileDescriptor afd = getAssets().openFd("Ka_Ching.mp3");
					mp_kaching.setDataSource(afd.getFileDescriptor(),afd.getStartOffset(),afd.getLength());
					afd.close();
					mp_kaching.prepare();
					mp_kaching.start();
				} catch (IllegalStateException e) {
					ShowAlertToast(e.getMessage());
				} catch (IOException e) {
					ShowAlertToast(e.getMessage());
				}
				
			}
		}
	}
	
	/**
	 * Walks the whole tree under the group, making every descendant unclickable. Nested groups are
	 * handled by recursion, and EditTexts are also disabled so typing stops.
	 */
	private void disableTouch(ViewGroup viewGroup) {
	    int childCount = viewGroup.getChildCount();
	    for (int i = 0; i < childCount; i++) {
	        View view = viewGroup.getChildAt(i);
	        view.setClickable(false);

	        if (view instanceof ViewGroup) {
	        	disableTouch((ViewGroup) view);
	        }
	        
	        if (view instanceof EditText){
	        	view.setEnabled(false);
	        }
	    }
	}
	
	@Override
	public void onBackPressed(){
		if(bTransactionClose){ // Payment done: go back to the POS screen
			Intent theIntent = new Intent(getApplicationContext(), pos_main.class);
			theIntent.putExtra("fromActivity", "cash_payment");
			theIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			theIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(theIntent);			
		} else {
			finish();
		}
	}
	
}
