/*
 * Short-lived activity that runs one in-app billing request taken from its launch intent. onCreate
 * starts the helper's setup. When setup succeeds, it registers for purchase-update broadcasts and
 * queries the inventory. The inventory callback then either returns prices to the caller
 * (itempirce extra) or consumes each owned purchase and starts the purchase flow for the id extra.
 * A finished purchase whose SKU matches is consumed, and each successful consume appends a record
 * to the CHARGE_KIND_GOOGLE PaymentDatabase file, which PaymentManager.getPayment later reads. The
 * shared flags isPurchaseReady and isPurchaseStart decide when the activity finishes and whether
 * closing an error dialog records a failed purchase.
 */
package com.evvolia.payment.google;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.evvolia.payment.PaymentDatabase;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class GooglePayment extends Activity implements IabBroadcastReceiver.IabBroadcastListener {
	/**
	 * Registered only after setup succeeds, so it stays null when setup fails; onDestroy checks
	 * for that before unregistering.
	 */
	IabBroadcastReceiver mBroadcastReceiver;
	private ProgressDialog mProgressDialog;
	/**
	 * isPurchaseReady becomes true once owned purchases have been sent for consumption, and
	 * isPurchaseStart once the purchase flow is launched. A consume callback finishes the activity
	 * only when both are true.
	 */
	boolean isPurchaseReady = false;
	boolean isPurchaseStart = false;
	/**
	 * Sample test code of test IDs
	 */
	@SuppressWarnings("unused")
	private final static String[] TEST_PURCHASE_CODE = new String[] { "android.test.purchased", "android.test.canceled", "android.test.refunded", "android.test.item_unavailable" };

	public static final boolean PAYMENT_TEST = false;

	// Debug tag, for logging
	private static final String TAG = "GooglePayment";

	public final static boolean DEBUG_ON = false;

	// (arbitrary) request code for the purchase flow
	static final int RC_REQUEST = 10001;

	// The helper object
	IabHelper mHelper;

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// Pass on the activity result to the helper for handling
		if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
			// not handled, so handle it ourselves
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.getIntent().getStringExtra("key");

		Intent intent = getIntent();

        // A missing freedownmode extra counts as true; the flag only switches the helper's third
        // argument between "0" and "1".
        if (intent.getBooleanExtra("freedownmode", true)) {
            mHelper = new IabHelper(this, this.getIntent().getStringExtra("gameid"), "0");
        } else {
            mHelper = new IabHelper(this, this.getIntent().getStringExtra("gameid"), "1");
        }

		mHelper.enableDebugLogging(DEBUG_ON);
		// Both flags start cleared; while either is false, consume callbacks record purchases but
		// leave the activity open.
		isPurchaseReady = false;
		isPurchaseStart = false;

		// Start setup. This is asynchronous and the specified listener
		// will be called once setup completes.
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			@Override
			public void onIabSetupFinished(final IabResult result) {
				// A price-only request that fails setup must still end with RESULT_CANCELED so the
				// caller's onActivityResult runs. A purchase request instead waits for the OK on
				// the error dialog, which then calls finish.
				final boolean havePrice = (boolean) getIntent().getBooleanExtra("itempirce", false);

				if (!result.isSuccess()) {
					// Oh noes, there was a problem.
					complain("Problem setting up in-app billing: " + result);
					if (havePrice) {
						GooglePayment.this.setResult(RESULT_CANCELED);
						finish();
					}
					return;
				}

				// Register for purchase update broadcasts once setup has
				// finished, before the inventory is queried.
				mBroadcastReceiver = new IabBroadcastReceiver(GooglePayment.this);
				final IntentFilter broadcastFilter = new IntentFilter(
						"com.android.vending.billing.PURCHASES_UPDATED");
				registerReceiver(mBroadcastReceiver, broadcastFilter);

				if (havePrice) { // 가격만 달라.
					showSpinner();

					ArrayList<String> ids = getIntent().getStringArrayListExtra("itemIds");

					try {
						// The caller's ids are passed so that mGotInventoryListener can read their
						// prices from inventory.mSkuMap. If another async operation is running,
						// the exception is ignored and no callback follows.
						mHelper.queryInventoryAsync(true, ids, null, mGotInventoryListener);
					} catch (final IabHelper.IabAsyncInProgressException e) {
					}
				} else {
					try {
						mHelper.queryInventoryAsync(mGotInventoryListener);
					} catch (final IabHelper.IabAsyncInProgressException e) {
					}
				}
			}
		});
	}

	// Called when consumption is complete
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		@Override
		public void onConsumeFinished(final Purchase purchase, final IabResult result) {
			// Both branches append the consumed SKU with state 0 and a null order id. So each
			// successful consume becomes a stored record, including owned purchases consumed
			// before the new purchase.
			if (result.isSuccess()) {
                if(isPurchaseReady && isPurchaseStart) {
							if(!purchase.getDeveloperPayload().equals("")) {
								try
								{
									Integer.parseInt(purchase.getDeveloperPayload());
								}catch(final NumberFormatException nfe)
								{
									nfe.printStackTrace();
								}
							}
						{
							PaymentDatabase paymentDB = new PaymentDatabase(GooglePayment.this, PaymentDatabase.CHARGE_KIND_GOOGLE);
							paymentDB.updatePurchase(null, purchase.getSku(), 0);
							paymentDB.close();
						}
				} else {
							if(!purchase.getDeveloperPayload().equals("")) {
								try
								{
									Integer.parseInt(purchase.getDeveloperPayload());
								}catch(final NumberFormatException nfe)
								{
									nfe.printStackTrace();
								}

							}
						{
							PaymentDatabase paymentDB = new PaymentDatabase(GooglePayment.this, PaymentDatabase.CHARGE_KIND_GOOGLE);
							paymentDB.updatePurchase(null, purchase.getSku(), 0);
							paymentDB.close();
						}
				}
        	// Consumes that arrive before the purchase flow is launched are recorded without
        	// closing the activity.
        	if(isPurchaseReady && isPurchaseStart) {
				finish();
        	}
        			
			} else {
				// A failed consume records nothing, but once the flow has started it still closes
				// the activity.
				if(isPurchaseReady && isPurchaseStart) {
					finish();
				}
			}
		}
	};

	// Listener that's called when we finish querying the items and
	// subscriptions we own
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		@Override
		public void onQueryInventoryFinished(final IabResult result, final Inventory inventory) {
			final boolean givePrice = (boolean) getIntent().getBooleanExtra("itempirce", false);

			// Is it a failure?
			if (result.isFailure()) {
				dismissSpinner();
				complain("Failed to query inventory: " + result);
				// A purchase request stays open here until the OK on the error dialog.
				if (givePrice) {
					GooglePayment.this.setResult(RESULT_CANCELED);
					finish();
				}
				return;
			}

			if (givePrice) { // 가격 조회만 한다.
				dismissSpinner();
				isPurchaseReady = false;

				Intent returnData = new Intent();
				try {
					// Builds one JSON object from mSkuMap keyed by SKU with the price as value,
					// for example {"gem_10":"$0.99"}. If anything throws, the data extra is left
					// unset but the result is still RESULT_OK.
					Map<String, SkuDetails> skulist = inventory.mSkuMap;
					JSONObject jobjInput = new JSONObject();
					String itemkey;
					Iterator<String> itemIter = skulist.keySet().iterator();
					while (itemIter.hasNext()) {
						itemkey = itemIter.next();
						jobjInput.put(itemkey, skulist.get(itemkey).getPrice());
					}

					returnData.putExtra("data", jobjInput.toString());
				} catch (Exception e) {
				}

				GooglePayment.this.setResult(RESULT_OK, returnData);
				finish();
			} else {
				// Consume every purchase still owned, then start the new purchase
				final List<Purchase> purchases = inventory.getAllPurchases();
				for (final Purchase purchase : purchases) {
					try {
						// Consumes are started one after another without waiting. When the helper
						// reports another operation in progress, that purchase is skipped and
						// stays owned until a later inventory query.
						mHelper.consumeAsync(purchase, mConsumeFinishedListener);
					} catch (final IabHelper.IabAsyncInProgressException e) {
					}
				}

				isPurchaseReady = true;
				// purchaseStart may find the helper still busy with these consumes, which is why
				// it checks again once after a delay.
				purchaseStart();
			}
		}
	};

	/**
	 * Each error dialog closes the activity on OK. If the purchase flow had started,
	 * finishWithError first records the requested SKU as failed, with state 1. Exceptions while
	 * building or showing the dialog are ignored.
	 */
	void alert(final String message) {
		try {
			final AlertDialog.Builder bld = new AlertDialog.Builder(this);
			bld.setMessage(message);
			bld.setCancelable(false);
			bld.setNeutralButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface paramDialogInterface, int paramInt) {
					if (isPurchaseStart) {
						finishWithError();
					} else {
						finish();
					}
				}
			});
			bld.create().show();
		} catch (final Exception e) {
		}
	}

	void complain(final String message) {
		alert("" + message);
	}

	/**
	 * Called from the UI thread and also from showSpinner's Timer thread; it only acts once a
	 * dialog has been created.
	 */
	public void dismissSpinner() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}

	/**
	 * Unregisters the receiver only if setup got far enough to create it, then disposes the helper
	 * and drops the reference.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mBroadcastReceiver != null) {
			unregisterReceiver(mBroadcastReceiver);
		}
		if (mHelper != null)
			try {
				mHelper.dispose();
			} catch (final IabHelper.IabAsyncInProgressException e) {
			}
		mHelper = null;
	}

	// Records the purchase as failed and closes the activity
	protected void finishWithError() {
		PaymentDatabase paymentDB = new PaymentDatabase(GooglePayment.this, PaymentDatabase.CHARGE_KIND_GOOGLE);
		// The SKU comes from the launch intent, so the failure record names the item that was
		// requested.
		paymentDB.updatePurchase(null, this.getIntent().getStringExtra("id"), 1);
		paymentDB.close();
		finish();
	}

	@Override
	protected void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * Launches the flow for the id extra and passes the money extra as a decimal string: 1200
	 * becomes "1200", and a missing extra becomes "0". isPurchaseStart is set before launching, so
	 * even a launch that throws makes a later error dialog record a failure. If the helper is
	 * busy, a one-shot Timer checks again after 1500 ms.
	 */
	public void purchaseStart() {
		if (isPurchaseReady) {

			if(!mHelper.mAsyncInProgress) {
                String type = String.valueOf(getIntent().getIntExtra("money", 0));
                isPurchaseStart = true;
                try {
                    mHelper.launchPurchaseFlow(this,
                            getIntent().getStringExtra("id"), GooglePayment.RC_REQUEST,
                            mPurchaseFinishedListener, type);
                } catch (Exception e) {
                }
            } else {
                // Retry once after the running async operation had time to finish
                TimerTask task = new TimerTask() {
                    public void run() {
                                if (!mHelper.mAsyncInProgress) {
                                    String type = String.valueOf(getIntent().getIntExtra("money", 0));
                                    isPurchaseStart = true;
                                    try {
                                        mHelper.launchPurchaseFlow(GooglePayment.this,
                                                getIntent().getStringExtra("id"), GooglePayment.RC_REQUEST,
                                                mPurchaseFinishedListener, type);
                                    } catch (Exception e) {
                                    }
                                } else {
                                    // Dialogs must be shown from the UI thread, and this task runs
                                    // on the Timer's thread.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            complain("please retry!");
                                        }
                                    });
                                }

                    }
                };
                new Timer().schedule(task, 1500);
            }

		}
	}

	// Called when IAB reports a broadcast message, probably because the user
	// has
	// purchases pending and ready to be consumed.
	@Override
	public void receivedBroadcast() {
		// A broadcast reruns the same inventory listener. So it again consumes owned purchases and
		// calls purchaseStart, or returns prices again for a price-only request.
		Log.d(TAG, "Received broadcast notification. Querying inventory.");
		try {
			mHelper.queryInventoryAsync(mGotInventoryListener);
		} catch (final IabHelper.IabAsyncInProgressException e) {
			complain("Error querying inventory. Another async operation in progress.");
		}
	}

	// Callback for when a purchase is finished
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		@Override
		public void onIabPurchaseFinished(final IabResult result, final Purchase purchase) {
			// Errors here only show a dialog; whether a failure is recorded depends on
			// isPurchaseStart when OK is pressed.
			if (result.isFailure()) {
				complain("Error purchasing: " + result);
				return;
			}
			if (!verifyDeveloperPayload(purchase)) {
				complain("Error purchasing. Authenticity verification failed.");
				return;
			}

			// Only a purchase of the requested SKU is consumed; any other SKU is neither consumed
			// nor recorded here, and the activity stays open.
			if (purchase.getSku().equals(GooglePayment.this.getIntent().getStringExtra("id"))) {
				try {
					mHelper.consumeAsync(purchase, mConsumeFinishedListener);
				} catch (final IabHelper.IabAsyncInProgressException e) {
				}
			}
		}
	};

	// Shows the "please wait" dialog, closed again after 10 seconds at the latest.
	public void showSpinner() {
		dismissSpinner();

		mProgressDialog = ProgressDialog.show(this, "", "Please Wait", false);
		// After 10000 ms the task runs dismissSpinner on the Timer's thread and dismisses
		// whichever dialog mProgressDialog holds at that time.
		TimerTask task = new TimerTask() {
			public void run() {
				dismissSpinner();
			}
		};
		new Timer().schedule(task, 10000);
	};

	/** The developer payload is not checked; every purchase is accepted. */
	boolean verifyDeveloperPayload(final Purchase p) {
		p.getDeveloperPayload();
		return true;
	}

}
