package com.welravio.app.digitalcity.bean.video;

/**
 * Answer of the "channelline" request: {programs:[Program]} for one channel and day.
 */
public class Epg {

	private Program[] programs;

	public Program[] getPrograms() {
		return programs;
	}
}
