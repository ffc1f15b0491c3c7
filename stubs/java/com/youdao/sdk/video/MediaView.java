// Stand-in for the Youdao ad SDK's com.youdao.sdk.video.MediaView (the SDK can't be had; ads are
// not rebuilt): an empty FrameLayout.
package com.youdao.sdk.video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {

	public MediaView(Context context) {
		super(context);
	}

	public MediaView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
