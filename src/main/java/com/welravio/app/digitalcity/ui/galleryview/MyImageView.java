package com.welravio.app.digitalcity.ui.galleryview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Zoomable image of the picture browser. The drawable is fitted into the view (scale 1, the
 * minimum); zoomTo scales it about the view centre up to getMaxZoom(), and panBy moves a zoomed
 * image without letting its edges leave the view.
 */
public class MyImageView extends ImageView {

	private static final float MIN_ZOOM = 1.0f;
	private static final float MAX_ZOOM = 3.0f;

	/** 适应屏幕的基础矩阵 */
	private final Matrix mBaseMatrix = new Matrix();
	/** 用户缩放和平移 */
	private final Matrix mSuppMatrix = new Matrix();
	private final Matrix mDisplayMatrix = new Matrix();
	private final float[] mValues = new float[9];

	public MyImageView(Context context) {
		super(context);
		setScaleType(ScaleType.MATRIX);
	}

	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		mSuppMatrix.reset();
		fitBase();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (changed) {
			fitBase();
		}
	}

	/** Fits the drawable into the view, centred. */
	private void fitBase() {
		Drawable d = getDrawable();
		float vw = getWidth();
		float vh = getHeight();
		mBaseMatrix.reset();
		if (d != null && vw > 0 && vh > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
			float dw = d.getIntrinsicWidth();
			float dh = d.getIntrinsicHeight();
			float scale = Math.min(vw / dw, vh / dh);
			mBaseMatrix.postScale(scale, scale);
			mBaseMatrix.postTranslate((vw - dw * scale) / 2f, (vh - dh * scale) / 2f);
		}
		applyMatrix();
	}

	private void applyMatrix() {
		mDisplayMatrix.set(mBaseMatrix);
		mDisplayMatrix.postConcat(mSuppMatrix);
		setImageMatrix(mDisplayMatrix);
	}

	/** Current zoom relative to the fitted size. */
	public float getScale() {
		mSuppMatrix.getValues(mValues);
		return mValues[Matrix.MSCALE_X];
	}

	public float getMiniZoom() {
		return MIN_ZOOM;
	}

	public float getMaxZoom() {
		return MAX_ZOOM;
	}

	/** Zooms about the view centre; the value is clamped to getMiniZoom()..getMaxZoom(). */
	public void zoomTo(float scale) {
		scale = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, scale));
		float delta = scale / getScale();
		mSuppMatrix.postScale(delta, delta, getWidth() / 2f, getHeight() / 2f);
		if (scale == MIN_ZOOM) {
			mSuppMatrix.reset();
		}
		keepInside();
		applyMatrix();
	}

	/** Moves a zoomed image; the edges stay outside or on the view bounds. */
	public void panBy(float dx, float dy) {
		mSuppMatrix.postTranslate(dx, dy);
		keepInside();
		applyMatrix();
	}

	/** Bounds of the shown drawable in view coordinates, or null without a drawable. */
	public RectF getImageRect() {
		Drawable d = getDrawable();
		if (d == null) {
			return null;
		}
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		mDisplayMatrix.set(mBaseMatrix);
		mDisplayMatrix.postConcat(mSuppMatrix);
		mDisplayMatrix.mapRect(rect);
		return rect;
	}

	/** Centres an axis smaller than the view, otherwise closes any gap at its edges. */
	private void keepInside() {
		RectF rect = getImageRect();
		if (rect == null) {
			return;
		}
		float vw = getWidth();
		float vh = getHeight();
		float dx = 0;
		float dy = 0;
		if (rect.width() <= vw) {
			dx = (vw - rect.width()) / 2f - rect.left;
		} else if (rect.left > 0) {
			dx = -rect.left;
		} else if (rect.right < vw) {
			dx = vw - rect.right;
		}
		if (rect.height() <= vh) {
			dy = (vh - rect.height()) / 2f - rect.top;
		} else if (rect.top > 0) {
			dy = -rect.top;
		} else if (rect.bottom < vh) {
			dy = vh - rect.bottom;
		}
		mSuppMatrix.postTranslate(dx, dy);
	}
}
