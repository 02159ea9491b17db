package com.evvolia.util;

import android.app.Activity;

/**
 * The "more games" list of the studio. It keeps what init is given for the list.
 */
public class MoreManager {
	public Activity activity;
	public String packageName;
	public String imageType;
	public int telkind;
	public String country;

	public void init(Activity activity, String packageName, String imageType, int telkind, String country) {
		this.activity = activity;
		this.packageName = packageName;
		this.imageType = imageType;
		this.telkind = telkind;
		this.country = country;
	}
}
