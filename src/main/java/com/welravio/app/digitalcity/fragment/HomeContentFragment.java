/*
 * Builds a scrolling home screen from one fetched Content: a 16:9 auto-scrolling gallery of the
 * items whose target menu id is "homead", then the other items sorted newest first, each drawn by
 * a view class picked from its menu id or type and split by dividers. Loading runs from
 * onActivityCreated while mFirstAttachFlag is set, on pull-to-refresh, and on calls to
 * updateAllData. Results come back through a DataProviderListener and go through dealGetAllData
 * into updateView, which rebuilds the container from the cached mContainsitems. Tapping a gallery
 * page or a list item opens a summary activity chosen by the target view's type. The Volley queue
 * is created in onCreate and stopped in onDetach, and the completion callback checks
 * isViewDestroyed before it touches any view.
 */
package com.welravio.app.digitalcity.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.activity.SummaryCommodityActivity;
import com.welravio.app.digitalcity.activity.SummaryImageActivity;
import com.welravio.app.digitalcity.activity.SummaryNewsActivity;
import com.welravio.app.digitalcity.activity.SummaryVideoActivity;
import com.welravio.app.digitalcity.adapter.MyPageAdapter;
import com.welravio.app.digitalcity.base.BaseFragment;
import com.welravio.app.digitalcity.base.BaseViewGroup;
import com.welravio.app.digitalcity.bean.category.CategoryTargetView;
import com.welravio.app.digitalcity.bean.content.Content;
import com.welravio.app.digitalcity.bean.content.ContentItem;
import com.welravio.app.digitalcity.bean.content.ContentTargetView;
import com.welravio.app.digitalcity.common.DeviceUtil;
import com.welravio.app.digitalcity.common.MyLog;
import com.welravio.app.digitalcity.common.TimeUtil;
import com.welravio.app.digitalcity.model.DataProviderContent;
import com.welravio.app.digitalcity.model.DataProviderListener;
import com.welravio.app.digitalcity.net.GetDataResult;
import com.welravio.app.digitalcity.ui.ContentItemImageAndTextView;
import com.welravio.app.digitalcity.ui.ContentItemImageAndTextView10;
import com.welravio.app.digitalcity.ui.ContentItemImageAndTextView2;
import com.welravio.app.digitalcity.ui.ContentItemImageAndTextView3;
import com.welravio.app.digitalcity.ui.ContentItemImageAndTextView6;
import com.welravio.app.digitalcity.ui.ContentItemImageAndTextView7;
import com.welravio.app.digitalcity.ui.ContentItemImageAndTextView8;
import com.welravio.app.digitalcity.ui.ContentItemImageView;
import com.welravio.app.digitalcity.ui.ContentItemImageView2;
import com.welravio.app.digitalcity.ui.ContentItemImageView3;
import com.welravio.app.digitalcity.ui.ContentItemImageView4;
import com.welravio.app.digitalcity.ui.ContentItemMultiImageView;
import com.welravio.app.digitalcity.ui.ContentItemPostView;
import com.welravio.app.digitalcity.ui.ContentItemTextView;
import com.welravio.app.digitalcity.widget.LoadingView;
import com.viewpagerindicator.CirclePageIndicator;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Acts as the click listener for every list item view that updateContainersView adds.
 */
public class HomeContentFragment extends BaseFragment implements OnClickListener
{

    /**
     * Optional callback for the "more" button, implemented by the host activity.
     */
    public interface OnHomeMoreClickedListener
    {
        public void onHomeMoreClick();
    }

    private PullToRefreshScrollView mScrollView;

    /**
     * When true, onActivityCreated fetches data. Set by onAttach when arguments exist and by
     * onDetach; cleared only after a response with a non-empty item list.
     */
    private boolean mFirstAttachFlag = false;

    private RequestQueue mQueue;

    /**
     * Request parameters handed to DataProviderContent.getContent on every fetch.
     */
    private CategoryTargetView mParams;

    private String mMenuId;

    private ViewGroup mHomeContains;

    private LoadingView mLoadingView;

    private View mBtMore;

    private OnHomeMoreClickedListener mMoreListener;

    private View mGallayView;

    private AutoScrollViewPager mGallayViewPage;

    private CirclePageIndicator mGallayIndicator;

    /**
     * Rebuilt on every updateGallayView, along with mGalleryItems, which its click listener
     * indexes by the pager position.
     */
    private MyPageAdapter<ContentItem> mGalleryAdapter;

    private List<ContentItem> mGalleryItems;

    /**
     * Base divider size in pixels. List dividers use it once; the bar under the gallery is three
     * times as tall and has the same size as top and bottom margin.
     */
    private int mDivideHeight;

    /**
     * Last non-empty item array received. It outlives the view, so a recreated view can be rebuilt
     * without a new request. updateContainersView sorts it in place.
     */
    private ContentItem[] mContainsitems;

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);

        Bundle bundle = getArguments();
        if (bundle != null)
        {
            // These key names are also used for the extras that toSummaryActivity puts on its
            // intents.
            mParams = bundle.getParcelable("INTENT_KEY_PARAM");
            mMenuId = bundle.getString("INTENT_KEY_MENU_ID");
            MyLog.d("onAttach  1111111 " + mMenuId);
            mFirstAttachFlag = true;
        }
        // The host only gets "more" clicks if it implements the interface; otherwise the button
        // does nothing.
        if (activity instanceof OnHomeMoreClickedListener)
        {
            this.mMoreListener = (OnHomeMoreClickedListener) activity;

        }

        mDivideHeight = getResources().getDimensionPixelSize(R.dimen.content_list_divide_height);

    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        MyLog.d("onCreate  2222222 " + mMenuId + " mFirstAttachFlag=" + mFirstAttachFlag + " view=" + getView());
        mQueue = Volley.newRequestQueue(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);

        MyLog.d("onCreateView  33333333 " + mMenuId + " mFirstAttachFlag=" + mFirstAttachFlag);

        // Inflated without a parent; the fragment manager attaches the returned view to the
        // container.
        return inflater.inflate(R.layout.content_fragment_home, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        MyLog.d("onActivityCreated  4444 " + mMenuId + " mFirstAttachFlag=" + mFirstAttachFlag);

        View view = getView();

        mHomeContains = (ViewGroup) view.findViewById(R.id.id_home_container);
        mLoadingView = (LoadingView) view.findViewById(R.id.id_content_loading_view);
        mBtMore = view.findViewById(R.id.id_home_container_more);
        mBtMore.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                if (mMoreListener != null)
                {
                    mMoreListener.onHomeMoreClick();
                }
            }
        });

        mScrollView = (PullToRefreshScrollView) view.findViewById(R.id.id_home_container_scrollview);

        mScrollView.setOnRefreshListener(new OnRefreshListener<ScrollView>()
        {

            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView)
            {
                // A pull gesture passes true as the force-refresh flag; updateAllData passes
                // false.
                getAllData(true);
            }

        });
        // The gallery views must exist before updateView, because updateGallayView binds the
        // pager. updateView first redraws any cached items (nothing on a first start), and only
        // then is a fetch started if the flag asks for one.
        initGallayView();
        updateView();
        if (mFirstAttachFlag)
        {
            updateAllData();
        }

    }

    private void initGallayView()
    {
        mGallayView = LayoutInflater.from(getActivity()).inflate(R.layout.view_gallery, null);
        mGallayViewPage = (AutoScrollViewPager) mGallayView.findViewById(R.id.id_content_viewpage);

        // Advances one page every 4000 ms, and the page-change animation runs three times slower
        // than normal.
        mGallayViewPage.setInterval(4000);
        mGallayViewPage.setScrollDurationFactor(3.0);

        // 16:9 height from the screen width with integer division, e.g. 1080 * 9 / 16 = 9720 / 16
        // = 607 px (607.5 truncated).
        int height = DeviceUtil.getSreenWidth(getActivity()) * 9 / 16;

        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height);
        mGallayView.setLayoutParams(params);

        mGallayIndicator = (CirclePageIndicator) mGallayView.findViewById(R.id.id_content_viewpage_indicator);
    }

    @Override
    public void onDestroyView()
    {

        super.onDestroyView();

        MyLog.d("onDestroyView  9999 " + mMenuId);
        
        // With mScrollView null, a late completion callback skips onRefreshComplete. The other
        // fields keep their references.
        mBtMore = null;
        mScrollView = null;
        mLoadingView = null;

    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        MyLog.d("onDetach  11-11-11 " + mMenuId);
        
        // Makes the next onActivityCreated after a reattach fetch again, even if data was already
        // loaded.
        mFirstAttachFlag = true;
        mQueue.cancelAll();
        mQueue.stop();
        mQueue = null;
        
        mMoreListener = null;
        mMenuId = null;
    }

    public void updateAllData()
    {
        // Public entry point; does nothing once the view is destroyed, so no loading state is
        // shown on views that are gone.
        if(!isViewDestroyed())
        {
            getAllData(false);
        }
    }

    private void getAllData(boolean isUserForceRefresh)
    {
        DataProviderContent.getInstance().getContent(mQueue, new DataProviderListener<Content>()
        {

            @Override
            public void onGetStarted()
            {
                // LoadingView statuses used here: 1 when a request starts, 0 on success, 2 when
                // the content or its item list is empty, 3 on failure.
                mLoadingView.setStatus(1);

            }

            @Override
            public void onGetCompleted(GetDataResult result, Content data)
            {
                // A response that arrives after onDestroyView is ignored entirely.
                if (!isViewDestroyed())
                {
                    if (result.isSuccess())
                    {
                        mLoadingView.setStatus(0);
                        dealGetAllData(data);
    
                        // The pull-to-refresh indicator is completed on success and on failure.
                        if (mScrollView != null)
                        {
                            mScrollView.onRefreshComplete();
                        }
                    } else
                    {
                        mLoadingView.setStatus(3);
                        if (mScrollView != null)
                        {
                            mScrollView.onRefreshComplete();
                        }
                    }
                }
            }
        }, mParams, 0, isUserForceRefresh);

    }

    private void dealGetAllData(Content data)
    {
        // On an empty response the earlier items and views stay in place; only the loading status
        // changes.
        if (data.getContent() == null)
        {
            mLoadingView.setStatus(2);
        } else
        {

            ContentItem[] items = data.getContent().getItems();
            if (items != null && items.length != 0)
            {
                mContainsitems = items;

                // Cleared only here, so after a failed or empty response the flag stays set and
                // the next onActivityCreated tries again.
                mFirstAttachFlag = false;
                
                updateView();  
                
            } else
            {
                mLoadingView.setStatus(2);
            }
        }
    }

    /**
     * Rebuilds the whole container from scratch, gallery first and then the list. It runs both for
     * cached items when the view is created and after each successful fetch.
     */
    private void updateView()
    {
        if (mContainsitems != null)
        {
            mHomeContains.removeAllViews();
            updateGallayView(mContainsitems);
            updateContainersView(mContainsitems);
        }
    }

    private void updateGallayView(ContentItem[] items)
    {

        // Exact, case-sensitive match on the target view's menu id; items with a null or empty
        // menu id never enter the gallery.
        mGalleryItems = getModelItems(items, "homead");

        mGalleryAdapter = new MyPageAdapter<ContentItem>(getActivity(), ContentItemImageView.class, mGalleryItems,
                new OnClickListener()
                {

                    @Override
                    public void onClick(View view)
                    {

                        // The pager's current position is used directly as the index into
                        // mGalleryItems, the same list the adapter was built from.
                        int i = getCurGalleryItemPos();

                        toSummaryActivity(mGalleryItems.get(i).getTargetView());
                    }
                });

        mGallayViewPage.setAdapter(mGalleryAdapter);
        mGallayIndicator.setViewPager(mGallayViewPage);

        mGalleryAdapter.notifyDataSetChanged();
        mGallayIndicator.notifyDataSetChanged();

        mGallayViewPage.startAutoScroll();

        // The same gallery view is added again on every rebuild. removeAllViews in updateView must
        // detach it first, because a view that already has a parent cannot be added again.
        mHomeContains.addView(mGallayView);

        // E.g. mDivideHeight = 2 px gives a 6 px bar with 2 px of space above and below.
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mDivideHeight * 3);
        p.topMargin = mDivideHeight;
        p.bottomMargin = mDivideHeight;
        mHomeContains.addView(getDivderView2(), p);
    }

    private void updateContainersView(ContentItem[] items)
    {
        // Sorts in place with ItemComparator, so later rebuilds from mContainsitems also take
        // gallery items in this date order.
        Arrays.sort(items, new ItemComparator());

        for (int i = 0; i < items.length; i++)
        {
            ContentItem item = items[i];
            // A null result (gallery item, unknown type, failed construction) is skipped, and no
            // divider is added for it.
            ViewGroup view = (ViewGroup) getItemView(item);

            if (view != null)
            {
                // The fragment's onClick relies on this listener being set only on views built by
                // getItemView.
                view.setOnClickListener(this);

                mHomeContains.addView(view);

                // A divider follows each added view unless its item is last in the array. The test
                // counts array entries, not the views actually added.
                if (items.length > i + 1)
                {
                    LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mDivideHeight);
                    mHomeContains.addView(getDivderView(), p);
                }

            }
        }

      
    }

    private int getCurGalleryItemPos()
    {
        return mGallayViewPage != null ? mGallayViewPage.getCurrentItem() : -1;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onClick(View v)
    {

        // v is always a view from getItemView, whose param was set to its item before it was
        // added.
        BaseViewGroup<ContentItem> itemView = (BaseViewGroup<ContentItem>) v;

        ContentItem item = itemView.getParam();

        toSummaryActivity(item.getTargetView());

    }

    /**
     * Returns null for a null item, an empty type, a "homead" menu id, a type with no mapped
     * class, or a view that could not be constructed. Example: an item of type "image" under menu
     * "news" becomes "imageAndText_7" and is drawn by ContentItemImageAndTextView7.
     */
    private View getItemView(ContentItem item)
    {
        if (item == null)
        {
            return null;
        }
        String type = item.getType();

        if (TextUtils.isEmpty(type))
        {
            return null;
        }
        // Items that target "homead" belong to the gallery and get no list view.
        // A null menu id, which getModelItems tolerates, matches none of the menus below.
        String menuId = item.getTargetView().getMenuId() != null ? item.getTargetView().getMenuId() : "";

        if (menuId.equals("homead"))
        {
            return null;
        }
        // Known menus override the item's own layout type
        if (menuId.equals("news"))
        {
            type = "imageAndText_7";

        } else if (menuId.equals("video"))
        {
            type = "imageAndText_8";

        } else if (menuId.equals("food"))
        {
            type = "imageAndText_6";
        } else if (menuId.equals("shopping"))
        {
            type = "imageAndText_10";
        } else if (menuId.equals("house"))
        {
            type = "imageAndText_10";
        } else if (menuId.equals("localcity"))
        {
            type = "imageAndText_6";
        } else if (menuId.equals("travel"))
        {
            type = "imageAndText_10";
        }

        Class<? extends BaseViewGroup<ContentItem>> contentItemClass = null;

        // All type matches ignore case, so "imageAndtext" also matches "imageAndText" from the
        // server.
        if (type.equalsIgnoreCase("imageAndtext"))
        {
            contentItemClass = ContentItemImageAndTextView.class;
        } else if (type.equalsIgnoreCase("text"))
        {
            contentItemClass = ContentItemTextView.class;
        } else if (type.equalsIgnoreCase("image"))
        {
            contentItemClass = ContentItemImageView.class;
        } else if (type.equalsIgnoreCase(("image_2")))
        {
            contentItemClass = ContentItemImageView2.class;
        } else if (type.equalsIgnoreCase(("image_3")))
        {
            contentItemClass = ContentItemImageView3.class;
        } else if (type.equalsIgnoreCase(("image_4")))
        {
            contentItemClass = ContentItemImageView4.class;
        } else if (type.equalsIgnoreCase("multiImage"))
        {
            contentItemClass = ContentItemMultiImageView.class;
        } else if (type.equalsIgnoreCase("imageAndText_2"))
        {
            contentItemClass = ContentItemImageAndTextView2.class;
        } else if (type.equalsIgnoreCase("imageAndText_3"))
        {
            contentItemClass = ContentItemImageAndTextView3.class;
        }
        else if (type.equalsIgnoreCase("imageAndText_7"))
        {
            contentItemClass = ContentItemImageAndTextView7.class;
        }
        else if (type.equalsIgnoreCase("imageAndText_8"))
        {
            contentItemClass = ContentItemImageAndTextView8.class;
        }
        else if (type.equalsIgnoreCase("imageAndText_6"))
        {
            contentItemClass = ContentItemImageAndTextView6.class;
        }
        else if (type.equalsIgnoreCase("post"))
        {
            contentItemClass = ContentItemPostView.class;
        }
        else if (type.equalsIgnoreCase("imageAndText_10"))
        {
            contentItemClass = ContentItemImageAndTextView10.class;
        }
        
        if (contentItemClass == null)
        {
            return null;
        }
        View convertView = null;

        try
        {
            // Needs a public constructor taking only a Context. Any reflection failure is printed
            // and leaves convertView null, which the check below turns into a null return.
            Constructor<? extends View> constructor = contentItemClass.getConstructor(Context.class);

            convertView = constructor.newInstance(getActivity());

        } catch (NoSuchMethodException e)
        {
            e.printStackTrace();
        } catch (java.lang.InstantiationException e)
        {
            e.printStackTrace();
        } catch (IllegalAccessException e)
        {
            e.printStackTrace();
        } catch (IllegalArgumentException e)
        {
            e.printStackTrace();
        } catch (InvocationTargetException e)
        {
            e.printStackTrace();
        }

        @SuppressWarnings("unchecked")
        BaseViewGroup<ContentItem> view = (BaseViewGroup<ContentItem>) convertView;

        if (view == null)
        {
            MyLog.d("MyListAdatper view = null  !!!!!!");
            return null;
        }
        // The param must be set before updateView so the view draws this item; onClick later reads
        // it back with getParam.
        view.setParam(item);
        view.updateView();

        return view;
    }

    private List<ContentItem> getModelItems(ContentItem[] items, String modelString)
    {
        // Always returns a new list, empty when nothing matches, so the gallery adapter never gets
        // null.
        List<ContentItem> modelItems = new ArrayList<ContentItem>();

        for (ContentItem item : items)
        {
            String menuId = item.getTargetView().getMenuId();
            if (!TextUtils.isEmpty(menuId))
            {
                if (menuId.equals(modelString))
                {
                    modelItems.add(item);
                }
            }
        }

        return modelItems;
    }

    /**
     * Maps the target type, ignoring case, to a summary activity; "ad" opens the same activity as
     * "news". A null or unknown type starts nothing. The id goes under "INTENT_KEY_PARAM" as a
     * String, unlike the Parcelable this fragment reads under that key.
     */
    private void toSummaryActivity(ContentTargetView targetView)
    {
        Intent intent = new Intent();

        Class<?> targetActivity = null;
        String id = targetView.getId();
        String type = targetView.getType();

        MyLog.d("Cllick type=" + type);

        if (type != null)
        {
            if (type.equalsIgnoreCase("news"))
            {
                targetActivity = SummaryNewsActivity.class;
            } else if (type.equalsIgnoreCase("photo"))
            {
                targetActivity = SummaryImageActivity.class;
            } else if (type.equalsIgnoreCase("player"))
            {
                targetActivity = SummaryVideoActivity.class;
            } else if (type.equalsIgnoreCase("commodity"))
            {
                targetActivity = SummaryCommodityActivity.class;
            } else if (type.equalsIgnoreCase("ad"))
            {
                targetActivity = SummaryNewsActivity.class;
            }

            if (targetActivity != null)
            {
                intent.putExtra("INTENT_KEY_PARAM", id);
                intent.putExtra("INTENT_KEY_MENU_ID", targetView.getMenuId());
                intent.setClass(getActivity(), targetActivity);

                getActivity().startActivity(intent);
            }
        }

    }

    // Newest date first; items with a missing or unparsable date go after the dated ones
    class ItemComparator implements Comparator<ContentItem>
    {

        /**
         * Either date empty: an empty date sorts after a non-empty one, and two empty dates
         * compare equal, e.g. empty vs set gives 1 - 0 = 1. Both set but one does not parse: the
         * same rule applies to the null Date. Both parse: r.compareTo(l), so the later date comes
         * first.
         */
        @Override
        public int compare(ContentItem lhs, ContentItem rhs)
        {
            String ldate = lhs.getDate();
            String rdate = rhs.getDate();

            if ((TextUtils.isEmpty(ldate) && TextUtils.isEmpty(rdate)) || TextUtils.isEmpty(lhs.getDate())
                    || TextUtils.isEmpty(rhs.getDate()))
            {
                return (TextUtils.isEmpty(ldate) ? 1 : 0) - (TextUtils.isEmpty(rdate) ? 1 : 0);
            }

            Date l = TimeUtil.strToDate(lhs.getDate());
            Date r = TimeUtil.strToDate(rhs.getDate());

            if (l == null || r == null)
            {
                return (l == null ? 1 : 0) - (r == null ? 1 : 0);
            }

            return r.compareTo(l);
        }

    }

    /**
     * Plain coloured TextView used as a thin divider between list items; the caller sets its
     * height through the layout params.
     */
    private TextView getDivderView()
    {
        TextView tv = new TextView(getActivity());
        tv.setBackgroundColor(Color.parseColor("#d7d7d7"));
        return tv;
    }

    /**
     * Same as getDivderView but with a different colour, used only as the thicker bar under the
     * gallery.
     */
    private TextView getDivderView2()
    {
        TextView tv = new TextView(getActivity());
        tv.setBackgroundColor(Color.parseColor("#009acb"));
        return tv;
    }
}
