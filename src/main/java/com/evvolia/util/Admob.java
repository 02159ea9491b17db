package com.evvolia.util;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/**
 * The game's ads: one full-screen ad and one banner laid over the game's content. Showing and
 * hiding run on the UI thread, so the game may call them from any thread.
 */
public class Admob {
	private Activity activity;
	private InterstitialAd fullAd;
	private AdView middleAd;

	public Admob(Activity activity) {
		this.activity = activity;
	}

	public void createFullAd(String unitId) {
		fullAd = new InterstitialAd(activity);
		fullAd.setAdUnitId(unitId);
		fullAd.loadAd(new AdRequest.Builder().build());
	}

	/**
	 * Shows the full-screen ad once it has loaded, then loads the next one.
	 */
	public void fullOnlyView() {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (fullAd.isLoaded()) {
					fullAd.show();
				}
				fullAd.loadAd(new AdRequest.Builder().build());
			}
		});
	}

	/**
	 * Lays the banner over the content at the given gravity. It stays hidden until
	 * middleOnlyView(true).
	 */
	public void createMiddleAd(AdSize size, int gravity, String unitId, AdListener listener) {
		middleAd = new AdView(activity);
		middleAd.setAdSize(size);
		middleAd.setAdUnitId(unitId);
		if (listener != null) {
			middleAd.setAdListener(listener);
		}
		middleAd.setVisibility(View.GONE);
		activity.addContentView(middleAd, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, gravity));
		middleAd.loadAd(new AdRequest.Builder().build());
	}

	public void middleOnlyView(final boolean show) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				middleAd.setVisibility(show ? View.VISIBLE : View.GONE);
			}
		});
	}
}
