package com.evvolia.payment.google;

/**
 * Stand-in for the billing library's details of an item: its price as the store shows it.
 */
public class SkuDetails {
	private final String mSku;
	private final String mPrice;

	public SkuDetails(String sku, String price) {
		mSku = sku;
		mPrice = price;
	}

	public String getPrice() {
		return mPrice;
	}
}
