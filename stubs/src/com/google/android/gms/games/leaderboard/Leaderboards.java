package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Play Games leaderboards: the best score submitted to each leaderboard. Each
 * submitted score is printed on standard output.
 */
public class Leaderboards {
	public static final String ACTION_SHOW_LEADERBOARDS = "com.google.android.gms.games.SHOW_LEADERBOARDS";

	public final Map<String, Long> best = new HashMap<>();

	public Intent getAllLeaderboardsIntent(GoogleApiClient client) {
		return new Intent(ACTION_SHOW_LEADERBOARDS);
	}

	public void submitScore(GoogleApiClient client, String leaderboardId, long score) {
		System.out.println("play games <- submitScore " + leaderboardId + " " + score);
		best.merge(leaderboardId, score, Math::max);
	}
}
