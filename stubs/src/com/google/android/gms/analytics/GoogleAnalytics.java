package com.google.android.gms.analytics;

import android.content.Context;
import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;

/**
 * Stand-in for Google Analytics: it makes trackers, which print and keep their hits and send none.
 */
public class GoogleAnalytics {
	private final Context mContext;

	private GoogleAnalytics(Context context) {
		mContext = context;
	}

	public static GoogleAnalytics getInstance(Context context) {
		return new GoogleAnalytics(context);
	}

	public Tracker newTracker(String trackingId) {
		return new Tracker(trackingId);
	}

	/**
	 * The tracker configured by an XML resource: its ga_trackingId string.
	 */
	public Tracker newTracker(int configResId) {
		String trackingId = null;
		try (XmlResourceParser xml = mContext.getResources().getXml(configResId)) {
			for (int event = xml.getEventType(); event != XmlPullParser.END_DOCUMENT; event = xml.next()) {
				if (event == XmlPullParser.START_TAG && "ga_trackingId".equals(xml.getAttributeValue(null, "name"))) {
					trackingId = xml.nextText();
				}
			}
		} catch (Exception e) {
			throw new IllegalArgumentException("Bad tracker configuration " + configResId, e);
		}
		return new Tracker(trackingId);
	}
}
