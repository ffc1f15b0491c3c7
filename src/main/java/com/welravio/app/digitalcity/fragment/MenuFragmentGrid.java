/*
 * Grid form of the menu. It loads items and type exactly as the base does, but inflates menu_grid,
 * puts its GridView in mListView, draws rows with MenuItemViewGrid and shows no title or item
 * highlight. Clicks, default selection and the login refresh stay with the base class, and
 * getOffset stays 0 because the full list is shown.
 */
package com.welravio.app.digitalcity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.adapter.MyListAdapter;
import com.welravio.app.digitalcity.bean.menu.MenuItem;
import com.welravio.app.digitalcity.ui.MenuItemViewGrid;

import java.util.List;

public class MenuFragmentGrid extends MenuFragment {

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

		View view = inflater.inflate(R.layout.menu_grid, null);
		mListView = (GridView) view.findViewById(R.id.grid);
		mListView.setChoiceMode(ListView.CHOICE_MODE_NONE);
		mTitle = (TextView) view.findViewById(R.id.id_menu_title);
		return view;
	}

	@Override
	public MyListAdapter<MenuItem> reSetAdapter(List<MenuItem> list) {
		return new MyListAdapter<MenuItem>(
				getActivity(), MenuItemViewGrid.class, list);
	}

	@Override
	protected void setViewStyle(String type) {

		// The title is hidden for every type; "LEFT" needs no further styling.
		mTitle.setVisibility(View.GONE);

		if (type.equals("LEFT")) {
		} else if (type.equals("RIGHT")) {
			mListView.setChoiceMode(ListView.CHOICE_MODE_NONE);
		}

	}

}
