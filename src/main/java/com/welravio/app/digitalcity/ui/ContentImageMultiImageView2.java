/*
 * Variant of ContentItemMultiImageView that binds the item the same way, then hides the follow
 * label after super.updateView has run.
 */
package com.welravio.app.digitalcity.ui;

import android.content.Context;
import android.util.AttributeSet;

public class ContentImageMultiImageView2 extends ContentItemMultiImageView
{

	public ContentImageMultiImageView2(Context context)
	{
		super(context);
	}

	public ContentImageMultiImageView2(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	public void updateView()
	{
		super.updateView();
		mHolder.tvFollow.setVisibility(GONE);
	}
}
