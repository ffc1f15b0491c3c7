package com.welravio.app.digitalcity.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 拍客 row of the app types without replies (APP_TYPE 0 and 5): the post row with the reply
 * button and the hot replies hidden.
 */
public class ContentItemPaikeView1 extends ContentItemPostView {

	public ContentItemPaikeView1(Context context) {
		super(context);
	}

	public ContentItemPaikeView1(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public String getDownloadCagegory() {
		return "paikervideo";
	}

	@Override
	public void updateView() {
		super.updateView();
		mHolder.btReplay.setVisibility(View.GONE);
		mHolder.tvReplayCount.setVisibility(View.GONE);
		mHolder.followView.setVisibility(View.GONE);
	}
}
