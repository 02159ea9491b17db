package com.google.android.gms.games.multiplayer.realtime;

import android.os.Bundle;

import com.google.android.gms.games.multiplayer.Multiplayer;

import java.util.ArrayList;

/**
 * Stand-in for the settings of a Play Games room to create or join.
 */
public class RoomConfig {
	/**
	 * Settings sit in package fields with no getters, unlike the Games RoomConfig, which exposes
	 * them through getters such as getVariant.
	 */
	RoomUpdateListener roomUpdateListener;
	RoomStatusUpdateListener statusListener;
	RealTimeMessageReceivedListener messageListener;
	String invitationId;
	final ArrayList<String> invitees = new ArrayList<>();
	Bundle autoMatchCriteria;
	int variant;

	public static Bundle createAutoMatchCriteria(int minAutoMatchPlayers, int maxAutoMatchPlayers, long exclusiveBitMask) {
		Bundle criteria = new Bundle();
		criteria.putInt(Multiplayer.EXTRA_MIN_AUTOMATCH_PLAYERS, minAutoMatchPlayers);
		criteria.putInt(Multiplayer.EXTRA_MAX_AUTOMATCH_PLAYERS, maxAutoMatchPlayers);
		criteria.putLong("exclusive_bit_mask", exclusiveBitMask);
		return criteria;
	}

	public static Builder builder(RoomUpdateListener listener) {
		return new Builder(listener);
	}

	public static class Builder {
		private final RoomConfig mConfig = new RoomConfig();

		Builder(RoomUpdateListener listener) {
			mConfig.roomUpdateListener = listener;
		}

		public Builder setVariant(int variant) {
			mConfig.variant = variant;
			return this;
		}

		public Builder setMessageReceivedListener(RealTimeMessageReceivedListener listener) {
			mConfig.messageListener = listener;
			return this;
		}

		public Builder setRoomStatusUpdateListener(RoomStatusUpdateListener listener) {
			mConfig.statusListener = listener;
			return this;
		}

		public Builder setAutoMatchCriteria(Bundle autoMatchCriteria) {
			mConfig.autoMatchCriteria = autoMatchCriteria;
			return this;
		}

		public Builder setInvitationIdToAccept(String invitationId) {
			mConfig.invitationId = invitationId;
			return this;
		}

		public Builder addPlayersToInvite(ArrayList<String> playerIds) {
			mConfig.invitees.addAll(playerIds);
			return this;
		}

		public RoomConfig build() {
			return mConfig;
		}
	}
}
