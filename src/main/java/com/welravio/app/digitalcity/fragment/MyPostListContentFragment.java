/*
 * Shows the current user's own posts through the personal-content data provider. A tapped post
 * reopens in the summary screen that matches its target type, which is given the post's id and
 * menu id. News opens a different summary activity when Constants.APP_TYPE is 2.
 */
package com.welravio.app.digitalcity.fragment;

import android.content.Intent;

import com.welravio.app.digitalcity.Constants;
import com.welravio.app.digitalcity.activity.SummaryCommodityActivity;
import com.welravio.app.digitalcity.activity.SummaryImageActivity;
import com.welravio.app.digitalcity.activity.SummaryLocalCityActivity;
import com.welravio.app.digitalcity.activity.SummaryNewsActivity;
import com.welravio.app.digitalcity.activity.SummaryNewsActivity_lyg;
import com.welravio.app.digitalcity.activity.SummaryVideoActivity;
import com.welravio.app.digitalcity.bean.content.ContentItem;
import com.welravio.app.digitalcity.bean.content.ContentTargetView;
import com.welravio.app.digitalcity.model.DataProviderContent;
import com.welravio.app.digitalcity.model.DataProviderMyContent;

public class MyPostListContentFragment extends PostListContentFragment {
	@Override
	public DataProviderContent getDataProvider() {
		return DataProviderMyContent.getInstance();
	}
	
	@Override
	protected void toSummaryActivity(ContentItem contentItem) {
		ContentTargetView targetView = contentItem.getTargetView();
		
		Intent intent=new Intent();
		Class<?> targetActivity=null;
		String id = targetView.getId();
		String type = targetView.getType();
		// All type comparisons ignore case, so "localView" also matches "localview"; a null type
		// or one matching no branch leaves targetActivity null and the tap is ignored.
		if (type != null) {
			if (type.equalsIgnoreCase("news")) {
				// APP_TYPE 2 selects SummaryNewsActivity_lyg for news; any other value uses
				// SummaryNewsActivity.
				if(Constants.APP_TYPE==2){
					targetActivity=SummaryNewsActivity_lyg.class;
				}else {
					targetActivity=SummaryNewsActivity.class;
				}
			} else if (type.equalsIgnoreCase("photo")) {
				targetActivity=SummaryImageActivity.class;
			} else if (type.equalsIgnoreCase("player")) {
				targetActivity=SummaryVideoActivity.class;
			} else if (type.equalsIgnoreCase("commodity")) {
				targetActivity=SummaryCommodityActivity.class;
			} else if (type.equalsIgnoreCase("localView")) {
				targetActivity = SummaryLocalCityActivity.class;
			} 
			// The id and menu id are passed as extras so the summary screen knows which content to
			// load.
			if(targetActivity!=null){
				intent.putExtra("INTENT_KEY_PARAM", id);
				intent.putExtra("INTENT_KEY_MENU_ID", targetView.getMenuId());
				intent.setClass(getActivity(), targetActivity);
				getActivity().startActivity(intent);
			}
		}
	}
}
