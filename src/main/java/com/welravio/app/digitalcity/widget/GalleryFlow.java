/*
 * Gives each child a static transformation based on its horizontal distance from the gallery's
 * centre. The transformation is a Y-axis rotation from a Camera plus a scale, both applied about
 * the child's own centre. Each constructor enables static transformations, so the Gallery calls
 * getChildStaticTransformation while drawing.
 */
package com.welravio.app.digitalcity.widget;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * Cover-flow Gallery: the centred child is drawn at full size, the others turn away and shrink
 * with their distance from the centre.
 */
@SuppressWarnings("deprecation")
public class GalleryFlow extends Gallery {

	/** 最大旋转角度 */
	private static final int MAX_ROTATION = 40;
	/** 最远处的缩放 */
	private static final float MIN_SCALE = 0.75f;

	private final Camera mCamera = new Camera();

	public GalleryFlow(Context context) {
		super(context);
		setStaticTransformationsEnabled(true);
	}

	public GalleryFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		setStaticTransformationsEnabled(true);
	}

	public GalleryFlow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setStaticTransformationsEnabled(true);
	}

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		int childWidth = child.getWidth();
		// A child that isn't laid out yet is drawn untransformed, which also avoids dividing by
		// zero.
		if (childWidth == 0) {
			return false;
		}
		// The centre of the content area inside the padding.
		int galleryCenter = (getWidth() - getPaddingLeft() - getPaddingRight()) / 2 + getPaddingLeft();
		int childCenter = child.getLeft() + childWidth / 2;
		// -1 .. 1 across one child width on each side of the centre
		float offset = Math.max(-1f, Math.min(1f, (float) (childCenter - galleryCenter) / childWidth));

		t.clear();
		t.setTransformationType(Transformation.TYPE_MATRIX);
		Matrix matrix = t.getMatrix();
		// save and restore keep the shared camera free of this child's rotation.
		mCamera.save();
		// For example, offset 0.5 turns the child by -20 degrees and scales it by 1 - 0.25 * 0.5 =
		// 0.875; offset ±1 gives 40 degrees and scale 0.75.
		mCamera.rotateY(-offset * MAX_ROTATION);
		mCamera.getMatrix(matrix);
		mCamera.restore();
		float scale = 1f - (1f - MIN_SCALE) * Math.abs(offset);
		int halfW = childWidth / 2;
		int halfH = child.getHeight() / 2;
		// Rotation and scale act about the origin, so the child's centre is moved there first and
		// then moved back.
		matrix.preTranslate(-halfW, -halfH);
		matrix.postScale(scale, scale);
		matrix.postTranslate(halfW, halfH);
		return true;
	}
}
