package com.welravio.app.digitalcity.api;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.welravio.app.digitalcity.Constants;
import com.welravio.app.digitalcity.common.MyLog;
import com.welravio.app.digitalcity.common.PreferenceUtil;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Loads the remote config (GET Constants.CONFIG_FEED_URL, answer
 * {"status":"success","items":{key:url,...}}) into ConfigManager for the activity that owns it,
 * driven by that activity's lifecycle. The answer is kept in the file
 * Constants.CONFIG_SAVE_FILENAME and read from there at once; when the preference
 * "preference_key_is_get_config" asks for a fresh copy, it is fetched again after that. With no
 * saved copy (first run), onCreate waits for the fetch. The listener is called once per activity, after onCreate has returned, as soon as the
 * config is there. When the app comes back from the background (onRestart after the user left,
 * not after an activity started in-app via setIsNewFlag), the config is fetched again.
 */
public class ConfigHelp {

	public interface ConfigLoadListener {
		void onConfigLoadComplete();
	}

	private static final String KEY_IS_GET_CONFIG = "preference_key_is_get_config";

	/** Helpers waiting for the load in progress; null when no load is running. */
	private static List<ConfigHelp> sWaiting;
	private static RequestQueue sQueue;

	private final Activity mActivity;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private ConfigLoadListener mListener;
	private boolean mCreated = false;
	private boolean mNotified = false;
	private boolean mDestroyed = false;
	private boolean mIsNewFlag = false;
	private boolean mLeftApp = false;

	public ConfigHelp(Activity activity) {
		mActivity = activity;
	}

	public void setConfigLoadListener(ConfigLoadListener listener) {
		mListener = listener;
		if (mCreated && ConfigManager.instance().isLoaded()) {
			postNotify();
		}
	}

	public void onCreate(Bundle savedInstanceState) {
		mCreated = true;
		if (ConfigManager.instance().isLoaded()) {
			postNotify();
			return;
		}
		PreferenceUtil pu = PreferenceUtil.getInstance(mActivity);
		boolean saved = loadSaved(mActivity);
		if (!saved) {
			// First run: the screen asks for its data right after onCreate, so it needs the URLs now.
			fetchNow(mActivity.getApplicationContext());
		}
		if (saved && pu.getBoolean(KEY_IS_GET_CONFIG)) {
			load(mActivity.getApplicationContext(), this);
		} else if (ConfigManager.instance().isLoaded()) {
			postNotify();
		}
	}

	public void onStart() {
		mIsNewFlag = false;
	}

	public void onRestart() {
		if (mLeftApp) {
			mLeftApp = false;
			MyLog.d("ConfigHelp: back from background, reloading config");
			load(mActivity.getApplicationContext(), null);
		}
	}

	public void onStop() {
		if (!mIsNewFlag) {
			mLeftApp = true;
		}
	}

	public void onDestroy() {
		mDestroyed = true;
		mListener = null;
		if (sWaiting != null) {
			sWaiting.remove(this);
		}
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	public void onUserLeaveHint() {
		mLeftApp = true;
	}

	/**
	 * Called before the activity starts another one of the app, so its coming stop is not taken
	 * for leaving the app.
	 */
	public void setIsNewFlag() {
		mIsNewFlag = true;
	}

	private void postNotify() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				notifyLoaded();
			}
		});
	}

	private void notifyLoaded() {
		if (mDestroyed || mNotified || mListener == null) {
			return;
		}
		mNotified = true;
		mListener.onConfigLoadComplete();
	}

	/**
	 * Fetches the config; waiter (may be null) is told when it is there.
	 */
	private static void load(final Context context, ConfigHelp waiter) {
		if (sWaiting != null) {
			if (waiter != null) {
				sWaiting.add(waiter);
			}
			return;
		}
		sWaiting = new ArrayList<ConfigHelp>();
		if (waiter != null) {
			sWaiting.add(waiter);
		}
		if (sQueue == null) {
			sQueue = Volley.newRequestQueue(context);
		}
		MyLog.d("Req config:" + Constants.CONFIG_FEED_URL);
		StringRequest request = new StringRequest(Constants.CONFIG_FEED_URL,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						if (applyConfig(response)) {
							save(context, response);
							PreferenceUtil.getInstance(context).setBoolean(KEY_IS_GET_CONFIG, false);
						} else if (!ConfigManager.instance().isLoaded()) {
							loadSaved(context);
						}
						finishLoad();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						MyLog.e("Config load error: " + error.getMessage());
						if (!ConfigManager.instance().isLoaded()) {
							loadSaved(context);
						}
						finishLoad();
					}
				});
		sQueue.add(request);
	}

	/** Fetches the config on a worker thread while the caller waits for it, 10 seconds at most. */
	private static void fetchNow(final Context context) {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					NetworkResponse response = new HurlStack().performRequest(
							new StringRequest(Constants.CONFIG_FEED_URL, null, null));
					String json = new String(response.data,
							response.charset == null ? "UTF-8" : response.charset);
					if (applyConfig(json)) {
						save(context, json);
						PreferenceUtil.getInstance(context).setBoolean(KEY_IS_GET_CONFIG, false);
					}
				} catch (IOException e) {
					MyLog.e("Config load error: " + e.getMessage());
				}
			}
		});
		thread.start();
		try {
			thread.join(10000);
		} catch (InterruptedException e) {
			MyLog.e("Config load interrupted");
		}
	}

	private static void finishLoad() {
		List<ConfigHelp> waiting = sWaiting;
		sWaiting = null;
		if (!ConfigManager.instance().isLoaded()) {
			return;
		}
		for (ConfigHelp help : waiting) {
			help.notifyLoaded();
		}
	}

	private static boolean applyConfig(String json) {
		ConfigAnswer answer;
		try {
			answer = new Gson().fromJson(json, ConfigAnswer.class);
		} catch (JsonParseException e) {
			MyLog.e("Config parse error: " + e.getMessage());
			return false;
		}
		if (answer == null || !"success".equals(answer.status) || answer.items == null) {
			return false;
		}
		ConfigManager.instance().setUrls(answer.items);
		return true;
	}

	private static boolean loadSaved(Context context) {
		FileInputStream in = null;
		try {
			in = context.openFileInput(Constants.CONFIG_SAVE_FILENAME);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return applyConfig(out.toString("UTF-8"));
		} catch (IOException e) {
			return false;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}

	private static void save(Context context, String json) {
		FileOutputStream out = null;
		try {
			out = context.openFileOutput(Constants.CONFIG_SAVE_FILENAME, Context.MODE_PRIVATE);
			out.write(json.getBytes("UTF-8"));
		} catch (IOException e) {
			MyLog.e("Config save error: " + e.getMessage());
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	private static class ConfigAnswer {
		String status;
		Map<String, String> items;
	}
}
