/*
 * Gathers static helpers that reach Android services: ad display through an Admob wrapper, device
 * and network queries, vibration, dialogs and toasts, store, share, mail and web intents,
 * analytics hits, messaging topics and payment calls. Nearly every method reads the static
 * activity field, so it must be assigned before they run. init_admob and initFirebase must run
 * before the ad and Firebase methods that use the objects they create. Work that shows UI or
 * starts activities is posted to the shared handler instead of running on the calling thread.
 * Device identifiers chain through getDeviceId, getMacAddress and getDeviceUuid, each falling back
 * to the next.
 */
package com.evvolia.util;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Toast;

import com.evvolia.towerking.R;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.plus.PlusOneButton;
import com.google.example.games.basegameutils.BaseGameActivity;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.evvolia.payment.PaymentManager;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * All members are static and share the activity and handler fields, so the class acts as one
 * process-wide bridge without an instance.
 */
public class JniMethods {
    
    public static final boolean DEBUG = false;
    
    public static final boolean FULLADON 	  = true;
    public static final String FullAdID 	  = "ca-app-pub-0000000000000000/0000000000";
    
    public static final boolean AD_MID_ON 	= true;
    public static final String MidAdId = "ca-app-pub-0000000000000000/1111111111";

    public static final boolean AD_BANNER_ON = false;
	public static final String AdId  = "ca-app-pub-000000000000000000/000000000000000000";
	public static final boolean BANNER_TEST_DEVICE = false;

    /**
     * Property id passed to newTracker for APP_TRACKER; the other two tracker names are built from
     * XML resources instead.
     */
    private static final String PROPERTY_ID = "UA-00000000-0";
    public enum TrackerName {APP_TRACKER, GLOBAL_TRACKER, ECOMMERCE_TRACKER, }
    /**
     * Cache filled lazily by getTracker so each TrackerName gets one Tracker; access is guarded by
     * that synchronized method, not by the map itself.
     */
    static HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

	/**
	 * Context for system services, preferences, dialogs and startActivity; it is null until
	 * assigned from outside, so any method that uses it throws NullPointerException before then.
	 */
	public static BaseGameActivity activity;
	private static final String TAG = "JniMethods";
	/**
	 * Request code that onActivityResult compares against; a result carrying it triggers
	 * click_plusBtn.
	 */
	private static final int PLUS_ONE_REQUEST_CODE = 19199;
	public static PlusOneButton plusoneBtn;
	private static FirebaseAnalytics mFirebaseAnalytics;

	public static final String GPLUS_ONE_URL = "https://play.google.com/store/apps/details?id=";
	public static int PLUSBTN_SIZE = 3;
	/**
	 * Created when the class is initialized; a no-argument Handler attaches to the looper of that
	 * thread, so the class must first load on a thread that has one, and every posted Runnable
	 * below runs there in posting order.
	 */
	public static Handler handler = new Handler();
	/**
	 * Returned by checkSoundMode; nothing in this class sets it, so it stays false unless assigned
	 * from outside.
	 */
	public static boolean bMute = false;

    // AD Manager
    public static Admob mxAdmob;
	/**
	 * mxAdmob stays null until this runs, and createFullAD, showFullAd, createMidAd, hideMidAd and
	 * showMidAd all dereference it.
	 */
	public static void init_admob() 
	{
	    mxAdmob = new Admob(activity);
	}
	
    /**
     * Hands FullAdID to the wrapper; showFullAd later calls the wrapper's fullOnlyView to display
     * it.
     */
    public static void createFullAD() 
    {
        mxAdmob.createFullAd(FullAdID);
    }

	public static void showFullAd() 
	{
        mxAdmob.fullOnlyView();
	}
	
	public static void createAd()
	{
	}
	
	public static void createMidAd()
	{
	    // Medium-rectangle ad anchored to the left edge and centred vertically, using MidAdId;
	    // showMidAd and hideMidAd toggle it through middleOnlyView.
	    mxAdmob.createMiddleAd(AdSize.MEDIUM_RECTANGLE, Gravity.LEFT|Gravity.CENTER_VERTICAL, MidAdId, null);
	}

    public static void requestFullAd()
    {
    }
    
    public static void requestMidAd()
    {
    }
	
	public static void hideMidAd()
	{
	    // AD_MID_ON is a compile-time true, so this branch always runs with the current value.
	    if( AD_MID_ON ) {
	        mxAdmob.middleOnlyView(false);
	    }
	}
	
	public static void showAd(final int needCheck )
	{
		
	}
	
	/**
	 * needCheck is not read and the result is always 0; the only effect is making the middle ad
	 * visible.
	 */
	public static int showMidAd(int needCheck )
	{
	    mxAdmob.middleOnlyView(true);
	    return 0;
	}
	
	public static void hideAd()
	{
	}
	
	public static void refresh_plusBtn()
	{
	}
		
	public static void click_plusBtn()
	{
	}
	
	public static void onActivityResult(int requestCode, int resultCode, Intent result) 
	{
		// Only the plus-one request code is acted on; every other result is ignored here.
		if (requestCode == PLUS_ONE_REQUEST_CODE ){
			click_plusBtn();
		}
	}
	
	public static void init_plusBtn( )
	{
	}
	
	public static void plusBtn_visible(boolean ads_on, boolean game_play )
	{
	}
	
	public static void plusBtn_pos(float right, float bottom, float width, float height,  
			float rec_width, float rec_height )
	{
	}
	
	public static boolean checkSoundMode()
	{
		return bMute;
	}
	
	/**
	 * Requests a collection first so the JVM free figure reflects live objects, then logs native
	 * and JVM sizes in KiB; JVM use is total minus free, for example 8192 − 3072 = 5120 KiB.
	 */
	public static void showHeap()
	{
		System.gc();
		double freeSize = Runtime.getRuntime().freeMemory()/1024.0; 
		double totalSize = Runtime.getRuntime().totalMemory()/1024.0; 
		double maxHeapSize = Runtime.getRuntime().maxMemory()/1024.0; 
		double heap = Debug.getNativeHeapSize()/1024.0;    
		double heapAllocated = Debug.getNativeHeapAllocatedSize()/1024.0;    
		double heapFree = Debug.getNativeHeapFreeSize()/1024.0;
		
		Log.d("DEBUG", "nativeHeap: "+heap);
		Log.d("DEBUG", "nativeHeapFree: "+heapFree);
		Log.d("DEBUG", "nativeHeapUsed : "+heapAllocated);
		Log.d("DEBUG", "------------------------------");
		Log.d("DEBUG", "Memory used by JVM: " + (totalSize - freeSize));
		Log.d("DEBUG", "freeMemory in JVM: " + freeSize);
		Log.d("DEBUG", "totalMemory in JVM : " + totalSize);
		Log.d("DEBUG", "maxMemory in JVM: " +maxHeapSize);
	}

	/**
	 * Returns an identifier that stays stable once written: the first call derives a UUID and
	 * stores it in a private preferences file, and later calls parse that stored string back. The
	 * derived value is a name-based MD5 UUID of the id bytes, so the same input id always yields
	 * the same UUID.
	 */
	public static String getDeviceUuid() {
		SharedPreferences prefs = activity.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
		String id = prefs.getString(PREFS_DEVICE_ID, null);
		UUID uuid;

		if (id != null) {
			// Use the ids previously computed and stored in the prefs file
			uuid = UUID.fromString(id);

		} else {

			// May be null, which sends the code to the telephony fallback below.
			final String androidId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);

			// Use the Android ID unless it's broken, in which case fallback on deviceId,
			// unless it's not available, then fallback on a random number which we store
			// to a prefs file
			try {
				// A missing ANDROID_ID and this one fixed value are passed over. They fall back to
				// the telephony device id, and if that is null, to a random UUID.
				if (androidId != null && !"9774d56d682e549c".equals(androidId)) {
					uuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
				} else {
					final String deviceId = ((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
					// A random UUID is used only when both ids are missing; because it is
					// committed right after, it persists until the preferences are cleared.
					uuid = deviceId!=null ? UUID.nameUUIDFromBytes(deviceId.getBytes("utf8")) : UUID.randomUUID();
				}
			} catch (UnsupportedEncodingException e) {
				// Turns the checked encoding exception into an unchecked one so callers need not
				// declare it.
				throw new RuntimeException(e);
			}

			// Write the value out to the prefs file
			prefs.edit().putString(PREFS_DEVICE_ID, uuid.toString()).commit();
		}

		return uuid.toString();
	}
	

	/**
	 * File and key under which getDeviceUuid stores its UUID string.
	 */
	protected static final String PREFS_FILE = "device_id.xml";
	protected static final String PREFS_DEVICE_ID = "device_id";
	
    public static String getCountry()
	{
		// Country code reported by the mobile network rather than the locale; it can be empty when
		// no network is registered.
		TelephonyManager telephonyManager = (TelephonyManager) JniMethods.activity.getSystemService(Context.TELEPHONY_SERVICE);
		
		return telephonyManager.getNetworkCountryIso();
	}

	/**
	 * Tries the telephony device id, then the Wi-Fi MAC with colons stripped, so
	 * "aa:bb:cc:dd:ee:ff" becomes "aabbccddeeff". Any exception from the telephony call is printed
	 * and treated as a missing id.
	 */
	public static String getDeviceId()
	{
		String deviceid = null;

		try
		{
			TelephonyManager telManager = (TelephonyManager) JniMethods.activity.getSystemService(Context.TELEPHONY_SERVICE);

			deviceid = telManager.getDeviceId();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		if(deviceid == null) {
			// getMacAddress returns an empty string rather than null, so replace receives a string
			// here, possibly empty.
			deviceid = getMacAddress(JniMethods.activity);
			deviceid = deviceid.replace( ":", "");
		}

		if(deviceid == null) {
			deviceid = "";
		}

		return deviceid;
	}

	/**
	 * Hex-encodes the MD5 digest of s as 32 lowercase characters, two per byte. getBytes uses the
	 * platform default charset, so non-ASCII input hashes according to that encoding.
	 */
	public final static String md5(final String s) {
	    final String MD5 = "MD5";
	    try {
	        // Create MD5 Hash
	        MessageDigest digest = java.security.MessageDigest
	                .getInstance(MD5);
	        digest.update(s.getBytes());
	        byte messageDigest[] = digest.digest();
	 
	        // Create Hex String
	        StringBuilder hexString = new StringBuilder();
	        for (byte aMessageDigest : messageDigest) {
	            // Masking with 0xFF widens the signed byte to 0–255, so -1 becomes "ff" rather
	            // than "ffffffff"; the loop below pads single digits, turning 10 into "0a".
	            StringBuilder h = new StringBuilder(Integer.toHexString(0xFF & aMessageDigest));
	            while (h.length() < 2)
	                h.insert(0, "0");
	            hexString.append(h);
	        }
	        return hexString.toString();
	 
	    } catch (NoSuchAlgorithmException e) {
	    	// When MD5 is unavailable the error is logged and the empty string below is returned.
	    	Log.e("ADD TEST DEVICE", "ADD TEST DEVICE ERROR!!");
	    }
	    return "";
	}
	
	/**
	 * Reads the MAC of the current Wi-Fi connection. Any exception, such as a missing service, is
	 * printed and getDeviceUuid's value is used instead, and a null MAC becomes an empty string,
	 * so the result is never null.
	 */
	public final static String getMacAddress ( Context context ) {
		String macAddr = null;
		try {
			WifiManager manager = (WifiManager) context.getSystemService( Context.WIFI_SERVICE );
			WifiInfo info = manager.getConnectionInfo();
			macAddr = info.getMacAddress();
		}
		catch ( Exception e )
		{
			e.printStackTrace();
			macAddr = getDeviceUuid();
		}

		if(macAddr == null) {
			macAddr = "";
		}

		return macAddr;
	}
	
	public final static String getMacAddressNoColon( Context context ) {

		// Reads through the static activity and strips every colon from the result.
		String macAddr = getMacAddress(activity);
		macAddr = macAddr.replace( ":", "");

		return macAddr;
	}
	
	public static String getLanguage()
	{
		// Locale.toString joins language and country with an underscore, such as en_US, or gives
		// just the language when no country is set.
		return Locale.getDefault().toString();
	}
	
	public static String getPhoneNumber()
	{
		return "";
	}
	
	public static int getDpToPixel( Context context, int dp )
	{
		float pixel = 0;
		
		try
		{
			// Multiplies dp by the display density, so 48 dp at density 2.0 gives 96; any
			// exception leaves 0, and the cast below truncates fractions.
			pixel = TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics() );
		}
		catch ( Exception e )
		{
			
		}
		
		return (int) pixel;
	}
	
	public static int getPixelToDp(Context context, int pixel)
    {
        float dp = 0;
        
        try 
        {
        	DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        	// Inverse of getDpToPixel using densityDpi / 160: at 320 dpi fd is 2.0, so 150 px
        	// gives 75 dp, truncated toward zero; an exception returns 0.
        	float fd = metrics.densityDpi / 160f;
        	
        	dp = pixel / fd;
        }
        catch (Exception e) 
        {
        	
        }
        
        return (int)dp;
    }

	/**
	 * Scales density by screen height over base and compares that with the smart banner height in
	 * pixels. With height 1920, base 1280 and density 100, di is 1.5 and the product 150 passes if
	 * the banner is at most 150 px. If reading the height throws, di is 0. A zero base with a
	 * positive height makes di infinite, and the cast then yields Integer.MAX_VALUE, so the check
	 * passes.
	 */
	public static boolean canSmartBanner( Context _context, int density, int base )
	{
		int _height = 0;
		float di = 0;
				
		try
		{
			_height = _context.getResources().getDisplayMetrics().heightPixels;
		} catch( Exception e ) {
			
		}
		
		di = ((float)_height/base);
		
		if( (int)(density*di) >= AdSize.SMART_BANNER.getHeightInPixels(_context) ) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * Same scaled-height test as canSmartBanner, against the fixed standard banner height.
	 */
	public static boolean canBanner( Context _context, int density, int base )
	{
		int _height = 0;
		float di = 0;
				
		try
		{
			_height = _context.getResources().getDisplayMetrics().heightPixels;
		} catch( Exception e ) {
			
		}
		
		di = ((float)_height/base);
		
		if( (int)(density*di) >= AdSize.BANNER.getHeightInPixels(_context) ) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * Returns the ConnectivityManager constant for a connected Wi-Fi, mobile or WiMAX active
	 * network. It returns -1 when the service is missing, there is no active or available network,
	 * the type is anything else, or the network is not yet connected.
	 */
	public static int getConnectedType()
	{
		ConnectivityManager conn = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (conn == null)
		    return -1;
		NetworkInfo aNet = conn.getActiveNetworkInfo();
		if (aNet == null || !aNet.isAvailable())
		    return -1;
		if (aNet.getType() == ConnectivityManager.TYPE_WIFI && aNet.getState() == NetworkInfo.State.CONNECTED)
		     return ConnectivityManager.TYPE_WIFI;
		if (aNet.getType() == ConnectivityManager.TYPE_MOBILE && aNet.getState() == NetworkInfo.State.CONNECTED)
		     return ConnectivityManager.TYPE_MOBILE;
		if (aNet.getType() == ConnectivityManager.TYPE_WIMAX && aNet.getState() == NetworkInfo.State.CONNECTED)
		     return ConnectivityManager.TYPE_WIMAX;
		return -1;
	}

	public static boolean checkNet()
	{
		// Shows a toast only when offline; callers that want no message use checkNetSilent.
		if( checkNetSilent() == false )
		{
			makeToast( "Please check your network connection and try again." );
			return false;
		}
		
		return true;
	}
	
	public static boolean checkNetSilent()
	{
		ConnectivityManager conMan = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		
		conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		
		// True only when an active network exists and reports itself connected; a null active
		// network means no connection.
		NetworkInfo network = conMan.getActiveNetworkInfo(); 
		if( network != null )
		{
		    if(network.isConnected())
		    { 
		    	// System net connected
		        return true;
		    }
		}
		
		return false;
	}
	
	public static void exitProgram()
	{
		// Called directly on the caller's thread, unlike the posted UI methods.
		activity.finish();
	}
	
	public static void checkAgree()
	{
		handler.post(new Runnable() {
			public void run() {
			}
		});
	}

	public static void vibrate(long millis)
	{
		Vibrator v = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
		// Vibrates for millis milliseconds on the caller's thread through the system vibrator.
		v.vibrate(millis);
	}
	
	public static void vibrateWithPattern(long[] pattern, int repeat)
	{
		Vibrator v = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
		// The pattern alternates off and on durations in milliseconds, starting with a delay;
		// repeat is the index to loop from, or -1 to play once. cancelVibrate stops either form.
		v.vibrate(pattern, repeat);
	}
	
	public static void cancelVibrate()
	{
		Vibrator v = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
		v.cancel();
	}

	public static void goWithMob()
	{
	}

	public static void setContinueGame(final boolean _resume)
	{
		handler.post(new Runnable() {
			public void run() {
				// Posting makes the native continue call run on the handler's thread; the second
				// argument is always false here.
				NativeMethods.NativeContinueGame( _resume, false);
			}
		});
	}

	// Detects known game-hacking tools among the installed apps
	public static boolean noCheat()
	{
		// Returns true as soon as any installed package name contains one of four fixed
		// substrings, and false only after every package is checked. indexOf matches anywhere in
		// the name, so a longer name containing one also counts.
		PackageManager pm = activity.getPackageManager();
		List<ApplicationInfo> infolist = pm.getInstalledApplications(0);
		int count = infolist.size();

		for (int i = 0; i < count; i++) {
			if (    infolist.get(i).packageName.indexOf("com.cih.gamecih2") != -1
                 || infolist.get(i).packageName.indexOf("com.cih.game_cih") != -1
                 || infolist.get(i).packageName.indexOf("cn.maocai.gamekiller") != -1
                 || infolist.get(i).packageName.indexOf("idv.aqua.bulldog") != -1 ) return true;
		}

		return false;
	}

	public static void alert(final String text)
	{
		handler.post(new Runnable() {
			public void run() {
				// Dialog titled with the app name and one OK button whose null listener only
				// dismisses it; it is built inside the posted Runnable, on the handler's thread.
				AlertDialog.Builder alertBuilder = new AlertDialog.Builder( activity );
				alertBuilder.setIcon(android.R.drawable.ic_dialog_alert);
				alertBuilder.setTitle( R.string.app_name );
				alertBuilder.setMessage(text);
				alertBuilder.setPositiveButton(android.R.string.ok, null);

				AlertDialog alert = alertBuilder.create();
				alert.show();
			}
		});
	}

	/**
	 * Opens the product page for aid in the store chosen by telkind, then finishes the activity
	 * and calls NativeGoEnd. Kinds 0 and 4 both use the Google builder, while 7 and values outside
	 * 0–8 start nothing but still finish and end. CLEAR_TOP and SINGLE_TOP are added to whatever
	 * flags the builder set.
	 */
	public static void goUpdate(final int telkind, final String aid)
	{
		handler.post(new Runnable() {
			public void run() {
				if ( telkind == 0 ) {
					Intent intent = callShop.shopProductGoogle( aid );
					int flags = intent.getFlags()
									| Intent.FLAG_ACTIVITY_CLEAR_TOP
									| Intent.FLAG_ACTIVITY_SINGLE_TOP;
					intent.setFlags(flags);
					activity.startActivity( intent );
				} else if ( telkind == 1 ) {

					Intent intent = callShop.shopProductSK( activity, aid );
					int flags = intent.getFlags()
							| Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_SINGLE_TOP;
					intent.setFlags(flags);
					activity.startActivity( intent );
				} else if ( telkind == 2 ) {
					Intent intent = callShop.shopProductKT( aid );
					int flags = intent.getFlags()
							| Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_SINGLE_TOP;
					intent.setFlags(flags);
					activity.startActivity( intent );
				} else if ( telkind == 3 ) {
					Intent intent = callShop.shopProductLG( activity, aid );
					int flags = intent.getFlags()
							| Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_SINGLE_TOP;
					intent.setFlags(flags);
					activity.startActivity( intent );
				} else if ( telkind == 4 ) {
					Intent intent = callShop.shopProductGoogle( aid );
					int flags = intent.getFlags()
							| Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_SINGLE_TOP;
					intent.setFlags(flags);
					activity.startActivity( intent );
				} else if ( telkind == 5 ) {
					Intent intent = callShop.shopProductSamsung( activity, aid );
					int flags = intent.getFlags()
							| Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_SINGLE_TOP;
					intent.setFlags(flags);
					activity.startActivity( intent );
				} else if(telkind == 6) {
					// 네이버 앱스토어
					if( aid.startsWith( "http://" ) )
					{
						// openUrl posts another Runnable, so in this branch the page opens only
						// after finish and NativeGoEnd below have run.
						openUrl( aid );
					}
					else
					{
						try {

							Uri uri = Uri.parse("appstore://store?packageName=" + aid);
							Intent intent = new Intent(Intent.ACTION_VIEW, uri);
							activity.startActivity(intent);
						} catch( Exception e ) {
							e.printStackTrace();

							openUrl( "http://m.nstore.naver.com/appstore/web/detail.nhn?originalProductId=" + aid );
						}
					}
				} else if( telkind == 7 ) {
				} else if( telkind == 8 ) {
					// 아마존 스토어
					Intent intent = callShop.shopProductAmazone( activity, aid );
					int flags = intent.getFlags()
							| Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_SINGLE_TOP;
					intent.setFlags(flags);
					activity.startActivity( intent );
				}

				// Runs for every telkind, including those that started no intent.
				activity.finish();
				NativeMethods.NativeGoEnd( );
			}
		});
	}

	/**
	 * Same store dispatch as goUpdate, without the added flags and without finishing the activity
	 * or ending the native side.
	 */
	public static void goMarketApp(final int telkind, final String aid)
	{
		handler.post(new Runnable() {
			public void run() {
				if ( telkind == 0 ) {
					activity.startActivity( callShop.shopProductGoogle( aid ) );
				} else if ( telkind == 1 ) {
					activity.startActivity( callShop.shopProductSK( activity, aid ) );
				} else if ( telkind == 2 ) {
					activity.startActivity( callShop.shopProductKT( aid ) );
				} else if ( telkind == 3 ) {
					activity.startActivity( callShop.shopProductLG( activity, aid ) );
				} else if ( telkind == 4 ) {
					activity.startActivity( callShop.shopProductGoogle( aid ) );
				} else if ( telkind == 5 ) {
					activity.startActivity( callShop.shopProductSamsung( activity, aid ) );
				} else if(telkind == 6) {
					// 네이버 앱스토어
					if( aid.startsWith( "http://" ) )
					{
						openUrl( aid );
					}
					else
					{
						try {

							Uri uri = Uri.parse("appstore://store?packageName=" + aid);
							Intent intent = new Intent(Intent.ACTION_VIEW, uri);
							activity.startActivity(intent);
						} catch( Exception e ) {
							e.printStackTrace();

							openUrl( "http://m.nstore.naver.com/appstore/web/detail.nhn?originalProductId=" + aid );
						}
					}
				} else if( telkind == 7 ) {
				} else if( telkind == 8 ) {
					// 아마존 스토어
					activity.startActivity( callShop.shopProductAmazone( activity, aid ) );
				}
			}
		});
	}

	/**
	 * Sends a plain-text share through a chooser with the app name as subject and a store link for
	 * this package as text. Kind 8 gets the other store's link, and every other value, including
	 * unknown ones, gets the Play link. Exceptions are only printed, so a failure shows nothing to
	 * the user.
	 */
	public static void goshare(final int telkind)
    {
		handler.post(new Runnable() {
			public void run() {
				try{
					Intent intent = new Intent(Intent.ACTION_SEND);
					intent.setType("text/plain");

					intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString( R.string.app_name ));

					if ( telkind == 0 ) {

						intent.putExtra(Intent.EXTRA_TEXT, "\n\n" + "https://play.google.com/store/apps/details?id=" + activity.getPackageName() + "\n");

					} else if ( telkind == 1 ) {

						intent.putExtra(Intent.EXTRA_TEXT, "\n\n" + "https://play.google.com/store/apps/details?id=" + activity.getPackageName() + "\n");

					} else if ( telkind == 2 ) {

						intent.putExtra(Intent.EXTRA_TEXT, "\n\n" + "https://play.google.com/store/apps/details?id=" + activity.getPackageName() + "\n");

					} else if ( telkind == 3 ) {

						intent.putExtra(Intent.EXTRA_TEXT, "\n\n" + "https://play.google.com/store/apps/details?id=" + activity.getPackageName() + "\n");

					} else if ( telkind == 4 ) {

						intent.putExtra(Intent.EXTRA_TEXT, "\n\n" + "https://play.google.com/store/apps/details?id=" + activity.getPackageName() + "\n");

					} else if ( telkind == 5 ) {

						intent.putExtra(Intent.EXTRA_TEXT, "\n\n" + "https://play.google.com/store/apps/details?id=" + activity.getPackageName() + "\n");

					} else if ( telkind == 6 ) {

						intent.putExtra(Intent.EXTRA_TEXT, "\n\n" + "https://play.google.com/store/apps/details?id=" + activity.getPackageName() + "\n");

					} else if ( telkind == 7 ) {

						intent.putExtra(Intent.EXTRA_TEXT, "\n\n" + "https://play.google.com/store/apps/details?id=" + activity.getPackageName() + "\n");

					} else if ( telkind == 8 ) {

						intent.putExtra(Intent.EXTRA_TEXT, "\n\n" + "http://www.amazon.com/gp/mas/dl/android?p="+activity.getPackageName() + "\n");

					} else {
						intent.putExtra(Intent.EXTRA_TEXT, "\n\n" + "https://play.google.com/store/apps/details?id=" + activity.getPackageName() + "\n");
					}

					activity.startActivity(Intent.createChooser(intent, "Share via"));
		        

				}catch (Exception e){
					e.printStackTrace();

				}
			}
		});
    }

	public static void openUrl(final String url)
	{
		// Posted, so the URL opens after Runnables already queued rather than immediately.
		handler.post(new Runnable() {
			public void run() {
				Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				activity.startActivity(myIntent);
			}
		});
    }

	/**
	 * Opens the developer search in the chosen store; the kinds mirror goMarketApp, with 7 and
	 * unknown values doing nothing. Only kind 6 catches a failure, showing a long toast instead.
	 */
	public static void goEvvolia(final int telkind)
	{
		handler.post(new Runnable() {
			public void run() {
				if( telkind == 0 ) {
					activity.startActivity( callShop.shopSearchGoogle( "examplestudio" ) );
				} else if( telkind == 1 ) {
					activity.startActivity( callShop.shopSearchSK( "예제스튜디오" ) );
				} else if( telkind == 2 ) {
					activity.startActivity( callShop.shopSearchKT( "예제스튜디오" ) );
				} else if( telkind == 3 ) {
					activity.startActivity( callShop.shopSearchLG( activity, "예제스튜디오" ) );
				} else if( telkind == 4 ) {
					activity.startActivity( callShop.shopSearchGoogle( "examplestudio" ) );
				} else if( telkind == 5 ) {
					activity.startActivity( callShop.shopSearchSamsung( activity, "SELLER_ID_PLACEHOLDER", "examplestudio" ) );
				} else if( telkind == 6 ) {
					// 네이버 앱스토어
					try {
						activity.startActivity( new Intent( Intent.ACTION_VIEW, Uri.parse( "http://m.nstore.naver.com/appstore/s2/web/search/appSearch.nhn?t=apps&fs=apps&q=예제스튜디오" ) ) );
					}catch (Exception e){
						e.printStackTrace();
						Toast.makeText(activity, "연결할수없습니다.", Toast.LENGTH_LONG).show();
					}
				} else if( telkind == 7 ) {
				} else if( telkind == 8 ) {
					// 아마존 스토어
					activity.startActivity(callShop.shopSearchAmazone( activity, "Example Studio Corp."));
				}
			}
		});
	}

	public static void goEvvoliaYouTube()
	{
		handler.post(new Runnable() {
			public void run() {
				// Uses the video app when its package has a launch intent, otherwise a plain VIEW
				// of the same URL. An ActivityNotFoundException from the app-targeted intent also
				// falls back to the plain view.
				if( activity.getPackageManager().getLaunchIntentForPackage("com.google.android.youtube") != null ) {
					try {
						Intent i = new Intent(Intent.ACTION_VIEW);
						i.setPackage("com.google.android.youtube");
						i.setData(Uri.parse("https://www.youtube.com/user/examplestudio"));
						activity.startActivity(i);
					} catch( ActivityNotFoundException e) {
						Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/user/examplestudio"));
						activity.startActivity(i);
					}
				} else {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/user/examplestudio"));
					activity.startActivity(intent);
				}
			}
		});
	}

	public static void goGoogleEvvolia()
	{
		handler.post(new Runnable() {
			public void run() {
				Intent intent = null;

				try{
					// When the market package is installed, its launch intent is reused as a
					// browsable VIEW of the developer page. A NameNotFoundException falls back to
					// a plain VIEW intent for the same page.
					ApplicationInfo appInfo = activity.getPackageManager().getApplicationInfo("com.android.vending", 0);
					if( appInfo.packageName.equals("com.android.vending") )
					{
						intent = activity.getPackageManager().getLaunchIntentForPackage("com.android.vending");
						intent.setAction(Intent.ACTION_VIEW);
						intent.addCategory(Intent.CATEGORY_BROWSABLE);
						intent.setData( Uri.parse( "http://play.google.com/store/apps/dev?id=0000000000000000000"));
					}
					else
					{
						Uri uri = Uri.parse( "http://play.google.com/store/apps/dev?id=0000000000000000000");
						intent = new Intent(Intent.ACTION_VIEW, uri);
					}

				}catch( PackageManager.NameNotFoundException e )
				{

					Uri uri = Uri.parse( "http://play.google.com/store/apps/dev?id=0000000000000000000");
					intent = new Intent(Intent.ACTION_VIEW, uri);

				}

				activity.startActivity( intent );
			}
		});
	}

	public static void kkoCSMailTo(final String email)
	{
		handler.post(new Runnable() {
			public void run() {
				// Chooser for an email to the single given address, with no subject or body; the
				// message/rfc822 type narrows the offer to apps that accept mail.
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("message/rfc822");
				intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});

				activity.startActivity(Intent.createChooser(intent, "Send Email"));
			}
		});
	}

	public static void makeToast(final String message)
	{
		// Null or empty messages are dropped before posting, and the toast is created on the
		// handler's thread.
		if( message != null && message.length() > 0 ) {
			handler.post(new Runnable() {
				public void run() {
					Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	public static void makeToastLong(final String message)
	{
		if( message != null && message.length() > 0 ) {
			handler.post(new Runnable() {
				public void run() {
					Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
				}
			});
		}
	}

	/**
	 * Builds a tracker the first time each name is requested and returns the cached one
	 * afterwards; synchronized stops two threads from both creating one for the same name.
	 * APP_TRACKER uses PROPERTY_ID, GLOBAL_TRACKER and every other name use an XML resource.
	 */
	synchronized public static Tracker getTracker(TrackerName trackerId)
	{
		if (!mTrackers.containsKey(trackerId)) {
			GoogleAnalytics analytics = GoogleAnalytics.getInstance(activity);
			Tracker t;

			if (trackerId == TrackerName.APP_TRACKER) {
				t = analytics.newTracker(PROPERTY_ID);
			} else if (trackerId == TrackerName.GLOBAL_TRACKER) {
				t = analytics.newTracker(R.xml.global_tracker);
			} else {
				t = analytics.newTracker(R.xml.ecommerce_tracker);
			}
			mTrackers.put(trackerId, t);
		}
		return mTrackers.get(trackerId);
	}

	/**
	 * Sends one event hit on the app tracker from the handler's thread, with value as the event's
	 * numeric value.
	 */
	public static void sendTrackerInfo( final String category, final String action, final String label, final long value ) {
		handler.post(new Runnable() {
			public void run() {
				Tracker t = getTracker( TrackerName.APP_TRACKER );

				t.send(new HitBuilders.EventBuilder()
						.setCategory(category)
						.setAction(action)
						.setLabel( label)
						.setValue( value )
						.build());
			}
		});

	}

	public static void sendTrackerScreenInfo(final String screenName) {
		handler.post(new Runnable()
		{
			public void run() {
				Tracker t = getTracker( TrackerName.APP_TRACKER );

				// The screen name is set on the shared app tracker, so later hits from it carry
				// the same name until it changes.
				t.setScreenName( screenName );
				t.send(new HitBuilders.AppViewBuilder().build());
			}
		});
	}

	/**
	 * Same event as the four-argument form, but it first sets screenName on the shared tracker,
	 * where it stays for later hits.
	 */
	public static void sendTrackerInfo( final String screenName, final String category, final String action, final String label, final long value ) {
		handler.post(new Runnable() {
			public void run() {
				Tracker t = getTracker( TrackerName.APP_TRACKER );

				t.setScreenName( screenName );
				t.send(new HitBuilders.EventBuilder()
						.setCategory(category)
						.setAction(action)
						.setLabel( label)
						.setValue( value )
						.build());
			}
		});
	}

	/**
	 * Logs the purchase as a Payment event rather than a transaction. transactionId and currency
	 * are not sent, and the long cast drops the fraction, so 4.99 becomes 4.
	 */
	public static void sendPaymentInfo( final String transactionId, final String productName, final String paymentName, final float value, final String currency)
	{
		handler.post(new Runnable() {
			public void run() {
				Tracker t = getTracker( TrackerName.APP_TRACKER );

				t.send(new HitBuilders.EventBuilder()
					.setCategory("Payment")
					.setAction( productName )
					.setLabel( paymentName )
					.setValue((long) value)
					.build());
			}
		});
	}

	/**
	 * Target that Gson fills from each entry of the params array, matching the key and value
	 * fields by name.
	 */
	private class AnalyticsParm {
		String key;
		String value;
	}

	/**
	 * Must run before sendAnalytics or sendUserProperty, which use the instance stored here.
	 */
	public static void initFirebase() {
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
	}

	/**
	 * Expects JSON such as
	 * {"params":[{"key":"stage_level","value":"3"},{"key":"mode","value":"hard"}]}. Keys ending in
	 * value, level, score or count are parsed as long, so stage_level becomes 3 and mode stays the
	 * string hard. A non-numeric or null value for such a key throws NumberFormatException inside
	 * the posted Runnable.
	 */
	public static void sendAnalytics(final String event_name, final String param_json) {
		handler.post(new Runnable() {
			public void run() {
				if (param_json != null) {
					JsonArray params = (new JsonParser()).parse(param_json).getAsJsonObject().get("params").getAsJsonArray();
					Gson gson = new Gson();
					Bundle bundle = new Bundle();
					for (int i = 0; i < params.size(); i++) {
						AnalyticsParm param = gson.fromJson(params.get(i), AnalyticsParm.class);
						// Entries without a key are skipped, while the rest of the array is still
						// read.
						if (param.key != null) {
							if (param.key.endsWith("value") || param.key.endsWith("level") || param.key.endsWith("score") || param.key.endsWith("count")) {
								bundle.putLong(param.key, Long.valueOf(param.value));
							} else {
								bundle.putString(param.key, param.value);
							}
						}
					}
					// A null event name builds the bundle but logs nothing, and a null JSON string
					// skips everything above.
					if (event_name != null) {
						mFirebaseAnalytics.logEvent(event_name, bundle);
					}
				}
			}
		});
	}

	public static void sendUserProperty(final String key, final String value) {
		handler.post(new Runnable() {
			public void run() {
				// A null key or value skips the call entirely.
				if (key != null && value != null) {
					mFirebaseAnalytics.setUserProperty(key, value);
				}
			}
		});
	}

	public static void setUnsubscribeTopic(final String topic) {
		handler.post(new Runnable() {
			public void run() {
				// Null topics are ignored, and the unsubscribe request is made from the handler's
				// thread.
				if (topic != null) {
					FirebaseMessaging.getInstance().unsubscribeFromTopic(topic);
				}
			}
		});
	}

	public static void setSubscribeTopic(final String topic) {
		handler.post(new Runnable() {
			public void run() {
				// Null topics are ignored, and the subscribe request is made from the handler's
				// thread.
				if (topic != null) {
					FirebaseMessaging.getInstance().subscribeToTopic(topic);
				}
			}
		});
	}

	public static void purchase(final String productId, final String type, final int score) {
		// Delegates directly on the calling thread; nothing is posted to the handler.
		PaymentManager.purchase(productId, type, score);
	}

	public static void confirmPayment(final int requestCode) {
		PaymentManager.confirmPayment(requestCode);
	}

	public static String getPayment() {
		return PaymentManager.getPayment();
	}


}
