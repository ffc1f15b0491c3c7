package com.welravio.app.digitalcity.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.welravio.app.digitalcity.R;

/**
 * 图片3: large video header, image with a play icon and the title over it (image_3).
 */
public class ContentItemImageView3 extends ContentItemImageView {

	public ContentItemImageView3(Context context) {
		super(context, null, R.layout.content_item_image_3);
	}

	public ContentItemImageView3(Context context, AttributeSet attrs) {
		super(context, attrs, R.layout.content_item_image_3);
	}
}
