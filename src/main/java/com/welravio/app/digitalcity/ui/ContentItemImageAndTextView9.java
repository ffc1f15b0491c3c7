/*
 * Reuses the inherited ContentItem binding with the content_item_imageandtext_9 layout in place of
 * the default.
 */
package com.welravio.app.digitalcity.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.welravio.app.digitalcity.R;

/**
 * 图文9: compact row, small image with a two-line title (imageAndText_9).
 */
public class ContentItemImageAndTextView9 extends ContentItemImageAndTextView {

	/**
	 * Passing this layout id to the protected superclass constructor is the only difference from
	 * the base row.
	 */
	public ContentItemImageAndTextView9(Context context) {
		super(context, null, R.layout.content_item_imageandtext_9);
	}

	public ContentItemImageAndTextView9(Context context, AttributeSet attrs) {
		super(context, attrs, R.layout.content_item_imageandtext_9);
	}
}
