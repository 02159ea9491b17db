package com.google.firebase.messaging;

import android.util.Log;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Stand-in for Firebase Cloud Messaging: the topics subscribed to are logged and kept.
 */
public class FirebaseMessaging {
	private static FirebaseMessaging sInstance;

	public final Set<String> topics = new LinkedHashSet<>();

	public static synchronized FirebaseMessaging getInstance() {
		if (sInstance == null) {
			sInstance = new FirebaseMessaging();
		}
		return sInstance;
	}

	public void subscribeToTopic(String topic) {
		topics.add(topic);
		Log.d("FirebaseMessaging", "subscribed " + topic);
	}

	public void unsubscribeFromTopic(String topic) {
		topics.remove(topic);
		Log.d("FirebaseMessaging", "unsubscribed " + topic);
	}
}
