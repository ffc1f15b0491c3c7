package com.welravio.app.digitalcity.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * ListView for use inside a scroll view: it is always as tall as all its rows, so it never
 * scrolls by itself.
 */
public class MyFixedListView extends ListView {

	public MyFixedListView(Context context) {
		super(context);
	}

	public MyFixedListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with a huge size makes ListView measure every row and take their sum.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	/**
	 * Re-fits the height to the rows after the adapter or its data changed.
	 */
	public void setListViewHeightBasedOnChildren() {
		ViewGroup.LayoutParams params = getLayoutParams();
		if (params != null && params.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
			params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			setLayoutParams(params);
		}
		requestLayout();
	}
}
