package com.welravio.app.digitalcity.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.welravio.app.digitalcity.R;

/**
 * 图文7: news row, title and time beside a small image (imageAndText_7).
 */
public class ContentItemImageAndTextView7 extends ContentItemImageAndTextView {

	public ContentItemImageAndTextView7(Context context) {
		super(context, null, R.layout.content_item_imageandtext_7);
	}

	public ContentItemImageAndTextView7(Context context, AttributeSet attrs) {
		super(context, attrs, R.layout.content_item_imageandtext_7);
	}
}
