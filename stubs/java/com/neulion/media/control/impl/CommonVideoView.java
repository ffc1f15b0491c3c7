// Stand-in for the Neulion player's com.neulion.media.control.impl.CommonVideoView (the SDK can't
// be had; no video is rendered): a black FrameLayout.
package com.neulion.media.control.impl;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CommonVideoView extends FrameLayout {
	private boolean mFullScreenOnLandscape;

	public CommonVideoView(Context context) {
		super(context);
		setBackgroundColor(Color.BLACK);
	}

	public CommonVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.BLACK);
	}

	public void setFullScreenOnLandscape(boolean fullScreen) {
		mFullScreenOnLandscape = fullScreen;
	}

	public boolean isFullScreenOnLandscape() {
		return mFullScreenOnLandscape;
	}
}
