/*
 * Shows the user's downloads as two swipeable tabs, "downloading" and "downloaded", each a
 * DownloadContentFragment. A logged-out user is sent to LoginActivity first, and a login that does
 * not return RESULT_OK closes this screen. The menu entry arrives as a MenuTargetView in the
 * intent, or from saved state. It supplies the action-bar title and must have type "native" before
 * any tab is built. The tabs go through a fragment pager and TabPageIndicator. updateMainViewShow
 * switches between showing the pager and a LoadingView status: 0 content, 1 loading, 2 no data.
 */
package com.welravio.app.digitalcity.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.welravio.app.digitalcity.Constants;
import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.adapter.MyFragmentPagerAdatper;
import com.welravio.app.digitalcity.base.BaseConfigActivity;
import com.welravio.app.digitalcity.bean.category.Category;
import com.welravio.app.digitalcity.bean.category.CategoryItem;
import com.welravio.app.digitalcity.bean.category.CategoryTargetView;
import com.welravio.app.digitalcity.bean.menu.MenuTargetView;
import com.welravio.app.digitalcity.common.PreferenceUtil;
import com.welravio.app.digitalcity.fragment.DownloadContentFragment;
import com.welravio.app.digitalcity.widget.LoadingView;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class DownloadContentActivity extends BaseConfigActivity {
	private static final int MUTILPLE_SLIDE_VIEW = 1;
	private TextView mTvTitle;

	private MenuTargetView mMenuTargetView;

	private LoadingView mLoadingView;
	private ViewPager mPage;
	private View mContainerViewPage;
	private MyFragmentPagerAdatper mPageAdapter;
	private TabPageIndicator mSlideIndicator;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PreferenceUtil preferenceUtil = PreferenceUtil.getInstance(this);
		boolean isLogin = preferenceUtil.getBoolean("preference_key_is_login");
		// The login check does not stop onCreate: the rest of the screen is still built behind the
		// login screen.
		if (!isLogin) {
			Intent intent = new Intent(DownloadContentActivity.this, LoginActivity.class);
			startActivityForResult(intent, REQ_CODE_LOGIN);
		}
		// This intent value is the one initActionBar reads for the title. The saved-state value
		// below replaces it only afterwards, for building the tabs.
		mMenuTargetView = getIntent().getParcelableExtra("INTENT_KEY_MENU_TARGETVIEW");
		setContentView(R.layout.download_content_activity);
		initViewPage();
		initActionBar();
		mLoadingView = (LoadingView) findViewById(R.id.id_main_laoding_view);
		if (savedInstanceState != null) {
			mMenuTargetView = savedInstanceState.getParcelable("INTENT_KEY_MENU_TARGETVIEW");
		}
		initMenuTargetView(mMenuTargetView);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mContainerViewPage = null;
		mPage = null;
		mSlideIndicator = null;
		mPageAdapter = null;
		mLoadingView = null;
		mTvTitle = null;
		mMenuTargetView = null;
	}
	
	private void initViewPage() {
		mContainerViewPage = findViewById(R.id.id_main_container_viewpage_view);
		mPage = (ViewPager) findViewById(R.id.pager);
		mSlideIndicator = (TabPageIndicator) findViewById(R.id.indicator);
		mContainerViewPage.setVisibility(View.GONE);
	}

	protected void initActionBar() {
		final ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		// A full-width space keeps the built-in title blank; the centered custom TextView carries
		// the real title.
		actionBar.setTitle("　");
		actionBar.setDisplayOptions(0);
		// Unlike the other screens, SHOW_CUSTOM is kept on here so the custom title view is drawn,
		// while SHOW_HOME is switched off.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_CUSTOM);
		
		mTvTitle = new TextView(this);
		mTvTitle.setTextSize(20.0f);
		// APP_TYPE picks the title colour: 1 uses the theme colour, 2 black, anything else white.
		if (Constants.APP_TYPE == 1) {
			mTvTitle.setTextColor(getResources().getColor(R.color.theme_color));
		}else if (Constants.APP_TYPE == 2) {
			mTvTitle.setTextColor(Color.BLACK);
		}else {
			mTvTitle.setTextColor(Color.WHITE);
		}
		
		mTvTitle.setText(mMenuTargetView.getTitle());
		ActionBar.LayoutParams layout = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT);
		layout.gravity = Gravity.CENTER;
		actionBar.setCustomView(mTvTitle, layout);
	}
	
	/**
	 * A null target sets the status to 0 and shows nothing. A type other than "native" returns
	 * without touching the loading view.
	 */
	public void initMenuTargetView(MenuTargetView menuTargetView) {
		if (menuTargetView == null) {
			mLoadingView.setStatus(0);
			return;
		}
		String type = menuTargetView.getType();
		if (type == null || !type.equals("native")) {
			return;
		}
		mLoadingView.setStatus(0);
		// The two fixed tabs are wrapped in a Category and read back out, then handed to the same
		// builder that takes any CategoryItem array.
		int size = 2;
		CategoryItem[] items = new CategoryItem[size];
		items[0] = new CategoryItem();
		items[0].setTitle("下载中");
		items[0].setParams(new CategoryTargetView("downloading"));

		items[1] = new CategoryItem();
		items[1].setTitle("已下载");
		items[1].setParams(new CategoryTargetView("downloaded"));

		Category.ContentData categoryData = new Category.ContentData();
		categoryData.setItems(items);

		Category category = new Category();
		category.setContent(categoryData);
		initSlideCategoryData(category.getContent().getItems());
	}
	
	private void initSlideCategoryData(CategoryItem[] items) {
		if (items == null || items.length == 0) {
			return;
		}
		List<String> titles = new ArrayList<String>();
		List<Fragment> fragments = new ArrayList<Fragment>();
		// Null items are skipped. getContnetFragment always returns a fragment, so titles and
		// fragments stay the same length.
		for (CategoryItem item : items) {
			if (item == null) {
				continue;
			}
			titles.add(item.getTitle());

			Fragment f = getContnetFragment(item.getParams());
			if (f != null) {
				fragments.add(f);
			}
		}
		// No fragments means the pager stays hidden and the loading view shows the no-data state.
		if (fragments.size() != 0) {
			initPageView( fragments, titles);
		} else {
			updateMainViewShow(NO_DATA);
		}
	}
	
	/**
	 * The view-state codes are 1 pager, 2 loading and 3 no data. They select branches in
	 * updateMainViewShow and are separate from LoadingView's own 0/1/2 statuses.
	 */
	private static final int NO_DATA = 3;

	/**
	 * 多项滑动栏信息
	 */
	private void initPageView(List<Fragment> fragments, List<String> titles) {
		mPageAdapter = new MyFragmentPagerAdatper(getSupportFragmentManager(), fragments, titles);
		mPage.setAdapter(mPageAdapter);
		mSlideIndicator.setViewPager(mPage);
		mSlideIndicator.notifyDataSetChanged();
		mSlideIndicator.setCurrentItem(0);
		// With a single page the tab strip is hidden. The two tabs built here always make it
		// visible.
		if (fragments.size() > 1) {
			mSlideIndicator.setVisibility(View.VISIBLE);
		}else {
			mSlideIndicator.setVisibility(View.GONE);
		}
		mContainerViewPage.setVisibility(View.VISIBLE);
		updateMainViewShow(MUTILPLE_SLIDE_VIEW);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}

	}
	
	private static final int LOADING = 2;
	
	private void updateMainViewShow(int type) {
		switch (type) {
		case MUTILPLE_SLIDE_VIEW:
			mContainerViewPage.setVisibility(View.VISIBLE);
			mLoadingView.setStatus(0);
			break;
		case NO_DATA:
			mContainerViewPage.setVisibility(View.GONE);
			mLoadingView.setStatus(2);
			break;
		case LOADING:
			mContainerViewPage.setVisibility(View.GONE);
			mLoadingView.setStatus(1);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Reuses the app-wide login request code so that onActivityResult can recognise the
	 * LoginActivity result.
	 */
	private static final int REQ_CODE_LOGIN = Constants.REQUEST_CODE_LOGIN;
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
    	case REQ_CODE_LOGIN:
			// Any non-OK result, including backing out of login, closes this screen.
			if (resultCode != RESULT_OK) {
				finish();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * For the tabs built above, target is the CategoryTargetView made from "downloading" or
	 * "downloaded". Its flavor reaches the fragment as the "INTENT_KEY_PARAM" argument.
	 */
	private Fragment getContnetFragment(CategoryTargetView target) {
		String downloadParam = target.getFlavor();
		Fragment fragment = new DownloadContentFragment();
		Bundle args = new Bundle();
		args.putString("INTENT_KEY_PARAM", downloadParam);
		fragment.setArguments(args);
		return fragment;
	}

}
