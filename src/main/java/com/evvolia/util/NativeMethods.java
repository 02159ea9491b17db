package com.evvolia.util;

/**
 * Calls into the C++ game. The game's native library implements them on the device.
 */
public class NativeMethods {
	public static native void NativeSetPause();

	public static native void NativeSetSoundResume();

	public static native void NativeGoEnd();

	public static native void NativeContinueGame(boolean resume, boolean ad);

	/**
	 * Hands the JSON answer of a play-game command back to the game.
	 */
	public static native void NativeMxPlayGameMessageEnd(String json);
}
