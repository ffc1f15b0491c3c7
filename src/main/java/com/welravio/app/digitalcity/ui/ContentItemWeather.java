/*
 * One forecast day: weekday, icon, temperature, weather and wind, from content_item_weather. The
 * caller stores values with setParams and then calls updateView, which copies them into the views.
 * The first call caches the views in a Holder. mParams is not read here, so the values live only
 * in this view's fields.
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
 * 天气预报: one day of the forecast strip (weekday, icon, temperature, weather, wind). The values
 * come from setParams, not from a bean.
 */
public class ContentItemWeather extends BaseViewGroup<Object> {

	/**
	 * Null until the first updateView call.
	 */
	private Holder mHolder;
	private String mWeekday;
	private int mIconResId;
	private String mTemp;
	private String mWeather;
	private String mWind;

	public ContentItemWeather(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.content_item_weather, this);
	}

	public ContentItemWeather(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.content_item_weather, this);
	}

	/**
	 * @param iconResId drawable of the weather, 0 for none
	 */
	public void setParams(String weekday, int iconResId, String temp, String weather, String wind) {
		// Only stores the values; nothing is shown until updateView runs.
		mWeekday = weekday;
		mIconResId = iconResId;
		mTemp = temp;
		mWeather = weather;
		mWind = wind;
	}

	@Override
	public void updateView() {
		super.updateView();
		if (mHolder == null) {
			mHolder = new Holder();
			mHolder.tvWeekday = (TextView) findViewById(R.id.content_item_weather_weekday);
			mHolder.ivIcon = (ImageView) findViewById(R.id.content_item_weather_icon);
			mHolder.tvTemp = (TextView) findViewById(R.id.content_item_weather_temp);
			mHolder.tvWeather = (TextView) findViewById(R.id.content_item_weather_weather);
			mHolder.tvWind = (TextView) findViewById(R.id.content_item_weather_wind);
		}
		// There are no null or empty checks, so a null string leaves that text view empty.
		mHolder.tvWeekday.setText(mWeekday);
		// With an icon id of 0, setImageResource clears the icon.
		mHolder.ivIcon.setImageResource(mIconResId);
		mHolder.tvTemp.setText(mTemp);
		mHolder.tvWeather.setText(mWeather);
		mHolder.tvWind.setText(mWind);
	}

	private class Holder {
		TextView tvWeekday;
		ImageView ivIcon;
		TextView tvTemp;
		TextView tvWeather;
		TextView tvWind;
	}
}
