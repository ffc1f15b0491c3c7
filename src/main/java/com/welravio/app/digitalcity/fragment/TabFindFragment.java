/*
 * Builds the find tab from menu categories fetched through DataProviderMenuCategory. Each category
 * that has items becomes a titled grid added to the container, and tapping an item routes on its
 * target view. Depending on it, the tap goes to the main activity, weather, web view, barcode
 * scanner, the yaoyaole page, invite code or a middle screen. mFirstAttachFlag controls the
 * automatic load in onActivityCreated: attach, detach and view destruction set it, and a
 * successful load clears it. mViewDestoryFlag blocks every load while no view exists.
 */
package com.welravio.app.digitalcity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.zxing.client.android.CaptureActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.welravio.app.digitalcity.Constants;
import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.activity.InviteCodeActivity;
import com.welravio.app.digitalcity.activity.LoadFragmentActivity;
import com.welravio.app.digitalcity.activity.MainActivity_new;
import com.welravio.app.digitalcity.activity.MiddleActivity;
import com.welravio.app.digitalcity.activity.WeatherActivity;
import com.welravio.app.digitalcity.activity.WebViewActivity;
import com.welravio.app.digitalcity.adapter.MyListAdapter;
import com.welravio.app.digitalcity.base.BaseFragment;
import com.welravio.app.digitalcity.bean.menu.MenuCategory;
import com.welravio.app.digitalcity.bean.menu.MenuCategoryItem;
import com.welravio.app.digitalcity.bean.menu.MenuItem;
import com.welravio.app.digitalcity.bean.menu.MenuTargetView;
import com.welravio.app.digitalcity.common.MyLog;
import com.welravio.app.digitalcity.model.DataProviderListener;
import com.welravio.app.digitalcity.model.DataProviderMenuCategory;
import com.welravio.app.digitalcity.net.GetDataResult;
import com.welravio.app.digitalcity.ui.FindMenuItemViewGrid;
import com.welravio.app.digitalcity.widget.LoadingView;
import com.welravio.app.digitalcity.widget.MyGridView;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.ArrayList;
import java.util.Arrays;

public class TabFindFragment extends BaseFragment {

    /**
     * Created in onCreate and stopped in onDetach.
     */
    private RequestQueue mQueue; //volley请求队列
    /**
     * Holds the categories behind the grids currently in mLLContainer.
     */
    private ArrayList<MenuCategoryItem> mMenuCategoryList;

    private AutoLinearLayout mLLContainer;
    private PullToRefreshScrollView mScrollView;
    private LoadingView mLoadingView;

    /**
     * True from attach, detach or view destruction until a load succeeds.
     */
    private boolean mFirstAttachFlag = false;
    /**
     * False only between onCreateView and onDestroyView.
     */
    private boolean mViewDestoryFlag = true;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        //当fragment加载时
        mFirstAttachFlag = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mQueue = Volley.newRequestQueue(getActivity());
        mMenuCategoryList = new ArrayList<MenuCategoryItem>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_find_fragment, null);

        mLLContainer = (AutoLinearLayout) view.findViewById(R.id.fragment_find_container_linear);
        mScrollView = (PullToRefreshScrollView) view.findViewById(R.id.fragment_find_pullscrollview);
        mLoadingView = (LoadingView) view.findViewById(R.id.fragment_find_loading);
        //下拉刷新事件监听
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                updateAllData(true);
            }
        });
        // From here on updateAllData may send requests, because the widgets the callbacks touch
        // exist.
        mViewDestoryFlag = false;

        return view;
    }

    /**
     * Loads automatically only when the flag is still set, so re-creating the activity after a
     * successful load does not fetch again.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //当fragment进入第一次加载时和fragment重新进入是自动调用
        if (mFirstAttachFlag == true) {
            //获取所有数据
            updateAllData(false);
        }
    }
    /*************************************************************
     *************************  action *****************************
     **************************************************************/
    private void updateAllData(boolean isRefresh) {
        // Requests are skipped while there is no view, since the results are written into its
        // widgets.
        if (mViewDestoryFlag == false) {
            getAllData(isRefresh);
        }
    }

    private void getAllData(boolean isRefresh) {
        // The provider is always called with true, so a first load and a pull refresh send the
        // same request.
        DataProviderMenuCategory.getInstance().getMenuCategory(mQueue, new DataProviderListener<MenuCategory>() {
            @Override
            public void onGetStarted() {
                // Status 1 is set only when nothing is displayed yet, so a pull refresh keeps the
                // existing menus visible.
                if (mMenuCategoryList==null || mMenuCategoryList.size()==0) {
                    mLoadingView.setStatus(1);
                }
            }
            @Override
            public void onGetCompleted(GetDataResult result, MenuCategory data) {
                // The response can arrive after the view is destroyed, so it returns before
                // touching any widget.
                if (isViewDestroyed() == true) {
                    return;
                }

                if (result.isSuccess()) {
                    if (mScrollView != null) {
                        // onRefreshComplete is called on both the success and the failure path, so
                        // the pull indicator always stops.
                        mScrollView.onRefreshComplete();
                    }
                    dealGetAllData(data);
                } else {
                    //有错误
                    if (mScrollView != null) {
                        mScrollView.onRefreshComplete();
                    }
                    mLoadingView.setStatus(3);
                }
            }
        }, true);// TODO : isRefresh
    }

    protected void dealGetAllData(MenuCategory data) {
        // Missing content and an empty category array both end with status 2, and the menus
        // already shown are kept.
        if (data.getContent() == null) {
            //result error
            mLoadingView.setStatus(2);
            return;
        }

        if (data.getContent().getMenuCategory() == null || data.getContent().getMenuCategory().length == 0) {
            //no data
            mLoadingView.setStatus(2);
            return;
        }

        // Old categories and their grids are removed before adding, so a refresh replaces the
        // menus instead of appending; on the first load nothing is removed.
        if (mMenuCategoryList != null && mMenuCategoryList.size() > 0) {
            mMenuCategoryList.clear();
            mLLContainer.removeAllViews();
        }
        // For example, three categories where one has no items leave three entries in the list but
        // add only two grids.
        mMenuCategoryList.addAll(Arrays.asList(data.getContent().getMenuCategory()));
        //遍历列表
        int len = mMenuCategoryList.size();
        for(int i=0; i<len; i++) {
            updateMenuView(mMenuCategoryList.get(i));
        }
        // Status 0 is set only after every grid has been added.
        mLoadingView.setStatus(0);
        // After a successful load, onActivityCreated does not load again until the next attach or
        // the next view.
        mFirstAttachFlag = false;
    }

    /** 渲染menu view */
    private void updateMenuView(MenuCategoryItem menuCategoryItem) {
        // A category without items stays in mMenuCategoryList but gets no view.
        if (menuCategoryItem.getMenuItems() == null || menuCategoryItem.getMenuItems().length == 0) {
            return;
        }

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_find_menu_list, null);
        TextView tvTitle = (TextView) view.findViewById(R.id.fragment_find_menu_category_name);
        // An empty title leaves the layout's default text.
        if (!TextUtils.isEmpty(menuCategoryItem.getTitle())) {
            tvTitle.setText(menuCategoryItem.getTitle());
        }
        MyGridView gridView = (MyGridView) view.findViewById(R.id.fragment_find_menu_grid);
        // The click listener uses this same list that backs the adapter, so a grid position maps
        // to the same index.
        final ArrayList<MenuItem> menuItems = new ArrayList<MenuItem>();
        menuItems.addAll(Arrays.asList(menuCategoryItem.getMenuItems()));
        final MyListAdapter<MenuItem> adapter = new MyListAdapter<MenuItem>(getActivity(), FindMenuItemViewGrid.class, menuItems);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                OnMenuItemClick(menuItems.get(position).getTargetView());
            }
        });
        adapter.notifyDataSetChanged();
        mLLContainer.addView(view);
    }


    /** menu item click */
    protected void OnMenuItemClick(MenuTargetView targetView) {
        MyLog.d("ddd:"+targetView.getFlavor());
        // The id is null when params are absent; "live" or "eachhelp", in any case, is handed to
        // the host activity, which must be MainActivity_new.
        String id = targetView.getParams() != null ? targetView.getParams().getId() : null;
        if ("live".equalsIgnoreCase(id)  || "eachhelp".equalsIgnoreCase(id)) {
            //items click
            MainActivity_new activity_new = (MainActivity_new) getActivity();
            activity_new.forIndexMenuClick(targetView);
        } else {
            String type = targetView.getFlavor();
            // An empty flavor does nothing. Checks run in order, so a params flavor of "weather"
            // opens weather even when the item flavor is "webview".
            if (!TextUtils.isEmpty(type)) {
                // 如果link中存在天气，跳转天气界面
                if (targetView.getParams() != null && targetView.getParams().getFlavor() != null &&
                        targetView.getParams().getFlavor().equalsIgnoreCase("weather")) {
                    Intent weatherIntent = new Intent(getActivity(), WeatherActivity.class);
                    startActivity(weatherIntent);
                } else if (targetView.getFlavor().equals("webview")) {// 不属于外部链接，跳转内部链接
                    Intent webViewIntent = new Intent(getActivity(), WebViewActivity.class);
                    // Link URL and title go directly on the intent.
                    webViewIntent.putExtra("INTENT_KEY_PARAM", targetView.getParams().getLinkUrl());
                    webViewIntent.putExtra("title", targetView.getTitle());
                    startActivity(webViewIntent);
                } else if (type.equals("barcode")) {// 扫一扫功能
                    Intent openCameraIntent = new Intent(getActivity(),
                            CaptureActivity.class);
                    // The scanner is started for a result with request code REQUEST_CODE_BARCODE.
                    startActivityForResult(openCameraIntent,
                            Constants.REQUEST_CODE_BARCODE);
                }  else if (targetView.getParams() != null  && targetView.getParams().getFlavor() != null &&
                        targetView.getParams().getFlavor().equalsIgnoreCase("yaoyaole")) {//摇摇乐
                    Intent yaoyaoleIntent = new Intent(getActivity(), LoadFragmentActivity.class);
                    // Unlike the other branches, the link URL goes inside a nested bundle under
                    // "bundle", and "type" is set to "yaoyaole".
                    Bundle bundle = new Bundle();
                    bundle.putString("INTENT_KEY_PARAM", targetView.getParams().getLinkUrl());
                    yaoyaoleIntent.putExtra("title", targetView.getTitle());
                    yaoyaoleIntent.putExtra("type", "yaoyaole");
                    yaoyaoleIntent.putExtra("bundle", bundle);
                    startActivity(yaoyaoleIntent);
                } else if (targetView.getParams() != null  && targetView.getParams().getFlavor() != null &&
                        targetView.getParams().getFlavor().equalsIgnoreCase("intvitecode")) {
                    // This branch matches the params flavor "intvitecode" as spelled, ignoring
                    // case.
                    Intent inviteIntent = new Intent(getActivity(), InviteCodeActivity.class);
                    inviteIntent.putExtra("INTENT_KEY_PARAM", targetView.getParams().getLinkUrl());
                    inviteIntent.putExtra("title", targetView.getTitle());
                    startActivity(inviteIntent);
                }
                else {// 下级界面
                    // Any other flavor passes the whole target view to MiddleActivity.
                    Intent middleIntent = new Intent(getActivity(),MiddleActivity.class);
                    middleIntent.putExtra("INTENT_KEY_PARAM",targetView);
                    startActivity(middleIntent);
                }
            }
        }
    }

    @Override
    public void onDetach() {
        // Setting the flag again makes the next attach load automatically.
        super.onDetach();
        //重新初始化，为了在Fragment重新进入时再次调用getAllData
        mFirstAttachFlag = true;
        // Stopping the queue halts its dispatch; it is created again only in onCreate.
        mQueue.stop();
    }

    @Override
    public void onDestroyView() {
        // Both flags are reset, so updateAllData does nothing until a new view is created, and
        // that new view loads automatically.
        super.onDestroyView();
        // 此时view被摧毁
        mViewDestoryFlag = true;
        // A new view loads the menus again.
        mFirstAttachFlag = true;
    }
}
