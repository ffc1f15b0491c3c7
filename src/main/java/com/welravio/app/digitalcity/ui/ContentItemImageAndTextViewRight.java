package com.welravio.app.digitalcity.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.welravio.app.digitalcity.R;

/**
 * 图文, image on the right of the title and description (imageAndText_right).
 */
public class ContentItemImageAndTextViewRight extends ContentItemImageAndTextView {

	public ContentItemImageAndTextViewRight(Context context) {
		super(context, null, R.layout.content_item_imageandtext_right);
	}

	public ContentItemImageAndTextViewRight(Context context, AttributeSet attrs) {
		super(context, attrs, R.layout.content_item_imageandtext_right);
	}
}
