package com.welravio.app.digitalcity.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

import com.welravio.app.digitalcity.Constants;
import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.base.BaseActivity;
import com.welravio.app.digitalcity.fragment.ImageBrowerFragment;

/**
 * Full-screen image viewer hosting ImageBrowerFragment. Started with the image names under
 * "INTENT_KEY_PARAM" (String[]) and, optionally, the first one to show under
 * "INTENT_KEY_GALLERY_POSITION".
 */
public class ImageBrowerActivity extends BaseActivity {

	/**
	 * Screen size in pixels, read by the fragment's gallery.
	 */
	public static int screenWidth;
	public static int screenHeight;

	private String[] mImageUrls;
	private int mGalleryPosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		mImageUrls = getIntent().getStringArrayExtra(Constants.INTENT_KEY_PARAMS);
		if (mImageUrls == null) {
			mImageUrls = new String[0];
		}
		// -1: no start position asked for.
		mGalleryPosition = getIntent().getIntExtra(Constants.INTENT_KEY_GALLERY_POSITION, -1);
		setContentView(R.layout.image_brower_activity);
		if (savedInstanceState == null) {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.replace(R.id.image_brower_container, new ImageBrowerFragment());
			ft.commit();
		}
	}

	public String[] getImageUrls() {
		return mImageUrls;
	}

	public int getGalleryPosition() {
		return mGalleryPosition;
	}
}
