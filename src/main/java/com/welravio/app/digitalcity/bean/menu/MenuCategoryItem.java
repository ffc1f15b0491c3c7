package com.welravio.app.digitalcity.bean.menu;

/**
 * A group of the find tab: its title and menu items.
 */
public class MenuCategoryItem {

	private String title;
	private MenuItem[] menuItems;

	public String getTitle() {
		return title;
	}

	public MenuItem[] getMenuItems() {
		return menuItems;
	}
}
