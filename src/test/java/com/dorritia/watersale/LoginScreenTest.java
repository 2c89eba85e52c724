/*
 * Checks the login screen. It tests that the launcher intent opens it with the app's own
 * Application, that its initial setup dialog can end the app, that a good sign-in hands the user
 * to the point of sale, and that three bad tries close the screen.
 */
package com.dorritia.watersale;

import static com.dorritia.watersale.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest {

	@Test
	public void startOpensLoginWithInitialSetupUntilExit() throws Exception {
		// Resolved from the manifest, as Android does on launch.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.dorritia.watersale");
		assertEquals(login_screen.class.getName(), launch.getComponent().getClassName());
		login_screen login = Robolectric.buildActivity(login_screen.class, launch).setup().get();
		assertTrue(login.getApplication() instanceof globecons);
		assertEquals("3", text(login, R.id.attemptsleftTV));

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Initial Setup", shadowOf(dialog).getTitle());
		assertEquals("Setup", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
		// Declining setup finishes the login screen.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(login.isFinishing());
	}

	@Test
	public void signInOpensPointOfSaleWithTheUser() {
		login_screen login = login("cashier", "cashier");

		assertEquals("Redirecting...", toast());
		assertEquals(1, ShadowToast.shownToastCount());
		// The user is kept on the Application object and is also passed in the intent extras
		// checked below.
		assertEquals("cashier", ((globecons) login.getApplication()).getUserID());
		Intent intent = shadowOf(login).getNextStartedActivity();
		assertEquals(pos_main.class.getName(), intent.getComponent().getClassName());
		assertEquals("login_screen", intent.getStringExtra("fromActivity"));
		assertEquals("cashier", intent.getStringExtra("UserID"));
		assertTrue(login.isFinishing());
	}

	@Test
	public void wrongCredentialsCountDownAndCloseAtZero() {
		login_screen login = Robolectric.buildActivity(login_screen.class).setup().get();
		type(login, R.id.UserNameET, "admin");
		// Each failed try lowers the count shown, from 3 to 2 and then 1.
		for (String left : new String[] { "2", "1" }) {
			type(login, R.id.PasswordET, "cashier");
			tap(login, R.id.loginbtn);
			assertEquals("Credentials not valid!", toast());
			assertEquals(left, text(login, R.id.attemptsleftTV));
			assertFalse(login.isFinishing());
		}
		// The third try uses the same wrong entries; at 0 the button is disabled and the screen
		// closes without starting anything.
		tap(login, R.id.loginbtn);
		assertEquals("0", text(login, R.id.attemptsleftTV));
		assertFalse(login.findViewById(R.id.loginbtn).isEnabled());
		assertTrue(login.isFinishing());
		assertNull(shadowOf(login).getNextStartedActivity());
	}
}
