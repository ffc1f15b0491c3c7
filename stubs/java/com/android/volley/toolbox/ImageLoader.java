// Stand-in for com.android.volley.toolbox.ImageLoader of the modified Volley the app was built
// with (the library can't be had): serves images from the ImageCache first, otherwise fetches
// them with an ImageRequest and stores them under getCacheKey(url, maxWidth, maxHeight), which
// is public here as the app evicts entries by that key.
package com.android.volley.toolbox;

import android.graphics.Bitmap;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;

public class ImageLoader {

	public interface ImageCache {
		Bitmap getBitmap(String url);

		void putBitmap(String url, Bitmap bitmap);
	}

	/**
	 * onResponse is called once at once (isImmediate true, with the cached bitmap or null while
	 * loading) and once more when a fetched bitmap arrives.
	 */
	public interface ImageListener extends Response.ErrorListener {
		void onResponse(ImageContainer response, boolean isImmediate);
	}

	public static class ImageContainer {
		private Bitmap mBitmap;
		private final String mRequestUrl;
		private Request<?> mRequest;

		private ImageContainer(Bitmap bitmap, String requestUrl) {
			mBitmap = bitmap;
			mRequestUrl = requestUrl;
		}

		public Bitmap getBitmap() {
			return mBitmap;
		}

		public String getRequestUrl() {
			return mRequestUrl;
		}

		public void cancelRequest() {
			if (mRequest != null) {
				mRequest.cancel();
			}
		}
	}

	private final RequestQueue mQueue;
	private final ImageCache mCache;

	public ImageLoader(RequestQueue queue, ImageCache imageCache) {
		mQueue = queue;
		mCache = imageCache;
	}

	public static String getCacheKey(String url, int maxWidth, int maxHeight) {
		return "#W" + maxWidth + "#H" + maxHeight + url;
	}

	public ImageContainer get(String requestUrl, ImageListener listener) {
		return get(requestUrl, listener, 0, 0);
	}

	public ImageContainer get(String requestUrl, final ImageListener listener, int maxWidth,
			int maxHeight) {
		final String key = getCacheKey(requestUrl, maxWidth, maxHeight);
		Bitmap cached = mCache.getBitmap(key);
		final ImageContainer container = new ImageContainer(cached, requestUrl);
		listener.onResponse(container, true);
		if (cached != null) {
			return container;
		}
		container.mRequest = mQueue.add(new ImageRequest(requestUrl,
				new Response.Listener<Bitmap>() {
					@Override
					public void onResponse(Bitmap bitmap) {
						mCache.putBitmap(key, bitmap);
						container.mBitmap = bitmap;
						listener.onResponse(container, false);
					}
				}, maxWidth, maxHeight, Bitmap.Config.ARGB_8888, listener));
		return container;
	}
}
