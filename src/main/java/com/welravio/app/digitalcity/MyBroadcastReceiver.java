/*
 * Handles the two notification-button broadcasts that NotificationInstance wires up. Delete
 * releases the audio, marks the notification paused and cancels it, which also unregisters this
 * receiver; play switches between pause and resume. When the context is a SummaryAudioActivity,
 * its play button's selected state decides; otherwise NotificationInstance.getState decides.
 */
package com.welravio.app.digitalcity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.neulion.media.control.AudioService;
import com.welravio.app.digitalcity.activity.SummaryAudioActivity;

public class MyBroadcastReceiver extends BroadcastReceiver {
	/**
	 * Shared with the PendingIntents in NotificationInstance and the filter in MyApplication;
	 * changing one without the others stops the buttons from reaching this receiver.
	 */
	public static final String NOTIFICATION_ITEM_BUTTON_PLAY = "com.welravio.app.digitalcity.MyBroadcastReceiver.play";
	public static final String NOTIFICATION_ITEM_BUTTON_DELETE = "com.welravio.app.digitalcity.MyBroadcastReceiver.delete";

	@Override
	public void onReceive(Context context, Intent intent) {
		// The registered filter admits only the two actions, so action is one of them here.
		String action = intent.getAction();
		if (action.equals(NOTIFICATION_ITEM_BUTTON_DELETE)) {
			// 停掉服务端及客户端音频，清除状态栏item
			if (context instanceof SummaryAudioActivity) {
				SummaryAudioActivity sm = (SummaryAudioActivity) context;
				AudioService.getGlobalPlayer().releaseMedia();
				NotificationInstance.getInstance(context).setToPause();
				sm.mPlayButton.setSelected(false);
				// Cancelling also unregisters this receiver, so no further button broadcasts
				// arrive until showCustomView runs again.
				NotificationInstance.getInstance(context)
						.cancelNotification();
			} else {
				NotificationInstance.getInstance(MyApplication.getInstance())
						.setToPause();
				AudioService.getGlobalPlayer().releaseMedia();
				NotificationInstance.getInstance(context)
						.cancelNotification();
			}

		}
		if (action.equals(NOTIFICATION_ITEM_BUTTON_PLAY)) {
			// 播放暂停及恢复
			if (context instanceof SummaryAudioActivity) {
				SummaryAudioActivity sm = (SummaryAudioActivity) context;
				// The button is flipped first, so its new state picks the branch: selected
				// resumes, unselected pauses.
				sm.mPlayButton.setSelected(!sm.mPlayButton.isSelected());
				if (!sm.mPlayButton.isSelected()) {
					NotificationInstance.getInstance(context).setToPause();
					AudioService.getGlobalPlayer().pauseMedia();
				} else {
					NotificationInstance.getInstance(context).setToPlay();
					AudioService.getGlobalPlayer().resumeMedia();
				}
			} else {
				// getState is true after showCustomView or setToPlay, so a tap while playing
				// pauses.
				if (NotificationInstance.getInstance(context).getState()) {
					NotificationInstance.getInstance(
							MyApplication.getInstance()).setToPause();
					AudioService.getGlobalPlayer().pauseMedia();
				} else {
					NotificationInstance.getInstance(
							MyApplication.getInstance()).setToPlay();
					AudioService.getGlobalPlayer().resumeMedia();
				}
			}

		}
	}
}
