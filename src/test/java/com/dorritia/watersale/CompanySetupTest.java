/*
 * Checks the company setup form and what it stores through DBTools, reaching the form from the
 * login screen's initial setup dialog or building it directly. The form starts from default
 * values, and saving stores the entries and returns to login. Missing entries and an unchanged
 * default name are refused, with focus on the field at fault. A German-locale test checks that
 * saved prices reload with a dot.
 */
package com.dorritia.watersale;

import static com.dorritia.watersale.Screens.*;
import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.content.DialogInterface;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class CompanySetupTest {

	private company_setup openFromInitialSetup() {
		Robolectric.buildActivity(login_screen.class).setup();
		// Setup is the positive button of the dialog the login screen shows on start.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE)
				.performClick();
		idle();
		return next(company_setup.class);
	}

	@Test
	public void saveStoresTheCompanyAndEndsInitialSetup() {
		company_setup setup = openFromInitialSetup();
		assertEquals("ABCDXYZ", text(setup, R.id.compNameET));
		assertEquals("1111111", text(setup, R.id.phonenumberET));
		assertEquals("25.00", text(setup, R.id.min5galET));
		assertEquals("5.00", text(setup, R.id.alk300mlET));

		type(setup, R.id.compNameET, "Clear Springs");
		type(setup, R.id.address1ET, "12 Lake Rd");
		// A blank second address line is accepted and stored as empty.
		type(setup, R.id.address2ET, "");
		type(setup, R.id.phonenumberET, "555-0101");
		type(setup, R.id.pure1lET, "6.5");
		tap(setup, R.id.saveButton);

		assertTrue(setup.isFinishing());
		HashMap<String, String> company = new DBTools(setup).getCompanyInfo();
		assertEquals("Clear Springs", company.get("name"));
		assertEquals("", company.get("address2"));
		// The price is stored as typed and shown with two decimals on reload, 6.50.
		assertEquals("6.5", company.get("pure_1ltr"));
		AlertDialog initialSetup = ShadowAlertDialog.getLatestAlertDialog();
		login_screen login = next(login_screen.class);
		// The login screen opened after saving shows no new initial setup dialog, so the latest
		// dialog is still the first one.
		assertSame(initialSetup, ShadowAlertDialog.getLatestAlertDialog());

		tap(login, R.id.updCompanybtn);
		company_setup again = next(company_setup.class);
		assertEquals("Clear Springs", text(again, R.id.compNameET));
		assertEquals("6.50", text(again, R.id.pure1lET));
	}

	@Test
	public void saveRefusesMissingOrDefaultEntriesAndCancelStoresNothing() {
		company_setup setup = openFromInitialSetup();
		Object[][] cases = { { R.id.compNameET, "", "Please Input Customer Name!" },
				{ R.id.compNameET, "ABCDXYZ", "Please choose a different company name." },
				{ R.id.address1ET, "", "Please Input Address!" },
				{ R.id.phonenumberET, "", "Please Input Contact Number!" },
				{ R.id.pure1lET, "", "Please Input Price!" } };
		for (Object[] c : cases) {
			// Each case gets a fresh form with a valid name typed first, so only the field under
			// test can fail.
			company_setup form = Robolectric.buildActivity(company_setup.class).setup().get();
			type(form, R.id.compNameET, "Clear Springs");
			type(form, (Integer) c[0], (String) c[1]);
			tap(form, R.id.saveButton);
			assertEquals(c[2], toast());
			assertTrue(form.findViewById((Integer) c[0]).hasFocus());
			assertFalse(form.isFinishing());
		}
		type(setup, R.id.compNameET, "Clear Springs");
		tap(setup, R.id.cancelButton);
		assertTrue(setup.isFinishing());
		// Cancel leaves the stored name at its default.
		assertEquals("ABCDXYZ", new DBTools(setup).getCompanyInfo().get("name"));
	}

	@Test
	@Config(qualifiers = "de-rDE")
	public void pricesSavedUnchangedReloadWhereTheDecimalSeparatorIsAComma() {
		company_setup setup = Robolectric.buildActivity(company_setup.class).setup().get();
		type(setup, R.id.compNameET, "Clear Springs");
		// The prices are left at their loaded defaults, so the save writes them back unchanged.
		tap(setup, R.id.saveButton);
		company_setup again = Robolectric.buildActivity(company_setup.class).setup().get();
		assertEquals("Clear Springs", text(again, R.id.compNameET));
		assertEquals("25.00", text(again, R.id.min5galET));
	}
}
