package com.welravio.app.digitalcity.bean.follow;

import com.welravio.app.digitalcity.bean.content.ContentTargetView;

import java.io.Serializable;

/**
 * A comment ("follow"): its text, the quoted original, the writer, the member replied to,
 * the star rating (-1 = none) and the article it belongs to.
 */
public class FollowItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String content;
	private String date;
	private String original;
	private float star;
	private User user;
	private User toUser;
	private ContentTargetView targetView;

	public String getId() {
		return id;
	}

	public String getContent() {
		return content;
	}

	public String getDate() {
		return date;
	}

	public String getOriginal() {
		return original;
	}

	public float getStar() {
		return star;
	}

	public void setStar(float star) {
		this.star = star;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public User getToUser() {
		return toUser;
	}

	public ContentTargetView getTargetView() {
		return targetView;
	}
}
