/*
 * Hosts two tabs that swap a child list fragment into one frame. Each tab click builds a fresh
 * MyEachHelpListContentFragment whose "mode" argument selects the answer list or the help list,
 * and it marks the matching tab selected. Resumes load the answer list too. isLoaded records that
 * the answer tab was loaded while signed in, so later resumes keep the current tab instead of
 * resetting it; it is cleared when the view is destroyed.
 */
package com.welravio.app.digitalcity.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.base.BaseFragment;
import com.welravio.app.digitalcity.common.PreferenceUtil;

public class MyHelpCategoryFragment extends BaseFragment {
	private TextView tvMyAnswer,tvMyHelp;
	private FrameLayout frameLayout;
	private boolean isLoaded=false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v=inflater.inflate(R.layout.content_fragment_my_help_category, null);
		tvMyAnswer=(TextView)v.findViewById(R.id.content_tab_my_answer);
		tvMyHelp=(TextView)v.findViewById(R.id.content_tab_my_help);
		frameLayout=(FrameLayout)v.findViewById(R.id.content_fragment_myhelp_frame);
		return v;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		tvMyAnswer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reaplaceFrameView("myanswerlist");
				tvMyAnswer.setSelected(true);
				tvMyHelp.setSelected(false);
			}
		});
		tvMyHelp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reaplaceFrameView("myhelplist");
				tvMyHelp.setSelected(true);
				tvMyAnswer.setSelected(false);
			}
		});
	}
	@Override
	public void onResume() {
		super.onResume();
			// There are three outcomes. Signed in and not yet loaded loads the answer list and
			// sets isLoaded. Signed in and already loaded does nothing, which keeps the tab the
			// user picked. Signed out reloads the answer list on every resume and never sets
			// isLoaded.
			if(PreferenceUtil.getInstance(getActivity()).getBoolean("preference_key_is_login")&&!isLoaded){
				reaplaceFrameView("myanswerlist");
				tvMyAnswer.setSelected(true);
				tvMyHelp.setSelected(false);
				isLoaded=true;
			}else if(!isLoaded||!PreferenceUtil.getInstance(getActivity()).getBoolean("preference_key_is_login")){
				reaplaceFrameView("myanswerlist");
				tvMyAnswer.setSelected(true);
				tvMyHelp.setSelected(false);
			}
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clearing the flag means a recreated view, whose frame starts empty, loads the answer
		// list again on its next resume.
		isLoaded=false;
	}
	private void reaplaceFrameView(String mode){
		// The child fragment manager keeps the list inside this fragment's frame; replace discards
		// the previous list, so each switch builds a new list fragment rather than reusing the old
		// one.
		FragmentTransaction ft=getChildFragmentManager().beginTransaction();
		MyEachHelpListContentFragment frag=new MyEachHelpListContentFragment();
		Bundle bundle=new Bundle();
		bundle.putString("mode", mode);
		frag.setArguments(bundle);
		ft.replace(R.id.content_fragment_myhelp_frame, frag);
		ft.commit();
	}
}
