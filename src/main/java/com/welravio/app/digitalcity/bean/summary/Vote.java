package com.welravio.app.digitalcity.bean.summary;

/**
 * The vote of an article: type "radio" or "multiple", total votes, options, and flag (false once
 * the vote is closed, so results are shown).
 */
public class Vote {

	private String type;
	private int totalVote;
	private boolean flag;
	private Item[] items;

	public String getType() {
		return type;
	}

	public int getTotalVote() {
		return totalVote;
	}

	public boolean isFlag() {
		return flag;
	}

	public Item[] getItems() {
		return items;
	}
}
