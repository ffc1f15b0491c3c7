/*
 * Builds a scrolling home screen from one index response, laying out one section per received
 * model in the order the server sends them. onActivityCreated finds the loading view, the
 * pull-to-refresh scroll view and the container, and inflates the reusable gallery and menu views.
 * updateAllData then asks DataProviderIndex for the index, and dealGetAllData empties the
 * container and refills it through initViewData, which picks a builder by section type. Two flags,
 * shared across lifecycle callbacks, decide whether a fetch may start and whether the initial load
 * still has to run. Taps on gallery, ad, news, video and menu entries go through toSummaryActivity
 * or onMenuItemClicked to other activities.
 */
package com.welravio.app.digitalcity.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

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
import com.welravio.app.digitalcity.activity.SummaryNewsActivity_lyg;
import com.welravio.app.digitalcity.activity.SummaryVideoActivity;
import com.welravio.app.digitalcity.activity.SummaryVideoActivity3;
import com.welravio.app.digitalcity.activity.SummaryVideoActivity_single;
import com.welravio.app.digitalcity.activity.WeatherActivity;
import com.welravio.app.digitalcity.activity.WebViewActivity;
import com.welravio.app.digitalcity.adapter.IndexRecycleAdapter;
import com.welravio.app.digitalcity.adapter.MultiTypeItemListAdapter;
import com.welravio.app.digitalcity.adapter.MyListAdapter;
import com.welravio.app.digitalcity.adapter.MyPageAdapter;
import com.welravio.app.digitalcity.advertisement.MyBrowser;
import com.welravio.app.digitalcity.api.Base64Coder;
import com.welravio.app.digitalcity.base.BaseFragment;
import com.welravio.app.digitalcity.base.BaseViewGroup;
import com.welravio.app.digitalcity.bean.content.ContentItem;
import com.welravio.app.digitalcity.bean.content.ContentTargetView;
import com.welravio.app.digitalcity.bean.index.DataModelItems;
import com.welravio.app.digitalcity.bean.index.IndexData;
import com.welravio.app.digitalcity.bean.menu.MenuItem;
import com.welravio.app.digitalcity.bean.menu.MenuTargetView;
import com.welravio.app.digitalcity.common.DeviceUtil;
import com.welravio.app.digitalcity.common.MyLog;
import com.welravio.app.digitalcity.common.SpacesItemDecoration;
import com.welravio.app.digitalcity.model.DataProviderIndex;
import com.welravio.app.digitalcity.model.DataProviderListener;
import com.welravio.app.digitalcity.net.GetDataResult;
import com.welravio.app.digitalcity.ui.ContentItemImageAndTextView;
import com.welravio.app.digitalcity.ui.ContentItemImageAndTextView10;
import com.welravio.app.digitalcity.ui.ContentItemImageAndTextView11;
import com.welravio.app.digitalcity.ui.ContentItemImageAndTextView2;
import com.welravio.app.digitalcity.ui.ContentItemImageAndTextView3;
import com.welravio.app.digitalcity.ui.ContentItemImageAndTextView4;
import com.welravio.app.digitalcity.ui.ContentItemImageAndTextView5;
import com.welravio.app.digitalcity.ui.ContentItemImageAndTextView9;
import com.welravio.app.digitalcity.ui.ContentItemImageAndTextViewRight;
import com.welravio.app.digitalcity.ui.ContentItemImageView;
import com.welravio.app.digitalcity.ui.ContentItemImageView2;
import com.welravio.app.digitalcity.ui.ContentItemImageView3;
import com.welravio.app.digitalcity.ui.ContentItemImageView4;
import com.welravio.app.digitalcity.ui.ContentItemIndexAdView;
import com.welravio.app.digitalcity.ui.ContentItemIndexNews1;
import com.welravio.app.digitalcity.ui.ContentItemIndexNews2;
import com.welravio.app.digitalcity.ui.ContentItemIndexVodMult;
import com.welravio.app.digitalcity.ui.ContentItemMultiImageView;
import com.welravio.app.digitalcity.ui.ContentItemMultiImageView2;
import com.welravio.app.digitalcity.ui.ContentItemPostView;
import com.welravio.app.digitalcity.ui.ContentItemTextView;
import com.welravio.app.digitalcity.ui.FindMenuItemViewGrid;
import com.welravio.app.digitalcity.widget.LoadingView;
import com.welravio.app.digitalcity.widget.MyFixedListView;
import com.welravio.app.digitalcity.widget.MyGridView;
import com.viewpagerindicator.CirclePageIndicator;
import com.youdao.sdk.common.YouDaoAd;
import com.youdao.sdk.nativeads.NativeResponse;
import com.youdao.sdk.nativeads.RequestParameters;
import com.youdao.sdk.nativeads.ViewBinder;
import com.youdao.sdk.nativeads.YouDaoAdAdapter;
import com.youdao.sdk.nativeads.YouDaoNative;
import com.youdao.sdk.nativeads.YouDaoNativeAdPositioning;
import com.youdao.sdk.nativeads.YouDaoNativeAdRenderer;
import com.youdao.sdk.video.MediaView;
import com.zhy.autolayout.AutoLinearLayout;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;

/**
 * Implements View.OnClickListener for the rows built in updateVodModelView, which register this
 * fragment as their click handler.
 */
public class TabIndexFragment extends BaseFragment implements View.OnClickListener {

    /**
     * True from attach, or again after detach or a destroyed view, until a non-empty index has
     * been rendered. onActivityCreated loads data only while it is true.
     */
    private boolean mFirstAttachFlag = false;
    /**
     * False only between onCreateView and onDestroyView. updateAllData starts a fetch only while
     * it is false, so no request is made while there is no view to fill.
     */
    private boolean mViewDestoryFlag = true;
    /**
     * Volley queue created in onCreate and stopped in onDetach; every index request goes through
     * it.
     */
    private RequestQueue mQueue;
    /**
     * Grid inside mMenuView that shows the menu section. It is found again each time initMenuView
     * inflates a new mMenuView.
     */
    private MyGridView mGridView;

    /**
     * Gallery pager inside mGallayView. It auto-scrolls once updateGalleryView has given it an
     * adapter, and its current page decides which item a gallery tap opens.
     */
    private AutoScrollViewPager mGallayViewPage;
    private CirclePageIndicator mGallayIndicator;

    /**
     * Inflated once per view creation and added to the container as a single object, so it can
     * have only one parent at a time. The removeAllViews call in dealGetAllData detaches it before
     * a re-render adds it again.
     */
    private View mGallayView;
    /**
     * Follows the same single-instance rule as mGallayView and holds mGridView for the menu
     * section.
     */
    private View mMenuView;

    /**
     * Holds the horizontal list of the advertisement section built most recently; each such
     * section overwrites it.
     */
    private RecyclerView mRecyclerView;

    /**
     * Parent of every section view and divider. dealGetAllData empties it before laying out a new
     * non-empty response.
     */
    private AutoLinearLayout mLayoutContainer;

    private LoadingView mLoadingView;
    private PullToRefreshScrollView mScrollView;
    /**
     * Sections of the last successful non-empty response, kept across view recreation because the
     * fragment instance keeps its fields. While this list is non-empty, starting a new fetch does
     * not set the loading status.
     */
    private ArrayList<DataModelItems> mDataModelItems;

    /**
     * Adapter of the current gallery, rebuilt each time a newsItem section is rendered.
     */
    private MyPageAdapter<ContentItem> mGalleryAdapter;

    /**
     * Native ad request settings. Every initAdvertisement call rebuilds them and uses them for
     * that call's loadAds.
     */
    private RequestParameters mRequestParameters;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mFirstAttachFlag = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The queue lives as long as the fragment instance rather than its view, so a recreated
        // view fetches through the same queue.
        this.mQueue = Volley.newRequestQueue(getActivity());
        this.mDataModelItems = new ArrayList<DataModelItems>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the layout root's own layout attributes are ignored and
        // the fragment container supplies its params.
        View view = inflater.inflate(R.layout.tab_index_fragment, null);
        // Lowering the flag here lets the onActivityCreated that follows start a fetch.
        this.mViewDestoryFlag = false;
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        View view = getView();
        this.mLoadingView = (LoadingView) view.findViewById(R.id.fragment_index_loading);
        this.mScrollView = (PullToRefreshScrollView) view.findViewById(R.id.fragment_index_pullscrollview);
        // A pull always calls updateAllData(true), whether or not the first load succeeded.
        this.mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                updateAllData(true);
            }
        });
        this.mLayoutContainer = (AutoLinearLayout) view.findViewById(R.id.fragment_index_container);

        // Both views are inflated before any fetch, because the section builders that
        // dealGetAllData calls add these exact instances to the container.
        initGallayView();
        initMenuView();
        // A view recreated while the fragment stays attached loads again, from the cache once data
        // was rendered, as onDestroyView raises the flag.
        if (this.mFirstAttachFlag) {
            updateAllData(false);
        }
    }

    private void initMenuView() {
        // Inflated without a parent; it gets one only when updateMenuView adds it to the
        // container.
        this.mMenuView = LayoutInflater.from(getActivity()).inflate(R.layout.my_girdview_index, null);
        this.mGridView = (MyGridView) this.mMenuView.findViewById(R.id.fragment_index_gridview);
    }

    private void initGallayView() {
        this.mGallayView = LayoutInflater.from(getActivity()).inflate(R.layout.view_gallery, null);
        this.mGallayViewPage = (AutoScrollViewPager) mGallayView.findViewById(R.id.id_content_viewpage);
        this.mGallayViewPage.setInterval(4000); // 4秒
        // 滑动比例
        this.mGallayViewPage.setScrollDurationFactor(3);
        // 设置布局
        int width = DeviceUtil.getSreenWidth(getActivity());
        // Keeps a 16:9 ratio. For a screen 1080 pixels wide, 1080 * 9 / 16 = 607 after integer
        // division.
        int height = width * 9 / 16;
        ViewGroup.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        this.mGallayView.setLayoutParams(params);

        // The indicator is only found here; updateGalleryView binds it to the pager after the
        // adapter is set.
        this.mGallayIndicator = (CirclePageIndicator) this.mGallayView.findViewById(R.id.id_content_viewpage_indicator);
    }

    private void updateAllData(boolean refresh) {
        // Both pull-to-refresh and onActivityCreated come here. Nothing is fetched once
        // onDestroyView has raised the flag.
        if (!this.mViewDestoryFlag) {
            getAllData(refresh);
        }
    }

    private void getAllData(boolean refresh) {
        // refresh goes to the provider unchanged: true from a pull, false from onActivityCreated.
        DataProviderIndex.getInstance().getIndex(this.mQueue, new DataProviderListener<IndexData>() {
            public void onGetStarted() {
                // The loading status is set only on a screen that has no sections yet, so a
                // refresh over existing content keeps that content visible.
                if ((mDataModelItems == null) || (mDataModelItems.size() == 0)) {
                    mLoadingView.setStatus(1);
                }
            }

            public void onGetCompleted(GetDataResult result, IndexData model) {
                // Results are handled only while isViewDestroyed() returns false. Otherwise the
                // success and failure branches are both skipped.
                if (!isViewDestroyed()) {
                    if (result.isSuccess()) {
                        mLoadingView.setStatus(0);
                        // onDestroyView nulls mScrollView, so this check and the one in the
                        // failure branch guard against a cleared reference.
                        if (mScrollView != null) {
                            mScrollView.onRefreshComplete();
                        }
                        // Status 0 is set before the layout is built. A null content or an empty
                        // section array then replaces it with status 2 inside dealGetAllData.
                        dealGetAllData(model);
                    } else {
                        if (mScrollView != null) {
                            mScrollView.onRefreshComplete();
                        }
                        // On failure, the sections already shown stay in the container; only the
                        // refresh indicator and the loading status change.
                        mLoadingView.setStatus(3);
                    }
                }
            }
        }, refresh);
    }

    private void dealGetAllData(IndexData model) {
        // A null content, or an empty section array below, sets status 2 and leaves the sections
        // already shown in place.
        if (model.getContent() == null) {
            this.mLoadingView.setStatus(2);
        } else {
            DataModelItems[] items = model.getContent().getDataModel();
            if ((items != null) && (items.length != 0)) {
                // Clearing happens only when something was rendered before. The list and the
                // container are emptied together so they stay in step, and removeAllViews detaches
                // the shared gallery and menu views so they can be added again.
                if ((this.mDataModelItems != null) && (this.mDataModelItems.size() > 0)) {
                    this.mDataModelItems.clear();
                    this.mLayoutContainer.removeAllViews();
                }
                this.mDataModelItems.addAll(Arrays.asList(items));
                // Sections are built in array order and each is appended, so the order on screen
                // matches the order the server sent.
                for (int i = 0; i < this.mDataModelItems.size(); i++) {
                    initViewData(this.mDataModelItems.get(i));
                }
                // Cleared only here, after a non-empty render. A failed or empty response leaves
                // the initial load pending for the next onActivityCreated.
                this.mFirstAttachFlag = false;
            } else {
                this.mLoadingView.setStatus(2);
            }
        }
    }

    private void initViewData(DataModelItems items) {
        if (items != null) {
            // Section types are matched exactly, including case. A null entry or an unknown type
            // adds nothing to the container.
            if ("newsItem".equals(items.getType())) {
                updateGalleryView(items);
            } else if ("menuItem".equals(items.getType())) {
                updateMenuView(items);
            } else if ("importantNewsItem".equals(items.getType())) {
                updateNewsModelView(items);
            } else if ("advertisement".equals(items.getType())) {
                updateAdvertisementView(items);
            } else if ("vod".equals(items.getType())) {
                updateVodModelView(items);
            } else if ("peopleLive".equals(items.getType())) {
                // peopleLive reuses the important-news layout. initAdvertisement uses the section
                // type only to choose the ad unit.
                updateNewsModelView(items);
            }
        }
    }

    private void updateAdvertisementView(DataModelItems items) {
        // Builds a horizontal strip of ad items with a divider below it. A null item array skips
        // the section entirely.
        if (items != null && items.getItems() != null) {
            final ArrayList<ContentItem> list = new ArrayList<ContentItem>();
            list.addAll(Arrays.asList(items.getItems()));
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_index_topic_horizon, null);
            mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
            mRecyclerView.addItemDecoration(new SpacesItemDecoration(30));
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            mRecyclerView.setLayoutManager(layoutManager);
            IndexRecycleAdapter<ContentItem> recycleAdapter = new IndexRecycleAdapter<ContentItem>(getActivity(),
                            ContentItemIndexAdView.class, list);
            mRecyclerView.setAdapter(recycleAdapter);
            recycleAdapter.setOnItemClickListener(new IndexRecycleAdapter.MyClickItemListener() {
                public void onItemClick(View view, int position) {
                    // The click position indexes list directly, because the adapter is built from
                    // that same list with no inserted rows.
                    toSummaryActivity(list.get(position));
                }
            });
            this.mLayoutContainer.addView(view);
            View divideLinear = LayoutInflater.from(getActivity()).inflate(R.layout.index_divide_linear,
                            null);
            this.mLayoutContainer.addView(divideLinear);
        }

    }

    /**
     * Builds a video section with an optional grid of multi-video items and a column of single
     * items separated by 3-pixel rules, followed by a divider.
     */
    private void updateVodModelView(DataModelItems items) {
        if (items != null) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.index_vod_model,
                            null);
            TextView title = (TextView) view.findViewById(R.id.fragment_index_title_vod);
            MyGridView gridView = (MyGridView) view.findViewById(R.id.fragment_index_vod_gridview);
            AutoLinearLayout linearlayout = (AutoLinearLayout) view.findViewById(R.id.fragment_index_item_layout);
            // An empty title leaves whatever text the layout provides. The same holds in
            // updateNewsModelView.
            if (!TextUtils.isEmpty(items.getTitle())) {
                title.setText(items.getTitle());
            }
            if ((items.getMultiVodItems() != null) && (items.getMultiVodItems().length > 0)) {
                final ArrayList<ContentItem> list = new ArrayList<ContentItem>();
                list.addAll(Arrays.asList(items.getMultiVodItems()));
                MyListAdapter<ContentItem> adapter = new MyListAdapter<ContentItem>(getActivity(),
                                ContentItemIndexVodMult.class, list);
                gridView.setAdapter(adapter);
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        ContentItem item = list.get(position);
                        toSummaryActivity(item);
                    }
                });
                adapter.notifyDataSetChanged();
            } else {
                // With no multi-video items the grid is hidden, while the title and the single
                // items still show.
                gridView.setVisibility(View.GONE);
            }
            if ((items.getItems() != null) && (items.getItems().length != 0)) {
                ArrayList<ContentItem> mutList = new ArrayList<ContentItem>();
                mutList.addAll(Arrays.asList(items.getItems()));
                // Each item is retyped to indexNews2 so that getItemView builds a
                // ContentItemIndexNews2 for it. This changes the ContentItem objects from the
                // response itself, not copies of them.
                for (int j = 0; j < mutList.size(); j++) {
                    mutList.get(j).setType("indexNews2");
                }
                // Rules go before the first row and between rows, but not after the last. For 3
                // items the column reads rule, row, rule, row, rule, row, which is 3 rules in all.
                for (int i = 0; i < mutList.size(); i++) {
                    if (i == 0) {
                        TextView divderView = getDivderView();
                        LinearLayout.LayoutParams divderLayoutParams = new LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.MATCH_PARENT, 3);
                        // The negative side margins stretch each rule 10 pixels beyond both sides
                        // of the parent's content area.
                        divderLayoutParams.setMargins(-10, 0, -10, 0);
                        linearlayout.addView(divderView, divderLayoutParams);
                    }
                    View itemView = getItemView(mutList.get(i));
                    linearlayout.addView(itemView);
                    // Each row's click comes back to this fragment's onClick, which reads the
                    // ContentItem that getItemView stored with setParam.
                    itemView.setBackgroundResource(R.drawable.content_list_selector);
                    itemView.setOnClickListener(this);

                    if (i < (mutList.size() - 1)) {
                        TextView divderView = getDivderView();
                        LinearLayout.LayoutParams divderLayoutParams = new LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.MATCH_PARENT, 3);
                        divderLayoutParams.setMargins(-10, 0, -10, 0);
                        linearlayout.addView(divderView, divderLayoutParams);
                    }
                }
                this.mLayoutContainer.addView(view);
                View divideLinear = LayoutInflater.from(getActivity()).inflate(R.layout.index_divide_linear, null);
                this.mLayoutContainer.addView(divideLinear);
            } else {
                // Without single items, the section is still added and holds just the title and
                // the grid.
                this.mLayoutContainer.addView(view);
                View divideLinear = LayoutInflater.from(getActivity()).inflate(R.layout.index_divide_linear, null);
                this.mLayoutContainer.addView(divideLinear);
            }
        }
    }

    private void updateNewsModelView(DataModelItems items) {
        // Without items nothing is added, not even the title.
        if ((items != null) && (items.getItems() != null) && (items.getItems().length != 0)) {
            final ArrayList<ContentItem> list = new ArrayList<ContentItem>();
            list.addAll(Arrays.asList(items.getItems())); // 重要新闻
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.index_important_new, null);
            TextView title = (TextView) view.findViewById(R.id.fragment_index_title_new);
            MyFixedListView fixListView = (MyFixedListView) view.findViewById(R.id.fragment_index_list);

            MultiTypeItemListAdapter adapter = new MultiTypeItemListAdapter(getActivity(), list);
            // The list view is given the ad adapter, which wraps this content adapter, instead of
            // the content adapter itself.
            initAdvertisement(adapter, fixListView, list, items.getType());

            if (!TextUtils.isEmpty(items.getTitle())) {
                title.setText(items.getTitle());
            }
            this.mLayoutContainer.addView(view);
            View divideLinear = LayoutInflater.from(getActivity()).inflate(R.layout.index_divide_linear,
                            null);
            this.mLayoutContainer.addView(divideLinear);
        }
    }

    private void initAdvertisement(MultiTypeItemListAdapter adapter, MyFixedListView fixListView,
                    final ArrayList<ContentItem> list, String type) {
        // Asks for a single ad at fixed position 1, which is the second row of the list.
        final YouDaoNativeAdPositioning.YouDaoClientPositioning youDaoNativeAdPositioning =
                        YouDaoNativeAdPositioning.newBuilder().addFixedPosition(1).build();

        final YouDaoAdAdapter adAdapter = new YouDaoAdAdapter(this.getActivity(), adapter, youDaoNativeAdPositioning);
        YouDaoNativeAdRenderer adRenderer =
                        new YouDaoNativeAdRenderer(new ViewBinder.Builder(R.layout.index_list_ad)
                                        .titleId(R.id.index_list_title_tv).mainImageId(R.id.index_list_iv).build());
        adAdapter.registerAdRenderer(adRenderer);

        final EnumSet<RequestParameters.NativeAdAsset> desiredAssets = EnumSet.of(
                        RequestParameters.NativeAdAsset.TITLE, RequestParameters.NativeAdAsset.TEXT,
                        RequestParameters.NativeAdAsset.ICON_IMAGE, RequestParameters.NativeAdAsset.MAIN_IMAGE,
                        RequestParameters.NativeAdAsset.CALL_TO_ACTION_TEXT);
        mRequestParameters = new RequestParameters.Builder().desiredAssets(desiredAssets).build();
        // Sets a process-wide SDK option on every call, before any ad is loaded.
        YouDaoAd.getYouDaoOptions().setSdkBrowserOpenLandpageEnabled(false);

        // 为列表添加广告回调
        adAdapter.setYoudaoNativeEventListener(new YouDaoNative.YouDaoNativeEventListener() {
            // 广告展现
            public void onNativeImpression(View view, NativeResponse response) {}

            // 广告点击
            public void onNativeClick(View view, NativeResponse response) {
                //点击广告打开详情
                if (!response.isDownloadApk() && !response.isDownloadApkDetailLink()) {
                    // Only plain link clicks open MyBrowser with the click destination URL. APK
                    // downloads, APK detail links and clicks on a MediaView open nothing here.
                    if (!(view instanceof MediaView)) {
                        Intent intent = new Intent(getActivity(), MyBrowser.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("advertisement_url", response.getClickDestinationUrl());
                        getActivity().startActivity(intent);
                    }
                }
            }
        });
        // Only updateNewsModelView calls this method, passing its section type, so type is
        // importantNewsItem or peopleLive. Any value other than importantNewsItem loads the
        // peopleLive ad unit.
        if (type.equals("importantNewsItem")) {
            adAdapter.loadAds(getActivity().getString(R.string.index_importantNewsItem_advertisement_id),
                            mRequestParameters);
        } else {
            adAdapter.loadAds(getActivity().getString(R.string.index_peoplelive_advertisement_id), mRequestParameters);
        }
        // Setting the ad adapter on the list shows content rows and ad rows together.
        fixListView.setAdapter(adAdapter);
        fixListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list position counts the inserted ad row, so it goes through
                // getOriginalPosition before it indexes the content list.
                ContentItem item = list.get(adAdapter.getOriginalPosition(position));
                toSummaryActivity(item);
            }
        });
    }

    /**
     * Fills the single menu grid and adds mMenuView to the container. A null or empty menu array
     * adds nothing, not even a divider.
     */
    private void updateMenuView(DataModelItems items) {
        if (items != null) {
            MenuItem[] menuItems = items.getMenuItems();
            if ((menuItems != null) && (menuItems.length != 0)) {
                final ArrayList<MenuItem> list = new ArrayList<MenuItem>();
                list.addAll(Arrays.asList(menuItems));
                MyListAdapter<MenuItem> adapter = new MyListAdapter<MenuItem>(getActivity(), FindMenuItemViewGrid.class,
                                list);
                this.mGridView.setAdapter(adapter);
                this.mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        MenuItem item = list.get(position);
                        // The tapped item's target view goes to onMenuItemClicked, which picks the
                        // screen to open.
                        onMenuItemClicked(item.getTargetView());
                    }
                });
                adapter.notifyDataSetChanged();

                this.mLayoutContainer.addView(this.mMenuView);
                View divideLinear = LayoutInflater.from(getActivity()).inflate(R.layout.index_divide_linear,
                                null);
                this.mLayoutContainer.addView(divideLinear);
            }
        }
    }

    /**
     * The ids "live", "eachhelp" and "find" are handed to the host activity instead of being
     * opened here. That cast needs the fragment to be hosted by MainActivity_new.
     */
    protected void onMenuItemClicked(MenuTargetView targetView) {

        // id stays null when params are absent, and the case-insensitive checks below then all
        // fail.
        String id = targetView.getParams() != null ? targetView.getParams().getId() : null;

        if ("live".equalsIgnoreCase(id) ||
                        "eachhelp".equalsIgnoreCase(id) ||
                        "find".equalsIgnoreCase(id)
                        ) {
            MainActivity_new activity_new = (MainActivity_new) getActivity();
            activity_new.forIndexMenuClick(targetView);
            return;
        }
        // Past the host ids, a null or empty flavor opens nothing.
        String target = targetView.getFlavor();
        if (!TextUtils.isEmpty(target)) {
            // Weather is checked first and reads the params flavor, so it wins even when the
            // top-level flavor is webview or barcode.
            if ((targetView.getParams() != null) && (targetView.getParams().getFlavor() != null)
                            && (targetView.getParams().getFlavor().equalsIgnoreCase("weather"))) {
                Intent intent = new Intent(getActivity(), WeatherActivity.class);
                startActivity(intent);
                return;
            }
            // webview and barcode are decided by the top-level flavor, compared with case. The
            // later cases test the params flavor and ignore case.
            if (targetView.getFlavor().equals("webview")) {
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("INTENT_KEY_PARAM", targetView.getParams().getLinkUrl());
                intent.putExtra("title", targetView.getTitle());
                startActivity(intent);
                return;
            }
            if (target.equals("barcode")) {
                Intent openCameraIntent = new Intent(getActivity(), CaptureActivity.class);
                // The scan result comes back to this fragment's onActivityResult under
                // Constants.REQUEST_CODE_BARCODE.
                startActivityForResult(openCameraIntent, Constants.REQUEST_CODE_BARCODE);
                return;
            }
            else if ((targetView.getParams() != null) && (targetView.getParams().getFlavor() != null)
                            && (targetView.getParams().getFlavor().equalsIgnoreCase("yaoyaole"))) {
                Intent intent = new Intent(getActivity(), LoadFragmentActivity.class);
                // This target alone wraps the link in a Bundle under the key "bundle" and adds a
                // "type" extra.
                Bundle bundle = new Bundle();
                bundle.putString("INTENT_KEY_PARAM", targetView.getParams().getLinkUrl());
                intent.putExtra("title", targetView.getTitle());
                intent.putExtra("type", "yaoyaole");
                intent.putExtra("bundle", bundle);
                startActivity(intent);
                return;
            }
            else if ((targetView.getParams() != null)
                            && (targetView.getParams().getFlavor() != null)
                            && (targetView.getParams().getFlavor().equalsIgnoreCase("intvitecode"))) {
                Intent intent = new Intent(getActivity(), InviteCodeActivity.class);
                intent.putExtra("INTENT_KEY_PARAM", targetView.getParams().getLinkUrl());
                intent.putExtra("title", targetView.getTitle());
                startActivity(intent);
            } else {
                // Any other non-empty flavor hands the whole target view to MiddleActivity.
                Intent intent = new Intent(getActivity(), MiddleActivity.class);
                intent.putExtra("INTENT_KEY_PARAM", targetView);
                startActivity(intent);
            }
        }
    }

    private void updateGalleryView(DataModelItems items) {
        if (items != null) {
            ContentItem[] contentItems = items.getItems();
            // An empty gallery leaves mGallayView out of the container.
            if ((contentItems == null) || (contentItems.length == 0)) {
                return;
            }
            final ArrayList<ContentItem> list = new ArrayList<ContentItem>();
            list.addAll(Arrays.asList(contentItems));
            this.mGalleryAdapter = new MyPageAdapter<ContentItem>(getActivity(), ContentItemImageView.class, list,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View clickedView) {
                                    // The tap opens the page the pager shows at the moment of the
                                    // click, whichever page view received it.
                                    int index = getCurGalleryItemPos();
                                    ContentItem item = list.get(index);
                                    toSummaryActivity(item);
                                }
                            });

            // The pager must have its adapter before setViewPager, because the indicator reads
            // that adapter when it is bound.
            this.mGallayViewPage.setAdapter(this.mGalleryAdapter);
            this.mGallayIndicator.setViewPager(this.mGallayViewPage);
            this.mGalleryAdapter.notifyDataSetChanged();
            this.mGallayIndicator.notifyDataSetChanged();
            // Auto-scroll starts on each render, at the 4000 ms interval set in initGallayView.
            this.mGallayViewPage.startAutoScroll();
            this.mLayoutContainer.addView(this.mGallayView);
        }
    }

    /**
     * Picks the target activity from the item's target-view type and fills its extras. A null or
     * unmatched type starts nothing.
     */
    protected void toSummaryActivity(ContentItem item) {
        Intent intent = new Intent();
        Class<?> toClaz = null;
        ContentTargetView targetView = item.getTargetView();
        String contentId = targetView.getId();
        String type = targetView.getType();
        String menuId = targetView.getMenuId();
        String modeId = targetView.getModelId();
        String jumpUrl = targetView.getLinkUrl();
        if (type != null) {
            if (type.equalsIgnoreCase("news")) {
                toClaz = SummaryNewsActivity_lyg.class;
                intent.putExtra("INTENT_KEY_PARAM", contentId);
                intent.putExtra("modeId", modeId);
                intent.putExtra("INTENT_KEY_MENU_ID", menuId);
            } else if (type.equalsIgnoreCase("player")) {
                // When Constants.APP_TYPE is 2, only menuId vod opens SummaryVideoActivity and any
                // other menuId opens SummaryVideoActivity3. Every other app type opens
                // SummaryVideoActivity.
                if(Constants.APP_TYPE == 2){
                    if("vod".equalsIgnoreCase(menuId)){
                        toClaz = SummaryVideoActivity.class;
                    }else{
                        toClaz = SummaryVideoActivity3.class;
                    }
                }else{
                    toClaz = SummaryVideoActivity.class;
                }   
                intent.putExtra("INTENT_KEY_MENU_ID", menuId);
                intent.putExtra("INTENT_KEY_PARAM", contentId);
            } else if (type.equalsIgnoreCase("singleplayer")) {
                toClaz = SummaryVideoActivity_single.class;
                // The video URL arrives Base64-encoded and is decoded before it is passed on.
                intent.putExtra(Constants.INTENT_KEY_VIDEO_URL, Base64Coder.decodeString(targetView.getVideoUrl()));
                intent.putExtra(Constants.INTENT_KEY_DESCRIPTION, item.getDescription());
                intent.putExtra(Constants.INTENT_TYPE, item.getTitle());
            } 
            else if (type.equalsIgnoreCase("webview")) {
                toClaz = WebViewActivity.class;
                intent.putExtra("INTENT_KEY_PARAM", jumpUrl);
            }else if (type.equals("web")) {
                toClaz = WebViewActivity.class;
                intent.putExtra("INTENT_KEY_PARAM", jumpUrl);
            }
            if (toClaz != null) {
                intent.setClass(getActivity(), toClaz);
                getActivity().startActivity(intent);
            }
        }
    }

    /**
     * Returns -1 when the pager is absent, otherwise its current page index.
     */
    private int getCurGalleryItemPos() {
        int pos = -1;
        if (this.mGallayViewPage != null) {
            pos = this.mGallayViewPage.getCurrentItem();
        }
        return pos;
    }

    /**
     * Builds one row view for a ContentItem by reflection, choosing the class from the item's type
     * without regard to case. Returns null for a null item, an empty type or an unmapped type.
     */
    private View getItemView(ContentItem contentItem) {
        BaseViewGroup<ContentItem> view;
        if (contentItem == null) {
            view = null;
        } else {
            String type = contentItem.getType();
            if (TextUtils.isEmpty(type)) {
                view = null;
            } else {
                Class<? extends BaseViewGroup<ContentItem>> contentItemClass = null;
                if (type.equalsIgnoreCase("imageAndtext")) {
                    contentItemClass = ContentItemImageAndTextView.class;
                } else if (type.equalsIgnoreCase("text")) {
                    contentItemClass = ContentItemTextView.class;
                } else if (type.equalsIgnoreCase("image")) {
                    contentItemClass = ContentItemImageView.class;
                } else if (type.equalsIgnoreCase("image_2")) {
                    contentItemClass = ContentItemImageView2.class;
                } else if (type.equalsIgnoreCase("image_3")) {
                    contentItemClass = ContentItemImageView3.class;
                } else if (type.equalsIgnoreCase("image_4")) {
                    contentItemClass = ContentItemImageView4.class;
                } else if (type.equalsIgnoreCase("multiImage")) {
                    contentItemClass = ContentItemMultiImageView.class;
                } else if (type.equalsIgnoreCase("imageAndText_2")) {
                    contentItemClass = ContentItemImageAndTextView2.class;
                } else if (type.equalsIgnoreCase("imageAndText_3")) {
                    contentItemClass = ContentItemImageAndTextView3.class;
                } else if (type.equalsIgnoreCase("imageAndText_4")) {
                    contentItemClass = ContentItemImageAndTextView4.class;
                } else if (type.equalsIgnoreCase("imageAndText_5")) {
                    contentItemClass = ContentItemImageAndTextView5.class;
                } else if (type.equalsIgnoreCase("post")) {
                    contentItemClass = ContentItemPostView.class;
                } else if (type.equalsIgnoreCase("imageAndText_9")) {
                    contentItemClass = ContentItemImageAndTextView9.class;
                } else if (type.equalsIgnoreCase("imageAndText_10")) {
                    contentItemClass = ContentItemImageAndTextView10.class;
                } else if (type.equalsIgnoreCase("imageAndText_11")) {
                    contentItemClass = ContentItemImageAndTextView11.class;
                } else if (type.equalsIgnoreCase("imageAndText_right")) {
                    contentItemClass = ContentItemImageAndTextViewRight.class;
                } else if (type.equalsIgnoreCase("multiImage_2")) {
                    contentItemClass = ContentItemMultiImageView2.class;
                } else if (type.equalsIgnoreCase("indexNews2")) {
                    contentItemClass = ContentItemIndexNews2.class;
                } else if (type.equalsIgnoreCase("indexNews1")) {
                    contentItemClass = ContentItemIndexNews1.class;
                } else if (type.equalsIgnoreCase("episode")) {
                    // episode reuses the imageAndText_2 view class.
                    contentItemClass = ContentItemImageAndTextView2.class;
                }
                if (contentItemClass == null) {
                    view = null;
                } else {
                    View convertView = null;
                    try {
                        // Each mapped class must offer a public constructor that takes only a
                        // Context.
                        Constructor<? extends View> constructorItem = contentItemClass.getConstructor(Context.class);
                        convertView = constructorItem.newInstance(getActivity());
                    } catch (NoSuchMethodException e) {
                        // Any reflection failure is printed and leaves convertView null, so the
                        // method logs the problem and returns null.
                        e.printStackTrace();
                    } catch (java.lang.InstantiationException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    }
                    view = (BaseViewGroup<ContentItem>) convertView;
                    if (view == null) {
                        MyLog.d("MyListAdatper view = null  !!!!!!");
                        view = null;
                    } else {
                        // The item is stored on the view before updateView draws from it. onClick
                        // later reads it back with getParam.
                        view.setParam(contentItem);
                        view.updateView();
                    }
                }
            }
        }
        return view;
    }

    private TextView getDivderView() {
        TextView divderView = new TextView(getActivity());
        // Only the colour is set here; the caller's LayoutParams supply the 3-pixel height and the
        // margins.
        divderView.setBackgroundColor(Color.parseColor("#d7d7d7"));
        return divderView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Raising both flags blocks pull-refresh fetches while no view exists, and makes the next
        // onActivityCreated fetch again.
        this.mViewDestoryFlag = true;
        this.mFirstAttachFlag = true;
        // Nulling these lets the null checks in the fetch callback skip the old scroll view.
        this.mScrollView = null;
        this.mLoadingView = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Raised so that a later view creation loads the data again.
        this.mFirstAttachFlag = true;
        // Stops the queue's dispatchers. The queue is created only in onCreate.
        this.mQueue.stop();
    }

    @Override
    public void onClick(View view) {
        // Only rows built by getItemView in updateVodModelView register this listener, so the cast
        // holds for the clicks it receives.
        BaseViewGroup<ContentItem> itemView = (BaseViewGroup<ContentItem>) view;
        ContentItem item = itemView.getParam();
        toSummaryActivity(item);
    }
}
