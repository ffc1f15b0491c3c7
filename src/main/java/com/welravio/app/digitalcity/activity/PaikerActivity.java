/*
 * Shows one content item, passed in the launching intent as "item", in a ContentItemPaikeView and
 * handles that view's post actions. Share uses the item's first thumbnail as the share image. Like
 * requires a login and skips items already marked liked under a per-user preference key; otherwise
 * it sends a request whose callback updates the item and records the like. From onStart on, the
 * view is redrawn 1.5 s later and then every second until onDestroy releases it.
 */
package com.welravio.app.digitalcity.activity;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Dialog;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.api.ConfigManager;
import com.welravio.app.digitalcity.api.SendApi;
import com.welravio.app.digitalcity.base.BaseConfigActivity;
import com.welravio.app.digitalcity.bean.content.ContentItem;
import com.welravio.app.digitalcity.bean.follow.User;
import com.welravio.app.digitalcity.bean.summary.Summary;
import com.welravio.app.digitalcity.common.MyLog;
import com.welravio.app.digitalcity.common.PreferenceUtil;
import com.welravio.app.digitalcity.common.ShareCommon;
import com.welravio.app.digitalcity.common.UiUtil;
import com.welravio.app.digitalcity.net.GetDataListener;
import com.welravio.app.digitalcity.net.GetDataResult;
import com.welravio.app.digitalcity.ui.ContentItemPaikeView;
import com.welravio.app.digitalcity.ui.ContentItemPostView;

public class PaikerActivity extends BaseConfigActivity implements
		ContentItemPostView.OnPostActionListener {

	private ContentItemPaikeView mCPaikeView;
	private ContentItem mItem;

	protected RequestQueue mQueue;
	/**
	 * Progress dialog shown while a like request is in flight.
	 */
	private Dialog mSendingDialog;
	/**
	 * Set in onStart; the refresh runnable re-posts itself only while this is true.
	 */
	private boolean updateFlag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_paiker);
		mQueue = Volley.newRequestQueue(this);
		mSendingDialog = UiUtil.getProgressDialog(PaikerActivity.this);
		// The view draws from this object, and dealLikeChanged changes the same instance before
		// redrawing.
		mItem = (ContentItem) getIntent().getSerializableExtra("item");
		mCPaikeView = (ContentItemPaikeView) findViewById(R.id.paiker_view);
		mCPaikeView.setOnPostActionListener(this);
		mCPaikeView.setParam(mItem);
		mCPaikeView.setTag(0);
		initActionBar();
	}

	@Override
	public void onStart() {
		super.onStart();
		updateFlag = true;
		updateChanged();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		mQueue.cancelAll();
		mQueue.stop();
		mQueue = null;
		mSendingDialog = null;
		mItem = null;
		mCPaikeView = null;
	}

	/**
	 * Redraws the view 1500 ms after the call and then every 1000 ms, at 1.5 s, 2.5 s, 3.5 s and
	 * so on, posting on the view so updates run on the UI thread.
	 */
	private void updateChanged() {
		mCPaikeView.postDelayed(new Runnable() {
			@Override
			public void run() {
				// the view is released in onDestroy; stop refreshing then
				if (mCPaikeView == null) {
					return;
				}
				mCPaikeView.updateView();
				if (updateFlag) {
					mCPaikeView.postDelayed(this, 1000);
				}
			}
		}, 1500);
	}

	/**
	 * setDisplayOptions(0) clears every flag. The masked call then turns on up navigation and the
	 * title; DISPLAY_SHOW_HOME is in the value but not in the mask, so it stays off.
	 */
	private void initActionBar() {
		ActionBar bar = this.getActionBar();
		bar.setTitle(R.string.back);
		bar.setDisplayHomeAsUpEnabled(true);
		bar.setDisplayOptions(0);
		bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME
				| ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE,
				ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret;
		switch (item.getItemId()) {
		// The up/home button simply finishes this activity.
		case android.R.id.home:
			finish();
			ret = true;
			break;
		default:
			ret = super.onOptionsItemSelected(item);
			break;
		}
		return ret;
	}

	@Override
	public void onDeleteClicked(String id, int position) {

	}

	@Override
	public void onShareClicked(String id, int position) {
		MyLog.d("onShareClicked id=" + id);
		String rootUrl = ConfigManager.instance().getUrlById(
				"th.jx.feed.content.images");
		String[] thumbUrls = null;
		String imagePath = null;
		thumbUrls = mItem.getThumbUrls();
		if (null != thumbUrls && thumbUrls.length > 0) {
			imagePath = thumbUrls[0];
			imagePath = rootUrl + imagePath;
		}
		ShareCommon.getInstance().showShare(PaikerActivity.this,
				getString(R.string.share_title), "paiker", id, null,
				imagePath);
	}

	@Override
	public void onLikeClicked(String id, int position) {
		if (!checkIsLogin()) {
			return;
		}
		PreferenceUtil preference = PreferenceUtil.getInstance(this);
		String userId = preference.getString("preference_user_id");
		boolean isLiked = preference.getBoolean(userId + id + "_like", false);
		if (isLiked) {
			Toast.makeText(this, R.string.likeed, Toast.LENGTH_SHORT).show();
		} else {
			doLikePost(position, id, userId);
		}
	}

	public void doLikePost(int position, String id, String userId) {
		SendApi.likePaike(mQueue, getLikePostListener(position, id), id, userId);
	}

	/**
	 * Shows the dialog when the request starts and dismisses it on completion whatever the
	 * outcome. Only a successful result with status "success" updates the item and stores the like
	 * key, reading the user id again from preferences; any other outcome shows the net_error
	 * toast.
	 */
	public GetDataListener<Summary> getLikePostListener(final int index,
			final String id) {
		return new GetDataListener<Summary>() {
			@Override
			public void onGetStarted() {
				mSendingDialog.show();
			}

			@Override
			@SuppressLint("NewApi")
			public void onGetCompleted(GetDataResult result, Summary data) {
				mSendingDialog.dismiss();
				if (result.isSuccess()) {
					if (data.getStatus().equals("success")) {
						dealLikeChanged(data, index);

						PreferenceUtil preference = PreferenceUtil
								.getInstance(PaikerActivity.this);
						String userId = preference
								.getString("preference_user_id");
						preference.setBoolean(userId + id + "_like", true);
					} else {
						Toast.makeText(PaikerActivity.this, R.string.net_error,
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(PaikerActivity.this, R.string.net_error,
							Toast.LENGTH_SHORT).show();
				}

			}
		};
	}

	/**
	 * Does nothing if the response has no content; otherwise it copies the like count, as a
	 * string, and the liking users into mItem and redraws.
	 */
	private void dealLikeChanged(Summary data, int index) {
		if (data.getContent() != null) {
			ContentItem item = mItem;
			item.setLikeCount(String.valueOf(data.getContent().getLikeCount()));
			item.setLikeUser(data.getContent().getLikeUser());
			mCPaikeView.updateView();
		}
	}

	@Override
	public void onReplayClicked(String id, User to, boolean isSubReplay,
			int replayPosition, int position) {

	}

	@Override
	public void onMoreClicked(String id, int position) {

	}

	/**
	 * Reads the login flag from preferences; when it is not set, shows the please_login toast and
	 * returns false.
	 */
	private boolean checkIsLogin() {
		boolean isLogin = false;
		PreferenceUtil preference = PreferenceUtil.getInstance(this);
		isLogin = preference.getBoolean("preference_key_is_login");
		if (!isLogin) {
			Toast.makeText(this, R.string.please_login, Toast.LENGTH_SHORT)
					.show();
			return false;
		} else {
			return true;
		}
	}
}
