/*
 * Renders one bike-station row: an icon, the station name, its rent and restore counts, and a
 * distance string. On the first updateView call the child views are cached in a Holder. They are
 * filled only while mParams is non-null. The icon is taken from a configured URL that is the same
 * for every station, and a bundled drawable serves as the default and as the fallback.
 */
package com.welravio.app.digitalcity.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.welravio.app.digitalcity.MyApplication;
import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.api.ConfigManager;
import com.welravio.app.digitalcity.base.BaseViewGroup;
import com.welravio.app.digitalcity.bean.bike.BikeStationItem;
import com.welravio.app.digitalcity.common.MapUtil;

public class ContentItemBikeItem extends BaseViewGroup<BikeStationItem>
{

	private Holder mHolder;

	public ContentItemBikeItem(Context context)
	{
		super(context);
		LayoutInflater.from(context).inflate(R.layout.content_item_bike_item,
				this);
	}

	public ContentItemBikeItem(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.content_item_bike_item,
				this);
	}

	@Override
	public void updateView()
	{
		super.updateView();
		ImageLoader imageLoader = ((MyApplication) getContext()
				.getApplicationContext()).getImageLoader();
		if (mHolder == null)
		{
			mHolder = new Holder();
			mHolder.tvTitle = (TextView) findViewById(
					R.id.bike_station_item_name);
			mHolder.ivImageShow = (NetworkImageView) findViewById(
					R.id.bike_station_item_icon);
			// NetworkImageView shows this drawable while the configured image loads.
			mHolder.ivImageShow.setDefaultImageResId(R.drawable.bike_item_image);
			mHolder.tvRentcount = (TextView) findViewById(
					R.id.bike_station_item_rentcount);
			mHolder.tvRestorecount = (TextView) findViewById(
					R.id.bike_station_item_restorecount);
			mHolder.tvAddress = (TextView) findViewById(
					R.id.bike_station_item_address);
			mHolder.tvDistance = (TextView) findViewById(
					R.id.bike_station_item_distance);
			
		}
		if (mParams != null)
		{
			// The icon URL comes from configuration, not from the station item, so every row
			// requests the same image.
			String imageUrl = ConfigManager.instance()
					.getUrlById("th.jx.feed.bike.images");
			if (imageUrl != null && imageUrl.length() > 0)
			{
				mHolder.ivImageShow.setImageUrl(imageUrl, imageLoader);

			} else
			{
				// With no configured URL the bundled drawable is set directly.
				mHolder.ivImageShow.setImageResource(R.drawable.bike_item_image);
			}

			String name = mParams.getName();
			// An empty name leaves the previous title text in place.
			if (!TextUtils.isEmpty(name))
			{
				mHolder.tvTitle.setText(name);
			}

			// Both counts are always written, zero included, each after its fixed label.
			int rentCount = mParams.getRentcount();
			mHolder.tvRentcount.setText("可借车数:" + rentCount);
			int restoreCount = mParams.getRestorecount();
			mHolder.tvRestorecount.setText("可停车数:" + restoreCount);
			// The raw distance from the item is turned into display text by
			// MapUtil.getDistanceString.
			mHolder.tvDistance
					.setText(MapUtil.getDistanceString(mParams.getDistance()));
		}

	}

	private class Holder
	{
		TextView tvTitle;
		TextView tvRentcount;
		TextView tvRestorecount;
		TextView tvAddress;
		NetworkImageView ivImageShow;
		TextView tvDistance;
	}
}
