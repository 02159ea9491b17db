package com.evvolia.payment.google;

/**
 * Stand-in for the billing library's details of an item: its price as the store shows it.
 */
public class SkuDetails {
	private final String mPrice;

	public SkuDetails(String price) {
		mPrice = price;
	}

	public String getPrice() {
		return mPrice;
	}
}
