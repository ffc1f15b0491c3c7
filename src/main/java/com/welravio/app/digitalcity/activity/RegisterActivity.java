/*
 * Collects a registration form, checks it on the device and posts it as JSON through a Provider on
 * a Volley queue that belongs to this screen. onRegisterClicked checks the fields and passes the
 * cleaned values to register. register builds the request body and attaches a listener. That
 * listener shows the progress dialog when the request starts. On a "success" status it stores the
 * profile with saveUserInfo and reports a credit action. onGetCompleted closes the dialog and
 * reports a failed request. onDestroy cancels the queue and clears the fields, so each callback
 * first checks isActivityDestroyed.
 */
package com.welravio.app.digitalcity.activity;

import android.app.ActionBar;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.gson.JsonObject;
import com.welravio.app.digitalcity.Constants;
import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.api.AccountApi;
import com.welravio.app.digitalcity.api.CreditManager;
import com.welravio.app.digitalcity.api.Provider;
import com.welravio.app.digitalcity.base.BaseConfigActivity;
import com.welravio.app.digitalcity.base.ProviderListener;
import com.welravio.app.digitalcity.bean.AccountParamBean;
import com.welravio.app.digitalcity.bean.ProviderResult;
import com.welravio.app.digitalcity.common.PreferenceUtil;
import com.welravio.app.digitalcity.common.UiUtil;
import com.welravio.app.digitalcity.common.Util;

/**
 * 注册: name, password twice, mobile number and an optional e-mail, sent as mode "register" to the
 * account URL. The new account is logged in at once and the screen returns RESULT_OK, which
 * LoginActivity passes on.
 */
public class RegisterActivity extends BaseConfigActivity {

	private EditText mEtName;
	private EditText mEtPwd;
	private EditText mEtPwdRepeat;
	private EditText mEtPhone;
	private EditText mEtEmail;
	private Dialog mDialog;
	/**
	 * Created in onCreate and cancelled, stopped and cleared in onDestroy; every request of this
	 * screen goes through it so they can all be dropped together.
	 */
	private RequestQueue mQueue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_activity);
		ActionBar bar = getActionBar();
		bar.setDisplayHomeAsUpEnabled(true);
		bar.setTitle(R.string.screens_register_title);
		mQueue = Volley.newRequestQueue(this);
		// Shown in onGetStarted and dismissed in onGetCompleted, so it stays up for the whole
		// round trip.
		mDialog = UiUtil.getProgressDialog(this, R.string.loading_wait);
		mEtName = (EditText) findViewById(R.id.register_username);
		mEtPwd = (EditText) findViewById(R.id.register_pwd);
		mEtPwdRepeat = (EditText) findViewById(R.id.register_pwd_repeat);
		mEtPhone = (EditText) findViewById(R.id.register_phone);
		mEtEmail = (EditText) findViewById(R.id.register_email);
	}

	public void onRegisterClicked(View v) {
		String name = mEtName.getText().toString().trim();
		// The password fields are not trimmed, so spaces count as part of the password and must
		// match in both fields; name, phone and e-mail are trimmed.
		String pwd = mEtPwd.getText().toString();
		String pwdRepeat = mEtPwdRepeat.getText().toString();
		String phone = mEtPhone.getText().toString().trim();
		String email = mEtEmail.getText().toString().trim();
		// Checked in form order; the first problem is shown and nothing is sent.
		if (TextUtils.isEmpty(name)) {
			Toast.makeText(this, R.string.login_please_input_username, Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(pwd)) {
			Toast.makeText(this, R.string.login_please_input_pwd, Toast.LENGTH_SHORT).show();
			return;
		}
		if (!pwd.equals(pwdRepeat)) {
			Toast.makeText(this, R.string.login_please_input_not_equal, Toast.LENGTH_SHORT).show();
			return;
		}
		// The whole phone text must be 11 digits with a leading 1: "13812345678" passes, while
		// "+8613812345678" or a 10-digit number is rejected.
		if (!phone.matches("1\\d{10}")) {
			Toast.makeText(this, R.string.login_please_input_phone_valid, Toast.LENGTH_SHORT).show();
			return;
		}
		// An empty e-mail skips the check; any other text must match Android's EMAIL_ADDRESS
		// pattern.
		if (!TextUtils.isEmpty(email) && !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
			Toast.makeText(this, R.string.login_please_input_email_valid, Toast.LENGTH_SHORT).show();
			return;
		}
		register(name, pwd, phone, email);
	}

	/**
	 * pwd is final because the listener captures it: saveUserInfo stores the typed password, not
	 * the MD5 form that may be sent.
	 */
	private void register(String name, final String pwd, String phone, String email) {
		JsonObject json = new JsonObject();
		json.addProperty("terminal", Constants.POST_TERMINAL);
		json.addProperty("mode", "register");
		json.addProperty("name", name);
		// The password goes as the login sends it, so the two match on the server.
		if (Constants.APP_TYPE == 3 || Constants.APP_TYPE == 2) {
			json.addProperty("password", pwd);
		} else {
			json.addProperty("password", Util.stringToMD5(pwd));
		}
		json.addProperty("phone", phone);
		// An empty e-mail leaves the key out of the JSON instead of sending an empty value.
		if (!TextUtils.isEmpty(email)) {
			json.addProperty("email", email);
		}
		Provider<AccountParamBean> pvd = new Provider<AccountParamBean>();
		pvd.setOnProvderListener(new ProviderListener<AccountParamBean>() {

			@Override
			public void onGetStarted() {
				mDialog.show();
			}

			@Override
			public void onDataChanged(AccountParamBean data) {
				// The reply can arrive after the screen is gone; the guard stops it from writing
				// preferences, showing a toast or calling finish for a destroyed activity.
				if (isActivityDestroyed()) {
					return;
				}
				// Any other status, including a missing one, shows the server's message, and the
				// form stays open for correction.
				if ("success".equals(data.getStatus())) {
					saveUserInfo(data, pwd);
					CreditManager.getInstance().sendAction(Constants.CREDIT_ACTION_REGIST, RegisterActivity.this);
					Toast.makeText(RegisterActivity.this, R.string.screens_register_success, Toast.LENGTH_SHORT).show();
					setResult(RESULT_OK);
					finish();
				} else {
					Toast.makeText(RegisterActivity.this, data.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onGetCompleted(ProviderResult result) {
				if (isActivityDestroyed()) {
					return;
				}
				// Dismissed here rather than in onDataChanged so it also closes on failure; after
				// onDestroy mDialog is null, which the guard above keeps from being touched.
				mDialog.dismiss();
				// "failure" here means the request itself failed, as opposed to a server reply
				// with a non-success status, which onDataChanged handles.
				if ("failure".equals(result.getStatus())) {
					Toast.makeText(RegisterActivity.this, R.string.net_error_retry, Toast.LENGTH_SHORT).show();
				}
			}
		});
		// The body is the JSON text, and the reply is parsed as AccountParamBean before it reaches
		// onDataChanged.
		pvd.get(mQueue, AccountApi.getAcountUrl(), json.toString(), AccountParamBean.class);
	}

	/**
	 * The same profile keys the login stores.
	 */
	private void saveUserInfo(AccountParamBean data, String pwd) {
		PreferenceUtil util = PreferenceUtil.getInstance(this);
		util.setString("preference_user_id", data.getId());
		util.setString("preference_user_name", data.getName());
		util.setString("preference_users_email", data.getEmail());
		util.setString("preference_users_phone", data.getPhone());
		util.setString("preference_users_signature", data.getSignature());
		util.setInt("preference_users_credit", data.getCredit());
		// The password is kept only when the remember-password preference is set; otherwise the
		// key is overwritten with an empty string.
		util.setString("preference_users_pwd", util.getBoolean("preference_key_is_rember_pwd") ? pwd : "");
		util.setString("preference_users_face_url", data.getAvatarImg());
		util.setString("preference_users_userauth", data.getUserauth());
		// The login flag is written last; SlideContentActivity reads this key to decide whether a
		// login is needed first.
		util.setBoolean("preference_key_is_login", true);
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
		// cancelAll drops pending requests so their listeners don't run; stop ends the queue's
		// threads before the reference is cleared.
		mQueue.cancelAll();
		mQueue.stop();
		mQueue = null;
		mDialog = null;
	}
}
