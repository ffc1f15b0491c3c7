/*
 * Either shows one post or composes and sends a new one. With a ContentItem under "item", the
 * activity only hosts a SinglePostFragment and lets it handle the back key first. Otherwise it
 * builds the compose screen, asks for login when needed, and for picture and photo posts opens the
 * gallery or camera at once. Each picked picture is decoded at a reduced size by loadImage, kept
 * as a Base64 JPEG in mImages and shown as a thumbnail by addImageView. send builds the JSON for a
 * paike post or a category post and posts it on the activity's Volley queue; on "success" it
 * clears DataProviderContent's cache and finishes with RESULT_OK.
 */
package com.welravio.app.digitalcity.activity;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.welravio.app.digitalcity.Constants;
import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.api.ConfigManager;
import com.welravio.app.digitalcity.api.CreditManager;
import com.welravio.app.digitalcity.api.FeedApi;
import com.welravio.app.digitalcity.api.Provider;
import com.welravio.app.digitalcity.base.BaseConfigActivity;
import com.welravio.app.digitalcity.base.ProviderListener;
import com.welravio.app.digitalcity.bean.ProviderResult;
import com.welravio.app.digitalcity.bean.ResultBean;
import com.welravio.app.digitalcity.bean.content.ContentItem;
import com.welravio.app.digitalcity.common.MyLog;
import com.welravio.app.digitalcity.common.PreferenceUtil;
import com.welravio.app.digitalcity.common.UiUtil;
import com.welravio.app.digitalcity.fragment.SinglePostFragment;
import com.welravio.app.digitalcity.model.DataProviderContent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 发帖: composes a post by "INTENT_KEY_POST_TYPE" (text, picture from the gallery, photo, paike)
 * and sends it as "addmoments" into the category under "INTENT_KEY_PARAM", or "addpaiker". Started
 * with a post under "item" instead, it shows that one post.
 */
public class PostActivity extends BaseConfigActivity implements View.OnClickListener {

	/**
	 * Request codes for the two picture sources; onActivityResult tells them apart from the login
	 * request.
	 */
	private static final int REQ_CODE_IMPORT_FROM_GALLERY = Constants.REQUEST_CODE_PIC_SELECT;
	private static final int REQ_CODE_IMPORT_FROM_CAMERA = Constants.REQUEST_CODE_PHOTO_CAPTURE;
	/**
	 * Longest side of a sent picture, in pixels.
	 */
	private static final int MAX_IMAGE_SIDE = 1024;

	/**
	 * Post type from the intent, text by default; it is read by openPicker and by send.
	 */
	private int mType;
	/**
	 * Category for posts sent through getAddPostJsonValue; paike posts are sent without it.
	 */
	private String mCategoryId;
	private EditText mContentEt;
	private LinearLayout mImageGroup;
	/**
	 * Base64 JPEGs in the order they were picked, matching the order of the thumbnails in
	 * mImageGroup.
	 */
	private List<String> mImages = new ArrayList<String>();
	private Dialog mSendingDialog;
	private RequestQueue mQueue;
	/**
	 * Set only in single-post mode; onBackPressed tells the two modes apart by whether it is null.
	 */
	private SinglePostFragment mSinglePostFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar bar = getActionBar();
		bar.setDisplayHomeAsUpEnabled(true);
		ContentItem item = (ContentItem) getIntent().getSerializableExtra("item");
		// Single-post mode returns before the queue, dialog and compose views are created, which
		// is why onDestroy checks mQueue for null.
		if (item != null) {
			bar.setTitle(R.string.back);
			showSinglePost(item, savedInstanceState);
			return;
		}
		bar.setTitle(R.string.post);
		setContentView(R.layout.post_activity);
		mQueue = Volley.newRequestQueue(this);
		mSendingDialog = UiUtil.getProgressDialog(this, R.string.loading_wait);
		mType = getIntent().getIntExtra(Constants.INTENT_KEY_POST_TYPE, Constants.INTENT_VALUE_POST_TEXT);
		mCategoryId = getIntent().getStringExtra(Constants.INTENT_KEY_PARAMS);
		mContentEt = (EditText) findViewById(R.id.post_content);
		mImageGroup = (LinearLayout) findViewById(R.id.post_images);
		findViewById(R.id.post_add_image).setOnClickListener(this);
		findViewById(R.id.post_send).setOnClickListener(this);
		// When logged out, the picker waits until LoginActivity returns RESULT_OK. After a
		// recreation savedInstanceState is set, so the picker is not opened again.
		if (!PreferenceUtil.getInstance(this).getBoolean("preference_key_is_login")) {
			startActivityForResult(new Intent(this, LoginActivity.class), Constants.REQUEST_CODE_LOGIN);
		} else if (savedInstanceState == null) {
			openPicker();
		}
	}

	private void showSinglePost(ContentItem item, Bundle savedInstanceState) {
		setContentView(R.layout.post_activity_single);
		// A new fragment is added only on first creation. After a recreation the restored one is
		// looked up, so onBackPressed still reaches it.
		if (savedInstanceState == null) {
			mSinglePostFragment = new SinglePostFragment();
			Bundle args = new Bundle();
			args.putSerializable("item", item);
			args.putString(Constants.INTENT_KEY_MENU_ID, getIntent().getStringExtra(Constants.INTENT_KEY_MENU_ID));
			mSinglePostFragment.setArguments(args);
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.replace(R.id.post_single_container, mSinglePostFragment);
			ft.commit();
		} else {
			mSinglePostFragment = (SinglePostFragment) getSupportFragmentManager().findFragmentById(R.id.post_single_container);
		}
	}

	/**
	 * The picture and photo posts start with their picker open.
	 */
	private void openPicker() {
		// Text and paike posts open no picker.
		if (mType == Constants.INTENT_VALUE_POST_PIC) {
			startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
					REQ_CODE_IMPORT_FROM_GALLERY);
		} else if (mType == Constants.INTENT_VALUE_POST_PHOTO) {
			startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQ_CODE_IMPORT_FROM_CAMERA);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled login closes the composer; a successful one opens the picker for the post
		// type.
		if (requestCode == Constants.REQUEST_CODE_LOGIN) {
			if (resultCode == RESULT_OK) {
				openPicker();
			} else {
				finish();
			}
			return;
		}
		// A cancelled or empty pick leaves the draft unchanged.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		Bitmap bmp = null;
		if (requestCode == REQ_CODE_IMPORT_FROM_GALLERY) {
			bmp = loadImage(this, data.getData());
		} else if (requestCode == REQ_CODE_IMPORT_FROM_CAMERA) {
			// The camera may hand back a URI, or only a small bitmap under "data".
			if (data.getData() != null) {
				bmp = loadImage(this, data.getData());
			} else if (data.getExtras() != null) {
				bmp = (Bitmap) data.getExtras().get("data");
			}
		}
		// A picture that cannot be decoded is dropped without a message. Each kept picture is
		// encoded once here, not again at send time.
		if (bmp != null) {
			mImages.add(encodeImage(bmp));
			addImageView(this, mImageGroup, bmp);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.post_add_image:
			startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
					REQ_CODE_IMPORT_FROM_GALLERY);
			break;
		case R.id.post_send:
			send();
			break;
		default:
			break;
		}
	}

	private void send() {
		String text = mContentEt.getText().toString().trim();
		// Text and pictures are each optional, but a post must have at least one of them.
		if (TextUtils.isEmpty(text) && mImages.isEmpty()) {
			Toast.makeText(this, R.string.screens_post_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		String uid = PreferenceUtil.getInstance(this).getString("preference_user_id");
		// With no pictures, null is passed instead of an empty array.
		String[] images = mImages.isEmpty() ? null : mImages.toArray(new String[mImages.size()]);
		String json;
		// Paike posts use the paike builder with no category; every other type posts into
		// mCategoryId.
		if (mType == Constants.INTENT_VALUE_POST_PAIKER) {
			json = FeedApi.getAddPaikeJsonValue(uid, text, images, null, null);
		} else {
			json = FeedApi.getAddPostJsonValue(mCategoryId, uid, text, images, null, null);
		}
		Provider<ResultBean> pvd = new Provider<ResultBean>();
		pvd.setOnProvderListener(new ProviderListener<ResultBean>() {
			@Override
			public void onGetStarted() {
				mSendingDialog.show();
			}

			@Override
			public void onDataChanged(ResultBean data) {
				if (isActivityDestroyed()) {
					return;
				}
				// On success the post is reported for credits, the content cache is cleared, and
				// the composer returns RESULT_OK. Any other status keeps the draft open and shows
				// the server's message.
				if ("success".equals(data.getStatus())) {
					Toast.makeText(PostActivity.this, R.string.screens_post_success, Toast.LENGTH_SHORT).show();
					CreditManager.getInstance().sendAction(Constants.CREDIT_ACTION_SNEDMOMENTS, PostActivity.this);
					// the feeds' cached pages lack the new post
					DataProviderContent.getInstance().clear();
					setResult(RESULT_OK);
					finish();
				} else {
					Toast.makeText(PostActivity.this, data.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onGetCompleted(ProviderResult result) {
				if (isActivityDestroyed()) {
					return;
				}
				mSendingDialog.dismiss();
				// The dialog is dismissed for every completion; only a "failure" status adds the
				// network error toast.
				if ("failure".equals(result.getStatus())) {
					Toast.makeText(PostActivity.this, R.string.operater_error_check_net, Toast.LENGTH_SHORT).show();
				}
			}
		});
		pvd.get(mQueue, ConfigManager.instance().getUrlById("th.jx.app"), json, ResultBean.class);
		// The keyboard is hidden as soon as the request has been handed to the queue.
		UiUtil.hideSoftInput(this);
	}

	@Override
	public void onBackPressed() {
		// The single post first closes its reply bar.
		if (mSinglePostFragment != null && mSinglePostFragment.onBackKeyDown()) {
			return;
		}
		super.onBackPressed();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The queue is null in single-post mode, where none is created.
		if (mQueue != null) {
			mQueue.cancelAll();
			mQueue.stop();
			mQueue = null;
		}
		mSendingDialog = null;
		mSinglePostFragment = null;
	}

	/**
	 * Decodes a picked picture, scaled down so its longer side is at most MAX_IMAGE_SIDE. Null when
	 * it cannot be read.
	 */
	public static Bitmap loadImage(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			InputStream in = context.getContentResolver().openInputStream(uri);
			// With inJustDecodeBounds set, this pass reads only the size, so the stream is closed
			// and opened again for the real decode.
			BitmapFactory.decodeStream(in, null, opts);
			in.close();
			// Example: a 4000×3000 picture has a side of 4000. The sample size doubles 1, 2, 4
			// until 4000/4 = 1000 is no longer above 1024, so it decodes at about 1000×750. A
			// picture already within 1024 keeps a sample size of 1.
			int side = Math.max(opts.outWidth, opts.outHeight);
			opts.inSampleSize = 1;
			while (side / opts.inSampleSize > MAX_IMAGE_SIDE) {
				opts.inSampleSize *= 2;
			}
			opts.inJustDecodeBounds = false;
			in = context.getContentResolver().openInputStream(uri);
			Bitmap bmp = BitmapFactory.decodeStream(in, null, opts);
			in.close();
			return bmp;
		} catch (IOException e) {
			MyLog.e("loadImage failed: " + e.getMessage());
			return null;
		}
	}

	/**
	 * A picture as it is sent in "images": JPEG, Base64.
	 */
	public static String encodeImage(Bitmap bmp) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// JPEG at quality 80. NO_WRAP keeps the Base64 text free of line breaks.
		bmp.compress(Bitmap.CompressFormat.JPEG, 80, out);
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}

	/**
	 * Adds a square thumbnail of a picked picture to the row of pictures.
	 */
	public static void addImageView(Context context, ViewGroup group, Bitmap bmp) {
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setImageBitmap(bmp);
		// Example: 72 dp at density 2.0 gives a 144 px square with an 18 px right margin.
		int size = (int) (72 * context.getResources().getDisplayMetrics().density);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
		lp.rightMargin = size / 8;
		// Before the add button, which stays last.
		group.addView(imageView, group.getChildCount() - 1, lp);
	}
}
