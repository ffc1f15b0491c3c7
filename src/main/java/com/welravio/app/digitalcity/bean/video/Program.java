package com.welravio.app.digitalcity.bean.video;

/**
 * A programme of a channel's schedule: name, start ("yyyy-MM-dd HH:mm"), ppt (the part that
 * replaces ".m3u8" in the live url to play it back), videoUrl and whether it can be played.
 */
public class Program {

	private String name;
	private String start;
	private String ppt;
	private String videoUrl;
	private boolean play;

	public String getName() {
		return name;
	}

	public String getStart() {
		return start;
	}

	public String getPpt() {
		return ppt;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public boolean isPlay() {
		return play;
	}
}
