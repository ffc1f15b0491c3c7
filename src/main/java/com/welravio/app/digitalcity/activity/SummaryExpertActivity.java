/*
 * Shows one expert's profile: an expert id is read from the Intent extra "INTENT_KEY_CONTENT_ID",
 * and the details are fetched through DataProvideExpertDetail on this activity's own Volley queue.
 * While the request runs, the loading view shows a loading state; on success it shows the head
 * image, name, answer count and summary, and on failure it shows an error state. The two buttons
 * open the answer list and the help-publishing screen, each passed the same id under "expertId".
 * onDestroy stops the queue and nulls every view, so the completion callback first checks whether
 * the activity has been destroyed.
 */
package com.welravio.app.digitalcity.activity;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.example.testpic.PublishedHelpActivity;
import com.welravio.app.digitalcity.MyApplication;
import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.api.ConfigManager;
import com.welravio.app.digitalcity.api.FeedApi;
import com.welravio.app.digitalcity.base.BaseConfigActivity;
import com.welravio.app.digitalcity.bean.summary.Summary;
import com.welravio.app.digitalcity.model.DataProvideExpertDetail;
import com.welravio.app.digitalcity.model.DataProviderListener;
import com.welravio.app.digitalcity.net.GetDataResult;
import com.welravio.app.digitalcity.widget.LoadingView;

public class SummaryExpertActivity extends BaseConfigActivity implements View.OnClickListener{
    /**
     * Created per activity in onCreate and stopped in onDestroy, so requests do not outlive the
     * screen.
     */
    protected RequestQueue mQueue;
    protected LoadingView mLoadingView;
    private ActionBar mActionBar;
    /**
     * Base URL from the config; FeedApi.getImageUrl combines it with an image name to build the
     * head image address.
     */
    private String mImageBaseUrl;
    private String mExpertId;
    
    private NetworkImageView mHeadImage;
    private TextView mNameTv;
    private TextView mHelpNumTv;
    private TextView mLookAnswerBt;
    private TextView mInstrctionTv;
    private Button mHelpToExpertBt;
    /**
     * Destroyed flag for API levels below KitKat, where isDestroyed() is not available.
     */
    private boolean mIsDestroy = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	 super.onCreate(savedInstanceState);
         setContentView(R.layout.summary_expert_activity);
         mExpertId = getIntent().getStringExtra("INTENT_KEY_CONTENT_ID");
         mQueue =  Volley.newRequestQueue(this);
         mImageBaseUrl = ConfigManager.instance().getUrlById("th.jx.feed.content.images");
         
         initActionBar();
         initView();
         // Runs after initView because the listener writes to mLoadingView and the detail views as
         // soon as loading starts.
         getSummary();
    }
    
    protected void initActionBar() {
        mActionBar = getActionBar();
        mActionBar.setDisplayHomeAsUpEnabled(true);
        // A blank title; the visible title is the custom checkbox view added below.
        mActionBar.setTitle("  "); 
        mActionBar.setDisplayOptions(0);  
        mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME|ActionBar.DISPLAY_HOME_AS_UP
                |ActionBar.DISPLAY_SHOW_TITLE|ActionBar.DISPLAY_SHOW_CUSTOM,
                ActionBar.DISPLAY_HOME_AS_UP|ActionBar.DISPLAY_SHOW_TITLE|ActionBar.DISPLAY_SHOW_CUSTOM);
		CheckBox checkBox = new CheckBox(this);
		// A transparent button drawable hides the check mark, so the checkbox shows only its text
		// and works as a centred title label.
		checkBox.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
		checkBox.setText("专家详情");
		checkBox.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		checkBox.setTextColor(getResources().getColor(R.color.theme_color));
		ActionBar.LayoutParams lp = new ActionBar.LayoutParams(
								ActionBar.LayoutParams.WRAP_CONTENT,
								ActionBar.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER;
		mActionBar.setCustomView(checkBox, lp);
    }
    
    private void initView() {
    	mLoadingView = (LoadingView) findViewById(R.id.id_summary_loading_view);
    	mHeadImage = (NetworkImageView) findViewById(R.id.summary_expert_head_image);
    	mHeadImage.setDefaultImageResId(R.drawable.content_image_test2);
    	mNameTv = (TextView) findViewById(R.id.summary_expert_name);
    	mHelpNumTv = (TextView) findViewById(R.id.summary_expert_help_num_tv);
    	mLookAnswerBt = (TextView) findViewById(R.id.summary_expert_look_answer_bt);
    	mInstrctionTv = (TextView) findViewById(R.id.summary_expert_instruction);
    	mHelpToExpertBt = (Button) findViewById(R.id.summary_expert_help_bt);
    	mLookAnswerBt.setOnClickListener(this);
    	mHelpToExpertBt.setOnClickListener(this);
    }

    private void getSummary() {
        DataProvideExpertDetail provideDetail = DataProvideExpertDetail.getInstance();
        if(provideDetail!=null){
            // Asks for content of type "expertdetail" for this expert id, with results delivered
            // to the listener built by getAllListener.
            provideDetail.getContent(mQueue, getAllListener(),"expertdetail", mExpertId, true);
        }else{
            // With no provider, the user only sees a toast and the loading view is never set.
            Toast.makeText(this, "Data provider conent == null", Toast.LENGTH_SHORT).show();
        }
    }
    
    private DataProviderListener<Summary> getAllListener() {
        DataProviderListener<Summary> listener = new DataProviderListener<Summary>() {
            @Override
            public void onGetStarted() {
            	// 加载中
            	mLoadingView.setStatus(1);
            }

            @SuppressLint("NewApi")
			@Override
			public void onGetCompleted(GetDataResult result, Summary data) {
			    // From KitKat on, the framework's isDestroyed() is used; earlier versions use
			    // mIsDestroy. A destroyed activity skips all updates, because onDestroy has
			    // already nulled the views.
			    boolean isActivityNull = Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT?isDestroyed():mIsDestroy;
			    if(!isActivityNull){
			        if (result.isSuccess()) {
			            mLoadingView.setStatus(0);
			            showSummary(data);
			        }else{
			            mLoadingView.setStatus(3);
			        }
			    }
			}
        };
        return listener;
    }
    
    private void showSummary(Summary data) {
        ImageLoader imageLoader = ((MyApplication) getApplicationContext()).getImageLoader();
        if (data != null) {
        	Summary.ContentData content = data.getContent();
        	if(content!=null){
	        	if(content.getImageUrls()!=null && content.getImageUrls().length>0){
	        		 // Only the first image name is used for the head picture.
	        		 String url = FeedApi.getImageUrl(mImageBaseUrl, content.getImageUrls()[0]);
	        		 mHeadImage.setImageUrl(url, imageLoader);
	        	}else{
	        		mHeadImage.setImageResource(R.drawable.content_image_test2);
	        	}
	        	String name = content.getTitle();
	        	// Empty fields leave the layout's own text in place, here and for the two fields
	        	// below.
	        	if(!TextUtils.isEmpty(name)){
	        		mNameTv.setText(name);
	        	}
	        	String num = content.getAnswerCount();
            	if(!TextUtils.isEmpty(num)){
            		mHelpNumTv.setText(num);
            	}
            	String instruction = content.getSummary();
            	if(!TextUtils.isEmpty(instruction)){
            		mInstrctionTv.setText(instruction);
            	}
            	
        	}
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Set before the views are nulled so a late callback sees the activity as destroyed on
        // every API level.
        mIsDestroy = true; 
    	mLoadingView=null;
    	// Stopping the queue halts request dispatch before the queue reference is dropped.
    	mQueue.stop();
    	mQueue=null;
    	mActionBar=null;
    	mImageBaseUrl=null;
    	mExpertId=null;
    	mHeadImage=null;
    	mNameTv=null;
    	mHelpNumTv=null;
    	mLookAnswerBt=null;
    	mInstrctionTv=null;
    	mHelpToExpertBt=null;
        
    }

	@Override
	public void onClick(View v) {
		
		int id = v.getId();
		switch (id) {
		case R.id.summary_expert_look_answer_bt:
			// Both buttons forward the same expert id under the key "expertId", which the answer
			// screen reads back.
			Intent intent = new Intent(this,SummaryExpertAswerActivity.class);
			intent.putExtra("expertId", mExpertId);
			startActivity(intent);
			break;
		case R.id.summary_expert_help_bt:
			Intent helpIntent = new Intent(this,PublishedHelpActivity.class);
			helpIntent.putExtra("expertId", mExpertId);
			startActivity(helpIntent);
			break;
		default:
			break;
		}
		
	}
	
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }
    
  
}
