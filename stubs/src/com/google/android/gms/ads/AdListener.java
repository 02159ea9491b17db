package com.google.android.gms.ads;

/**
 * Stand-in for the Mobile Ads SDK's listener of an ad view.
 */
public abstract class AdListener {
	public void onAdLoaded() {
	}
}
