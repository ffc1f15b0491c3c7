/*
 * Collects a help request (a title, a text and any picked pictures) and sends it as one JSON
 * request to the "th.jx.app" URL through a Provider. A user who is not logged in is sent to
 * LoginActivity first, and the screen closes if that login does not succeed. Each picked picture
 * is decoded, encoded into mImages and shown as a thumbnail in the same step. send() validates the
 * fields, builds the JSON with FeedApi and shows a progress dialog while the request runs. A
 * "success" status sets RESULT_OK and closes the screen. The activity owns its Volley queue and
 * stops it in onDestroy.
 */
package com.example.testpic;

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
import com.welravio.app.digitalcity.Constants;
import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.activity.LoginActivity;
import com.welravio.app.digitalcity.activity.PostActivity;
import com.welravio.app.digitalcity.api.ConfigManager;
import com.welravio.app.digitalcity.api.FeedApi;
import com.welravio.app.digitalcity.api.Provider;
import com.welravio.app.digitalcity.base.BaseConfigActivity;
import com.welravio.app.digitalcity.base.ProviderListener;
import com.welravio.app.digitalcity.bean.ProviderResult;
import com.welravio.app.digitalcity.bean.ResultBean;
import com.welravio.app.digitalcity.common.PreferenceUtil;
import com.welravio.app.digitalcity.common.UiUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 发布求助: a help request (title, text, pictures) sent as "publishhelp"; with "expertId" it is a
 * question to that expert. Returns RESULT_OK once published.
 */
public class PublishedHelpActivity extends BaseConfigActivity implements View.OnClickListener {

	/**
	 * Null when the activity was started without the expert extra; it is passed unchanged into the
	 * JSON and also chooses the bar title.
	 */
	private String mExpertId;
	private EditText mTitleEt;
	private EditText mContentEt;
	private LinearLayout mImageGroup;
	/**
	 * Encoded pictures in the order they were picked; each entry is added together with one
	 * thumbnail in mImageGroup.
	 */
	private List<String> mImages = new ArrayList<String>();
	/**
	 * Shown from the request's onGetStarted and dismissed in onGetCompleted, so it stays up only
	 * while a send is running.
	 */
	private Dialog mSendingDialog;
	private RequestQueue mQueue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.published_help_activity);
		mExpertId = getIntent().getStringExtra(Constants.INTENT_KEY_EXPERT_ID);
		ActionBar bar = getActionBar();
		bar.setDisplayHomeAsUpEnabled(true);
		bar.setTitle(mExpertId == null ? R.string.screens_help_title : R.string.screens_help_ask_expert);

		mQueue = Volley.newRequestQueue(this);
		mSendingDialog = UiUtil.getProgressDialog(this, R.string.loading_wait);
		mTitleEt = (EditText) findViewById(R.id.published_help_title);
		mContentEt = (EditText) findViewById(R.id.published_help_content);
		mImageGroup = (LinearLayout) findViewById(R.id.published_help_images);
		findViewById(R.id.published_help_add_image).setOnClickListener(this);
		findViewById(R.id.published_help_submit).setOnClickListener(this);
		// The form is built first and the login screen opens over it; onActivityResult closes this
		// screen if the login is not completed.
		if (!PreferenceUtil.getInstance(this).getBoolean("preference_key_is_login")) {
			startActivityForResult(new Intent(this, LoginActivity.class), Constants.REQUEST_CODE_LOGIN);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == Constants.REQUEST_CODE_LOGIN) {
			// Backing out of the login finishes this screen, so no send can run without a stored
			// user id.
			if (resultCode != RESULT_OK) {
				finish();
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
		case R.id.published_help_add_image:
			startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
					Constants.REQUEST_CODE_PIC_SELECT);
			break;
		case R.id.published_help_submit:
			send();
			break;
		default:
			break;
		}
	}

	private void send() {
		// Trimming makes a title or text of only spaces count as empty.
		String title = mTitleEt.getText().toString().trim();
		String content = mContentEt.getText().toString().trim();
		// The title is checked before the text, so only the first missing field is reported.
		if (TextUtils.isEmpty(title)) {
			Toast.makeText(this, R.string.screens_help_title_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(content)) {
			Toast.makeText(this, R.string.screens_post_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		String uid = PreferenceUtil.getInstance(this).getString("preference_user_id");
		// An empty list becomes a zero-length array here, not null.
		String[] images = mImages.toArray(new String[mImages.size()]);
		String json = FeedApi.getAddHelpJsonValue(uid, mExpertId, title, content, images, null, null);
		Provider<ResultBean> pvd = new Provider<ResultBean>();
		pvd.setOnProvderListener(new ProviderListener<ResultBean>() {
			@Override
			public void onGetStarted() {
				mSendingDialog.show();
			}

			@Override
			public void onDataChanged(ResultBean data) {
				// The reply can arrive after the screen is gone; toasts and finish() are then
				// skipped.
				if (isActivityDestroyed()) {
					return;
				}
				// "success".equals(...) also copes with a null status, which takes the else
				// branch.
				if ("success".equals(data.getStatus())) {
					Toast.makeText(PublishedHelpActivity.this, R.string.screens_post_success, Toast.LENGTH_SHORT).show();
					setResult(RESULT_OK);
					finish();
				} else {
					// On a refused request the server's message is shown and the form is kept for
					// another try.
					Toast.makeText(PublishedHelpActivity.this, data.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onGetCompleted(ProviderResult result) {
				if (isActivityDestroyed()) {
					return;
				}
				// The dialog is dismissed here, once the request ends, whatever the outcome was.
				mSendingDialog.dismiss();
				if ("failure".equals(result.getStatus())) {
					Toast.makeText(PublishedHelpActivity.this, R.string.operater_error_check_net, Toast.LENGTH_SHORT).show();
				}
			}
		});
		pvd.get(mQueue, ConfigManager.instance().getUrlById("th.jx.app"), json, ResultBean.class);
		// The keyboard is hidden right after the request is queued.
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
