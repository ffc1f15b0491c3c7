/*
 * Builds a home screen with up to four news items, up to five questions, and a button that opens
 * the question-submission screen. Loading is chained: onActivityCreated requests news through
 * DataProviderContent, and only a successful news response starts the question request, which goes
 * straight to a JSON array endpoint on the fragment's Volley queue. The shared LoadingView moves
 * between loading, no-data, error and hidden states across both steps, and it is hidden only once
 * the questions arrive. Each row view is tagged with its index, which the click listeners use to
 * find the item in mLiseNews or mListQues and open its detail screen.
 */
package com.welravio.app.digitalcity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.activity.HfCommitQuestionActivity;
import com.welravio.app.digitalcity.activity.HfSummaryQuestionActivity;
import com.welravio.app.digitalcity.activity.SummaryNewsActivity;
import com.welravio.app.digitalcity.base.BaseFragment;
import com.welravio.app.digitalcity.base.BaseViewGroup;
import com.welravio.app.digitalcity.bean.category.CategoryTargetView;
import com.welravio.app.digitalcity.bean.content.Content;
import com.welravio.app.digitalcity.bean.content.ContentItem;
import com.welravio.app.digitalcity.bean.hangfeng.QuestionItem;
import com.welravio.app.digitalcity.model.DataProviderContent;
import com.welravio.app.digitalcity.model.DataProviderListener;
import com.welravio.app.digitalcity.net.GetDataResult;
import com.welravio.app.digitalcity.ui.ContentItemImageAndTextView;
import com.welravio.app.digitalcity.ui.ContentItemImageView;
import com.welravio.app.digitalcity.ui.HfQuestionItemTextView;
import com.welravio.app.digitalcity.widget.LoadingView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class HfHomeFragment extends BaseFragment {
	private LinearLayout mNewsGroup;
	private LinearLayout mQuesGroup;
	private Button mButton;
	private LoadingView mLoadingView;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        mQueue = Volley.newRequestQueue(getActivity());
	}	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.hf_content_fragment_home, null);
		mNewsGroup= (LinearLayout)view.findViewById(R.id.linearLayout1);
		mQuesGroup= (LinearLayout)view.findViewById(R.id.linearLayout3);
		mButton = (Button) view.findViewById(R.id.button1);
		mLoadingView=(LoadingView) view.findViewById(R.id.id_main_laoding_view);
		return view;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getActivity(), HfCommitQuestionActivity.class);
				startActivity(intent);
			}
		});
		
		// Loading starts here, after onCreateView has created the views that the callbacks write
		// into.
		getAllNewsData();
	}
	@Override
	public void onDetach() {
		super.onDetach();
        mQueue.cancelAll();
        mQueue.stop();
        mQueue = null;
        mNewsGroup=null;
        mQuesGroup=null;
        mButton=null;
        mLoadingView=null;
        mLiseNews=null;
        mListQues=null;
	}
	
	protected RequestQueue mQueue;
	private List<ContentItem> mLiseNews=new ArrayList<ContentItem>();
	private List<QuestionItem> mListQues=new ArrayList<QuestionItem>();
	public void getAllNewsData() {

		// Fixed request: category id "1" under menu "news", page 0, with clear set.
		CategoryTargetView params=new CategoryTargetView();
		params.setId("1");
		params.setMenuId("news");
		    DataProviderContent provider = DataProviderContent.getInstance();
                provider.getContent(mQueue, new DataProviderListener<Content>() {

        			@Override
        			public void onGetStarted() {
        				// loading
        				mLoadingView.setStatus(1);
        				
        			}

        			@Override
        			public void onGetCompleted(GetDataResult result, Content data) {
        				if (isViewDestroyed()) {
         					return;
                        }
        				// Questions are fetched only after the news request succeeds, even when
        				// dealGetNewsData reported no news (status 2); the question response then
        				// overrides that status.
        				if (result.isSuccess()) {
        					
        					dealGetNewsData(data);
        					getAllQuesData(true);
        				}else{
        					// error
        					mLoadingView.setStatus(3);
        				}
        				
        			}
        		}, params, 0,true);
	}

	public void dealGetNewsData(Content data) {
		if (data == null || data.getContent() == null) {
			// no data
			mLoadingView.setStatus(2);
			return;
		}
		ContentItem[] items = data.getContent().getItems();
		// At most four news items: 7 items give a size of 4, and 2 give 2.
		int size = items.length<=4?items.length:4;
		for (int i = 0; i < size; i++) {
			// Each item's position in mLiseNews equals the tag i on its view, which newsLisener
			// relies on.
			mLiseNews.add(items[i]) ;
			View v=getNewsView(items[i],i);
			// Dividers go only before items 2 and 3, so there is none between the image header and
			// the first text item.
			if (i>1) {
				mNewsGroup.addView(getDividerView());
			}
			mNewsGroup.addView(v);
		}
	}
	
	
	public View getNewsView(ContentItem item,int i){
		
		BaseViewGroup<ContentItem> view;
		// Index 0 gets a full-width image view at the hf_head_new_height dimension; later items
		// use the image-and-text row.
		if (i==0) {
			view=new ContentItemImageView(getActivity());
			ViewGroup.LayoutParams params=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.hf_head_new_height));
			view.setLayoutParams(params);
		}else{
			view=new ContentItemImageAndTextView(getActivity());
		}
		view.setParam(item);
		view.updateView();
		view.setTag(i);
		view.setOnClickListener(newsLisener);
		
		
		return  view;
	}
	
	
	public void getAllQuesData(boolean clear) {
		String url= "http://hf.citytv.example/json/js_list.asp";
		JsonArrayRequest request=new JsonArrayRequest(url, new Response.Listener<JSONArray>(){
			@Override
			public void onResponse(JSONArray response) {
				if(isViewDestroyed()){
					return;
				}
				// hide the loading view
				mLoadingView.setStatus(0);
				dealGetQuesData(response);
			}

		}, new Response.ErrorListener(){
			@Override
			public void onErrorResponse(VolleyError error) {
				
				mLoadingView.setStatus(3);
			}

		});
			mQueue.add(request);
	}
	
	
	
	public void dealGetQuesData(JSONArray data) {
		if (data == null||data.length()==0) {
			mLoadingView.setStatus(2);
			return;
		}
		int count=5;
		// Caps at five: 8 entries give 5, and 3 give 3.
		count=data.length()<=count?data.length():count;
		for (int i = 0; i < count; i++) {
			
			QuestionItem item;
			try {
				item = new QuestionItem(data.getJSONObject(i));
				item.setType("questionItem");
				mListQues.add(item);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			
		}
		for (int i = 0; i < count && i < mListQues.size(); i++) {
			View v=getQuesView(mListQues.get(i),i);
			// Unlike the news rows, every question gets a divider before it.
			mQuesGroup.addView(getDividerView());
			mQuesGroup.addView(v);
		}
	}

	public View getQuesView(QuestionItem item,int i){
		
		HfQuestionItemTextView view=new HfQuestionItemTextView(getActivity());
		view.setParam(item);
		view.updateView();
		
		view.setTag(i);
		view.setOnClickListener(quesLisener);
		
		
		return  view;
	}
	
	
	public View getDividerView(){
		View view= new View(getActivity());
			view.setBackgroundColor(getResources().getColor(R.color.darkgray));
		
		view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
		return view;
	}
	private View.OnClickListener newsLisener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The tag holds the index set in getNewsView; only the item's id is passed, under
			// INTENT_KEY_PARAM, with menu id "news".
			int i=(Integer) v.getTag();
			ContentItem item=mLiseNews.get(i);
			Intent intent=new Intent(getActivity(), SummaryNewsActivity.class);
			intent.putExtra("INTENT_KEY_PARAM", item.getId());
			intent.putExtra("INTENT_KEY_MENU_ID","news" );
			HfHomeFragment.this.startActivity(intent);
		}
	};
	
	private View.OnClickListener quesLisener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The tag is the index in mListQues set by dealGetQuesData; the question's id goes to
			// the detail screen as "quesId".
			int i=(Integer) v.getTag();
			QuestionItem item=mListQues.get(i);
			Intent intent=new Intent(getActivity(), HfSummaryQuestionActivity.class);
			intent.putExtra("quesId", item.getId());
			startActivity(intent);
		}
	};
}
