/*
 * Parsed answer of the personal menu request. Any of the three arrays stays null when the answer
 * lacks it, so each one needs a null check before it is looped over.
 */
package com.welravio.app.digitalcity.bean.menu;

/**
 * Answer of the "personalmenu" request:
 * {content:{leftItems, rightItems, personalItems: [MenuItem]}}.
 */
public class Menu {

	private ContentData content;

	public ContentData getContent() {
		return content;
	}

	public static class ContentData {

		private MenuItem[] leftItems;
		private MenuItem[] rightItems;
		private MenuItem[] personalItems;

		public MenuItem[] getLeftItems() {
			return leftItems;
		}

		public MenuItem[] getRightItems() {
			return rightItems;
		}

		public MenuItem[] getPersonalItems() {
			return personalItems;
		}
	}
}
