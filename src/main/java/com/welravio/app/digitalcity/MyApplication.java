/*
 * Application subclass that, once per process, starts the share, map and push SDKs, location, and
 * two Volley request queues whose image loaders share one LRU cache. It then records screen
 * metrics, writes the launcher icon to external storage, listens for network changes, loads the
 * feed URL and app type from res/xml/config, and makes the video cache and download folders. The
 * instance is published in a static field during onCreate, so getInstance can hand it to code that
 * has no Context. NotificationInstance uses it to register and unregister the notification-button
 * receiver through myRegisterBroadcastReceiver and myUnRegisterBroadReceiver.
 */
package com.welravio.app.digitalcity;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import cn.sharesdk.framework.ShareSDK;

import com.android.volley.Network;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.android.volley.toolbox.WifiControlNetWork;
import com.baidu.mapapi.SDKInitializer;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.welravio.app.digitalcity.api.BDGetGPS;
import com.welravio.app.digitalcity.api.LruImageCache;
import com.welravio.app.digitalcity.common.MyLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class MyApplication extends Application {
	/**
	 * Set only near the end of onCreate, so getInstance throws for any call that reaches it
	 * earlier in onCreate.
	 */
	private static MyApplication appInstance;
	BDGetGPS mBdGetGPS;

	private LruImageCache mLruImageCache;
	/**
	 * mQueue sends through WifiControlNetWork wrapping the default stack; mQueue2 is built by
	 * newRequestQueueJson; each feeds its own ImageLoader.
	 */
	private RequestQueue mQueue, mQueue2;
	private ImageLoader mImageLoader, mImageLoader2;
	/**
	 * Absolute path of the launch image copy, or null when external storage was not mounted or the
	 * file could not be opened.
	 */
	public String mLanuchImagePath = null;
	/**
	 * Filled once in onCreate from the display metrics at that moment; nothing here refreshes them
	 * later, for example after rotation.
	 */
	public static int SCREEN_WIDTH;
	public static int SCREEN_HEIGHT;
	public static float SCREEN_DENSITY;
	public static String MOMENTS_VIDEO_CACHE_DIR = null;
	public static String VIDEO_DOWNLOAD_DIR = null;

	@Override
	public void onCreate() {
		super.onCreate();

		// 初始化分享SDK
		ShareSDK.initSDK(this);

		// 在使用SDK各组件之前初始化context信息，传入ApplicationContext
		SDKInitializer.initialize(getApplicationContext());

		XGPushConfig.enableDebug(this, false);
		XGPushManager.registerPush(getApplicationContext());

		// 百度地图定位初始化
		mHandler = new Handler(getMainLooper());
		mBdGetGPS = BDGetGPS.getInstance(this);

		final Network network = new WifiControlNetWork(
				Volley.getDefalutStack(this));
		mQueue = Volley.newRequestQueue(this, network);
		mLruImageCache = LruImageCache.instance();
		// Both loaders share mLruImageCache, so a bitmap fetched through one queue is served from
		// memory to the other for the same URL and size.
		mImageLoader = new ImageLoader(mQueue, mLruImageCache);

		mQueue2 = Volley.newRequestQueueJson(this);
		mImageLoader2 = new ImageLoader(mQueue2, mLruImageCache);

		// Published only here, after SDK, location and queue setup.
		appInstance = this;

		DisplayMetrics dm = this.getResources().getDisplayMetrics();
		SCREEN_WIDTH = dm.widthPixels;
		SCREEN_HEIGHT = dm.heightPixels;
		SCREEN_DENSITY = dm.density;

		// Rewritten on every launch; see copyLaunchImage2SD.
		mLanuchImagePath = copyLaunchImage2SD();

		BroadcastReceiver netReceiver = new NetBroadCastReciver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
		filter.addAction("android.net.wifi.STATE_CHANGE");
		filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		this.registerReceiver(netReceiver, filter);

		// Must run before anything reads Constants.CONFIG_FEED_URL or Constants.APP_TYPE; APP_TYPE
		// is also the notification ID used by NotificationInstance.
		initConfigUrl();

		// 创建 视频 缓存文件
		MOMENTS_VIDEO_CACHE_DIR = Environment.getExternalStorageDirectory()
				.getAbsolutePath()
				+ "/Android/cache/"
				+ getResources().getString(R.string.app_name) + "/moments";
		File videoFile = new File(MOMENTS_VIDEO_CACHE_DIR);
		if (!videoFile.exists()) {
			// The result of mkdirs is ignored, so a failure to create the folder only shows up
			// when files are written there later.
			videoFile.mkdirs();
		}

		// 创建 视频 下载缓存
		VIDEO_DOWNLOAD_DIR = Environment.getExternalStorageDirectory()
				.getAbsolutePath()
				+ "/download";
		File downloadDir = new File(VIDEO_DOWNLOAD_DIR);
		if (!downloadDir.exists()) {
			downloadDir.mkdirs();
		}

	}

	public static MyApplication getInstance() {
		if (appInstance == null) {
			throw new RuntimeException(
					"foApplication has not initialed but how could you call me!!");
		}
		return appInstance;
	}

	public ImageLoader getImageLoader() {

		return mImageLoader;
	}

	public ImageLoader getImageLoaderJson() {
		return mImageLoader2;
	}

	/**
	 * Clears the one cache that backs both image loaders.
	 */
	public void cleanCaech() {
		mLruImageCache.cleanChche();
	}

	/**
	 * Writes the launcher icon as a JPEG at quality 90 to external
	 * /Android/cache/<app_name>/digitalcity.jpg and returns its absolute path. Returns null when
	 * storage is not mounted or the file cannot be opened; after any other IOException it still
	 * returns the path, though the file may be incomplete.
	 */
	private String copyLaunchImage2SD() {
		File targetFile = null;
		String targetFilePath = null;
		FileOutputStream fos = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			File filePath = new File(Environment.getExternalStorageDirectory(),
					"/Android/cache/"
							+ getResources().getString(R.string.app_name));
			if (!filePath.exists()) {
				filePath.mkdirs();
			}
			targetFile = new File(filePath, "digitalcity.jpg");
			// Any old copy is deleted first, so each launch writes a fresh image.
			if (targetFile.exists()) {
				targetFile.delete();
			}

			Bitmap b = BitmapFactory.decodeResource(getResources(),
					R.drawable.icon_launcher);
			try {
				fos = new FileOutputStream(targetFile);
				b.compress(Bitmap.CompressFormat.JPEG, 90, fos);
				fos.flush();
				targetFilePath = targetFile.getAbsolutePath();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				targetFilePath = null;
			} catch (IOException e) {
				e.printStackTrace();
				targetFilePath = targetFile.getAbsolutePath();
			} finally {
				if (null != fos) {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return targetFilePath;
	}

	/**
	 * Walks res/xml/config with the pull parser and reads the first attribute of each <config> and
	 * <app_type> start tag. Values of repeated tags are concatenated, so two <config> tags with
	 * values a and b give ab.
	 */
	private void initConfigUrl() {
		XmlResourceParser xrp = this.getResources().getXml(R.xml.config);
		StringBuilder sb = new StringBuilder();
		StringBuilder appType = new StringBuilder();
		try {
			while (xrp.getEventType() != XmlResourceParser.END_DOCUMENT) {
				if (xrp.getEventType() == XmlResourceParser.START_TAG) {
					String ts = xrp.getName();
					if (ts.equals("config")) {
						String setname = xrp.getAttributeValue(0);
						sb.append(setname);
					}
					if (ts.equals("app_type")) {
						String app_type = xrp.getAttributeValue(0);
						appType.append(app_type);
					}
				} else if (xrp.getEventType() == XmlResourceParser.END_TAG) {

				} else if (xrp.getEventType() == XmlResourceParser.TEXT) {

				}
				// Advances one event; without it the loop would keep seeing the same event and
				// never reach END_DOCUMENT.
				xrp.next();

			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		String cfg = sb.toString();
		// An empty result leaves the default value in Constants untouched.
		if (!TextUtils.isEmpty(cfg)) {
			Constants.CONFIG_FEED_URL = cfg;
		}

		String cfgAppType = appType.toString();
		MyLog.d("appType=" + cfgAppType);
		if (!TextUtils.isEmpty(cfgAppType)) {
			// An app_type value of 3 sets APP_TYPE to 3. Non-numeric text throws
			// NumberFormatException here, which is not caught and ends onCreate.
			Constants.APP_TYPE = Integer.parseInt(cfgAppType);
		}
	}

	// 注册广播
	public MyBroadcastReceiver mReceiver;
	/**
	 * Main-looper handler created in onCreate.
	 */
	public Handler mHandler;

	/**
	 * Registers the play/delete receiver at most once. A non-null mReceiver marks it as
	 * registered, and myUnRegisterBroadReceiver resets it so a later call registers again.
	 */
	public void myRegisterBroadcastReceiver() {
		if (mReceiver == null) {
			mReceiver = new MyBroadcastReceiver();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(MyBroadcastReceiver.NOTIFICATION_ITEM_BUTTON_PLAY);
			intentFilter.addAction(MyBroadcastReceiver.NOTIFICATION_ITEM_BUTTON_DELETE);
			// From Android 14 it must say whether other apps may send to it: only the notification's own intents do
			if (android.os.Build.VERSION.SDK_INT >= 33) {
				this.registerReceiver(mReceiver, intentFilter, RECEIVER_NOT_EXPORTED);
			} else {
				this.registerReceiver(mReceiver, intentFilter);
			}
		}
	}

	// 注销广播
	public void myUnRegisterBroadReceiver() {
		if (mReceiver != null) {
			this.unregisterReceiver(mReceiver);
			// Clearing the field lets the next showCustomView register again and makes a second
			// unregister do nothing, instead of unregistering a receiver twice.
			mReceiver = null;
		}
	}
}
