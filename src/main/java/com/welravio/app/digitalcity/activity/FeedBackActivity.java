/*
 * Collects free-text feedback and an optional email address, checks them, and sends them through a
 * Provider while a progress dialog is shown. onCreate binds the two input fields, builds a custom
 * action bar title, and creates a Volley request queue and the dialog. onSubminClicked reads the
 * fields and hands that queue to Provider.get, whose listener callbacks drive the dialog and close
 * the screen on success. onDestroy cancels and stops the same queue, so requests live only as long
 * as this activity.
 */
package com.welravio.app.digitalcity.activity;

import android.app.ActionBar;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.api.ConfigManager;
import com.welravio.app.digitalcity.api.FeedApi;
import com.welravio.app.digitalcity.api.Provider;
import com.welravio.app.digitalcity.base.BaseConfigActivity;
import com.welravio.app.digitalcity.base.ProviderListener;
import com.welravio.app.digitalcity.bean.ProviderResult;
import com.welravio.app.digitalcity.bean.ResultBean;
import com.welravio.app.digitalcity.common.PreferenceUtil;
import com.welravio.app.digitalcity.common.UiUtil;

public class FeedBackActivity extends BaseConfigActivity {

	private RequestQueue mQueue;
	private EditText mEtContent;
	private EditText mEtEmail;
	private TextView mTvTitle;
	private Dialog mSendingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback_activity);

		mEtContent = (EditText) findViewById(R.id.id_feedback_content);
		mEtEmail = (EditText) findViewById(R.id.id_feedback_email);

		initActionBar();

		mQueue = Volley.newRequestQueue(this);

		mSendingDialog = UiUtil.getProgressDialog(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mEtContent = null;
		mEtEmail = null;
		mSendingDialog = null;
		mQueue.cancelAll();
		mQueue.stop();
		mQueue = null;
	}

	void initActionBar() {
		ActionBar actionBar = getActionBar();
		// The stock title is only spaces, so the visible heading comes from the centered custom
		// TextView added below.
		actionBar.setTitle("  ");

		actionBar.setDisplayHomeAsUpEnabled(true);

		// Options are cleared first so that the masked call below turns on only up-navigation,
		// title and custom view; the home icon stays off because its bit is outside the mask.
		actionBar.setDisplayOptions(0);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP
				| ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_CUSTOM,
				ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE
						| ActionBar.DISPLAY_SHOW_CUSTOM);
		mTvTitle = new TextView(this);
		mTvTitle.setText("意见反馈");
		mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		mTvTitle.setTextColor(getResources().getColor(R.color.theme_color));
		ActionBar.LayoutParams clp = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,
				ActionBar.LayoutParams.WRAP_CONTENT);
		clp.gravity = Gravity.CENTER;
		actionBar.setCustomView(mTvTitle, clp);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean ret = false;
		switch (item.getItemId()) {
		// The up arrow simply closes this activity instead of navigating to a parent screen.
		case android.R.id.home:
			finish();
			ret = true;
			break;
		default:
			ret = super.onOptionsItemSelected(item);
			break;
		}
		return ret;
	}

	public void onSubminClicked(View v) {
		String content = mEtContent.getEditableText().toString();

		boolean canSubmit = false;
		String email = null;

		// Content is the only required field; when it is empty a prompt is shown and nothing is
		// sent.
		if (TextUtils.isEmpty(content)) {
			Toast.makeText(this, R.string.please_input_feedback,
					Toast.LENGTH_SHORT).show();
		} else {
			email = mEtEmail.getEditableText().toString();

			// Email is optional: an empty field skips validation and is sent as an empty string.
			if (email != null && !email.equals("")) {
				String aregex = "^([a-z0-9A-Z]+[_]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";

				if (!email.matches(aregex)) {
					mEtEmail.requestFocus();
					Toast.makeText(this,
							R.string.login_please_input_email_valid,
							Toast.LENGTH_SHORT).show();
				} else {
					canSubmit = true;
				}

			} else {
				canSubmit = true;
			}
		}

		if (canSubmit) {
			Provider<ResultBean> pd = new Provider<ResultBean>();
			pd.setOnProvderListener(new ProviderListener<ResultBean>() {

				@Override
				public void onGetStarted() {
					mSendingDialog.show();
				}

				@Override
				public void onGetCompleted(ProviderResult result) {
					mSendingDialog.dismiss();
				}

				@Override
				public void onDataChanged(ResultBean data) {
					String status = data.getStatus();
					// Only the exact status "success" counts; a null or any other status shows an
					// error and keeps the screen open so the user can send again.
					if (status != null && status.equals("success")) {
						Toast.makeText(FeedBackActivity.this,
								R.string.feedback_success, Toast.LENGTH_SHORT)
								.show();
						finish();
					} else {
						Toast.makeText(FeedBackActivity.this,
								R.string.feedback_error, Toast.LENGTH_SHORT)
								.show();
					}
				}

			});
			// The stored user name goes out with the feedback; FeedApi builds the payload from
			// name, content and email, and it is sent to the address configured under this id.
			String name = PreferenceUtil.getInstance(this).getString(
					"preference_user_name");
			String appUrl = ConfigManager.instance().getUrlById("th.jx.app");
			String value = FeedApi.getFeedBackJsonValue(name, content, email);
			pd.get(mQueue, appUrl, value, ResultBean.class);
		}
	}

}
