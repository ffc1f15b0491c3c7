/*
 * One programme row with time, name and status, from episode_item. updateView binds an EpisodeItem
 * and enables or disables the three texts by isPlay. The Checkable methods keep a checked flag and
 * paint the row background from it. The checked state is separate from the bound item, so whoever
 * sets it must keep it in step with the item shown.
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
 * 节目单: one programme of a live channel's day (time and name). Programmes that can't be played
 * yet are greyed; the checked row is the one playing.
 */
public class EpisodeItemView extends BaseViewGroup<EpisodeItem> implements Checkable {

	private Holder mHolder;
	/**
	 * The background is changed only on a real change of this flag, starting unchecked with no
	 * background set here.
	 */
	private boolean mChecked = false;

	public EpisodeItemView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.episode_item, this);
	}

	public EpisodeItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.episode_item, this);
	}

	@Override
	public void updateView() {
		super.updateView();
		if (mHolder == null) {
			mHolder = new Holder();
			mHolder.tvTime = (TextView) findViewById(R.id.episode_item_time);
			mHolder.tvTitle = (TextView) findViewById(R.id.episode_item_title);
			mHolder.tvStatus = (TextView) findViewById(R.id.episode_item_status);
		}
		// Without params the texts keep their previous values and enabled state.
		if (mParams == null) {
			return;
		}
		mHolder.tvTime.setText(mParams.getTime());
		mHolder.tvTitle.setText(mParams.getSubtitle());
		boolean play = mParams.isPlay();
		// 可播放的节目可以回看, 其余的灰显
		mHolder.tvTime.setEnabled(play);
		mHolder.tvTitle.setEnabled(play);
		mHolder.tvStatus.setEnabled(play);
		// The status text follows the same flag: the play string when playable, the wait string
		// otherwise.
		mHolder.tvStatus.setText(play ? R.string.episode_status_play : R.string.episode_status_wait);
	}

	@Override
	public boolean isChecked() {
		return mChecked;
	}

	@Override
	public void setChecked(boolean checked) {
		// Setting the same value again does nothing, so the background is not reset.
		if (mChecked != checked) {
			mChecked = checked;
			// A checked row gets ui_checked_bg; an unchecked row gets a transparent background.
			setBackgroundColor(mChecked ? getResources().getColor(R.color.ui_checked_bg) : Color.TRANSPARENT);
		}
	}

	@Override
	public void toggle() {
		// Goes through setChecked, so the background changes along with the flag.
		setChecked(!mChecked);
	}

	private class Holder {
		TextView tvTime;
		TextView tvTitle;
		TextView tvStatus;
	}
}
