package com.welravio.app.digitalcity.widget;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welravio.app.digitalcity.R;

/**
 * 音量提示: a small popup in the middle of the activity showing the volume in percent. It hides
 * itself one second after the last show().
 */
public class VolumnController {

	private static final long HIDE_DELAY = 1000;

	private Activity mActivity;
	private PopupWindow mPopup;
	private ProgressBar mProgress;
	private TextView mPercent;

	private final Runnable mHideRunnable = new Runnable() {
		@Override
		public void run() {
			if (mPopup.isShowing()) {
				mPopup.dismiss();
			}
		}
	};

	public VolumnController(Activity activity) {
		mActivity = activity;
		View view = LayoutInflater.from(activity).inflate(R.layout.view_volumn, null);
		mProgress = (ProgressBar) view.findViewById(R.id.view_volumn_progress);
		mPercent = (TextView) view.findViewById(R.id.view_volumn_percent);
		mPopup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * @param percent volume 0..100; values outside are clamped
	 */
	public void show(float percent) {
		int value = Math.round(Math.max(0f, Math.min(100f, percent)));
		mProgress.setProgress(value);
		mPercent.setText(value + "%");
		View anchor = mActivity.getWindow().getDecorView();
		// no window yet (activity not attached): nothing to show on
		if (anchor.getWindowToken() == null) {
			return;
		}
		if (!mPopup.isShowing()) {
			mPopup.showAtLocation(anchor, Gravity.CENTER, 0, 0);
		}
		anchor.removeCallbacks(mHideRunnable);
		anchor.postDelayed(mHideRunnable, HIDE_DELAY);
	}
}
