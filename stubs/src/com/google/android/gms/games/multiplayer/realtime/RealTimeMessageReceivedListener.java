package com.google.android.gms.games.multiplayer.realtime;

/**
 * Stand-in for the listener of messages received in a Play Games room.
 */
public interface RealTimeMessageReceivedListener {
	void onRealTimeMessageReceived(RealTimeMessage message);
}
