/*
 * Shows the home content of one menu as stacked cards and opens a detail screen when an item is
 * tapped. onAttach reads the category params and menu id from the arguments, and onCreate makes
 * the Volley queue. onActivityCreated finds the views and starts the first load, and
 * pull-to-refresh starts later loads, both through DataProviderContent. A result goes through
 * dealGetAllData and initViewData, which split the items into chunks of up to three that share a
 * group and give each item a display type by template. updateView then builds one card per chunk.
 * mViewDestoryFlag stops loads while no view exists, and mFirstAttachFlag marks that the chunks
 * must be built again for a new view.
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
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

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

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

public class HomeContentFragment_Lyg extends BaseFragment implements
		View.OnClickListener {
	/**
	 * Set in onActivityCreated and cleared in onDestroyView, so a load result that arrives
	 * afterwards must check for null before using it.
	 */
	private PullToRefreshScrollView mScrollView;
	/**
	 * Category params read from the arguments in onAttach and passed unchanged to every content
	 * request.
	 */
	private CategoryTargetView mParams;
	/**
	 * Created in onCreate and cancelled, stopped and cleared in onDetach, so requests can only be
	 * made between those two callbacks.
	 */
	private RequestQueue mQueue;
	private LoadingView mLoadingView;
	/**
	 * True when the chunks still have to be built for the current view; dealGetAllData clears it
	 * only after items were actually laid out.
	 */
	private boolean mFirstAttachFlag = false;
	/**
	 * Set only when the host activity implements the listener, so the More button does nothing on
	 * other hosts.
	 */
	private HomeContentFragment.OnHomeMoreClickedListener mMoreListener;
	// 菜单项的ID
	private String mMenuId;
	/**
	 * Fragment 是否已经destroy了
	 */
	private boolean mViewDestoryFlag = true;
	private LinearLayout mLinearLayoutContains;
	private View mBtMore;
	private View mBottom;
	/** 各个item直接的分割线的厚度 **/
	private int mDivideHeight;
	/**
	 * One inner list per chunk, rebuilt by each initViewData call; onGetStarted also reads it to
	 * tell whether anything is already on screen.
	 */
	private ArrayList<ArrayList<ContentItem>> mDataList;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Bundle bundle = getArguments();
		if (bundle != null) {
			mParams = bundle
					.getParcelable("INTENT_KEY_PARAM");
			mMenuId = bundle
					.getString("INTENT_KEY_MENU_ID");
			mFirstAttachFlag = true;
		}

		// The host is checked with instanceof instead of being cast, so attaching to another
		// activity does not throw.
		if (activity instanceof HomeContentFragment.OnHomeMoreClickedListener) {
			mMoreListener = (HomeContentFragment.OnHomeMoreClickedListener) activity;
		}
		mDivideHeight = getResources().getDimensionPixelSize(
				R.dimen.content_list_divide_height);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mQueue = Volley.newRequestQueue(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Inflated with a null parent, so the layout's own root layout parameters are not applied
		// against the container.
		View view = inflater.inflate(R.layout.content_fragment_home_lyg, null);
		// From here on updateAllData is allowed to load, until onDestroyView sets the flag back.
		mViewDestoryFlag = false;
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		View view = getView();

		mLoadingView = (LoadingView) view
				.findViewById(R.id.id_content_loading_view);

		mBottom = view.findViewById(R.id.id_home_buttom);
		mLinearLayoutContains = (LinearLayout) view
				.findViewById(R.id.id_home_container);

		mBtMore = view.findViewById(R.id.id_home_container_more);
		// The tap is forwarded to the host; if the host did not implement the listener, the tap is
		// only logged.
		mBtMore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MyLog.d("on More clicked " + mMoreListener);
				if (mMoreListener != null) {
					mMoreListener.onHomeMoreClick();
				}
			}
		});
		mScrollView = (PullToRefreshScrollView) view
				.findViewById(R.id.id_home_container_scrollview);
		mScrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// A pull passes true, which getAllData forwards to the provider as its
						// update argument.
						updateAllData(true);
					}
				});

		if (mFirstAttachFlag) {
			// The first load passes false for update. A pull-to-refresh passes true.
			updateAllData(false);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mBtMore = null;
		mScrollView = null;
		mLoadingView = null;
		// Blocks updateAllData until a new view is created.
		mViewDestoryFlag = true;
		// A new view loads again (from the cache), so it shows the chunks too.
		mFirstAttachFlag = true;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		MyLog.d("onDetach  11-11-11 " + mMenuId);
		mFirstAttachFlag = true;
		// Pending requests are cancelled before the queue is stopped and cleared, so no callback
		// from this queue runs into a detached fragment.
		mQueue.cancelAll();
		mQueue.stop();
		mQueue = null;
		mMoreListener = null;
		mMenuId = null;
	}

	/**
	 * Public entry for a reload; it is ignored while there is no view, because the callbacks touch
	 * mLoadingView and the container.
	 */
	public void updateAllData(boolean update) {
		if (!mViewDestoryFlag) {
			getAllData(update);
		}

	}

	/**
	 * 得到某一个菜单下面的所有内容
	 */
	private void getAllData(boolean update) {
		// The callbacks run in the order onGetStarted, then onGetCompleted, and the final 0 and
		// update are passed to the provider as they are.
		DataProviderContent.getInstance().getContent(mQueue,
				new DataProviderListener<Content>() {
					@Override
					public void onGetStarted() {
						// Status 1 is set only when nothing is shown yet, so a refresh over
						// existing cards does not cover them.
						if (mDataList == null || mDataList.size() == 0) {
							mLoadingView.setStatus(1);
						}
					}

					@Override
					public void onGetCompleted(GetDataResult result, Content data) {
						// Results that arrive after the view is gone are dropped. The
						// pull-to-refresh indicator is always stopped, and data is handled on
						// success and on failure alike.
						if (!isViewDestroyed()) {
							if (result.isSuccess()) {
								mLoadingView
										.setStatus(0);
							} else {
								mLoadingView.setStatus(3);
							}
							if (mScrollView != null) {
								mScrollView.onRefreshComplete();
							}
							dealGetAllData(data);
						}
					}
				}, mParams, 0, update);
	}

	/**
	 * 对得到的数据构建视图
	 * 
	 * @param data
	 */
	private void dealGetAllData(Content data) {
		// A null result leaves the current cards and status as they are. An empty content or an
		// empty item array sets status 2 instead.
		if (data != null) {
			if (data.getContent() == null) {
				mLoadingView.setStatus(2);
			} else {
				ContentItem[] list = data.getContent().getItems();
				if (list == null || list.length == 0) {
					mLoadingView.setStatus(2);
				} else {
					// 转换数据model
					initViewData(list);

					mFirstAttachFlag = false;
				}
			}

		}
	}

	private void initViewData(ContentItem[] list) {
		// Cards from a previous load are removed first, so a refresh replaces the content instead
		// of adding to it.
		mLinearLayoutContains.removeAllViews();

		String group = "";
		ArrayList<ContentItem> chunk = null;
		int j = 0;
		mDataList = new ArrayList<ArrayList<ContentItem>>();
		// 按组切分，每组最多三项
		for (ContentItem item : list) {
			// An item without a group has no place in the chunks and is left out.
			if (item.getGroup() == null) {
				continue;
			}
			// A new chunk starts when the group changes or the current one already holds three
			// items. For example, groups A,A,A,A,B give the chunks [A,A,A], [A] and [B].
			if ((j == 3) || !group.equals(item.getGroup())) {
				group = item.getGroup();
				j = 0;
				chunk = new ArrayList<ContentItem>();
				mDataList.add(chunk);
			}
			j += 1;
			chunk.add(item);
		}

		// 下面这一段，是一个适配的过程
		for (List<ContentItem> items : mDataList) {
			// Chunks are never empty, because one is only added just before an item goes into it,
			// so index 0 is always present.
			group = items.get(0).getGroup();
			// In template1 the first item becomes the large image (image_3 for player targets),
			// and the rest become image-and-text rows.
			if (group.equals("template1")) {
				// 第一类
				for (int i = 0; i < items.size(); i++) {
					if (items.get(i).getTargetView().getType()
							.equals("player")) {
						// 点播类型
						if (i == 0) {
							items.get(i)
									.setType("image_3");
						} else {
							items.get(i).setType(
									"imageAndText_2");
						}
					} else {
						if (i == 0) {
							items.get(i).setType("image");
						} else {
							items.get(i).setType(
									"imageAndText");
						}
					}
				}
			} else if (group.equals("template2")) {
				// 第2类
				for (int i = 0; i < items.size(); i++) {
					if (items.get(i).getTargetView().getType()
							.equals("player")) {
						// 点播类型
						if (i == 0) {
							items.get(i)
									.setType("image_3");
						} else {
							items.get(i).setType(
									"imageAndText_2");
						}
					} else {
						if (i == 0) {
							items.get(i).setType("image");
						} else {
							items.get(i)
									.setType(
											"imageAndText_right");
						}
					}
				}
			} else if (group.equals("template3")) {
				// 第3类
				for (int i = 0; i < items.size(); i++) {
					if (i == 0) {
						items.get(i).setType("image");
					} else {
						items.get(i).setType(
								"multiImage_2");
					}
				}
			}

		}
		// Groups that match no template keep the type they arrived with, which getItemView then
		// resolves.
		updateView();
	}

	/**
	 * Builds one grey card per chunk, in chunk order, and appends it to the container. Afterwards
	 * the bottom area is made visible.
	 */
	public void updateView() {
		for (int j = 0; j < mDataList.size(); j++) {
			List<ContentItem> items = mDataList.get(j);

			LinearLayout linear = getLinearLayout();

			for (int i = 0; i < items.size(); i++) {
				ContentItem item = items.get(i);
				View itemView = getItemView(item);
				// An item of a type with no view class is left out.
				if (itemView == null) {
					continue;
				}
				itemView
						.setBackgroundResource(R.drawable.content_list_selector);
				// Only views made by getItemView get this listener, which is why onClick can cast
				// the tapped view to BaseViewGroup.
				itemView.setOnClickListener(this);
				if (i == 0) {
					LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					// The first item of a card is given a 16:9 height based on the screen width;
					// for example, a width of 1080 gives 1080 * 9 / 16 = 607 px.
					param.height = DeviceUtil.getSreenWidth(getActivity()) * 9
							/ 16;
					itemView.setLayoutParams(param);
					linear.addView(itemView, param);

				} else {
					linear.addView(itemView);
				}
				// Because i is always below items.size(), this holds for every added item, so a 3
				// px divider follows each one, including the last.
				if (items.size() >= i + 1) {
					TextView textView = getDivderView();
					LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, 3);
					// The negative side margins let the divider reach into the card's 10 dp side
					// padding.
					p.setMargins(-10, 0, -10, 0);
					linear.addView(textView, p);
				}
			}

			mLinearLayoutContains.addView(linear);
		}
		mBottom.setVisibility(View.VISIBLE);
	}

	private LinearLayout getLinearLayout() {
		// Converts 10 dp to pixels for the current density; for example, at density 3.0 this gives
		// 30 px.
		int padding = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 10, getResources()
						.getDisplayMetrics());
		LinearLayout linear = new LinearLayout(getActivity());
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		linear.setLayoutParams(param);
		linear.setOrientation(LinearLayout.VERTICAL);
		linear.setBackgroundColor(Color.parseColor("#e4e4e4"));
		// Bottom padding is 0, so the last divider sits at the card's bottom edge.
		linear.setPadding(padding, padding, padding, 0);
		return linear;
	}

	@Override
	public void onClick(View v) {
		BaseViewGroup<ContentItem> itemView = (BaseViewGroup<ContentItem>) v;
		ContentItem item = itemView.getParam();
		toSummaryActivity(item);
	}

	/**
	 * Maps the item's type case-insensitively to a view class and builds it through its public
	 * Context constructor. It returns null for a null item, an empty or unknown type, or a failed
	 * construction, and updateView then skips that item.
	 */
	private View getItemView(ContentItem item) {
		if (item == null) {
			return null;
		}
		String type = item.getType();
		if (TextUtils.isEmpty(type)) {
			return null;
		}
		Class<? extends BaseViewGroup<ContentItem>> contentItemClass = null;
		// Compared case-insensitively, so the imageAndText type set by initViewData also matches
		// here.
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
		}
		if (contentItemClass == null) {
			return null;
		}
		View convertView = null;
		try {
			Constructor<? extends View> constructor = contentItemClass
					.getConstructor(Context.class);
			// Any reflective failure is only printed, which leaves convertView null and makes this
			// method return null below.
			convertView = (View) constructor.newInstance(getActivity());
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
		BaseViewGroup<ContentItem> viewGroup = (BaseViewGroup<ContentItem>) convertView;
		if (viewGroup == null) {
			MyLog.d("MyListAdatper view = null  !!!!!!");
			return null;
		}
		// The item must be set before updateView, because onClick later reads it back through
		// getParam.
		viewGroup.setParam(item);
		viewGroup.updateView();
		return viewGroup;
	}

	/**
	 * 跳转到指定的Activity
	 * 
	 * @param item
	 */
	private void toSummaryActivity(ContentItem item) {
		// Chooses the activity from the target type and passes the target id, menu id, model id
		// and description as extras. An unknown or null type opens nothing.
		ContentTargetView targetView = item.getTargetView();
		Intent intent = new Intent();
		Class<?> targetActivity = null;

		String id = targetView.getId();
		String type = targetView.getType();
		String modeId = targetView.getModelId();

		if (type == null) {
			return;
		} else if (type.equalsIgnoreCase("news")) {
			targetActivity = SummaryNewsActivity.class;
		} else if (type.equalsIgnoreCase("photo")) {
			targetActivity = SummaryImageActivity.class;
		} else if (type.equalsIgnoreCase("player")) {
			targetActivity = SummaryVideoActivity.class;
		} else if (type.equalsIgnoreCase("commodity")) {
			targetActivity = SummaryCommodityActivity.class;
		} else if (type.equalsIgnoreCase("ad")) {
			targetActivity = SummaryNewsActivity.class;
		} else if (type.equalsIgnoreCase("webView")) {
			// 跳转的url就是LinkUrl
			targetActivity = WebViewActivity.class;
			// For web targets the id extra carries the item's link URL instead of the target id.
			id = item.getLinkUrl();
		} else if (type.equalsIgnoreCase("paiker")) {
			// 进入拍客详情界面
			targetActivity = PaikerActivity.class;
			// Paiker and post targets also receive the whole item as the item extra.
			intent.putExtra("item",
					item);
		} else if (type.equalsIgnoreCase("post")) {
			// 论坛帖子
			targetActivity = PostActivity.class;
			item.setType("post");
			intent.putExtra("item", item);
		}

		if (targetActivity == null) {
			return;
		}
		// The video URL is added only when the app type constant is 3 and the target is a player.
		if ((Constants.APP_TYPE == 3)
				&& type.equalsIgnoreCase("player")) {
			intent.putExtra("videoUrl", item.getVideoUrl());
		}

		intent.putExtra("description", item.getDescription());
		intent.putExtra("INTENT_KEY_PARAM", id);
		intent.putExtra("INTENT_KEY_MENU_ID",
				targetView.getMenuId());
		intent.putExtra("modeId",
				modeId);
		intent.setClass(getActivity(), targetActivity);
		getActivity().startActivity(intent);
	}
	private TextView getDivderView() {
		TextView tv = new TextView(getActivity());
		tv.setBackgroundColor(Color.parseColor("#898989"));
		return tv;
	}
	private TextView getDivderView2() {
		TextView tv = new TextView(getActivity());
		tv.setBackgroundColor(Color.parseColor("#e8e8e8"));
		return tv;
	}

}
