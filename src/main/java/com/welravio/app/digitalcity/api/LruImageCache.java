package com.welravio.app.digitalcity.api;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * Memory cache for Volley's ImageLoader, shared by the app's two loaders. Holds up to an eighth
 * of the heap, counted in KB.
 */
public class LruImageCache implements ImageLoader.ImageCache {

	private static LruImageCache instance;
	private LruCache<String, Bitmap> mCache;

	private LruImageCache() {
		int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
		mCache = new LruCache<String, Bitmap>(maxKb) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getByteCount() / 1024;
			}
		};
	}

	public static synchronized LruImageCache instance() {
		if (instance == null) {
			instance = new LruImageCache();
		}
		return instance;
	}

	@Override
	public Bitmap getBitmap(String url) {
		return mCache.get(url);
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		mCache.put(url, bitmap);
	}

	/**
	 * key is an ImageLoader cache key (ImageLoader.getCacheKey).
	 */
	public void removeBitmap(String key) {
		mCache.remove(key);
	}

	public void cleanChche() {
		mCache.evictAll();
	}
}
