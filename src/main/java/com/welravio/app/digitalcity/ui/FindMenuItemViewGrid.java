package com.welravio.app.digitalcity.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.welravio.app.digitalcity.R;

/**
 * 发现: cell of the find / home menu grids, icon above the title.
 */
public class FindMenuItemViewGrid extends MenuItemView {

	public FindMenuItemViewGrid(Context context) {
		super(context, null, R.layout.find_menu_item_grid);
	}

	public FindMenuItemViewGrid(Context context, AttributeSet attrs) {
		super(context, attrs, R.layout.find_menu_item_grid);
	}
}
