package com.welravio.app.digitalcity.net;

import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Looks up a weather code in three chained requests: the province list, then the cities under that
 * province code, then the districts under that city code. mListener is called at most once:
 * after the district list arrives, or with a failure when a request fails or a name is not listed.
 */
public class GetWeatherStringCode<T> {

	private RequestQueue mQueue;
	private List<String> codeList;
	private GetDataListener<T> mListener;
	private String mProvince;
	private String mCity;
	private String mDistrict;

	public void setOnGetDataListener(GetDataListener<T> listener){
		mListener = listener;
	}

	public GetWeatherStringCode() {
		codeList = new ArrayList<String>();
	}

	/**
	 * The city and district are kept in fields and read by later callbacks, so a second call on
	 * this instance changes them for a chain still running.
	 */
	public void getCode(RequestQueue queue, String province, String city,String district) {
		mQueue = queue;
		mProvince = province;
		mCity = city;
		mDistrict = district;
		getProviceCode(mProvince);
	}

	private void getProviceCode(final String province) {
		StringRequest stringRequest = new StringRequest(
				"http://www.weather.com.cn/data/list3/city.xml?level=1", 
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						if (response != null) {
							parseProvinceCode(response, province);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						deliverFailure(error.getMessage());
					}

				});
		mQueue.add(stringRequest);
	}

	/**
	 * Entries are comma-separated "code|name" pairs, stored as name to code, e.g. "01|A,02|B"
	 * gives A→01, B→02. A repeated name keeps its last code, and an entry without '|' throws
	 * inside the callback. The province must match a name exactly; if none matches, the chain ends
	 * here with a failure.
	 */
	private void parseProvinceCode(String data, final String name) {
		String[] temp = data.split(",");
		HashMap<String, String> map = new HashMap<String, String>();
		int len = temp.length;
		for (int i = 0; i < len; i++) {
			String[] mapStrings = temp[i].split("\\|");
			map.put(mapStrings[1], mapStrings[0]);
		}
		String code = map.get(name);
		if (code != null) {
			getCityCode(mCity,code);
		} else {
			deliverFailure("Gson Parse Error!");
		}
	}

	private void getCityCode(final String city,String code) {
		StringRequest stringRequest = new StringRequest(
				"http://www.weather.com.cn/data/list3/city" + code + ".xml?level=2", 
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						if (response != null) {
							parseCityCode(response, city);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						deliverFailure(error.getMessage());
					}

				});
		mQueue.add(stringRequest);

	}

	private void parseCityCode(String data, final String name) {
		String[] temp = data.split(",");
		if (temp.length == 0 || temp == null) {
			temp = new String[] { data };
		}

		HashMap<String, String> map = new HashMap<String, String>();
		int len = temp.length;
		for (int i = 0; i < len; i++) {
			String[] mapStrings = temp[i].split("\\|");
			map.put(mapStrings[1], mapStrings[0]);
		}
		String code = null;
		Set<String> set = map.keySet();
		Iterator<String> iter = set.iterator();
		while (iter.hasNext()) {
			String key = iter.next();
			Log.d("devlog2", key+name);
			// A match is a list name that the given name starts with. HashMap order is not fixed,
			// so when several names are prefixes, any one of them may be picked.
			if (name.startsWith(key)) {
				code = map.get(key);
				break;
			}
		}
		if (code != null) {
			getDistrictCode(mDistrict,code);
		} else {
			deliverFailure("Gson Parse Error!");
		}

	}
	
	private void getDistrictCode(final String district, String code) {
		StringRequest stringRequest = new StringRequest(
				"http://www.weather.com.cn/data/list3/city" + code + ".xml?level=3", 
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						if (response != null) {
							parseDistrictCode(response, district);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						deliverFailure(error.getMessage());
					}

				});
		mQueue.add(stringRequest);

	}
	
	private void parseDistrictCode(String data, final String name) {
		String[] temp = data.split(",");
		HashMap<String, String> map = new HashMap<String, String>();
		int len = temp.length;
		for (int i = 0; i < len; i++) {
			String[] mapStrings = temp[i].split("\\|");
			map.put(mapStrings[1], mapStrings[0]);
		}
		String code = null;
		Set<String> set = map.keySet();
		Iterator<String> iter = set.iterator();
		while (iter.hasNext()) {
			String key = iter.next();
			if (name.startsWith(key)) {
				code = map.get(key);
				break;
			}
		}
		if (mListener != null) {
			if (code != null) {
				// code is a String, so this unchecked cast only holds for listeners whose T is
				// String.
				mListener.onGetCompleted(new GetDataResult(
						GetDataResult.SUCCESS), (T)code);
			} else {
				mListener.onGetCompleted(new GetDataResult(
						GetDataResult.FAILURE, "Gson Parse Error!"), null);
			}
			// Cleared after one report, so reusing this instance needs setOnGetDataListener again.
			mListener = null;
		}
	}

	/** Reports the failure once, as the district step reports a name it doesn't find. */
	private void deliverFailure(String message) {
		if (mListener != null) {
			mListener.onGetCompleted(new GetDataResult(
					GetDataResult.FAILURE, message), null);
			mListener = null;
		}
	}
}
