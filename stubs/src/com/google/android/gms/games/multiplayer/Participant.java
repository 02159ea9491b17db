/*
 * A plain class with a fixed status; in Play Games services, Participant is a Parcelable
 * interface.
 */
package com.google.android.gms.games.multiplayer;

import com.google.android.gms.games.Player;

/**
 * Stand-in for a player's place in a Play Games room.
 */
public class Participant {
	public static final int STATUS_JOINED = 2;

	private final String mParticipantId;
	private final Player mPlayer;
	private final int mStatus;

	public Participant(String participantId, Player player, int status) {
		mParticipantId = participantId;
		mPlayer = player;
		mStatus = status;
	}

	public String getParticipantId() {
		return mParticipantId;
	}

	public int getStatus() {
		return mStatus;
	}

	public String getDisplayName() {
		return mPlayer.getDisplayName();
	}

	public Player getPlayer() {
		return mPlayer;
	}
}
