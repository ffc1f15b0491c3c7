package com.welravio.app.digitalcity.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.welravio.app.digitalcity.R;

/**
 * 图文2: video row, thumbnail with a play icon beside the title (imageAndText_2, episode).
 */
public class ContentItemImageAndTextView2 extends ContentItemImageAndTextView {

	public ContentItemImageAndTextView2(Context context) {
		super(context, null, R.layout.content_item_imageandtext_2);
	}

	public ContentItemImageAndTextView2(Context context, AttributeSet attrs) {
		super(context, attrs, R.layout.content_item_imageandtext_2);
	}
}
