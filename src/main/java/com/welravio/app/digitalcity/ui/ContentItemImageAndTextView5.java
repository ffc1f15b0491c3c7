/*
 * A ContentItem row whose look comes from content_item_imageandtext_5, while all binding is
 * inherited unchanged.
 */
package com.welravio.app.digitalcity.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.welravio.app.digitalcity.R;

/**
 * 图文5: image with title, description and click count (imageAndText_5).
 */
public class ContentItemImageAndTextView5 extends ContentItemImageAndTextView {

	/**
	 * Null attrs and this layout id go to the protected superclass constructor, which inflates the
	 * layout before any bind.
	 */
	public ContentItemImageAndTextView5(Context context) {
		super(context, null, R.layout.content_item_imageandtext_5);
	}

	public ContentItemImageAndTextView5(Context context, AttributeSet attrs) {
		super(context, attrs, R.layout.content_item_imageandtext_5);
	}
}
