package com.welravio.app.digitalcity.api;

import java.util.HashMap;
import java.util.Map;

/**
 * The remote config: config keys (Constants.K_TH_JX_*) to URLs. Filled by ConfigHelp; until
 * then every key reads null.
 */
public class ConfigManager {

	private static ConfigManager instance;
	private Map<String, String> mUrls = new HashMap<String, String>();
	private boolean mLoaded = false;

	private ConfigManager() {
	}

	public static synchronized ConfigManager instance() {
		if (instance == null) {
			instance = new ConfigManager();
		}
		return instance;
	}

	public String getUrlById(String id) {
		return mUrls.get(id);
	}

	boolean isLoaded() {
		return mLoaded;
	}

	void setUrls(Map<String, String> urls) {
		mUrls = new HashMap<String, String>(urls);
		mLoaded = true;
	}
}
