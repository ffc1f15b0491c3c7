/*
 * Read-only holder for the login answer. It has no setters and no constructor, so its fields can
 * only be filled reflectively, as a JSON parser does, and are read back through the getters.
 */
package com.welravio.app.digitalcity.bean;

/**
 * Answer of the account requests (login): the envelope plus the member's data.
 */
public class AccountParamBean {

	private String status;
	private String message;
	private String id;
	private String name;
	private String email;
	private String phone;
	private String signature;
	/**
	 * credit is a primitive int, so when the answer has no credit value it reads as 0 rather than
	 * null.
	 */
	private int credit;
	private String avatarImg;
	private String userauth;

	public String getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getEmail() {
		return email;
	}

	public String getPhone() {
		return phone;
	}

	public String getSignature() {
		return signature;
	}

	public int getCredit() {
		return credit;
	}

	public String getAvatarImg() {
		return avatarImg;
	}

	public String getUserauth() {
		return userauth;
	}
}
