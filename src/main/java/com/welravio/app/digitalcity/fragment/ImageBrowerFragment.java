/*
 * Shows the images of the host ImageBrowerActivity in a swipeable gallery, with a position
 * counter. onAttach casts the host, so any other activity type throws there. onCreateView only
 * inflates the layout; all setup runs in onStart, which is called each time the fragment starts.
 * onStart reads the raw image values from the host, turns each into a full URL with FeedApi, gives
 * the list to a new GalleryAdapter, and restores the position the host reports. A tap on any image
 * finishes the host, and the counter is updated whenever the gallery removes a child view.
 */
package com.welravio.app.digitalcity.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.activity.ImageBrowerActivity;
import com.welravio.app.digitalcity.api.ConfigManager;
import com.welravio.app.digitalcity.api.FeedApi;
import com.welravio.app.digitalcity.base.BaseFragment;
import com.welravio.app.digitalcity.ui.galleryview.GalleryAdapter;
import com.welravio.app.digitalcity.ui.galleryview.PicGallery;

import java.util.ArrayList;
import java.util.List;

public class ImageBrowerFragment extends BaseFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		ViewGroup.OnHierarchyChangeListener {

	private int mPosition;
	private PicGallery gallery;
	private GalleryAdapter mAdapter;
	private String[] imageUrls;
	private ImageBrowerActivity mainActivity;
	private TextView mBrowerCountText;
	private RelativeLayout mActionBarLayout;
	private RelativeLayout mContentLayout;
	private int mImageCount;
	/**
	 * Holds the full image URLs, in the same order as imageUrls, so adapter positions match the
	 * host's indices.
	 */
	private List<String> mListUrl = new ArrayList<String>();
	/**
	 * Position from the host; -1 means that no position is to be selected.
	 */
	private int assignCount = -1;
	private View mView;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mainActivity = (ImageBrowerActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.summary_image_view, null);
		return mView;
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Read again on every start, so changes in the host's list show up when the fragment
		// starts again.
		imageUrls = mainActivity.getImageUrls();

		initView(mView);
		gallery.setVerticalFadingEdgeEnabled(false);
		gallery.setHorizontalFadingEdgeEnabled(false);
		gallery.setDetector(new GestureDetector(getActivity(),
				new MySimpleGesture()));
		mAdapter = new GalleryAdapter(getActivity());
		gallery.setAdapter(mAdapter);
		gallery.setOnItemClickListener(this);
		gallery.setOnHierarchyChangeListener(this);
		showSummary();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		gallery = null;
		mAdapter = null;
		imageUrls = null;
		mainActivity = null;
		mListUrl = null;
		mView = null;
		mActionBarLayout = null;
		mContentLayout = null;
		mBrowerCountText = null;
	}

	private void initView(View view) {

		gallery = (PicGallery) view.findViewById(R.id.pic_summary_gallery);
		gallery.setScreenWidthAndHeight(ImageBrowerActivity.screenWidth,
				ImageBrowerActivity.screenHeight);
		mBrowerCountText = (TextView) view
				.findViewById(R.id.pic_summary_brower_count);
		mBrowerCountText.setVisibility(View.VISIBLE);
		mActionBarLayout = (RelativeLayout) view
				.findViewById(R.id.pic_summary_image_actionbar);
		// The action bar and text content are hidden, which leaves only the gallery and the
		// counter visible.
		mActionBarLayout.setVisibility(View.GONE);
		mContentLayout = (RelativeLayout) view
				.findViewById(R.id.pic_summary_image_content);
		mContentLayout.setVisibility(View.GONE);
	}

	public GalleryAdapter getAdapter() {
		return mAdapter;
	}

	private void getImageUrls(String[] urlStrings, List<String> list) {
		for (String item : urlStrings) {
			// The base URL is looked up again for each image and then combined with that image's
			// value by FeedApi.
			String url = ConfigManager.instance().getUrlById(
					"th.jx.feed.content.images");
			url = FeedApi.getImageUrl(url, item);
			list.add(url);
		}

	}

	private void showSummary() {
        mImageCount = imageUrls.length;
        // Cleared before filling, because onStart can run more than once and would otherwise add
        // duplicate URLs.
        mListUrl.clear();
        getImageUrls(imageUrls, mListUrl);

        assignCount = mainActivity.getGalleryPosition();
        if (assignCount != -1) {
            gallery.setSelection(assignCount);
        }
        mAdapter.setData(mListUrl);
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pic_summary_image_back_txt:
			mainActivity.finish();
			break;

		}
	}

	private class MySimpleGesture extends GestureDetector.SimpleOnGestureListener {

		// 按两下的第二下Touch down时触发
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			// Returning true consumes the double tap, so the detector takes no further action on
			// it.
			return true;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		mainActivity.finish();
	}

	@Override
	public void onChildViewAdded(View parent, View child) {
	}

	@Override
	public void onChildViewRemoved(View parent, View child) {
		if (gallery != null) {
			// The selected position is zero-based, so one is added for display; for example, the
			// third of ten images shows 3/10.
			mPosition = gallery.getSelectedItemPosition();
			mBrowerCountText.setText((mPosition + 1) + "/" + mImageCount);
		}
	}
}
