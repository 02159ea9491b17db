package com.google.android.gms.games;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Stand-in for the Play Games players API: the player signed in on this device, and a friend of
 * theirs to invite.
 */
public class Players {
	public static final Player LOCAL = new Player("local_player", "Local Player");
	public static final Player FRIEND = new Player("friend", "Friend");

	public String getCurrentPlayerId(GoogleApiClient client) {
		return LOCAL.getPlayerId();
	}
}
