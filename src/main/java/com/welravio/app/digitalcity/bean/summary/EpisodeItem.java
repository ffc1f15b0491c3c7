package com.welravio.app.digitalcity.bean.summary;

/**
 * An episode or a programme of the schedule: id, subtitle, videoUrl, the shown time and whether
 * it can be played.
 */
public class EpisodeItem {

	private String id;
	private String subtitle;
	private String videoUrl;
	private String time;
	private boolean play;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public boolean isPlay() {
		return play;
	}

	public void setPlay(boolean play) {
		this.play = play;
	}
}
