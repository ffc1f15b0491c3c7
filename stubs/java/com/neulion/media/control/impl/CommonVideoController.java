// Stand-in for the Neulion player's com.neulion.media.control.impl.CommonVideoController (the SDK
// can't be had; nothing is decoded or rendered): a FrameLayout over its own MediaControl, showing
// the title text; full-screen and volume state are tracked, full-screen changes are
// reported to the listener.
package com.neulion.media.control.impl;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.neulion.media.control.MediaControl;
import com.neulion.media.control.MediaRequest;
import com.neulion.media.control.MediaStrategy;

public class CommonVideoController extends FrameLayout {

	public interface OnControllerTouchLinstener {
		void onScrollVertically(float percent, int value);
	}

	/** Edits the texts shown over the video; they change on commit. */
	public class CommonTextsEditor {
		private CharSequence mTitle;
		private CharSequence mDescription;

		private CommonTextsEditor() {
			mTitle = mTitleView.getText();
		}

		public CommonTextsEditor setTitleText(CharSequence title) {
			mTitle = title;
			return this;
		}

		public CommonTextsEditor setDescriptionText(CharSequence description) {
			mDescription = description;
			return this;
		}

		public void commit() {
			mTitleView.setText(mTitle);
		}
	}

	private final MediaControl mMedia = new MediaControl();
	private TextView mTitleView;
	private MediaControl.OnFullScreenChangedListener mOnFullScreenChangedListener;
	private OnControllerTouchLinstener mOnControllerTouchLinstener;
	private MediaStrategy mMediaStrategy;
	private boolean mFullScreen;
	private float mVolumePercent = 0.5f;

	public CommonVideoController(Context context) {
		super(context);
		init(context);
	}

	public CommonVideoController(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mTitleView = new TextView(context);
		mTitleView.setTextColor(Color.WHITE);
		addView(mTitleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
				Gravity.TOP));
	}

	public CommonTextsEditor editTexts() {
		return new CommonTextsEditor();
	}

	public void setMediaStrategy(MediaStrategy strategy) {
		mMediaStrategy = strategy;
	}

	public void setOnPreparedListener(MediaControl.OnPreparedListener listener) {
		mMedia.setOnPreparedListener(listener);
	}

	public void setOnCompletionListener(MediaControl.OnCompletionListener listener) {
		mMedia.setOnCompletionListener(listener);
	}

	public void setOnFullScreenChangedListener(MediaControl.OnFullScreenChangedListener listener) {
		mOnFullScreenChangedListener = listener;
	}

	public void setOnControllerTouchLinstener(OnControllerTouchLinstener listener) {
		mOnControllerTouchLinstener = listener;
	}

	public void openMedia(MediaRequest request) {
		mMedia.openMedia(request);
	}

	public void releaseMedia() {
		mMedia.releaseMedia();
	}

	public boolean isPlaying() {
		return mMedia.isPlaying();
	}

	/** The request being played, or null. */
	public MediaRequest getMediaRequest() {
		return mMedia.getMediaRequest();
	}

	public boolean isFullScreen() {
		return mFullScreen;
	}

	public void setFullScreen(boolean fullScreen) {
		if (mFullScreen != fullScreen) {
			mFullScreen = fullScreen;
			if (mOnFullScreenChangedListener != null) {
				mOnFullScreenChangedListener.onFullScreenChanged(fullScreen);
			}
		}
	}

	// There is no control bar and no advertisement to show.
	public void setKeepControlBar(boolean keep) {
	}

	public void hideControlBar() {
	}

	public void pauseAdvertisement() {
	}

	public void resumeAdvertisement() {
	}

	public float getVolumePercent() {
		return mVolumePercent;
	}

	public void setVolumePercent(float percent) {
		mVolumePercent = Math.max(0f, Math.min(1f, percent));
	}
}
