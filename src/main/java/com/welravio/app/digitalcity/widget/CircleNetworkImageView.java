/*
 * Clips the NetworkImageView's normal drawing to a circle centred in the view, whose diameter is
 * the shorter side.
 */
package com.welravio.app.digitalcity.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

/**
 * NetworkImageView drawn inside the largest circle that fits its bounds.
 */
public class CircleNetworkImageView extends NetworkImageView {

	private final Path mClipPath = new Path();

	public CircleNetworkImageView(Context context) {
		super(context);
	}

	public CircleNetworkImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth();
		float h = getHeight();
		mClipPath.reset();
		// For example, a 100x60 view gets a circle centred at (50,30) with radius 30.
		mClipPath.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
		// Saving and restoring around super.onDraw limits the clip to this image's drawing.
		int save = canvas.save();
		canvas.clipPath(mClipPath);
		super.onDraw(canvas);
		canvas.restoreToCount(save);
	}
}
