package com.welravio.app.digitalcity.common;

import android.content.Context;

import com.welravio.app.digitalcity.MyApplication;
import com.welravio.app.digitalcity.bean.DownLoadItem;

import java.io.File;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Cache of moments (post) videos in MyApplication.MOMENTS_VIDEO_CACHE_DIR. A video's file is
 * named after the MD5 of its URL; "<file>.info" (holding the URL) exists while it downloads.
 * Items are "downloading" or "over".
 */
public class MomentsDownloadManager {

	private static MomentsDownloadManager instance;

	private final Set<String> mRunning = Collections.synchronizedSet(new HashSet<String>());
	private final Set<String> mCancelled = Collections.synchronizedSet(new HashSet<String>());

	private MomentsDownloadManager() {
	}

	public static synchronized MomentsDownloadManager instance(Context context) {
		if (instance == null) {
			instance = new MomentsDownloadManager();
		}
		return instance;
	}

	/**
	 * The cached video of url, or null when it is not cached nor downloading.
	 */
	public DownLoadItem getItem(String url) {
		File file = fileOf(url);
		if (!file.exists()) {
			return null;
		}
		boolean running = new File(file.getPath() + DownloadManager.INFO_SUFFIX).exists();
		return new DownLoadItem(url, file.getPath(), running ? DownloadManager.STATUS_DOWNLOADING
				: DownloadManager.STATUS_OVER);
	}

	/**
	 * Starts caching url on a worker thread unless it is cached or downloading already.
	 */
	public DownLoadItem download(final String url) {
		DownLoadItem item = getItem(url);
		if (item != null) {
			return item;
		}
		final File file = fileOf(url);
		if (!mRunning.add(file.getPath())) {
			return new DownLoadItem(url, file.getPath(), DownloadManager.STATUS_DOWNLOADING);
		}
		mCancelled.remove(file.getPath());
		final File info = new File(file.getPath() + DownloadManager.INFO_SUFFIX);
		DownloadManager.writeText(info, url);
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (DownloadManager.fetch(url, file, mCancelled)) {
					info.delete();
				} else {
					file.delete();
					info.delete();
				}
				mRunning.remove(file.getPath());
			}
		}, "moments-download").start();
		return new DownLoadItem(url, file.getPath(), DownloadManager.STATUS_DOWNLOADING);
	}

	public void deleteItem(DownLoadItem item) {
		mCancelled.add(item.getPath());
		new File(item.getPath()).delete();
		new File(item.getPath() + DownloadManager.INFO_SUFFIX).delete();
	}

	/**
	 * Empties the cache folder, stopping running downloads.
	 */
	public void deleteAll() {
		File[] files = new File(MyApplication.MOMENTS_VIDEO_CACHE_DIR).listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			mCancelled.add(f.getPath());
			f.delete();
		}
	}

	private File fileOf(String url) {
		String ext = ".mp4";
		String path = url;
		int q = path.indexOf('?');
		if (q >= 0) {
			path = path.substring(0, q);
		}
		int dot = path.lastIndexOf('.');
		if (dot > path.lastIndexOf('/')) {
			ext = path.substring(dot);
		}
		return new File(MyApplication.MOMENTS_VIDEO_CACHE_DIR, Util.stringToMD5(url) + ext);
	}
}
