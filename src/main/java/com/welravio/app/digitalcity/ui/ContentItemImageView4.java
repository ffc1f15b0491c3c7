package com.welravio.app.digitalcity.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.welravio.app.digitalcity.R;

/**
 * 图片4: wide image with title and description below it (image_4).
 */
public class ContentItemImageView4 extends ContentItemImageView {

	public ContentItemImageView4(Context context) {
		super(context, null, R.layout.content_item_image_4);
	}

	public ContentItemImageView4(Context context, AttributeSet attrs) {
		super(context, attrs, R.layout.content_item_image_4);
	}
}
