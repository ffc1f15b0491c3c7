// Stand-in for the Neulion player's com.neulion.media.control.MediaStrategy (the SDK can't be
// had): player settings, kept as the text given to fromString.
package com.neulion.media.control;

public class MediaStrategy {
	private String mSettings;

	public void clean() {
		mSettings = null;
	}

	public void fromString(String settings) {
		mSettings = settings;
	}
}
