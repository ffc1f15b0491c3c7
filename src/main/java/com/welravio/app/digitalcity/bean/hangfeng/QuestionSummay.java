/*
 * Built by hand from an org.json JSONObject rather than by reflection. Each field is read with
 * optString, so a missing key yields an empty string instead of an exception. reply_date is the
 * only field with a different fallback.
 */
package com.welravio.app.digitalcity.bean.hangfeng;

import org.json.JSONObject;

/**
 * Detail of a hotline question (js_detail.asp): title, question, department, entry_date, and
 * reply with reply_date (the text "null" while unanswered).
 */
public class QuestionSummay {

	private String title;
	private String question;
	private String reply;
	private String department;
	private String entry_date;
	private String reply_date;

	public QuestionSummay(JSONObject object) {
		title = object.optString("title");
		question = object.optString("question");
		// The one-argument optString is used here, so a missing reply gives "" and not the text
		// "null".
		reply = object.optString("reply");
		department = object.optString("department");
		entry_date = object.optString("entry_date");
		// A missing reply_date falls back to the text "null", the same text an unanswered question
		// carries, so a single string comparison covers both cases.
		reply_date = object.optString("reply_date", "null");
	}

	public String getTitle() {
		return title;
	}

	public String getQuestion() {
		return question;
	}

	public String getReply() {
		return reply;
	}

	public String getDepartment() {
		return department;
	}

	public String getEntry_date() {
		return entry_date;
	}

	public String getReply_date() {
		return reply_date;
	}
}
