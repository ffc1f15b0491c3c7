/*
 * Process-wide holder of the ongoing audio notification, built from a custom RemoteViews layout
 * with play/pause, delete and open-activity controls. showCustomView must run first: it builds
 * mBuilder, posts the notification and registers MyBroadcastReceiver. setToPlay, setToPause and
 * translateChannel then change the views and repost under the same ID, Constants.APP_TYPE.
 * cancelNotification and release remove the notification and unregister the receiver; release also
 * drops the singleton so the next getInstance builds a fresh one.
 */
package com.welravio.app.digitalcity;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

public class NotificationInstance {
	/**
	 * Used both to create the channel and to build the notification; on Android 8+ a notification
	 * posted to a channel that does not exist is not shown.
	 */
	private static final String CHANNEL_ID = "audio";

	private Context mContext;
	private NotificationCompat.Builder mBuilder;
	private NotificationManager manager;
	private RemoteViews mRemoteViews;
	private boolean mIsPlaying = false;// 播放状态

	/**
	 * Cleared by release. The next getInstance then creates a new object, and creating the channel
	 * again with the same ID does not add a second one.
	 */
	private static NotificationInstance instance = null;

	/**
	 * The manager and views come from the application instance; the passed context is only stored.
	 */
	private NotificationInstance(Context context) {
		mContext = context;
		manager = (NotificationManager) MyApplication.getInstance()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Android 8+ shows a notification only on a channel
		if (Build.VERSION.SDK_INT >= 26) {
			// IMPORTANCE_LOW shows the notification without sound.
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, MyApplication.getInstance()
					.getString(R.string.media_audio_channel), NotificationManager.IMPORTANCE_LOW));
		}
		mRemoteViews = new RemoteViews(MyApplication.getInstance()
				.getPackageName(), R.layout.music_notification);
	}

	/**
	 * The context matters only on the call that creates the instance; arguments on later calls are
	 * ignored.
	 */
	public static NotificationInstance getInstance(Context context) {
		if (instance == null) {
			synchronized (NotificationInstance.class) {
				if (instance == null) {
					instance = new NotificationInstance(context);
				}
			}
		}
		return instance;
	}

	public void setContent(Context context) {
		mContext = context;
	}

	// 判断音频当前状态是否在播放
	public boolean getState() {
		return mIsPlaying;
	}

	// 状态栏暂停转播放
	public void setToPlay() {
		// mBuilder holds mRemoteViews, so building again after the icon change repaints the
		// notification. showCustomView must have run first, because mBuilder is null until then.
		mRemoteViews.setImageViewResource(R.id.paly_pause_music,
				R.drawable.radio_station_checked);
		// Reposting under the same ID replaces the shown notification instead of adding another.
		manager.notify(Constants.APP_TYPE, mBuilder.build());
		mIsPlaying = true;
	}

	// 状态栏播放转暂停
	public void setToPause() {
		mRemoteViews.setImageViewResource(R.id.paly_pause_music,
				R.drawable.radio_station);
		manager.notify(Constants.APP_TYPE, mBuilder.build());
		mIsPlaying = false;
	}

	// 取消状态栏item
	public void cancelNotification() {
		// Guarded by mBuilder, so it does nothing before showCustomView. Unlike release, it keeps
		// the builder and the singleton for reuse.
		if (manager != null && mBuilder != null) {
			manager.cancel(Constants.APP_TYPE);
			mIsPlaying = false;
			MyApplication.getInstance().myUnRegisterBroadReceiver();
		}
	}

	// 切换状态栏当前channel的标题
	public void translateChannel(String title) {
		mRemoteViews.setTextViewText(R.id.title_music_name, title);
		manager.notify(Constants.APP_TYPE, mBuilder.build());
	}

	// 状态栏初始化
	@SuppressWarnings("deprecation")
	public void showCustomView(String title) {
		mIsPlaying = true;
		mRemoteViews.setTextViewText(R.id.title_music_name, title);
		mRemoteViews.setImageViewResource(R.id.paly_pause_music,
				R.drawable.radio_station_checked);

		// 点击播放按钮
		Intent buttonPlayIntent = new Intent(
				MyBroadcastReceiver.NOTIFICATION_ITEM_BUTTON_PLAY);
		// Both broadcasts use request code 0, but their actions differ, so Intent equality keeps
		// them as separate PendingIntents. FLAG_IMMUTABLE meets the mutability flag required from
		// Android 12.
		PendingIntent pendButtonPlayIntent = PendingIntent.getBroadcast(
				MyApplication.getInstance(), 0, buttonPlayIntent, PendingIntent.FLAG_IMMUTABLE);
		mRemoteViews.setOnClickPendingIntent(R.id.paly_pause_music,
				pendButtonPlayIntent);

		// 点击删除按钮
		Intent buttonDeleteIntent = new Intent(
				MyBroadcastReceiver.NOTIFICATION_ITEM_BUTTON_DELETE);
		PendingIntent pendButtonDeleteIntent = PendingIntent.getBroadcast(
				MyApplication.getInstance(), 0, buttonDeleteIntent, PendingIntent.FLAG_IMMUTABLE);
		mRemoteViews.setOnClickPendingIntent(R.id.delete_music,
				pendButtonDeleteIntent);

		// 点击跳转当前界面
		Intent buttonLayIntent = new Intent(Intent.ACTION_MAIN);
		buttonLayIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		try {
			// Replaces the launcher intent with an explicit one to the activity. If the class
			// cannot be loaded, the ACTION_MAIN/CATEGORY_LAUNCHER intent with no component is used
			// instead.
			buttonLayIntent = new Intent(MyApplication.getInstance(),
					Class.forName("com.welravio.app.digitalcity.activity.SummaryAudioActivity"));
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		// NEW_TASK lets the activity start from the notification, outside any activity; CLEAR_TOP
		// removes activities above an existing instance of it.
		buttonLayIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent pendButtonLayIntent = PendingIntent.getActivity(
				MyApplication.getInstance(), 0, buttonLayIntent, PendingIntent.FLAG_IMMUTABLE);
		mRemoteViews.setOnClickPendingIntent(R.id.music_notifi_lay,
				pendButtonLayIntent);

		mBuilder = new NotificationCompat.Builder(MyApplication.getInstance(), CHANNEL_ID);
		// setOngoing stops the user from swiping it away, so it is removed through the delete
		// button, cancelNotification or release.
		mBuilder.setContent(mRemoteViews).setSmallIcon(R.drawable.icon_launcher)
				.setOngoing(true).setTicker(title);

		manager.notify(Constants.APP_TYPE, mBuilder.build());
		// its buttons' broadcasts are received while it is shown
		MyApplication.getInstance().myRegisterBroadcastReceiver();
	}

	// 释放状态栏
	public void release() {
		if (manager != null && mBuilder != null) {
			manager.cancel(Constants.APP_TYPE);
			MyApplication.getInstance().myUnRegisterBroadReceiver();
			mBuilder = null;
			manager = null;
		}
		if (mRemoteViews != null) {
			mRemoteViews = null;
		}
		// Later getInstance calls build a new object, while references kept to this one now have a
		// null manager, builder and views.
		instance = null;
	}
}
