package com.welravio.app.digitalcity.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment that knows whether its view is gone, so late network answers can be dropped:
 * isViewDestroyed() is true from onDestroyView until the next view is created.
 */
public class BaseFragment extends Fragment {

	private boolean mViewDestroyed = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mViewDestroyed = false;
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mViewDestroyed = false;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mViewDestroyed = true;
	}

	public boolean isViewDestroyed() {
		return mViewDestroyed;
	}
}
