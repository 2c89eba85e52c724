package com.dorritia.watersale;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** What the tests do as a user would: open screens as Android does, tap, type and read. */
final class Screens {

	private Screens() {
	}

	/** The host's part: tell Robolectric's MediaPlayer about the app's sounds. */
	static void hostMedia() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens the screen that the app started last, checking that it is of the given class. */
	static <T extends Activity> T next(Class<T> screen) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		idle();
		return activity;
	}

	/** Opens the login screen and taps Login with the given name and password. */
	static login_screen login(String user, String password) {
		hostMedia();
		login_screen login = Robolectric.buildActivity(login_screen.class).setup().get();
		type(login, R.id.UserNameET, user);
		type(login, R.id.PasswordET, password);
		tap(login, R.id.loginbtn);
		return login;
	}

	/** Signs in as admin and opens the point of sale that the login screen starts. */
	static pos_main signIn() {
		login("admin", "admin");
		return next(pos_main.class);
	}

	static void tap(Activity screen, int id) {
		screen.findViewById(id).performClick();
		idle();
	}

	static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}
}
