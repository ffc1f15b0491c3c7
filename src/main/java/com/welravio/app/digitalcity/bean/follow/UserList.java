package com.welravio.app.digitalcity.bean.follow;

/**
 * A page of members: {currentPage, totalPage, content:{items:[User]}}. currentPage is 0-based.
 */
public class UserList {

	private int currentPage;
	private int totalPage;
	private ContentData content;

	public ContentData getContent() {
		return content;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public int getTotalPage() {
		return totalPage;
	}

	public static class ContentData {

		private User[] items;

		public User[] getItems() {
			return items;
		}
	}
}
