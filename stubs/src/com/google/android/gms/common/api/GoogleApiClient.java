package com.google.android.gms.common.api;

import android.os.Bundle;

/**
 * Stand-in for Google Play services' API client: connected while the local player is signed in.
 */
public class GoogleApiClient {
	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	private boolean mConnected;

	public void connect() {
		mConnected = true;
	}

	public void disconnect() {
		mConnected = false;
	}

	public boolean isConnected() {
		return mConnected;
	}
}
