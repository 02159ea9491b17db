package com.google.android.gms.games;

/**
 * Stand-in for the Play Games status codes, with Google's values.
 */
public final class GamesStatusCodes {
	public static final int STATUS_OK = 0;
	public static final int STATUS_SNAPSHOT_NOT_FOUND = 4000;
	public static final int STATUS_SNAPSHOT_CONTENTS_UNAVAILABLE = 4002;
	public static final int STATUS_SNAPSHOT_CONFLICT = 4004;
	public static final int STATUS_SNAPSHOT_FOLDER_UNAVAILABLE = 4005;

	private GamesStatusCodes() {
	}
}
