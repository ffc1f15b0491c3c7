/*
 * Shows a row of tabbed pages for the fixed "live" category. onActivityCreated builds a native
 * category MenuTargetView with id "live" and asks DataProviderCategory for it on this fragment's
 * Volley queue. dealCategory checks the reply, and for "slide" content initSlideCategoryData makes
 * one child fragment per item, chosen by the flavor in the item's params. mPageFragments and
 * mPageTitles are the same lists handed to MyFragmentPagerAdatper, so they are refilled in place
 * and the adapter and TabPageIndicator are both notified. The indicator is hidden when there is
 * exactly one page.
 */
package com.welravio.app.digitalcity.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.adapter.MyFragmentPagerAdatper;
import com.welravio.app.digitalcity.base.BaseFragment;
import com.welravio.app.digitalcity.bean.category.Category;
import com.welravio.app.digitalcity.bean.category.CategoryItem;
import com.welravio.app.digitalcity.bean.menu.MenuTargetView;
import com.welravio.app.digitalcity.bean.menu.Params;
import com.welravio.app.digitalcity.common.MyLog;
import com.welravio.app.digitalcity.common.UiUtil;
import com.welravio.app.digitalcity.model.DataProviderCategory;
import com.welravio.app.digitalcity.model.DataProviderListener;
import com.welravio.app.digitalcity.net.GetDataResult;
import com.welravio.app.digitalcity.widget.LoadingView;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class TabVideoFragment extends BaseFragment {
    /**
     * The same list objects given to mPageAdapter; initSlideCategoryData clears and refills them
     * instead of replacing them.
     */
    private List<Fragment> mPageFragments;
    private List<String> mPageTitles;

    private ViewPager mPager;
    private TabPageIndicator mTabPageIndicator;
    private MyFragmentPagerAdatper mPageAdapter;

    private LoadingView mLoadingView;

    private RequestQueue mQueue;

    // 设置默认值
    private String mCurMenuId = "live";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One queue per instance, stopped in onDestroy.
        mQueue = Volley.newRequestQueue(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_video_fragment, null);

        mPageFragments = new ArrayList<Fragment>();
        mPageTitles = new ArrayList<String>();
        mPager = (ViewPager) view.findViewById(R.id.pager);
        // The child fragment manager keeps the page fragments nested under this fragment.
        mPageAdapter =
                new MyFragmentPagerAdatper(getChildFragmentManager(),
                        mPageFragments, mPageTitles);
        mPager.setAdapter(mPageAdapter);
        mTabPageIndicator = (TabPageIndicator) view.findViewById(R.id.indicator);
        mTabPageIndicator.setViewPager(mPager);
        mLoadingView =
                (LoadingView) view.findViewById(R.id.tab_video_laoding_view);
        // Registered on the indicator, which becomes the pager's page-change listener after
        // setViewPager.
        mTabPageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Hides the soft keyboard each time a different page is selected.
                UiUtil.hideSoftInput(getActivity());

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Built locally to request the "live" category, the same id as mCurMenuId.
        MenuTargetView targetView = new MenuTargetView();
        Params params = new Params();
        params.setId("live");
        targetView.setParams(params);
        targetView.setType("native");
        targetView.setFlavor("category");
        // Runs on every onActivityCreated, so a rebuilt view fetches the categories again.
        getCatorage(targetView);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stopped in onDestroy rather than onDetach, so the queue lives as long as the fragment
        // instance.
        mQueue.stop();
    }

    private void getCatorage(MenuTargetView item) {
        DataProviderCategory.getInstance().getCategory(mQueue,
                new DataProviderListener<Category>() {

                    @Override
                    public void onGetStarted() {
                        mLoadingView.setStatus(1);
                    }

                    @Override
                    public void onGetCompleted(GetDataResult result,
                                               Category data) {
                        // Results that arrive after the view is destroyed are dropped.
                        if (!isViewDestroyed()) {
                            if (result.isSuccess()) {
                                dealCategory(data);
                            } else {
                                mLoadingView
                                        .setStatus(3);
                            }
                        }

                    }
                }, item);
    }

    /**
     * A null content gives status 2, an empty type or a missing or empty item array gives 3,
     * "slide" builds pages, "filter" leaves the loading view as it was, and any other type gives
     * 2.
     */
    private void dealCategory(Category cate) {
        if (cate.getContent() == null) {
            mLoadingView.setStatus(2);
        } else {
            String type = cate.getContent().getType();
            if (TextUtils.isEmpty(type)) {
                mLoadingView.setStatus(3);
            } else {
                if (cate.getContent().getItems() == null
                        || cate.getContent().getItems().length <= 0) {
                    mLoadingView.setStatus(3);
                } else {
                    if (type.equals("slide")) {
                        CategoryItem[] items =
                                cate.getContent().getItems();
                        if (items == null) {
                            mLoadingView.setStatus(3);
                        }
                        initSlideCategoryData(items);
                        // One page hides the tab strip; any other count, zero included, shows it.
                        if (mPageFragments.size() == 1) {
                            mTabPageIndicator
                                    .setVisibility(TabPageIndicator.GONE);
                            mLoadingView.setStatus(0);
                        } else {
                            mTabPageIndicator
                                    .setVisibility(TabPageIndicator.VISIBLE);
                            mLoadingView.setStatus(0);
                        }

                    } else if (type.equals("filter")) {
                        // filter categories are left as they are
                    } else {
                        mLoadingView.setStatus(2);
                    }
                }

            }
        }

    }

    /**
     * Builds new pages into temporary lists, then swaps them into the shared lists, so nothing
     * changes until the loop has finished.
     */
    private void initSlideCategoryData(CategoryItem[] items) {
        String menuId = mCurMenuId;
        List<Fragment> fragments = new ArrayList<Fragment>();
        List<String> titles = new ArrayList<String>();
        for (CategoryItem item : items) {
            // Null items are skipped, as are items whose flavor is null.
            if (item == null)
                continue;
            String flavor = item.getParams().getFlavor();
            if (flavor != null) {
                if (flavor.equals("listContent")) {
                    Fragment frag = new ListContentFragment();
                    Bundle bundle = new Bundle();
                    // For list pages the params carry the item's own id as menu id under "video",
                    // and menuId otherwise; with "live" they get "live".
                    if (menuId.equals("video")) {
                        item.getParams().setMenuId(item.getParams().getId());
                    } else {
                        item.getParams().setMenuId(menuId);
                    }
                    bundle.putParcelable("INTENT_KEY_PARAM",
                            item.getParams());
                    bundle.putString("INTENT_KEY_MENU_ID", menuId);
                    frag.setArguments(bundle);
                    fragments.add(frag);
                    titles.add(item.getTitle());
                } else if (flavor.equals("gridContent")) {
                    // Grid and post-list pages always carry menuId in their params.
                    item.getParams().setMenuId(menuId);
                    Fragment frag = new GridContentFragment();
                    Bundle bundle = new Bundle();

                    bundle.putParcelable("INTENT_KEY_PARAM",
                            item.getParams());
                    bundle.putString("INTENT_KEY_MENU_ID", menuId);
                    frag.setArguments(bundle);
                    fragments.add(frag);
                    titles.add(item.getTitle());
                } else if (flavor.equals("postListContent")) {
                    Fragment frag = new PostListContentFragment();
                    Bundle bundle = new Bundle();
                    item.getParams().setMenuId(menuId);
                    bundle.putParcelable("INTENT_KEY_PARAM",
                            item.getParams());
                    bundle.putString("INTENT_KEY_MENU_ID", menuId);
                    // Only post-list pages get this flag set to true.
                    bundle.putBoolean("FRAGMENT_KEY_POST_ENABLE", true);
                    frag.setArguments(bundle);
                    fragments.add(frag);
                    titles.add(item.getTitle());
                } else if (flavor.equals("routeContent")) {
                    // Route and line pages get the params without a menu id being set on them.
                    Fragment frag = new RouteContentFragment();
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("INTENT_KEY_PARAM",
                            item.getParams());
                    bundle.putString("INTENT_KEY_MENU_ID", menuId);
                    frag.setArguments(bundle);
                    fragments.add(frag);
                    titles.add(item.getTitle());
                } else if (flavor.equals("lineContent")) {
                    Fragment frag = new LineContentFragment();
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("INTENT_KEY_PARAM",
                            item.getParams());
                    bundle.putString("INTENT_KEY_MENU_ID", menuId);
                    frag.setArguments(bundle);
                    fragments.add(frag);
                    titles.add(item.getTitle());
                } else if (flavor.equals("travelContent")) {
                    // Travel pages get no arguments at all.
                    Fragment frag = new TripCotentFragment();
                    fragments.add(frag);
                    titles.add(item.getTitle());
                } else if (flavor.equals("filterGridContent")) {
                    Fragment frag = new FilterGirdContentFragment();
                    Bundle bundle = new Bundle();
                    // Filter-grid pages keep their own menu id under "video" and get menuId
                    // otherwise.
                    if (!menuId.equals("video")) {
                        item.getParams().setMenuId(menuId);
                    }

                    bundle.putParcelable("INTENT_KEY_PARAM",
                            item.getParams());
                    bundle.putString("INTENT_KEY_MENU_ID", menuId);
                    frag.setArguments(bundle);
                    fragments.add(frag);
                    titles.add(item.getTitle());
                } else {
                    // Unmatched flavors are only logged and add no page or title.
                    MyLog.d("flavor=" + flavor + " is not match...");
                }
            }
        }
        // Fragments and titles are replaced together, so the page and title indexes stay in step
        // before both views are notified.
        mPageFragments.clear();
        mPageFragments.addAll(fragments);
        mPageTitles.clear();
        mPageTitles.addAll(titles);
        mPageAdapter.notifyDataSetChanged();
        mTabPageIndicator.notifyDataSetChanged();
        // Selects the first tab after each rebuild.
        mTabPageIndicator.setCurrentItem(0);

    }
}
