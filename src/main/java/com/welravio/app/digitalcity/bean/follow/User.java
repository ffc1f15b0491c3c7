package com.welravio.app.digitalcity.bean.follow;

import java.io.Serializable;

/**
 * A member as shown beside posts and comments: uid, uName, uHead (avatar image name or url).
 */
public class User implements Serializable {

	private static final long serialVersionUID = 1L;

	private String uid;
	private String uName;
	private String uHead;

	public String getuid() {
		return uid;
	}

	public String getuName() {
		return uName;
	}

	public void setuName(String uName) {
		this.uName = uName;
	}

	public String getuHead() {
		return uHead;
	}

	public void setuHead(String uHead) {
		this.uHead = uHead;
	}
}
