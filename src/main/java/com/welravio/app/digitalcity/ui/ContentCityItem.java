/*
 * Shows a CityItem row as one text line holding its district name, with the TextView found once
 * and cached in a Holder.
 */
package com.welravio.app.digitalcity.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.base.BaseViewGroup;
import com.welravio.app.digitalcity.bean.weather.CityItem;

public class ContentCityItem extends BaseViewGroup<CityItem>{
	
	private Holder mHolder;
	public ContentCityItem(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.content_city_item, this);
	}

	public ContentCityItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.content_city_item, this);
	}
	
	@Override
	public void updateView() {
		super.updateView();
		if (mHolder == null) {
			mHolder = new Holder();
			mHolder.cityName = (TextView)findViewById(R.id.content_city_item_name);
		}
		String nameString = mParams.getDistrict();
		// When the district is null or empty, the existing text is left unchanged rather than
		// cleared.
		if (!TextUtils.isEmpty(nameString)) {
			mHolder.cityName.setText(nameString);
		}
	}
	
	private class Holder{
		TextView cityName;
	}
}
