/*
 * Login screen that checks a user name and password through DBTools and allows three failed tries
 * before closing. On create it clears both fields. When DBTools.IsDefaultCompany is true, it also
 * shows a dialog offering company_setup or exit. A successful login plays a sound, records the
 * user ID in globecons and as an intent extra, and opens pos_main.
 */
package com.dorritia.watersale;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;

public class login_screen extends Activity {

	final Context context = this;
	private Button loginbutton;
	private EditText UserNameET = null;
	private EditText PasswordET = null;
	private TextView attemptsleftTV;
	/**
	 * Tries remaining, shown in attemptsleftTV. It is an instance field, so each newly created
	 * instance of this screen starts again at 3.
	 */
	int intCounter = 3;
	DBTools dbTools = new DBTools(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_screen);

		UserNameET = (EditText) findViewById(R.id.UserNameET);
		PasswordET = (EditText) findViewById(R.id.PasswordET);
		attemptsleftTV = (TextView) findViewById(R.id.attemptsleftTV);
		attemptsleftTV.setText(Integer.toString(intCounter));
		loginbutton = (Button) findViewById(R.id.loginbtn);

		/* On Login Load */
		UserNameET.setText("");
		PasswordET.setText("");
		CheckCompany();
	}

	private void CheckCompany() {
		// Runs on every onCreate. company_setup returns here with FLAG_ACTIVITY_CLEAR_TOP, which
		// creates this screen again, so the check repeats after setup.
		if (dbTools.IsDefaultCompany() == true) {
			ShowAlertDialog();
		}
	}

	/** Checks For user in database */
	public void login(View view) {

		// The lookup key is the user name, a hyphen and the password joined, e.g. "user" and "pw1"
		// give "user-pw1".
		if (dbTools.IsUserExists(UserNameET.getText().toString() + "-"
				+ PasswordET.getText().toString())) {
			playSuccessSound();
			ShowAlertToast("Redirecting...");
			callMainScreen();
		} else {
			ShowAlertToast("Credentials not valid!");
			attemptsleftTV.setBackgroundColor(Color.RED);
			intCounter--;
			attemptsleftTV.setText(Integer.toString(intCounter));
			// After the third failure the counter reaches 0, so the button is disabled and the
			// screen closes.
			if (intCounter == 0) {
				loginbutton.setEnabled(false);
				finish();
			}
		}
	}

	/**
	 * Uses a new MediaPlayer on each call, released once it has played TaDa.mp3 from assets. Load
	 * or playback errors appear as a toast.
	 */
	public void playSuccessSound() {
		MediaPlayer mp_tada = new MediaPlayer();
		mp_tada.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				mp.release();
			}
		});

		if (mp_tada.isPlaying()) {
			mp_tada.stop();
			mp_tada.reset();
		}
		try {

			AssetFileDescriptor afd = getAssets().openFd("TaDa.mp3");
			mp_tada.setDataSource(afd.getFileDescriptor(),
					afd.getStartOffset(), afd.getLength());
			afd.close();
			mp_tada.prepare();
			mp_tada.start();

		} catch (IllegalStateException e) {
			ShowAlertToast(e.getMessage());
		} catch (IOException e) {
			ShowAlertToast(e.getMessage());
		}
	}

	public void callMainScreen() {
		Intent theIntent = new Intent(getApplicationContext(), pos_main.class);
		theIntent.putExtra("fromActivity", "login_screen");
		theIntent.putExtra("UserID", UserNameET.getText().toString());
		// Set UserID of globecons
		globecons gc = ((globecons) getApplicationContext());
		gc.setUserID(UserNameET.getText().toString());

		theIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		theIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(theIntent);
		finish();
	}

	public void showUpdCompany(View view) {
		// Unlike callMainScreen, this does not finish the login screen before opening
		// company_setup.
		Intent theIntent = new Intent(getApplication(), company_setup.class);
		theIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		theIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(theIntent);
	}

	/**
	 * Centred toast, shown with the long duration that setDuration sets after makeText.
	 */
	public void ShowAlertToast(String strAlertMessage) {
		Toast toast = Toast.makeText(getApplicationContext(), strAlertMessage,
				Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.show();
	}

	public void ShowAlertDialog() {
		// The dialog is not cancelable, so back cannot dismiss it; the user must pick Setup or
		// Exit.
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

		// set title
		alertDialogBuilder.setTitle("Initial Setup");
		// set dialog message
		alertDialogBuilder
				.setMessage(
						"Setup company name and review default values before using the app.")
				.setCancelable(false)
				.setPositiveButton("Setup", new DialogInterface.OnClickListener() {
							// Starts company_setup without finishing this screen. Exit instead
							// finishes it.
							public void onClick(DialogInterface dialog, int id) {
								Intent theIntent = new Intent(getApplication(),company_setup.class);
								theIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								theIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(theIntent);
							}
						})
				.setNegativeButton("Exit", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						finish();
					}
				});

		// create alert dialog
		AlertDialog alertDialog = alertDialogBuilder.create();

		// show it
		alertDialog.show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		// Returning true lets the inflated menu be displayed.
		return true;
	}

}
