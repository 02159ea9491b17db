/*
 * Checks what AppActivity sets up when created and how its lifecycle drives the native game: sound
 * resuming, the wake lock, the power key, leaving a match on stop, and the fallback answers of
 * mxPlayGameMessage. Each test starts from a fresh activity built by GameTestBase.startGame with
 * the native call log cleared, and reads results from Robolectric's shadows and that log.
 */
package com.evvolia.towerking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.evvolia.payment.PaymentManager;
import com.evvolia.util.CrossManager;
import com.evvolia.util.JniMethods;
import com.google.android.gms.ads.AdView;

import nativegame.ShadowNativeMethods;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPowerManager;

public class AppActivityTest extends GameTestBase {

	@Test
	public void startSetsUpBridgesHelperPaymentsWakeLockAdsAndManagers() {
		assertSame(game, AppActivity.activity);
		assertSame(game, JniMethods.activity);
		assertFalse("no sign-in at start", game.isSignedIn());
		assertEquals("1221", PaymentManager.mGameID);
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		assertFalse(JniMethods.checkSoundMode());
		assertEquals("AOS_PACKAGE", game.crossManager.packageName);
		assertEquals(CrossManager.cross_getCountry(), game.moreManager.country);

		ViewGroup content = game.findViewById(android.R.id.content);
		// The banner is added with addContentView after the game's own layout, so it is the
		// content frame's last child.
		View ad = content.getChildAt(content.getChildCount() - 1);
		assertTrue(ad instanceof AdView);
		assertEquals("the middle ad waits hidden", View.GONE, ad.getVisibility());

		AudioManager audio = (AudioManager) game.getSystemService(Context.AUDIO_SERVICE);
		audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
		// The ringer mode is read when the activity starts, so a second activity is built after
		// switching to vibrate; checkSoundMode is static and reports what that newer activity set.
		Robolectric.buildActivity(AppActivity.class).setup();
		assertTrue("vibrate mode starts muted", JniMethods.checkSoundMode());
	}

	@Test
	public void resumeResumesSoundOnlyOnceUnlocked() {
		// setup() already ran onResume on an unlocked screen, which resumed sound once; clearing
		// the log leaves only calls made after this point.
		assertEquals("NativeSetSoundResume", ShadowNativeMethods.calls.get(0));
		ShadowNativeMethods.calls.clear();

		KeyguardManager keyguard = (KeyguardManager) game.getSystemService(Context.KEYGUARD_SERVICE);
		// With the keyguard in restricted input mode a resume must not resume sound; that waits
		// for the ACTION_USER_PRESENT broadcast.
		shadowOf(keyguard).setinRestrictedInputMode(true);
		controller.pause().resume();
		assertTrue(ShadowNativeMethods.calls.isEmpty());

		game.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
		idle();
		assertEquals("NativeSetSoundResume", ShadowNativeMethods.calls.get(0));
		game.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
		idle();
		assertEquals("one unlock, one resume", 1, ShadowNativeMethods.calls.size());
	}

	@Test
	public void powerKeyPausesTheGame() {
		// 26 is KeyEvent.KEYCODE_POWER; onKeyDown returns true, consuming the key, after pausing
		// the native game.
		assertTrue(game.onKeyDown(26, new KeyEvent(KeyEvent.ACTION_DOWN, 26)));
		assertEquals("NativeSetPause", ShadowNativeMethods.calls.get(ShadowNativeMethods.calls.size() - 1));
	}

	@Test
	public void wakeLockIsPairedOverPauseResumeAndDestroy() {
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		controller.pause();
		assertFalse("released while paused", lock.isHeld());
		controller.resume();
		assertTrue(lock.isHeld());
		// Whatever pause and destroy each do with the lock, the full teardown must end with it
		// released.
		controller.pause().stop().destroy();
		assertFalse(lock.isHeld());
	}

	@Test
	public void stopLeavesTheRoom() {
		signIn();
		// The match is opened after sign-in so that stopping has a room to leave; its answer is
		// posted to the main looper, hence idle before reading it.
		send("{\"cmd\":\"startmatch\"}");
		controller.pause().stop();
		idle();
		// rmsg is itself a JSON string inside the outer JSON, so its quotes carry a second level
		// of escaping.
		assertEquals("{\"cmd\":\"onsetdata\",\"ret_code\":\"0\",\"rmsg\":\"{\\\"setdatacom\\\":\\\"myoutend\\\"}\"}", lastReceived());
	}

	@Test
	public void commandsAnswerEmptyOrTheErrorCode() {
		assertEquals("{}", send("{\"cmd\":\"googleleaderboard\"}"));
		assertEquals("an unknown command is taken", "{}", send("{\"cmd\":\"nosuch\"}"));
		// Text that is not JSON, or JSON without a cmd field, answers ret_code 50001, while any
		// command name, known or not, answers "{}".
		assertEquals("{\"ret_code\":\"50001\"}", send("not json"));
		assertEquals("{\"ret_code\":\"50001\"}", send("{\"value\":1}"));
	}
}
