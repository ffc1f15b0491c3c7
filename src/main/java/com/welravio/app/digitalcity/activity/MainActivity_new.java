/*
 * Hosts five tab fragments behind a bottom bar of clickable layouts, with a top bar whose icons
 * and title change per tab. A tab click, or forIndexMenuClick mapping a menu id to a tab, goes
 * through onClick to a select method. That method clears every tab's selection, marks one and
 * calls initFragment, which creates each fragment on first use and afterwards only hides and shows
 * them. Lifecycle callbacks are forwarded to a ConfigHelp helper and keep pause, stop and destroy
 * flags that asynchronous callbacks check before acting. The avatar is refreshed on every start,
 * and results from started activities are dispatched by request code.
 */
package com.welravio.app.digitalcity.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.google.zxing.client.android.CaptureActivity;
import com.tencent.android.tpush.XGPushManager;
import com.welravio.app.digitalcity.Constants;
import com.welravio.app.digitalcity.MyApplication;
import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.api.BDGetGPS;
import com.welravio.app.digitalcity.api.ConfigHelp;
import com.welravio.app.digitalcity.api.ConfigManager;
import com.welravio.app.digitalcity.api.CreditManager;
import com.welravio.app.digitalcity.api.FeedApi;
import com.welravio.app.digitalcity.base.BaseNet;
import com.welravio.app.digitalcity.bean.menu.MenuCategory;
import com.welravio.app.digitalcity.bean.menu.MenuTargetView;
import com.welravio.app.digitalcity.common.DeviceUtil;
import com.welravio.app.digitalcity.common.MyLog;
import com.welravio.app.digitalcity.common.PreferenceUtil;
import com.welravio.app.digitalcity.common.UiUtil;
import com.welravio.app.digitalcity.fragment.TabEachHelpFragment;
import com.welravio.app.digitalcity.fragment.TabFindFragment;
import com.welravio.app.digitalcity.fragment.TabIndexFragment;
import com.welravio.app.digitalcity.fragment.TabPersonalFragment;
import com.welravio.app.digitalcity.fragment.TabVideoFragment;
import com.welravio.app.digitalcity.model.DataProviderListener;
import com.welravio.app.digitalcity.model.DataProviderMenuCategory;
import com.welravio.app.digitalcity.net.GetDataResult;
import com.welravio.app.digitalcity.widget.LoadingView;
import com.umeng.analytics.MobclickAgent;
import com.zhy.autolayout.AutoLinearLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MainActivity_new extends FragmentActivity implements
		ConfigHelp.ConfigLoadListener, Serializable, View.OnClickListener,
		CreditManager.CreditAnimListener {
	private BDGetGPS mGetGps;
	private ActionBar mActionBar;
	/**
	 * True until onResume clears it; onPause sets it again.
	 */
	private boolean mActivityPauseFlag = true;
	/**
	 * True until onCreate clears it and again from onDestroy on; isActivityDestroyed exposes it to
	 * callers.
	 */
	private boolean mActivityDestroyFlag = true;
	/**
	 * Cleared in onCreate, onStart and when request code 12 returns, and set in onStop; getMenu's
	 * callback drops its result while this is set.
	 */
	private boolean mActivityStopFlag = true;
	private ConfigHelp mConfigHelp;

	/**
	 * Each tab fragment that initFragment has added, in the order they were created;
	 * destroyDirtyFrags walks it during onDestroy.
	 */
	private List<Fragment> mDirtyFragList;

	/**
	 * Each tab fragment stays null until its tab is first chosen; once non-null it has been added
	 * to main_new_fl and is only hidden or shown afterwards.
	 */
	private Fragment mIndexFragment;
	private Fragment mVideoFragment;
	private Fragment mFindFragment;
	private Fragment mEachHelpFragment;
	private Fragment mPersonalFragment;

	private AutoLinearLayout mIndexLinear;
	private AutoLinearLayout mVideoLinear;
	private AutoLinearLayout mFindLinear;
	private AutoLinearLayout mEachHelpLinear;
	private AutoLinearLayout mPersonalLinear;

	private LoadingView mLoadingView;
	private ImageView mIvUserIcon;
	/**
	 * Scaled, rounded avatar; setUserIcomn shows it only once isUserIconGetSuccess is true.
	 */
	protected Bitmap userIcon;
	protected boolean isUserIconGetSuccess = false;
	// 头尾两个图标按钮
	private ImageView ivLeft, ivRight;
	private TextView tvCenter;
	private ImageView ivCenter;
	/**
	 * Set by the first back press; a second press while it is still set leaves the activity, and a
	 * background thread clears it after 4 s.
	 */
	private boolean backKeyClickedOnce = false;

	/**
	 * Volley queue for the avatar and menu requests; onDestroy cancels, stops and nulls it.
	 */
	private RequestQueue mQueue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity_new);
		mActionBar = getActionBar();
		// The top bar comes from the layout's main_top_* views, so the platform action bar is
		// hidden.
		mActionBar.hide();
		mQueue = Volley.newRequestQueue(this);

		mActivityStopFlag = false;
		mActivityDestroyFlag = false;
		mQueue.stop();
		mQueue = Volley.newRequestQueue(this);
		// ConfigHelp must exist before onStart, which forwards to it; registering this activity as
		// its listener leads to onConfigLoadComplete.
		mConfigHelp = new ConfigHelp(this);
		mConfigHelp.onCreate(savedInstanceState);
		mConfigHelp.setConfigLoadListener(this);

		mGetGps = BDGetGPS.getInstance(this);

		// Stores true under preference_key_is_get_config; onDestroy writes the same value again.
		PreferenceUtil.getInstance(this).setBoolean(
				"preference_key_is_get_config", true);
		mDirtyFragList = new ArrayList<Fragment>();

		// Views must be bound before showDefaultIndex, which selects mIndexLinear.
		findViewById();

		showDefaultIndex();
	}

	/**
	 * Fetches the menu category through the shared queue. The callback returns early when the
	 * activity is destroyed or stopped, so a response that arrives late does nothing. Called when
	 * request code 12 comes back.
	 */
	private void getMenu() {
		DataProviderMenuCategory provider = DataProviderMenuCategory
				.getInstance();
		provider.getMenuCategory(mQueue,
				new DataProviderListener<MenuCategory>() {

					@Override
					public void onGetStarted() {
					}

					@Override
					public void onGetCompleted(GetDataResult result,
							MenuCategory data) {
						if (isActivityDestroyed() || mActivityStopFlag) {
							return;
						}

						if (result.isSuccess()) {
						}
					}
				}, true);
	}

	/**
	 * Binds the five tab layouts, registering this activity as their click listener, and the
	 * top-bar views; ivRight and mIvUserIcon both refer to the main_top_personal view.
	 */
	private void findViewById() {
		mLoadingView = (LoadingView) findViewById(R.id.id_main_laoding_view);
		mIndexLinear = (AutoLinearLayout) findViewById(R.id.tab_index_linear);
		mIndexLinear.setOnClickListener(this);

		mVideoLinear = (AutoLinearLayout) findViewById(R.id.tab_video_linear);
		mVideoLinear.setOnClickListener(this);

		// The find tab's layout id is tab_disappear_linear, and onClick maps that id to
		// selectFind.
		mFindLinear = (AutoLinearLayout) findViewById(R.id.tab_disappear_linear);
		mFindLinear.setOnClickListener(this);

		mEachHelpLinear = (AutoLinearLayout) findViewById(R.id.tab_eachhelp_linear);
		mEachHelpLinear.setOnClickListener(this);
		mPersonalLinear = (AutoLinearLayout) findViewById(R.id.tab_personal_linear);
		mPersonalLinear.setOnClickListener(this);
		mIvUserIcon = (ImageView) findViewById(R.id.main_top_personal);

		ivLeft = (ImageView) findViewById(R.id.main_top_erweima);
		ivRight = (ImageView) findViewById(R.id.main_top_personal);
		tvCenter = (TextView) findViewById(R.id.main_top_center);
		ivCenter = (ImageView) findViewById(R.id.main_top_center_iv);
	}

	/**
	 * Marks the first tab and shows its fragment without changing top-bar visibility, so the
	 * layout's initial top bar stays as it is.
	 */
	private void showDefaultIndex() {
		mIndexLinear.setSelected(true);
		initFragment(0);
	}

	/**
	 * Compares the target id case-insensitively and simulates a click on the matching tab layout:
	 * "live" opens the video tab, "eachhelp" and "find" open their own tabs, and any other id is
	 * ignored. A null id throws NullPointerException.
	 */
	public void forIndexMenuClick(MenuTargetView targetView) {
		String id = targetView.getParams().getId();
		if (id.equalsIgnoreCase("live")) {
			onClick(mVideoLinear);
		} else if (id.equalsIgnoreCase("eachhelp")) {
			onClick(mEachHelpLinear);
		} else if (id.equalsIgnoreCase("find")) {
			onClick(mFindLinear);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.tab_index_linear:
			selectIndex();
			break;
		case R.id.tab_video_linear:
			selectVideo();
			break;
		case R.id.tab_disappear_linear:
			selectFind();
			break;
		case R.id.tab_eachhelp_linear:
			selectEachHelp();
			break;
		case R.id.tab_personal_linear:
			selectPersonnal();
			break;
		default:
			break;
		}
	}

	/**
	 * Clears all tabs, selects this one and shows fragment 4, then hides both top icons and the
	 * centre image in favour of a text title; onPersonalClick also reaches it.
	 */
	private void selectPersonnal() {
		setAllNotSelect();
		mPersonalLinear.setSelected(true);
		initFragment(4);
		ivLeft.setVisibility(View.GONE);
		ivCenter.setVisibility(View.GONE);
		tvCenter.setVisibility(View.VISIBLE);
		tvCenter.setText("我的");
		ivRight.setVisibility(View.GONE);
	}

	private void selectEachHelp() {
		setAllNotSelect();
		mEachHelpLinear.setSelected(true);
		initFragment(3);
		ivLeft.setVisibility(View.GONE);
		ivCenter.setVisibility(View.GONE);
		tvCenter.setVisibility(View.VISIBLE);
		tvCenter.setText("互助");
		ivRight.setVisibility(View.GONE);
	}

	private void selectFind() {
		setAllNotSelect();
		mFindLinear.setSelected(true);
		initFragment(2);
		ivLeft.setVisibility(View.GONE);
		ivCenter.setVisibility(View.GONE);
		tvCenter.setVisibility(View.VISIBLE);
		tvCenter.setText("发现");
		ivRight.setVisibility(View.GONE);
	}

	/**
	 * Like the other non-index tabs, except that it uses index 1, which initFragment maps to
	 * TabVideoFragment.
	 */
	private void selectVideo() {
		setAllNotSelect();
		mVideoLinear.setSelected(true);
		initFragment(1);
		ivLeft.setVisibility(View.GONE);
		ivCenter.setVisibility(View.GONE);
		tvCenter.setVisibility(View.VISIBLE);
		tvCenter.setText("电视");
		ivRight.setVisibility(View.GONE);
	}

	/**
	 * Only the index tab shows the scan icon, the centre image and the avatar icon, and it hides
	 * the text title.
	 */
	private void selectIndex() {
		setAllNotSelect();
		mIndexLinear.setSelected(true);
		initFragment(0);
		ivLeft.setVisibility(View.VISIBLE);
		ivCenter.setVisibility(View.VISIBLE);
		tvCenter.setVisibility(View.GONE);
		ivRight.setVisibility(View.VISIBLE);
	}

	/**
	 * Clearing every tab before one is selected leaves exactly one layout in the selected state.
	 */
	private void setAllNotSelect() {
		mIndexLinear.setSelected(false);
		mVideoLinear.setSelected(false);
		mFindLinear.setSelected(false);
		mEachHelpLinear.setSelected(false);
		mPersonalLinear.setSelected(false);
	}

	/**
	 * Builds a single transaction that first hides every existing tab fragment and then either
	 * adds the chosen one to main_new_fl, recording it in mDirtyFragList, or shows it if it
	 * already exists. For example, choosing 1 after 0 hides the index fragment and adds a new
	 * TabVideoFragment; going back to 0 hides the video fragment and shows the index one again. An
	 * index outside 0 to 4 hides everything and shows nothing.
	 */
	private void initFragment(int index) {
		FragmentManager fragmentManager = this.getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		// Hiding first means only the chosen fragment is visible after the commit, whatever was
		// shown before.
		hideFragment(fragmentTransaction);
		switch (index) {
		case 0:
			if (mIndexFragment == null) {
				mIndexFragment = new TabIndexFragment();
				fragmentTransaction.add(R.id.main_new_fl, mIndexFragment);
				mDirtyFragList.add(mIndexFragment);
			} else {
				fragmentTransaction.show(mIndexFragment);
			}
			break;
		case 1:
			if (mVideoFragment == null) {
				mVideoFragment = new TabVideoFragment();
				fragmentTransaction.add(R.id.main_new_fl, mVideoFragment);
				mDirtyFragList.add(mVideoFragment);
			} else {
				fragmentTransaction.show(mVideoFragment);
			}
			break;
		case 2:
			if (mFindFragment == null) {
				mFindFragment = new TabFindFragment();
				fragmentTransaction.add(R.id.main_new_fl, mFindFragment);
				mDirtyFragList.add(mFindFragment);
			} else {
				fragmentTransaction.show(mFindFragment);
			}
			break;
		case 3:
			if (mEachHelpFragment == null) {
				mEachHelpFragment = new TabEachHelpFragment();
				fragmentTransaction.add(R.id.main_new_fl, mEachHelpFragment);
				mDirtyFragList.add(mEachHelpFragment);
			} else {
				fragmentTransaction.show(mEachHelpFragment);
			}
			break;
		case 4:
			if (mPersonalFragment == null) {
				mPersonalFragment = new TabPersonalFragment();
				fragmentTransaction.add(R.id.main_new_fl, mPersonalFragment);
				mDirtyFragList.add(mPersonalFragment);
			} else {
				fragmentTransaction.show(mPersonalFragment);
			}
			break;
		default:
			break;
		}
		// commit schedules the transaction on the main thread instead of applying it immediately.
		fragmentTransaction.commit();
	}

	private void hideFragment(FragmentTransaction ft) {
		if (mIndexFragment != null) {
			ft.hide(mIndexFragment);
		}
		if (mVideoFragment != null) {
			ft.hide(mVideoFragment);
		}
		if (mFindFragment != null) {
			ft.hide(mFindFragment);
		}
		if (mEachHelpFragment != null) {
			ft.hide(mEachHelpFragment);
		}
		if (mPersonalFragment != null) {
			ft.hide(mPersonalFragment);
		}
	}

	/**
	 * Logged-out users get the default drawable at once. For logged-in users it requests the
	 * stored face name under the configured launcher-images base URL. On success the bitmap is
	 * scaled to a square of 25 times DeviceUtil.getSreenPerDpi pixels (a factor of 2.0 gives
	 * 50×50), rounded and shown. Errors are ignored, leaving the current icon in place.
	 */
	private void getUserIcon() {
		PreferenceUtil preference = PreferenceUtil.getInstance(this);
		boolean isLogin = preference.getBoolean("preference_key_is_login",
				false);
		if (!isLogin) {
			mIvUserIcon.setImageResource(R.drawable.main_top_personal);
		} else {
			final int size = (int) (25.0F * DeviceUtil.getSreenPerDpi(this));
			Response.Listener<Bitmap> respListen = new Response.Listener<Bitmap>() {
				@Override
				public void onResponse(Bitmap bmp) {
					isUserIconGetSuccess = true;
					userIcon = Bitmap.createScaledBitmap(bmp, size, size, true);
					userIcon = UiUtil.makeRound(userIcon);
					setUserIcomn();
				}
			};

			BaseNet.ErrorListener errListen = new BaseNet.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
				}
			};
			String baseUrl = ConfigManager.instance().getUrlById(
					"th.jx.feed.launcher.images");
			String name = PreferenceUtil.getInstance(this).getString(
					"preference_users_face_url");
			String url = FeedApi.getImageUrl(baseUrl, name);
			// Volley decodes the response to at most 150×150 pixels in RGB_565 before the scaling
			// above.
			ImageRequest imgRequest = new ImageRequest(url, respListen, 150,
					150, Bitmap.Config.RGB_565, errListen);
			mQueue.add(imgRequest);
		}
	}

	/**
	 * Shows the default drawable until a download succeeds; the success flag is never reset here,
	 * so the last downloaded bitmap keeps being shown.
	 */
	protected void setUserIcomn() {
		if (isUserIconGetSuccess) {
			mIvUserIcon.setImageBitmap(userIcon);
		} else {
			mIvUserIcon.setImageResource(R.drawable.main_top_personal);
		}

	}

	/**
	 * Clears the stop flag so menu callbacks are accepted again, and reloads the avatar on every
	 * start so a login state saved by another screen appears on return.
	 */
	@Override
	protected void onStart() {
		mConfigHelp.onStart();
		mActivityStopFlag = false;
		getUserIcon();
		super.onStart();
	}

	@Override
	protected void onRestart() {
		mConfigHelp.onRestart();
		super.onRestart();
	}

	@Override
	protected void onResume() {
		Log.d("DigitalCity", "++++++++++++onResume()");
		mActivityPauseFlag = false;
		super.onResume();
		// The push and analytics hooks are paired with the matching calls in onPause.
		XGPushManager.onActivityStarted(this);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		mActivityPauseFlag = true;
		super.onPause();
		XGPushManager.onActivityStoped(this);
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// ConfigHelp writes its state into the same bundle before the framework saves its own.
		mConfigHelp.onSaveInstanceState(outState);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onStop() {
		MyLog.d("MainActivity onStop");
		mConfigHelp.onStop();
		mActivityStopFlag = true;
		super.onStop();
	}

	/**
	 * Marks the activity destroyed, then tears down what onCreate set up: it cancels, stops and
	 * drops the request queue, clears the application cache, releases CreditManager and destroys
	 * the GPS helper.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mActivityDestroyFlag = true;
		MyLog.d("MainActivity onDestroy...");
		mConfigHelp.onDestroy();
		PreferenceUtil.getInstance(this).setBoolean(
				"preference_key_is_get_config", true);

		mQueue.cancelAll();
		mQueue.stop();
		mQueue = null;

		((MyApplication) getApplication()).cleanCaech();
		CreditManager.getInstance().release();
		destroyDirtyFrags();
		mGetGps.destroy();
		mGetGps = null;
	}

	/**
	 * ConfigHelp calls this once configuration has loaded, because this activity registered as its
	 * listener in onCreate; it reports a launcherApp action to CreditManager.
	 */
	@Override
	public void onConfigLoadComplete() {
		CreditManager creditManager = CreditManager.getInstance();
		creditManager.sendAction("launcherApp", this);
	}

	public boolean isActivityDestroyed() {
		return mActivityDestroyFlag;
	}

	/**
	 * Only the main_top_erweima view starts the scanner. Its result returns to onActivityResult
	 * under Constants.REQUEST_CODE_BARCODE, after the overridden startActivityForResult has
	 * notified ConfigHelp.
	 */
	public void onBarCodeClick(View v) {
		switch (v.getId()) {
		case R.id.main_top_erweima:
			Intent openCameraIntent = new Intent(this, CaptureActivity.class);
			startActivityForResult(openCameraIntent, Constants.REQUEST_CODE_BARCODE);
			break;
		default:
			break;
		}
	}

	public void onPersonalClick(View v) {
		selectPersonnal();
	}

	private void destroyDirtyFrags() {
		for (Fragment f : mDirtyFragList) {
		}
	}

	/**
	 * Every result-expecting launch from this activity passes through here, so ConfigHelp's
	 * setIsNewFlag runs before each one.
	 */
	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		mConfigHelp.setIsNewFlag();
		super.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		MyLog.d("onActivityResult .. requestCode=" + requestCode);
		// Request codes: 10 is the scanner, 12 reloads the menu, 100 reports a share to
		// CreditManager. The tabs' own requests (the scanner) come with their fragment's index in
		// the upper 16 bits.
		switch (requestCode & 0xffff) {
		// Masking keeps only the low 16 bits, e.g. 0x0001000C & 0xffff = 12, so a code sent from a
		// tab fragment still matches these cases.
		case Constants.REQUEST_CODE_BARCODE:
			// Only a successful scan is forwarded; the "result" string from the returned extras
			// goes to ScanningResultActivity under the same key.
			if (resultCode == RESULT_OK) {
				Intent intent = new Intent(this, ScanningResultActivity.class);
				intent.putExtra("result", data.getExtras().getString("result"));
				startActivity(intent);
			}
			break;
		case 12:
			// Clears the stop flag so the menu callback triggered next is not discarded.
			mActivityStopFlag = false;
			getMenu();
			break;
		case 100:
			// Registers this activity as the credit-animation listener before sending "share", so
			// loadCreditAnim can display the gain.
			CreditManager creditManager = CreditManager.getInstance();
			creditManager.setCreditAnimaListner(this);
			creditManager.sendAction("share", this);
			break;
		default:
			break;
		}
	}

	/** Shows the credit gained ("+N") for a few seconds. */
	@Override
	public void loadCreditAnim(int credit) {
		final View creditView = findViewById(R.id.id_rela_credit);
		((TextView) findViewById(R.id.id_main_credit_num)).setText("+" + credit);
		creditView.setVisibility(View.VISIBLE);
		// Posting on the view runs the hide on the UI thread 5000 ms later; a second call within
		// that time adds another hide, and the earlier one still fires on schedule.
		creditView.postDelayed(new Runnable() {
			@Override
			public void run() {
				creditView.setVisibility(View.GONE);
			}
		}, 5000);
	}

	/**
	 * Sleeps 4000 ms on a new background thread and then clears the back-press flag; an interrupt
	 * only prints its stack trace, and the flag is still cleared.
	 */
	private void resetBackKeyClickFlag() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(4000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				backKeyClickedOnce = false;
			}
		}).start();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (backKeyClickedOnce) {
				ret = super.onKeyDown(keyCode, event);
			} else {
				backKeyClickedOnce = true;
				Toast.makeText(this, R.string.click_to_exit, Toast.LENGTH_SHORT)
						.show();
				resetBackKeyClickFlag();
			}
			break;

		default:
			ret = super.onKeyDown(keyCode, event);
			break;
		}
		return ret;
	}
}
