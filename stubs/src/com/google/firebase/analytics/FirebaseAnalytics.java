package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Firebase Analytics: events and user properties are logged and kept; none is sent.
 */
public class FirebaseAnalytics {
	private static FirebaseAnalytics sInstance;

	public final List<Pair<String, Bundle>> events = new ArrayList<>();
	public final Map<String, String> userProperties = new HashMap<>();

	public static synchronized FirebaseAnalytics getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new FirebaseAnalytics();
		}
		return sInstance;
	}

	public void logEvent(String name, Bundle params) {
		events.add(Pair.create(name, params));
		Log.d("FirebaseAnalytics", name + " " + params);
	}

	public void setUserProperty(String name, String value) {
		userProperties.put(name, value);
		Log.d("FirebaseAnalytics", name + "=" + value);
	}
}
