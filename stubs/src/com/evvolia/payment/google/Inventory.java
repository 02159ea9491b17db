package com.evvolia.payment.google;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the billing library's inventory: the items priced, and the purchases owned.
 */
public class Inventory {
	public Map<String, SkuDetails> mSkuMap = new HashMap<>();
	public Map<String, Purchase> mPurchaseMap = new HashMap<>();

	public List<Purchase> getAllPurchases() {
		return new ArrayList<>(mPurchaseMap.values());
	}
}
