/*
 * Lists the signed-in user's own help requests or answers, selected by the "mode" argument
 * ("myhelplist" or "myanswerlist"). Loading runs only while the login preference is set; otherwise
 * a login notice is shown. Pages come from DataProvideMyEachHelp with the stored member id, and
 * the mode chooses the row view class. Tapping a row opens SummaryEachHelpActivity for the related
 * help item.
 */
package com.welravio.app.digitalcity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.activity.SummaryEachHelpActivity;
import com.welravio.app.digitalcity.adapter.MyListAdapter;
import com.welravio.app.digitalcity.bean.content.ContentItem;
import com.welravio.app.digitalcity.common.PreferenceUtil;
import com.welravio.app.digitalcity.model.DataProvideMyEachHelp;
import com.welravio.app.digitalcity.ui.ContentItemMyAnswerView;
import com.welravio.app.digitalcity.ui.ContentItemMyHelpView;

import java.util.ArrayList;
import java.util.Arrays;

public class MyEachHelpListContentFragment extends ListContentFragment {
    private String mMode;
    private String mMemberId;
    private RelativeLayout mNoticeLogin;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        Bundle bundle = getArguments();
        if (bundle != null) {
            mMode = bundle.getString("mode");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // While mCurPage is still 0 in a mode, the list footer is removed and the base footer flag
        // is cleared to match.
        if (mMode != null && mMode.length() > 0 && mCurPage == 0) {
            mActureListView.removeFooterView(mFooterView);
            footViewAddedFlag = false;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Looked up before super so that getAllData, which uses it, finds it set if the base class
        // calls it during this step.
        mNoticeLogin = (RelativeLayout) getView().findViewById(R.id.my_help_notice_login);
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void getAllData(boolean update) {
        if (PreferenceUtil.getInstance(getActivity()).getBoolean("preference_key_is_login")) {
            // Stored for getMoreData, which sends it again without checking the login state.
            mMemberId = PreferenceUtil.getInstance(getActivity()).getString("preference_user_id");
            mNoticeLogin.setVisibility(View.GONE);
            errorFlag = false;
            DataProvideMyEachHelp provideEachHelp = DataProvideMyEachHelp.getInstance();
            if (provideEachHelp != null) {
                // The first request always asks for page 0 and passes the update flag on.
                provideEachHelp.getContent(mQueue, getAllListener(), mMode, mMemberId, 0, update);
            } else {
                Toast.makeText(getActivity(), "Data provider conent == null", Toast.LENGTH_SHORT).show();
            }
        } else {
            mNoticeLogin.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void getMoreData() {
        // isGetingMoreFlag blocks a second page request until the flag is cleared again.
        if (!isGetingMoreFlag) {
            isGetingMoreFlag = true;
            DataProvideMyEachHelp.getInstance().getContent(mQueue, getMoreListener(), mMode, mMemberId, mCurPage + 1);
        }
    }

    @Override
    protected void initListViewData(ContentItem[] items) {
        if (items != null && items.length > 0) {
            mListItems = new ArrayList<ContentItem>();

            mListItems.addAll(Arrays.asList(items));
            // mMode must be non-null. Any other mode keeps whatever adapter mListAdapter already
            // held.
            if (mMode.equalsIgnoreCase("myhelplist")) {
                mListAdapter = new MyListAdapter<ContentItem>(getActivity(), ContentItemMyHelpView.class, mListItems);
            } else if (mMode.equalsIgnoreCase("myanswerlist")) {
                mListAdapter = new MyListAdapter<ContentItem>(getActivity(), ContentItemMyAnswerView.class, mListItems);
            }

            setListViewAdapter(mListAdapter);
        } else {
            // A null or empty result sets loading status 2 instead of building an adapter.
            setLoadingStatus(2);
        }
    }

    @Override
    public void dealOnListItemClick(int pos) {
        ContentItem item = mListItems.get(pos);

        if (mMode.equalsIgnoreCase("myanswerlist")) {
            Intent intent = new Intent(getActivity(), SummaryEachHelpActivity.class);
            // An answer row opens the help item it answers, while a help row opens its own id.
            intent.putExtra("INTENT_KEY_CONTENT_ID", item.getHelp().getId());
            startActivity(intent);
        } else if (mMode.equalsIgnoreCase("myhelplist")) {
            Intent intent = new Intent(getActivity(), SummaryEachHelpActivity.class);
            intent.putExtra("INTENT_KEY_CONTENT_ID", item.getId());
            startActivity(intent);
        }
    }
}
