/*
 * Keeps a small list of purchase records per charge kind in an app file: the constructor picks the
 * file by charge kind and loads it, and each insert or confirm rewrites the whole list. Saving
 * turns the list into JSON with Gson, passes it through Util.cryptoCode and writes it with
 * Util.saveFile. Loading reads the file, applies Util.cryptoCode and then parses. queryOrder
 * returns the first stored record or null, so callers read records one at a time and remove each
 * with confirmOrder before the next one shows. Separate instances each read the file once, when
 * they are built.
 */
package com.evvolia.payment;

import android.content.Context;

import com.google.gson.Gson;
import com.evvolia.payment.util.Util;

import java.util.ArrayList;
import java.util.List;

public class PaymentDatabase {
	/**
	 * Charge kinds choose the storage file in loadDB and saveDB and, in PaymentManager, the
	 * purchase route. CHARGE_KIND_TEST has no file of its own and falls into the default branch,
	 * which uses the same file as CHARGE_KIND_GOOGLE.
	 */
	public final static int				CHARGE_KIND_TEST	= 0;
	public final static int				CHARGE_KIND_SK	= 1;
	public final static int				CHARGE_KIND_KT	= 2;
	public final static int				CHARGE_KIND_LG	= 3;
	public final static int				CHARGE_KIND_GOOGLE	= 4;
	public final static int				CHARGE_KIND_SAMSUNG	= 5;
	public final static int				CHARGE_KIND_NAVER	= 6;

	/**
	 * Only a default; the constructor overwrites it before loadDB runs.
	 */
	private int						mChargeKind = CHARGE_KIND_GOOGLE;
	private final static String		DATABASE_NAME_SK = "pa_sk.db";
	private final static String		DATABASE_NAME_KT = "pa_kt.db";
	private final static String		DATABASE_NAME_LG = "pa_lg.db";
    private final static String		DATABASE_NAME_GG = "pay_google.db";
    private final static String		DATABASE_NAME_NA = "pa_na.db";
    private final static String		DATABASE_NAME_SA = "pa_sa.db";


    /**
     * Set by loadDB: a new empty list when reading throws, otherwise whatever Gson parses from the
     * file.
     */
    private PurchaseDatas purchasedatas;

	private final static String	TAG					= "PaymentDatabase";
	private final static boolean	DEBUG_ON		= false;

	Context pcontext;
	public PaymentDatabase(Context context, int chargeKind)
	{
		pcontext = context;
		mChargeKind = chargeKind;
		this.loadDB();
	}
	
	/**
	 * Gson writes and reads these field names as JSON keys, so renaming a field changes the stored
	 * file format.
	 */
	class PurchaseData
	{
		long id;
		long state;
		long createAt;
		String orderId;
		String productId;

		public PurchaseData(long id, long state, long createAt, String orderId, String productId){
			this.id = id;
			this.state = state;
			this.createAt = createAt;
			// Null strings become empty strings, so the pipe-joined line built in
			// PaymentManager.getPayment never shows the text null for records made here.
			this.orderId = orderId == null? "":orderId;
			this.productId = productId == null? "":productId;
		}
	}
	
	class PurchaseDatas {
		/**
		 * New records are appended and queryOrder reads index 0, so the oldest record still stored
		 * is returned first.
		 */
		public List<PurchaseData> datas = new ArrayList<PurchaseData>();
		public PurchaseDatas(){}
	}

	public PurchaseData queryOrder() {

		if(purchasedatas.datas.size() > 0)
		return purchasedatas.datas.get(0);
		return null;
	}

	/**
	 * Removes the first record whose id matches and saves at once. The loop breaks right after the
	 * removal, so the shifted indices and the old len are never used again. An id that is not
	 * found leaves the list and the file unchanged.
	 */
	public void confirmOrder(int id) {

		int len = purchasedatas.datas.size();
		for(int i=0;i<len;i++)
		{
			if(purchasedatas.datas.get(i).id == id)
			{
				purchasedatas.datas.remove(i);
				this.saveDB();
				break;
			}
		}
	}

	/**
	 * The arguments go to insertOrder by position, as orderId and productId. The callers in
	 * GooglePayment pass null for the first and the SKU for the second.
	 */
	public synchronized void updatePurchase(String purchaseData, String signature, int state){
		insertOrder(purchaseData, signature, state);
	}

	/**
	 * A new id is one more than the largest stored id, starting at 1 for an empty list; for
	 * example, stored ids 1, 4 and 2 give 5. createAt is in whole seconds since the epoch.
	 */
	private void insertOrder(String orderId, String productId, int state)
	{
		long id = 0;
		if(purchasedatas.datas.size() > 0)
		{
			for(int i = 0; i<purchasedatas.datas.size(); i++)
			{
				if(id < purchasedatas.datas.get(i).id)
				{
					id = (int)purchasedatas.datas.get(i).id;
				}
			}
		}
		id++;
		
		PurchaseData data = new PurchaseData(id, state, System.currentTimeMillis() / 1000, orderId, productId);
		purchasedatas.datas.add(data); 
		this.saveDB();
	}
	/**
	 * Any exception thrown while reading or building the string is printed and treated as an empty
	 * store. The fromJson call sits outside the try, so a parse failure reaches the constructor's
	 * caller.
	 */
	public void loadDB()
	{
		String dburl = null;
		try {
			if(mChargeKind == this.CHARGE_KIND_GOOGLE)
			{
				dburl = new String(Util.loadFile(pcontext, DATABASE_NAME_GG));
			}
			else if(mChargeKind == this.CHARGE_KIND_SK)
			{
				dburl = new String(Util.loadFile(pcontext, DATABASE_NAME_SK));
			}
			else if(mChargeKind == this.CHARGE_KIND_KT)
			{
				dburl = new String(Util.loadFile(pcontext, DATABASE_NAME_KT));
			}
			else if(mChargeKind == this.CHARGE_KIND_LG)
			{
				dburl = new String(Util.loadFile(pcontext, DATABASE_NAME_LG));
			}
			else if(mChargeKind == this.CHARGE_KIND_SAMSUNG)
			{
                dburl = new String(Util.loadFile(pcontext, DATABASE_NAME_SA));
			} else if(mChargeKind == this.CHARGE_KIND_NAVER)
			{
                dburl = new String(Util.loadFile(pcontext, DATABASE_NAME_NA));
			} else {
                dburl = new String(Util.loadFile(pcontext, DATABASE_NAME_GG));
			}

		} catch (Exception e) {
			e.printStackTrace();
			dburl = null;
		}
		
		if(dburl == null)
		{			    
			purchasedatas = new PurchaseDatas();
			new Gson();
		}
		else
		{
			// This is the same Util.cryptoCode call that saveDB makes before writing, so the two
			// paths must stay in step.
			dburl = Util.cryptoCode(dburl);
			Gson gson = new Gson();
			purchasedatas = gson.fromJson(dburl, PurchaseDatas.class);
		}
	}
	
	/**
	 * Rewrites the whole file on each call. The file picked for each charge kind must match
	 * loadDB's choice, or records saved under one kind would be loaded under another.
	 */
	public void saveDB()
	{
		Gson gson = new Gson();
		String jsonInString = gson.toJson(purchasedatas);
		jsonInString = Util.cryptoCode(jsonInString);
		if(mChargeKind == this.CHARGE_KIND_GOOGLE)
		{
            Util.saveFile(pcontext, DATABASE_NAME_GG, jsonInString.getBytes());
		}
		else if(mChargeKind == this.CHARGE_KIND_SK)
		{
			Util.saveFile(pcontext, DATABASE_NAME_SK, jsonInString.getBytes());
		}
		else if(mChargeKind == this.CHARGE_KIND_KT)
		{
            Util.saveFile(pcontext, DATABASE_NAME_KT, jsonInString.getBytes());
		}
		else if(mChargeKind == this.CHARGE_KIND_LG)
		{
            Util.saveFile(pcontext, DATABASE_NAME_LG, jsonInString.getBytes());
		}
		else if(mChargeKind == this.CHARGE_KIND_SAMSUNG)
        {
            Util.saveFile(pcontext, DATABASE_NAME_SA, jsonInString.getBytes());
        } else if(mChargeKind == this.CHARGE_KIND_NAVER)
        {
            Util.saveFile(pcontext, DATABASE_NAME_NA, jsonInString.getBytes());
        } else {
            Util.saveFile(pcontext, DATABASE_NAME_GG, jsonInString.getBytes());
		}

	}

	/**
	 * Nothing is held open between calls, since each load and each save handles the whole file at
	 * once.
	 */
	public void close() {
		
	}


}
