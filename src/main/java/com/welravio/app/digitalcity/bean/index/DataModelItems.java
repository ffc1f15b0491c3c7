package com.welravio.app.digitalcity.bean.index;

import com.welravio.app.digitalcity.bean.content.ContentItem;
import com.welravio.app.digitalcity.bean.menu.MenuItem;

/**
 * One block of the home tab: its type and title with content items, menu items or the
 * multi-video items, depending on the type.
 */
public class DataModelItems {

	private String type;
	private String title;
	private ContentItem[] items;
	private MenuItem[] menuItems;
	private ContentItem[] multiVodItems;

	public String getType() {
		return type;
	}

	public String getTitle() {
		return title;
	}

	public ContentItem[] getItems() {
		return items;
	}

	public MenuItem[] getMenuItems() {
		return menuItems;
	}

	public ContentItem[] getMultiVodItems() {
		return multiVodItems;
	}
}
