/*
 * Shows three trip buttons for bus, train and flight; a click looks up that button's URL by config
 * id in ConfigManager and opens WebViewTripActivity with it.
 */
package com.welravio.app.digitalcity.fragment;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.activity.WebViewTripActivity;
import com.welravio.app.digitalcity.api.ConfigManager;
import com.welravio.app.digitalcity.base.BaseFragment;

public class TripCotentFragment extends BaseFragment implements View.OnClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.content_fragment_trip, null);
		Resources res = getActivity().getResources();
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		// 16 dp turned into pixels, for example 32 px at density 2.0, and set on the root because
		// it was inflated without a parent.
		int margin = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 16f, res.getDisplayMetrics());
		param.bottomMargin = margin;
		param.topMargin = margin;
		param.leftMargin = margin;
		param.rightMargin = margin;
		v.setLayoutParams(param);
		return v;
	}	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		View view = getView();
		// The listeners are attached here, once getView returns the view built in onCreateView.
		view.findViewById(R.id.id_content_trip_bus).setOnClickListener(this);
		view.findViewById(R.id.id_content_trip_train).setOnClickListener(this);
		view.findViewById(R.id.id_content_trip_flight).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// Any other id leaves the URL empty, and the web activity is still opened with it.
		String url = "";
		switch (v.getId()) {
		case R.id.id_content_trip_bus:
			url = ConfigManager.instance().getUrlById("th.jx.feed.trip.bus");
			break;
		case R.id.id_content_trip_train:
			url = ConfigManager.instance().getUrlById("th.jx.feed.trip.train");
			break;
		case R.id.id_content_trip_flight:
			url = ConfigManager.instance().getUrlById("th.jx.feed.trip.flight");
			break;
		default:
			break;
		}
		toWebViewActivity(url);
	}
	
	private void toWebViewActivity(String url) {
		Intent intent = new Intent(getActivity(), WebViewTripActivity.class);
		intent.putExtra("INTENT_KEY_PARAM", url);
		startActivity(intent);
	}
}
