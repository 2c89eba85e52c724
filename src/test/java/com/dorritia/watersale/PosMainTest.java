/*
 * Checks the point of sale screen: entering order lines, discounts, voiding and leaving. Its
 * helpers are shared with the other test classes. accept enters one line, twoLines builds the
 * standard 65.00 order, statuses reads paired header and line statuses from the database, and
 * discount drives the discount dialog. The statuses the tests expect are i while open, p after
 * payment and v after a void.
 */
package com.dorritia.watersale;

import static com.dorritia.watersale.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PosMainTest {

	/**
	 * Toast texts that the other test classes also check.
	 */
	static final String NO_TXN = "No transaction started yet, please accept an order first!";
	static final String TXN_OPEN = "A transaction is in progress, please pay or void it first!";

	/** Taps a container, sets the quantity and the unit, and accepts the line. */
	static void accept(pos_main pos, int container, String qty, int unit) {
		tap(pos, container);
		type(pos, R.id.QtyET, qty);
		((Spinner) pos.findViewById(R.id.unitSpin)).setSelection(unit);
		idle();
		tap(pos, R.id.acceptbtn);
	}

	/** Signs in and accepts 2 x Mineral 5.0 Gal. (50.00) and 3 x Pure 1.0 Ltr. (15.00). */
	static pos_main twoLines() {
		pos_main pos = signIn();
		accept(pos, R.id.mineralIV, "2", 0);
		accept(pos, R.id.pureIV, "3", 4);
		return pos;
	}

	static String[] statuses(pos_main pos) {
		// Gives one row per detail line, each joined to its header.
		Cursor c = new DBTools(pos).getReadableDatabase().rawQuery(
				"SELECT m.status, d.status FROM pos_main m, pos_detail d"
						+ " WHERE m.posmain_Id = d.posmain_Id", null);
		String[] rows = new String[c.getCount()];
		while (c.moveToNext()) {
			// Header status then line status, so ii means an open header with an open line; rows
			// follow the cursor's order.
			rows[c.getPosition()] = c.getString(0) + c.getString(1);
		}
		c.close();
		return rows;
	}

	static AlertDialog discount(pos_main pos, int kind, String value) {
		tap(pos, R.id.discountIV);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// In the tests below, kind 0 is a percentage and kind 1 a fixed amount; the value goes
		// into the dialog's text field before OK is pressed.
		shadowOf(dialog).clickOnItem(kind);
		((EditText) shadowOf(dialog).getView()).setText(value);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		return dialog;
	}

	@Test
	public void orderEntryAddsLinesToOneTransaction() {
		pos_main pos = signIn();
		assertEquals("ABCDXYZ", text(pos, R.id.compNameTV));
		assertEquals("1", text(pos, R.id.custIdTV));
		assertEquals("i", text(pos, R.id.posmainstatusTV));
		// Price reads 0.00 until a container is picked.
		assertEquals("0.00", text(pos, R.id.PriceET));

		tap(pos, R.id.mineralIV);
		type(pos, R.id.QtyET, "2");
		assertEquals("Mineral Water", text(pos, R.id.OrderChosenTV));
		assertEquals("25.00", text(pos, R.id.PriceET));
		assertEquals("50.00", text(pos, R.id.amountTV));
		((Spinner) pos.findViewById(R.id.unitSpin)).setSelection(4);
		idle();
		// Unit 4 prices mineral at 3.00 each, so 2 × 3.00 = 6.00; setting unit 0 again restores
		// 25.00 before the line is accepted.
		assertEquals("3.00", text(pos, R.id.PriceET));
		assertEquals("6.00", text(pos, R.id.amountTV));
		((Spinner) pos.findViewById(R.id.unitSpin)).setSelection(0);
		idle();
		tap(pos, R.id.acceptbtn);
		assertEquals("50.00", text(pos, R.id.subtotalTV));

		accept(pos, R.id.pureIV, "3", 4);
		ListView list = pos.getListView();
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("65.00", text(pos, R.id.subtotalTV));
		assertEquals("65.00", text(pos, R.id.grandTotalTV));
		assertArrayEquals(new String[] { "ii", "ii" }, statuses(pos));
		// Both lines share transaction 1, which records the signed-in user as the server.
		assertEquals(1, new DBTools(pos).GetPosMainID());
		Cursor servedBy = new DBTools(pos).getReadableDatabase().rawQuery("SELECT served_by FROM pos_main", null);
		servedBy.moveToFirst();
		assertEquals("admin", servedBy.getString(0));
		servedBy.close();
	}

	@Test
	@Config(qualifiers = "de-rDE")
	public void orderEntryAndPaymentWorkWhereTheDecimalSeparatorIsAComma() {
		pos_main pos = signIn();
		accept(pos, R.id.mineralIV, "2", 0);
		assertEquals("50.00", text(pos, R.id.grandTotalTV));
		tap(pos, R.id.payIV);
		cash_payment cash = next(cash_payment.class);
		// A comma locale must not break the amounts: the 50 bill covers 50.00 and the sale is
		// stored as paid.
		tap(cash, R.id.fiftybtn);
		tap(cash, R.id.acceptpaybtn);
		assertArrayEquals(new String[] { "pp" }, statuses(pos));
	}

	@Test
	public void acceptRefusesIncompleteLines() {
		pos_main pos = signIn();
		tap(pos, R.id.acceptbtn);
		assertEquals("Please click from Mineral, Pure or Alkaline water!", toast());
		tap(pos, R.id.alkalineIV);
		// Each row gives a quantity, a price and the refusal expected for them, checked in turn.
		String[][] cases = { { "", "50.00", "Please Input Quantity!" },
				{ "0", "50.00", "Quantity should be greater than 0!" },
				{ "1", "", "Price should not empty, please choose from Mineral, Pure or Alkaline water!" },
				{ "1", "0", "Price should be greater than 0, please choose from Mineral, Pure or Alkaline water!!" } };
		for (String[] c : cases) {
			type(pos, R.id.QtyET, c[0]);
			type(pos, R.id.PriceET, c[1]);
			tap(pos, R.id.acceptbtn);
			assertEquals(c[2], toast());
		}
		// No refusal stored a header or a line.
		assertEquals(0, statuses(pos).length);
		assertEquals(0, pos.getListView().getAdapter().getCount());
	}

	@Test
	public void discountTakesAPercentageOfTheSubtotal() {
		pos_main pos = twoLines();
		// The mineral pick is left pending and is accepted after the discount.
		tap(pos, R.id.mineralIV);
		AlertDialog dialog = discount(pos, 0, "10");
		assertFalse(dialog.isShowing());
		assertEquals("6.50", text(pos, R.id.discountTV));
		assertEquals("65.00", text(pos, R.id.subtotalTV));
		assertEquals("58.50", text(pos, R.id.grandTotalTV));
		tap(pos, R.id.acceptbtn);
		// The discount stays at the 6.50 taken from 65.00: 65.00 + 25.00 − 6.50 = 83.50, not 10 %
		// of the new subtotal.
		assertEquals("83.50", text(pos, R.id.grandTotalTV));
	}

	@Test
	public void discountKindsAndRefusals() {
		pos_main pos = signIn();
		tap(pos, R.id.discountIV);
		assertEquals(NO_TXN, toast());
		accept(pos, R.id.mineralIV, "2", 0);

		// An empty fixed amount leaves the dialog open.
		AlertDialog dialog = discount(pos, 1, "");
		assertTrue(dialog.isShowing());
		assertEquals("Please Input value for  Fixed Amount !", toast());

		discount(pos, 0, "10");
		// A later fixed discount replaces the percentage: 50.00 − 5.00 = 45.00.
		discount(pos, 1, "5");
		assertEquals("5.00", text(pos, R.id.discountTV));
		assertEquals("45.00", text(pos, R.id.grandTotalTV));
	}

	@Test
	public void voidStoresTheTransactionAsVoidAndStartsANewOne() {
		pos_main pos = signIn();
		tap(pos, R.id.voidIV);
		assertEquals(NO_TXN, toast());
		pos = twoLines();
		tap(pos, R.id.voidIV);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Are you sure to Void Current Transaction?", shadowOf(dialog).getMessage());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();

		// The header and both lines become void.
		assertArrayEquals(new String[] { "vv", "vv" }, statuses(pos));
		assertEquals(0, pos.getListView().getAdapter().getCount());
		assertEquals("0.00", text(pos, R.id.grandTotalTV));
		// The next line opens transaction 2; 1 × pure at unit 0 is 30.00.
		accept(pos, R.id.pureIV, "1", 0);
		assertEquals("30.00", text(pos, R.id.grandTotalTV));
		assertEquals(2, new DBTools(pos).GetPosMainID());
	}

	@Test
	public void exitAndBackAreRefusedWhileATransactionIsOpen() {
		pos_main pos = twoLines();
		tap(pos, R.id.exitIV);
		assertEquals(TXN_OPEN, toast());
		// Back is ignored as well while lines are open.
		pos.onBackPressed();
		assertFalse(pos.isFinishing());

		// A point of sale with no open transaction exits.
		pos_main fresh = Robolectric.buildActivity(pos_main.class).setup().get();
		tap(fresh, R.id.exitIV);
		assertTrue(fresh.isFinishing());
	}
}
