package com.google.android.gms.games.multiplayer;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Stand-in for the Play Games invitations: it keeps the listener that hears incoming ones.
 */
public class Invitations {
	public static final String ACTION_SHOW_INVITATIONS = "com.google.android.gms.games.SHOW_INVITATIONS";

	public OnInvitationReceivedListener listener;

	public Intent getInvitationInboxIntent(GoogleApiClient client) {
		return new Intent(ACTION_SHOW_INVITATIONS);
	}

	public void registerInvitationListener(GoogleApiClient client, OnInvitationReceivedListener listener) {
		this.listener = listener;
	}
}
