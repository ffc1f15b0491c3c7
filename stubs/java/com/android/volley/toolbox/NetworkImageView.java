// Stand-in for com.android.volley.toolbox.NetworkImageView of the modified Volley the app was
// built with (the library can't be had): an ImageView loading its URL through an ImageLoader at
// its laid-out size (0 for a wrap_content side), showing the default image while loading and the
// error image on failure. Extras of the modified library: setRoundConer draws with rounded
// corners; cleanContains forgets the current image so the next setImageUrl loads it again.
package com.android.volley.toolbox;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.VolleyError;

public class NetworkImageView extends ImageView {
	private String mUrl;
	private ImageLoader mImageLoader;
	private ImageLoader.ImageContainer mContainer;
	private int mDefaultImageId;
	private int mErrorImageId;
	private boolean mRound;
	private float mRadius;
	private final Path mClip = new Path();
	private final RectF mRect = new RectF();

	public NetworkImageView(Context context) {
		super(context);
	}

	public NetworkImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NetworkImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setImageUrl(String url, ImageLoader imageLoader) {
		mUrl = url;
		mImageLoader = imageLoader;
		loadImage(false);
	}

	public void setDefaultImageResId(int defaultImage) {
		mDefaultImageId = defaultImage;
	}

	public void setErrorImageResId(int errorImage) {
		mErrorImageId = errorImage;
	}

	public void setRoundConer(boolean round, float radius) {
		mRound = round;
		mRadius = radius;
		invalidate();
	}

	public void cleanContains() {
		if (mContainer != null) {
			mContainer.cancelRequest();
			mContainer = null;
		}
		mUrl = null;
	}

	private void showDefault() {
		if (mDefaultImageId != 0) {
			setImageResource(mDefaultImageId);
		} else {
			setImageBitmap(null);
		}
	}

	private void loadImage(final boolean inLayout) {
		if (mImageLoader == null) {
			return;
		}
		int width = getWidth();
		int height = getHeight();
		ViewGroup.LayoutParams lp = getLayoutParams();
		boolean wrapWidth = lp != null && lp.width == ViewGroup.LayoutParams.WRAP_CONTENT;
		boolean wrapHeight = lp != null && lp.height == ViewGroup.LayoutParams.WRAP_CONTENT;
		// Wait for the layout unless the size does not depend on it.
		if (width == 0 && height == 0 && !(wrapWidth && wrapHeight)) {
			return;
		}
		if (TextUtils.isEmpty(mUrl)) {
			if (mContainer != null) {
				mContainer.cancelRequest();
				mContainer = null;
			}
			showDefault();
			return;
		}
		if (mContainer != null) {
			if (mUrl.equals(mContainer.getRequestUrl())) {
				return;
			}
			mContainer.cancelRequest();
			showDefault();
		}
		final String url = mUrl;
		mContainer = mImageLoader.get(url, new ImageLoader.ImageListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (url.equals(mUrl) && mErrorImageId != 0) {
					setImageResource(mErrorImageId);
				}
			}

			@Override
			public void onResponse(final ImageLoader.ImageContainer response, boolean isImmediate) {
				if (!url.equals(mUrl)) {
					return;
				}
				// Not during a layout pass: setting the image asks for another layout.
				if (isImmediate && inLayout) {
					post(new Runnable() {
						@Override
						public void run() {
							onResponse(response, false);
						}
					});
					return;
				}
				if (response.getBitmap() != null) {
					setImageBitmap(response.getBitmap());
				} else if (mDefaultImageId != 0) {
					setImageResource(mDefaultImageId);
				}
			}
		}, wrapWidth ? 0 : width, wrapHeight ? 0 : height);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		loadImage(true);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mRound && mRadius > 0) {
			mRect.set(0, 0, getWidth(), getHeight());
			mClip.reset();
			mClip.addRoundRect(mRect, mRadius, mRadius, Path.Direction.CW);
			int save = canvas.save();
			canvas.clipPath(mClip);
			super.onDraw(canvas);
			canvas.restoreToCount(save);
		} else {
			super.onDraw(canvas);
		}
	}
}
