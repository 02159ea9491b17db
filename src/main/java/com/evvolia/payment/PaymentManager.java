/*
 * Static entry point, set up through initialize: it keeps the activity, handler, charge kind, game
 * id and mode flags in static fields, which the other methods read. Purchases and price lookups
 * become intents that start GooglePayment on the handler's thread. Results come back through the
 * PaymentDatabase file for purchases, or through onActivityResult with RC_REQUEST_ITEM_PRICE for
 * prices. getPayment and confirmPayment each open a new PaymentDatabase, so together they work as
 * a queue: read the oldest record, then confirm its id to remove it.
 */
package com.evvolia.payment;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import com.evvolia.payment.google.GooglePayment;

import java.util.ArrayList;

public class PaymentManager {

	private static Activity			activity = null;
	private static Handler			handler = null;
	/**
	 * Request code the caller's activity gets in onActivityResult after a price lookup; the result
	 * intent's data extra holds a JSON object that maps each item key to its price.
	 */
	public static final int			RC_REQUEST_ITEM_PRICE = 46461;	
	private static int mChargeKind = PaymentDatabase.CHARGE_KIND_GOOGLE;
	public static String 	mGameID;
	private static boolean mTESTMode = false;
	private static boolean mFreedownMode = false;

	/**
	 * Must run before the other methods, which use activity and handler directly. Calling it again
	 * replaces all six values.
	 */
	public static void initialize(final Activity activity, Handler handler_, int chargekind, String gameid, boolean testmode, boolean freedownmode)
	{		
		PaymentManager.activity = activity;
		PaymentManager.handler = handler_;				

		mChargeKind = chargekind;
		PaymentManager.mGameID = gameid;
		mTESTMode = testmode;
		mFreedownMode = freedownmode;
	};

	public static String getPayment()
	{
		String outResult = "";

        {
			PaymentDatabase paymentDB = new PaymentDatabase(activity, mChargeKind);
            PaymentDatabase.PurchaseData data = paymentDB.queryOrder();
			
			if(data != null)
	        {
	            // The fields are joined as id|orderId|productId|state|createAt, for example
	            // 3||item_a|0|12345 for a record saved with a null order id. An empty string means
	            // there is no stored record.
	            outResult
                            += data.id + "|"
                            +   data.orderId + "|"
	                		+   data.productId + "|"
	                		+	data.state +"|"
	                		+   data.createAt;
	        }
			paymentDB.close();
		}
	
		return outResult;
	}
	
	/**
	 * Removes the stored record with this id from the current charge kind's file; an id that is
	 * not present changes nothing.
	 */
	public static void confirmPayment(final int id)
	{
		PaymentDatabase paymentDB = new PaymentDatabase(activity, mChargeKind);
		paymentDB.confirmOrder(id);
		paymentDB.close();
	}
	
	/**
	 * Unknown charge kinds, CHARGE_KIND_TEST among them, fall back to the GooglePayment flow.
	 */
	public static void purchase(String id, String itemname, int price) {
		
		if(mChargeKind == PaymentDatabase.CHARGE_KIND_GOOGLE)
		{
			purchaseGG(id, itemname, price);
		}
        else if(mChargeKind == PaymentDatabase.CHARGE_KIND_SK)
        {
            purchaseSK(id, itemname, price);
        }
        else if(mChargeKind == PaymentDatabase.CHARGE_KIND_KT)
        {
            purchaseKT(id, itemname, price);
        }
        else if(mChargeKind == PaymentDatabase.CHARGE_KIND_LG)
        {
            purchaseLG(id, itemname, price);
        }else if(mChargeKind == PaymentDatabase.CHARGE_KIND_SAMSUNG)
        {
            purchaseSA(id, itemname, price);
        } else if(mChargeKind == PaymentDatabase.CHARGE_KIND_NAVER)
        {
            purchaseNA(id, itemname, price);
        } else {
            purchaseGG(id, itemname, price);
        }
	}

	/**
	 * GooglePayment reads these extras: id is the SKU it buys and records on failure, and money
	 * becomes the string argument passed to launchPurchaseFlow.
	 */
	public static void purchaseGG(String id, String itemname, int price) {

		final Intent intent = new Intent(activity, GooglePayment.class);
		// CLEAR_TOP together with SINGLE_TOP sends the intent to a GooglePayment already in the
		// task, clearing the activities above it, instead of creating another one.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("key", id);
		intent.putExtra("id", itemname);
		intent.putExtra("money", price);
		intent.putExtra("test", mTESTMode);
		intent.putExtra("gameid", mGameID);
		intent.putExtra("freedownmode", mFreedownMode);
		
		// Posting lets callers on other threads start the activity on the handler's thread.
		handler.post(new Runnable() {
            public void run() {
            	activity.startActivity(intent);
            }
        });

	}

	private final static String TAG       = "GooglePayment";
	private  final static boolean    DEBUG_ON = false;
	
	/**
	 * Prices are only looked up for CHARGE_KIND_GOOGLE; other kinds return without starting
	 * anything, so no result arrives.
	 */
	public static void getItemPirce(ArrayList<String> ids)
	{
        if(mChargeKind == PaymentDatabase.CHARGE_KIND_GOOGLE)
        {
            getItemPriceGG(ids);
        }
	}
	
	public static void getItemPriceGG(ArrayList<String> ids)
	{
		final Intent intent = new Intent(activity, GooglePayment.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Setting itempirce to true makes GooglePayment only query prices and finish with a result
		// instead of buying.
		intent.putExtra("itemIds", ids);
		intent.putExtra("itempirce", true);
		intent.putExtra("test", mTESTMode);
		intent.putExtra("gameid", mGameID);
		intent.putExtra("freedownmode", mFreedownMode);
		
		handler.post(new Runnable() {
            public void run() {
        		// startActivityForResult is used here, unlike in purchaseGG, because the prices
        		// come back through the result intent.
        		activity.startActivityForResult(intent, RC_REQUEST_ITEM_PRICE);
            }
        });
		
	}

    public static void purchaseSK(final String id,final String itemname,final int price) {
    }

    public static void purchaseKT(final String id,final String itemname,final int price) {
    }

    public static void purchaseLG(final String id,final String itemname,final int price) {
    }

    public static void purchaseSA(final String id,final String itemname,final int price) {
    }
    public static void purchaseNA(final String id,final String itemname,final int price) {
    }



}
