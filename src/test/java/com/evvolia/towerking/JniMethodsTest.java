/*
 * Drives the static JniMethods helpers that the C++ game calls and checks their effects through
 * Robolectric's shadows: views, dialogs, toasts, started intents, the vibrator, the package
 * manager, and the records kept by the analytics and messaging classes. Most calls post their work
 * to the main looper, so each test idles before reading results. started() and install() help read
 * the next started intent and register a package as installed.
 */
package com.evvolia.towerking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;

import com.evvolia.util.JniMethods;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;

import nativegame.ShadowNativeMethods;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.Map;
import java.util.UUID;

public class JniMethodsTest extends GameTestBase {

	/**
	 * Idles first so work posted to the main looper runs; returns null when no activity was
	 * started, which the store-page loop relies on.
	 */
	private Intent started() {
		idle();
		return shadowOf(game).getNextStartedActivity();
	}

	/**
	 * Registers a bare package with the shadow package manager, so a lookup of that name finds it
	 * installed.
	 */
	private void install(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		shadowOf(game.getPackageManager()).installPackage(info);
	}

	@Test
	public void adsShowOverTheGame() {
		ViewGroup content = game.findViewById(android.R.id.content);
		View middle = content.getChildAt(content.getChildCount() - 1);
		// Showing and hiding go through runOnUiThread, so visibility changes only after idle.
		JniMethods.showMidAd(1);
		idle();
		assertEquals(View.VISIBLE, middle.getVisibility());
		JniMethods.hideMidAd();
		idle();
		assertEquals(View.GONE, middle.getVisibility());

		// In this test setup the full-screen ad appears as a dialog, so a showing dialog proves it
		// was shown.
		JniMethods.showFullAd();
		idle();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		int height = game.getResources().getDisplayMetrics().heightPixels;
		// The numbers are compared as a share of the screen: 50 of the full height is 50 dp on
		// this 470 dp screen and fits a 50 dp banner, 49 falls one short, and 25 of half the
		// height is the same share as 50 of the whole.
		assertTrue(JniMethods.canBanner(game, 50, height));
		assertFalse(JniMethods.canBanner(game, 49, height));
		assertFalse("a 470 dp screen gets a 50 dp smart banner", JniMethods.canSmartBanner(game, 49, height));
		assertTrue(JniMethods.canBanner(game, 25, height / 2));
	}

	@Test
	public void deviceIdentity() {
		// ANDROID_ID is set before the first call, because the device UUID is the name-based UUID
		// of that id's bytes.
		Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "5d8a6f0b3c2e1f47");
		String uuid = JniMethods.getDeviceUuid();
		assertEquals(UUID.nameUUIDFromBytes("5d8a6f0b3c2e1f47".getBytes()).toString(), uuid);
		// Once created the UUID is kept in shared preferences and read back, so a changed
		// ANDROID_ID no longer affects it.
		Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "0000000000000001");
		assertEquals("the device UUID is kept", uuid, JniMethods.getDeviceUuid());
		assertEquals(uuid, game.getSharedPreferences("device_id.xml", 0).getString("device_id", null));

		TelephonyManager telephony = (TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE);
		// The country comes from the telephony network country ISO, returned in the case given.
		shadowOf(telephony).setNetworkCountryIso("kr");
		assertEquals("kr", JniMethods.getCountry());

		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setMacAddress("aa:bb:cc:dd:ee:ff");
		shadowOf((WifiManager) game.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
		assertEquals("aa:bb:cc:dd:ee:ff", JniMethods.getMacAddress(game));
		// The fallback drops the colons, so "aa:bb:cc:dd:ee:ff" becomes "aabbccddeeff".
		assertEquals("without a telephony id the MAC stands in", "aabbccddeeff", JniMethods.getDeviceId());
		// With READ_PHONE_STATE granted and a telephony device id set, that id takes precedence
		// over the MAC.
		shadowOf(game.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf(telephony).setDeviceId("356938035643809");
		assertEquals("356938035643809", JniMethods.getDeviceId());

		// Robolectric's default locale is en_US, returned in Locale.toString form.
		assertEquals("en_US", JniMethods.getLanguage());
		// md5 gives 32 lowercase hexadecimal digits; "" and "a" are the standard MD5 test vectors.
		assertEquals("d41d8cd98f00b204e9800998ecf8427e", JniMethods.md5(""));
		assertEquals("0cc175b9c0f1b6a831c399e269772661", JniMethods.md5("a"));
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void deviceConditions() {
		// xhdpi has a density of 2: 10 dp gives 20 px and 100 px gives 50 dp.
		assertEquals(20, JniMethods.getDpToPixel(game, 10));
		assertEquals(50, JniMethods.getPixelToDp(game, 100));

		ConnectivityManager connectivity = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertEquals(ConnectivityManager.TYPE_WIFI, JniMethods.getConnectedType());
		assertTrue(JniMethods.checkNet());
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_ETHERNET, 0, true, NetworkInfo.State.CONNECTED));
		// A connected network of a type the method does not know reports -1, the same as having no
		// network.
		assertEquals("another network counts as none", -1, JniMethods.getConnectedType());
		goOffline();
		assertEquals(-1, JniMethods.getConnectedType());
		assertFalse(JniMethods.checkNet());
		idle();
		// A failed checkNet also posts this toast, which shows only after idle.
		assertEquals("Please check your network connection and try again.", ShadowToast.getTextOfLatestToast());

		// Setting the static bMute directly makes checkSoundMode report muted.
		JniMethods.bMute = true;
		assertTrue(JniMethods.checkSoundMode());

		// noCheat returns false on a device without the listed package and true once that package
		// is installed.
		assertFalse(JniMethods.noCheat());
		install("com.cih.gamecih2.pro");
		assertTrue(JniMethods.noCheat());
	}

	@Test
	public void alertsToastsVibrationContinueAndExit() {
		JniMethods.alert("Saved!");
		idle();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		// The alert's title is the app's name, and the given text is its message.
		assertEquals("Tower King", shadowOf(alert).getTitle());
		assertEquals("Saved!", shadowOf(alert).getMessage());

		JniMethods.makeToast("");
		JniMethods.makeToastLong("long one");
		idle();
		// The empty text is skipped, so the count covers only the long toast.
		assertEquals("an empty toast is dropped", 1, ShadowToast.shownToastCount());
		assertEquals("long one", ShadowToast.getTextOfLatestToast());

		JniMethods.vibrate(300);
		// The duration is passed to the Vibrator in milliseconds as given.
		assertEquals(300, shadowOf((Vibrator) game.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

		JniMethods.setContinueGame(true);
		idle();
		// The shadow logs each native call as its name followed by its arguments;
		// setContinueGame(true) calls NativeContinueGame with resume true and ad false.
		assertEquals("NativeContinueGame true false", ShadowNativeMethods.calls.get(ShadowNativeMethods.calls.size() - 1));

		JniMethods.exitProgram();
		// exitProgram finishes the activity at once, with no idle needed.
		assertTrue(game.isFinishing());
	}

	@Test
	public void storePagesForEachStore() {
		String[] pages = { "market://details?id=app", "http://m.tstore.co.kr/mobilepoc/apps/appsDetail.omp?prodId=app",
				"http://market.olleh.com/detail?appId=app", "http://m.uplusappmarket.com/detail?pid=app",
				"market://details?id=app", "http://apps.samsung.com/appquery/appDetail.as?appId=app",
				"appstore://store?packageName=app", null, "http://www.amazon.com/gp/mas/dl/android?p=app" };
		for (int telkind = 0; telkind < pages.length; telkind++) {
			// goMarketApp and goUpdate must open the same page for each telkind.
			JniMethods.goMarketApp(telkind, "app");
			Intent page = started();
			assertEquals("telkind " + telkind, pages[telkind], page == null ? null : page.getDataString());
			JniMethods.goUpdate(telkind, "app");
			page = started();
			assertEquals("update, telkind " + telkind, pages[telkind], page == null ? null : page.getDataString());
		}

		ComponentName store = new ComponentName("com.sec.android.app.samsungapps", "com.sec.android.app.samsungapps.Main");
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(game.getPackageManager()).addActivityIfNotPresent(store);
		// A launcher activity for the store package makes getLaunchIntentForPackage non-null, so
		// storeOrWeb picks the app URI and sets the package.
		shadowOf(game.getPackageManager()).addIntentFilterForActivity(store, launcher);
		JniMethods.goMarketApp(5, "app");
		Intent samsung = started();
		assertEquals("samsungapps://ProductDetail/app", samsung.getDataString());
		assertEquals("com.sec.android.app.samsungapps", samsung.getPackage());

		JniMethods.goUpdate(0, "app");
		Intent update = started();
		assertEquals("market://details?id=app", update.getDataString());
		// goUpdate also sets CLEAR_TOP and SINGLE_TOP, finishes the game and tells the native side
		// NativeGoEnd.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, update.getFlags());
		assertTrue(game.isFinishing());
		assertEquals("NativeGoEnd", ShadowNativeMethods.calls.get(ShadowNativeMethods.calls.size() - 1));
	}

	@Test
	public void shareLinksStudioPagesAndMail() {
		JniMethods.goshare(8);
		// The share intent is wrapped in a chooser, so the real intent is read from the chooser's
		// EXTRA_INTENT; telkind 8 links the same web page as store kind 8 above.
		Intent share = started().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Tower King", share.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("amazon.com/gp/mas/dl/android?p=com.evvolia.towerking"));

		JniMethods.openUrl("https://example.com/news");
		assertEquals("https://example.com/news", started().getDataString());
		JniMethods.goEvvolia(0);
		assertEquals("market://search?q=examplestudio", started().getDataString());
		JniMethods.goGoogleEvvolia();
		assertEquals("http://play.google.com/store/apps/dev?id=0000000000000000000", started().getDataString());
		JniMethods.goEvvoliaYouTube();
		assertEquals("https://www.youtube.com/user/examplestudio", started().getDataString());

		JniMethods.kkoCSMailTo("help@example.com");
		// The mail intent is also wrapped in a chooser, with the address as the first entry of
		// EXTRA_EMAIL.
		Intent mail = started().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("help@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
	}

	@Test
	public void analyticsHitsEventsPropertiesAndTopics() {
		JniMethods.sendTrackerInfo("menu", "stage", "play", "1-1", 3);
		JniMethods.sendPaymentInfo("t1", "gem_10", "google", 12.7f, "USD");
		idle();
		Tracker tracker = JniMethods.getTracker(JniMethods.TrackerName.APP_TRACKER);
		// sendPaymentInfo adds one hit after the event, so the event is second to last; the screen
		// name goes in &cd and the label in &el.
		Map<String, String> event = tracker.hits.get(tracker.hits.size() - 2);
		assertEquals("menu", event.get("&cd"));
		assertEquals("1-1", event.get("&el"));
		// A value of 12.7 gives 12, where rounding would give 13.
		assertEquals("the value is truncated", "12", tracker.hits.get(tracker.hits.size() - 1).get("&ev"));
		// Each TrackerName maps to its own tracking id.
		assertEquals("UA-00000000-1", JniMethods.getTracker(JniMethods.TrackerName.GLOBAL_TRACKER).trackingId);
		assertEquals("UA-00000000-2", JniMethods.getTracker(JniMethods.TrackerName.ECOMMERCE_TRACKER).trackingId);

		FirebaseAnalytics firebase = FirebaseAnalytics.getInstance(game);
		JniMethods.sendAnalytics("clear", "{\"params\":[{\"key\":\"mode\",\"value\":\"hard\"}]}");
		JniMethods.sendUserProperty("tier", "gold");
		// Setting null after "gold" leaves the property unchanged, as the assertion on "tier"
		// shows.
		JniMethods.sendUserProperty("tier", null);
		JniMethods.setSubscribeTopic("news");
		JniMethods.setSubscribeTopic("sale");
		// Unsubscribing removes only "sale"; "news" stays subscribed.
		JniMethods.setUnsubscribeTopic("sale");
		idle();
		assertEquals("clear", firebase.events.get(firebase.events.size() - 1).first);
		assertEquals("gold", firebase.userProperties.get("tier"));
		assertTrue(FirebaseMessaging.getInstance().topics.contains("news"));
		assertFalse(FirebaseMessaging.getInstance().topics.contains("sale"));
	}

	@Test
	public void sendAnalyticsTypesItsParams() {
		// Values that parse as integers become longs, the entry with no key is skipped, and the
		// second "mode" overwrites the first, so 7 ends as the string "hard".
		JniMethods.sendAnalytics("stage", "{\"params\":[{\"key\":\"stage_level\",\"value\":\"3\"},{\"key\":\"gold_count\",\"value\":\"120\"},"
				+ "{\"key\":\"mode\",\"value\":\"7\"},{\"value\":\"no key\"},{\"key\":\"mode\",\"value\":\"hard\"}]}");
		JniMethods.sendAnalytics(null, "{\"params\":[]}");
		// A null event name or null params sends nothing, so "stage" remains the last event.
		JniMethods.sendAnalytics("nothing", null);
		idle();
		FirebaseAnalytics firebase = FirebaseAnalytics.getInstance(game);
		assertEquals("stage", firebase.events.get(firebase.events.size() - 1).first);
		Bundle params = firebase.events.get(firebase.events.size() - 1).second;
		assertEquals(3L, params.getLong("stage_level"));
		assertEquals(120L, params.getLong("gold_count"));
		assertEquals("a later key wins", "hard", params.getString("mode"));
		assertEquals(3, params.size());
		// The entry with no key is not stored under a "null" key, which leaves exactly three
		// params.
		assertNull(params.get("null"));
	}
}
