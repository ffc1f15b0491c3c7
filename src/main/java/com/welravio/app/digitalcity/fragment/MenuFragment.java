/*
 * Shows a menu of MenuItem entries, taken from the fragment arguments or saved state, and reports
 * taps to the host activity through MenuItemClickListern. onCreateView reads the items and the
 * menu type. onActivityCreated then styles the view by type, builds the adapter in updateView and,
 * on a fresh start, checks and reports the first default item. onStart rewrites the "login" item
 * from stored preferences. Subclasses change the layout, the adapter through reSetAdapter and the
 * tap-to-item mapping through getOffset, and these two must agree.
 */
package com.welravio.app.digitalcity.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.welravio.app.digitalcity.Constants;
import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.adapter.MyListAdapter;
import com.welravio.app.digitalcity.base.BaseFragment;
import com.welravio.app.digitalcity.bean.menu.MenuItem;
import com.welravio.app.digitalcity.bean.menu.MenuTargetView;
import com.welravio.app.digitalcity.common.MyLog;
import com.welravio.app.digitalcity.common.PreferenceUtil;
import com.welravio.app.digitalcity.ui.MenuItemView;

import java.util.ArrayList;
import java.util.List;

public class MenuFragment extends BaseFragment {

	/**
	 * Host activities must implement this, because onAttach casts the activity to it and a host
	 * that does not throws ClassCastException there.
	 */
	public interface MenuItemClickListern {
		void onMenuItemclicked(MenuTargetView targetView, String type,
				String code);
	}

	protected MenuItem mLoginMenuItem;
	/**
	 * Logged-out fallbacks for the login item; updateView overwrites them with that item's own
	 * values when it finds it.
	 */
	protected String oldTitle = "登录账号";
	protected String oldLeftIconUrl = "http:null";
	protected String oldDes = "";

	protected MenuItemClickListern listern;
	protected AbsListView mListView;
	protected TextView mTitle;

	/**
	 * Full item list, never trimmed: adapter position p shows mParams entry p + getOffset().
	 */
	protected ArrayList<MenuItem> mParams;
	protected String mType;
	protected MyListAdapter<MenuItem> mAdapter;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		listern = (MenuItemClickListern) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Saved state is preferred over arguments so a recreated fragment keeps the list it had;
		// on a first creation the arguments must be set.
		if (savedInstanceState != null) {
			// fragment 被回收时并数据恢复时获取
			mType = savedInstanceState.getString("FRAGMENT_KEY_MENU_TYPE");
			mParams = savedInstanceState
					.getParcelableArrayList("INTENT_KEY_PARAM");
		} else {
			Bundle bundle = getArguments();
			mParams = bundle.getParcelableArrayList("INTENT_KEY_PARAM");
			mType = bundle.getString("FRAGMENT_KEY_MENU_TYPE");
		}

		View view = inflater.inflate(R.layout.menu_list, null);
		mListView = (ListView) view.findViewById(android.R.id.list);
		// Single choice lets setItemChecked mark the current entry; setViewStyle turns this off
		// for "RIGHT".
		mListView.setSelected(true);
		mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		mTitle = (TextView) view.findViewById(R.id.id_menu_title);
		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// fragment 恢复时保存数据
		outState.putParcelableArrayList("INTENT_KEY_PARAM", mParams);
		outState.putString("FRAGMENT_KEY_MENU_TYPE", mType);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Must follow onCreateView, since styling and updateView use mListView and mTitle set
		// there.
		setViewStyle(mType);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Maps the tapped position back to mParams: with an offset of 1, position 0
				// reports mParams.get(1).
				int index = position + getOffset();
				if (listern != null) {
					listern.onMenuItemclicked(
							mParams.get(index).getTargetView(), mType,
							mParams.get(index).getCode());
				}
			}
		});
		updateView();

		// Only on a fresh start, so a restored fragment does not report its default item a second
		// time.
		if (savedInstanceState == null && listern != null) {
			int index = getDefaultItemIndex();
			if (index != -1) {
				MenuItem item = mParams.get(index);
				mListView.setItemChecked(index, true);
				if (item != null) {
					listern.onMenuItemclicked(item.getTargetView(), mType,
							item.getCode());
				}
			}
		}
	}

	protected void setViewStyle(String type) {

		// type must be non-null, since equals is called on it. "LEFT" gives transparent 2-pixel
		// dividers on a ListView; "RIGHT" hides the title and drops the checked highlight; any
		// other value leaves the view as created.
		if (type.equals("LEFT")) {
			if (mListView instanceof ListView) {
				ListView lv = (ListView) mListView;
	
				lv.setDivider(getActivity().getResources().getDrawable(
						android.R.color.transparent));
				lv.setDividerHeight(2);

			}
		} else if (type.equals("RIGHT")) {
			mTitle.setVisibility(View.GONE);
			mListView.setChoiceMode(ListView.CHOICE_MODE_NONE);
		}

	}

	@Override
	public void onStart() {
		MyLog.d("onStart MenuFragment ... ");
		// Does nothing until updateView has found a login item; the face-changed flag is only
		// logged here.
		if (mLoginMenuItem != null) {
			PreferenceUtil util = PreferenceUtil.getInstance(getActivity());
			boolean isLogin = util.getBoolean("preference_key_is_login");
			MyLog.d("ISLOGIN:" + isLogin);
			boolean isChanged = util
					.getBoolean("preference_users_face_is_changed");
			MyLog.d("onStart MenuFragment ... isLogin, isChanged" + isLogin
					+ isChanged);
			if (isLogin) {
				MyLog.d("onStart MenuFragment ... update head");
				String title = util.getString("preference_user_name");
				String leftIcon = util.getString("preference_users_face_url");
				String description = util
						.getString("preference_users_signature");
				// No credit line when Constants.APP_TYPE is 4, so the subtitle keeps what it held.
				if (Constants.APP_TYPE != 4) {
					int credit = util.getInt("preference_users_credit");
					mLoginMenuItem.setSubTitle("积分: " + credit);
				}
				mLoginMenuItem.setTitle(title);
				mLoginMenuItem.setLeftIcon(leftIcon);

				// An empty signature leaves the previous description in place rather than clearing
				// it.
				if (!TextUtils.isEmpty(description)) {
					mLoginMenuItem.setDescription(description);
				}
			} else {
				// Logged out: restore the values captured from the item in updateView and clear
				// the credit subtitle.
				mLoginMenuItem.setTitle(oldTitle);
				mLoginMenuItem.setLeftIcon(oldLeftIconUrl);
				mLoginMenuItem.setDescription(oldDes);
				mLoginMenuItem.setSubTitle("");
			}
			mAdapter.notifyDataSetChanged();
		}
		super.onStart();
	}

	@Override
	public void onDetach() {
		// After this, update() does nothing and checkHomeItem returns early, since both test these
		// fields for null.
		super.onDetach();

		// 释放资源， 防止内存泄漏
		listern = null;
		mAdapter = null;
		mListView = null;
		mTitle = null;
		mType = null;
		mLoginMenuItem = null;
		oldTitle = null;
		oldLeftIconUrl = null;
		oldDes = null;
	}

	/**
	 * If several items have the "login" flavor, the last one becomes mLoginMenuItem. Its current
	 * title, icon and description become the logged-out fallbacks, once: a rebuilt view keeps
	 * them. A copy list is built so reSetAdapter can drop entries without changing mParams.
	 */
	public void updateView() {
		List<MenuItem> list = new ArrayList<MenuItem>();
		for (MenuItem item : mParams) {
			String flavor = item.getTargetView().getFlavor();

			// Taken when first seen: on a rebuilt view the item already shows what onStart set.
			if (flavor != null && flavor.equals("login") && item != mLoginMenuItem) {
				mLoginMenuItem = item;
				oldTitle = mLoginMenuItem.getTitle();
				oldLeftIconUrl = mLoginMenuItem.getLeftIcon();
				oldDes = mLoginMenuItem.getDescription();
			}

			list.add(item);
		}
		// The default adapter draws MenuItemView rows; a non-null result from reSetAdapter
		// replaces it, so a subclass can change both the row type and the entries.
		mAdapter = new MyListAdapter<MenuItem>(getActivity(),
				MenuItemView.class, list);
		MyListAdapter<MenuItem> newAdapter = reSetAdapter(list);
		if (newAdapter != null) {
			mAdapter = newAdapter;
		}
		mListView.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Hook returning null to keep the default adapter; an override that trims the list must also
	 * change getOffset.
	 */
	public MyListAdapter<MenuItem> reSetAdapter(List<MenuItem> list) {
		return null;
	}

	public int getOffset() {
		return 0;
	}

	/**
	 * Checks position 0 and reports mParams.get(0) to the host; listern must still be set.
	 */
	public void checkHomeItem() {
		if (mListView != null) {
			mListView.setItemChecked(0, true);
			listern.onMenuItemclicked(mParams.get(0).getTargetView(), mType,
					mParams.get(0).getCode());
		}
	}

	public void update() {
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Returns the first entry flagged default, or -1 when none is or the list is empty.
	 */
	private int getDefaultItemIndex() {
		int index = -1;
		for (int i = 0; i < mParams.size(); i++) {
			if (mParams.get(i).isDefault()) {
				index = i;
				break;
			}
		}

		return index;
	}
}
