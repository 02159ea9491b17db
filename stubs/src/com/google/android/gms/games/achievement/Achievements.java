package com.google.android.gms.games.achievement;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.GamesStatusCodes;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the Play Games achievements: the ids unlocked, which load returns. Each unlock is
 * printed on standard output.
 */
public class Achievements {
	public static final String ACTION_SHOW_ACHIEVEMENTS = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";

	public static class LoadAchievementsResult implements Result {
		private final AchievementBuffer mAchievements;

		LoadAchievementsResult(AchievementBuffer achievements) {
			mAchievements = achievements;
		}

		@Override
		public Status getStatus() {
			return new Status(GamesStatusCodes.STATUS_OK);
		}

		public AchievementBuffer getAchievements() {
			return mAchievements;
		}
	}

	public final Set<String> unlocked = new LinkedHashSet<>();

	public Intent getAchievementsIntent(GoogleApiClient client) {
		return new Intent(ACTION_SHOW_ACHIEVEMENTS);
	}

	public void unlock(GoogleApiClient client, String id) {
		System.out.println("play games <- unlock " + id);
		unlocked.add(id);
	}

	/**
	 * Gives one standard Achievement per unlocked id, none carrying that id, and ignores
	 * forceReload; Play Games returns every achievement of the game, locked ones too.
	 */
	public PendingResult<LoadAchievementsResult> load(GoogleApiClient client, boolean forceReload) {
		List<Achievement> list = new ArrayList<>();
		for (int i = 0; i < unlocked.size(); i++) {
			list.add(new Achievement(Achievement.TYPE_STANDARD));
		}
		return new PendingResult<>(new LoadAchievementsResult(new AchievementBuffer(list)));
	}
}
