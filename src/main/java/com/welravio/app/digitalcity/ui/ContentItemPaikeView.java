/*
 * Reuses ContentItemPostView's layout and binding, but reports "paikervideo" as its download
 * category and hides the reply button after each bind.
 */
package com.welravio.app.digitalcity.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class ContentItemPaikeView extends ContentItemPostView {

	public ContentItemPaikeView(Context context) {
		super(context);
	}

	public ContentItemPaikeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

    @Override
    public String getDownloadCagegory() {
        return "paikervideo";
    }

	@Override
	public void updateView() {
		super.updateView();
		// Runs after the parent's bind, so this is the last visibility set on btReplay in the
		// call.
		mHolder.btReplay.setVisibility(View.GONE);
	}


}
