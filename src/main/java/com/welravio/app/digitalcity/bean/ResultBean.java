package com.welravio.app.digitalcity.bean;

/**
 * Plain answer of an action: {status:"success"|"failure", message}.
 */
public class ResultBean {

	private String status;
	private String message;

	public String getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}
}
