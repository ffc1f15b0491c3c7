package com.welravio.app.digitalcity.bean;

/**
 * One file known to the download managers: its source url, local path and status
 * ("over" once the file is complete).
 */
public class DownLoadItem {

	private String url;
	private String path;
	private String status;

	public DownLoadItem(String url, String path, String status) {
		this.url = url;
		this.path = path;
		this.status = status;
	}

	public String getUrl() {
		return url;
	}

	public String getPath() {
		return path;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
