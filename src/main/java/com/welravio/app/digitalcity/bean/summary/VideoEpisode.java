/*
 * Carries one page of items with its page counters. Both counters read 0 when absent, and content
 * or its items may be null rather than empty, so check each level before iterating.
 */
package com.welravio.app.digitalcity.bean.summary;

import com.welravio.app.digitalcity.bean.content.ContentItem;

/**
 * A page of the video-on-demand list ("vodlist"):
 * {status, currentPage, totalPage, content:{items:[ContentItem]}}.
 */
public class VideoEpisode {

	private String status;
	private int currentPage;
	private int totalPage;
	private ContentData content;

	public String getStatus() {
		return status;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public int getTotalPage() {
		return totalPage;
	}

	public ContentData getContent() {
		return content;
	}

	public static class ContentData {

		private ContentItem[] items;

		public ContentItem[] getItems() {
			return items;
		}
	}
}
