// Stand-in for the Neulion player's com.neulion.media.control.MediaLog (the SDK can't be had):
// the player's log lines go to the logger the app sets.
package com.neulion.media.control;

public class MediaLog {

	public interface MediaLogger {
		boolean isEnabled();

		void i(String tag, CharSequence message);

		void d(String tag, CharSequence message);

		void e(String tag, CharSequence message);
	}

	private static MediaLogger sLogger;
	private static boolean sDebugging;

	public static void setLogger(MediaLogger logger) {
		sLogger = logger;
	}

	public static void setDebugging(boolean debugging) {
		sDebugging = debugging;
	}

	static void d(String message) {
		MediaLogger l = sLogger;
		if (l != null && l.isEnabled()) {
			l.d("MediaControl", message);
		}
	}
}
