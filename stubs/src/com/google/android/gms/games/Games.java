/*
 * Each API field is one object shared by the whole process; RealTimeMultiplayer's join reads the
 * invitations kept in Invitations.
 */
package com.google.android.gms.games;

import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.android.gms.games.multiplayer.Invitations;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMultiplayer;
import com.google.android.gms.games.snapshot.Snapshots;

/**
 * Stand-in for the Play Games services: one server, kept in memory in this process.
 */
public final class Games {
	public static final String EXTRA_PLAYER_IDS = "players";

	public static final Leaderboards Leaderboards = new Leaderboards();
	public static final Achievements Achievements = new Achievements();
	public static final Snapshots Snapshots = new Snapshots();
	public static final RealTimeMultiplayer RealTimeMultiplayer = new RealTimeMultiplayer();
	public static final Invitations Invitations = new Invitations();
	public static final Players Players = new Players();

	private Games() {
	}
}
