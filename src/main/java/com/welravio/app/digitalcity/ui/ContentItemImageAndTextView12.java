package com.welravio.app.digitalcity.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.welravio.app.digitalcity.R;

/**
 * 图文12: audio row with a play button. The button shows the playing state from
 * mParams.isChecked(); a tap reports the row's index in the list to the OnAudioActionListener.
 */
public class ContentItemImageAndTextView12 extends ContentItemImageAndTextView {

	public interface OnAudioActionListener {
		void onPlayBtClicked(int pos);
	}

	private OnAudioActionListener mListener;
	private ImageView mPlayBt;

	public ContentItemImageAndTextView12(Context context) {
		super(context, null, R.layout.content_item_imageandtext_12);
		initPlayBt();
	}

	public ContentItemImageAndTextView12(Context context, AttributeSet attrs) {
		super(context, attrs, R.layout.content_item_imageandtext_12);
		initPlayBt();
	}

	private void initPlayBt() {
		mPlayBt = (ImageView) findViewById(R.id.content_imageandtext_list_play_bt);
		mPlayBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int pos = getListPosition();
				if (mListener != null && pos >= 0) {
					mListener.onPlayBtClicked(pos);
				}
			}
		});
	}

	/**
	 * The row's index in the adapter's list: the Integer tag when the adapter sets one, otherwise
	 * the row's position in its ListView less the header rows; -1 when unknown.
	 */
	private int getListPosition() {
		if (getTag() instanceof Integer) {
			return (Integer) getTag();
		}
		if (getParent() instanceof ListView) {
			ListView lv = (ListView) getParent();
			int pos = lv.getPositionForView(this);
			if (pos != AdapterView.INVALID_POSITION) {
				return pos - lv.getHeaderViewsCount();
			}
		}
		return -1;
	}

	public void setOnAudioActionListener(OnAudioActionListener listener) {
		mListener = listener;
	}

	@Override
	public void updateView() {
		super.updateView();
		if (mParams != null) {
			// selected = playing: the selector shows the pause image
			mPlayBt.setSelected(mParams.isChecked());
		}
	}
}
