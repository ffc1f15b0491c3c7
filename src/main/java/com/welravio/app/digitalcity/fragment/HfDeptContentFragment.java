/*
 * Shows a paged list of department content items fetched through the shared DataProviderContent
 * instance, and opens a question screen when a department row is tapped. Arguments read at attach
 * supply the CategoryTargetView params, whose id is forced to "all". getAllData requests page 0
 * and getMoreData requests the page after mCurPage, both on the fragment's own Volley queue. The
 * first response picks the row view class from the first item's type and builds the list and
 * adapter, and later pages are appended to that same list. mCurPage, mTotalPage, isGetingMoreFlag
 * and errorFlag together decide whether the base class may ask for more.
 */
package com.welravio.app.digitalcity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.activity.LoadFragmentActivity;
import com.welravio.app.digitalcity.adapter.MyListAdapter;
import com.welravio.app.digitalcity.base.BaseListContentFragment;
import com.welravio.app.digitalcity.base.BaseViewGroup;
import com.welravio.app.digitalcity.bean.category.CategoryTargetView;
import com.welravio.app.digitalcity.bean.content.Content;
import com.welravio.app.digitalcity.bean.content.ContentItem;
import com.welravio.app.digitalcity.common.MyLog;
import com.welravio.app.digitalcity.model.DataProviderContent;
import com.welravio.app.digitalcity.model.DataProviderListener;
import com.welravio.app.digitalcity.net.GetDataResult;
import com.welravio.app.digitalcity.ui.HfDeptItemTextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HfDeptContentFragment extends BaseListContentFragment<ContentItem> {

    protected String mMenuId = null;
    // 当前页
    protected int mCurPage = -1;
    // 总页数
    protected int mTotalPage = -1;
    /**
     * Created in onCreate and stopped and nulled in onDetach, so requests can only be issued
     * between those two callbacks.
     */
    protected RequestQueue mQueue;

    protected CategoryTargetView mParams = null;

    /**
     * Set when a next-page request is sent and cleared when its response arrives, so a repeated
     * getMoreData call is ignored while one request is in flight.
     */
    protected boolean isGetingMoreFlag = false;

    private List<ContentItem> mListItems;
    private Class<? extends BaseViewGroup<ContentItem>> mContentItemClass;
    private MyListAdapter<ContentItem> mListAdapter;

    /**
     * Set when a next-page request fails; while it is true hasMoreData reports false. A new full
     * load or a successful page clears it.
     */
    private boolean errorFlag = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // With no arguments mParams stays null and getAllData does nothing; otherwise the id
            // is replaced with "all" whatever the caller passed.
            mParams = (CategoryTargetView) bundle
                    .getParcelable("INTENT_KEY_PARAM");
            mParams.setId("all");
            mMenuId = bundle.getString("INTENT_KEY_MENU_ID");
            MyLog.d("onAttach  1111 " + mParams.getId());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyLog.d("onCreate  2222 " + mParams.getId() + " view="+getView());
        mQueue = Volley.newRequestQueue(getActivity());
    }

    @Override
    public void onDetach() {
        super.onDetach();
        MyLog.d("onDetach  11-11-11 " + mParams.getId());
        // Pending requests are cancelled and the queue stopped before references are cleared;
        // anything that needs mQueue after this point finds it null.
        mQueue.cancelAll();
        mQueue.stop();
        mQueue = null;
        mListItems = null;
        mMenuId = null;
        mParams = null;
        mListAdapter = null;
        mContentItemClass = null;
    }

    @Override
    public void getAllData(boolean clear) {
        // Without params there is nothing to request, so the call is ignored; a fresh full load
        // clears errorFlag so paging can resume.
        if (mParams != null) {
            errorFlag = false;

            DataProviderContent provider = getDataProvider();
            if (provider != null) {
                // A full load always asks for page 0; the clear flag is passed through to the
                // provider unchanged.
                getDataProvider().getContent(mQueue, getAllListener(), mParams,
                        0, clear);
            } else {
                Toast.makeText(getActivity(), "Data provider conent == null",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    public DataProviderListener<Content> getAllListener() {
        return new DataProviderListener<Content>() {

            @Override
            public void onGetStarted() {
                // The loading status (1) is shown only while the list is empty, so reloading over
                // existing rows keeps them visible.
                if (mListItems == null || mListItems.size() == 0) {
                    // loading
                    setLoadingStatus(1);
                }
            }

            @Override
            public void onGetCompleted(GetDataResult result, Content data) {
                // Responses that arrive after the view is gone are dropped before any status or
                // list call.
                if (isViewDestroyed()) {
                    return;
                }

                // Called on success and failure alike, so the base class ends its loading state
                // either way.
                dataLoadingOver();

                if (result.isSuccess()) {
                    // hide the loading view
                    setLoadingStatus(0);
                    dealGetAllData(data);
                } else {
                    MyLog.d("net error:" + result.getMessage());
                    // error
                    setLoadingStatus(3);
                }
            }
        };
    }

    public DataProviderContent getDataProvider() {
        return DataProviderContent.getInstance();
    }

    /**
     * Status 2 (no data) when either the response or its content wrapper is null. The page
     * counters are copied before the list is built so hasMoreData sees them.
     */
    public void dealGetAllData(Content data) {
        if (data == null || data.getContent() == null) {
            // no data
            setLoadingStatus(2);
            return;
        }

        mTotalPage = data.getTotalPage();
        mCurPage = data.getCurrentPage();

        setEnableGallery(false);

        initListViewData(data.getContent().getItems());

        updateDataChanged();
    }

    /**
     * The first item's type decides the row view class for the whole list; for any type other than
     * "deptItem" getViewClass returns null, no adapter is set and the list is left as it was.
     */
    private void initListViewData(ContentItem[] items) {
        if (items == null || items.length <= 0) {
            // 显示无数据
            setLoadingStatus(2);
            return;
        }

        String type = items[0].getType();
        MyLog.d("initListViewData " + mParams.getId() + " type=" + type
                + " items size=" + items.length);
        mContentItemClass = getViewClass(type);
        if (mContentItemClass != null) {
            // A new ArrayList is built rather than using the Arrays.asList view directly, because
            // dealGetMoreData later appends to it and a fixed-size Arrays.asList list rejects
            // additions.
            mListItems = new ArrayList<ContentItem>();
            mListItems.addAll(Arrays.asList(items));
            mListAdapter = new MyListAdapter<ContentItem>(getActivity(),
                    mContentItemClass, mListItems);
            setListViewAdapter(mListAdapter);

            onInitListViewDataOver(type);
        }
    }

    /**
     * Empty hook called after the adapter is installed, with the first item's type.
     */
    public void onInitListViewDataOver(String type) {

    }

    public List<ContentItem> getListItems() {
        return mListItems;
    }

    /**
     * Needs initListViewData to have run first; before that mListAdapter is null.
     */
    public void notifyDataSetChanged() {
        mListAdapter.notifyDataSetChanged();
    }

    @Override
    public void getMoreData() {
        // Requests page mCurPage + 1, so after page 0 it asks for page 1.
        if (isGetingMoreFlag) {
            return;
        }

        isGetingMoreFlag = true;

        getDataProvider().getContent(mQueue, getMoreListener(), mParams,
                mCurPage + 1);
    }

    public DataProviderListener<Content> getMoreListener() {
        return new DataProviderListener<Content>() {

            @Override
            public void onGetStarted() {

            }

            @Override
            public void onGetCompleted(GetDataResult result, Content data) {
                if (isViewDestroyed()) {
                    return;
                }

                // Cleared on both outcomes so a later call can retry.
                isGetingMoreFlag = false;

                if (result.isSuccess()) {
                    errorFlag = false;
                    dealGetMoreData(data);
                } else {
                    // A failed page sets errorFlag, which makes hasMoreData return false;
                    // updateDataChanged is still called so the list reacts to that.
                    errorFlag = true;
                    Toast.makeText(getActivity(), R.string.net_error,
                            Toast.LENGTH_SHORT).show();
                    updateDataChanged();
                }
            }
        };
    }

    /**
     * The counters update even when the page has no content wrapper. Items are appended to the
     * list the adapter was built with, so only a change notice is needed.
     */
    private void dealGetMoreData(Content data) {

        mTotalPage = data.getTotalPage();
        mCurPage = data.getCurrentPage();
        MyLog.d("$$$  mTotalPage=" + mTotalPage + " mCurPage=" + mCurPage);
        if (data.getContent() != null) {
            mListItems.addAll(Arrays.asList(data.getContent().getItems()));
            updateDataChanged();
        }
    }

    @Override
    public boolean hasMoreData() {
        if (errorFlag) {
            return false;
        }
        // Pages count from zero here: with mTotalPage 3, page 1 gives 2 < 3, true, and page 2
        // gives 3 < 3, false. Before any load both are -1, so 0 < -1 is false.
        return mCurPage + 1 < mTotalPage;
    }

    @Override
    public void dealOnListItemClick(int pos) {
        // pos indexes mListItems directly, so it must match the adapter position.
        ContentItem item = mListItems.get(pos);
        toSummaryActivity(item);
    }

    /**
     * Only a target view type of "deptQA" (any case) leads anywhere; a null or other type does
     * nothing. The item's code goes in as "dept" and its first thumbnail URL, if any, as
     * "imageUrl", inside a nested bundle under "bundle", with "type" set to "hfDeptQues".
     * HfDeptQuesContentFragment reads these same keys from its arguments.
     */
    protected void toSummaryActivity(ContentItem item) {
        Intent intent = new Intent();

        Class<?> targetActivity = null;
        String type = item.getTargetView().getType();
        if (type != null) {
            if (type.equalsIgnoreCase("deptQA")) {
                targetActivity = LoadFragmentActivity.class;
            }
            if (targetActivity != null) {
                Bundle bundle = new Bundle();
                bundle.putString("dept", item.getCode());
                if (item.getThumbUrls() != null&&item.getThumbUrls().length>0) {
                	bundle.putString("imageUrl", item.getThumbUrls()[0]);
				}
                intent.putExtra("type", "hfDeptQues");
                intent.putExtra("bundle", bundle);
                intent.setClass(getActivity(), targetActivity);
                getActivity().startActivity(intent);
            }
        }
    }

    /**
     * Maps "deptItem" (any case) to HfDeptItemTextView; every other type gives null, which
     * initListViewData treats as no list.
     */
    public Class<? extends BaseViewGroup<ContentItem>> getViewClass(String type) {
        Class<? extends BaseViewGroup<ContentItem>> viewClass = null;
        if (type.equalsIgnoreCase("deptItem")) {
            viewClass = HfDeptItemTextView.class;
        }
        return viewClass;
    }
}
