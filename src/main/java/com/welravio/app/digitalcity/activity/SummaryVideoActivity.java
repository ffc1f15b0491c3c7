/*
 * Plays a video in a CommonVideoController, with the title and description shown below it. onStart
 * cancels the audio notification, except for APP_TYPE 4, and stops AudioService; onStop starts it
 * again. onResume and onPause resume and pause the controller's advertisement, and onDestroy
 * releases the media. addContentView sizes the player and wires its listeners, showSummary picks a
 * path, and play opens it. getContentLayoutId, getEpisodeUrl and play are protected and can be
 * overridden by subclasses.
 */
package com.welravio.app.digitalcity.activity;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.neulion.media.control.AudioService;
import com.neulion.media.control.MediaControl;
import com.neulion.media.control.MediaRequest;
import com.neulion.media.control.impl.CommonVideoController;
import com.welravio.app.digitalcity.Constants;
import com.welravio.app.digitalcity.NotificationInstance;
import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.api.ConfigManager;
import com.welravio.app.digitalcity.api.CreditManager;
import com.welravio.app.digitalcity.api.FeedApi;
import com.welravio.app.digitalcity.base.BaseSummaryActivity;
import com.welravio.app.digitalcity.bean.summary.EpisodeItem;
import com.welravio.app.digitalcity.bean.summary.Summary;
import com.welravio.app.digitalcity.common.DeviceUtil;
import com.welravio.app.digitalcity.common.MyLog;
import com.welravio.app.digitalcity.widget.VolumnController;

/**
 * 视频详情: plays the summary's video ("live": its stream, else its first episode under the
 * th.jx.feed.video base) above the title and introduction; the base adds comments, favourite and
 * share. Started with "INTENT_KEY_PARAM" and "INTENT_KEY_MENU_ID"; a "videoUrl" extra is played
 * as given.
 */
public class SummaryVideoActivity extends BaseSummaryActivity {

	/**
	 * Cleared in onDestroy, which is why every listener and lifecycle callback checks it for null.
	 */
	protected CommonVideoController mController;
	private VolumnController mVolumnController;
	private TextView mTitleTv;
	private TextView mDescTv;
	/**
	 * Starts as "" so a play before showSummary sets an empty title rather than null.
	 */
	protected String mTitle = "";

	@Override
	protected void onStart() {
		// The audio player stops while a video screen is visible, and starts again in onStop.
		if (Constants.APP_TYPE != 4) {
			NotificationInstance.getInstance(getApplicationContext()).cancelNotification();
		}
		AudioService.stopService(getApplicationContext());
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mController != null) {
			mController.resumeAdvertisement();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mController != null) {
			mController.pauseAdvertisement();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		AudioService.startService(getApplicationContext(), true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mController != null) {
			mController.releaseMedia();
		}
		mController = null;
		mVolumnController = null;
	}

	/**
	 * A replacement layout must hold d_video_view inside a RelativeLayout, along with the title,
	 * description and controller ids, because addContentView casts and looks these up.
	 */
	protected int getContentLayoutId() {
		return R.layout.summary_video_activity;
	}

	@Override
	public View addContentView(LayoutInflater inflater, ViewGroup container) {
		View v = inflater.inflate(getContentLayoutId(), container, true);
		mTitleTv = (TextView) v.findViewById(R.id.summary_video_title);
		mDescTv = (TextView) v.findViewById(R.id.summary_video_desc);

		// 16:9 of the screen width.
		View player = v.findViewById(R.id.d_video_view);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) player.getLayoutParams();
		// Integer arithmetic: a 1080-pixel-wide screen gives 1080 * 9 / 16 = 607 pixels.
		params.height = DeviceUtil.getSreenWidth(this) * 9 / 16;
		player.setLayoutParams(params);

		mController = (CommonVideoController) v.findViewById(R.id.d_video_controller);
		mController.setOnCompletionListener(new MediaControl.OnCompletionListener() {
			@Override
			public void onCompletion() {
				if (mController != null) {
					// At the end of playback the player leaves full screen and keeps its control
					// bar visible; onPrepared below hides it again for the next media.
					mController.setFullScreen(false);
					mController.setKeepControlBar(true);
				}
			}
		});
		mController.setOnPreparedListener(new MediaControl.OnPreparedListener() {
			@Override
			public void onPrepared() {
				if (mController != null) {
					mController.setKeepControlBar(false);
					mController.hideControlBar();
				}
			}
		});
		mVolumnController = new VolumnController(this);
		mController.setOnControllerTouchLinstener(new CommonVideoController.OnControllerTouchLinstener() {
			@Override
			public void onScrollVertically(float percent, int downY) {
				if (mVolumnController != null) {
					// The fraction from the touch gesture is scaled to 0–100 for the volume
					// display; this listener only shows the value and does not change the volume.
					mVolumnController.show(percent * 100);
				}
			}
		});
		return v;
	}

	@Override
	public void showSummary(Summary summary) {
		super.showSummary(summary);
		Summary.ContentData content = summary.getContent();
		if (content == null) {
			mLoadingView.setStatus(2);
			return;
		}
		mAllowComment = content.getAllowComment();
		mTopicId = TextUtils.isEmpty(content.getTopicId()) ? summaryId : content.getTopicId();
		mTitle = content.getTitle();
		mTitleTv.setText(mTitle);
		String desc = content.getSummary();
		if (TextUtils.isEmpty(desc)) {
			// Falls back to the intent's "description" extra when the content has no summary text.
			desc = getIntent().getStringExtra("description");
		}
		mDescTv.setText(desc);

		// A "videoUrl" extra takes priority over anything in the content.
		String path = getIntent().getStringExtra("videoUrl");
		if (TextUtils.isEmpty(path)) {
			EpisodeItem[] items = content.getEpisodes();
			// Live items, and items without episodes, use the content's own video URL; otherwise
			// only the first episode is played.
			if ("live".equals(content.getType()) || items == null || items.length == 0) {
				path = content.getVideoUrl();
			} else {
				path = getEpisodeUrl(items[0]);
			}
		}
		// With no path, nothing is opened and the player stays empty.
		if (!TextUtils.isEmpty(path)) {
			play(path);
		}
	}

	protected String getEpisodeUrl(EpisodeItem item) {
		String baseUrl = ConfigManager.instance().getUrlById("th.jx.feed.video");
		return FeedApi.getVideoUrl(baseUrl, item.getVideoUrl());
	}

	protected void play(String path) {
		if (mController == null) {
			return;
		}
		mController.setKeepControlBar(false);
		CommonVideoController.CommonTextsEditor editor = mController.editTexts();
		editor.setTitleText(mTitle);
		// The player's overlay shows only the title; the description text is cleared.
		editor.setDescriptionText(null);
		editor.commit();
		MyLog.d("play url=" + path);
		mController.openMedia(new MediaRequest(path));
		if (Constants.APP_TYPE != 4) {
			// A "playVideo" credit action is reported on every call, except for APP_TYPE 4.
			CreditManager.getInstance().sendAction("playVideo", this);
		}
	}

	@Override
	public void onBackPressed() {
		// Back first leaves full screen; only a second press reaches the normal back handling.
		if (mController != null && mController.isFullScreen()) {
			mController.setFullScreen(false);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (mController != null && (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP)) {
			float value = mController.getVolumePercent();
			// Each key press moves the volume by 0.1: from 0.5, volume up gives 0.6 and the
			// display shows 60.
			value += keyCode == KeyEvent.KEYCODE_VOLUME_UP ? 0.1f : -0.1f;
			mVolumnController.show(value * 100);
			mController.setVolumePercent(value);
			// Returning true consumes the key, so super.onKeyDown does not run for volume keys
			// while the controller exists.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
