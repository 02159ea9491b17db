package com.google.android.gms.games.multiplayer.realtime;

import com.google.android.gms.games.multiplayer.Participant;

import java.util.ArrayList;

/**
 * Stand-in for a Play Games room and its participants.
 */
public class Room {
	private final String mRoomId;
	private final ArrayList<Participant> mParticipants;

	/**
	 * The Games API's Room is an interface handed out by the service; this stub is built directly
	 * from an id and a participant list.
	 */
	public Room(String roomId, ArrayList<Participant> participants) {
		mRoomId = roomId;
		mParticipants = participants;
	}

	public String getRoomId() {
		return mRoomId;
	}

	public ArrayList<Participant> getParticipants() {
		return new ArrayList<>(mParticipants);
	}

	public String getParticipantId(String playerId) {
		for (Participant p : mParticipants) {
			if (p.getPlayer().getPlayerId().equals(playerId)) {
				return p.getParticipantId();
			}
		}
		return null;
	}

	public Participant getParticipant(String participantId) {
		for (Participant p : mParticipants) {
			if (p.getParticipantId().equals(participantId)) {
				return p;
			}
		}
		return null;
	}
}
