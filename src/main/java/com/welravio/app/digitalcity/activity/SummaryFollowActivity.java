/*
 * Reads ids from the launching intent and shows one of two list fragments in id_container_view. A
 * "helpId" extra selects HelpFollowListContentFragment; otherwise FollowListContentFragment gets
 * the menu, follow and summary ids. onCreate must fill the fields before initFragment runs,
 * because both the choice of fragment and its arguments come from them. The action bar's home
 * button finishes the activity.
 */
package com.welravio.app.digitalcity.activity;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;

import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.base.BaseConfigActivity;
import com.welravio.app.digitalcity.bean.category.CategoryTargetView;
import com.welravio.app.digitalcity.fragment.FollowListContentFragment;
import com.welravio.app.digitalcity.fragment.HelpFollowListContentFragment;

/**
 * 跟帖的二级界面
 */
public class SummaryFollowActivity extends BaseConfigActivity {

    private String menuId;
    private String followId;
    private String summaryId;
    private String helpId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.summary_follow_activity2);

        menuId = getIntent().getStringExtra("INTENT_KEY_MENU_ID");

        // followId and summaryId arrive under the generic keys INTENT_KEY_PARAM and
        // INTENT_KEY_PARAM_2, and initFragment passes them on under the same keys.
        followId = getIntent().getStringExtra("INTENT_KEY_PARAM");
        summaryId = getIntent().getStringExtra("INTENT_KEY_PARAM_2");
        helpId = getIntent().getStringExtra("helpId");//请求求助二级界面
        initActionBar();
        initFragment();
    }

    private void initActionBar() {
        ActionBar ab = getActionBar();
        ab.setTitle(R.string.back);
        ab.setDisplayHomeAsUpEnabled(true);
        // All display options are cleared first. The masked call then turns on only home-as-up and
        // title: DISPLAY_SHOW_HOME is in the mask but not in the value, so the home icon is
        // hidden.
        ab.setDisplayOptions(0);
        ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE,
                ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
    }

    private void initFragment() {
        Fragment fg;
        // Only presence matters here: even an empty helpId selects the help fragment, and the
        // other three ids are then not used.
        if (helpId != null) {
            fg = new HelpFollowListContentFragment();
            Bundle params = new Bundle();
            params.putString("helpId", helpId);
            fg.setArguments(params);
        } else {
            fg = new FollowListContentFragment();
            CategoryTargetView param1 = new CategoryTargetView();
            param1.setId(followId);
            param1.setMenuId(menuId);
            Bundle params = new Bundle();
            params.putParcelable("INTENT_KEY_PARAM", param1);
            params.putString("INTENT_KEY_PARAM_2", summaryId);
            params.putString("INTENT_KEY_MENU_ID", menuId);
            fg.setArguments(params);
        }
        FragmentManager mFragmentManager = getSupportFragmentManager();
        FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
        mFragmentTransaction.replace(R.id.id_container_view, fg);
        mFragmentTransaction.commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = false;
        switch (item.getItemId()) {
            // The up arrow closes this screen directly instead of navigating to a parent activity.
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

}
