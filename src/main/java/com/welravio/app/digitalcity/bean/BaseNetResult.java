/*
 * Write-only envelope. It offers setters but no getters, so status, message and problems cannot be
 * read back through this class once they are set.
 */
package com.welravio.app.digitalcity.bean;

/**
 * Envelope {status, message, problems} parsed by base.BaseNet.
 */
public class BaseNetResult {

	private String status;
	private String message;
	private String problems;

	public void setStatus(String status) {
		this.status = status;
	}

	public void setMessgae(String message) {
		this.message = message;
	}

	public void setProblems(String problems) {
		this.problems = problems;
	}
}
