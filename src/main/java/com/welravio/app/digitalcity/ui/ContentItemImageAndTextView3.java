package com.welravio.app.digitalcity.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.welravio.app.digitalcity.R;

/**
 * 图文3: large image on top with the title and description below (imageAndText_3).
 */
public class ContentItemImageAndTextView3 extends ContentItemImageAndTextView {

	public ContentItemImageAndTextView3(Context context) {
		super(context, null, R.layout.content_item_imageandtext_3);
	}

	public ContentItemImageAndTextView3(Context context, AttributeSet attrs) {
		super(context, attrs, R.layout.content_item_imageandtext_3);
	}
}
