package com.welravio.app.digitalcity.bean.hangfeng;

import org.json.JSONObject;

/**
 * A question of the hotline list (js_list.asp): id, title, department and reply ("y" once
 * answered). The id is an int, as HfSummaryQuestionActivity reads "quesId" with getIntExtra.
 * type is set by the client to pick the row view.
 */
public class QuestionItem {

	private int id;
	private String title;
	private String department;
	private String reply;
	private String type;

	public QuestionItem(JSONObject object) {
		id = object.optInt("id");
		title = object.optString("title");
		department = object.optString("department");
		reply = object.optString("reply");
	}

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getDepartment() {
		return department;
	}

	public String getReply() {
		return reply;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
