package nativegame;

import com.evvolia.util.NativeMethods;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the C++ game, which implements NativeMethods on a device: a Robolectric shadow
 * that prints each call with its arguments on standard output, one line each, and keeps them in
 * order for tests to read.
 */
@Implements(NativeMethods.class)
public class ShadowNativeMethods {
	public static final List<String> calls = Collections.synchronizedList(new ArrayList<>());

	@Implementation
	protected static void NativeSetPause() {
		received("NativeSetPause");
	}

	@Implementation
	protected static void NativeSetSoundResume() {
		received("NativeSetSoundResume");
	}

	@Implementation
	protected static void NativeGoEnd() {
		received("NativeGoEnd");
	}

	@Implementation
	protected static void NativeContinueGame(boolean resume, boolean ad) {
		received("NativeContinueGame " + resume + " " + ad);
	}

	@Implementation
	protected static void NativeMxPlayGameMessageEnd(String json) {
		received("NativeMxPlayGameMessageEnd " + json);
	}

	private static void received(String call) {
		calls.add(call);
		System.out.println("game <- " + call);
	}
}
