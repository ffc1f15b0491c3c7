/*
 * Variant of the main screen whose action bar shows a drawable, through a CheckBox custom view, in
 * place of text. It fills only the left menu with a grid fragment; the right menu keeps
 * MainActivity's behaviour.
 */
package com.welravio.app.digitalcity.activity;

import android.app.ActionBar;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.bean.menu.Menu;
import com.welravio.app.digitalcity.fragment.MenuFragment;
import com.welravio.app.digitalcity.fragment.MenuFragmentGrid;

import java.util.ArrayList;
import java.util.Arrays;

public class MainActivity_Lyg extends MainActivity {
	
	@Override
	protected void initActionBar() {
		ActionBar bar = getActionBar();
		bar.setDisplayOptions(0);
		// SHOW_HOME falls outside the mask, so the home icon stays cleared while the custom view,
		// title and up arrow show.
		bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM|
				ActionBar.DISPLAY_SHOW_TITLE|ActionBar.DISPLAY_HOME_AS_UP|
				ActionBar.DISPLAY_SHOW_HOME, ActionBar.DISPLAY_SHOW_CUSTOM|
				ActionBar.DISPLAY_SHOW_TITLE|ActionBar.DISPLAY_HOME_AS_UP);
		bar.setTitle("  ");
		// The CheckBox serves only as an image holder. Its button drawable is the resource, and
		// its text is empty, so the 18sp size has nothing to draw.
		CheckBox ckAppName = new CheckBox(this);
		ckAppName.setButtonDrawable(R.drawable.zhihuilianyungang);
		ckAppName.setText("");
		ckAppName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		bar.setCustomView(ckAppName, params);
		
		
	}
	@Override
	protected void addLeftMenu(Menu data){
		// Nothing is added when the data has no content. mLeftFrag is set once the transaction is
		// scheduled.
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
			mLeftFrag=frag;
		}
	}
}
