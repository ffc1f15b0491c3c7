package com.welravio.app.digitalcity.ui.galleryview;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;

/**
 * Full-screen picture gallery. While the shown MyImageView is zoomed, drags pan the image and
 * only move on to the next picture once the image edge has been reached. Touches also go to the
 * detector set with setDetector (double tap zoom).
 */
@SuppressWarnings("deprecation")
public class PicGallery extends Gallery {

	private GestureDetector mDetector;
	private int mScreenWidth;

	public PicGallery(Context context) {
		super(context);
	}

	public PicGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PicGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setScreenWidthAndHeight(int width, int height) {
		// the picture viewport before the gallery is laid out
		mScreenWidth = width;
	}

	public void setDetector(GestureDetector detector) {
		mDetector = detector;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mDetector != null) {
			mDetector.onTouchEvent(event);
		}
		return super.onTouchEvent(event);
	}

	/** The selected image if it is zoomed in, otherwise null. */
	private MyImageView getZoomedImage() {
		View view = getSelectedView();
		if (view instanceof MyImageView) {
			MyImageView iv = (MyImageView) view;
			if (iv.getScale() > iv.getMiniZoom()) {
				return iv;
			}
		}
		return null;
	}

	private int viewportWidth() {
		return getWidth() > 0 ? getWidth() : mScreenWidth;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		MyImageView iv = getZoomedImage();
		if (iv != null) {
			RectF rect = iv.getImageRect();
			// 图片还没有拖到边缘时移动图片本身
			boolean atLeftEdge = rect == null || rect.left >= 0;
			boolean atRightEdge = rect == null || rect.right <= viewportWidth();
			boolean vertical = Math.abs(distanceY) > Math.abs(distanceX);
			if (vertical || (distanceX < 0 && !atLeftEdge) || (distanceX > 0 && !atRightEdge)) {
				iv.panBy(-distanceX, -distanceY);
				return true;
			}
		}
		return super.onScroll(e1, e2, distanceX, distanceY);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// A zoomed picture is panned by onScroll, not flung away.
		if (getZoomedImage() != null) {
			return false;
		}
		return super.onFling(e1, e2, velocityX, velocityY);
	}
}
