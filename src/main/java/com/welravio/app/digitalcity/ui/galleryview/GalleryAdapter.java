/*
 * Serves a list of image URLs to a Gallery. Each position yields a MyImageView that fills the
 * gallery. It first shows a placeholder, then the bitmap that the application's Volley ImageLoader
 * returns. setData replaces the list and notifies the gallery, and the view tag ties each pending
 * load to the URL the view currently stands for.
 */
package com.welravio.app.digitalcity.ui.galleryview;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.welravio.app.digitalcity.MyApplication;
import com.welravio.app.digitalcity.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of the picture browser: one full-size MyImageView per image URL (already complete
 * URLs), loaded through the application's ImageLoader.
 */
@SuppressWarnings("deprecation")
public class GalleryAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Starts empty, so getCount is 0 until setData is called.
	 */
	private List<String> mUrls = new ArrayList<String>();

	public GalleryAdapter(Context context) {
		mContext = context;
	}

	public void setData(List<String> urls) {
		// Copies the passed list, so later changes by the caller don't alter what the adapter
		// reports.
		mUrls = new ArrayList<String>(urls);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mUrls.size();
	}

	@Override
	public Object getItem(int position) {
		return mUrls.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final MyImageView view;
		// Reuses a recycled MyImageView. Any other kind of convertView is ignored and a new view
		// is created.
		if (convertView instanceof MyImageView) {
			view = (MyImageView) convertView;
		} else {
			view = new MyImageView(mContext);
			view.setLayoutParams(new Gallery.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		final String url = mUrls.get(position);
		// The tag tells a late answer for a recycled view's old URL from the current one.
		view.setTag(url);
		// The placeholder stays until the bitmap arrives. It also clears a recycled view's old
		// picture.
		view.setImageResource(R.drawable.content_image_test);
		ImageLoader loader = MyApplication.getInstance().getImageLoader();
		loader.get(url, new ImageLoader.ImageListener() {
			@Override
			public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
				Bitmap bitmap = response.getBitmap();
				// Volley can call back immediately with a null bitmap when the image isn't cached,
				// then again once it has loaded. The null case is skipped, so the placeholder
				// remains.
				if (bitmap != null && url.equals(view.getTag())) {
					view.setImageBitmap(bitmap);
				}
			}

			// On an error the placeholder simply stays.
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
		return view;
	}
}
