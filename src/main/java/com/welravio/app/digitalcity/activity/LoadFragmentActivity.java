/*
 * Hosts a single fragment, chosen by the intent's "type" extra, inside the R.id.id_contains
 * container, under the top bar from BaseActivity. The platform action bar is hidden, and the
 * optional "title" extra goes into the top bar's centre text. The fragment is created only on a
 * fresh start; after a recreation the FragmentManager restores the one already attached. An
 * unknown or missing type leaves the container empty.
 */
package com.welravio.app.digitalcity.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.base.BaseActivity;
import com.welravio.app.digitalcity.fragment.HfDeptQuesContentFragment;
import com.welravio.app.digitalcity.fragment.YaoYaoLeWebViewFrag;

public class LoadFragmentActivity extends BaseActivity{

	private String type;
	private String mTitleString;
	private TextView mTvTitle ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_contains);
		super.onCreate(savedInstanceState);
		initTopBarView();
		mTitleString = getIntent().getStringExtra("title");
		initActionBar();
		// A non-null state means the system is restoring the activity with its fragment already in
		// place; adding one again would stack a duplicate.
		if (savedInstanceState == null) {
			type = getIntent().getStringExtra("type");
			Bundle bundle = getIntent().getBundleExtra("bundle");
			Fragment frag = getFragment(type,bundle);
			if (frag != null) {
				loadFrag(frag);
			}
		}
	}
	
	private void  initActionBar(){
		getActionBar().hide();
		// The right image button is always hidden here; an empty or missing title leaves tvCenter
		// as the base class set it.
		ivRight.setVisibility(View.GONE);
		if(!TextUtils.isEmpty(mTitleString)){
			tvCenter.setText(mTitleString);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_bar_back:
			finish();
			break;

		// The right text button opens the rules page in WebViewActivity, passing false for
		// "webviewShowNavBar" so that screen hides its navigation bar.
		case R.id.top_bar_right_tv:
			Intent intent = new Intent(this,WebViewActivity.class);
			intent.putExtra("INTENT_KEY_PARAM", "http://app.digitalcity.example:84/lottery/coinRule.html");
			intent.putExtra("webviewShowNavBar", false);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	private void loadFrag(Fragment fragment) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// replace removes whatever fragment is already in the container before adding the new one.
		ft.replace(R.id.id_contains, fragment);
		ft.commit();
	}
	
	/**
	 * Maps "hfDeptQues" to HfDeptQuesContentFragment and "yaoyaole" to YaoYaoLeWebViewFrag, each
	 * receiving the "bundle" extra as arguments even when it is null; any other type, or null,
	 * returns null.
	 */
	private Fragment getFragment(String type,Bundle bundle){
		Fragment frag = null;
		if (null != type) {
			if (type.equals("hfDeptQues")) {
				frag = new HfDeptQuesContentFragment();
				frag.setArguments(bundle);
			}else if (type.equals("yaoyaole")) {
				frag = new YaoYaoLeWebViewFrag();
				frag.setArguments(bundle);
			}
		}
		return frag;
	}
	
}
