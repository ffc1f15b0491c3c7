/*
 * Arranges children in rows. onMeasure runs the same wrapping walk that onLayout uses, to find the
 * widest row and the summed row heights. onLayout places each child at a running x and starts a
 * new row when the next child would pass the right padding. Gone children are skipped in both
 * passes, and mSpacing separates both neighbouring children and rows.
 */
package com.welravio.app.digitalcity.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Flow layout: children are placed left to right and wrap to a new line when the width runs out.
 */
public class AutoWrapLayout extends ViewGroup {

	/** 子项之间的间距(px) */
	private int mSpacing;

	public AutoWrapLayout(Context context) {
		this(context, null);
	}

	public AutoWrapLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 8dp converted to pixels; for example, density 2 gives 16px.
		mSpacing = (int) (8 * context.getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		// With an UNSPECIFIED width there is no limit, so every child measures onto one line.
		boolean bounded = widthMode != MeasureSpec.UNSPECIFIED;

		int lineWidth = 0;
		int lineHeight = 0;
		int totalHeight = 0;
		int widest = 0;
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			int cw = child.getMeasuredWidth();
			int ch = child.getMeasuredHeight();
			// The lineWidth > 0 test puts a child wider than maxWidth on its own line, rather than
			// leaving an empty line before it.
			if (bounded && lineWidth > 0 && lineWidth + cw > maxWidth) {
				// 换行
				totalHeight += lineHeight + mSpacing;
				widest = Math.max(widest, lineWidth - mSpacing);
				lineWidth = 0;
				lineHeight = 0;
			}
			// Each child adds a trailing spacing, which is taken off when the row's width is
			// recorded. For example, with maxWidth 100, spacing 10 and three 40px children: after
			// two children lineWidth is 100, the third wraps (140 > 100), and widest becomes 90.
			lineWidth += cw + mSpacing;
			lineHeight = Math.max(lineHeight, ch);
		}
		totalHeight += lineHeight;
		widest = Math.max(widest, lineWidth - mSpacing);

		// resolveSize honours the parent's EXACTLY and AT_MOST limits.
		int width = resolveSize(widest + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
		int height = resolveSize(totalHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int maxRight = r - l - getPaddingRight();
		int x = getPaddingLeft();
		int y = getPaddingTop();
		int lineHeight = 0;
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int cw = child.getMeasuredWidth();
			int ch = child.getMeasuredHeight();
			// Same rule as in measuring: the first child of a row is never wrapped, even when it
			// is too wide.
			if (x > getPaddingLeft() && x + cw > maxRight) {
				x = getPaddingLeft();
				y += lineHeight + mSpacing;
				lineHeight = 0;
			}
			child.layout(x, y, x + cw, y + ch);
			x += cw + mSpacing;
			lineHeight = Math.max(lineHeight, ch);
		}
	}
}
