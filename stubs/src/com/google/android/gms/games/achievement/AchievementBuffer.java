package com.google.android.gms.games.achievement;

import java.util.Iterator;
import java.util.List;

/**
 * Stand-in for the buffer of loaded Play Games achievements.
 */
public class AchievementBuffer implements Iterable<Achievement> {
	private final List<Achievement> mAchievements;

	public AchievementBuffer(List<Achievement> achievements) {
		mAchievements = achievements;
	}

	@Override
	public Iterator<Achievement> iterator() {
		return mAchievements.iterator();
	}
}
