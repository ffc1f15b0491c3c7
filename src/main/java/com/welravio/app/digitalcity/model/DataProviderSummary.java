/*
 * Fetches and caches a Summary per ContentTargetView in a singleton. getSummary returns a cached
 * entry with SUCCESS, unless update is true or no entry exists. doGetSummary then builds the URL
 * from the feed summary base and the item id, builds a JSON body from menu id, item id and model
 * id, and sends it through GetJsonData. The callback stores each reply in summaryMap before
 * forwarding it to the listener, and entries stay for the life of the singleton.
 */
package com.welravio.app.digitalcity.model;

import com.android.volley.RequestQueue;
import com.welravio.app.digitalcity.Constants;
import com.welravio.app.digitalcity.api.ConfigManager;
import com.welravio.app.digitalcity.api.FeedApi;
import com.welravio.app.digitalcity.bean.content.ContentTargetView;
import com.welravio.app.digitalcity.bean.summary.Summary;
import com.welravio.app.digitalcity.net.GetDataListener;
import com.welravio.app.digitalcity.net.GetDataResult;
import com.welravio.app.digitalcity.net.GetJsonData;

import java.util.HashMap;
import java.util.Map;

public class DataProviderSummary {
	/**
	 * Keys rely on ContentTargetView's equals and hashCode; a null reply stored here reads as a
	 * miss, so the next plain call refetches.
	 */
	private Map<ContentTargetView, Summary> summaryMap = new HashMap<ContentTargetView, Summary>();
	
	private static DataProviderSummary instance;

	public static DataProviderSummary getInstance() {
		if (instance == null) {
			instance = new DataProviderSummary();
		}

		return instance;
	}

	private DataProviderSummary() {
	}

	public void getSummary(RequestQueue queue,
			DataProviderListener<Summary> listener, ContentTargetView item) {
		getSummary(queue, listener, item, false);
	}

	public void getSummary(RequestQueue queue,
			DataProviderListener<Summary> listener, ContentTargetView item,
			boolean update) {
		if (update) {
			doGetSummary(queue, listener, item);
		} else {
			Summary content = summaryMap.get(item);
			if (content != null) {
				listener.onGetCompleted(new GetDataResult(GetDataResult.SUCCESS), content);
			} else {
				doGetSummary(queue, listener, item);
			}
		}

	}

	private void doGetSummary(RequestQueue queue,
			final DataProviderListener<Summary> listener,
			final ContentTargetView item) {
		GetJsonData<Summary> gjd = new GetJsonData<Summary>();
		gjd.setOnGetDataListener(new GetDataListener<Summary>() {
			@Override
			public void onGetStarted() {
				if (listener != null)
					listener.onGetStarted();
			}

			@Override
			public void onGetCompleted(GetDataResult result, Summary data) {
				// Written before the listener runs and whatever the result code, so a failed load
				// can overwrite a good entry with null.
				summaryMap.put(item, data);

				if (listener != null) {
					listener.onGetCompleted(result, data);
				}
			}

		});
		String baseUrl = ConfigManager.instance().getUrlById("th.jx.feed.summary");
		String url = FeedApi.getSummaryUrl(baseUrl, item.getId());

		String jsonValue = FeedApi.getSummaryJsonValue(item.getMenuId(), item.getId(), item.getModelId());

		// Mode 0 posts the JSON as the json field; mode 1 fetches the same URL with GET and drops
		// the body; any other mode sends nothing.
		switch (Constants.CUR_DEBUG_MODE) {
			case 0:
				gjd.post(queue, url, GetJsonData.getPostParam("json", jsonValue), Summary.class);
				break;
			case 1:
				gjd.get(queue, url, Summary.class);
				break;
		}
	}
}
