package com.google.android.gms.games.achievement;

/**
 * Stand-in for a Play Games achievement.
 */
public class Achievement {
	public static final int TYPE_STANDARD = 0;
	public static final int TYPE_INCREMENTAL = 1;

	private final String mAchievementId;
	private final int mType;

	public Achievement(String achievementId, int type) {
		mAchievementId = achievementId;
		mType = type;
	}

	public int getType() {
		return mType;
	}

	@Override
	public String toString() {
		return mAchievementId;
	}
}
