/*
 * Each build returns a new map, so setters called afterwards leave hits already built unchanged.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Google Analytics' hit builders, with the measurement protocol's parameter names.
 */
public class HitBuilders {
	public static class EventBuilder {
		private final Map<String, String> mHit = new HashMap<>();

		public EventBuilder() {
			mHit.put("&t", "event");
		}

		public EventBuilder setCategory(String category) {
			mHit.put("&ec", category);
			return this;
		}

		public EventBuilder setAction(String action) {
			mHit.put("&ea", action);
			return this;
		}

		public EventBuilder setLabel(String label) {
			mHit.put("&el", label);
			return this;
		}

		public EventBuilder setValue(long value) {
			mHit.put("&ev", Long.toString(value));
			return this;
		}

		public Map<String, String> build() {
			return new HashMap<>(mHit);
		}
	}

	public static class AppViewBuilder {
		public Map<String, String> build() {
			Map<String, String> hit = new HashMap<>();
			hit.put("&t", "screenview");
			return hit;
		}
	}
}
