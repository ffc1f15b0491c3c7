/*
 * One life-index row: icon, name, hint and description, from content_item_weather_exp. setParams
 * stores the values in fields, and updateView copies them into views it looks up once. mParams is
 * not used, so updateView must follow setParams for new values to appear.
 */
package com.welravio.app.digitalcity.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.base.BaseViewGroup;

/**
 * 生活指数: one index row (icon, name, short hint, description). The values come from
 * setParams, not from a bean.
 */
public class ContentItemWeatherExp extends BaseViewGroup<Object> {

	/**
	 * Null until the first updateView call.
	 */
	private Holder mHolder;
	private int mIconResId;
	private String mName;
	private String mHint;
	private String mDes;

	public ContentItemWeatherExp(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.content_item_weather_exp, this);
	}

	public ContentItemWeatherExp(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.content_item_weather_exp, this);
	}

	/**
	 * Only stores the values; call updateView afterwards to show them.
	 */
	public void setParams(int iconResId, String name, String hint, String des) {
		mIconResId = iconResId;
		mName = name;
		mHint = hint;
		mDes = des;
	}

	@Override
	public void updateView() {
		super.updateView();
		if (mHolder == null) {
			mHolder = new Holder();
			mHolder.ivIcon = (ImageView) findViewById(R.id.content_item_weather_exp_icon);
			mHolder.tvName = (TextView) findViewById(R.id.content_item_weather_exp_name);
			mHolder.tvHint = (TextView) findViewById(R.id.content_item_weather_exp_hint);
			mHolder.tvDes = (TextView) findViewById(R.id.content_item_weather_exp_des);
		}
		// The values are set as given, without checks; an icon id of 0 clears the image.
		mHolder.ivIcon.setImageResource(mIconResId);
		mHolder.tvName.setText(mName);
		mHolder.tvHint.setText(mHint);
		mHolder.tvDes.setText(mDes);
	}

	private class Holder {
		ImageView ivIcon;
		TextView tvName;
		TextView tvHint;
		TextView tvDes;
	}
}
