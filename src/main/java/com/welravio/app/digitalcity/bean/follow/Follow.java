/*
 * Parsed page of comments. Unlike Content it has no nextPage flag, so whether more pages exist is
 * found by comparing currentPage with totalPage.
 */
package com.welravio.app.digitalcity.bean.follow;

/**
 * A page of comments: {currentPage, totalPage, content:{items:[FollowItem]}}. currentPage is 0-based.
 */
public class Follow {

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

		private FollowItem[] items;

		public FollowItem[] getItems() {
			return items;
		}
	}
}
