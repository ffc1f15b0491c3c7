// Stand-in for the Neulion player's com.neulion.media.control.MediaControl (the SDK can't be had;
// nothing is decoded or rendered). Tracks the player state: openMedia keeps the request and, on
// the main looper, reports prepared and starts playing; pause, resume and release change the
// state; the media never completes on its own.
package com.neulion.media.control;

import android.os.Handler;
import android.os.Looper;

public class MediaControl {

	public interface OnPreparedListener {
		void onPrepared();
	}

	public interface OnCompletionListener {
		void onCompletion();
	}

	public interface OnFullScreenChangedListener {
		void onFullScreenChanged(boolean fullScreen);
	}

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private MediaRequest mRequest;
	private boolean mPrepared;
	private boolean mPlaying;
	private OnPreparedListener mOnPreparedListener;
	private OnCompletionListener mOnCompletionListener;

	public void setOnPreparedListener(OnPreparedListener listener) {
		mOnPreparedListener = listener;
	}

	public void setOnCompletionListener(OnCompletionListener listener) {
		mOnCompletionListener = listener;
	}

	public void openMedia(final MediaRequest request) {
		MediaLog.d("openMedia " + request.getUrl());
		mRequest = request;
		mPrepared = false;
		mPlaying = false;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mRequest != request) {
					return;
				}
				mPrepared = true;
				mPlaying = true;
				if (mOnPreparedListener != null) {
					mOnPreparedListener.onPrepared();
				}
			}
		});
	}

	public void pauseMedia() {
		mPlaying = false;
	}

	public void resumeMedia() {
		mPlaying = mPrepared;
	}

	public void releaseMedia() {
		mRequest = null;
		mPrepared = false;
		mPlaying = false;
	}

	public boolean isPlaying() {
		return mPlaying;
	}

	/** The request being played, or null after releaseMedia. */
	public MediaRequest getMediaRequest() {
		return mRequest;
	}
}
