/*
 * Lists one expert's answers by hosting ExpertAnswerListContentFragment in the id_container_view
 * container and passing the "expertId" Intent extra to it as a fragment argument. The action bar
 * shows a centred "他的回答" label as its custom view, and the home button finishes the activity.
 */
package com.welravio.app.digitalcity.activity;

import android.app.ActionBar;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.widget.CheckBox;

import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.base.BaseConfigActivity;
import com.welravio.app.digitalcity.fragment.ExpertAnswerListContentFragment;

public class SummaryExpertAswerActivity extends BaseConfigActivity  {
    private ActionBar mActionBar;
    private String mExpertId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	 super.onCreate(savedInstanceState);
         setContentView(R.layout.summary_follow_activity2);
         mExpertId = getIntent().getStringExtra("expertId");
         initActionBar();
         initFragment();
    }
    
    private void initActionBar() {
        mActionBar = getActionBar();
        mActionBar.setDisplayHomeAsUpEnabled(true);
        mActionBar.setTitle("  "); 
        mActionBar.setDisplayOptions(0);  
        mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME|ActionBar.DISPLAY_HOME_AS_UP
                |ActionBar.DISPLAY_SHOW_TITLE|ActionBar.DISPLAY_SHOW_CUSTOM,
                ActionBar.DISPLAY_HOME_AS_UP|ActionBar.DISPLAY_SHOW_TITLE|ActionBar.DISPLAY_SHOW_CUSTOM);
		CheckBox checkBox = new CheckBox(this);
		// The transparent drawable hides the check mark so the checkbox serves only as a text
		// title.
		checkBox.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
		checkBox.setText("他的回答");
		checkBox.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		ActionBar.LayoutParams lp = new ActionBar.LayoutParams(
								ActionBar.LayoutParams.WRAP_CONTENT,
								ActionBar.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER;
		mActionBar.setCustomView(checkBox, lp);
    }
    
    private void initFragment() {
    	// Without an expert id no fragment is added and the container stays empty.
    	if(mExpertId!=null){
    		Fragment fragment = new ExpertAnswerListContentFragment();
       		Bundle bundle = new Bundle();
       		// The fragment reads its id from its arguments under the same "expertId" key.
       		bundle.putString("expertId", mExpertId);
       		fragment.setArguments(bundle);
       		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
       		// replace swaps out whatever the container holds, so it ends up holding only this new
       		// fragment.
       		ft.replace(R.id.id_container_view, fragment);
       		ft.commit();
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
