/*
 * Shows a single, unpaged list of questions loaded as a JSON array from the URL returned by
 * getUrl, which subclasses can override. getAllData sets the loading status and queues the request
 * on the fragment's own Volley queue. Each array element is parsed into a QuestionItem of type
 * "questionItem", and the adapter is then built from the first item's type. Pull-to-refresh is
 * turned off and hasMoreData always returns false, so the base class never asks for more pages.
 */
package com.welravio.app.digitalcity.fragment;

import android.content.Intent;
import android.os.Bundle;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.welravio.app.digitalcity.activity.HfSummaryQuestionActivity;
import com.welravio.app.digitalcity.adapter.MyListAdapter;
import com.welravio.app.digitalcity.base.BaseListContentFragment;
import com.welravio.app.digitalcity.base.BaseViewGroup;
import com.welravio.app.digitalcity.bean.category.CategoryTargetView;
import com.welravio.app.digitalcity.bean.hangfeng.QuestionItem;
import com.welravio.app.digitalcity.ui.HfQuestionItemTextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class HfQuestionContentFragment extends BaseListContentFragment<QuestionItem> {
	protected String mMenuId = null;
	// 当前页
	protected int mCurPage = -1;
	// 总页数
	protected int mTotalPage = -1;
	protected RequestQueue mQueue;

	protected CategoryTargetView mParams = null;

	protected boolean isGetingMoreFlag = false;
	private List<QuestionItem> mListItems;
	private Class<? extends BaseViewGroup<QuestionItem>> mQuestionItemClass;
	private MyListAdapter<QuestionItem> mListAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mQueue = Volley.newRequestQueue(getActivity());
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setPullToRefreshEnable(false);
	

	}

	@Override
	public void onDetach() {
		super.onDetach();
		mQueue.cancelAll();
		mQueue.stop();
		mQueue = null;
		mListItems = null;
		mMenuId = null;

		mListAdapter = null;
		mQuestionItemClass = null;

	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}
	
	@Override
	public void getAllData(boolean clear) {
			
			JsonArrayRequest request=new JsonArrayRequest(getUrl(), new Response.Listener<JSONArray>(){
				@Override
				public void onResponse(JSONArray response) {
					if(isViewDestroyed()){
						return;
					}
					// hide the loading view
					setLoadingStatus(0);
					// The status is cleared before parsing, so a status 2 from dealGetAllData for
					// an empty array is the one left showing. dataLoadingOver runs only on this
					// success path; the error path just sets status 3.
					dataLoadingOver();
					dealGetAllData(response);
				}

			}, new Response.ErrorListener(){
				@Override
				public void onErrorResponse(VolleyError error) {
					
					// error
					setLoadingStatus(3);
				}

			});
			// loading
			setLoadingStatus(1);
				// Each call issues a new request for the whole list; nothing is appended to
				// earlier results.
				mQueue.add(request);
	}

	public String getUrl() {
		
		return  "http://hf.citytv.example/json/js_list.asp";
	}

	public void dealGetAllData(JSONArray data) {
		if (data == null||data.length()==0) {
			// no data
			setLoadingStatus(2);
			return;
		}

		setEnableGallery(false);

		int count=data.length();
		// The array keeps the JSON array's length; an entry that fails to parse is logged and its
		// slot stays null.
		QuestionItem[] items=new QuestionItem[data.length()];
		for (int i = 0; i < count; i++) {
			
			try {
				items[i] = new QuestionItem(data.getJSONObject(i));
				items[i].setType("questionItem");
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			
		}
		initListViewData(items);

		updateDataChanged();
	}

	private void initListViewData(QuestionItem[] items) {
		if (items == null || items.length <= 0) {
			// 显示无数据
			setLoadingStatus(2);
			return;
		}

		// Every parsed item was given the type "questionItem", so a parsed first item resolves to
		// HfQuestionItemTextView.
		String type = items[0].getType();
		mQuestionItemClass = getViewClass(type);
		if (mQuestionItemClass != null) {
			mListItems = new ArrayList<QuestionItem>();
			mListItems.addAll(Arrays.asList(items));
			mListAdapter = new MyListAdapter<QuestionItem>(getActivity(),
					mQuestionItemClass, mListItems);
			setListViewAdapter(mListAdapter);
			
			onInitListViewDataOver(type);
		}
	}

	public void onInitListViewDataOver(String type) {

	}

	public List<QuestionItem> getListItems() {
		return mListItems;
	}

	public void notifyDataSetChanged() {
		mListAdapter.notifyDataSetChanged();
	}

	@Override
	protected void getMoreData() {
	}

	@Override
	public  boolean hasMoreData() {
		return false;}

	@Override
	public  void dealOnListItemClick(int pos) {
		// pos indexes mListItems directly; the question's id goes to the detail screen as
		// "quesId".
		QuestionItem item=mListItems.get(pos);
		Intent intent=new Intent(getActivity(), HfSummaryQuestionActivity.class);
		intent.putExtra("quesId", item.getId());
		startActivity(intent);
	}
	
	public Class<? extends BaseViewGroup<QuestionItem>> getViewClass(String type) {

		Class<? extends BaseViewGroup<QuestionItem>> viewClass = null;
		// Only "questionItem" (any case) maps to a view class; any other type gives null, and
		// initListViewData then sets no adapter.
		if (type.equalsIgnoreCase("questionItem")) {
			viewClass = HfQuestionItemTextView.class;
		}
		return viewClass;
	}

}
