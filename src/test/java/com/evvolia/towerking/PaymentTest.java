/*
 * Drives the payment layer through the game's JSON commands, JniMethods and PaymentManager. The
 * tests cover item prices, the order records that unpaid and paid purchases leave, how order ids
 * are numbered, and how the stored order file is encoded. Purchases and price requests start a
 * GooglePayment activity. The test runs that activity, hands its result back to the game, and then
 * reads the recorded order.
 */
package com.evvolia.towerking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.evvolia.payment.PaymentDatabase;
import com.evvolia.payment.PaymentManager;
import com.evvolia.payment.google.GooglePayment;
import com.evvolia.payment.google.IabHelper;
import com.evvolia.payment.util.Util;
import com.evvolia.util.JniMethods;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;

public class PaymentTest extends GameTestBase {

	/**
	 * The price reply is nested twice: the rmsg of the last message is a JSON string, and its
	 * value field is itself a JSON string that maps each product id to its price.
	 */
	private static JSONObject lastPrices() throws Exception {
		JSONObject data = new JSONObject(new JSONObject(lastReceived()).getString("rmsg"));
		assertEquals("setitemprice", data.getString("setdatacom"));
		return new JSONObject(data.getString("value"));
	}

	@Test
	public void itemPricesReachTheGameBothWays() throws Exception {
		// pids is a JSON array carried as a string inside the command, so its quotes are escaped
		// twice; gem_99 shows that unknown ids are dropped rather than priced.
		send("{\"cmd\":\"reqitemprice\",\"pids\":\"[{\\\"pid\\\":\\\"gem_10\\\"},{\\\"pid\\\":\\\"gem_99\\\"}]\"}");
		JSONObject prices = lastPrices();
		assertEquals("$0.99", prices.getString("gem_10"));
		assertFalse("an item the catalogue does not hold is left out", prices.has("gem_99"));

		// Same prices through the activity route: the started GooglePayment's result is handed to
		// the game, and idle() lets the reply get posted.
		PaymentManager.getItemPirce(new ArrayList<>(Arrays.asList("gem_10")));
		IntentForResult started = nextStarted();
		assertEquals(PaymentManager.RC_REQUEST_ITEM_PRICE, started.requestCode);
		GooglePayment payment = runPayment(started.intent).get();
		assertTrue(payment.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(payment).getResultCode());
		shadowOf(game).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(payment).getResultIntent());
		idle();
		assertEquals("$0.99", lastPrices().getString("gem_10"));
	}

	@Test
	public void unpaidPurchaseIsRecordedAsFailedThenConfirmed() {
		JniMethods.purchase("gem_10", "gem_10", 1100);
		ActivityController<GooglePayment> payment = runPayment(nextStarted().intent);
		AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(error).getMessage().toString().startsWith("Error purchasing"));
		error.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		idle();
		assertTrue(payment.get().isFinishing());

		// The split pattern is a regex, so the bar is escaped; this first order gets id 1 with a
		// fourth field of 1, where the paid purchase below records 0.
		String[] order = JniMethods.getPayment().split("\\|");
		assertEquals(Arrays.asList("1", "", "gem_10", "1"), Arrays.asList(order).subList(0, 4));
		JniMethods.confirmPayment(1);
		assertEquals("", JniMethods.getPayment());
	}

	@Test
	public void paidPurchaseIsConsumedAndRecorded() {
		// The pay flag is static, so finally resets it even when an assertion fails, and later
		// tests stay on the unpaid path.
		IabHelper.setPaysForTest(true);
		try {
			JniMethods.purchase("gem_10", "gem_10", 1100);
			ActivityController<GooglePayment> payment = runPayment(nextStarted().intent);
			assertTrue(payment.get().isFinishing());
		} finally {
			IabHelper.setPaysForTest(false);
		}
		assertTrue(JniMethods.getPayment().startsWith("1||gem_10|0|"));
	}

	@Test
	public void orderIdsRiseAndConfirmRemovesOnlyItsOrder() {
		PaymentDatabase db = new PaymentDatabase(game, PaymentDatabase.CHARGE_KIND_GOOGLE);
		// These orders get ids 1, 2 and 3; the third argument becomes the fourth field, as in
		// "3||c|1|".
		db.updatePurchase(null, "a", 0);
		db.updatePurchase(null, "b", 0);
		db.updatePurchase(null, "c", 1);

		// getPayment returns the lowest open id: removing 2 leaves 1 first, and removing 1 leaves
		// 3.
		PaymentManager.confirmPayment(2);
		assertTrue(PaymentManager.getPayment().startsWith("1||a|0|"));
		PaymentManager.confirmPayment(1);
		assertTrue(PaymentManager.getPayment().startsWith("3||c|1|"));
		// A fresh PaymentDatabase hands out 4 rather than reusing the freed 2.
		new PaymentDatabase(game, PaymentDatabase.CHARGE_KIND_GOOGLE).updatePurchase(null, "d", 0);
		PaymentManager.confirmPayment(3);
		assertTrue("ids keep rising", PaymentManager.getPayment().startsWith("4||d|0|"));
	}

	@Test
	public void cryptoCodeUndoesItselfAndHidesTheOrders() {
		assertEquals("@", Util.cryptoCode("A"));
		// Applying cryptoCode twice gives back the input, even with a non-ASCII character.
		assertEquals("gem_10 ✓", Util.cryptoCode(Util.cryptoCode("gem_10 ✓")));

		new PaymentDatabase(game, PaymentDatabase.CHARGE_KIND_GOOGLE).updatePurchase(null, "gem_10", 0);
		// The raw file shows no product id, but decoding its whole content reveals the order's
		// JSON.
		String file = new String(Util.loadFile(game, "pay_google.db"));
		assertFalse(file.contains("gem_10"));
		assertTrue(Util.cryptoCode(file).contains("\"productId\":\"gem_10\""));
	}
}
