package com.welravio.app.digitalcity.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.welravio.app.digitalcity.R;

/**
 * 图文8: video card, wide thumbnail with a play icon and the title below (imageAndText_8).
 */
public class ContentItemImageAndTextView8 extends ContentItemImageAndTextView {

	public ContentItemImageAndTextView8(Context context) {
		super(context, null, R.layout.content_item_imageandtext_8);
	}

	public ContentItemImageAndTextView8(Context context, AttributeSet attrs) {
		super(context, attrs, R.layout.content_item_imageandtext_8);
	}
}
