/*
 * Fetches the weather with one POST through a Volley queue and, on success, hands the result to a
 * WeatherFragment placed in the container. A LoadingView tracks the request: status 1 when it
 * starts, 0 on success, and 3 when it fails or returns no data. The fetch runs only on a fresh
 * start. Callbacks that arrive after onDestroy are ignored.
 */
package com.welravio.app.digitalcity.activity;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.api.ConfigManager;
import com.welravio.app.digitalcity.api.FeedApi;
import com.welravio.app.digitalcity.base.BaseConfigActivity;
import com.welravio.app.digitalcity.bean.weather.Weather_new;
import com.welravio.app.digitalcity.fragment.WeatherFragment;
import com.welravio.app.digitalcity.net.GetDataListener;
import com.welravio.app.digitalcity.net.GetDataResult;
import com.welravio.app.digitalcity.net.GetJsonData;
import com.welravio.app.digitalcity.widget.LoadingView;

/**
 * 天气: fetches the forecast (mode "weather" on th.jx.app) and shows it in WeatherFragment with the
 * city's district.
 */
public class WeatherActivity extends BaseConfigActivity {

	private LoadingView mLoadingView;
	private RequestQueue mQueue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weather_activity);
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(R.string.screens_weather_title);
		mLoadingView = (LoadingView) findViewById(R.id.id_weather_loading_view);
		// The queue belongs to this screen and is stopped and dropped in onDestroy.
		mQueue = Volley.newRequestQueue(this);
		// After a recreation the fragment manager brings the fragment back with its arguments.
		if (savedInstanceState == null) {
			getWeather();
		} else {
			mLoadingView.setStatus(0);
		}
	}

	private void getWeather() {
		GetJsonData<Weather_new> gjd = new GetJsonData<Weather_new>();
		gjd.setOnGetDataListener(new GetDataListener<Weather_new>() {

			@Override
			public void onGetStarted() {
				mLoadingView.setStatus(1);
			}

			@Override
			public void onGetCompleted(GetDataResult result, Weather_new data) {
				// The response can arrive after the screen is gone, when mLoadingView has already
				// been cleared.
				if (isActivityDestroyed()) {
					return;
				}
				// A successful response with no data object counts as a failure.
				if (result.isSuccess() && data != null && data.getData() != null) {
					mLoadingView.setStatus(0);
					showWeather(data);
				} else {
					mLoadingView.setStatus(3);
				}
			}
		});
		// The endpoint URL is looked up in the config by id, and the request body is a single
		// "json" parameter carrying the weather query.
		String url = ConfigManager.instance().getUrlById("th.jx.app");
		gjd.post(mQueue, url, GetJsonData.getPostParam("json", FeedApi.getWeatherJsonValue()), Weather_new.class);
	}

	private void showWeather(Weather_new data) {
		Fragment frag = new WeatherFragment();
		Bundle args = new Bundle();
		// Weather_new goes in as a Serializable argument, so the fragment can read it back from
		// its arguments when it is recreated.
		args.putSerializable("data", data);
		args.putString("district", getString(R.string.screens_weather_district));
		frag.setArguments(args);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.weather_activity_container, frag);
		// The response may arrive after the state has been saved, when a plain commit would throw;
		// this commit accepts that the change may be lost instead.
		ft.commitAllowingStateLoss();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pending requests are cleared before the queue stops; any callback still delivered sees
		// isActivityDestroyed and returns.
		mQueue.cancelAll();
		mQueue.stop();
		mQueue = null;
		mLoadingView = null;
	}
}
