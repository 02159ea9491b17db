package com.evvolia.payment.google;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the billing library's inventory: the items priced. No item is ever owned.
 */
public class Inventory {
	public Map<String, SkuDetails> mSkuMap = new HashMap<>();

	public List<Purchase> getAllPurchases() {
		return new ArrayList<>();
	}
}
