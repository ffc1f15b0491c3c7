/*
 * Keeps two lists of video downloads, one finished and one unfinished, built once from the files
 * on disk when the single instance is created. downLoadItem runs fetch on a worker thread, and
 * that thread posts the outcome to the main thread, where the item is moved between the lists or
 * marked failed. mRunning keeps one path from downloading twice. mCancelled is read by fetch,
 * which lets deleteItem stop a running download and keeps its posted result from reappearing.
 */
package com.welravio.app.digitalcity.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.welravio.app.digitalcity.MyApplication;
import com.welravio.app.digitalcity.bean.DownLoadItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Video downloads into MyApplication.VIDEO_DOWNLOAD_DIR, each on its own worker thread. While a
 * file is unfinished a companion "<file>.info" holds its URL, so unfinished downloads are found
 * again after a restart (status "pause") and can be resumed with downLoadItem. Statuses:
 * "downloading", "pause", "failed", "over". The two lists are live and change on the main thread.
 */
public class DownloadManager {

	/**
	 * These are package-private because MomentsDownloadManager reuses the statuses, the suffix,
	 * fetch and writeText.
	 */
	static final String STATUS_DOWNLOADING = "downloading";
	static final String STATUS_PAUSE = "pause";
	static final String STATUS_FAILED = "failed";
	static final String STATUS_OVER = "over";
	static final String INFO_SUFFIX = ".info";

	private static DownloadManager instance;

	/**
	 * Bound to the main looper, so list changes after a download happen on the main thread; the
	 * two lists are not synchronized.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final List<DownLoadItem> mOverList = new ArrayList<DownLoadItem>();
	private final List<DownLoadItem> mNotOverList = new ArrayList<DownLoadItem>();
	/** Paths being downloaded, and paths whose download was deleted. */
	private final Set<String> mRunning = Collections.synchronizedSet(new HashSet<String>());
	/**
	 * A path stays here until downLoadItem starts it again. fetch checks the set once per buffer,
	 * and the posted result checks it before touching the lists.
	 */
	private final Set<String> mCancelled = Collections.synchronizedSet(new HashSet<String>());

	private DownloadManager() {
		File dir = new File(MyApplication.VIDEO_DOWNLOAD_DIR);
		// listFiles returns null when the folder is missing or cannot be read; then both lists
		// stay empty.
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			// Companion files are skipped so each video is listed once. A video that has a
			// companion counts as unfinished.
			if (!f.isFile() || f.getName().endsWith(INFO_SUFFIX)) {
				continue;
			}
			File info = new File(f.getPath() + INFO_SUFFIX);
			if (info.exists()) {
				// readText returns null when the companion cannot be read, and the item then has
				// no URL.
				mNotOverList.add(new DownLoadItem(readText(info), f.getPath(), STATUS_PAUSE));
			} else {
				mOverList.add(new DownLoadItem(null, f.getPath(), STATUS_OVER));
			}
		}
	}

	/**
	 * Synchronized so two threads cannot both create the instance and scan the folder.
	 */
	public static synchronized DownloadManager instance(Context context) {
		if (instance == null) {
			instance = new DownloadManager();
		}
		return instance;
	}

	public List<DownLoadItem> getDownloadOverList() {
		return mOverList;
	}

	public List<DownLoadItem> getDownloadNotOverList() {
		return mNotOverList;
	}

	/**
	 * (Re)starts an unfinished download; nothing happens when it is finished or running.
	 */
	public void downLoadItem(final DownLoadItem item) {
		// A finished item returns before touching mRunning. Otherwise add returns false when the
		// path is already running, so a second call for a running item stops here.
		if (STATUS_OVER.equals(item.getStatus()) || !mRunning.add(item.getPath())) {
			return;
		}
		// This clears an earlier delete of this path. Without it, fetch would stop at its first
		// buffer and the result would be dropped.
		mCancelled.remove(item.getPath());
		item.setStatus(STATUS_DOWNLOADING);
		new Thread(new Runnable() {
			@Override
			public void run() {
				File file = new File(item.getPath());
				final boolean ok = fetch(item.getUrl(), file, mCancelled);
				if (ok) {
					// The companion is deleted only on success, so a failed or stopped file is
					// found as unfinished again on the next start.
					new File(item.getPath() + INFO_SUFFIX).delete();
				}
				// Removed before posting, so the item can be started again as soon as this thread
				// ends, even before the main thread sees the result.
				mRunning.remove(item.getPath());
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// A deleted item is not put back into a list and gets no new status.
						if (mCancelled.contains(item.getPath())) {
							return;
						}
						if (ok) {
							item.setStatus(STATUS_OVER);
							mNotOverList.remove(item);
							// Inserted at the front, so the newest finished download comes first.
							mOverList.add(0, item);
						} else {
							item.setStatus(STATUS_FAILED);
						}
					}
				});
			}
		}, "download").start();
	}

	/**
	 * Stops the download if it runs, forgets the item and deletes its files.
	 */
	public void deleteItem(DownLoadItem item) {
		// Marked first so a running fetch stops at its next buffer and its posted result is
		// dropped.
		mCancelled.add(item.getPath());
		mNotOverList.remove(item);
		mOverList.remove(item);
		new File(item.getPath()).delete();
		new File(item.getPath() + INFO_SUFFIX).delete();
	}

	/**
	 * GETs url into file (replacing it). Stops with false when the file's path is put in cancelled.
	 */
	static boolean fetch(String url, File file, Set<String> cancelled) {
		HttpURLConnection conn = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			// Any code other than 200 counts as failure, so each download is fetched whole from
			// the first byte.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				MyLog.e("Download " + url + " failed: HTTP " + conn.getResponseCode());
				return false;
			}
			in = conn.getInputStream();
			// Opening truncates the file, so a resumed download starts over.
			out = new FileOutputStream(file);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				// Checked once per 8192-byte buffer. A stopped download leaves its partial file
				// behind for the caller to remove.
				if (cancelled.contains(file.getPath())) {
					return false;
				}
				out.write(buf, 0, n);
			}
			return true;
		} catch (IOException e) {
			MyLog.e("Download " + url + " failed: " + e.getMessage());
			return false;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Replaces the file's contents with the UTF-8 text. Failures are only logged, so the caller
	 * cannot tell they happened.
	 */
	static void writeText(File file, String text) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			out.write(text.getBytes("UTF-8"));
		} catch (IOException e) {
			MyLog.e("Cannot write " + file + ": " + e.getMessage());
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	private static String readText(File file) {
		FileInputStream in = null;
		try {
			in = new FileInputStream(file);
			// The buffer is sized from the file's length. The loop reads until the buffer is full
			// or the stream ends, and off counts only the bytes actually read.
			byte[] buf = new byte[(int) file.length()];
			int off = 0;
			int n;
			while (off < buf.length && (n = in.read(buf, off, buf.length - off)) > 0) {
				off += n;
			}
			// trim drops whitespace or line breaks around the stored URL.
			return new String(buf, 0, off, "UTF-8").trim();
		} catch (IOException e) {
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
