/*
 * Runs a three-step password reset: enter a phone number, enter the SMS code sent to it, then
 * enter a new password twice. curMode selects the step, updateView shows that step's panel, and
 * onOkClicked validates the visible input before moving on or sending a request. Each request
 * builds its own Provider with a listener and sends a JSON body to the account URL through the
 * shared Volley queue. The progress dialog shows when a request starts and is dismissed when it
 * completes. After a code is requested, a Handler-driven countdown keeps the resend button
 * disabled until it runs out.
 */
package com.welravio.app.digitalcity.activity;

import android.app.ActionBar;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.welravio.app.digitalcity.Constants;
import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.api.AccountApi;
import com.welravio.app.digitalcity.api.Provider;
import com.welravio.app.digitalcity.base.BaseConfigActivity;
import com.welravio.app.digitalcity.base.ProviderListener;
import com.welravio.app.digitalcity.bean.ProviderResult;
import com.welravio.app.digitalcity.bean.ResultBean;
import com.welravio.app.digitalcity.common.UiUtil;
import com.welravio.app.digitalcity.common.Util;

public class LoginForgetPasswordActivity extends BaseConfigActivity {

	/**
	 * These are the step values for curMode. The field starts at -1 until onCreate sets the phone
	 * step, and updateView shows no panel for any value outside these three.
	 */
	private static final int MODE_INPUT_PHONE = 0;
	private static final int MODE_INPUT_CODE = 1;
	private static final int MODE_INPUT_PWD = 2;
	private View mViewInputPhone;
	private View mViewInputCode;
	private View mViewInputNewPwd;
	private EditText mEtPhone;
	private EditText mEtCode;
	private EditText mEtNewPwd;
	private EditText mEtNewPwdRepet;
	private Button mBtVerfiCode;
	private Button mBtDone;
	/**
	 * Created in onCreate and shared by all three requests; onDestroy cancels it, stops it and
	 * clears it.
	 */
	private RequestQueue mQueue;
	private Dialog mDgProgess;
	private int curMode = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_forget_pwd_activity);
		mQueue = Volley.newRequestQueue(this);
		mViewInputPhone = findViewById(R.id.login_forget_input_phonenum);
		mViewInputCode = findViewById(R.id.login_forget_input_code);
		mViewInputNewPwd = findViewById(R.id.login_forget_input_newpwd);
		mEtPhone = (EditText) findViewById(R.id.id_login_forget_editText_phone);
		mEtCode = (EditText) findViewById(R.id.id_login_forget_editText_code);
		mEtNewPwd = (EditText) findViewById(R.id.id_login_forget_editText_newpwd);
		mEtNewPwdRepet = (EditText) findViewById(R.id.id_login_forget_editText_pwerepet);
		mBtDone = (Button) findViewById(R.id.id_login_forget_bt_done);
		mBtVerfiCode = (Button) findViewById(R.id.login_forget_get_verif_code);
		mDgProgess = UiUtil.getProgressDialog(this, R.string.loading);
		// This has to come after the view lookups, because updateView touches all three panels and
		// the done button.
		curMode = MODE_INPUT_PHONE;
		initActionBar();
		updateView();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Remove these messages and runnables from the queue.
		mHandler.removeCallbacks(mRunnable);
		// Reset the countdown.
		leftTime = 120;
	}

	void initActionBar() {
		ActionBar bar = getActionBar();
		bar.setTitle(R.string.back);
		bar.setDisplayHomeAsUpEnabled(true);
		// Clearing every option first and then applying a masked set means only HOME_AS_UP and
		// SHOW_TITLE change. The SHOW_HOME bit in the first argument falls outside the mask, so
		// the title and up arrow show without the home icon.
		bar.setDisplayOptions(0);
		bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME
				| ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE,
				ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
	}

	/**
	 * Exactly one panel is visible for the three known modes. The done button reads "next" on the
	 * first two steps and "ok" on the last.
	 */
	public void updateView() {
		switch (curMode) {
		case MODE_INPUT_PHONE:
			mViewInputPhone.setVisibility(View.VISIBLE);
			mViewInputCode.setVisibility(View.GONE);
			mViewInputNewPwd.setVisibility(View.GONE);
			mBtDone.setText(R.string.next);
			break;
		case MODE_INPUT_CODE:
			mViewInputPhone.setVisibility(View.GONE);
			mViewInputCode.setVisibility(View.VISIBLE);
			mViewInputNewPwd.setVisibility(View.GONE);
			mBtDone.setText(R.string.next);
			break;
		case MODE_INPUT_PWD:
			mViewInputPhone.setVisibility(View.GONE);
			mViewInputCode.setVisibility(View.GONE);
			mViewInputNewPwd.setVisibility(View.VISIBLE);
			mBtDone.setText(R.string.ok);;
			break;
		}
	}

	/**
	 * Empty input only raises a toast and leaves curMode unchanged, so the user stays on the same
	 * step.
	 */
	public void onOkClicked(View v) {
		switch (curMode) {
		case MODE_INPUT_PHONE:
			String strPhone = mEtPhone.getEditableText().toString();
			if (strPhone == null || strPhone.equals("")) {
				Toast.makeText(this, R.string.login_please_input_phone,
						Toast.LENGTH_SHORT).show();
			} else {
				// This accepts exactly 11 digits: a 1, then one of 3, 4, 5, 7 or 8, then nine more
				// digits. A number beginning 12 or with 10 digits is rejected.
				String phoneRegex = "^((13[0-9])|(15[0-9])|(18[0-9])|(17[0-9])|(14[0-9]))\\d{8}$";
				if (!strPhone.matches(phoneRegex)) {
					mEtPhone.requestFocus();
					Toast.makeText(this, R.string.login_please_input_phone_valid,
							Toast.LENGTH_SHORT).show();
				} else {
					// The panel switches before the code request goes out, so the code panel stays
					// visible even if that request fails. Its resend button then calls
					// getVerifcode again.
					curMode = MODE_INPUT_CODE;
					updateView();
					getVerifcode();
				}
			}
			break;
		case MODE_INPUT_CODE:
			String strCode = mEtCode.getEditableText().toString();
			if (strCode == null || strCode.equals("")) {
				Toast.makeText(this, R.string.login_please_input_code,
						Toast.LENGTH_SHORT).show();
			} else {
				// checkVerifCode moves to the password step only when the server replies
				// "success".
				checkVerifCode();
			}
			break;
		case MODE_INPUT_PWD:
			String strPwd = mEtNewPwd.getEditableText().toString();
			if (strPwd == null || strPwd.equals("")) {
				Toast.makeText(this, R.string.login_please_input_newpd,
						Toast.LENGTH_SHORT).show();
			} else {
				String strPwdRepet = mEtNewPwdRepet.getEditableText().toString();
				if (strPwdRepet == null || strPwdRepet.equals("")) {
					Toast.makeText(this, R.string.login_please_input_repetpd,
							Toast.LENGTH_SHORT).show();
				} else if (!strPwd.equals(strPwdRepet)) {
					Toast.makeText(this, R.string.login_please_input_not_equal,
							Toast.LENGTH_SHORT).show();
				} else {
					changePwd();
				}
			}
			break;

		default:
			break;
		}
	}

	public void onVerifCodeClicked(View v) {
		getVerifcode();
	}

	/**
	 * The phone field is read at call time, so a resend uses whatever the field holds now.
	 */
	private void getVerifcode() {
		String strPhone = mEtPhone.getEditableText().toString();
		Provider<ResultBean> pvd = new Provider<ResultBean>();
		pvd.setOnProvderListener(new ProviderListener<ResultBean>() {

			@Override
			public void onGetStarted() {
				mDgProgess.show();
			}

			@Override
			public void onGetCompleted(ProviderResult result) {
				mDgProgess.dismiss();
			}

			@Override
			public void onDataChanged(ResultBean data) {
				// Any reply, whatever its status, shows the server message and starts the
				// countdown.
				Toast.makeText(LoginForgetPasswordActivity.this, data.getMessage(),
						Toast.LENGTH_SHORT).show();
				dealGetVerifcode();
			}
		});
		String url = AccountApi.getAcountUrl();
		String jsonBody = AccountApi.getFetchSMSCode(strPhone, "1");
		pvd.get(mQueue, url, jsonBody, ResultBean.class);
	}

	private void dealGetVerifcode() {
		mBtVerfiCode.setEnabled(false);
		leftTime = 120;
		String str = this.getResources().getString(R.string.login_get_verifcode_repet);
		mBtVerfiCode.setText(String.format(str, leftTime));
		// This uses post rather than postDelayed, so the first run happens at once and the label
		// drops from 120 to 119 right away.
		mHandler.post(mRunnable);
	}

	private Handler mHandler = new Handler();
	/**
	 * The runnable reposts itself every 1000 ms for as long as doTimeOut returns true. onStop
	 * removes it.
	 */
	private Runnable mRunnable = new Runnable() {
		public void run() {
			if (doTimeOut()) {
				mHandler.postDelayed(this, 1000);
			}
		}
	};
	/**
	 * Seconds left before a resend is allowed. dealGetVerifcode, doTimeOut and onStop all change
	 * it, and all of them run on the main thread.
	 */
	private int leftTime = 120;

	/**
	 * 
	 * @return true if need re-try otherwise false.
	 */
	private boolean doTimeOut() {
		// The decrement comes before the check. Starting from 120, successive runs show 119 down
		// to 0, and the run that reaches -1 re-enables the button and stops reposting, about 120
		// seconds after the first run.
		leftTime--;
		boolean isPost;
		if (leftTime < 0) {
			isPost = false;
			mBtVerfiCode.setEnabled(true);
			mBtVerfiCode.setText(R.string.login_get_verifcode);
		} else {
			isPost = true;
			String str = this.getResources().getString(R.string.login_get_verifcode_repet);
			mBtVerfiCode.setText(String.format(str, leftTime));
		}
		return isPost;
	}

	private void checkVerifCode() {
		// The done button stays disabled while the check is in flight, so a second tap cannot send
		// a duplicate. onGetCompleted enables it again.
		mBtDone.setEnabled(false);
		String strPhone = mEtPhone.getEditableText().toString();
		String strCode = mEtCode.getEditableText().toString();
		Provider<ResultBean> pvd = new Provider<ResultBean>();
		pvd.setOnProvderListener(new ProviderListener<ResultBean>() {

			@Override
			public void onGetStarted() {
				mDgProgess.show();
			}

			@Override
			public void onGetCompleted(ProviderResult result) {
				mDgProgess.dismiss();
				mBtDone.setEnabled(true);
			}

			@Override
			public void onDataChanged(ResultBean data) {
				// Only an exact "success" status moves on. Any other status shows the fixed
				// wrong-code toast, not the server message.
				if (data.getStatus().equals("success")) {
					dealCheckVerifCode();
				} else {
					Toast.makeText(LoginForgetPasswordActivity.this,
							R.string.login_error_verifcode,
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		String url = AccountApi.getAcountUrl();
		String jsonBody = AccountApi.getCheckMSCode(strPhone, strCode);
		pvd.get(mQueue, url, jsonBody, ResultBean.class);
	}

	private void dealCheckVerifCode() {
		curMode = MODE_INPUT_PWD;
		updateView();
	}

	/**
	 * The body carries the phone number and the new password; the verified code is not sent again.
	 */
	private void changePwd() {
		String strPhone = mEtPhone.getEditableText().toString();
		String strPwd = mEtNewPwd.getEditableText().toString();
		Provider<ResultBean> pvd = new Provider<ResultBean>();
		pvd.setOnProvderListener(new ProviderListener<ResultBean>() {

			@Override
			public void onGetStarted() {
				mDgProgess.show();
			}

			@Override
			public void onGetCompleted(ProviderResult result) {
				mDgProgess.dismiss();
			}

			@Override
			public void onDataChanged(ResultBean data) {
				// On success, dealChangePwd shows a toast and closes the screen. Otherwise the
				// server message appears and the user stays on the password step.
				if (data.getStatus().equals("success")) {
					dealChangePwd();
				} else {
					Toast.makeText(LoginForgetPasswordActivity.this, data.getMessage(),
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		String url = AccountApi.getAcountUrl();
		String jsonBody = null;
		// App types 2 and 3 send the password as entered, the others send its MD5.
		if((Constants.APP_TYPE!=3)&&(Constants.APP_TYPE!=2)){
			jsonBody = AccountApi.getFindPwdJsonValue(strPhone, Util.stringToMD5(strPwd));
		}else{
			jsonBody = AccountApi.getFindPwdJsonValue(strPhone, strPwd);
		}
		
		pvd.get(mQueue, url, jsonBody, ResultBean.class);
	}

	private void dealChangePwd() {
		Toast.makeText(this, R.string.login_change_pwd_success, Toast.LENGTH_SHORT)
				.show();
		this.finish();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The up arrow closes this screen.
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Requests are cancelled and the queue stopped first; after that every queue, view and
		// dialog reference is cleared.
		mQueue.cancelAll();
		mQueue.stop();
		mQueue = null;
		mViewInputPhone = null;
		mViewInputCode = null;
		mViewInputNewPwd = null;
		mEtPhone = null;
		mEtCode = null;
		mEtNewPwd = null;
		mEtNewPwdRepet = null;
		mBtDone = null;
		mDgProgess = null;
		mBtVerfiCode = null;
	}
}
