package com.welravio.app.digitalcity.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.welravio.app.digitalcity.R;

/**
 * 菜单格子: menu grid cell, icon above the title (side menus, the education home).
 */
public class MenuItemViewGrid extends MenuItemView {

	public MenuItemViewGrid(Context context) {
		super(context, null, R.layout.menu_item_grid);
	}

	public MenuItemViewGrid(Context context, AttributeSet attrs) {
		super(context, attrs, R.layout.menu_item_grid);
	}
}
