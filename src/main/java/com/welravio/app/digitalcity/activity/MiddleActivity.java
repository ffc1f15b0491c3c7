/*
 * Shows one menu target from the intent, either as a tabbed pager or as a single content page.
 * onCreate resolves the target and its menu id and sets up an action bar with a centred title.
 * initMenuTargetView then branches on the target's flavor: a category flavor requests the category
 * through DataProviderCategory on the activity's Volley queue, and dealCategory builds one page
 * per usable item; a content flavor puts one fragment into the single container. Both paths get
 * their fragments from the public static getContentFragment and report progress through the
 * loading view's status. The queue is cancelled and stopped in onDestroy, and the category
 * callback checks isActivityDestroyed before touching views.
 */
package com.welravio.app.digitalcity.activity;

import android.app.ActionBar;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.viewpagerindicator.TabPageIndicator;
import com.welravio.app.digitalcity.Constants;
import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.adapter.MyFragmentPagerAdatper;
import com.welravio.app.digitalcity.base.BaseConfigActivity;
import com.welravio.app.digitalcity.bean.category.Category;
import com.welravio.app.digitalcity.bean.category.CategoryItem;
import com.welravio.app.digitalcity.bean.category.CategoryTargetView;
import com.welravio.app.digitalcity.bean.menu.MenuTargetView;
import com.welravio.app.digitalcity.common.MyLog;
import com.welravio.app.digitalcity.common.UiUtil;
import com.welravio.app.digitalcity.fragment.AudioListContentFragment;
import com.welravio.app.digitalcity.fragment.BikeMyLocationFragment;
import com.welravio.app.digitalcity.fragment.BikeNearbyFragment;
import com.welravio.app.digitalcity.fragment.FilterGirdContentFragment;
import com.welravio.app.digitalcity.fragment.FilterListContentFragment;
import com.welravio.app.digitalcity.fragment.GridContentFragment;
import com.welravio.app.digitalcity.fragment.HfHomeFragment;
import com.welravio.app.digitalcity.fragment.HfSearchContentFragment;
import com.welravio.app.digitalcity.fragment.HfSubDeptContentFragment;
import com.welravio.app.digitalcity.fragment.LineContentFragment;
import com.welravio.app.digitalcity.fragment.ListContentFragment;
import com.welravio.app.digitalcity.fragment.MyFavoritListContentFragment;
import com.welravio.app.digitalcity.fragment.MyFollowListContentFragment;
import com.welravio.app.digitalcity.fragment.MyLocalListContentFragment;
import com.welravio.app.digitalcity.fragment.MyPostListContentFragment;
import com.welravio.app.digitalcity.fragment.PaikeListContentFragment;
import com.welravio.app.digitalcity.fragment.PostListContentFragment;
import com.welravio.app.digitalcity.fragment.RouteContentFragment;
import com.welravio.app.digitalcity.fragment.TripCotentFragment;
import com.welravio.app.digitalcity.model.DataProviderCategory;
import com.welravio.app.digitalcity.model.DataProviderListener;
import com.welravio.app.digitalcity.net.GetDataResult;
import com.welravio.app.digitalcity.widget.LoadingView;

import java.util.ArrayList;
import java.util.List;

/**
 * 下级界面: shows a menu target. A "category" target is a pager with one content page per item of
 * its category, a "content" target is one content page.
 */
public class MiddleActivity extends BaseConfigActivity {

	/**
	 * Read from the intent by getMenuTargetView; when it is null, initMenuTargetView stops at
	 * loading status 2.
	 */
	protected MenuTargetView mMenuTargetView;
	/**
	 * Menu id handed to every content fragment; when it is null or empty, initMenuTargetView also
	 * stops at status 2.
	 */
	protected String mMenuId;

	private LoadingView mLoadingView;
	private View mPagerContainer;
	private View mSingleContainer;
	private ViewPager mPager;
	private TabPageIndicator mIndicator;
	private MyFragmentPagerAdatper mPageAdapter;
	/**
	 * Volley queue owned by this activity; the category request goes through it, and it is torn
	 * down in onDestroy.
	 */
	private RequestQueue mQueue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.middle_activity);
		// The queue must exist before initMenuTargetView runs, because the category branch sends
		// its request right away.
		mQueue = Volley.newRequestQueue(this);
		mMenuTargetView = getMenuTargetView();
		// The menu id is the target's params id unless the starter passes its own.
		mMenuId = getIntent().getStringExtra(Constants.INTENT_KEY_MENU_ID);
		// Example: with no extra and a params id of "12", mMenuId becomes "12"; an extra of
		// "video" wins over any params id.
		if (mMenuId == null && mMenuTargetView != null && mMenuTargetView.getParams() != null) {
			mMenuId = mMenuTargetView.getParams().getId();
		}
		mLoadingView = (LoadingView) findViewById(R.id.middle_loading_view);
		mPagerContainer = findViewById(R.id.middle_pager_container);
		mSingleContainer = findViewById(R.id.middle_single_container);
		mPager = (ViewPager) findViewById(R.id.pager);
		mIndicator = (TabPageIndicator) findViewById(R.id.indicator);
		// initActionBar reads mMenuTargetView for the title, so the target must be resolved before
		// it runs.
		initActionBar();
		// After a recreation the pager adapter finds the restored pages again by their tags.
		initMenuTargetView();
	}

	/**
	 * The target this screen shows; MiddleActivity is started with it under "INTENT_KEY_PARAM".
	 */
	protected MenuTargetView getMenuTargetView() {
		// Protected so a subclass can take the target from elsewhere; a null result is handled by
		// initMenuTargetView.
		return getIntent().getParcelableExtra(Constants.INTENT_KEY_PARAMS);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pending category requests are cancelled and the queue is stopped before the view
		// references below are dropped.
		mQueue.cancelAll();
		mQueue.stop();
		mQueue = null;
		mLoadingView = null;
		mPager = null;
		mIndicator = null;
		mPageAdapter = null;
	}

	protected void initActionBar() {
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle("　");
		// All options are cleared first, then the mask is applied. Home-as-up, title and custom
		// view end up on, and show-home stays off, because DISPLAY_SHOW_HOME is in the value but
		// not in the mask.
		actionBar.setDisplayOptions(0);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_CUSTOM);
		// The visible title is a custom TextView centred in the bar. Its colour comes from
		// Constants.APP_TYPE: the theme colour for 1, black for 2, white for any other value.
		TextView title = new TextView(this);
		title.setTextSize(20.0f);
		if (Constants.APP_TYPE == 1) {
			title.setTextColor(getResources().getColor(R.color.theme_color));
		} else if (Constants.APP_TYPE == 2) {
			title.setTextColor(Color.BLACK);
		} else {
			title.setTextColor(Color.WHITE);
		}
		if (mMenuTargetView != null) {
			title.setText(mMenuTargetView.getTitle());
		}
		ActionBar.LayoutParams layout = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT);
		layout.gravity = Gravity.CENTER;
		actionBar.setCustomView(title, layout);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The up arrow simply finishes this screen and does not navigate to a parent activity.
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	protected void initMenuTargetView() {
		// Without a target or a menu id there is nothing to load, so the loading view goes
		// straight to status 2.
		if (mMenuTargetView == null || TextUtils.isEmpty(mMenuId)) {
			mLoadingView.setStatus(2);
			return;
		}
		String flavor = mMenuTargetView.getFlavor();
		// This branch is asynchronous: the pager container stays hidden until dealCategory runs
		// from the callback.
		if (Constants.MENU_FLAVOR_CATEGORUY.equals(flavor)) {
			getCategory(mMenuTargetView);
		} else if (Constants.MENU_FLAVOR_CONTENT.equals(flavor)) {
			// The page kind comes from the params flavor; a plain list when it has none.
			if (getSupportFragmentManager().findFragmentById(R.id.middle_single_container) == null) {
				CategoryTargetView params = new CategoryTargetView(mMenuTargetView.getParams().getFlavor());
				Fragment frag = getContentFragment(params, mMenuId);
				// getContentFragment returns null for a missing or unknown flavor. Example: params
				// flavor "gridContent" gives a GridContentFragment, while an unrecognised one
				// gives a ListContentFragment instead.
				if (frag == null) {
					frag = getContentFragment(new CategoryTargetView("listContent"), mMenuId);
				}
				FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
				ft.replace(R.id.middle_single_container, frag);
				ft.commit();
			}
			mSingleContainer.setVisibility(View.VISIBLE);
			mLoadingView.setStatus(0);
		} else {
			// Any flavor other than category or content is logged and shown as status 2.
			MyLog.d("MiddleActivity flavor=" + flavor + " is not match...");
			mLoadingView.setStatus(2);
		}
	}

	private void getCategory(MenuTargetView target) {
		// DataProviderCategory is a singleton and the listener captures this activity. Late
		// callbacks are held off by the queue cancellation in onDestroy and by the destroyed check
		// below.
		DataProviderCategory.getInstance().getCategory(mQueue, new DataProviderListener<Category>() {

			@Override
			public void onGetStarted() {
				mLoadingView.setStatus(1);
			}

			@Override
			public void onGetCompleted(GetDataResult result, Category data) {
				// After onDestroy, mLoadingView and mPager are null, so a late response is dropped
				// here.
				if (isActivityDestroyed()) {
					return;
				}
				if (result.isSuccess() && data != null) {
					dealCategory(data);
				} else {
					mLoadingView.setStatus(3);
				}
			}
		}, target);
	}

	/**
	 * Items that are null, have no params, or have a flavor getContentFragment does not know are
	 * skipped, so fragments and titles stay the same length and keep item order. Example: items
	 * [list, null, unknown, grid] give two pages, titled from the first and fourth items.
	 */
	private void dealCategory(Category cate) {
		if (cate.getContent() == null || cate.getContent().getItems() == null
				|| cate.getContent().getItems().length == 0) {
			mLoadingView.setStatus(2);
			return;
		}
		List<Fragment> fragments = new ArrayList<Fragment>();
		List<String> titles = new ArrayList<String>();
		for (CategoryItem item : cate.getContent().getItems()) {
			if (item == null || item.getParams() == null) {
				continue;
			}
			Fragment frag = getContentFragment(item.getParams(), mMenuId);
			if (frag != null) {
				fragments.add(frag);
				titles.add(item.getTitle());
			}
		}
		// When every item was skipped, the screen is treated the same as an empty category.
		if (fragments.size() == 0) {
			mLoadingView.setStatus(2);
			return;
		}
		mPageAdapter = new MyFragmentPagerAdatper(getSupportFragmentManager(), fragments, titles);
		mPager.setAdapter(mPageAdapter);
		mIndicator.setViewPager(mPager);
		// Switching pages hides the soft keyboard, so input opened on one page does not stay up
		// over the next one.
		mIndicator.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				UiUtil.hideSoftInput(MiddleActivity.this);
			}
		});
		// The tabs are refreshed from the newly attached adapter's titles, and then the first page
		// is selected.
		mIndicator.notifyDataSetChanged();
		mIndicator.setCurrentItem(0);
		// A single page needs no tab strip.
		mIndicator.setVisibility(fragments.size() > 1 ? View.VISIBLE : View.GONE);
		mPagerContainer.setVisibility(View.VISIBLE);
		mLoadingView.setStatus(0);
	}

	/**
	 * The content page for a category item's params, picked by their flavor, with the arguments
	 * the content fragments read ("INTENT_KEY_PARAM" and "INTENT_KEY_MENU_ID"). As in the video tab,
	 * the params get the outer menu id, except under "video" where each item's own id is its menu
	 * id. Returns null for an unknown flavor.
	 */
	public static Fragment getContentFragment(CategoryTargetView params, String menuId) {
		// A null flavor returns before any fragment is made, so the params are left unchanged.
		String flavor = params.getFlavor();
		if (flavor == null) {
			return null;
		}
		Fragment frag;
		if (flavor.equals("listContent")) {
			frag = new ListContentFragment();
		} else if (flavor.equals("gridContent")) {
			frag = new GridContentFragment();
		} else if (flavor.equals("postListContent")) {
			frag = new PostListContentFragment();
		} else if (flavor.equals("paikeListContent")) {
			frag = new PaikeListContentFragment();
		} else if (flavor.equals("filterGridContent")) {
			frag = new FilterGirdContentFragment();
		} else if (flavor.equals("filterListContent")) {
			frag = new FilterListContentFragment();
		} else if (flavor.equals("audioListContent")) {
			frag = new AudioListContentFragment();
		} else if (flavor.equals("routeContent")) {
			frag = new RouteContentFragment();
		} else if (flavor.equals("lineContent")) {
			frag = new LineContentFragment();
		} else if (flavor.equals("travelContent")) {
			frag = new TripCotentFragment();
		} else if (flavor.equals("bikeMyLocation")) {
			frag = new BikeMyLocationFragment();
		} else if (flavor.equals("bikeNearby")) {
			frag = new BikeNearbyFragment();
		} else if (flavor.equals("hfHome")) {
			frag = new HfHomeFragment();
		} else if (flavor.equals("hfSubDeptContent")) {
			frag = new HfSubDeptContentFragment();
		} else if (flavor.equals("hfSearchContent")) {
			frag = new HfSearchContentFragment();
		} else if (flavor.equals("myFavoritListContent")) {
			frag = new MyFavoritListContentFragment();
		} else if (flavor.equals("myFollowListContent")) {
			frag = new MyFollowListContentFragment();
		} else if (flavor.equals("myPostListContent")) {
			frag = new MyPostListContentFragment();
		} else if (flavor.equals("myLocalListContent")) {
			frag = new MyLocalListContentFragment();
		} else {
			// A null return means "skip this item" to dealCategory and "fall back to a list" to
			// initMenuTargetView.
			MyLog.d("flavor=" + flavor + " is not match...");
			return null;
		}
		// The params object is changed in place, so callers get it back with its menu id set.
		// Example: menuId "video" with params id "12" sets the params menu id to "12", while the
		// bundle's menu id stays "video".
		if ("video".equals(menuId)) {
			params.setMenuId(params.getId());
		} else {
			params.setMenuId(menuId);
		}
		Bundle bundle = new Bundle();
		// Both keys are set for every flavor, so each fragment built here receives the params and
		// the outer menu id.
		bundle.putParcelable(Constants.INTENT_KEY_PARAMS, params);
		bundle.putString(Constants.INTENT_KEY_MENU_ID, menuId);
		frag.setArguments(bundle);
		return frag;
	}
}
