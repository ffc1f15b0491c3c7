/*
 * Variant of the main screen with a centred text title that can be replaced later. It has grid
 * fragments for both side menus and an options menu whose action items depend on the current menu
 * id and page. onCreateOptionsMenu reads the MainActivity state (mCurMenuId, mCurCategory, mPage,
 * and the weather and user icon flags and bitmaps) each time the menu is built. It always ends
 * with the user center item.
 */
package com.welravio.app.digitalcity.activity;

import android.app.ActionBar;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.bean.category.CategoryItem;
import com.welravio.app.digitalcity.fragment.MenuFragment;
import com.welravio.app.digitalcity.fragment.MenuFragmentGrid;
import com.welravio.app.digitalcity.fragment.MenuFragmentGridRight;

import java.util.ArrayList;
import java.util.Arrays;

public class MainActivity_Sg extends MainActivity {

	/**
	 * This reference is kept so setActionBarTitle can rewrite the centred text, which requires
	 * initActionBar to have run first.
	 */
	private TextView mTitle;
	
	@Override
	protected void initActionBar() {
		ActionBar bar = getActionBar();
		bar.setDisplayOptions(0);
		// SHOW_HOME falls outside the mask, so the home icon stays cleared while the custom view,
		// title and up arrow show.
		bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM
				| ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_HOME_AS_UP
				| ActionBar.DISPLAY_SHOW_HOME, ActionBar.DISPLAY_SHOW_CUSTOM
				| ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_HOME_AS_UP);
		bar.setTitle("　");
		mTitle = new TextView(this);
		mTitle.setText(" "+ this.getResources().getString(R.string.app_name));
		mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		mTitle.setTextColor(Color.WHITE);
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		bar.setCustomView(mTitle, params);
	}

	@Override
	protected void setActionBarTitle(String title) {
		// The new text replaces the whole label, including the leading space added in
		// initActionBar.
		mTitle.setText(title);
	}

	@Override
	public boolean onCreateOptionsMenu(android.view.Menu menu) {
		// The search action appears for the four listed ids. The post action appears for
		// "localcity" and "moments" depending on the current page, and always for "paiker".
		// Weather appears only on "home", and any other id gets only the user item.
		if (mCurMenuId.equals("food") || mCurMenuId.equals("house")
				|| mCurMenuId.equals("shopping") || mCurMenuId.equals("travel")) {
			mSearchMenuItem = menu.add(1, MENU_ITEM_SEARCH, 1, R.string.search);
			mSearchMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			mSearchMenuItem.setIcon(R.drawable.btn_search);
		}else if (mCurMenuId.equals("localcity")) {
			if(mCurCategory!=null){
				// The pager's current index selects the category item; for example, page 2 reads
				// items[2]. A null item still gets the post action, and only a "trip" item
				// suppresses it.
				int pos = mPage.getCurrentItem();
				CategoryItem menuItem=mCurCategory.getContent().getItems()[pos];
				// No post entry on the "trip" page.
				if(menuItem==null || !menuItem.getParams().getId().equals("trip")){
					mPostMenuItem = menu.add(2, MENU_ITEM_POST, 2, R.string.post);
					mPostMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
					mPostMenuItem.setIcon(R.drawable.ic_write);
				}
			}
		}else if(mCurMenuId.equals("moments")){
			// This follows the same page rule as "localcity" but uses a different icon.
			if(mCurCategory!=null){
				int pos = mPage.getCurrentItem();
				CategoryItem menuItem=mCurCategory.getContent().getItems()[pos];
				if(menuItem==null || !menuItem.getParams().getId().equals("trip")){
					mPostMenuItem = menu.add(2, MENU_ITEM_POST, 2, R.string.post);
					mPostMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
					mPostMenuItem.setIcon(R.drawable.chat_ic_write);
				}
			}
			
		}else if(mCurMenuId.equals("paiker")){
			mPostMenuItem = menu.add(2, MENU_ITEM_POST, 2, R.string.post);
			mPostMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			mPostMenuItem.setIcon(R.drawable.chat_ic_write);
		} else if(mCurMenuId.equals("home")){
			// Weather is added only after the weather fetch succeeded, showing weatherIcon as a
			// bitmap drawable.
			if(isWeatherGetSuccess){
				android.view.MenuItem weatherItem=menu.add(3,MENU_ITEM_WEATHER,3, "天气");
				weatherItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				weatherItem.setIcon(new BitmapDrawable(getResources(),weatherIcon));
			}
		} 
		// The user center item is always added, with order 5, after the page actions ordered 1 to
		// 3. It shows the fetched userIcon when available and the default drawable otherwise.
		android.view.MenuItem userItem = menu.add(5, MENU_ITEM_USER_CENTER, 5, R.string.userCenter);
		userItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		if(isUserIconGetSuccess){
			userItem.setIcon(new BitmapDrawable(getResources(),userIcon));			
		}else{
			userItem.setIcon(R.drawable.btn_usercenter);
		}
		return true;
	}
	
	@Override
	protected void addRightMenu(com.welravio.app.digitalcity.bean.menu.Menu data) {
		// Nothing happens without content. Otherwise the right items go to a right grid fragment
		// with menu type "RIGHT", and mRightFrag holds it before the commit runs.
		if (data.getContent() != null) {
			FragmentTransaction ft = getSupportFragmentManager()
					.beginTransaction();
			mRightFrag = new MenuFragmentGridRight();
			Bundle bundle = new Bundle();
			bundle.putString("FRAGMENT_KEY_MENU_TYPE",
					"RIGHT");
			bundle.putParcelableArrayList(
					"INTENT_KEY_PARAM",
					new ArrayList<Parcelable>(Arrays.asList(data.getContent()
							.getRightItems())));
			mRightFrag.setArguments(bundle);
			ft.replace(R.id.id_menu_frame_right, mRightFrag);
			ft.commit();
		}
	}
	
	@Override
	protected void addLeftMenu(com.welravio.app.digitalcity.bean.menu.Menu data){
		// Same pattern as the right menu, using the left items and the left frame. mLeftFrag is
		// set once the transaction is scheduled.
		if(data.getContent()!=null){
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			MenuFragment frag = new MenuFragmentGrid();
			Bundle bundle = new Bundle();
			bundle.putString("FRAGMENT_KEY_MENU_TYPE", "LEFT");
			bundle.putParcelableArrayList("INTENT_KEY_PARAM",
					new ArrayList<Parcelable>(Arrays.asList(data.getContent().getLeftItems())));
			frag.setArguments(bundle);
			ft.replace(R.id.id_menu_frame_left, frag);
			ft.commit();
			mLeftFrag = frag;
		}
	}
	

}
