package com.evvolia.towerking;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.evvolia.payment.google.GooglePayment;

import nativegame.ShadowNativeMethods;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts AppActivity as Android does, and plays the C++ game's part: sends its commands and reads
 * what the native-game stand-in received.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
	private static final String MESSAGE = "NativeMxPlayGameMessageEnd ";

	protected ActivityController<AppActivity> controller;
	protected AppActivity game;

	@Before
	public void startGame() {
		ShadowNativeMethods.calls.clear();
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		controller = Robolectric.buildActivity(AppActivity.class).setup();
		game = controller.get();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Sends a command as the game does, then lets the app run what it queued. */
	protected static String send(String json) {
		String answer = AppActivity.mxPlayGameMessage(json);
		idle();
		return answer;
	}

	protected void signIn() {
		send("{\"cmd\":\"googlelogin\"}");
	}

	protected void goOffline() {
		shadowOf((ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	/** The JSON messages the game received, in order. */
	protected static List<String> received() {
		List<String> messages = new ArrayList<>();
		for (String call : new ArrayList<>(ShadowNativeMethods.calls)) {
			if (call.startsWith(MESSAGE)) {
				messages.add(call.substring(MESSAGE.length()));
			}
		}
		return messages;
	}

	protected static String lastReceived() {
		List<String> messages = received();
		return messages.isEmpty() ? null : messages.get(messages.size() - 1);
	}

	protected IntentForResult nextStarted() {
		idle();
		return shadowOf(game).getNextStartedActivityForResult();
	}

	/** Starts the GooglePayment activity the game asked for, as Android does, and lets it run. */
	protected ActivityController<GooglePayment> runPayment(Intent intent) {
		ActivityController<GooglePayment> payment = Robolectric.buildActivity(GooglePayment.class, intent).setup();
		idle();
		return payment;
	}
}
