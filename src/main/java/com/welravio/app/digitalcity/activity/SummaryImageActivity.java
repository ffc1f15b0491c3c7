package com.welravio.app.digitalcity.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.Window;

import com.welravio.app.digitalcity.Constants;
import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.base.BaseConfigActivity;
import com.welravio.app.digitalcity.fragment.PictureViewFragment;

/**
 * 图集: a photo set, shown by PictureViewFragment. Started with the summary id under
 * "INTENT_KEY_PARAM" and its menu under "INTENT_KEY_MENU_ID".
 */
public class SummaryImageActivity extends BaseConfigActivity {

	/**
	 * Screen size in pixels, read by the fragment's gallery.
	 */
	public static int screenWidth;
	public static int screenHeight;

	private String mSummaryId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The fragment draws its own title bar over the pictures.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		mSummaryId = getIntent().getStringExtra(Constants.INTENT_KEY_PARAMS);
		setContentView(R.layout.summary_image_activity);
		if (savedInstanceState == null) {
			Fragment frag = new PictureViewFragment();
			Bundle args = new Bundle();
			args.putString(Constants.INTENT_KEY_MENU_ID, getIntent().getStringExtra(Constants.INTENT_KEY_MENU_ID));
			frag.setArguments(args);
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.replace(R.id.summary_image_container, frag);
			ft.commit();
		}
	}

	public String getSummaryId() {
		return mSummaryId;
	}
}
