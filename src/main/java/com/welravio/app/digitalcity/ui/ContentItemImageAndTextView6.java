/*
 * Reuses the base row binding unchanged and only swaps the inflated layout for
 * content_item_imageandtext_6.
 */
package com.welravio.app.digitalcity.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.welravio.app.digitalcity.R;

/**
 * 图文6: food / local-city row, image with title and description (imageAndText_6).
 */
public class ContentItemImageAndTextView6 extends ContentItemImageAndTextView {

	/**
	 * The protected superclass constructor inflates the given layout, so views missing from it
	 * stay null and are skipped.
	 */
	public ContentItemImageAndTextView6(Context context) {
		super(context, null, R.layout.content_item_imageandtext_6);
	}

	public ContentItemImageAndTextView6(Context context, AttributeSet attrs) {
		super(context, attrs, R.layout.content_item_imageandtext_6);
	}
}
