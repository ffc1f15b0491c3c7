/*
 * Hosts a three-tab pager: a help list, an expert list and MyHelpCategoryFragment. The first two
 * are the same list fragment class, told apart by a "mode" argument. onCreateView creates empty
 * page and title lists and hands them to the pager adapter. onActivityCreated, which runs after
 * the view exists, refills those lists and notifies the adapter and the tab indicator.
 */
package com.welravio.app.digitalcity.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.adapter.MyFragmentPagerAdatper;
import com.welravio.app.digitalcity.base.BaseFragment;
import com.welravio.app.digitalcity.widget.LoadingView;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class TabEachHelpFragment extends BaseFragment {
	private RequestQueue mQueue; // volley request queue

	// about adapter
	private List<Fragment> mPageFragments;
	private List<String> mPageTitles;

	private ViewPager mPager;
	private MyFragmentPagerAdatper mPageAdapter;
	private TabPageIndicator mTabPageIndicator;
	private LoadingView mLoadingView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mQueue = Volley.newRequestQueue(getActivity());

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.tab_eachhelp_fragment, null);

		// The adapter receives these same list objects, and initEachHelpCategory later refills
		// them in place rather than assigning new lists.
		mPageFragments = new ArrayList<Fragment>();
		mPageTitles = new ArrayList<String>();
		mPager = (ViewPager) view.findViewById(R.id.pager);
		// The child fragment manager is used because the pages are fragments nested inside this
		// fragment.
		mPageAdapter = new MyFragmentPagerAdatper(
				getChildFragmentManager(), mPageFragments, mPageTitles);
		mPager.setAdapter(mPageAdapter);

		mTabPageIndicator = (TabPageIndicator) view
				.findViewById(R.id.indicator);
		mTabPageIndicator.setViewPager(mPager);

		mLoadingView = (LoadingView) view
				.findViewById(R.id.tab_eachhelp_laoding_view);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initEachHelpCategory();
	}

	private void initEachHelpCategory() {
		ArrayList<Fragment> tempFragmentList = new ArrayList<Fragment>();
		ArrayList<String> tempTitleList = new ArrayList<String>();

		// help fragment
		Fragment fragHelp = new EachHelpListContentFragment();
		Bundle args = new Bundle();
		// The same fragment class shows the help list with "helplist" and the expert list with
		// "expertlist".
		args.putString("mode", "helplist");
		fragHelp.setArguments(args);
		tempFragmentList.add(fragHelp);
		tempTitleList.add("求助");
		// expert fragment
		Fragment fragExpert = new EachHelpListContentFragment();
		args = new Bundle();
		args.putString("mode", "expertlist");
		fragExpert.setArguments(args);
		tempFragmentList.add(fragExpert);
		tempTitleList.add("专家");

		// The third tab gets no arguments.
		Fragment fragMy = new MyHelpCategoryFragment();
		tempFragmentList.add(fragMy);
		tempTitleList.add("我的");
		
		// Clearing first means a second call replaces the three pages instead of growing the list
		// to six.
		mPageFragments.clear();
		mPageFragments.addAll(tempFragmentList);
		mPageTitles.clear();
		mPageTitles.addAll(tempTitleList);

		// The adapter is notified before the indicator, so the tabs are rebuilt from the new page
		// count; then the first tab is selected.
		mPageAdapter.notifyDataSetChanged();
		mTabPageIndicator.notifyDataSetChanged();
		mTabPageIndicator.setCurrentItem(0);
	}
}
