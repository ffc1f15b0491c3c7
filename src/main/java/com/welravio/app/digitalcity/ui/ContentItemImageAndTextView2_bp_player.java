package com.welravio.app.digitalcity.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Live-channel row (APP_TYPE 5, menu "live"): the video row of ContentItemImageAndTextView2
 * without the description line.
 */
public class ContentItemImageAndTextView2_bp_player extends ContentItemImageAndTextView2 {

	public ContentItemImageAndTextView2_bp_player(Context context) {
		super(context);
	}

	public ContentItemImageAndTextView2_bp_player(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void updateView() {
		super.updateView();
		mHolder.tvDescription.setVisibility(GONE);
	}
}
