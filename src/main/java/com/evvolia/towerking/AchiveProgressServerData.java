package com.evvolia.towerking;

/**
 * Achievement progress as kept on the game server.
 */
public class AchiveProgressServerData {
	public AchiveProgressServerData() {
	}
}
