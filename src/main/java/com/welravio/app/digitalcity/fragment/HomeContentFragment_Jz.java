/*
 * Loads the home page content for the category passed in the fragment arguments and lays it out as
 * one vertical stack: an auto-scrolling gallery first, then white cards that each hold up to three
 * item views. onAttach reads the arguments, onCreate makes the request queue, and
 * onActivityCreated finds the views and starts the first load; pull-to-refresh reloads with the
 * cache dropped. A result flows from onGetCompleted through dealGetAllData and initViewData, which
 * groups the items and assigns each a display type, into updateGalleryView and updateView. Taps on
 * the gallery or on a card item go to toSummaryActivity, which picks the screen to open from the
 * item's target type.
 */
package com.welravio.app.digitalcity.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.welravio.app.digitalcity.Constants;
import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.activity.PaikerActivity;
import com.welravio.app.digitalcity.activity.PostActivity;
import com.welravio.app.digitalcity.activity.SummaryCommodityActivity;
import com.welravio.app.digitalcity.activity.SummaryImageActivity;
import com.welravio.app.digitalcity.activity.SummaryNewsActivity;
import com.welravio.app.digitalcity.activity.SummaryVideoActivity;
import com.welravio.app.digitalcity.activity.WebViewActivity;
import com.welravio.app.digitalcity.adapter.MyPageAdapter;
import com.welravio.app.digitalcity.base.BaseFragment;
import com.welravio.app.digitalcity.base.BaseViewGroup;
import com.welravio.app.digitalcity.bean.category.CategoryTargetView;
import com.welravio.app.digitalcity.bean.content.Content;
import com.welravio.app.digitalcity.bean.content.ContentItem;
import com.welravio.app.digitalcity.bean.content.ContentTargetView;
import com.welravio.app.digitalcity.common.DeviceUtil;
import com.welravio.app.digitalcity.common.MyLog;
import com.welravio.app.digitalcity.model.DataProviderContent;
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
import com.welravio.app.digitalcity.ui.ContentItemMultiImageView;
import com.welravio.app.digitalcity.ui.ContentItemMultiImageView2;
import com.welravio.app.digitalcity.ui.ContentItemPostView;
import com.welravio.app.digitalcity.ui.ContentItemTextView;
import com.welravio.app.digitalcity.widget.LoadingView;
import com.viewpagerindicator.CirclePageIndicator;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description：首页的集合界面 根据数据的类型 显示不同的样式
 */
public class HomeContentFragment_Jz extends BaseFragment implements View.OnClickListener {

    /**
     * Created in onCreate and passed to every content request; onDetach cancels, stops and
     * releases it, so a new one exists only after onCreate runs again.
     */
    private RequestQueue mQueue;
    /**
     * Set only when the host activity implements the listener; otherwise the More button only
     * logs.
     */
    private HomeContentFragment.OnHomeMoreClickedListener mMoreListener;
    /**
     * Target category read from the arguments and handed to every getContent request.
     */
    private CategoryTargetView mParams;
    /**
     * Groups built by initViewData; stays null until the first non-empty result, which
     * onGetStarted uses to show the loading state only when nothing is on screen yet.
     */
    private ArrayList<ArrayList<ContentItem>> mDataList;
    private LinearLayout mLinearLayoutContains;
    private LoadingView mLoadingView;
    private int mDivideHeight;
    private PullToRefreshScrollView mScrollView;
    /**
     * Set when arguments are read and again in onDestroyView and onDetach; cleared after a
     * non-empty result. onActivityCreated starts a load only while it is set.
     */
    private boolean mFirstAttachFlag = false;
    private View mBtMore;
    /**
     * True from construction until onCreateView and again after onDestroyView; while true,
     * updateAllData starts no request, so no callback touches missing views.
     */
    private boolean mViewDestoryFlag = true;
    // 大图轮播
    private View mGallayView;
    private AutoScrollViewPager mGallayViewPage;
    private MyPageAdapter<ContentItem> mGalleryAdapter;
    private CirclePageIndicator mGallayIndicator;
    /**
     * Items of group template4, shown only in the gallery; refilled by initViewData and shared
     * with the gallery adapter and its click handler.
     */
    private List<ContentItem> mGalleryItems;
    private String mMenuId;
    private View mBottom;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // With no arguments the first-load flag stays false, so onActivityCreated loads nothing
        // until updateAllData is called.
        Bundle args = getArguments();
        if (args != null) {
            mParams = (CategoryTargetView) args.getParcelable("INTENT_KEY_PARAM");
            mMenuId = args.getString("INTENT_KEY_MENU_ID");
            mFirstAttachFlag = true;
        }
        if (activity instanceof HomeContentFragment.OnHomeMoreClickedListener) {
            mMoreListener = (HomeContentFragment.OnHomeMoreClickedListener) activity;
        }
        mDivideHeight = getResources().getDimensionPixelSize(R.dimen.content_list_divide_height);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mGalleryItems = new ArrayList<ContentItem>();
        mQueue = Volley.newRequestQueue(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.content_fragment_home_lyg, null);
        // Marks the view as present so updateAllData may start requests from here on.
        mViewDestoryFlag = false;
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Not null here because onCreateView always returns the inflated layout.
        View view = getView();
        mLoadingView = (LoadingView) view.findViewById(R.id.id_content_loading_view);
        // 整个界面的底部
        mBottom = view.findViewById(R.id.id_home_buttom);
        mLinearLayoutContains = (LinearLayout) view.findViewById(R.id.id_home_container);
        //更多 按钮
        mBtMore = view.findViewById(R.id.id_home_container_more);
        // 更多消息展示
        mBtMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyLog.d("on More clicked " + String.valueOf(mMoreListener));
                if (mMoreListener != null) {
                    mMoreListener.onHomeMoreClick();
                }
            }
        });
        // 滚动视图
        mScrollView = (PullToRefreshScrollView) view.findViewById(R.id.id_home_container_scrollview);
        // A pull always passes true so the provider drops its cache for this request.
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                updateAllData(true);
            }
        });
        // 初始化 轮播组件
        initGallayView();
        // 首次attach及视图重建时加载数据
        if (mFirstAttachFlag) {
            updateAllData(false);
        }

    }

    // 初始化大图轮播视图
    private void initGallayView() {
        // Only inflated and sized here; it joins the container in updateGalleryView, after
        // initViewData has emptied the container, so each rebuild adds it once.
        mGallayView = LayoutInflater.from(getActivity()).inflate(R.layout.view_gallery, null);
        mGallayViewPage = (AutoScrollViewPager) mGallayView.findViewById(R.id.id_content_viewpage);
        // Pages advance every 4000 ms, and the scroll duration factor of 3 makes each page change
        // slower than the pager's default.
        mGallayViewPage.setInterval(4000);
        mGallayViewPage.setScrollDurationFactor(3);
        //高度设置为屏幕宽度的9/16
        int viewHeight = DeviceUtil.getSreenWidth(getActivity()) * 9 / 16;
        // Integer arithmetic multiplies before dividing, so a 1080 px wide screen gives 1080 * 9 /
        // 16 = 607 px, the .5 being dropped.
        AbsListView.LayoutParams param = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, viewHeight);
        mGallayView.setLayoutParams(param);
        mGallayIndicator = (CirclePageIndicator) mGallayView.findViewById(R.id.id_content_viewpage_indicator);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only these view fields are released here; the container, the bottom view and the gallery
        // pager, adapter and indicator are kept until onDetach.
        mBtMore = null;
        mScrollView = null;
        mLoadingView = null;
        // After this, updateAllData ignores refresh and load calls until a new view is created,
        // which loads again (from the cache) so it shows the groups too.
        mViewDestoryFlag = true;
        mFirstAttachFlag = true;
        mGallayView = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mFirstAttachFlag = true;
        // Pending requests are cancelled before the queue is stopped and released, so no callback
        // arrives after the fragment leaves its activity.
        mQueue.cancelAll();
        mQueue.stop();
        mQueue = null;
        mMenuId = null;
        mLinearLayoutContains = null;
        mBottom = null;
        mMoreListener = null;
        mParams = null;
        mGallayViewPage = null;
        mGalleryAdapter = null;
        mGallayIndicator = null;
        // The list is emptied before the reference is dropped because the gallery adapter was
        // given the same list.
        mGalleryItems.clear();
        mGalleryItems = null;

    }

    /**
     * Public entry for loading; deleteCahche is true for pull-to-refresh and false for the first
     * load. Calls made while no view exists are ignored.
     */
    public void updateAllData(boolean deleteCahche) {
        if (!mViewDestoryFlag) {
            getAllData(deleteCahche);
        }
    }

    private void getAllData(boolean deleteCache) {
        // The listener drives the loading view: status 1 while loading with nothing shown, 0 on
        // success, 3 on failure, and dealGetAllData may then set 2 when no items came back.
        DataProviderContent.getInstance().getContent(mQueue, new DataProviderListener<Content>() {
            @Override
            public void onGetStarted() {
                // 仅在尚无数据时显示加载状态
                if (mDataList == null || mDataList.size() == 0) {
                    mLoadingView.setStatus(1);
                }
            }

            @Override
            public void onGetCompleted(final GetDataResult result, Content data) {
                // isViewDestroyed comes from BaseFragment; when it reports true, the result is
                // dropped without touching the views.
                if (!isViewDestroyed()) {
                    if (result.isSuccess()) {
                        mLoadingView.setStatus(0);
                    } else {
                        mLoadingView.setStatus(3);
                    }
                    // The scroll view may have been released in onDestroyView, so the pull
                    // indicator is stopped only while it exists.
                    if (mScrollView != null) {
                        mScrollView.onRefreshComplete();
                    }
                    // Runs for failed results too, so whatever data the provider returns is still
                    // laid out.
                    dealGetAllData(data);
                }
            }
        }, mParams, 0, deleteCache);
    }

    // 对请求过来的数据进行部分逻辑处理
    private void dealGetAllData(Content data) {
        // An empty result leaves the views already on screen untouched and keeps mFirstAttachFlag
        // set, so the next onActivityCreated loads again.
        if (data.getContent() == null) {
            mLoadingView.setStatus(2);
        } else {
            ContentItem[] result = data.getContent().getItems();
            if (result == null || result.length == 0) {
                mLoadingView.setStatus(2);
            } else {
                initViewData(result);
                mFirstAttachFlag = false;
            }
        }
    }

    /**
     * 显示数据 进一步数据筛选和初始化视图
     */
    private void initViewData(ContentItem[] itemArray) {
        // Everything, the gallery and dividers included, is removed so a refresh rebuilds the
        // stack from scratch instead of appending to it.
        mLinearLayoutContains.removeAllViews();
        mDataList = new ArrayList<ArrayList<ContentItem>>();
        mGalleryItems.clear();
        String tempType = "";
        ArrayList<ContentItem> lists = null;
        // number and tempType track the open group; a new list opens when the group changes or
        // three items are in it. Example: groups A, A, A, A, B give [A, A, A], [A], [B].
        int number = 0;
        for (ContentItem item : itemArray) {
            // An item without a group has no place in the groups and is left out.
            if (item.getGroup() == null) {
                continue;
            }
            // Gallery items are pulled out without touching tempType or number, so A, template4, A
            // still forms the single group [A, A].
            if ("template4".equals(item.getGroup())) {
                mGalleryItems.add(item);
                continue;
            }
            // 模版不同 或者 已满三个时 新建分组
            if (number == 3 || !tempType.equals(item.getGroup())) {
                tempType = item.getGroup();
                number = 0;
                lists = new ArrayList<ContentItem>();
                mDataList.add(lists);
            }
            number++;
            lists.add(item);
        }
        // 根据模版 确定 item类型
        for (List<ContentItem> itemList : mDataList) {
            String header = itemList.get(0).getGroup();
            if ("template1".equals(header)) {
                for (int i = 0; i < itemList.size(); i++) {
                    if (itemList.get(i).getTargetView().getType().equals("player")) {
                        if (i == 0) {
                            itemList.get(i).setType("image_3");
                        } else {
                            itemList.get(i).setType("imageAndText_2");
                        }
                    } else {
                        if (i == 0) {
                            itemList.get(i).setType("image");
                        } else {
                            itemList.get(i).setType("imageAndText");
                        }
                    }
                }
            } else if ("template2".equals(header)) {
                // Same as template1 except that non-player items after the first use the
                // right-aligned style. Example: news, player, news gives image, imageAndText_2,
                // imageAndText_right.
                for (int i = 0; i < itemList.size(); i++) {
                    if (itemList.get(i).getTargetView().getType().equals("player")) {
                        if (i == 0) {
                            itemList.get(i).setType("image_3");
                        } else {
                            itemList.get(i).setType("imageAndText_2");
                        }
                    } else {
                        if (i == 0) {
                            itemList.get(i).setType("image");
                        } else {
                            itemList.get(i).setType("imageAndText_right");
                        }
                    }
                }
            } else if ("template3".equals(header)) {
                // template3 ignores the target type: image for the first item, multiImage_2 for
                // the rest.
                for (int i = 0; i < itemList.size(); i++) {
                    if (i == 0) {
                        itemList.get(i).setType("image");
                    } else {
                        itemList.get(i).setType("multiImage_2");
                    }
                }
            }
        }
        // 更新 大图 与显示view
        updateGalleryView();
        updateView();
    }

    public void updateGalleryView() {
        // A new adapter is made on every rebuild, one ContentItemImageView per gallery item; a
        // click opens the item at the pager's current page, whose order matches because the
        // adapter is given the same list.
        mGalleryAdapter = new MyPageAdapter<ContentItem>(getActivity(), ContentItemImageView.class,
                mGalleryItems, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int pos = getCurGalleryItemPos();
                toSummaryActivity(mGalleryItems.get(pos));
            }
        });
        mGallayViewPage.setAdapter(mGalleryAdapter);
        // The indicator is bound after the adapter is set so it counts the new pages.
        mGallayIndicator.setViewPager(mGallayViewPage);

        mGalleryAdapter.notifyDataSetChanged();
        mGallayIndicator.notifyDataSetChanged();
        mGallayViewPage.startAutoScroll();
        // 加入至容器中
        mLinearLayoutContains.addView(mGallayView);
        // A divider of the larger dimension separates the gallery from the first card.
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getResources()
                .getDimensionPixelSize(R.dimen.content_list_divide_height2));
        mLinearLayoutContains.addView(getDivderView2(), p);
    }

    /**
     * Returns -1 once onDetach has released the pager.
     */
    private int getCurGalleryItemPos() {
        return mGallayViewPage != null ? mGallayViewPage.getCurrentItem() : -1;
    }

    public void updateView() {
        for (int j = 0; j < mDataList.size(); j++) {
            List<ContentItem> itemList = mDataList.get(j);
            // Each group becomes its own padded white card built by getLinearLayout.
            LinearLayout layout = getLinearLayout();
            for (int i = 0; i < itemList.size(); i++) {
                ContentItem item = itemList.get(i);
                View view = getItemView(item);
                // An item of a type with no view class is left out.
                if (view == null) {
                    continue;
                }
                view.setBackgroundResource(R.drawable.content_list_selector);
                // Each item view gets this fragment as its click listener; onClick reads the item
                // back from the view.
                view.setOnClickListener(this);
                // Only the first item of a card is forced to 9/16 of the screen width in height;
                // the rest keep their own layout size.
                if (i == 0) {
                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    //高度设置为整个屏幕宽的9/16
                    param.height = DeviceUtil.getSreenWidth(getActivity()) * 9 / 16;
                    view.setLayoutParams(param);
                    layout.addView(view, param);
                } else {
                    layout.addView(view);
                }
                // 分割线
                if (itemList.size() > i + 1) {
                    TextView textView = getDivderView();
                    LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 3);
                    p.setMargins(-10, 0, -10, 0);
                    layout.addView(textView, p);
                }
            }
            // 对整个layout再次处理
            mLinearLayoutContains.addView(layout);
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getResources()
                    .getDimensionPixelSize(R.dimen.content_list_divide_height2));
            // Every card is followed by the same large divider used under the gallery.
            mLinearLayoutContains.addView(getDivderView2(), p);
        }
        // The bottom area is shown only after the first layout has been built.
        mBottom.setVisibility(View.VISIBLE);
    }

    private LinearLayout getLinearLayout() {
        // layout padding
        int tempHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources()
                .getDisplayMetrics());
        LinearLayout layout = new LinearLayout(getActivity());
        LinearLayout.LayoutParams layoutP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(layoutP);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.parseColor("#ffffff"));
        layout.setPadding(tempHeight, tempHeight, tempHeight, tempHeight);
        return layout;
    }

    // Item 的点击事件
    @Override
    public void onClick(View v) {
        // The cast holds because this listener is only set on views made by getItemView, each a
        // BaseViewGroup whose item was set there; the gallery uses its own listener.
        BaseViewGroup<ContentItem> itemView = (BaseViewGroup<ContentItem>) v;
        ContentItem item = itemView.getParam();
        toSummaryActivity(item);
    }

    /**
     * 根据类型获取Item的View对象
     */
    private View getItemView(ContentItem item) {
        // Returns null for a missing item, an empty type, a type with no view class, or a failed
        // construction; updateView skips such items.
        if (item == null) {
            return null;
        }
        String type = item.getType();
        if (TextUtils.isEmpty(type)) {
            return null;
        }
        Class<? extends BaseViewGroup<ContentItem>> cls = null;
        // Matching ignores case, so the imageAndText type set for template1 matches here as well.
        if (type.equalsIgnoreCase("imageAndtext")) {
            cls = ContentItemImageAndTextView.class;
        } else if (type.equalsIgnoreCase("text")) {
            cls = ContentItemTextView.class;
        } else if (type.equalsIgnoreCase("image")) {
            cls = ContentItemImageView.class;
        } else if (type.equalsIgnoreCase("image_2")) {
            cls = ContentItemImageView2.class;
        } else if (type.equalsIgnoreCase("image_3")) {
            cls = ContentItemImageView3.class;
        } else if (type.equalsIgnoreCase("image_4")) {
            cls = ContentItemImageView4.class;
        } else if (type.equalsIgnoreCase("multiImage")) {
            cls = ContentItemMultiImageView.class;
        } else if (type.equalsIgnoreCase("imageAndText_2")) {
            cls = ContentItemImageAndTextView2.class;
        } else if (type.equalsIgnoreCase("imageAndText_3")) {
            cls = ContentItemImageAndTextView3.class;
        } else if (type.equalsIgnoreCase("imageAndText_4")) {
            cls = ContentItemImageAndTextView4.class;
        } else if (type.equalsIgnoreCase("imageAndText_5")) {
            cls = ContentItemImageAndTextView5.class;
        } else if (type.equalsIgnoreCase("post")) {
            cls = ContentItemPostView.class;
        } else if (type.equalsIgnoreCase("imageAndText_9")) {
            cls = ContentItemImageAndTextView9.class;
        } else if (type.equalsIgnoreCase("imageAndText_10")) {
            cls = ContentItemImageAndTextView10.class;
        } else if (type.equalsIgnoreCase("imageAndText_11")) {
            cls = ContentItemImageAndTextView11.class;
        } else if (type.equalsIgnoreCase("imageAndText_right")) {
            cls = ContentItemImageAndTextViewRight.class;
        } else if (type.equalsIgnoreCase("multiImage_2")) {
            cls = ContentItemMultiImageView2.class;
        }
        if (cls == null) {
            return null;
        }
        View view = null;
        try {
            // getConstructor finds only a public constructor taking a Context; any reflection
            // failure is printed and leaves view null.
            Constructor<? extends View> constructor = cls.getConstructor(Context.class);
            view = (View) constructor.newInstance(getActivity());
        } catch (NoSuchMethodException e) {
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

        BaseViewGroup<ContentItem> itemView = (BaseViewGroup<ContentItem>) view;
        if (itemView == null) {
            MyLog.d("MyListAdatper view = null  !!!!!!");
            return null;
        } else {
            // The item is set before updateView so the view renders from it, and onClick later
            // reads it back.
            itemView.setParam(item);
            itemView.updateView();
        }

        return itemView;
    }

    /**
     * Collects the items whose target menu id equals modelString, skipping items with an empty
     * menu id; returns an empty list when none match.
     */
    private List<ContentItem> getModelItems(ContentItem[] modelArray, String modelString) {
        List<ContentItem> items = new ArrayList<ContentItem>();
        for (ContentItem item : modelArray) {
            String modelId = item.getTargetView().getMenuId();
            if (TextUtils.isEmpty(modelId)) {
                continue;
            }
            if (modelId.equals(modelString)) {
                items.add(item);
            }
        }
        return items;
    }

    private void toSummaryActivity(ContentItem item) {
        // Opens a screen chosen by the target type, ignoring case; a null or unknown type opens
        // nothing.
        ContentTargetView targetView = item.getTargetView();
        Intent intent = new Intent();
        Class<?> cls = null;
        String id = targetView.getId();
        String type = targetView.getType();
        if (type != null) {
            if (type.equalsIgnoreCase("news")) {
                cls = SummaryNewsActivity.class;
            } else if (type.equalsIgnoreCase("photo")) {
                cls = SummaryImageActivity.class;
            } else if (type.equalsIgnoreCase("player")) {
                cls = SummaryVideoActivity.class;
            } else if (type.equalsIgnoreCase("commodity")) {
                cls = SummaryCommodityActivity.class;
            } else if (type.equalsIgnoreCase("ad")) {
                // ad targets open the same news summary screen as news targets.
                cls = SummaryNewsActivity.class;
            } else if (type.equalsIgnoreCase("webView")) {
                cls = WebViewActivity.class;
                // For webView targets the id extra carries the item's link URL instead of the
                // target id.
                id = item.getLinkUrl();
            } else if (type.equalsIgnoreCase("paiker")) {
                cls = PaikerActivity.class;
                // paiker and post screens also get the whole item; for post the item's type is set
                // to post first.
                intent.putExtra("item", item);
            } else if (type.equalsIgnoreCase("post")) {
                cls = PostActivity.class;
                item.setType("post");
                intent.putExtra("item", item);
            }
            if (cls != null) {
                // The video URL is added only for player targets when Constants.APP_TYPE is 3; the
                // other extras go to every screen.
                if (Constants.APP_TYPE == 3 && type.equalsIgnoreCase("player")) {
                    intent.putExtra("videoUrl", item.getVideoUrl());
                }
                intent.putExtra("description", item.getDescription());
                intent.putExtra("INTENT_KEY_PARAM", id);
                intent.putExtra("INTENT_KEY_MENU_ID", targetView.getMenuId());
                intent.setClass(getActivity(), cls);
                getActivity().startActivity(intent);
            }
        }
    }

    /**
     * Darker of the two divider colours, used for the 3 px lines between items inside a card.
     */
    private TextView getDivderView() {
        TextView view = new TextView(getActivity());
        view.setBackgroundColor(Color.parseColor("#d7d7d7"));
        return view;
    }

    /**
     * Lighter divider used under the gallery and between cards, sized by the caller with
     * content_list_divide_height2.
     */
    private TextView getDivderView2() {
        TextView view = new TextView(getActivity());
        view.setBackgroundColor(Color.parseColor("#e8e8e8"));
        return view;
    }
}
