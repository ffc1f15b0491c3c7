package com.welravio.app.digitalcity.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.welravio.app.digitalcity.R;

/**
 * 图片2: grid cell, image with the title below it (image_2, grid pages).
 */
public class ContentItemImageView2 extends ContentItemImageView {

	public ContentItemImageView2(Context context) {
		super(context, null, R.layout.content_item_image_2);
	}

	public ContentItemImageView2(Context context, AttributeSet attrs) {
		super(context, attrs, R.layout.content_item_image_2);
	}
}
