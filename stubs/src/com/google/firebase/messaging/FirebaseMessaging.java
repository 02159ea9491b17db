package com.google.firebase.messaging;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Stand-in for Firebase Cloud Messaging: the topics subscribed to are kept, and
 * each subscription or unsubscription is printed on standard output.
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
		System.out.println("messaging <- subscribeToTopic " + topic);
	}

	public void unsubscribeFromTopic(String topic) {
		topics.remove(topic);
		System.out.println("messaging <- unsubscribeFromTopic " + topic);
	}
}
