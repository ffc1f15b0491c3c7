/*
 * Parsed answer of the find request. menuCategory stays null when the answer lacks it, so check it
 * before looping.
 */
package com.welravio.app.digitalcity.bean.menu;

/**
 * Answer of the "find" request: {content:{menuCategory:[MenuCategoryItem]}}.
 */
public class MenuCategory {

	private ContentData content;

	public ContentData getContent() {
		return content;
	}

	public static class ContentData {

		private MenuCategoryItem[] menuCategory;

		public MenuCategoryItem[] getMenuCategory() {
			return menuCategory;
		}
	}
}
