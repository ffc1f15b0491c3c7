package com.welravio.app.digitalcity.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.welravio.app.digitalcity.R;

/**
 * 首页新闻1: home-page news row, title, description and time with the thumbnail on the right
 * (indexNews1; also the default row of MultiTypeItemListAdapter).
 */
public class ContentItemIndexNews1 extends ContentItemImageAndTextView {

	public ContentItemIndexNews1(Context context) {
		super(context, null, R.layout.content_item_indexnews_1);
	}

	public ContentItemIndexNews1(Context context, AttributeSet attrs) {
		super(context, attrs, R.layout.content_item_indexnews_1);
	}
}
