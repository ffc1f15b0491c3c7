/*
 * Binds one EpisodeItem's subtitle into the inflated episode_item_2 row and acts as a Checkable,
 * so a list's choice mode can mark a row. A checked row gets the ui_checked_bg background and an
 * unchecked one is transparent.
 */
package com.welravio.app.digitalcity.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Checkable;
import android.widget.TextView;

import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.base.BaseViewGroup;
import com.welravio.app.digitalcity.bean.summary.EpisodeItem;

/**
 * 剧集: one episode of a series (its name); the checked row is the one playing.
 */
public class EpisodeItemView2 extends BaseViewGroup<EpisodeItem> implements Checkable {

	private Holder mHolder;
	private boolean mChecked = false;

	public EpisodeItemView2(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.episode_item_2, this);
	}

	public EpisodeItemView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.episode_item_2, this);
	}

	@Override
	public void updateView() {
		super.updateView();
		// The title view is looked up once, on the first updateView, and reused on later rebinds.
		// The constructor has already inflated the layout by then, so the lookup finds it.
		if (mHolder == null) {
			mHolder = new Holder();
			mHolder.tvTitle = (TextView) findViewById(R.id.episode_item_2_title);
		}
		// Without a bound item the previous title stays as it was.
		if (mParams == null) {
			return;
		}
		mHolder.tvTitle.setText(mParams.getSubtitle());
	}

	@Override
	public boolean isChecked() {
		return mChecked;
	}

	@Override
	public void setChecked(boolean checked) {
		// Repeated calls with the same state skip resetting the background.
		if (mChecked != checked) {
			mChecked = checked;
			setBackgroundColor(mChecked ? getResources().getColor(R.color.ui_checked_bg) : Color.TRANSPARENT);
		}
	}

	@Override
	public void toggle() {
		setChecked(!mChecked);
	}

	private class Holder {
		TextView tvTitle;
	}
}
