package com.google.example.games.basegameutils;

import android.app.Activity;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.Multiplayer;

/**
 * Stand-in for Google's sample sign-in helper. Signing in signs the local player in: the client
 * connects, then the listener hears of it. An invitation the game was opened with becomes the
 * invitation id.
 */
public class GameHelper {
	public interface GameHelperListener {
		void onSignInFailed();

		void onSignInSucceeded();
	}

	private final Activity mActivity;
	private final GoogleApiClient mGoogleApiClient = new GoogleApiClient();
	private GameHelperListener mListener;
	private int mMaxAutoSignInAttempts = 3;
	private int mAutoSignInAttempts = 0;
	private String mInvitationId;

	/**
	 * The stand-in serves every client, whichever are asked for.
	 */
	public GameHelper(Activity activity, int clientsToUse) {
		mActivity = activity;
	}

	/**
	 * How many times the helper signs in by itself at start; 0 means never.
	 */
	public void setMaxAutoSignInAttempts(int max) {
		mMaxAutoSignInAttempts = max;
	}

	public void setup(GameHelperListener listener) {
		mListener = listener;
	}

	public void onStart() {
		if (!isSignedIn() && mAutoSignInAttempts < mMaxAutoSignInAttempts) {
			mAutoSignInAttempts++;
			beginUserInitiatedSignIn();
		}
	}

	public GoogleApiClient getApiClient() {
		return mGoogleApiClient;
	}

	public boolean isSignedIn() {
		return mGoogleApiClient.isConnected();
	}

	public void beginUserInitiatedSignIn() {
		mGoogleApiClient.connect();
		Invitation invitation = mActivity.getIntent().getParcelableExtra(Multiplayer.EXTRA_INVITATION);
		if (invitation != null) {
			mInvitationId = invitation.getInvitationId();
		}
		mListener.onSignInSucceeded();
	}

	public void signOut() {
		mInvitationId = null;
		mGoogleApiClient.disconnect();
	}

	public void disconnect() {
		mGoogleApiClient.disconnect();
	}

	public String getInvitationId() {
		return mInvitationId;
	}
}
