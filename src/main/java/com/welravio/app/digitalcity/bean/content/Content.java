package com.welravio.app.digitalcity.bean.content;

import com.welravio.app.digitalcity.bean.follow.User;

/**
 * A page of a content list: {currentPage, totalPage, nextPage, content:{items, galleryItems,
 * help, likeUser, user}}. currentPage is 0-based.
 */
public class Content {

	private int currentPage;
	private int totalPage;
	private boolean nextPage;
	private ContentData content;

	public ContentData getContent() {
		return content;
	}

	public void setContent(ContentData content) {
		this.content = content;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public int getTotalPage() {
		return totalPage;
	}

	public boolean isNextPage() {
		return nextPage;
	}

	/**
	 * Inner (not static) class: SinglePostFragment builds it as
	 * (new Content()).new ContentData().
	 */
	public class ContentData {

		private ContentItem[] items;
		private ContentItem[] galleryItems;
		private ContentItem help;
		private User[] likeUser;
		private User user;

		public ContentItem[] getItems() {
			return items;
		}

		public void setItems(ContentItem[] items) {
			this.items = items;
		}

		public ContentItem[] getGalleryItems() {
			return galleryItems;
		}

		public ContentItem getHelp() {
			return help;
		}

		public User[] getLikeUser() {
			return likeUser;
		}

		public User getUser() {
			return user;
		}
	}
}
