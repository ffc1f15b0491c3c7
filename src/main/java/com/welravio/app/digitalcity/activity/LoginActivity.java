/*
 * Logs the user in and reports RESULT_OK to the caller on success. Username and password go to the
 * account API through a Provider on this screen's Volley queue. A success response is saved to
 * preferences together with the login flag. Login can also go through a ShareSDK platform, which
 * sets only the login flag, or through registration, whose RESULT_OK is passed straight through.
 * The remember-password checkbox state is written to preferences on every change and used in
 * onStart to refill the fields. The queue and the SDK are set up in onCreate and released in
 * onDestroy.
 */
package com.welravio.app.digitalcity.activity;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.welravio.app.digitalcity.Constants;
import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.api.AccountApi;
import com.welravio.app.digitalcity.api.Provider;
import com.welravio.app.digitalcity.base.BaseConfigActivity;
import com.welravio.app.digitalcity.base.ProviderListener;
import com.welravio.app.digitalcity.bean.AccountParamBean;
import com.welravio.app.digitalcity.bean.ProviderResult;
import com.welravio.app.digitalcity.common.MyLog;
import com.welravio.app.digitalcity.common.PreferenceUtil;
import com.welravio.app.digitalcity.common.UiUtil;
import com.welravio.app.digitalcity.common.Util;

import java.util.HashMap;

public class LoginActivity extends BaseConfigActivity implements
		CompoundButton.OnCheckedChangeListener{
	/**请求网络*/
	private RequestQueue mQueue;
	/**记住密码*/
	private CheckBox mCheckBox;
	/**用户名输入框*/
	private EditText mEtUesrName;
	/**密码输入框*/
	private EditText mEtPwd;
	/**登录进度条*/
	private Dialog mDgLoging; 
	/**第三方平台登录的进度条*/
	private Dialog mPlatformLoadingDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity);
		// The queue belongs to this activity; onDestroy cancels and stops it, so responses that
		// arrive later are not delivered.
		mQueue = Volley.newRequestQueue(this);
		boolean isRember = PreferenceUtil.getInstance(this).getBoolean("preference_key_is_rember_pwd");
		mCheckBox = (CheckBox) findViewById(R.id.id_login_rember_password_cb);
		// The saved state is applied before the listener is attached, so restoring it does not
		// trigger a write back to preferences.
		mCheckBox.setChecked(isRember);
		mCheckBox.setOnCheckedChangeListener(this);
		mEtUesrName = (EditText) findViewById(R.id.id_login_editText_username);
		mEtPwd = (EditText) findViewById(R.id.id_login_editText_pwd);
		mDgLoging = UiUtil.getProgressDialog(this,R.string.login_loging);
		ShareSDK.initSDK(this);
		// Connection and read timeouts of 5000 and 10000 for the SDK's network calls, set once per
		// screen creation.
		ShareSDK.setConnTimeout(5000);
		ShareSDK.setReadTimeout(10000);
		initActionBar();
	}
	
	@Override
	protected void onStart() {
		// Fields are cleared on every start, so text typed before leaving the screen is discarded
		// and refilled only from the saved values when remember is on.
		mEtUesrName.setText("");
		mEtPwd.setText("");
		initEditView();
		super.onStart();
	}
	
	private void initEditView(){
		PreferenceUtil util = PreferenceUtil.getInstance(this);
		boolean isRember = util.getBoolean("preference_key_is_rember_pwd");
		if(isRember){
			mEtUesrName.setText(util.getString("preference_user_name"));
			mEtPwd.setText(util.getString("preference_users_pwd"));
		}
	}
	
	void initActionBar(){
		ActionBar bar = getActionBar();
		bar.setTitle("  ");
		bar.setDisplayHomeAsUpEnabled(true);
		bar.setDisplayOptions(0);
		// DISPLAY_SHOW_HOME is outside the mask, so it stays cleared by the earlier call; the
		// result is only the up arrow and the title.
		bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE,
				ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
	}
	
	@Override
	protected void onDestroy() {
		ShareSDK.stopSDK(this);
		// Pending requests are cancelled before the queue stops, so no callback reaches the fields
		// nulled just after.
		mQueue.cancelAll();
		mQueue.stop();
		mQueue = null;
		mCheckBox = null;
		mEtUesrName = null;
		mEtPwd = null;
		mDgLoging = null;
		super.onDestroy();
	}
	/**
	 * 登录.
	 */
	
	public void onLoginClicked(View v) {
		String userNmae = mEtUesrName.getEditableText().toString();
		String  pwd = mEtPwd.getEditableText().toString();
		MyLog.d("userNmae="+userNmae);
		// Only the first missing field is reported: an empty name returns before the password is
		// checked, and nothing is sent.
		if(userNmae== null ||userNmae.equals("")){
			Toast.makeText(this, R.string.login_please_input_username, Toast.LENGTH_SHORT).show();
			return;
		}
		if(pwd== null ||pwd.equals("")){
			Toast.makeText(this, R.string.login_please_input_pwd, Toast.LENGTH_SHORT).show();
			return;
		}
		dealLogin(userNmae,pwd);
	}
	
	public void dealLogin(String name,String pwd){
		// Provider drives the dialog. onGetStarted shows it, onGetCompleted hides it and shows a
		// toast only for a "failure" status, and onDataChanged hands the parsed bean to
		// dealLoginResult.
		Provider<AccountParamBean> pvd = new Provider<AccountParamBean>();
		pvd.setOnProvderListener(new ProviderListener<AccountParamBean>() {

			@Override
			public void onGetStarted() {
				mDgLoging.show();
			}

			@Override
			public void onGetCompleted(ProviderResult result) {
				if(result.getStatus().equals("failure")){
					Toast.makeText(LoginActivity.this, R.string.net_error_retry, Toast.LENGTH_SHORT).show();
				}
				mDgLoging.dismiss();
			}

			@Override
			public void onDataChanged(AccountParamBean data) {
				dealLoginResult(data);
			}
		});
		String url = AccountApi.getAcountUrl();
		String json = null;
		// App types 2 and 3 send the password as typed; every other type sends its MD5 from
		// Util.stringToMD5.
		if(Constants.APP_TYPE == 3 || Constants.APP_TYPE == 2){
			json = AccountApi.getLoginJsonValue(name,pwd);
		}else{
			json = AccountApi.getLoginJsonValue(name,Util.stringToMD5(pwd));
		}
		pvd.get(mQueue, url, json, AccountParamBean.class);
	}
	
	public void dealLoginResult(AccountParamBean data){
		// A missing response or status is ignored without a message; the dialog is still dismissed
		// by onGetCompleted.
		if(data == null ||data.getStatus() == null){
			return;
		}
		if(data.getStatus().equals("success")){
			saveUserInfoToLocal(data.getId(),data.getName(),data.getEmail(),data.getPhone(),
					data.getSignature(),data.getCredit(),data.getAvatarImg(),data.getUserauth());
			// RESULT_OK is the value InviteCodeActivity waits for before loading its page.
			setResult(RESULT_OK);
			finish();
		}else{
			// Any status other than "success" shows the server's own message text.
			Toast.makeText(this, data.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}
	
	
	public void saveUserInfoToLocal(String uid,String userName,String email,String phone,
			String singture,int credit,String avatar, String userauth){
		PreferenceUtil util = PreferenceUtil.getInstance(this);
		util.setString("preference_user_id" , uid);
		util.setString("preference_user_name", userName);
		util.setString("preference_users_email", email);
		util.setString("preference_users_phone", phone);
		util.setString("preference_users_signature", singture);
		util.setInt("preference_users_credit", credit);
		// The password is kept only for the remember-password box, and only while it is checked.
		util.setString("preference_users_pwd", mCheckBox.isChecked() ? mEtPwd.getEditableText().toString() : "");
		util.setString("preference_users_face_url", avatar);
		// The avatar URL is replaced, and the stored face path is cleared alongside it.
		util.setString("preference_users_face_path", null);
		util.setString("preference_users_userauth", userauth);
		// The login flag is written last, after the profile fields; callers such as
		// InviteCodeActivity read it to decide whether to show login.
		util.setBoolean("preference_key_is_login", true);
	}

	/**
	 * 注册账号.
	 */
	
	public void onRegisterNewClicked(View v) {
		Intent intent = new Intent(this, RegisterActivity.class);
		// Started for a result so that a successful registration can close this screen too; see
		// onActivityResult.
		startActivityForResult(intent, Constants.REQUEST_CODE_REGISTRAT);
	}

	/**
	 * 忘记密码.
	 */
	
	public void onForgetPwdClicked(View v) {
		startActivity(new Intent(this, LoginForgetPasswordActivity.class));
	}
	
	/**
	 * 新浪微博登录.
	 */
	
	public void onLoginBySinaClicked(View v) {
		// getPlatForm returns null when no platform has that name, and the click then does
		// nothing.
		final Platform sinaPlat = getPlatForm("SinaWeibo");
		if(sinaPlat!= null){
			MyLog.d("sinaPlat name="+sinaPlat.getName());
			sinaPlat.setPlatformActionListener(new PlatformActionListener() {
				@Override
				public void onError(Platform arg0, int arg1, Throwable arg2) {
					mPlatformLoadingDialog.dismiss();
					// Shown on the main thread, as the platform may call back on its own.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(LoginActivity.this, R.string.net_error_retry, Toast.LENGTH_SHORT).show();
						}
					});
				}
				
				@Override
				public void onComplete(Platform arg0, int arg1,
						HashMap<String, Object> arg2) {
					// Third-party success only sets the login flag and returns RESULT_OK; no
					// profile fields are written, unlike dealLoginResult.
					mPlatformLoadingDialog.dismiss();
					PreferenceUtil.getInstance(LoginActivity.this).setBoolean("preference_key_is_login", true);
					setResult(RESULT_OK);
					finish();
				}
				
				@Override
				public void onCancel(Platform arg0, int arg1) {
					mPlatformLoadingDialog.dismiss();
				}
			});
			// The loading dialog is created here, before showUser starts, so the listener
			// callbacks that dismiss it find it already set.
			getPlatformLoadingDialg().show();
			sinaPlat.showUser("fff");
		}
	}
	
	/**
	 * QQ空间登录.
	 */
	 
	public void onLoginByTencentClicked(View v) {
		// Same flow as the other platform button: find the platform by name, attach the listener,
		// show the dialog, then request the user.
		final Platform qqPlat = getPlatForm("QZone");
		if (qqPlat != null) {
			MyLog.d("Qzone name="+qqPlat.getName());
			qqPlat.setPlatformActionListener(new PlatformActionListener() {

				@Override
				public void onError(Platform arg0, int arg1, Throwable arg2) {
					MyLog.d("Qzone onError");
					mPlatformLoadingDialog.dismiss();
					// Shown on the main thread, as the platform may call back on its own.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(LoginActivity.this, R.string.net_error_retry, Toast.LENGTH_SHORT).show();
						}
					});
				}

				@Override
				public void onComplete(Platform arg0, int arg1,
						HashMap<String, Object> arg2) {
					MyLog.d("Qzone onComplete");
					mPlatformLoadingDialog.dismiss();
					PreferenceUtil.getInstance(LoginActivity.this)
							.setBoolean("preference_key_is_login", true);
					setResult(RESULT_OK);
					finish();
				}

				@Override
				public void onCancel(Platform arg0, int arg1) {
					mPlatformLoadingDialog.dismiss();
					MyLog.d("Qzone onCancel");
				}
			});
			getPlatformLoadingDialg().show();
			qqPlat.showUser("aaa");
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Saved on every toggle, independent of whether a login later succeeds;
		// saveUserInfoToLocal reads the box to decide whether to keep the password.
		PreferenceUtil.getInstance(this).setBoolean("preference_key_is_rember_pwd", isChecked);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		boolean ret = false;
		switch (item.getItemId()) {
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
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch(requestCode){
		case Constants.REQUEST_CODE_REGISTRAT:
			 // A successful registration counts as a login: RESULT_OK is passed up and this screen
			 // closes; any other result leaves the login form open.
			 if(resultCode == RESULT_OK){
				setResult(RESULT_OK);
				finish();
			}
			break;
		default:
			break;
		}
	}
	
	//按名称查找ShareSDK平台
		private Platform getPlatForm(String platName){
			// Linear scan of the SDK's platform list; the first exact name match wins, and null
			// means no match.
			Platform platForm = null;
			Platform[] platforms = ShareSDK.getPlatformList();
			for (Platform plat : platforms) {
				if (plat.getName().equals(platName)) {
					platForm = plat;
					break;
				}
			}
			return  platForm;
		}
	
	private Dialog getPlatformLoadingDialg(){
		// Created once and reused for later third-party attempts.
		if(mPlatformLoadingDialog == null){
			Dialog d = UiUtil.getProgressDialog(this, R.string.loading_wait);
			d.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					// Cancelling the dialog removes the account of every platform that reports
					// itself valid, not only the one being used.
					Platform[] platforms = ShareSDK.getPlatformList();
					for (Platform plat : platforms) {
						if (plat.isValid()) {
							plat.removeAccount();
						}
					}
				}
			});
			mPlatformLoadingDialog = d;
		}
		return mPlatformLoadingDialog;
	}
}
