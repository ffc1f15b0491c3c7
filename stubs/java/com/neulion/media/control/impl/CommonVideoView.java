// Stand-in for the Neulion player's com.neulion.media.control.impl.CommonVideoView (the SDK can't
// be had; no video is rendered): a black FrameLayout.
package com.neulion.media.control.impl;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CommonVideoView extends FrameLayout {
	private boolean mFullScreenOnLandscape;

	public CommonVideoView(Context context) {
		super(context);
		setBackgroundColor(0xFF000000);
	}

	public CommonVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(0xFF000000);
	}

	public void setFullScreenOnLandscape(boolean fullScreen) {
		mFullScreenOnLandscape = fullScreen;
	}

	public boolean isFullScreenOnLandscape() {
		return mFullScreenOnLandscape;
	}
}
