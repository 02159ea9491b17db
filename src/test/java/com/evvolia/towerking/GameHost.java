package com.evvolia.towerking;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import com.evvolia.payment.google.GooglePayment;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The host: launches AppActivity as Android does (here Robolectric is Android), then plays the
 * C++ game's part from standard input, one line at a time.
 * <ul>
 * <li>a JSON line goes to AppActivity.mxPlayGameMessage, and its answer is printed;</li>
 * <li>{@code Class.method arg ...} calls that public static method of com.evvolia.* with the
 * arguments converted to its parameter types (a list is comma-separated, and the last parameter
 * takes the rest of the line); a Context parameter gets the game's activity;</li>
 * <li>{@code ok} presses the button of the dialog on screen.</li>
 * </ul>
 * After each line it runs what the app posted, starts the app's own activities that were started,
 * hands a finished one's result back, and prints new toasts and dialogs. What the game receives is
 * printed by the native-game stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class GameHost {
	private static final String[] PACKAGES = { "com.evvolia.util.", "com.evvolia.payment.", "com.evvolia.towerking." };

	private AppActivity game;
	private final Map<ActivityController<? extends Activity>, IntentForResult> running = new HashMap<>();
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
		game = Robolectric.buildActivity(AppActivity.class).setup().get();
		System.out.println("started " + game.getLocalClassName());
		settle();

		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		for (String line; (line = in.readLine()) != null;) {
			line = line.trim();
			if (line.isEmpty()) {
				continue;
			}
			try {
				if (line.equals("ok")) {
					pressOk();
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

	private void call(String line) throws Exception {
		String[] parts = line.split("\\s+", 2);
		String rest = parts.length > 1 ? parts[1] : "";
		int dot = parts[0].lastIndexOf('.');
		Class<?> type = find(parts[0].substring(0, dot));
		String name = parts[0].substring(dot + 1);

		for (Method method : type.getMethods()) {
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

	private void pressOk() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog instanceof AlertDialog && dialog.isShowing()) {
			for (int which : new int[] { DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEUTRAL }) {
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
				System.out.println("started " + intent + (started.requestCode >= 0 ? " for result " + started.requestCode : ""));
				if (intent.getComponent() != null && intent.getComponent().getClassName().equals(GooglePayment.class.getName())) {
					running.put(Robolectric.buildActivity(GooglePayment.class, intent).setup(), started);
				}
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
