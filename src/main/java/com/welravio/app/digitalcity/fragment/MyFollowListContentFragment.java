/*
 * Shows the current user's follow list and routes taps on it. The data provider supplies the
 * Follow data, and setDataOver stamps every loaded item with the signed-in user's name and avatar
 * taken from preferences. A tap opens a summary screen chosen by the item's target type, and a
 * long press deletes the follow through deleteFollow.
 */
package com.welravio.app.digitalcity.fragment;

import android.content.Intent;

import com.welravio.app.digitalcity.activity.SummaryCommodityActivity;
import com.welravio.app.digitalcity.activity.SummaryImageActivity;
import com.welravio.app.digitalcity.activity.SummaryLocalCityActivity;
import com.welravio.app.digitalcity.activity.SummaryNewsActivity;
import com.welravio.app.digitalcity.activity.SummaryVideoActivity;
import com.welravio.app.digitalcity.bean.content.ContentTargetView;
import com.welravio.app.digitalcity.bean.follow.Follow;
import com.welravio.app.digitalcity.bean.follow.FollowItem;
import com.welravio.app.digitalcity.bean.follow.User;
import com.welravio.app.digitalcity.common.PreferenceUtil;
import com.welravio.app.digitalcity.model.BaseDataProviderContent;
import com.welravio.app.digitalcity.model.DataProviderMyFollowContent;

public class MyFollowListContentFragment extends FollowListContentFragment {
	
	@Override
	public BaseDataProviderContent<Follow> getDataProvider() {
		return DataProviderMyFollowContent.getInstance();
	}

	@Override
	public void setDataOver() {
		// One User object built from stored preferences is shared by every item, so all rows show
		// the same signed-in user; items added to the list later are not stamped until this runs
		// again.
		PreferenceUtil util=PreferenceUtil.getInstance(getActivity());
		User user=new User();
			user.setuHead(util.getString("preference_users_face_url"));
			user.setuName(util.getString("preference_user_name"));
		for(FollowItem item:getListItems()){
			item.setUser(user);
		}
	}
	
	@Override
	public void dealOnListItemClick(int pos) {
		toSummaryActivity(getListItems().get(pos).getTargetView());
	}
	
	@Override
	public boolean dealOnListItemLongClick(int pos) {
		// Returning true consumes the long press, so no ordinary click is delivered for the same
		// touch.
		deleteFollow(pos);
		return true;
	}
	private void toSummaryActivity(ContentTargetView targetView) {
		Intent intent=new Intent();
		Class<?> targetActivity=null;
		String id = targetView.getId();
		String type = targetView.getType();
		// Type matching ignores case, so "News" and "NEWS" both open the news summary; a null or
		// unrecognised type leaves targetActivity null and nothing is started.
		if (type != null) {
			if (type.equalsIgnoreCase("news")) {
				targetActivity=SummaryNewsActivity.class;
			} else if (type.equalsIgnoreCase("photo")) {
				targetActivity=SummaryImageActivity.class;
			} else if (type.equalsIgnoreCase("player")) {
				targetActivity=SummaryVideoActivity.class;
			} else if (type.equalsIgnoreCase("commodity")) {
				targetActivity=SummaryCommodityActivity.class;
			} else if (type.equalsIgnoreCase("localview")) {
				targetActivity = SummaryLocalCityActivity.class;
			}
			if(targetActivity!=null){
				// The target id and its menu id travel as extras so the summary screen knows which
				// content to show.
				intent.putExtra("INTENT_KEY_PARAM", id);
				intent.putExtra("INTENT_KEY_MENU_ID", targetView.getMenuId());
				intent.setClass(getActivity(), targetActivity);
				getActivity().startActivity(intent);
			}
		}
	}
	@Override
	public String getMenuId() {
		// The id from mParams, set up by the parent class, serves as this list's menu id.
		return mParams.getId();
	}
}
