/*
 * Shows an audio summary and drives the global AudioService player and NotificationInstance from
 * its play button. onCreate puts the static last-played id and menu id into an intent that has no
 * extras, before the base setup runs. addContentView sets the button's selected state from the
 * stored play id and the notification state. showSummary fills the views and the audio URL, and
 * onPlayClicked switches between pause and play. Starting playback records the id in preferences
 * and in the statics.
 */
package com.welravio.app.digitalcity.activity;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.NetworkImageView;
import com.neulion.media.control.AudioService;
import com.neulion.media.control.MediaRequest;
import com.welravio.app.digitalcity.Constants;
import com.welravio.app.digitalcity.MyApplication;
import com.welravio.app.digitalcity.NotificationInstance;
import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.api.ConfigManager;
import com.welravio.app.digitalcity.api.FeedApi;
import com.welravio.app.digitalcity.base.BaseSummaryActivity;
import com.welravio.app.digitalcity.bean.summary.Summary;
import com.welravio.app.digitalcity.common.MyLog;
import com.welravio.app.digitalcity.common.PreferenceUtil;

/**
 * 音频详情: an audio item with its play button. Playing goes through the global audio player and
 * the audio notification, whose buttons (MyBroadcastReceiver) toggle mPlayButton. The
 * notification reopens this screen without extras, which then shows the item last played here.
 */
public class SummaryAudioActivity extends BaseSummaryActivity {

	/**
	 * Static, so it outlives each instance, but only for the life of the process; set only when
	 * playback starts in onPlayClicked.
	 */
	private static String sLastId;
	private static String sLastMenuId;

	/**
	 * Selected while playing.
	 */
	public View mPlayButton;
	private TextView mTitleTv;
	private TextView mDescTv;
	private NetworkImageView mImageView;
	private String mTitle;
	private String mAudioUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The extras are written before super.onCreate so they are already in place when the base
		// class's onCreate runs.
		if (getIntent().getStringExtra(Constants.INTENT_KEY_PARAMS) == null && sLastId != null) {
			getIntent().putExtra(Constants.INTENT_KEY_PARAMS, sLastId);
			getIntent().putExtra(Constants.INTENT_KEY_MENU_ID, sLastMenuId);
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	public View addContentView(LayoutInflater inflater, ViewGroup container) {
		View v = inflater.inflate(R.layout.summary_audio_activity, container, true);
		mTitleTv = (TextView) v.findViewById(R.id.summary_audio_title);
		mDescTv = (TextView) v.findViewById(R.id.summary_audio_desc);
		mImageView = (NetworkImageView) v.findViewById(R.id.summary_audio_image);
		mPlayButton = v.findViewById(R.id.summary_audio_play_bt);
		mPlayButton.setOnClickListener(this);
		// Already playing when this item is the one the notification plays.
		String playId = PreferenceUtil.getInstance(this).getString("preference_key_audio_play_id");
		// All three conditions must hold: this summary's id matches the stored play id and the
		// notification reports playing; a matching id with a stopped notification shows the button
		// unselected.
		mPlayButton.setSelected(summaryId != null && summaryId.equals(playId)
				&& NotificationInstance.getInstance(getApplicationContext()).getState());
		return v;
	}

	@Override
	public void showSummary(Summary data) {
		super.showSummary(data);
		Summary.ContentData content = data.getContent();
		if (content == null) {
			mLoadingView.setStatus(2);
			return;
		}
		mAllowComment = content.getAllowComment();
		// Comments attach to the topic id, or to this summary's own id when the content has none.
		mTopicId = TextUtils.isEmpty(content.getTopicId()) ? summaryId : content.getTopicId();
		mTitle = content.getTitle();
		// The audio address comes from the content's video URL field; an empty value is caught
		// when play is pressed.
		mAudioUrl = content.getVideoUrl();
		mTitleTv.setText(mTitle);
		if (content.getSummary() != null) {
			mDescTv.setText(Html.fromHtml(content.getSummary()));
		}
		String[] images = content.getImageUrls();
		// The first image is used, falling back to the thumbnail when the array is null or empty.
		String image = images != null && images.length > 0 ? images[0] : content.getThumbUrl();
		if (!TextUtils.isEmpty(image)) {
			// Image paths from the feed are joined to the configured base URL by
			// FeedApi.getImageUrl.
			String baseUrl = ConfigManager.instance().getUrlById("th.jx.feed.content.images");
			mImageView.setImageUrl(FeedApi.getImageUrl(baseUrl, image), MyApplication.getInstance().getImageLoader());
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.summary_audio_play_bt) {
			onPlayClicked();
		} else {
			super.onClick(v);
		}
	}

	private void onPlayClicked() {
		NotificationInstance notification = NotificationInstance.getInstance(getApplicationContext());
		// A selected button means this screen started playback, so a press pauses the player and
		// switches the notification to its paused state.
		if (mPlayButton.isSelected()) {
			AudioService.getGlobalPlayer().pauseMedia();
			notification.setToPause();
			mPlayButton.setSelected(false);
			return;
		}
		// The URL check comes after the pause branch, so an item that is playing can always be
		// paused.
		if (TextUtils.isEmpty(mAudioUrl)) {
			Toast.makeText(this, R.string.screens_audio_no_url, Toast.LENGTH_SHORT).show();
			return;
		}
		MyLog.d("Audio url=" + mAudioUrl);
		AudioService.getGlobalPlayer().openMedia(new MediaRequest(mAudioUrl));
		notification.showCustomView(mTitle);
		// This id is what addContentView compares against later; the statics let an extras-less
		// reopening show this item again.
		PreferenceUtil.getInstance(this).setString("preference_key_audio_play_id", summaryId);
		sLastId = summaryId;
		sLastMenuId = mMenuId;
		mPlayButton.setSelected(true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mPlayButton = null;
		mTitleTv = null;
		mDescTv = null;
		mImageView = null;
	}
}
