package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for a Google Analytics tracker: each hit, with the screen name set, is printed on
 * standard output and kept in order; none is sent.
 */
public class Tracker {
	public final String trackingId;
	public final List<Map<String, String>> hits = new ArrayList<>();
	private String mScreenName;

	Tracker(String trackingId) {
		this.trackingId = trackingId;
	}

	public void setScreenName(String screenName) {
		mScreenName = screenName;
	}

	public void send(Map<String, String> params) {
		Map<String, String> hit = new HashMap<>(params);
		if (mScreenName != null) {
			hit.put("&cd", mScreenName);
		}
		hits.add(hit);
		System.out.println("analytics <- " + trackingId + " " + hit);
	}
}
