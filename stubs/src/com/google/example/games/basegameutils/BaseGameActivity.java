package com.google.example.games.basegameutils;

import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Stand-in for Google's sample sign-in activity: a game activity that hands sign-in to its
 * GameHelper and hears the outcome through onSignInSucceeded and onSignInFailed.
 */
public abstract class BaseGameActivity extends Cocos2dxActivity implements GameHelper.GameHelperListener {
	public GameHelper mHelper;
	protected int mRequestedClients = 1;

	public void setRequestedClients(int requestedClients) {
		mRequestedClients = requestedClients;
	}

	public GameHelper getGameHelper() {
		if (mHelper == null) {
			mHelper = new GameHelper(this, mRequestedClients);
		}
		return mHelper;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getGameHelper().setup(this);
	}

	/**
	 * No onStop or onActivityResult follows, unlike the sample activity, which passes both to its
	 * helper.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		mHelper.onStart();
	}

	public GoogleApiClient getApiClient() {
		return mHelper.getApiClient();
	}

	public boolean isSignedIn() {
		return mHelper.isSignedIn();
	}

	public void beginUserInitiatedSignIn() {
		mHelper.beginUserInitiatedSignIn();
	}

	public void signOut() {
		mHelper.signOut();
	}

	public String getInvitationId() {
		return mHelper.getInvitationId();
	}

	public abstract void onSignInFailed();

	public abstract void onSignInSucceeded();
}
