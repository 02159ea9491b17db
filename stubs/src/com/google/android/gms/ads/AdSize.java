package com.google.android.gms.ads;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * Stand-in for the Mobile Ads SDK's ad sizes, in dp. A smart banner fills the width and is 32, 50
 * or 90 dp high as the screen is up to 400 dp, up to 720 dp, or higher.
 */
public final class AdSize {
	public static final int FULL_WIDTH = -1;
	public static final int AUTO_HEIGHT = -2;

	public static final AdSize BANNER = new AdSize(320, 50);
	public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);
	public static final AdSize SMART_BANNER = new AdSize(FULL_WIDTH, AUTO_HEIGHT);

	private final int mWidth;
	private final int mHeight;

	public AdSize(int width, int height) {
		mWidth = width;
		mHeight = height;
	}

	public int getWidthInPixels(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return mWidth == FULL_WIDTH ? metrics.widthPixels : toPixels(mWidth, metrics);
	}

	public int getHeightInPixels(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		if (mHeight != AUTO_HEIGHT) {
			return toPixels(mHeight, metrics);
		}
		float screenDp = metrics.heightPixels / metrics.density;
		return toPixels(screenDp <= 400 ? 32 : screenDp <= 720 ? 50 : 90, metrics);
	}

	private static int toPixels(int dp, DisplayMetrics metrics) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
	}
}
