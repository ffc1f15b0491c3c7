// Stand-in for com.android.volley.toolbox.ImageRequest of the modified Volley the app was built
// with (the library can't be had): GETs an image and decodes it with BitmapFactory in the given
// config, scaled down (aspect kept) to fit maxWidth x maxHeight; 0 means no limit.
package com.android.volley.toolbox;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

public class ImageRequest extends Request<Bitmap> {
	private final Response.Listener<Bitmap> mListener;
	private final int mMaxWidth;
	private final int mMaxHeight;
	private final Bitmap.Config mConfig;

	public ImageRequest(String url, Response.Listener<Bitmap> listener, int maxWidth,
			int maxHeight, Bitmap.Config config, Response.ErrorListener errorListener) {
		super(Method.GET, url, errorListener);
		mListener = listener;
		mMaxWidth = maxWidth;
		mMaxHeight = maxHeight;
		mConfig = config;
	}

	@Override
	protected Bitmap parseResponse(NetworkResponse response) throws Exception {
		byte[] data = response.data;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, opts);
		int w = opts.outWidth;
		int h = opts.outHeight;
		if (w <= 0 || h <= 0) {
			throw new VolleyError("Not an image: " + getUrl());
		}
		double scale = 1;
		if (mMaxWidth > 0 && w > mMaxWidth) {
			scale = Math.min(scale, (double) mMaxWidth / w);
		}
		if (mMaxHeight > 0 && h > mMaxHeight) {
			scale = Math.min(scale, (double) mMaxHeight / h);
		}
		int tw = (int) Math.max(1, Math.round(w * scale));
		int th = (int) Math.max(1, Math.round(h * scale));
		int sample = 1;
		while (w / (sample * 2) >= tw && h / (sample * 2) >= th) {
			sample *= 2;
		}
		opts = new BitmapFactory.Options();
		opts.inPreferredConfig = mConfig;
		opts.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
		if (bitmap == null) {
			throw new VolleyError("Cannot decode image: " + getUrl());
		}
		if (bitmap.getWidth() > tw || bitmap.getHeight() > th) {
			Bitmap scaled = Bitmap.createScaledBitmap(bitmap, tw, th, true);
			if (scaled != bitmap) {
				bitmap.recycle();
			}
			bitmap = scaled;
		}
		return bitmap;
	}

	@Override
	protected void deliverResponse(Bitmap response) {
		if (mListener != null) {
			mListener.onResponse(response);
		}
	}
}
