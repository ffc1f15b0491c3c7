/*
 * Shows a ContentItem as its title and its time, from content_item_text. The first updateView
 * caches the two text views. Each call hides a missing field. The date string is parsed with
 * TimeUtil and shown in its standard form, or shown raw if parsing fails.
 */
package com.welravio.app.digitalcity.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.base.BaseViewGroup;
import com.welravio.app.digitalcity.bean.content.ContentItem;
import com.welravio.app.digitalcity.common.TimeUtil;

import java.util.Date;

/**
 * 文字: a ContentItem shown as its title and time only (type "text").
 */
public class ContentItemTextView extends BaseViewGroup<ContentItem> {

	/**
	 * Null until the first updateView call.
	 */
	private Holder mHolder;

	public ContentItemTextView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.content_item_text, this);
	}

	public ContentItemTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.content_item_text, this);
	}

	@Override
	public void updateView() {
		super.updateView();
		// The lookup runs once, before the params check, so the Holder exists even when no item is
		// bound.
		if (mHolder == null) {
			mHolder = new Holder();
			mHolder.tvTitle = (TextView) findViewById(R.id.content_text_list_item_title);
			mHolder.tvTime = (TextView) findViewById(R.id.content_text_list_item_time);
		}
		if (mParams == null) {
			return;
		}
		String title = mParams.getTitle();
		// A null or empty title hides the view.
		if (title != null && !"".equals(title)) {
			mHolder.tvTitle.setVisibility(View.VISIBLE);
			mHolder.tvTitle.setText(title);
		} else {
			mHolder.tvTitle.setVisibility(View.GONE);
		}
		String time = mParams.getDate();
		if (TextUtils.isEmpty(time)) {
			mHolder.tvTime.setVisibility(View.GONE);
		} else {
			mHolder.tvTime.setVisibility(View.VISIBLE);
			// If strToDate returns null, the unparsed string is displayed as is.
			Date date = TimeUtil.strToDate(time);
			mHolder.tvTime.setText(date != null ? TimeUtil.getStandardDate(date.getTime()) : time);
		}
	}

	private class Holder {
		TextView tvTitle;
		TextView tvTime;
	}
}
