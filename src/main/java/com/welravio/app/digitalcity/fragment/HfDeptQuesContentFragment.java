/*
 * Narrows the question list to one department and, when an image URL was passed, shows that image
 * as a list header. onAttach reads "dept" and "imageUrl" from the arguments, and getUrl appends
 * the department to the list query the parent fetches. onCreateView builds the header image view,
 * onActivityCreated adds it only for a non-empty URL, and getAllData loads the image after
 * starting the parent's request.
 */
package com.welravio.app.digitalcity.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.welravio.app.digitalcity.MyApplication;
import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.api.ConfigManager;

public class HfDeptQuesContentFragment extends HfQuestionContentFragment {

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		dept = getArguments().getString("dept");
		imageUrl = getArguments().getString("imageUrl");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		
		// The header is created for every instance, but it is attached and loaded only when
		// imageUrl is non-empty.
		imageView=new NetworkImageView(getActivity());
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setDefaultImageResId(R.drawable.content_image_test_2);
		AbsListView.LayoutParams params=new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		imageView.setLayoutParams(params);
		return view;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if(!TextUtils.isEmpty(imageUrl)){
			addHeadView(imageView);
		}
	}

	private String dept;
	private String imageUrl;
	private NetworkImageView imageView;
	@Override
	public String getUrl() {
		return "http://hf.citytv.example/json/js_list.asp?dept=" + dept;
	}

	@Override
	public void getAllData(boolean clear) {
		super.getAllData(clear);
		if(!TextUtils.isEmpty(imageUrl)){
			ImageLoader loader=MyApplication.getInstance().getImageLoader();
			String baseUrl = ConfigManager.instance().getUrlById(
					"th.jx.feed.content.images");
			// The stored value is relative and is prefixed with the base URL configured under the
			// "th.jx.feed.content.images" id.
			imageView.setImageUrl(baseUrl+imageUrl, loader);
			
		}
	}
}
