package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services' status: the status code of a result.
 */
public class Status {
	private final int mStatusCode;

	public Status(int statusCode) {
		mStatusCode = statusCode;
	}

	public int getStatusCode() {
		return mStatusCode;
	}
}
