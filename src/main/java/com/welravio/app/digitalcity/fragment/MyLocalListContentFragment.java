/*
 * Extends the favourite list for local posts, where a long press opens a dialog offering edit or
 * delete for the pressed row. Edit starts AddLocalCityActivity for a result, and when that result
 * arrives the whole list is reloaded. Delete sends a request through SendApi; on a "success"
 * status it removes the row and refreshes the adapter. mSelPos carries the pressed position from
 * the long press to the dialog choice.
 */
package com.welravio.app.digitalcity.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.welravio.app.digitalcity.Constants;
import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.activity.AddLocalCityActivity;
import com.welravio.app.digitalcity.api.SendApi;
import com.welravio.app.digitalcity.bean.ResultBean;
import com.welravio.app.digitalcity.bean.content.ContentItem;
import com.welravio.app.digitalcity.common.MyLog;
import com.welravio.app.digitalcity.net.GetDataListener;
import com.welravio.app.digitalcity.net.GetDataResult;

public class MyLocalListContentFragment extends MyFavoritListContentFragment {

	private AlertDialog mAlertDialog;
	/**
	 * The order of these dialog labels fixes the index that dealAlertSelected receives: 0 edits
	 * and 1 deletes.
	 */
	private String[] mAlertContents = { "修改", "删除" };
	/**
	 * This is -1 until the first long press, and afterwards holds the most recently pressed
	 * position.
	 */
	private int mSelPos=-1;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The dialog is built once per view creation and reused for every long press.
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setItems(mAlertContents, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dealAlertSelected(which);
			}
		});

		mAlertDialog = builder.create();
		mAlertDialog.setCanceledOnTouchOutside(true);
		
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public boolean dealOnListItemLongClick(int pos) {
		mAlertDialog.show();
		// Setting the position after show() is enough, because the user's choice arrives later
		// through the click listener.
		mSelPos=pos;
		return true;
	}

	private void dealAlertSelected(int pos) {
		switch (pos) {
		case 0:
			editItem(mSelPos);
			break;
		case 1:
			deleteItem(mSelPos);
			break;
		// Indices other than 0 and 1 are ignored.
		default:
			break;
		}
	}

	private void editItem(int pos) {
		ContentItem item=getListItems().get(pos);
		if(item==null){
			MyLog.e("Error, item = null");
			return;
		}
		Intent intent=new Intent(getActivity(), AddLocalCityActivity.class);
		intent.putExtra("INTENT_KEY_TITLE", "修改");
		intent.putExtra("INTENT_KEY_LOCAL_MODE", 1);
		intent.putExtra("INTENT_KEY_PARAM", item.getId());
		intent.putExtra("INTENT_KEY_PARAM_2", item.getTargetView().getMenuId());
		// The request code routes the editor's reply to onActivityResult below, which reloads the
		// list.
		startActivityForResult(intent, Constants.REQUEST_CODE_LOCAL_EDIT);
	}

	@Override
	protected void sendDeleteItem(final int pos) {
		// The item is captured by reference, so the success callback removes that exact object
		// even if positions shift while the request is in flight.
		final ContentItem item = getListItems().get(pos);
		SendApi.deleteLocalPost(mQueue, new GetDataListener<ResultBean>() {

			@Override
			public void onGetStarted() {
				
			}

			@Override
			public void onGetCompleted(GetDataResult result, ResultBean data) {
				if ( result.isSuccess() ) {
					// Only a non-null status equal to "success" counts as deleted; a failed
					// request or any other status shows the delete-failure toast and leaves the
					// list unchanged.
					if ( data.getStatus()!= null  && data.getStatus().equals("success") ) {  // 删除成功
						getListItems().remove( item );
						MyLocalListContentFragment.this.notifyDataSetChanged();
					} else { // 删除失败
						Toast.makeText(getActivity(), R.string.delete_faliure, Toast.LENGTH_SHORT).show();
					}
				} else {   // 删除失败
					Toast.makeText(getActivity(), R.string.delete_faliure, Toast.LENGTH_SHORT).show();
				}
			}
		}, getListItems().get( pos ).getTargetView().getMenuId(),getListItems().get(pos).getId());
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case Constants.REQUEST_CODE_LOCAL_EDIT:	// Update local list.
			// The list is reloaded whatever the resultCode, so a cancelled edit also triggers a
			// full refresh.
			foreceUpdateAll();
			break;
		}
	}
}
