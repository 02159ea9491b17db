package com.google.android.gms.games.achievement;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Stand-in for the buffer of loaded Play Games achievements.
 */
public class AchievementBuffer implements Iterable<Achievement> {
	private List<Achievement> mAchievements;

	public AchievementBuffer(List<Achievement> achievements) {
		mAchievements = achievements;
	}

	@Override
	public Iterator<Achievement> iterator() {
		return mAchievements.iterator();
	}

	/** Lets the loaded achievements go; the buffer is empty afterwards. */
	public void release() {
		mAchievements = Collections.emptyList();
	}
}
