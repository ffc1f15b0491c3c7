// Stand-in for the Neulion player's com.neulion.media.control.MediaRequest (the SDK can't be
// had): what to play.
package com.neulion.media.control;

public class MediaRequest {
	private final String mUrl;

	public MediaRequest(String url) {
		mUrl = url;
	}

	public String getUrl() {
		return mUrl;
	}
}
