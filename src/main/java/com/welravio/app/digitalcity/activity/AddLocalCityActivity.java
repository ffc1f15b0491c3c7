/*
 * Creates a new local-city post or edits an existing one, and sends it to the "th.jx.app" URL
 * through a Provider. onCreate reads the mode, post id and menu id, then requires a login. In edit
 * mode, loadPost prefills the title and text from DataProviderSummary; this runs only after a
 * login when one is needed. Picked pictures are decoded, encoded and shown as thumbnails. send()
 * validates the form and packs title, text and phone into a braces-free JSON fragment. It then
 * chooses the update or add builder and, on success, reports a credit action for new posts before
 * returning RESULT_OK.
 */
package com.welravio.app.digitalcity.activity;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.gson.JsonObject;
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
import com.welravio.app.digitalcity.bean.content.ContentTargetView;
import com.welravio.app.digitalcity.bean.summary.Summary;
import com.welravio.app.digitalcity.common.PreferenceUtil;
import com.welravio.app.digitalcity.common.UiUtil;
import com.welravio.app.digitalcity.model.DataProviderListener;
import com.welravio.app.digitalcity.model.DataProviderSummary;
import com.welravio.app.digitalcity.net.GetDataResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地信息: adds a local-city post to the menu under "INTENT_KEY_PARAM_2", or with
 * "INTENT_KEY_LOCAL_MODE" 1 edits the post "INTENT_KEY_PARAM" (prefilled from its summary). The
 * title bar shows "INTENT_KEY_TITLE". Title, text and contact phone travel as the post's fields,
 * with the picked pictures.
 */
public class AddLocalCityActivity extends BaseConfigActivity implements View.OnClickListener {

	/**
	 * Only this value of the mode extra means editing; any other value, including the default 0,
	 * adds a new post.
	 */
	private static final int MODE_EDIT = 1;

	private int mMode;
	/**
	 * The id of the post being edited; the add builder does not use it.
	 */
	private String mId;
	/**
	 * The menu the post belongs to, used for adding, for updating and for loading the summary.
	 */
	private String mMenuId;
	private EditText mTitleEt;
	private EditText mContentEt;
	private EditText mTelEt;
	private LinearLayout mImageGroup;
	private List<String> mImages = new ArrayList<String>();
	private Dialog mSendingDialog;
	private RequestQueue mQueue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_local_city_activity);
		mMode = getIntent().getIntExtra(Constants.INTENT_KEY_LOCAL_MODE, 0);
		mId = getIntent().getStringExtra(Constants.INTENT_KEY_PARAMS);
		mMenuId = getIntent().getStringExtra(Constants.INTENT_KEY_PARAMS_2);
		String title = getIntent().getStringExtra(Constants.INTENT_KEY_TITLE);
		ActionBar bar = getActionBar();
		bar.setDisplayHomeAsUpEnabled(true);
		// A missing or empty title extra falls back to the R.string.post text.
		bar.setTitle(TextUtils.isEmpty(title) ? getString(R.string.post) : title);

		mQueue = Volley.newRequestQueue(this);
		mSendingDialog = UiUtil.getProgressDialog(this, R.string.loading_wait);
		mTitleEt = (EditText) findViewById(R.id.add_local_title);
		mContentEt = (EditText) findViewById(R.id.add_local_content);
		mTelEt = (EditText) findViewById(R.id.add_local_tel);
		mImageGroup = (LinearLayout) findViewById(R.id.add_local_images);
		findViewById(R.id.add_local_add_image).setOnClickListener(this);
		findViewById(R.id.add_local_submit).setOnClickListener(this);

		// In edit mode the load waits until login succeeds (see onActivityResult), so the summary
		// is fetched only for a logged-in user.
		if (!PreferenceUtil.getInstance(this).getBoolean("preference_key_is_login")) {
			startActivityForResult(new Intent(this, LoginActivity.class), Constants.REQUEST_CODE_LOGIN);
		} else if (mMode == MODE_EDIT && savedInstanceState == null) {
			loadPost();
		}
	}

	/**
	 * Fills the form with the post being edited.
	 */
	private void loadPost() {
		ContentTargetView target = new ContentTargetView();
		target.setId(mId);
		target.setMenuId(mMenuId);
		DataProviderSummary.getInstance().getSummary(mQueue, new DataProviderListener<Summary>() {
			@Override
			public void onGetStarted() {
				mSendingDialog.show();
			}

			@Override
			public void onGetCompleted(GetDataResult result, Summary data) {
				if (isActivityDestroyed()) {
					return;
				}
				mSendingDialog.dismiss();
				// Only the title and text are prefilled; the phone field and the pictures start
				// empty even when editing.
				if (result.isSuccess() && data != null && data.getContent() != null) {
					mTitleEt.setText(data.getContent().getTitle());
					mContentEt.setText(data.getContent().getSummary());
				} else {
					// If the load fails, the form stays empty but can still be filled in and sent.
					Toast.makeText(AddLocalCityActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
				}
			}
		}, target, true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == Constants.REQUEST_CODE_LOGIN) {
			if (resultCode != RESULT_OK) {
				finish();
			} else if (mMode == MODE_EDIT) {
				loadPost();
			}
		} else if (requestCode == Constants.REQUEST_CODE_PIC_SELECT && resultCode == RESULT_OK && data != null) {
			Bitmap bmp = PostActivity.loadImage(this, data.getData());
			// A null bitmap adds nothing, which keeps mImages and the thumbnails in step.
			if (bmp != null) {
				mImages.add(PostActivity.encodeImage(bmp));
				PostActivity.addImageView(this, mImageGroup, bmp);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_local_add_image:
			startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
					Constants.REQUEST_CODE_PIC_SELECT);
			break;
		case R.id.add_local_submit:
			send();
			break;
		default:
			break;
		}
	}

	private void send() {
		String title = mTitleEt.getText().toString().trim();
		String content = mContentEt.getText().toString().trim();
		// The phone is optional; only the title and text are required.
		String tel = mTelEt.getText().toString().trim();
		if (TextUtils.isEmpty(title)) {
			Toast.makeText(this, R.string.screens_local_title_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(content)) {
			Toast.makeText(this, R.string.screens_post_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		// The builders splice these fields in as raw "key":value text, so they are written as a
		// JSON object (quoting done by Gson) with its braces cut off.
		JsonObject fields = new JsonObject();
		fields.addProperty("title", title);
		fields.addProperty("content", content);
		// An empty phone leaves the "tel" key out entirely rather than sending an empty value.
		if (!TextUtils.isEmpty(tel)) {
			fields.addProperty("tel", tel);
		}
		String location = fields.toString();
		// Cutting the first and last characters removes the braces, e.g.
		// {"title":"a","content":"b"} becomes "title":"a","content":"b".
		location = location.substring(1, location.length() - 1);

		String uid = PreferenceUtil.getInstance(this).getString("preference_user_id");
		// Unlike the help screen, no pictures are passed as null rather than as an empty array.
		String[] images = mImages.isEmpty() ? null : mImages.toArray(new String[mImages.size()]);
		String json;
		// Editing calls the update builder with the post id; adding calls the add builder, which
		// takes no post id.
		if (mMode == MODE_EDIT) {
			json = FeedApi.getUpdatePostLocalJsonValue(mId, mMenuId, uid, location, images);
		} else {
			json = FeedApi.getAddPostLocalJsonValue(mMenuId, uid, location, images);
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
				if ("success".equals(data.getStatus())) {
					Toast.makeText(AddLocalCityActivity.this, R.string.screens_post_success, Toast.LENGTH_SHORT).show();
					// CREDIT_ACTION_SENDLOCAL is sent only for a new post, not for an edit.
					if (mMode != MODE_EDIT) {
						CreditManager.getInstance().sendAction(Constants.CREDIT_ACTION_SENDLOCAL, AddLocalCityActivity.this);
					}
					setResult(RESULT_OK);
					finish();
				} else {
					Toast.makeText(AddLocalCityActivity.this, data.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onGetCompleted(ProviderResult result) {
				if (isActivityDestroyed()) {
					return;
				}
				// The dialog closes here once the request ends, whether it succeeded or not.
				mSendingDialog.dismiss();
				if ("failure".equals(result.getStatus())) {
					Toast.makeText(AddLocalCityActivity.this, R.string.operater_error_check_net, Toast.LENGTH_SHORT).show();
				}
			}
		});
		pvd.get(mQueue, ConfigManager.instance().getUrlById("th.jx.app"), json, ResultBean.class);
		UiUtil.hideSoftInput(this);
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
		// Pending requests are cancelled and the queue is stopped before the references are
		// dropped.
		mQueue.cancelAll();
		mQueue.stop();
		mQueue = null;
		mSendingDialog = null;
	}
}
