package com.evvolia.util;

import android.app.Activity;

import java.util.Locale;

/**
 * Cross promotion of the studio's other games. It keeps what init is given for the banners.
 */
public class CrossManager {
	public Activity activity;
	public String packageName;
	public String imageType;
	public String imageSize;
	public int telkind;

	public void init(Activity activity, String packageName, String imageType, String imageSize, int telkind) {
		this.activity = activity;
		this.packageName = packageName;
		this.imageType = imageType;
		this.imageSize = imageSize;
		this.telkind = telkind;
	}

	/**
	 * The device's country code, for example "KR" or "US".
	 */
	public static String cross_getCountry() {
		return Locale.getDefault().getCountry();
	}
}
