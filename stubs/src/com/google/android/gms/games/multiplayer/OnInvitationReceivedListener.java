package com.google.android.gms.games.multiplayer;

/**
 * Stand-in for the listener of incoming Play Games invitations.
 */
public interface OnInvitationReceivedListener {
	void onInvitationReceived(Invitation invitation);

	void onInvitationRemoved(String invitationId);
}
