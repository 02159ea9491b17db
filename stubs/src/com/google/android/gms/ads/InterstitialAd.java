package com.google.android.gms.ads;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;

/**
 * Stand-in for the Mobile Ads SDK's full-screen ad: it loads at once, and shows a plain solid
 * placeholder over the whole screen that a touch closes.
 */
public class InterstitialAd {
	private final Context mContext;
	private String mAdUnitId;
	private boolean mLoaded;

	public InterstitialAd(Context context) {
		mContext = context;
	}

	public void setAdUnitId(String adUnitId) {
		mAdUnitId = adUnitId;
	}

	public void loadAd(AdRequest request) {
		mLoaded = true;
	}

	public boolean isLoaded() {
		return mLoaded;
	}

	public void show() {
		mLoaded = false;
		final Dialog ad = new Dialog(mContext, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		View placeholder = new View(mContext);
		placeholder.setBackgroundColor(Color.rgb(0xf9, 0xa8, 0x25));
		placeholder.setOnClickListener(v -> ad.dismiss());
		ad.setContentView(placeholder);
		ad.show();
	}
}
