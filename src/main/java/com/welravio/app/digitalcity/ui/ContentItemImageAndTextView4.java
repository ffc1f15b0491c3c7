/*
 * Shows a ContentItem row through the inherited binding, using the content_item_imageandtext_4
 * layout.
 */
package com.welravio.app.digitalcity.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.welravio.app.digitalcity.R;

/**
 * 图文4: small image with the title and the time (imageAndText_4).
 */
public class ContentItemImageAndTextView4 extends ContentItemImageAndTextView {

	/**
	 * Both constructors hand the layout id to the protected superclass constructor, which inflates
	 * it in place of the default.
	 */
	public ContentItemImageAndTextView4(Context context) {
		super(context, null, R.layout.content_item_imageandtext_4);
	}

	public ContentItemImageAndTextView4(Context context, AttributeSet attrs) {
		super(context, attrs, R.layout.content_item_imageandtext_4);
	}
}
