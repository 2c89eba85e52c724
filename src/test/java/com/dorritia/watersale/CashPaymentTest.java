/*
 * Checks the cash payment screen, reached from a point of sale that holds the two standard lines
 * with a 10 % discount, so 65.00 less 6.50 leaves 58.50 due. One test pays with the bill buttons
 * and follows the sale to paid status and a fresh point of sale. The other checks the refusals,
 * and that closing without paying keeps the transaction open.
 */
package com.dorritia.watersale;

import static com.dorritia.watersale.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CashPaymentTest {

	/** Two lines with 10 % off, 58.50 due, then Pay. */
	private static cash_payment pay(pos_main pos) {
		PosMainTest.discount(pos, 0, "10");
		tap(pos, R.id.payIV);
		return next(cash_payment.class);
	}

	@Test
	public void cashPaymentShowsChangeAndStoresTheSaleAsPaid() {
		pos_main pos = PosMainTest.twoLines();
		cash_payment cash = pay(pos);
		assertEquals("58.50", text(cash, R.id.amtDueTV));
		tap(cash, R.id.fiftybtn);
		tap(cash, R.id.twentybtn);
		// The bill buttons add up: 50 + 20 = 70.00.
		assertEquals("70.00", text(cash, R.id.payAmountET));
		ShadowToast.reset();
		tap(cash, R.id.acceptpaybtn);

		assertEquals(0, ShadowToast.shownToastCount());
		assertEquals("70.00", text(cash, R.id.amtPaidTV));
		// Change is 70.00 − 58.50 = 11.50, while the amount paid stored below is the 58.50 due,
		// not the 70 tendered.
		assertEquals("11.50", text(cash, R.id.changeTV));
		assertArrayEquals(new String[] { "pp", "pp" }, PosMainTest.statuses(pos));
		Cursor header = new DBTools(cash).getReadableDatabase().rawQuery(
				"SELECT amount_paid, grand_total FROM pos_main", null);
		header.moveToFirst();
		assertEquals(58.5, header.getDouble(0), 0.001);
		assertEquals(58.5, header.getDouble(1), 0.001);
		header.close();
		// Once paid, the bill buttons and the amount field are locked.
		assertFalse(cash.findViewById(R.id.fivehundredbtn).isClickable());
		assertFalse(cash.findViewById(R.id.payAmountET).isEnabled());

		tap(cash, R.id.closebtn);
		pos_main fresh = next(pos_main.class);
		assertEquals("0.00", text(fresh, R.id.grandTotalTV));
		tap(fresh, R.id.exitIV);
		assertTrue(fresh.isFinishing());
	}

	@Test
	public void paymentRefusesAMissingOrShortAmountAndCloseKeepsTheTransaction() {
		pos_main pos = PosMainTest.twoLines();
		cash_payment cash = pay(pos);
		tap(cash, R.id.acceptpaybtn);
		assertEquals("Please Input payment amount!", toast());
		tap(cash, R.id.twentybtn);
		tap(cash, R.id.fivehundredbtn);
		// 20 + 500 = 520.00; the field is then overwritten with one cent less than the 58.50 due.
		assertEquals("520.00", text(cash, R.id.payAmountET));
		type(cash, R.id.payAmountET, "58.49");
		tap(cash, R.id.acceptpaybtn);
		assertEquals("Payment Amount should be greater then or equal to Amount Due!", toast());
		assertEquals("0.00", text(cash, R.id.changeTV));
		assertArrayEquals(new String[] { "ii", "ii" }, PosMainTest.statuses(pos));

		tap(cash, R.id.closebtn);
		assertTrue(cash.isFinishing());
		// Close finishes without starting a new point of sale, and the old one still refuses to
		// exit while its transaction is open.
		Intent started = shadowOf(cash).getNextStartedActivity();
		assertNull(started);
		tap(pos, R.id.exitIV);
		assertFalse(pos.isFinishing());
	}
}
