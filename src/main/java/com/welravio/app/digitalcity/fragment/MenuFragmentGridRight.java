/*
 * Right-hand grid menu with a user header above the items. The first entry is dropped from the
 * grid and getOffset returns 1, so grid taps still reach the right mParams entry. On start the
 * base class first refreshes the login item from preferences. updateUserView then copies that
 * item's title, credit, signature and icon into the header, loading the icon through the
 * application's Volley ImageLoader. Tapping the head reports the login item to the host.
 */
package com.welravio.app.digitalcity.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.welravio.app.digitalcity.MyApplication;
import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.adapter.MyListAdapter;
import com.welravio.app.digitalcity.api.ConfigManager;
import com.welravio.app.digitalcity.api.FeedApi;
import com.welravio.app.digitalcity.api.LruImageCache;
import com.welravio.app.digitalcity.bean.menu.MenuItem;
import com.welravio.app.digitalcity.common.DeviceUtil;
import com.welravio.app.digitalcity.common.PreferenceUtil;
import com.welravio.app.digitalcity.common.UiUtil;
import com.welravio.app.digitalcity.ui.MenuItemViewGrid;

import java.util.List;

public class MenuFragmentGridRight extends MenuFragment {

	private ImageView mUserHead;
	private TextView mUserName;
	private TextView mUserSay;
	private TextView mCredit;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		if (savedInstanceState != null) {
			// fragment 被回收时获取
			mType = savedInstanceState.getString("FRAGMENT_KEY_MENU_TYPE");
			mParams = savedInstanceState
					.getParcelableArrayList("INTENT_KEY_PARAM");
		} else {
			Bundle bundle = getArguments();
			mParams = bundle.getParcelableArrayList("INTENT_KEY_PARAM");
			mType = bundle.getString("FRAGMENT_KEY_MENU_TYPE");
		}

		View view = inflater.inflate(R.layout.menu_grid_right, null);
		mListView = (GridView) view.findViewById(R.id.grid);
		mListView.setSelected(true);
		mUserHead = (ImageView) view.findViewById(R.id.id_menu_userhead);
		mUserName = (TextView) view.findViewById(R.id.id_menu_username);
		mUserSay = (TextView) view.findViewById(R.id.id_menu_usersay);
		mCredit = (TextView) view.findViewById(R.id.id_menu_credit);

		mUserHead.setClickable(true);
		mUserHead.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Does nothing until updateView has found a login item.
				if (listern != null && mLoginMenuItem != null) {
					listern.onMenuItemclicked(
							mLoginMenuItem.getTargetView(), mType,
							mLoginMenuItem.getCode());
				}
			}

		});

		return view;
	}

	@Override
	protected void setViewStyle(String type) {
	}

	@Override
	public void onStart() {
		// super.onStart must run first: it rewrites the login item from preferences, and
		// updateUserView then shows that item.
		super.onStart();
		if (mLoginMenuItem != null) {
			updateUserView();
		}
	}

	private void updateUserView() {
		MenuItem user = mLoginMenuItem;
		Activity act = getActivity();
		// Skips when detached, with no activity, or before a login item exists.
		if (user == null || act == null)
			return;
		MyApplication myapp = (MyApplication) getActivity()
				.getApplicationContext();
		ImageLoader imageLoader = myapp.getImageLoaderJson();

		PreferenceUtil util = PreferenceUtil.getInstance(getActivity());

		if (user.getTargetView().getFlavor().equals("login")) {
			// Sizes the head from density units: with a factor of 2.0, padding is 10 px and the
			// head 150 by 150 px.
			float dpi = DeviceUtil.getSreenPerDpi(getActivity());
			int px = (int) (5 * dpi);
			mUserHead.setPadding(px, px, px, px);
			LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) mUserHead
					.getLayoutParams();
			param.width = (int) (75 * dpi);
			param.height = (int) (75 * dpi);
			mUserHead.setLayoutParams(param);

			boolean isChanged = util
					.getBoolean("preference_users_face_is_changed");
			// A width of 0 means the head is not laid out yet, so the flag stays set for a later
			// start.
			if (isChanged && mUserHead.getWidth() != 0) {
				// drop the cached head image so the changed one is loaded; the head is fetched
				// below with no size, so it is cached under width and height 0
				String baseUrl = ConfigManager.instance().getUrlById("th.jx.feed.menu.images");
				String cacheKey = ImageLoader.getCacheKey(
						FeedApi.getImageUrl(baseUrl, user.getLeftIcon()),
						0, 0);
				LruImageCache.instance().removeBitmap(cacheKey);
				util.setBoolean("preference_users_face_is_changed", false);
			}
		}

		String content = user.getTitle();
		if (content == null || content.equals("")) {
			mUserName.setVisibility(View.GONE);
		} else {
			mUserName.setVisibility(View.VISIBLE);
			mUserName.setText(user.getTitle());
		}

		boolean isLogin = util.getBoolean("preference_key_is_login");
		// Credit shows only when logged in; its text is the subtitle the base onStart set.
		if (isLogin) {
			mCredit.setVisibility(View.VISIBLE);
			mCredit.setText(user.getSubTitle());
		} else {
			mCredit.setVisibility(View.GONE);
		}

		content = user.getDescription();
		if (content == null || content.equals("")) {
			mUserSay.setVisibility(View.GONE);
		} else {
			mUserSay.setVisibility(View.VISIBLE);
			mUserSay.setText(user.getDescription());
		}

		// No icon URL hides the head, which also removes its click target.
		content = user.getLeftIcon();
		if (content == null || content.equals("")) {
			mUserHead.setVisibility(View.GONE);
		} else {
			mUserHead.setVisibility(View.VISIBLE);

			String baseUrl = ConfigManager.instance().getUrlById("th.jx.feed.menu.images");
			ImageLoader.ImageListener listener = new ImageLoader.ImageListener() {

				// Failed loads fall back to the default picture; a response with no bitmap yet is
				// skipped, keeping the current image.
				@Override
				public void onErrorResponse(VolleyError error) {
					mUserHead.setImageResource(R.drawable.userdefault);
				}

				@Override
				public void onResponse(ImageLoader.ImageContainer response,
						boolean isImmediate) {
					Bitmap btm = response.getBitmap();
					if (btm != null) {
						mUserHead.setImageBitmap(UiUtil.makeRound(btm));
					}
				}

			};
			imageLoader.get(FeedApi.getImageUrl(baseUrl, user.getLeftIcon()),
					listener);
		}

	}

	@Override
	public MyListAdapter<MenuItem> reSetAdapter(List<MenuItem> list) {
		// Removes the first entry from the copy built in updateView, leaving mParams whole;
		// remove(0) throws IndexOutOfBoundsException on an empty list.
		list.remove(0);
		return new MyListAdapter<MenuItem>(
				getActivity(), MenuItemViewGrid.class, list);
	}

	@Override
	public int getOffset() {
		return 1;
	}

}
