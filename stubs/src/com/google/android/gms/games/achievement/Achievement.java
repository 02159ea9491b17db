/*
 * Holds only a type, with no id or state; Play Games' Achievement is an interface that gives both.
 */
package com.google.android.gms.games.achievement;

/**
 * Stand-in for a Play Games achievement.
 */
public class Achievement {
	public static final int TYPE_STANDARD = 0;
	public static final int TYPE_INCREMENTAL = 1;

	private final int mType;

	public Achievement(int type) {
		mType = type;
	}

	public int getType() {
		return mType;
	}
}
