/*
 * Stateless singleton that builds the GET URL for a district's life indices and hands the request
 * to GetJsonData. The answer is parsed as Weather_Exponent for the caller's listener.
 */
package com.welravio.app.digitalcity.api;

import com.android.volley.RequestQueue;
import com.welravio.app.digitalcity.Constants;
import com.welravio.app.digitalcity.bean.weather.Weather_Exponent;
import com.welravio.app.digitalcity.net.GetDataListener;
import com.welravio.app.digitalcity.net.GetJsonData;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Weather data of the weather host (Constants.WEATHER_API_NEW_STRING).
 */
public class WeatherManager_new {

	private static WeatherManager_new instance;

	private WeatherManager_new() {
	}

	public static synchronized WeatherManager_new getInstance() {
		if (instance == null) {
			instance = new WeatherManager_new();
		}
		return instance;
	}

	/**
	 * The life indices of a district: GET <host>?type=exponent&district=<district, URL-encoded>.
	 */
	public void getWeatherExponent(RequestQueue queue, String district,
			GetDataListener<Weather_Exponent> listener) {
		String url;
		try {
			// A null district is sent as an empty value. Example: "Nan Shan" is encoded as
			// "Nan+Shan".
			url = Constants.WEATHER_API_NEW_STRING + "?type=exponent&district="
					+ URLEncoder.encode(district == null ? "" : district, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Every Java platform supports UTF-8, so this path is not expected to run.
			throw new IllegalStateException(e);
		}
		GetJsonData<Weather_Exponent> gjd = new GetJsonData<Weather_Exponent>();
		gjd.setOnGetDataListener(listener);
		gjd.get(queue, url, Weather_Exponent.class);
	}
}
