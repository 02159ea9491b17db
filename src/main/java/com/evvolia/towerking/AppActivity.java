/*
 * Runs the game's main Android activity and wires its lifecycle to native and JNI helpers.
 * onCreate publishes the instance statically, sets up ads, payments, game sign-in, a full wake
 * lock and the cross/more managers. onPause and onResume release and reacquire the wake lock.
 * onResume resumes native sound at once, or, while the lock screen is up, registers a receiver
 * that resumes it on the user-present broadcast. bPauseContinue marks that pending receiver and is
 * shared by onResume, the receiver and onDestroy. Activity results, start/stop and sign-in
 * callbacks are forwarded to MxPlayGameMultiListener.
 */
package com.evvolia.towerking;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.view.KeyEvent;

import com.google.example.games.basegameutils.BaseGameActivity;
import com.evvolia.payment.PaymentManager;
import com.evvolia.util.CrossManager;
import com.evvolia.util.JniMethods;
import com.evvolia.util.MoreManager;
import com.evvolia.util.NativeMethods;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class AppActivity extends BaseGameActivity{
    private static final String TAG = "TowerKing";
	/**
	 * Set in onCreate. Static helpers such as mxPlayGameMessage dereference it, so they need
	 * onCreate to have run.
	 */
	static public AppActivity activity = null;
	static public final int RESULT_SUCCESS = 1;
	static public final int RESULT_FAIL = 0; 
	static public final boolean DEBUG_ON = false;

	protected static Handler handler;

	public boolean bfirst = true;
	
	public MxPlayGameMultiListener mxPlayGameMultiListener; 
	
	static public String mxPlayGameMessage(String in) {
		return activity.mxPlayGameMultiListener.mxPlayGameMessage(in);
	}

	public PowerManager pm;
	public PowerManager.WakeLock lock;
	
	public CrossManager	crossManager;
	public MoreManager  moreManager;
	
	public boolean bPauseContinue, bKor;
	/**
	 * The listener is created in onCreate, so this forwarding assumes onCreate has completed.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		mxPlayGameMultiListener.onActivityResult(requestCode, resultCode, data);
		JniMethods.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		activity = this;
		// The static references are set first, so the JniMethods calls below run with the activity
		// already assigned.
		JniMethods.activity = activity;
		JniMethods.plusoneBtn = null;
		
		JniMethods.init_admob();
		JniMethods.initFirebase();
		// bKor is true only for a country code equal to "kr", ignoring case.
		bKor = JniMethods.getCountry().equalsIgnoreCase("kr");
		
		bPauseContinue = false;
		
		handler = new Handler();
		mxPlayGameMultiListener = new MxPlayGameMultiListener (this);
		
		// Both settings are applied to the base class before its onCreate runs.
		super.setRequestedClients(11);
		super.getGameHelper().setMaxAutoSignInAttempts(0);
		super.onCreate(savedInstanceState);
		
		PaymentManager.initialize(activity, handler, 4, "1221", false, true);
		
		pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
		// The lock is not reference-counted, so it is held from here and from each onResume until
		// onPause, and onDestroy releases it.
		lock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "global");
		lock.setReferenceCounted(false);
		lock.acquire();
		
		JniMethods.createAd();
		JniMethods.createMidAd();
		JniMethods.createFullAD();
		
		AudioManager am = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
		// Only the normal ringer mode leaves sound on; silent and vibrate modes set bMute.
		if(am.getRingerMode() == AudioManager.RINGER_MODE_NORMAL){
			JniMethods.bMute = false;
		} else {
			JniMethods.bMute = true;
		}
		
		crossManager = new CrossManager();
		crossManager.init(this, "AOS_PACKAGE", "webp", "720", 0);
		moreManager = new MoreManager();
		moreManager.init(this, "AOS_PACKAGE", "webp", 0, CrossManager.cross_getCountry());
	}
	
	protected void onDestroy(){
		lock.release();
		// A resume still waiting for the unlock leaves the receiver registered.
		if(bPauseContinue)
			unregisterReceiver(unlockdone);
		
		super.onDestroy();
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		
		switch(keyCode) {
		// The power key pauses the native side and is consumed.
		case KeyEvent.KEYCODE_POWER:
			NativeMethods.NativeSetPause();
			result = true;
			break;
		default:
			result = super.onKeyDown(keyCode, event);
		}
		
		return result;
	}
	
	protected void onPause() {
		super.onPause();
	
		lock.release();
		 
	}
	protected void onResume(){
		super.onResume();
		
		lock.acquire();
		
		if(bfirst) {
			bfirst = false;
		}
		
		KeyguardManager km = (KeyguardManager)getSystemService(Context.KEYGUARD_SERVICE);
		// While the lock screen is showing, resuming sound is deferred to the unlockdone receiver.
		if(km.inKeyguardRestrictedInputMode())
		{
			// 잠금장치가 되어있을 때
			IntentFilter intent = new IntentFilter(Intent.ACTION_USER_PRESENT);
			registerReceiver(unlockdone, intent);
			
			// True means unlockdone is registered. The receiver and onDestroy check it so each
			// registration is unregistered once.
			bPauseContinue = true;
		}
		else
		{
			bPauseContinue = false;
			NativeMethods.NativeSetSoundResume();
		}
		
		JniMethods.refresh_plusBtn();
		
		// The Cocos2d-x surface view is made to hold focus again after resume.
		if(this.getCurrentFocus() != Cocos2dxGLSurfaceView.getInstance()) {
			Cocos2dxGLSurfaceView.getInstance().requestFocus();	
		}
	}
	
	/**
	 * On the user-present broadcast with a pending deferral, it unregisters itself, clears the
	 * flag and resumes native sound. The flag check keeps a second broadcast from unregistering
	 * twice.
	 */
	BroadcastReceiver unlockdone = new BroadcastReceiver() {
			public final static String present = Intent.ACTION_USER_PRESENT; 
			
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals(present)) {
					if(bPauseContinue)
					{
						unregisterReceiver(unlockdone);
						bPauseContinue = false;
						NativeMethods.NativeSetSoundResume();
					}
					
					
				}
		  }
	};
	
	
	
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	public void onStart()
	{
		super.onStart();
		// The listener's start and stop run after the base class's.
		mxPlayGameMultiListener.onStart();
	}
	
	public void onStop()
	{
		super.onStop();
		mxPlayGameMultiListener.onStop();
	}
	@Override
	public void onSignInFailed()
	{
		mxPlayGameMultiListener.onSignInFailed();
	}
	@Override
	public void onSignInSucceeded()
	{
		// The plus button is initialized before the listener hears of the successful sign-in.
		JniMethods.init_plusBtn();
		mxPlayGameMultiListener.onSignInSucceeded();
	}
}
