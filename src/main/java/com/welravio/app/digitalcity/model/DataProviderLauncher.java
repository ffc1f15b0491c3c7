/*
 * Loads and caches the launcher screen data in a singleton. getLauncher returns the held Launcher
 * at once with a SUCCESS result, unless update is true or nothing is held yet. In those cases
 * doGetLauncher builds a GetJsonData request for the feed launcher endpoint. The request's
 * callback saves the response in launcher and then forwards start and completion events to the
 * caller's listener, which may be null on the network path.
 */
package com.welravio.app.digitalcity.model;

import com.android.volley.RequestQueue;
import com.welravio.app.digitalcity.Constants;
import com.welravio.app.digitalcity.api.ConfigManager;
import com.welravio.app.digitalcity.api.FeedApi;
import com.welravio.app.digitalcity.bean.launcher.Launcher;
import com.welravio.app.digitalcity.net.GetDataListener;
import com.welravio.app.digitalcity.net.GetDataResult;
import com.welravio.app.digitalcity.net.GetJsonData;

/**
 * 获得引导页data(启动页data)
 * 
 */
public class DataProviderLauncher {
	/**
	 * Replaced by each completed fetch, even one that returns null, which sends the next plain
	 * call back to the network.
	 */
	private Launcher launcher;
	private static DataProviderLauncher  instance; 
	
	private DataProviderLauncher() {
		
	}
	
	public static DataProviderLauncher getInstance() {
		if (instance == null) {
			instance = new DataProviderLauncher();
		}
		return instance;
	}
	
	public void getLauncher(RequestQueue queue,DataProviderListener<Launcher> listener){
		getLauncher(queue, listener, false);
	}
	
	public void getLauncher(RequestQueue queue,DataProviderListener<Launcher> listener,boolean update){
		if (update) {
			doGetLauncher(queue, listener);
		}else if (launcher != null) {
			listener.onGetCompleted(new GetDataResult(GetDataResult.SUCCESS), launcher);
		}else {
			doGetLauncher(queue, listener);
		}
	}
	

	private void doGetLauncher(RequestQueue queue,
			final DataProviderListener<Launcher> listener) {
		GetJsonData<Launcher> gjd= new GetJsonData<Launcher>();
		gjd.setOnGetDataListener(new GetDataListener<Launcher>() {
			
			@Override
			public void onGetStarted() {
				if (listener != null) {
					listener.onGetStarted();
				}
			}
			
			@Override
			public void onGetCompleted(GetDataResult result, Launcher data) {
				launcher = data;
				if (listener != null) {
					listener.onGetCompleted(result, data);
				}
			}
		});
		
		String launcherUrl = ConfigManager.instance().getUrlById("th.jx.feed.launcher");
		String jsonValue = FeedApi.getLauncherJsonValue();
		// Debug mode 0 posts the JSON as the json field, mode 1 uses GET without it; other values
		// issue no request.
		switch (Constants.CUR_DEBUG_MODE) {
		case 0:
			gjd.post(queue,launcherUrl, GetJsonData.getPostParam("json", jsonValue), Launcher.class);
			break;
		case 1:
			gjd.get(queue, launcherUrl, Launcher.class);
			break;
		}
	}
}
