package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Firebase Analytics: events, with each parameter's type as the bundle holds it, and
 * user properties are printed on standard output and kept; none is sent.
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
		List<String> shown = new ArrayList<>();
		for (String key : params.keySet()) {
			Object value = params.get(key);
			shown.add(key + "=" + value + " (" + (value == null ? "null" : value.getClass().getSimpleName()) + ")");
		}
		System.out.println("firebase <- logEvent " + name + " " + shown);
	}

	public void setUserProperty(String name, String value) {
		userProperties.put(name, value);
		System.out.println("firebase <- setUserProperty " + name + "=" + value);
	}
}
