package com.google.android.gms.games;

/**
 * Stand-in for the result codes of the Play Games screens, with Google's values.
 */
public final class GamesActivityResultCodes {
	public static final int RESULT_RECONNECT_REQUIRED = 10001;
	public static final int RESULT_LEFT_ROOM = 10005;

	private GamesActivityResultCodes() {
	}
}
