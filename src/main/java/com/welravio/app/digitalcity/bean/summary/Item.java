package com.welravio.app.digitalcity.bean.summary;

/**
 * An option of a vote: its id (sent when voting), title and number of votes.
 */
public class Item {

	private String id;
	private String title;
	private int count;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public int getCount() {
		return count;
	}
}
