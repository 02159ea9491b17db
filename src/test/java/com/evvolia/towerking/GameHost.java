package com.evvolia.towerking;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.widget.Button;

import com.evvolia.payment.google.GooglePayment;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Players;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.Invitations;
import com.google.android.gms.games.multiplayer.Multiplayer;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMultiplayer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * The host: launches AppActivity as Android does (here Robolectric is Android) on a device with
 * its own ANDROID_ID, then plays the C++ game's, the player's and the other side's part from
 * standard input, one line at a time.
 * <ul>
 * <li>a JSON line goes to AppActivity.mxPlayGameMessage, and its answer is printed;</li>
 * <li>{@code Class.method arg ...} calls that public static method of the game's own classes
 * (those in src/main/java) with the arguments converted to its parameter types (a list is
 * comma-separated, and the last parameter takes the rest of the line; of methods of one name, the
 * one with the most parameters that the words fill); a Context parameter gets the game's activity;</li>
 * <li>{@code ok} answers Google's screen on top as a player choosing, or presses the button of the
 * dialog on screen; {@code cancel} cancels that screen, or presses the dialog's negative button;</li>
 * <li>{@code start} launches the finished game again, {@code start invited by NAME} as tapping the
 * notification of NAME's invitation does;</li>
 * <li>{@code invitation from NAME}, {@code opponent says TEXT} and {@code opponent leaves} are the
 * other side, through the Play Games stand-in; {@code offline} and {@code online} take the
 * device's network away and give it back.</li>
 * </ul>
 * After each line it runs what the app posted, starts the app's own activities that were started,
 * keeps Google's screens started for a result on top, hands a finished activity's result back,
 * ends a finished game, and prints new toasts and dialogs. What the game receives is printed by
 * the native-game stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class GameHost {
	private static final String[] PACKAGES = { "com.evvolia.util.", "com.evvolia.payment.", "com.evvolia.towerking." };
	private static final String INVITED_BY = "start invited by ";

	private ActivityController<AppActivity> controller;
	private AppActivity game;
	private final Map<ActivityController<? extends Activity>, IntentForResult> running = new HashMap<>();
	private final Deque<IntentForResult> screens = new ArrayDeque<>();
	private NetworkInfo network;
	private int toasts = 0;
	private int dialogs = 0;

	public static void main(String[] args) {
		List<Failure> failures = new JUnitCore().run(GameHost.class).getFailures();
		for (Failure failure : failures) {
			System.err.println(failure.getTrace());
		}
		System.exit(failures.isEmpty() ? 0 : 1);
	}

	@Test
	public void host() throws Exception {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID,
				Long.toHexString(new Random().nextLong()));
		start(new Intent());

		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		for (String line; (line = in.readLine()) != null;) {
			line = line.trim();
			if (line.isEmpty()) {
				continue;
			}
			try {
				if (line.equals("start") || line.startsWith(INVITED_BY)) {
					if (game.isDestroyed()) {
						start(line.equals("start") ? new Intent() : new Intent().putExtra(Multiplayer.EXTRA_INVITATION,
								Games.Invitations.receive(line.substring(INVITED_BY.length()))));
					} else {
						System.out.println("the game is running");
					}
				} else if (game.isDestroyed()) {
					System.out.println("the game is not running: start it");
				} else if (line.equals("ok") || line.equals("cancel")) {
					answer(line.equals("ok"));
				} else if (line.startsWith("invitation from ")) {
					Invitation invitation = Games.Invitations.receive(line.substring("invitation from ".length()));
					if (Games.Invitations.listener == null) {
						System.out.println("no invitation listener");
					} else {
						Games.Invitations.listener.onInvitationReceived(invitation);
					}
				} else if (line.startsWith("opponent says ")) {
					if (!Games.RealTimeMultiplayer.opponentSends(line.substring("opponent says ".length()))) {
						System.out.println("no room with a message listener");
					}
				} else if (line.equals("opponent leaves")) {
					if (!Games.RealTimeMultiplayer.opponentLeaves()) {
						System.out.println("no room with a status listener");
					}
				} else if (line.equals("offline") || line.equals("online")) {
					setNetwork(line.equals("online"));
				} else if (line.matches("[\\w.]+\\.\\w+(\\s.*)?")) {
					call(line);
				} else {
					System.out.println("-> " + AppActivity.mxPlayGameMessage(line));
				}
			} catch (Exception e) {
				System.out.println("error: " + (e.getCause() != null ? e.getCause() : e));
			}
			settle();
		}
	}

	private void start(Intent intent) {
		controller = Robolectric.buildActivity(AppActivity.class, intent).setup();
		game = controller.get();
		System.out.println("started " + game.getLocalClassName());
		settle();
	}

	private void call(String line) throws Exception {
		String[] parts = line.split("\\s+", 2);
		String rest = parts.length > 1 ? parts[1] : "";
		int dot = parts[0].lastIndexOf('.');
		Class<?> type = find(parts[0].substring(0, dot));
		if (!new File(System.getProperty("game.sources", "src/main/java"), type.getName().replace('.', '/') + ".java").isFile()) {
			throw new IllegalArgumentException(type.getName() + " is not one of the game's classes");
		}
		String name = parts[0].substring(dot + 1);

		Method[] methods = type.getMethods();
		Arrays.sort(methods, (a, b) -> b.getParameterCount() - a.getParameterCount()); // overloads: the most parameters first
		for (Method method : methods) {
			if (!method.getName().equals(name) || !Modifier.isStatic(method.getModifiers())) {
				continue;
			}
			Class<?>[] params = method.getParameterTypes();
			int textual = 0;
			for (Class<?> param : params) {
				textual += param.isAssignableFrom(Activity.class) ? 0 : 1;
			}
			String[] words = rest.isEmpty() ? new String[0] : rest.split("\\s+", textual);
			if (words.length != textual) {
				continue;
			}
			Object[] args = new Object[params.length];
			for (int i = 0, w = 0; i < params.length; i++) {
				args[i] = params[i].isAssignableFrom(Activity.class) ? game : convert(params[i], words[w++]);
			}
			Object result = method.invoke(null, args);
			if (method.getReturnType() != void.class) {
				System.out.println("-> " + (result instanceof long[] ? Arrays.toString((long[]) result) : result));
			}
			return;
		}
		throw new IllegalArgumentException("no method " + name + " of " + type.getSimpleName() + " takes: " + rest);
	}

	private static Class<?> find(String name) throws ClassNotFoundException {
		for (String prefix : PACKAGES) {
			try {
				return Class.forName(prefix + name);
			} catch (ClassNotFoundException e) {
				// next package
			}
		}
		return Class.forName(name);
	}

	private static Object convert(Class<?> type, String word) {
		if (type == int.class) {
			return Integer.parseInt(word);
		} else if (type == long.class) {
			return Long.parseLong(word);
		} else if (type == float.class) {
			return Float.parseFloat(word);
		} else if (type == boolean.class) {
			return Boolean.parseBoolean(word);
		} else if (type == long[].class) {
			return Arrays.stream(word.split(",")).mapToLong(Long::parseLong).toArray();
		} else if (type.isAssignableFrom(ArrayList.class)) {
			return new ArrayList<>(Arrays.asList(word.split(",")));
		}
		return word;
	}

	/**
	 * Answers Google's screen on top: ok as a player choosing (the picker picks the friend, the
	 * inbox the invitation last received, the waiting room starts; the other screens are closed),
	 * cancel with RESULT_CANCELED. With no screen, presses the dialog's button.
	 */
	private void answer(boolean ok) {
		IntentForResult screen = screens.pollLast();
		if (screen == null) {
			press(ok ? new int[] { DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEUTRAL } : new int[] { DialogInterface.BUTTON_NEGATIVE });
			return;
		}
		String action = String.valueOf(screen.intent.getAction());
		List<Invitation> invitations = Games.Invitations.received;
		Intent data = new Intent();
		boolean chosen = ok;
		if (!ok) {
			// cancelled
		} else if (action.equals(RealTimeMultiplayer.ACTION_SELECT_OPPONENTS)) {
			data.putStringArrayListExtra(Games.EXTRA_PLAYER_IDS, new ArrayList<>(Arrays.asList(Players.FRIEND.getPlayerId())));
		} else if (action.equals(Invitations.ACTION_SHOW_INVITATIONS) && !invitations.isEmpty()) {
			data.putExtra(Multiplayer.EXTRA_INVITATION, invitations.get(invitations.size() - 1));
		} else {
			chosen = action.equals(RealTimeMultiplayer.ACTION_WAITING_ROOM);
		}
		System.out.println("closed " + action + " with " + (chosen ? "RESULT_OK" : "RESULT_CANCELED"));
		shadowOf(game).receiveResult(screen.intent, chosen ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
	}

	private void setNetwork(boolean online) {
		ConnectivityManager connectivity = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (online && network != null) {
			shadowOf(connectivity).setActiveNetworkInfo(network);
			network = null;
		} else if (!online && network == null) {
			network = connectivity.getActiveNetworkInfo();
			shadowOf(connectivity).setActiveNetworkInfo(null);
		}
		System.out.println("network " + (online ? "on" : "off"));
	}

	private void press(int[] buttons) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog instanceof AlertDialog && dialog.isShowing()) {
			for (int which : buttons) {
				Button button = ((AlertDialog) dialog).getButton(which);
				if (button != null && button.isShown()) {
					button.performClick();
					return;
				}
			}
		}
		System.out.println("no dialog to press");
	}

	/**
	 * Android's part between two calls of the game: runs what was posted, starts the app's own
	 * activities and hands their results back, until nothing is left to do.
	 */
	private void settle() {
		for (boolean busy = true; busy;) {
			shadowOf(Looper.getMainLooper()).idle();
			busy = false;

			for (IntentForResult started; (started = shadowOf(game).getNextStartedActivityForResult()) != null;) {
				busy = true;
				Intent intent = started.intent;
				System.out.println("started " + intent.toUri(0) + (started.requestCode >= 0 ? " for result " + started.requestCode : ""));
				if (intent.getComponent() != null && intent.getComponent().getClassName().equals(GooglePayment.class.getName())) {
					running.put(Robolectric.buildActivity(GooglePayment.class, intent).setup(), started);
				} else if (started.requestCode >= 0) {
					screens.add(started);
				}
			}

			if (game.isFinishing() && !game.isDestroyed()) {
				busy = true;
				controller.pause().stop().destroy();
				screens.clear();
				System.out.println("finished " + game.getLocalClassName());
			}

			for (ActivityController<? extends Activity> controller : new ArrayList<>(running.keySet())) {
				Activity activity = controller.get();
				if (activity.isFinishing()) {
					busy = true;
					IntentForResult started = running.remove(controller);
					controller.pause().stop().destroy();
					System.out.println("finished " + activity.getLocalClassName());
					if (started.requestCode >= 0) {
						shadowOf(game).receiveResult(started.intent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
					}
				}
			}
		}
		printShown();
	}

	private void printShown() {
		if (ShadowToast.shownToastCount() > toasts) {
			toasts = ShadowToast.shownToastCount();
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		}
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (; dialogs < shown.size(); dialogs++) {
			Dialog dialog = shown.get(dialogs);
			if (dialog instanceof AlertDialog) {
				ShadowAlertDialog alert = shadowOf((AlertDialog) dialog);
				System.out.println("dialog: " + (alert.getTitle() != null && alert.getTitle().length() > 0 ? alert.getTitle() + ": " : "") + alert.getMessage());
			} else {
				System.out.println("dialog shown");
			}
		}
	}
}
