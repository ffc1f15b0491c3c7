/*
 * Hosts a drawer layout with a left menu, an optional right menu and a centre. The centre holds
 * either a single fragment in main_content_frame or a ViewPager with a TabPageIndicator. Once the
 * base class reports the configuration loaded, it sends a launch credit action and fetches the
 * menu and the weather. Menu taps arrive in onMenuItemclicked, which starts another screen or
 * calls showTarget; for a category, showTarget fetches the category and then builds the pager.
 * mCurMenuId and mCurCategory hold the centre's state and are read by the post, search and page
 * code. Weather, user-icon and page changes rebuild the action bar through invalidateOptionsMenu.
 */
package com.welravio.app.digitalcity.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.google.zxing.client.android.CaptureActivity;
import com.viewpagerindicator.TabPageIndicator;
import com.welravio.app.digitalcity.Constants;
import com.welravio.app.digitalcity.MyApplication;
import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.adapter.MyFragmentPagerAdatper;
import com.welravio.app.digitalcity.api.ConfigManager;
import com.welravio.app.digitalcity.api.CreditManager;
import com.welravio.app.digitalcity.api.FeedApi;
import com.welravio.app.digitalcity.base.BaseConfigActivity;
import com.welravio.app.digitalcity.bean.category.Category;
import com.welravio.app.digitalcity.bean.category.CategoryItem;
import com.welravio.app.digitalcity.bean.category.CategoryTargetView;
import com.welravio.app.digitalcity.bean.menu.Menu;
import com.welravio.app.digitalcity.bean.menu.MenuTargetView;
import com.welravio.app.digitalcity.bean.menu.Params;
import com.welravio.app.digitalcity.bean.weather.Weather_new;
import com.welravio.app.digitalcity.common.MyLog;
import com.welravio.app.digitalcity.common.PreferenceUtil;
import com.welravio.app.digitalcity.common.ShareCommon;
import com.welravio.app.digitalcity.common.UiUtil;
import com.welravio.app.digitalcity.fragment.HomeContentFragment;
import com.welravio.app.digitalcity.fragment.HomeContentFragment_Edu;
import com.welravio.app.digitalcity.fragment.HomeContentFragment_Jz;
import com.welravio.app.digitalcity.fragment.HomeContentFragment_Lyg;
import com.welravio.app.digitalcity.fragment.HomeContentFragment_Sg;
import com.welravio.app.digitalcity.fragment.MenuFragment;
import com.welravio.app.digitalcity.fragment.SearchListContenFragment;
import com.welravio.app.digitalcity.model.DataProviderCategory;
import com.welravio.app.digitalcity.model.DataProviderListener;
import com.welravio.app.digitalcity.model.DataProviderMenu;
import com.welravio.app.digitalcity.net.GetDataListener;
import com.welravio.app.digitalcity.net.GetDataResult;
import com.welravio.app.digitalcity.net.GetJsonData;
import com.welravio.app.digitalcity.widget.LoadingView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Side-menu home of the Lyg, Jz and Sg flavours. The server's menu fills the left drawer and its
 * right-hand (user) entries the right one, as lists or the flavours' grids; a tapped entry opens
 * in the centre ("home" as the flavour's home page, a category as a pager of its content pages,
 * content as one page) or starts its screen. The action bar offers the user centre, and by flavour search, post and weather.
 */
public class MainActivity extends BaseConfigActivity implements MenuFragment.MenuItemClickListern,
		HomeContentFragment.OnHomeMoreClickedListener, HomeContentFragment_Edu.MenuItemClickListern_Edu {

	/**
	 * Action bar item ids, as the flavours add them.
	 */
	protected static final int MENU_ITEM_USER_CENTER = 1;
	protected static final int MENU_ITEM_SEARCH = 2;
	protected static final int MENU_ITEM_POST = 3;
	protected static final int MENU_ITEM_WEATHER = 4;
	/**
	 * The barcode request code, matched in onActivityResult to forward the scan result.
	 */
	private static final int REQUEST_CODE_SCAN = Constants.REQUEST_CODE_BARCODE;

	/**
	 * Stays null until a menu with content has loaded. Whether mRightFrag exists decides what the
	 * user-centre item does.
	 */
	protected MenuFragment mLeftFrag;
	protected MenuFragment mRightFrag;
	/**
	 * Params id of the target in the centre; "" until the first one is shown.
	 */
	protected String mCurMenuId = "";
	protected android.view.MenuItem mSearchMenuItem;
	protected android.view.MenuItem mPostMenuItem;
	/**
	 * The category whose pages the pager shows, one item per page; null when the centre is no
	 * pager.
	 */
	protected Category mCurCategory;
	protected ViewPager mPage;
	/**
	 * Set by getWeather; weatherIcon is meant to be used only while this is true.
	 */
	protected boolean isWeatherGetSuccess = false;
	protected Bitmap weatherIcon;
	/**
	 * True only while userIcon holds a rounded head; loadUserIcon clears both after a logout.
	 */
	protected boolean isUserIconGetSuccess = false;
	protected Bitmap userIcon;

	private DrawerLayout mDrawerLayout;
	private View mPagerContainer;
	private View mContentFrame;
	private TabPageIndicator mIndicator;
	private LoadingView mLoadingView;
	/**
	 * The pager's current fragments, kept so that clearPages can remove them from the fragment
	 * manager.
	 */
	private List<Fragment> mPageFragments = new ArrayList<Fragment>();
	/**
	 * The last loaded menu; onMenuItemclicked(int) indexes its left items.
	 */
	private Menu mMenu;
	private RequestQueue mQueue;
	/**
	 * Set by the first back press and cleared 2000 ms later by a posted runnable.
	 */
	private boolean mBackClickedOnce = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity);
		mQueue = Volley.newRequestQueue(this);
		mDrawerLayout = (DrawerLayout) findViewById(R.id.main_drawer_layout);
		mPagerContainer = findViewById(R.id.main_pager_container);
		mContentFrame = findViewById(R.id.main_content_frame);
		mPage = (ViewPager) findViewById(R.id.pager);
		mIndicator = (TabPageIndicator) findViewById(R.id.indicator);
		mLoadingView = (LoadingView) findViewById(R.id.main_loading_view);
		// The listener goes on the indicator, which forwards page changes from the pager it is
		// bound to.
		mIndicator.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				UiUtil.hideSoftInput(MainActivity.this);
				// The post item depends on the page shown.
				invalidateOptionsMenu();
			}
		});
		// The right drawer opens only once a right menu is there.
		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.END);
		// initActionBar is overridable, so each flavour sets up its own bar here.
		initActionBar();
		// The same status that the menu and category fetches set when they start.
		mLoadingView.setStatus(1);
	}

	@Override
	public void onConfigLoadComplete() {
		super.onConfigLoadComplete();
		// Runs after super, so these calls happen once the configuration is there; getWeather
		// reads its URL from ConfigManager.
		CreditManager.getInstance().sendAction("launcherApp", this);
		getMenu();
		getWeather();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// A login or logout made elsewhere shows in the user centre icon on return.
		loadUserIcon();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels pending requests and drops view references so late callbacks find nothing to
		// touch.
		mQueue.cancelAll();
		mQueue.stop();
		mQueue = null;
		mLeftFrag = null;
		mRightFrag = null;
		mPage = null;
		mIndicator = null;
		mLoadingView = null;
	}

	/**
	 * The flavours set up their own bar; the default only shows the app name with the menu button.
	 */
	protected void initActionBar() {
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setTitle(R.string.app_name);
	}

	protected void setActionBarTitle(String title) {
		getActionBar().setTitle(title);
	}

	/**
	 * Puts the menu's left items in id_menu_frame_left as a list; the flavours put in their grids.
	 */
	protected void addLeftMenu(Menu data) {
		if (data.getContent() != null) {
			// Without content, no left menu is added and mLeftFrag keeps its old value.
			mLeftFrag = addMenu(Constants.FRAGMENT_VALUE_MENU_TYPE_LFFT, data.getContent().getLeftItems(), R.id.id_menu_frame_left);
		}
	}

	/**
	 * Puts the menu's right items (the user's own entries) in id_menu_frame_right as a list.
	 */
	protected void addRightMenu(Menu data) {
		if (data.getContent() != null) {
			mRightFrag = addMenu(Constants.FRAGMENT_VALUE_MENU_TYPE_RIGHT, data.getContent().getRightItems(), R.id.id_menu_frame_right);
		}
	}

	private MenuFragment addMenu(String type, com.welravio.app.digitalcity.bean.menu.MenuItem[] items, int frameId) {
		MenuFragment frag = new MenuFragment();
		Bundle bundle = new Bundle();
		bundle.putString("FRAGMENT_KEY_MENU_TYPE", type);
		// The items go to the fragment as a parcelable list, with the menu type alongside.
		bundle.putParcelableArrayList("INTENT_KEY_PARAM", new ArrayList<Parcelable>(Arrays.asList(items)));
		frag.setArguments(bundle);
		// commit() is asynchronous, so the fragment is attached a little later and not within this
		// call.
		getSupportFragmentManager().beginTransaction().replace(frameId, frag).commit();
		return frag;
	}

	private void getMenu() {
		DataProviderMenu.getInstance().getMenu(mQueue, new DataProviderListener<Menu>() {
			@Override
			public void onGetStarted() {
				mLoadingView.setStatus(1);
			}

			@Override
			public void onGetCompleted(GetDataResult result, Menu data) {
				if (isActivityDestroyed()) {
					return;
				}
				// On a failed or empty reply, an error status is shown and both drawers stay
				// empty.
				if (!result.isSuccess() || data == null) {
					mLoadingView.setStatus(3);
					return;
				}
				mMenu = data;
				mLoadingView.setStatus(0);
				// The left menu reports its default entry once it is created, which fills the centre.
				addLeftMenu(data);
				addRightMenu(data);
				// The right drawer is unlocked only when a right menu was actually created.
				if (mRightFrag != null) {
					mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, GravityCompat.END);
				}
			}
		}, true);
	}

	/**
	 * Today's weather for the weather item of the home page (mode "weather" on th.jx.app).
	 */
	private void getWeather() {
		GetJsonData<Weather_new> gjd = new GetJsonData<Weather_new>();
		gjd.setOnGetDataListener(new GetDataListener<Weather_new>() {
			@Override
			public void onGetStarted() {
			}

			@Override
			public void onGetCompleted(GetDataResult result, Weather_new data) {
				// Any missing piece of the reply leaves the weather item as it was, with no error
				// shown.
				if (isActivityDestroyed() || !result.isSuccess() || data == null || data.getData() == null
						|| TextUtils.isEmpty(data.getData().getWeather_1())) {
					return;
				}
				// The icon is picked by keywords in weather_1, not by any code from the server.
				weatherIcon = BitmapFactory.decodeResource(getResources(), getWeatherIconId(data.getData().getWeather_1()));
				isWeatherGetSuccess = weatherIcon != null;
				invalidateOptionsMenu();
			}
		});
		gjd.post(mQueue, ConfigManager.instance().getUrlById("th.jx.app"),
				GetJsonData.getPostParam("json", FeedApi.getWeatherJsonValue()), Weather_new.class);
	}

	/**
	 * Keywords are tested in the order snow, rain, cloud, overcast, and the first match wins. E.g.
	 * "雨夹雪" contains both 雨 and 雪, so it gets the snow icon; text matching none of them gets the
	 * sun icon.
	 */
	private static int getWeatherIconId(String weather) {
		if (weather.contains("雪")) {
			return R.drawable.weather_snow;
		} else if (weather.contains("雨")) {
			return R.drawable.weather_rain;
		} else if (weather.contains("云")) {
			return R.drawable.weather_cloudy;
		} else if (weather.contains("阴")) {
			return R.drawable.weather_yin;
		}
		return R.drawable.weather_sun;
	}

	/**
	 * The logged-in user's round head for the user centre item.
	 */
	private void loadUserIcon() {
		PreferenceUtil pu = PreferenceUtil.getInstance(this);
		String face = pu.getString("preference_users_face_url");
		// When logged out or with no face URL, a shown icon is cleared, and the menu is rebuilt
		// only if an icon was shown.
		if (!pu.getBoolean("preference_key_is_login") || TextUtils.isEmpty(face)) {
			if (isUserIconGetSuccess) {
				isUserIconGetSuccess = false;
				userIcon = null;
				invalidateOptionsMenu();
			}
			return;
		}
		// The head's URL is built from the "th.jx.feed.launcher.images" base and the stored face
		// value.
		String url = FeedApi.getImageUrl(ConfigManager.instance().getUrlById("th.jx.feed.launcher.images"), face);
		if (url == null || url.startsWith("null")) {
			return;
		}
		MyApplication.getInstance().getImageLoader().get(url, new ImageLoader.ImageListener() {
			@Override
			public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
				// Volley's ImageLoader can call onResponse at once with a null bitmap before the
				// download ends; that call is ignored and the later one sets the icon.
				if (response.getBitmap() != null && !isActivityDestroyed()) {
					userIcon = UiUtil.makeRound(response.getBitmap());
					isUserIconGetSuccess = true;
					invalidateOptionsMenu();
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				// A failed download is only logged; the default user-centre icon stays.
				MyLog.d("user icon failed: " + error.getMessage());
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(android.view.Menu menu) {
		android.view.MenuItem userItem = menu.add(5, MENU_ITEM_USER_CENTER, 5, R.string.userCenter);
		userItem.setShowAsAction(android.view.MenuItem.SHOW_AS_ACTION_ALWAYS);
		// The rounded head replaces the default icon only after a successful load.
		if (isUserIconGetSuccess) {
			userItem.setIcon(new BitmapDrawable(getResources(), userIcon));
		} else {
			userItem.setIcon(R.drawable.btn_usercenter);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			toggleDrawer(GravityCompat.START);
			return true;
		// With a right menu the item toggles that drawer; otherwise it opens the user centre or
		// the login screen.
		case MENU_ITEM_USER_CENTER:
			if (mRightFrag != null) {
				toggleDrawer(GravityCompat.END);
			} else {
				toUserCenter();
			}
			return true;
		case MENU_ITEM_SEARCH:
			showSearchDialog();
			return true;
		case MENU_ITEM_POST:
			toPost();
			return true;
		case MENU_ITEM_WEATHER:
			startActivity(new Intent(this, WeatherActivity.class));
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	private void toggleDrawer(int gravity) {
		if (mDrawerLayout.isDrawerOpen(gravity)) {
			mDrawerLayout.closeDrawer(gravity);
		} else {
			mDrawerLayout.openDrawer(gravity);
		}
	}

	private void toUserCenter() {
		PreferenceUtil pu = PreferenceUtil.getInstance(this);
		// Logged in: opens the personal centre with the user's own id. Otherwise the login opens;
		// its result is not handled here, and onStart refreshes the icon on return.
		if (pu.getBoolean("preference_key_is_login")) {
			Intent intent = new Intent(this, PersonalCenterActivity.class);
			intent.putExtra(Constants.INTENT_KEY_PERSON_ID, pu.getString("preference_user_id"));
			startActivity(intent);
		} else {
			startActivityForResult(new Intent(this, LoginActivity.class), Constants.REQUEST_CODE_LOGIN);
		}
	}

	/**
	 * The item of the page shown, or null when the centre is no pager.
	 */
	private CategoryItem getCurPageItem() {
		if (mCurCategory == null) {
			return null;
		}
		// Valid because showCategory keeps mCurCategory's items exactly in step with the pages, so
		// page n is item n.
		return mCurCategory.getContent().getItems()[mPage.getCurrentItem()];
	}

	private void toPost() {
		CategoryItem pageItem = getCurPageItem();
		// The page id is null when the centre shows no pager.
		String pageId = pageItem != null ? pageItem.getParams().getId() : null;
		Intent intent;
		// For "localcity" the current page's id becomes the new post's menu id
		// (INTENT_KEY_PARAMS_2 in AddLocalCityActivity).
		if ("localcity".equals(mCurMenuId)) {
			intent = new Intent(this, AddLocalCityActivity.class);
			intent.putExtra(Constants.INTENT_KEY_PARAMS_2, pageId);
		} else if ("paiker".equals(mCurMenuId)) {
			intent = new Intent(this, PostActivity.class);
			intent.putExtra(Constants.INTENT_KEY_POST_TYPE, Constants.INTENT_VALUE_POST_PAIKER);
		} else {
			intent = new Intent(this, PostActivity.class);
			intent.putExtra(Constants.INTENT_KEY_POST_TYPE, Constants.INTENT_VALUE_POST_TEXT);
			intent.putExtra(Constants.INTENT_KEY_PARAMS, pageId);
		}
		startActivity(intent);
	}

	private void showSearchDialog() {
		final EditText et = new EditText(this);
		et.setSingleLine(true);
		new AlertDialog.Builder(this).setTitle(R.string.search).setView(et)
				.setPositiveButton(R.string.search, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String keyword = et.getText().toString().trim();
						// An empty keyword does nothing, though the dialog still closes.
						if (!TextUtils.isEmpty(keyword)) {
							showSearch(keyword);
						}
					}
				}).setNegativeButton(android.R.string.cancel, null).show();
	}

	/**
	 * Search results of the current menu take the centre.
	 */
	private void showSearch(String keyword) {
		CategoryTargetView params = new CategoryTargetView();
		// The search is limited to the current menu. mCurMenuId is not changed by it, so a later
		// post or search uses the same menu.
		params.setMenuId(mCurMenuId);
		SearchListContenFragment frag = new SearchListContenFragment();
		Bundle args = new Bundle();
		args.putParcelable(Constants.INTENT_KEY_PARAMS, params);
		args.putString(Constants.INTENT_KEY_MENU_ID, mCurMenuId);
		frag.setArguments(args);
		frag.setKeyWord(keyword);
		showSingleFragment(frag);
		setActionBarTitle(getString(R.string.search) + ": " + keyword);
	}

	@Override
	public void onMenuItemclicked(MenuTargetView targetView, String type, String code) {
		// A null target is ignored, and the drawers stay open.
		if (targetView == null) {
			return;
		}
		MyLog.d("onMenuItemclicked " + targetView.getFlavor() + " from " + type);
		// The drawers close before any action, including the ones that stay on this screen.
		mDrawerLayout.closeDrawers();
		String flavor = targetView.getFlavor();
		Params params = targetView.getParams();
		String paramsFlavor = params != null ? params.getFlavor() : null;
		Intent intent = null;
		// The params' flavour (weather, yaoyaole, invite code) is checked before the target's own
		// flavour. E.g. a "webview" target whose params say "weather" opens WeatherActivity.
		if ("weather".equalsIgnoreCase(paramsFlavor)) {
			intent = new Intent(this, WeatherActivity.class);
		} else if ("yaoyaole".equalsIgnoreCase(paramsFlavor)) {
			// yaoyaole passes its link inside a nested bundle under "bundle", with the type and
			// title as separate extras.
			intent = new Intent(this, LoadFragmentActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString(Constants.INTENT_KEY_PARAMS, params.getLinkUrl());
			intent.putExtra("title", targetView.getTitle());
			intent.putExtra("type", "yaoyaole");
			intent.putExtra("bundle", bundle);
		} else if (Constants.MENU_FLAVOR_YAOQINGMA.equalsIgnoreCase(paramsFlavor)) {
			intent = new Intent(this, InviteCodeActivity.class);
			intent.putExtra(Constants.INTENT_KEY_PARAMS, params.getLinkUrl());
			intent.putExtra("title", targetView.getTitle());
		} else if (Constants.MENU_FLAVOR_LOGIN.equals(flavor)) {
			toUserCenter();
		} else if (Constants.MENU_FLAVOR_WEBVIEW.equals(flavor)) {
			intent = new Intent(this, WebViewActivity.class);
			intent.putExtra(Constants.INTENT_KEY_PARAMS, params != null ? params.getLinkUrl() : null);
			intent.putExtra("title", targetView.getTitle());
		} else if (Constants.MENU_FLAVOR_BARCODE.equals(flavor)) {
			// The scan result is read back in onActivityResult.
			startActivityForResult(new Intent(this, CaptureActivity.class), REQUEST_CODE_SCAN);
		} else if (Constants.MENU_FLAVOR_SETTING.equals(flavor)) {
			intent = new Intent(this, SettingActivity.class);
		} else if (Constants.MENU_FLAVOR_SHARE.equals(flavor)) {
			// Share shows its own UI, so intent stays null.
			ShareCommon.getInstance().toastShare(this);
		} else if (Constants.MENU_FLAVOR_DOWNLOAD.equals(flavor)) {
			intent = new Intent(this, DownloadContentActivity.class);
			intent.putExtra(Constants.INTENT_KEY_MENU_TARGETVIEW, targetView);
		} else if (Constants.MENU_FLAVOR_CONTACT.equals(flavor)) {
			intent = new Intent(this, ContactUsActivity.class);
			if (params != null) {
				intent.putExtra(Constants.CONTACT_US_URL, params.getLinkUrl());
			}
		} else if (Constants.MENU_FLAVOR_CATEGORUY.equals(flavor) || Constants.MENU_FLAVOR_CONTENT.equals(flavor)) {
			showTarget(targetView);
		}
		// Only the branches that built an intent start it here.
		if (intent != null) {
			startActivity(intent);
		}
	}

	/**
	 * A "category" or "content" target in the centre.
	 */
	private void showTarget(MenuTargetView targetView) {
		// A target without a params id changes nothing, and the old centre stays.
		if (targetView.getParams() == null || TextUtils.isEmpty(targetView.getParams().getId())) {
			return;
		}
		// Set before any fetch, so getCategory can tell whether its reply is still for the centre.
		mCurMenuId = targetView.getParams().getId();
		// Cleared first, so getCurPageItem returns null while the new centre loads.
		mCurCategory = null;
		setActionBarTitle(targetView.getTitle());
		// The id "home" wins over the flavour and shows this flavour's home page.
		if ("home".equals(mCurMenuId)) {
			CategoryTargetView params = new CategoryTargetView();
			params.setMenuId(mCurMenuId);
			Fragment frag = getHomeFragment();
			Bundle args = new Bundle();
			args.putParcelable(Constants.INTENT_KEY_PARAMS, params);
			args.putString(Constants.INTENT_KEY_MENU_ID, mCurMenuId);
			frag.setArguments(args);
			showSingleFragment(frag);
		} else if (Constants.MENU_FLAVOR_CATEGORUY.equals(targetView.getFlavor())) {
			getCategory(targetView);
		} else {
			// The params' flavour picks the content fragment; when it yields none, a "listContent"
			// fragment is used instead.
			Fragment frag = MiddleActivity.getContentFragment(new CategoryTargetView(targetView.getParams().getFlavor()), mCurMenuId);
			if (frag == null) {
				frag = MiddleActivity.getContentFragment(new CategoryTargetView("listContent"), mCurMenuId);
			}
			showSingleFragment(frag);
		}
		// The post item depends on mCurMenuId, so the bar is rebuilt for the new centre.
		invalidateOptionsMenu();
	}

	/**
	 * The home page of this flavour.
	 */
	private Fragment getHomeFragment() {
		// The subclass checks come first; the Edu home page is used only when none matches and
		// Constants.APP_TYPE is 1.
		if (this instanceof MainActivity_Lyg) {
			return new HomeContentFragment_Lyg();
		} else if (this instanceof MainActivity_Jz) {
			return new HomeContentFragment_Jz();
		} else if (this instanceof MainActivity_Sg) {
			return new HomeContentFragment_Sg();
		} else if (Constants.APP_TYPE == 1) {
			return new HomeContentFragment_Edu();
		}
		return new HomeContentFragment();
	}

	private void showSingleFragment(Fragment frag) {
		// Old pager pages are removed before the frame takes over the centre.
		clearPages();
		mPagerContainer.setVisibility(View.GONE);
		mContentFrame.setVisibility(View.VISIBLE);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.main_content_frame, frag);
		// Allowing state loss lets this run from callbacks after state is saved, where a plain
		// commit() throws IllegalStateException.
		ft.commitAllowingStateLoss();
		mLoadingView.setStatus(0);
	}

	/**
	 * Removes the pages of the previous category, so a new adapter does not find them again by
	 * their position tags.
	 */
	private void clearPages() {
		if (mPageFragments.isEmpty()) {
			return;
		}
		// The adapter is detached before its fragments are removed from the fragment manager.
		mPage.setAdapter(null);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		for (Fragment f : mPageFragments) {
			ft.remove(f);
		}
		// commitNow finishes the removal before the caller can set a new adapter.
		ft.commitNowAllowingStateLoss();
		mPageFragments.clear();
	}

	private void getCategory(final MenuTargetView target) {
		DataProviderCategory.getInstance().getCategory(mQueue, new DataProviderListener<Category>() {
			@Override
			public void onGetStarted() {
				mLoadingView.setStatus(1);
			}

			@Override
			public void onGetCompleted(GetDataResult result, Category data) {
				if (isActivityDestroyed()) {
					return;
				}
				// A later tap may have moved the centre on already.
				if (target.getParams() == null || !mCurMenuId.equals(target.getParams().getId())) {
					return;
				}
				if (result.isSuccess() && data != null) {
					showCategory(data);
				} else {
					mLoadingView.setStatus(3);
				}
			}
		}, target);
	}

	private void showCategory(Category cate) {
		List<Fragment> fragments = new ArrayList<Fragment>();
		List<String> titles = new ArrayList<String>();
		List<CategoryItem> shown = new ArrayList<CategoryItem>();
		if (cate.getContent() != null && cate.getContent().getItems() != null) {
			for (CategoryItem item : cate.getContent().getItems()) {
				// Items without params, or whose flavour gives no fragment, are skipped;
				// fragments, titles and shown stay in step.
				if (item == null || item.getParams() == null) {
					continue;
				}
				Fragment frag = MiddleActivity.getContentFragment(item.getParams(), mCurMenuId);
				if (frag != null) {
					fragments.add(frag);
					titles.add(item.getTitle());
					shown.add(item);
				}
			}
		}
		clearPages();
		mContentFrame.setVisibility(View.GONE);
		// A single fragment left from a previous centre is removed so it cannot show under the
		// pager.
		Fragment single = getSupportFragmentManager().findFragmentById(R.id.main_content_frame);
		if (single != null) {
			getSupportFragmentManager().beginTransaction().remove(single).commitAllowingStateLoss();
		}
		// No usable page shows an empty status, and mCurCategory stays null as showTarget left it.
		if (fragments.isEmpty()) {
			mPagerContainer.setVisibility(View.GONE);
			mLoadingView.setStatus(2);
			return;
		}
		// Kept with exactly the pages shown, so a page position is an index into its items.
		Category.ContentData data = new Category.ContentData();
		data.setItems(shown.toArray(new CategoryItem[shown.size()]));
		mCurCategory = new Category();
		mCurCategory.setContent(data);
		mPageFragments.addAll(fragments);
		mPage.setAdapter(new MyFragmentPagerAdatper(getSupportFragmentManager(), fragments, titles));
		mIndicator.setViewPager(mPage);
		mIndicator.notifyDataSetChanged();
		// Every new category starts on its first page.
		mIndicator.setCurrentItem(0);
		// The tab strip is shown only when there is more than one page.
		mIndicator.setVisibility(fragments.size() > 1 ? View.VISIBLE : View.GONE);
		mPagerContainer.setVisibility(View.VISIBLE);
		mLoadingView.setStatus(0);
		invalidateOptionsMenu();
	}

	@Override
	public void onHomeMoreClick() {
		// More of the city is in the menu.
		mDrawerLayout.openDrawer(GravityCompat.START);
	}

	@Override
	public void onMenuItemclicked(int pos) {
		if (mMenu == null || mMenu.getContent() == null) {
			return;
		}
		// pos comes from the Edu home grid and indexes the menu's left items directly; a tap
		// before the menu has loaded is ignored.
		com.welravio.app.digitalcity.bean.menu.MenuItem item = mMenu.getContent().getLeftItems()[pos];
		onMenuItemclicked(item.getTargetView(), Constants.FRAGMENT_VALUE_MENU_TYPE_LFFT, item.getCode());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the scanner's "result" string is forwarded to ScanningResultActivity.
		if (requestCode == REQUEST_CODE_SCAN && resultCode == RESULT_OK && data != null) {
			Intent intent = new Intent(this, ScanningResultActivity.class);
			intent.putExtra("result", data.getStringExtra("result"));
			startActivity(intent);
		}
	}

	@Override
	public void onBackPressed() {
		// Back first closes whichever drawer is open.
		if (mDrawerLayout.isDrawerOpen(GravityCompat.START) || mDrawerLayout.isDrawerOpen(GravityCompat.END)) {
			mDrawerLayout.closeDrawers();
			return;
		}
		// A second back within two seconds leaves.
		if (mBackClickedOnce) {
			super.onBackPressed();
			return;
		}
		// E.g. back at 0 s shows the toast, back at 1.5 s leaves, while back at 2.5 s shows the
		// toast again.
		mBackClickedOnce = true;
		Toast.makeText(this, R.string.click_to_exit, Toast.LENGTH_SHORT).show();
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mBackClickedOnce = false;
			}
		}, 2000);
	}
}
