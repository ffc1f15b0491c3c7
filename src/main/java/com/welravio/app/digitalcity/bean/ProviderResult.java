package com.welravio.app.digitalcity.bean;

/**
 * Outcome handed to ProviderListener.onGetCompleted by api.Provider:
 * status "success" or "failure", message the server's message, "no_data" or "net_error".
 */
public class ProviderResult {

	private String status;
	private String message;

	public ProviderResult(String status, String message) {
		this.status = status;
		this.message = message;
	}

	public String getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}
}
