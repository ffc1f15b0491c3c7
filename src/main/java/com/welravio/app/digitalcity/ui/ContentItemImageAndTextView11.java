package com.welravio.app.digitalcity.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.welravio.app.digitalcity.R;

/**
 * 图文11: text-first row, title, description and time, image on the side (imageAndText_11).
 */
public class ContentItemImageAndTextView11 extends ContentItemImageAndTextView {

	public ContentItemImageAndTextView11(Context context) {
		super(context, null, R.layout.content_item_imageandtext_11);
	}

	public ContentItemImageAndTextView11(Context context, AttributeSet attrs) {
		super(context, attrs, R.layout.content_item_imageandtext_11);
	}
}
