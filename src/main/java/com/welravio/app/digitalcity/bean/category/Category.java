/*
 * Parsed answer of the category request. Only content is mapped as a field, so status and message
 * in the answer have no field here and are not kept.
 */
package com.welravio.app.digitalcity.bean.category;

/**
 * Answer of the "category" request: {status, message, content:{type, items:[CategoryItem]}}.
 */
public class Category {

	private ContentData content;

	public ContentData getContent() {
		return content;
	}

	public void setContent(ContentData content) {
		this.content = content;
	}

	/**
	 * Static nested class, so new Category.ContentData() works without an outer Category instance.
	 */
	public static class ContentData {

		private String type;
		private CategoryItem[] items;

		public String getType() {
			return type;
		}

		public CategoryItem[] getItems() {
			return items;
		}

		public void setItems(CategoryItem[] items) {
			this.items = items;
		}
	}
}
