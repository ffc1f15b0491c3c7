/*
 * Shows one summary as a swipeable image gallery with a caption, a page counter, and comment,
 * like, share and follow actions. onAttach creates the Volley queue and reads the menu id.
 * onCreateView binds the views. onActivityCreated takes the summary id from the host activity,
 * restores the stored like flag, starts the summary request and attaches the adapter. When data
 * arrives, showSummary fills in the title and follow count and hands the image URL list to the
 * adapter. Comment and like requests share the same queue and sending dialog, and onDetach cancels
 * and stops that queue.
 */
package com.welravio.app.digitalcity.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.welravio.app.digitalcity.Constants;
import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.activity.SummaryFollowActivity;
import com.welravio.app.digitalcity.activity.SummaryImageActivity;
import com.welravio.app.digitalcity.api.ConfigManager;
import com.welravio.app.digitalcity.api.CreditManager;
import com.welravio.app.digitalcity.api.FeedApi;
import com.welravio.app.digitalcity.api.Provider;
import com.welravio.app.digitalcity.base.BaseFragment;
import com.welravio.app.digitalcity.base.ProviderListener;
import com.welravio.app.digitalcity.bean.ProviderResult;
import com.welravio.app.digitalcity.bean.summary.GalleryItems;
import com.welravio.app.digitalcity.bean.summary.Summary;
import com.welravio.app.digitalcity.common.PreferenceUtil;
import com.welravio.app.digitalcity.common.ShareCommon;
import com.welravio.app.digitalcity.common.UiUtil;
import com.welravio.app.digitalcity.ui.galleryview.GalleryAdapter;
import com.welravio.app.digitalcity.ui.galleryview.MyImageView;
import com.welravio.app.digitalcity.ui.galleryview.PicGallery;
import com.welravio.app.digitalcity.widget.LoadingView;

import java.util.ArrayList;
import java.util.List;

/**
 * The host activity must be a SummaryImageActivity, because onAttach casts to it and later code
 * calls its getSummaryId and finish.
 */
@SuppressLint("NewApi")
public class PictureViewFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, ViewGroup.OnHierarchyChangeListener
{
	private PicGallery gallery;
	private GalleryAdapter mAdapter;
	private SummaryImageActivity mainActivity;
	private String summaryId;
	private RequestQueue mQueue;
	private Summary mSummary;
	private String mTitle;
	private TextView mTitleText;
	private TextView mSummaryText;
	private View mView;
	private RelativeLayout mContentLayout;
	private RelativeLayout mActionBarLayout;
	private TextView mCountText;
	private ImageButton mSendButton;
	private ImageButton mLikeButton;
	private ImageButton mShareButton;
	private EditText mInputEdit;
	/**
	 * Holds the full request URLs built from the gallery items, in gallery order, and is handed to
	 * the adapter as its data.
	 */
	private List<String> mListUrl = new ArrayList<String>();
	/**
	 * Indexed by the gallery's selected position in onChildViewRemoved, so its order must match
	 * mListUrl and the adapter.
	 */
	private GalleryItems[] mGalleryItems = null;
	private int mImageCount;
	private CheckBox mBackButton;
	private TextView mFollowButton;
	private String mFollowCountString;
	private LinearLayout mEditLayout;
	private View mEditView;
	private int mPosition;
	private Dialog mSendingDialog;
	/**
	 * Loaded from preferences under the user id, the summary id and "_like", and set true after a
	 * successful like request, so the like button sends a request only once.
	 */
	private boolean mLikeStatus = false;
	private LoadingView mLoadingView;
	/**
	 * Comes from the fragment arguments. It is sent with the summary request, passed to sharing,
	 * and the value "presenter" hides the follow and comment views.
	 */
	private String mMenuId;
	/**
	 * Set only when Constants.APP_TYPE is 3. When set, comments, likes and the follow screen use
	 * this id instead of summaryId.
	 */
	private String mItemId;

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		// The queue is created per attach, and onDetach cancels and stops it, so any request still
		// pending when the fragment detaches is dropped.
		mQueue = Volley.newRequestQueue(activity);
		mainActivity = (SummaryImageActivity) activity;
		// getArguments must be non-null and carry this key, since showSummary calls
		// equalsIgnoreCase on the result.
		mMenuId = getArguments().getString("INTENT_KEY_MENU_ID");
		mSendingDialog = UiUtil.getProgressDialog(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		mView = inflater.inflate(R.layout.summary_image_view, null);
		initView(mView);
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// The summary id is read here rather than in onAttach, and it must be set before
		// getSummary builds its URL and before the like key below is formed.
		summaryId = mainActivity.getSummaryId();
		String uid = PreferenceUtil.getInstance(getActivity()).getString("preference_user_id");
		// For example, user "u1" and summary "42" read the key "u142_like", the same key
		// sendFavorite writes after a successful like.
		mLikeStatus = PreferenceUtil.getInstance(getActivity()).getBoolean(uid + summaryId + "_like", false);
		getSummary(mView);

		gallery.setVerticalFadingEdgeEnabled(false);
		gallery.setHorizontalFadingEdgeEnabled(false);
		gallery.setDetector(new GestureDetector(getActivity(), new MySimpleGesture()));

		// The adapter is created after the request starts, and showSummary calls mAdapter.setData
		// when the summary arrives.
		mAdapter = new GalleryAdapter(getActivity());

		gallery.setAdapter(mAdapter);
		gallery.setOnItemClickListener(this);
		gallery.setOnHierarchyChangeListener(this);

	}

	@Override
	public void onDetach()
	{
		super.onDetach();
		gallery = null;
		mAdapter = null;
		mainActivity = null;
		mListUrl = null;
		mQueue.cancelAll();
		mQueue.stop();
		mQueue = null;
		summaryId = null;
		mSummary = null;
		mTitleText = null;
		mSummaryText = null;
		mView = null;
		mContentLayout = null;
		mActionBarLayout = null;
		mCountText = null;
		mSendButton = null;
		mLikeButton = null;
		mShareButton = null;
		mInputEdit = null;
		mGalleryItems = null;
		mBackButton = null;
		mFollowButton = null;
		mMenuId = null;
	}

	/**
	 * Looks up every view from the inflated layout and wires the click listeners. It runs from
	 * onCreateView before any data exists, so text and visibility are filled in later by
	 * showSummary.
	 */
	private void initView(View view)
	{
		gallery = (PicGallery) view.findViewById(R.id.pic_summary_gallery);
		// Passes the screen size taken from static fields on SummaryImageActivity, so the activity
		// must have set them before this fragment's view is created.
		gallery.setScreenWidthAndHeight(SummaryImageActivity.screenWidth, SummaryImageActivity.screenHeight);

		mContentLayout = (RelativeLayout) view.findViewById(R.id.pic_summary_image_content);
		mSummaryText = (TextView) view.findViewById(R.id.pic_summary_image_txt);
		mTitleText = (TextView) view.findViewById(R.id.pic_summary_image_title);

		mCountText = (TextView) view.findViewById(R.id.pic_summary_image_count);

		mSendButton = (ImageButton) view.findViewById(R.id.summary_news_send_tv);
		mSendButton.setOnClickListener(this);

		mLikeButton = (ImageButton) view.findViewById(R.id.summary_news_like_tv);
		mLikeButton.setOnClickListener(this);

		mShareButton = (ImageButton) view.findViewById(R.id.summary_news_share_tv);
		mShareButton.setOnClickListener(this);

		mInputEdit = (EditText) view.findViewById(R.id.summary_news_input_et);

		mInputEdit.setTextColor(getActivity().getResources().getColor(R.color.white));
		mActionBarLayout = (RelativeLayout) view.findViewById(R.id.pic_summary_image_actionbar);

		mBackButton = (CheckBox) view.findViewById(R.id.pic_summary_image_back_txt);
		mFollowButton = (TextView) view.findViewById(R.id.pic_summary_image_followcount);
		mEditLayout = (LinearLayout) view.findViewById(R.id.summary_layout_linear);
		mEditLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.black));
		mEditView = view.findViewById(R.id.pic_summary_image_edittext);

		mBackButton.setOnClickListener(this);
		mFollowButton.setOnClickListener(this);

		mLoadingView = (LoadingView) mView.findViewById(R.id.id_summary_loading_view);
		mLoadingView.setBackgroundColor(Color.BLACK);
		// Brought to front so the loading view covers the gallery until its status is changed.
		mLoadingView.bringToFront();
	}

	public GalleryAdapter getAdapter()
	{
		return mAdapter;
	}

	/**
	 * Posts the menu and summary ids to the configured summary URL. It sets the loading view to 1
	 * when the request starts, to 2 for a "no_data" failure and to 3 for a "net_error" failure,
	 * and to 0 before showing the data.
	 */
	private void getSummary(View view)
	{
		Provider<Summary> pvd = new Provider<Summary>();
		pvd.setOnProvderListener(new ProviderListener<Summary>()
		{
			@Override
			public void onGetStarted()
			{
				mLoadingView.setStatus(1);
			}

			@Override
			public void onGetCompleted(ProviderResult result)
			{
				// Only a "failure" status with one of the two known messages changes the loading
				// view, so any other failure message leaves it at 1.
				if (result.getStatus().equals("failure"))
				{
					if (result.getMessage().equals("no_data"))
					{
						mLoadingView.setStatus(2);
					}
					else if (result.getMessage().equals("net_error"))
					{
						mLoadingView.setStatus(3);
					}
				}
			}

			@Override
			public void onDataChanged(Summary data)
			{
				mLoadingView.setStatus(0);
				showSummary(data);
			}

		});
		String baseUrl = ConfigManager.instance().getUrlById("th.jx.feed.summary");
		String url = FeedApi.getSummaryUrl(baseUrl, summaryId);
		String postValue = FeedApi.getSummaryJsonValue(mMenuId,summaryId);
		pvd.get(mQueue, url, postValue, Summary.class);
	}

	/**
	 * Appends one full URL per item, built from the content-images base URL and the item's
	 * relative path, without clearing the list first.
	 */
	private void getImageUrls(GalleryItems[] items, List<String> list)
	{
		for (GalleryItems item : items)
		{
			String baseUrl = ConfigManager.instance().getUrlById("th.jx.feed.content.images");
			list.add(FeedApi.getImageUrl(baseUrl, item.getImageUrl()));
		}
	}

	/**
	 * Stores the summary for later sharing, then fills the views only if the fragment is not
	 * detached. A missing content block or missing gallery items sets the loading view to 2.
	 */
	private void showSummary(Summary data)
	{
		mSummary = data;
		if (!isDetached())
		{
			Summary.ContentData content = data.getContent();
			if (content == null)

			{
				mLoadingView.setStatus(2);
			}
			else
			{

				// When Constants.APP_TYPE is 3, the content's own id is kept so later requests
				// target it instead of the summary id.
				if(Constants.APP_TYPE == 3)
				{
					mItemId = content.getId();
				}
				// The liked icon is shown only if the stored flag is set and the user is logged
				// in.
				if (mLikeStatus && PreferenceUtil.getInstance(mainActivity).getBoolean("preference_key_is_login"))
				{
					mLikeButton.setImageResource(R.drawable.chat_like_focus);
				}
		
					if (mTitleText != null)
					{
						mTitle = content.getTitle();
						mTitleText.setText(mTitle);
						mFollowButton.setVisibility(View.VISIBLE);
						if(Constants.APP_TYPE == 3)
						{
							// With APP_TYPE 3 the label has no number in front. Otherwise it reads
							// as the follow count followed by the label, such as "7 跟贴".
							mFollowCountString = " 跟贴";
						}
						else
						{
						mFollowCountString = content.getFollowCount() + " 跟贴";
						}
						mFollowButton.setText(mFollowCountString);
						mFollowButton.setTextColor(0xFF658FC2);
						mGalleryItems = content.getGalleryItems();
						
						if (mGalleryItems != null)
						{
							mImageCount = mGalleryItems.length;
							getImageUrls(mGalleryItems, mListUrl);
							mAdapter.setData(mListUrl);
						}
						else
						{
							mLoadingView.setStatus(2);
						}
						// For the "presenter" menu, the follow button is hidden and the comment
						// bar is made invisible, so neither action can be reached.
						if (mMenuId.equalsIgnoreCase("presenter") )
						{
							mFollowButton.setVisibility(View.GONE);
							mEditView.setVisibility(View.INVISIBLE);
						}
					
				}
		

			}

		}

	}

	/**
	 * Dispatches on the clicked view's id. Follow opens the follow list, back finishes the host
	 * activity, send posts a comment, like posts a favorite and share opens the share dialog.
	 */
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.pic_summary_image_followcount:
			{
				Intent intent = new Intent(getActivity(), SummaryFollowActivity.class);
				if(Constants.APP_TYPE == 3 && mItemId != null)
				{
					intent.putExtra("INTENT_KEY_PARAM", mItemId);
				}
				else
				{
					intent.putExtra("INTENT_KEY_PARAM", summaryId);
				}
				// The follow screen is always opened with the menu id "diagram", whatever mMenuId
				// holds.
				intent.putExtra("INTENT_KEY_MENU_ID", "diagram");
				startActivity(intent);
			}
				break;
			case R.id.pic_summary_image_back_txt:
				mainActivity.finish();
				break;
			case R.id.summary_news_send_tv:
				sendComment();
				break;
			case R.id.summary_news_like_tv:
				// Because the request is sent only while mLikeStatus is false, the flag passed is
				// always true.
				if (!mLikeStatus)
				{
					sendFavorite(!mLikeStatus);
				}
				break;
			case R.id.summary_news_share_tv:
				String baseUrl = ConfigManager.instance().getUrlById("th.jx.feed.content.images");
				String imageUrl = null;
				// Reads the items from the stored summary, so sharing before the data arrives
				// sends a null image URL.
				GalleryItems[] items = mSummary == null || mSummary.getContent() == null ? null : mSummary.getContent().getGalleryItems();
				if (items != null && items.length > 0)
				{
					int pos = gallery.getSelectedItemPosition();
					if (pos >= 0 && pos < items.length)
					{
						imageUrl = items[pos].getImageUrl();
						if (null != imageUrl && !imageUrl.startsWith("http://"))
						{
							imageUrl = baseUrl + imageUrl;
						}
					}
				}
				ShareCommon.getInstance().showShare(mainActivity, mTitle, mMenuId, summaryId, null, imageUrl);
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Shows or hides the caption block and the action bar together, based only on the caption
		// block's current visibility.
		int flag = mContentLayout.getVisibility();
		if (flag == View.GONE)
		{
			mContentLayout.setVisibility(View.VISIBLE);
			mActionBarLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			mContentLayout.setVisibility(View.GONE);
			mActionBarLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onChildViewAdded(View parent, View child)
	{
	}

	/**
	 * The gallery removes a child view when it settles on a new item, so this hook refreshes the
	 * caption and counter. For example, position 0 of 5 images shows "1/5", since the position is
	 * added to 1 before the slash is appended.
	 */
	@Override
	public void onChildViewRemoved(View parent, View child)
	{
		mPosition = gallery.getSelectedItemPosition();
		String description = mGalleryItems[mPosition].getDescription();
		mSummaryText.setText(description);
		mCountText.setText(mPosition + 1 + "/" + mImageCount);
	}

	/**
	 * Requires a logged-in user, otherwise it shows a toast and sends nothing. The favorite is
	 * posted to the app URL with the menu "diagram", and the dialog is shown while the request is
	 * in flight.
	 */
	private void sendFavorite(final boolean flag)
	{
		final PreferenceUtil util = PreferenceUtil.getInstance(mainActivity);
		if (!util.getBoolean("preference_key_is_login"))
		{
			Toast.makeText(mainActivity, "请先登录", Toast.LENGTH_SHORT).show();
		}
		else
		{
			final String id = util.getString("preference_user_id");
			String baseUrl = ConfigManager.instance().getUrlById("th.jx.app");
			String jsonValue;
			if(Constants.APP_TYPE == 3 && mItemId != null)
			{
				jsonValue = FeedApi.getSendFavoriteJsonValue(null, "diagram", mItemId, id,flag);
				
			}
			else
			{
				jsonValue = FeedApi.getSendFavoriteJsonValue(null, "diagram", summaryId, id, flag);
			}
			Provider<Summary> pvd = new Provider<Summary>();

			pvd.setOnProvderListener(new ProviderListener<Summary>()
			{

				@Override
				public void onGetStarted()
				{
					mSendingDialog.show();
				}

				@Override
				public void onGetCompleted(ProviderResult result)
				{
					mSendingDialog.dismiss();
					if (result.getStatus().equals("failure"))
					{
						Toast.makeText(getActivity(), R.string.operater_error_check_net, Toast.LENGTH_SHORT).show();
					}

				}

				@Override
				public void onDataChanged(Summary data)
				{
					if ("success".equals(data.getStatus()))
					{
						mLikeStatus = true;
						// The preference key always uses summaryId, even when the request was sent
						// with mItemId, which matches the key read in onActivityCreated.
						PreferenceUtil.getInstance(getActivity()).setBoolean(id + summaryId + "_like", true);
						mLikeButton.setImageResource(R.drawable.chat_like_focus);
					}
					else
					{
						Toast.makeText(getActivity(), data.getMessage(), Toast.LENGTH_SHORT).show();
					}
				}

			});

			pvd.get(mQueue, baseUrl, jsonValue, Summary.class);
		}
	}

	/**
	 * Requires a logged-in user and non-empty input. It posts the text as a follow under
	 * "diagram", then hides the soft keyboard right after the request is queued, without waiting
	 * for the reply.
	 */
	private void sendComment()
	{
		PreferenceUtil util = PreferenceUtil.getInstance(mainActivity);
		if (!util.getBoolean("preference_key_is_login"))
		{
			Toast.makeText(mainActivity, "请先登录", Toast.LENGTH_SHORT).show();
		}
		else
		{
			final String id = util.getString("preference_user_id");
			String content = mInputEdit.getText().toString();
			if (TextUtils.isEmpty(content))
			{
				Toast.makeText(mainActivity, "评论内容为空!", Toast.LENGTH_SHORT).show();
			}
			else
			{
				String baseUrl = ConfigManager.instance().getUrlById("th.jx.app");
				String jsonValue;
				if(Constants.APP_TYPE == 3 && mItemId != null)
				{
					jsonValue = FeedApi.getSendFollowJsonValue("diagram", mItemId, id, content, null,null );
				}
				else
				{
					jsonValue = FeedApi.getSendFollowJsonValue("diagram", summaryId, id, content, null, null);
				}
				
				Provider<Summary> pvd = new Provider<Summary>();

				pvd.setOnProvderListener(new ProviderListener<Summary>()
				{

					@Override
					public void onGetStarted()
					{
						mSendingDialog.show();
					}

					@Override
					public void onGetCompleted(ProviderResult result)
					{
						mSendingDialog.dismiss();
						if (result.getStatus().equals("failure"))
						{
							Toast.makeText(getActivity(), R.string.operater_error_check_net, Toast.LENGTH_SHORT).show();
						}

					}

					@Override
					public void onDataChanged(Summary data)
					{
						// On success, the input is cleared, the follow count is refreshed from the
						// reply (except when APP_TYPE is 3), and a "sendComment" credit action is
						// reported.
						if ("success".equals(data.getStatus()))
						{
							mInputEdit.setText("");
							Toast.makeText(getActivity(), "评论成功，详情请点击右上角跟帖", Toast.LENGTH_SHORT).show();
							if (!(Constants.APP_TYPE == 3))
							{

								mFollowButton.setText(data.getContent().getFollowCount() + " 跟贴");
							}
							CreditManager.getInstance().sendAction("sendComment", getActivity());
						}
						else
						{
							Toast.makeText(getActivity(), data.getMessage(), Toast.LENGTH_SHORT).show();
						}
					}

				});

				pvd.get(mQueue, baseUrl, jsonValue, Summary.class);
				UiUtil.hideSoftInput(getActivity());
			}
		}

	}

	/**
	 * Attached to the gallery through setDetector. A double tap on the selected image zooms out to
	 * the minimum scale if it is zoomed in, and otherwise zooms in to the maximum scale.
	 */
	private class MySimpleGesture extends GestureDetector.SimpleOnGestureListener
	{
		@Override
		public boolean onDoubleTap(MotionEvent e)
		{
			View view = gallery.getSelectedView();
			if (view instanceof MyImageView)
			{
				MyImageView imageView = (MyImageView) view;
				if (imageView.getScale() > imageView.getMiniZoom())
				{
					imageView.zoomTo(imageView.getMiniZoom());
				}
				else
				{
					imageView.zoomTo(imageView.getMaxZoom());
				}
			}
			// Returns true even when the selected view is not a MyImageView, so the double tap is
			// always consumed.
			return true;
		}
	}
	
	@Override
	public void onStop()
	{
		super.onStop();
		// Notifies the share helper that the screen is no longer in the foreground whenever the
		// fragment stops.
		ShareCommon.getInstance().statusChange2Pause();
	}

}
