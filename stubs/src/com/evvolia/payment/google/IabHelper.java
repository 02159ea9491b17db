/*
 * Imitates the billing helper with no store behind it: setup, query, purchase and consume each
 * queue their listener's answer on the main looper through answer, which drops the answer once
 * dispose has run. flagStartAsync marks an operation busy, and each queued answer clears the mark
 * before calling back, so a second query, purchase, consume or dispose started before the looper
 * runs throws IabAsyncInProgressException. launchPurchaseFlow reads the setPaysForTest flag when
 * it is called, not when it is answered.
 */
package com.evvolia.payment.google;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the billing service. Setup succeeds, no item is owned, and a price query answers
 * the asked items that the store's catalogue holds: catalogue.txt beside this class, an item id and
 * its price a line. A purchase is unpaid unless a test made the store pay.
 * Answers come on the main thread; one async operation runs at a time.
 */
public class IabHelper {
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public static class IabAsyncInProgressException extends Exception {
		public IabAsyncInProgressException(String message) {
			super(message);
		}
	}

	private static final Map<String, String> CATALOGUE = readCatalogue();
	private static boolean sPays = false;

	private static Map<String, String> readCatalogue() {
		Map<String, String> prices = new HashMap<>();
		try (BufferedReader in = new BufferedReader(new InputStreamReader(
				IabHelper.class.getResourceAsStream("catalogue.txt"), StandardCharsets.UTF_8))) {
			for (String line; (line = in.readLine()) != null;) {
				String[] item = line.trim().split("\\s+", 2);
				if (item.length == 2) {
					prices.put(item[0], item[1]);
				}
			}
		} catch (IOException e) {
			throw new IllegalStateException("The store's catalogue can't be read", e);
		}
		return prices;
	}

	/** For tests only: whether the store takes payment for the purchases that follow. */
	public static void setPaysForTest(boolean pays) {
		sPays = pays;
	}

	public boolean mAsyncInProgress = false;
	private boolean mDisposed = false;

	public IabHelper(Context context, String gameId, String mode) {
	}

	public void enableDebugLogging(boolean enable) {
	}

	public void startSetup(final OnIabSetupFinishedListener listener) {
		answer(() -> listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful.")));
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void queryInventoryAsync(QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
		queryInventoryAsync(false, null, null, listener);
	}

	public void queryInventoryAsync(boolean querySkuDetails, List<String> moreItemSkus, List<String> moreSubsSkus,
			final QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
		flagStartAsync("refresh inventory");
		final Inventory inventory = new Inventory();
		if (querySkuDetails && moreItemSkus != null) {
			for (String sku : moreItemSkus) {
				if (CATALOGUE.containsKey(sku)) {
					inventory.mSkuMap.put(sku, new SkuDetails(CATALOGUE.get(sku)));
				}
			}
		}
		answer(() -> {
			mAsyncInProgress = false;
			listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory);
		});
	}

	public void launchPurchaseFlow(Activity act, final String sku, int requestCode,
			final OnIabPurchaseFinishedListener listener, final String extraData) throws IabAsyncInProgressException {
		flagStartAsync("launchPurchaseFlow");
		final boolean paid = sPays;
		answer(() -> {
			mAsyncInProgress = false;
			if (paid) {
				listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), new Purchase(sku, extraData));
			} else {
				listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "Not paid"), null);
			}
		});
	}

	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) throws IabAsyncInProgressException {
		flagStartAsync("consume");
		answer(() -> {
			mAsyncInProgress = false;
			listener.onConsumeFinished(purchase, new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku()));
		});
	}

	public void dispose() throws IabAsyncInProgressException {
		if (mAsyncInProgress) {
			throw new IabAsyncInProgressException("Can't dispose because an async operation is in progress.");
		}
		mDisposed = true;
	}

	private void flagStartAsync(String operation) throws IabAsyncInProgressException {
		if (mAsyncInProgress) {
			throw new IabAsyncInProgressException("Can't start async operation (" + operation
					+ ") because another async operation is in progress.");
		}
		mAsyncInProgress = true;
	}

	private void answer(final Runnable answer) {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (!mDisposed) {
				answer.run();
			}
		});
	}
}
