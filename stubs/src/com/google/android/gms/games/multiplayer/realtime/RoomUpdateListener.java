package com.google.android.gms.games.multiplayer.realtime;

/**
 * Stand-in for the listener of a Play Games room's creation, joining and leaving.
 */
public interface RoomUpdateListener {
	void onRoomCreated(int statusCode, Room room);

	void onJoinedRoom(int statusCode, Room room);

	void onLeftRoom(int statusCode, String roomId);

	void onRoomConnected(int statusCode, Room room);
}
