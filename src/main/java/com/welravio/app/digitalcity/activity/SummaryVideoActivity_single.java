/*
 * Plays one video URL from the intent in a CommonVideoController, with title and description text
 * under a player sized to 16:9 of the screen width. onCreate wires the controller's completion,
 * prepared and vertical-scroll listeners, then opens the media. The lifecycle methods pause and
 * resume the controller's advertisement, stop the AudioService while the screen is visible and
 * start it again on stop, and release the media on destroy. The back key and the volume keys go
 * through the controller first.
 */
package com.welravio.app.digitalcity.activity;

import android.app.ActionBar;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.neulion.media.control.AudioService;
import com.neulion.media.control.MediaControl;
import com.neulion.media.control.MediaRequest;
import com.neulion.media.control.impl.CommonVideoController;
import com.welravio.app.digitalcity.Constants;
import com.welravio.app.digitalcity.NotificationInstance;
import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.base.BaseActivity;
import com.welravio.app.digitalcity.common.DeviceUtil;
import com.welravio.app.digitalcity.common.MyLog;
import com.welravio.app.digitalcity.widget.VolumnController;

/**
 * 单个视频: plays the video URL under "single_video_url" with its description
 * ("single_viedo_description"). The title comes under "single_video_type" from the home tab or
 * "INTENT_KEY_TITLE" from the lists.
 */
public class SummaryVideoActivity_single extends BaseActivity {

	private CommonVideoController mController;
	private VolumnController mVolumnController;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.summary_video_activity_single);
		String path = getIntent().getStringExtra(Constants.INTENT_KEY_VIDEO_URL);
		// The INTENT_TYPE extra wins; INTENT_KEY_TITLE is read only when it is null or empty.
		String title = getIntent().getStringExtra(Constants.INTENT_TYPE);
		if (TextUtils.isEmpty(title)) {
			title = getIntent().getStringExtra(Constants.INTENT_KEY_TITLE);
		}
		ActionBar bar = getActionBar();
		bar.setDisplayHomeAsUpEnabled(true);
		// When neither extra gives a title, the bar shows the back string.
		bar.setTitle(TextUtils.isEmpty(title) ? getString(R.string.back) : title);

		((TextView) findViewById(R.id.summary_video_title)).setText(title);
		((TextView) findViewById(R.id.summary_video_desc)).setText(getIntent().getStringExtra(Constants.INTENT_KEY_DESCRIPTION));

		View player = findViewById(R.id.d_video_view);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) player.getLayoutParams();
		// Multiplying before dividing keeps the integer precision: a screen 1080 pixels wide gives
		// 1080 * 9 / 16 = 607 pixels.
		params.height = DeviceUtil.getSreenWidth(this) * 9 / 16;
		player.setLayoutParams(params);

		mVolumnController = new VolumnController(this);
		mController = (CommonVideoController) findViewById(R.id.d_video_controller);
		mController.setOnCompletionListener(new MediaControl.OnCompletionListener() {
			@Override
			public void onCompletion() {
				// mController is null after onDestroy, so callbacks that arrive late do nothing.
				if (mController != null) {
					// When playback ends, the player leaves full screen and keeps its control bar
					// shown; onPrepared below releases the bar and hides it again.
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
		mController.setOnControllerTouchLinstener(new CommonVideoController.OnControllerTouchLinstener() {
			@Override
			public void onScrollVertically(float percent, int downY) {
				if (mVolumnController != null) {
					// The scroll percent is scaled by 100 before the volume overlay shows it.
					mVolumnController.show(percent * 100);
				}
			}
		});

		// With no URL the screen still shows its texts but opens no media.
		if (!TextUtils.isEmpty(path)) {
			CommonVideoController.CommonTextsEditor editor = mController.editTexts();
			editor.setTitleText(title);
			editor.setDescriptionText(null);
			editor.commit();
			MyLog.d("play url=" + path);
			mController.openMedia(new MediaRequest(path));
		}
	}

	@Override
	protected void onStart() {
		// The notification is left alone only when APP_TYPE is 4.
		if (Constants.APP_TYPE != 4) {
			NotificationInstance.getInstance(getApplicationContext()).cancelNotification();
		}
		AudioService.stopService(getApplicationContext());
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mController.resumeAdvertisement();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mController.pauseAdvertisement();
	}

	@Override
	protected void onStop() {
		super.onStop();
		AudioService.startService(getApplicationContext(), true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The media is released before the controller reference is dropped; the listeners above
		// check for null after this.
		mController.releaseMedia();
		mController = null;
		mVolumnController = null;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		// In full screen, back only leaves full screen, and a second press leaves the screen.
		if (mController.isFullScreen()) {
			mController.setFullScreen(false);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			float value = mController.getVolumePercent();
			// Each key press moves the volume by a tenth: 0.5 becomes 0.6, and the overlay shows
			// 60. Returning true consumes the key, so the default handling does not also run.
			value += keyCode == KeyEvent.KEYCODE_VOLUME_UP ? 0.1f : -0.1f;
			mVolumnController.show(value * 100);
			mController.setVolumePercent(value);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
