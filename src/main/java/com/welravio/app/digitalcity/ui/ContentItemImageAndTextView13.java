package com.welravio.app.digitalcity.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.welravio.app.digitalcity.R;

/**
 * 图文13: full-width image with the title laid over its bottom edge (imageAndText_13).
 */
public class ContentItemImageAndTextView13 extends ContentItemImageAndTextView {

	public ContentItemImageAndTextView13(Context context) {
		super(context, null, R.layout.content_item_imageandtext_13);
	}

	public ContentItemImageAndTextView13(Context context, AttributeSet attrs) {
		super(context, attrs, R.layout.content_item_imageandtext_13);
	}
}
