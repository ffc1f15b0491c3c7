// Stand-in for the Neulion player's com.neulion.media.control.AudioService (the SDK can't be had):
// the background audio player is one global MediaControl. stopService pauses it (while a video
// screen is shown); startService(context, true) resumes what stopService paused.
package com.neulion.media.control;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public class AudioService extends Service {
	private static final MediaControl sGlobalPlayer = new MediaControl();
	private static boolean sPausedByStop;

	public static MediaControl getGlobalPlayer() {
		return sGlobalPlayer;
	}

	public static void stopService(Context context) {
		if (sGlobalPlayer.isPlaying()) {
			sGlobalPlayer.pauseMedia();
			sPausedByStop = true;
		}
	}

	public static void startService(Context context, boolean resume) {
		if (resume && sPausedByStop) {
			sGlobalPlayer.resumeMedia();
		}
		sPausedByStop = false;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
