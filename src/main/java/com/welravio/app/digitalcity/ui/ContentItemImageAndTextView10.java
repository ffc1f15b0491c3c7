package com.welravio.app.digitalcity.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.welravio.app.digitalcity.R;

/**
 * 图文10: shopping / house / travel card, wide image with title and description (imageAndText_10).
 */
public class ContentItemImageAndTextView10 extends ContentItemImageAndTextView {

	public ContentItemImageAndTextView10(Context context) {
		super(context, null, R.layout.content_item_imageandtext_10);
	}

	public ContentItemImageAndTextView10(Context context, AttributeSet attrs) {
		super(context, attrs, R.layout.content_item_imageandtext_10);
	}
}
