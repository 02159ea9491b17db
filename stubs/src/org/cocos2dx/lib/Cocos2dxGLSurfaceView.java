package org.cocos2dx.lib;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

/**
 * Stand-in for the cocos2d-x engine's GL view: a plain focusable view that takes the game's keys.
 */
public class Cocos2dxGLSurfaceView extends View {
	private static Cocos2dxGLSurfaceView sInstance;

	public Cocos2dxGLSurfaceView(Context context) {
		super(context);
		setBackgroundColor(Color.BLACK);
		setFocusable(true);
		setFocusableInTouchMode(true);
		sInstance = this;
	}

	public static Cocos2dxGLSurfaceView getInstance() {
		return sInstance;
	}
}
