package com.welravio.app.digitalcity.common;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Leaves space (pixels) after every item of a horizontal RecyclerView, and before the first.
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

	private int space;

	public SpacesItemDecoration(int space) {
		this.space = space;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
			RecyclerView.State state) {
		outRect.right = space;
		if (parent.getChildAdapterPosition(view) == 0) {
			outRect.left = space;
		}
	}
}
