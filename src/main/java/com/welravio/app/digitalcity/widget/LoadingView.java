package com.welravio.app.digitalcity.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welravio.app.digitalcity.R;

/**
 * Placeholder shown over a screen's content while it loads. setStatus: 0 hidden (content shown),
 * 1 progress and "loading", 2 "no content", 3 network error (these two opaque). Hidden until a
 * status is set.
 */
public class LoadingView extends LinearLayout {

	private static final int STATUS_DONE = 0;
	private static final int STATUS_LOADING = 1;
	private static final int STATUS_EMPTY = 2;
	private static final int STATUS_ERROR = 3;

	private ProgressBar mProgressBar;
	private TextView mTextView;

	public LoadingView(Context context) {
		super(context);
		init(context);
	}

	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		// Touches on the placeholder don't reach the content below it.
		setClickable(true);
		mProgressBar = new ProgressBar(context);
		mProgressBar.setIndeterminate(true);
		addView(mProgressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		mTextView = new TextView(context);
		mTextView.setGravity(Gravity.CENTER);
		mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		mTextView.setTextColor(0xff666666);
		int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
		mTextView.setPadding(pad, pad, pad, pad);
		addView(mTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		setStatus(STATUS_DONE);
	}

	public void setStatus(int status) {
		// "no content" and the error cover what was listed beneath; loading lets it show through.
		setBackgroundResource(status == STATUS_EMPTY || status == STATUS_ERROR ? R.color.frag_bg : 0);
		switch (status) {
		case STATUS_LOADING:
			setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(View.VISIBLE);
			mTextView.setText(R.string.core_loading);
			break;
		case STATUS_EMPTY:
			setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(View.GONE);
			mTextView.setText(R.string.core_empty);
			break;
		case STATUS_ERROR:
			setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(View.GONE);
			mTextView.setText(R.string.core_error);
			break;
		default:
			setVisibility(View.GONE);
			break;
		}
	}
}
