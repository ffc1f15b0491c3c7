/*
 * Shows a sign-up form for one item, identified by the "summaryId" intent extra, and posts it to
 * the server. Phone, name and head count are required. On a click, the filled fields are turned
 * into one JSON value by FeedApi and posted as the "json" form field through this screen's Volley
 * queue to the URL configured under "th.jx.app". A progress dialog covers the request. When the
 * server answers "success", a per-user flag is saved in preferences, and the count is returned to
 * the caller as the "num" extra with RESULT_OK before the screen closes.
 */
package com.welravio.app.digitalcity.activity;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.api.ConfigManager;
import com.welravio.app.digitalcity.api.FeedApi;
import com.welravio.app.digitalcity.base.BaseActivity;
import com.welravio.app.digitalcity.bean.ResultBean;
import com.welravio.app.digitalcity.common.PreferenceUtil;
import com.welravio.app.digitalcity.common.UiUtil;
import com.welravio.app.digitalcity.net.GetDataListener;
import com.welravio.app.digitalcity.net.GetDataResult;
import com.welravio.app.digitalcity.net.GetJsonData;

public class BaoMingActivity extends BaseActivity implements View.OnClickListener {
	
	private EditText mPhoneEditText;
	private EditText mNameEditText;
	private EditText mNumEditText;
	private EditText mOtherEditText;
	protected RequestQueue mQueue;
    /**
     * Null when the intent carries no "summaryId" extra; it is used as-is in both the JSON value
     * and the preference key.
     */
    private String summaryId;	
    /**
     * Kept as a field because the completion listener reads it after the asynchronous post
     * returns; it holds the value from the latest click.
     */
    private String mNum;
	protected Dialog mSendingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bao_ming);
		
		Intent intent = getIntent();
		if (intent != null) {
			summaryId = intent.getStringExtra("summaryId");
		}
		// Shown by onGetStarted and dismissed by onGetCompleted, so it lives exactly as long as
		// one post.
		mSendingDialog = UiUtil.getProgressDialog(this);
		// Each instance owns its queue, and onDestroy stops it.
		mQueue = Volley.newRequestQueue(this);
		Button button =  (Button)findViewById(R.id.activity_bao_ming_submit);
		button.setOnClickListener(this);
		mPhoneEditText = (EditText)findViewById(R.id.activity_bao_ming_phone);
		mNameEditText = (EditText)findViewById(R.id.activity_bao_ming_name);
		mNumEditText = (EditText)findViewById(R.id.activity_bao_ming_num);
		mOtherEditText = (EditText)findViewById(R.id.activity_bao_ming_other);
		initActionBar();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pending posts are dropped and the queue stopped before the view fields are cleared.
		mQueue.cancelAll(); 
		mQueue.stop();
		mQueue = null;
		mPhoneEditText = null;
		mNameEditText = null;
		mNumEditText = null;
		mOtherEditText = null;
	}
	
    private void initActionBar()
    {
		ActionBar actionBar = getActionBar();
		// Clearing every option first, then the masked call, leaves only up-navigation and the
		// title on: SHOW_HOME and SHOW_CUSTOM are in the mask but not in the value, so they are
		// switched off.
		actionBar.setDisplayOptions(0);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
		actionBar.setDisplayHomeAsUpEnabled(true);
		// The title text is the "back" string, so the up arrow reads as a back label.
		actionBar.setTitle(R.string.back);
		
    }
    
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// Closing through up sets no result, so the caller sees RESULT_CANCELED and no "num".
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}

	}

	@Override
	public void onClick(View v) {
		String phoneStr = mPhoneEditText.getText().toString().trim();
		String nameStr = mNameEditText.getText().toString().trim();
		// The count is only checked for being non-empty; it is sent as typed text.
		mNum = mNumEditText.getText().toString().trim();
		String otherStr = mOtherEditText.getText().toString().trim();
		if (TextUtils.isEmpty(phoneStr)) {
			Toast.makeText(this, "请输入联系电话", Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(nameStr)) {
			Toast.makeText(this, "请输入姓名", Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(mNum)) {
			Toast.makeText(this, "请输入人数", Toast.LENGTH_SHORT).show();
			return;
		}
		
		// The note is optional and is sent as an empty string when blank.
		if (TextUtils.isEmpty(otherStr)) {
			otherStr = "";
		}
		
		final PreferenceUtil preferenceUtil = PreferenceUtil.getInstance(this);
		String appUrl = ConfigManager.instance().getUrlById("th.jx.app");
		// The user id becomes the prefix of the sign-up flag key, so the flag is kept per user and
		// per item.
		final String userId = preferenceUtil.getString("preference_user_id");
		String jsonValue = FeedApi.getSendBaomingJsonValue(summaryId, phoneStr, nameStr, mNum, otherStr);
    	GetJsonData<ResultBean> getDataTask = new GetJsonData<ResultBean>();
    	getDataTask.setOnGetDataListener(new GetDataListener<ResultBean>(){
    		
        	@Override  			
            public void onGetStarted() {  			
        		mSendingDialog.show();
            }  
        	
			@Override
			public void onGetCompleted(GetDataResult result, ResultBean data) {
				mSendingDialog.dismiss();
				// Two levels of success: the transport must succeed, and then the server's status
				// decides. A status other than "success" or "failure" shows nothing and leaves the
				// form open.
				if (result.isSuccess()) {
					Log.d("qudajiang2", "成功"); 
					if (data.getStatus().equals("success")) {
						Log.d("qudajiang2", "成功" + data.getStatus()); 
						Toast.makeText(BaoMingActivity.this, "报名成功.", Toast.LENGTH_SHORT).show();
						// The key SummaryNewsActivity_lyg reads, so the article keeps its button off.
						preferenceUtil.setBoolean(userId + summaryId + "_baoming", true);
						Intent intent = new Intent();
						intent.putExtra("num", mNum);
						setResult(RESULT_OK, intent);	
						finish();
					}else if (data.getStatus().equals("failure")) {
						Toast.makeText(BaoMingActivity.this, data.getMessage(), Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(BaoMingActivity.this, "报名失败，请稍后重试！", Toast.LENGTH_SHORT).show();
				}
			}		
		});  
    	// The whole form travels as a single POST parameter named "json" whose value is the JSON
    	// string.
    	getDataTask.post(mQueue, appUrl, GetJsonData.getPostParam("json", jsonValue), ResultBean.class);
	}
}
