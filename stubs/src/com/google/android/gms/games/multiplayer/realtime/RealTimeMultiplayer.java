package com.google.android.gms.games.multiplayer.realtime;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.Players;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.Participant;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Play Games real-time matches. A room holds the local player and its opponents: the
 * invitees, one stand-in opponent for auto-matching, or the inviter of a joined invitation. Every
 * joined player connects at once. Sent messages are kept by recipient. The room the player is in,
 * with its configuration, is kept until it is left, so that its opponent can send and leave. Each
 * room created, joined or left and each message sent is printed on standard output.
 */
public class RealTimeMultiplayer {
	public static final String ACTION_SELECT_OPPONENTS = "com.google.android.gms.games.SELECT_OPPONENTS_REAL_TIME";
	public static final String ACTION_WAITING_ROOM = "com.google.android.gms.games.SHOW_REAL_TIME_WAITING_ROOM";
	public static final Player AUTO_OPPONENT = new Player("auto_opponent", "Opponent");
	public static final Player INVITER = new Player("inviter", "Inviter");

	public interface ReliableMessageSentCallback {
		void onRealTimeMessageSent(int statusCode, int tokenId, String recipientParticipantId);
	}

	/** Messages sent, by recipient participant id. */
	public final Map<String, List<byte[]>> sent = new HashMap<>();
	private int mRooms = 0;
	private int mTokens = 0;
	private Room mRoom;
	private RoomConfig mConfig;

	public Intent getSelectOpponentsIntent(GoogleApiClient client, int minPlayers, int maxPlayers) {
		return new Intent(ACTION_SELECT_OPPONENTS);
	}

	public Intent getWaitingRoomIntent(GoogleApiClient client, Room room, int minParticipantsToStart) {
		return new Intent(ACTION_WAITING_ROOM);
	}

	public void create(GoogleApiClient client, final RoomConfig config) {
		List<Player> players = new ArrayList<>();
		players.add(Players.LOCAL);
		for (String id : config.invitees) {
			players.add(id.equals(Players.FRIEND.getPlayerId()) ? Players.FRIEND : new Player(id, id));
		}
		if (config.autoMatchCriteria != null) {
			players.add(AUTO_OPPONENT);
		}
		final Room room = enter("create", config, players);
		post(() -> {
			config.roomUpdateListener.onRoomCreated(GamesStatusCodes.STATUS_OK, room);
			connect(config, room);
		});
	}

	public void join(GoogleApiClient client, final RoomConfig config) {
		List<Player> players = new ArrayList<>();
		Player inviter = INVITER;
		for (Invitation invitation : Games.Invitations.received) {
			if (invitation.getInvitationId().equals(config.invitationId)) {
				inviter = invitation.getInviter().getPlayer();
			}
		}
		players.add(inviter);
		players.add(Players.LOCAL);
		final Room room = enter("join", config, players);
		post(() -> {
			config.roomUpdateListener.onJoinedRoom(GamesStatusCodes.STATUS_OK, room);
			connect(config, room);
		});
	}

	public void leave(GoogleApiClient client, final RoomUpdateListener listener, final String roomId) {
		System.out.println("play games <- leave " + roomId);
		mRoom = null;
		mConfig = null;
		post(() -> listener.onLeftRoom(GamesStatusCodes.STATUS_OK, roomId));
	}

	public int sendReliableMessage(GoogleApiClient client, final ReliableMessageSentCallback callback,
			byte[] messageData, String roomId, final String recipientParticipantId) {
		keep("sendReliableMessage", messageData, recipientParticipantId);
		final int token = ++mTokens;
		if (callback != null) {
			post(() -> callback.onRealTimeMessageSent(GamesStatusCodes.STATUS_OK, token, recipientParticipantId));
		}
		return token;
	}

	public int sendUnreliableMessage(GoogleApiClient client, byte[] messageData, String roomId, String recipientParticipantId) {
		keep("sendUnreliableMessage", messageData, recipientParticipantId);
		return GamesStatusCodes.STATUS_OK;
	}

	/**
	 * The opponent in the player's room sends text; false when there is no room or no message
	 * listener.
	 */
	public boolean opponentSends(String text) {
		if (mConfig == null || mConfig.messageListener == null) {
			return false;
		}
		mConfig.messageListener.onRealTimeMessageReceived(new RealTimeMessage(opponentId(), text.getBytes()));
		return true;
	}

	/**
	 * The opponent leaves the player's room; false when there is no room or no status listener.
	 */
	public boolean opponentLeaves() {
		if (mConfig == null || mConfig.statusListener == null) {
			return false;
		}
		mConfig.statusListener.onPeerLeft(mRoom, Collections.singletonList(opponentId()));
		return true;
	}

	private Room enter(String how, RoomConfig config, List<Player> players) {
		ArrayList<Participant> participants = new ArrayList<>();
		for (Player player : players) {
			participants.add(new Participant("p_" + (participants.size() + 1), player, Participant.STATUS_JOINED));
		}
		mRoom = new Room("room_" + (++mRooms), participants);
		mConfig = config;
		System.out.println("play games <- " + how + " " + mRoom.getRoomId());
		return mRoom;
	}

	private String opponentId() {
		for (Participant p : mRoom.getParticipants()) {
			if (p.getPlayer() != Players.LOCAL) {
				return p.getParticipantId();
			}
		}
		return null;
	}

	private void connect(RoomConfig config, Room room) {
		config.statusListener.onConnectedToRoom(room);
		config.roomUpdateListener.onRoomConnected(GamesStatusCodes.STATUS_OK, room);
	}

	private void keep(String how, byte[] messageData, String recipientParticipantId) {
		System.out.println("play games <- " + how + " " + recipientParticipantId + " " + new String(messageData));
		sent.computeIfAbsent(recipientParticipantId, k -> new ArrayList<>()).add(messageData.clone());
	}

	private static void post(Runnable answer) {
		new Handler(Looper.getMainLooper()).post(answer);
	}
}
