package com.google.android.gms.games.multiplayer;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Player;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Play Games invitations: it keeps the invitations the local player received, in
 * order, and the listener that hears incoming ones.
 */
public class Invitations {
	public static final String ACTION_SHOW_INVITATIONS = "com.google.android.gms.games.SHOW_INVITATIONS";

	public OnInvitationReceivedListener listener;
	public final List<Invitation> received = new ArrayList<>();

	/**
	 * Another player invites the local player: the invitation is kept, for the inbox and for
	 * joining its room.
	 */
	public Invitation receive(String inviterName) {
		Player inviter = new Player(inviterName.toLowerCase(), inviterName);
		Invitation invitation = new Invitation("inv_" + (received.size() + 1), new Participant("p_1", inviter, Participant.STATUS_JOINED));
		received.add(invitation);
		return invitation;
	}

	public Intent getInvitationInboxIntent(GoogleApiClient client) {
		return new Intent(ACTION_SHOW_INVITATIONS);
	}

	public void registerInvitationListener(GoogleApiClient client, OnInvitationReceivedListener listener) {
		this.listener = listener;
	}
}
