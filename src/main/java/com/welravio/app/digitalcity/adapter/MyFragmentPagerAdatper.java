package com.welravio.app.digitalcity.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages are the given fragments, titled by the same index of titles. Both lists are read live, so
 * callers may refill them and call notifyDataSetChanged.
 */
public class MyFragmentPagerAdatper extends FragmentPagerAdapter {

	private List<Fragment> mFragments;
	private List<String> mTitles;

	public MyFragmentPagerAdatper(FragmentManager fm, List<Fragment> fragments,
			List<String> titles) {
		super(fm);
		mFragments = fragments;
		mTitles = titles;
	}

	@Override
	public Fragment getItem(int position) {
		return mFragments.get(position);
	}

	@Override
	public int getCount() {
		return mFragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return mTitles.get(position);
	}
}
