/*
 * Plays the game's Play Games commands through send() and checks two things: the JSON replies the
 * game gets back, and what lands in the Games fakes. Those fakes are the invitation listener, best
 * leaderboard scores, unlocked achievements, saved snapshots and bytes sent to each participant.
 * Many steps start an activity for a result; the test takes it with nextStarted(), feeds a result
 * back through receiveResult, and calls idle() so that posted work runs before the check. Most
 * tests call signIn() first, because several commands do nothing while signed out. The private
 * helpers read the onsetdata messages, whose rmsg is itself JSON carrying a setdatacom name.
 */
package com.evvolia.towerking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.Invitations;
import com.google.android.gms.games.multiplayer.Multiplayer;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMultiplayer;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.Snapshots;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PlayGamesTest extends GameTestBase {
	/**
	 * The game's reply to a successful sign-in, with ret_code 0.
	 */
	private static final String LOGIN_OK = "{\"cmd\":\"googlelogin\",\"ret_code\":\"0\"}";

	/** The setdatacom command of each onsetdata message the game received. */
	private static List<String> setData() throws Exception {
		// Keeps the order of arrival, so tests can compare sequences such as checksavedata, setmy,
		// setopp; any other cmd is skipped.
		List<String> commands = new ArrayList<>();
		for (String message : received()) {
			JSONObject json = new JSONObject(message);
			if (json.getString("cmd").equals("onsetdata")) {
				commands.add(new JSONObject(json.getString("rmsg")).getString("setdatacom"));
			}
		}
		return commands;
	}

	private static JSONObject lastSetData() throws Exception {
		// Does not check cmd: it assumes the last message carries an rmsg holding JSON.
		return new JSONObject(new JSONObject(lastReceived()).getString("rmsg"));
	}

	private static String lastSent(String participantId) {
		// Returns the newest bytes sent to that participant, so the test relies on something
		// having been sent to that id already.
		List<byte[]> sent = Games.RealTimeMultiplayer.sent.get(participantId);
		return new String(sent.get(sent.size() - 1));
	}

	@Test
	public void signInThenSignOut() {
		signIn();
		assertTrue(game.isSignedIn());
		assertEquals(LOGIN_OK, received().get(0));
		// Sign-in registers the game's multiplayer listener for invitations.
		assertSame(game.mxPlayGameMultiListener, Games.Invitations.listener);

		send("{\"cmd\":\"googlelogout\"}");
		assertFalse(game.isSignedIn());
		assertEquals("{\"cmd\":\"googlelogout\",\"ret_code\":\"0\"}", lastReceived());
	}

	@Test
	public void signInFailureIsReportedOnlyOnline() {
		// An online failure is reported as ret_code 1.
		game.onSignInFailed();
		assertEquals("{\"cmd\":\"googlelogin\",\"ret_code\":\"1\"}", lastReceived());

		goOffline();
		int before = received().size();
		// Offline, sign-in adds no message and shows only a toast.
		signIn();
		assertFalse(game.isSignedIn());
		assertEquals("offline login fails silently", before, received().size());
		assertEquals("Please check your network connection and try again.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void leaderboardsShowAndTakeBothScores() {
		send("{\"cmd\":\"googleleaderboard\"}");
		IntentForResult shown = nextStarted();
		assertEquals(Leaderboards.ACTION_SHOW_LEADERBOARDS, shown.intent.getAction());
		// The leaderboard screen uses request code 5001.
		assertEquals(5001, shown.requestCode);

		send("{\"cmd\":\"changeleaderboard_1\",\"value\":1234}");
		send("{\"cmd\":\"changeleaderboard_2\",\"value\":56}");
		// changeleaderboard_1 feeds the stage monster-kill board and changeleaderboard_2 the
		// arcade total-wave board, each keyed by its id from resources.
		assertEquals(1234L, (long) Games.Leaderboards.best.get(game.getString(R.string.leaderboard_single_stage_monsterkill)));
		assertEquals(56L, (long) Games.Leaderboards.best.get(game.getString(R.string.leaderboard_single_arcade_totalwave)));
	}

	@Test
	public void achievementsShowAndUnlockByNameOnlyWhenConnected() {
		// Signed out, the unlock is ignored; once connected, value is a resource name that gets
		// resolved to the achievement id.
		send("{\"cmd\":\"unlockachivement\",\"value\":\"achievement_13_25stage\",\"subvalue\":1}");
		assertFalse(Games.Achievements.unlocked.contains(game.getString(R.string.achievement_13_25stage)));

		signIn();
		send("{\"cmd\":\"googleachivement\"}");
		assertEquals(Achievements.ACTION_SHOW_ACHIEVEMENTS, nextStarted().intent.getAction());

		send("{\"cmd\":\"unlockachivement\",\"value\":\"achievement_4_25star\",\"subvalue\":1}");
		assertTrue(Games.Achievements.unlocked.contains(game.getString(R.string.achievement_4_25star)));
	}

	@Test
	public void cloudSaveIsKeptWhileSignedInAndLoadedAtSignIn() throws Exception {
		// nanoTime makes the value unique, so a snapshot left by an earlier run cannot match it.
		String save = "w3-" + System.nanoTime();
		send("{\"cmd\":\"changejavadata\",\"value\":\"signed-out\"}");
		assertFalse(Games.Snapshots.saved.containsKey("mxsaveSnap")
				&& new String(Games.Snapshots.saved.get("mxsaveSnap").getSnapshotContents().readFully()).equals("signed-out"));

		signIn();
		// The first onsetdata after sign-in is checksavedata.
		assertEquals("checksavedata", setData().get(0));
		send("{\"cmd\":\"changejavadata\",\"value\":\"" + save + "\"}");
		assertEquals(save, new String(Games.Snapshots.saved.get("mxsaveSnap").getSnapshotContents().readFully()));

		// A new AppActivity stands for a restart; signing it in must give the login reply and then
		// checksavedata with the value saved above.
		controller.pause().stop().destroy();
		Robolectric.buildActivity(AppActivity.class).setup();
		signIn();
		assertEquals(LOGIN_OK, received().get(received().size() - 2));
		JSONObject loaded = lastSetData();
		assertEquals("checksavedata", loaded.getString("setdatacom"));
		assertEquals(save, loaded.getString("value"));
		assertEquals("local", loaded.getString("loginname"));
	}

	@Test
	public void reconnectRequiredSignsOut() {
		signIn();
		send("{\"cmd\":\"googleachivement\"}");
		shadowOf(game).receiveResult(nextStarted().intent, GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED, null);
		idle();
		assertFalse(game.isSignedIn());
		assertEquals("{\"cmd\":\"googlelogout\",\"ret_code\":\"0\"}", lastReceived());
	}

	/** Opens a conflict between the two as a load; true when the service then resolved it with the cloud save. */
	private boolean resolvedWithTheSave(Snapshot first, Snapshot second) {
		// The snapshot object is kept so that replacement can be detected by identity, not by
		// content.
		Snapshot before = Games.Snapshots.saved.get("mxsaveSnap");
		// Code 9005 comes back null while the conflict is pending; idle() then lets the posted
		// resolution run.
		assertNull("the load waits for the resolution", game.mxPlayGameMultiListener.processSnapshotOpenResult(9005,
				new Snapshots.OpenSnapshotResult(new Status(GamesStatusCodes.STATUS_SNAPSHOT_CONFLICT), first, second, "conflict_1"), 0));
		idle();
		return Games.Snapshots.saved.get("mxsaveSnap") != before;
	}

	@Test
	public void newestSnapshotWinsAConflictAndIsLoadedOnceResolved() throws Exception {
		String save = "newest-" + System.nanoTime();
		signIn();
		send("{\"cmd\":\"changejavadata\",\"value\":\"" + save + "\"}");
		Snapshot newest = Games.Snapshots.saved.get("mxsaveSnap");
		// older has timestamp 1000 and tie has newest's exact timestamp.
		Snapshot older = new Snapshot(new SnapshotMetadata("unsaved", "", 1000), new byte[0]);
		Snapshot tie = new Snapshot(new SnapshotMetadata("unsaved", "", newest.getMetadata().getLastModifiedTimestamp()), new byte[0]);

		// The second snapshot wins only if it is strictly newer: (older, newest) and (newest,
		// older) both store newest, (newest, tie) keeps the first, and (tie, newest) keeps tie, so
		// nothing is replaced.
		assertTrue(resolvedWithTheSave(older, newest));
		assertEquals(save, lastSetData().getString("value"));
		assertTrue(resolvedWithTheSave(newest, older));
		assertTrue("a tie keeps the first", resolvedWithTheSave(newest, tie));
		assertFalse(resolvedWithTheSave(tie, newest));
		// A missing snapshot also returns null.
		assertNull(game.mxPlayGameMultiListener.processSnapshotOpenResult(9005, new Snapshots.OpenSnapshotResult(
				new Status(GamesStatusCodes.STATUS_SNAPSHOT_NOT_FOUND), older, null, null), 0));
	}

	@Test
	public void quickMatchConnectsBothPlayersStartsAndLeaves() throws Exception {
		signIn();
		send("{\"cmd\":\"startmatch\"}");
		// startmatch reports the own player and then the opponent, whose name is Opponent, opens
		// the waiting room, and sends sendmydata to p_2.
		assertEquals(Arrays.asList("checksavedata", "setmy", "setopp"), setData());
		assertEquals("Opponent", lastSetData().getString("name"));
		assertEquals(RealTimeMultiplayer.ACTION_WAITING_ROOM, nextStarted().intent.getAction());
		assertTrue(lastSent("p_2").contains("\"cmd\":\"sendmydata\""));

		send("{\"cmd\":\"gamestart\"}");
		// After gamestart the listener's msgsndTotalLen is 0.
		assertEquals(0, game.mxPlayGameMultiListener.msgsndTotalLen);
		send("{\"cmd\":\"leavematch\"}");
		assertEquals("myoutend", lastSetData().getString("setdatacom"));
	}

	@Test
	public void invitationsOpenRooms() throws Exception {
		signIn();
		send("{\"cmd\":\"googleinvite\"}");
		IntentForResult picker = nextStarted();
		// The player picker uses request code 10000; the picked player id becomes the opponent's
		// name.
		assertEquals(10000, picker.requestCode);
		Intent picked = new Intent().putStringArrayListExtra(Games.EXTRA_PLAYER_IDS, new ArrayList<>(Arrays.asList("rival")));
		shadowOf(game).receiveResult(picker.intent, Activity.RESULT_OK, picked);
		idle();
		assertEquals("rival", lastSetData().getString("name"));

		Invitation invitation = new Invitation("inv1", new Participant("p_9", new Player("pal", "Pal"), Participant.STATUS_JOINED));
		send("{\"cmd\":\"googleinviteview\"}");
		IntentForResult inbox = nextStarted();
		assertEquals(Invitations.ACTION_SHOW_INVITATIONS, inbox.intent.getAction());
		shadowOf(game).receiveResult(inbox.intent, Activity.RESULT_OK, new Intent().putExtra(Multiplayer.EXTRA_INVITATION, invitation));
		idle();
		// Accepting from the inbox shows the fake inviter's display name, not Pal from the
		// invitation.
		assertEquals(RealTimeMultiplayer.INVITER.getDisplayName(), lastSetData().getString("name"));

		Games.Invitations.listener.onInvitationReceived(invitation);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// An invitation arriving in play asks first, and the dialog names the inviter as (Pal).
		assertTrue(shadowOf(dialog).getMessage().toString().contains("(Pal)"));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("{\"cmd\":\"googleinviteed\",\"ret_code\":\"0\"}", lastReceived());
		// Count the messages before googleinviteedok, so only the new setmy and setopp pair is
		// checked.
		int rooms = setData().size();
		send("{\"cmd\":\"googleinviteedok\"}");
		assertEquals(Arrays.asList("setmy", "setopp"), setData().subList(rooms, rooms + 2));
	}

	@Test
	public void gameOpenedFromAnInvitationJoinsIt() throws Exception {
		Invitation invitation = new Invitation("inv2", new Participant("p_9", new Player("pal", "Pal"), Participant.STATUS_JOINED));
		Robolectric.buildActivity(AppActivity.class, new Intent().putExtra(Multiplayer.EXTRA_INVITATION, invitation)).setup();
		signIn();
		// An invitation in the launch intent is reported as gcminviteed before the login reply.
		assertEquals("{\"cmd\":\"gcminviteed\",\"ret_code\":\"0\"}", received().get(0));
		assertEquals(LOGIN_OK, received().get(1));

		send("{\"cmd\":\"gcminviteedok\"}");
		assertEquals("setopp", lastSetData().getString("setdatacom"));
	}

	@Test
	public void waitingRoomResultsAndRoomEventsReachTheGame() throws Exception {
		signIn();
		send("{\"cmd\":\"startmatch\"}");
		Intent waitingRoom = nextStarted().intent;
		MxPlayGameMultiListener listener = game.mxPlayGameMultiListener;

		shadowOf(game).receiveResult(waitingRoom, GamesActivityResultCodes.RESULT_LEFT_ROOM, null);
		// The error is checked before idle(), so it arrives at once with code 50001, while
		// myoutend comes only from posted work.
		JSONObject error = new JSONObject(received().get(received().size() - 1));
		assertEquals("onerror", error.getString("cmd"));
		assertEquals("50001", error.getString("ret_code"));
		assertEquals(game.getString(R.string.goo_wait_out), error.getString("rmsg"));
		idle();
		assertEquals("myoutend", lastSetData().getString("setdatacom"));

		send("{\"cmd\":\"startmatch\"}");
		shadowOf(game).receiveResult(nextStarted().intent, Activity.RESULT_CANCELED, null);
		// A cancelled waiting room reports the user-cancel text.
		assertEquals(game.getString(R.string.goo_user_cancel), new JSONObject(lastReceived()).getString("rmsg"));

		// A peer leaving gives oppout, and losing the room gives disconroom.
		listener.onPeerLeft(null, Arrays.asList("p_2"));
		assertEquals("oppout", lastSetData().getString("setdatacom"));
		listener.onDisconnectedFromRoom(null);
		assertEquals("disconroom", lastSetData().getString("setdatacom"));
	}

	@Test
	public void messagesGoToTheOpponentAndComeBackToTheGame() throws Exception {
		signIn();
		send("{\"cmd\":\"startmatch\"}");
		send("{\"cmd\":\"sndmsg\",\"rmsg\":\"hi\"}");
		assertEquals("hi", lastSent("p_2"));
		send("{\"cmd\":\"sndmsgun\",\"rmsg\":\"fast\"}");
		assertEquals("fast", lastSent("p_2"));
		// sndmsgto goes to the named pid only with udp true; without it, nothing is sent.
		send("{\"cmd\":\"sndmsgto\",\"rmsg\":\"to\",\"pid\":\"p_2\",\"udp\":true}");
		assertEquals("to", lastSent("p_2"));
		send("{\"cmd\":\"sndmsgto\",\"rmsg\":\"no udp\",\"pid\":\"p_2\"}");
		assertEquals("a sndmsgto without udp is dropped", "to", lastSent("p_2"));

		game.mxPlayGameMultiListener.onRealTimeMessageReceived(new RealTimeMessage("p_2", "yo".getBytes()));
		JSONObject message = new JSONObject(lastReceived());
		assertEquals("onmessage", message.getString("cmd"));
		assertEquals("yo", message.getString("rmsg"));

		send("{\"cmd\":\"leavematch\"}");
		int count = received().size();
		// After leavematch, incoming messages no longer reach the game.
		game.mxPlayGameMultiListener.onRealTimeMessageReceived(new RealTimeMessage("p_2", "late".getBytes()));
		assertEquals("messages after leaving are dropped", count, received().size());
	}
}
