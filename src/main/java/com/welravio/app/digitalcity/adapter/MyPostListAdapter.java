package com.welravio.app.digitalcity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.welravio.app.digitalcity.base.BaseViewGroup;
import com.welravio.app.digitalcity.base.InterfacePostItemSetListener;
import com.welravio.app.digitalcity.bean.content.ContentItem;
import com.welravio.app.digitalcity.ui.ContentItemPostView;

import java.util.List;

/**
 * List adapter for post rows. Each row is tagged with its Integer position, which the rows pass
 * back in their action callbacks, and gets the OnPostActionListener. The row class must implement
 * InterfacePostItemSetListener.
 */
public class MyPostListAdapter extends MyListAdapter<ContentItem> {

	private ContentItemPostView.OnPostActionListener mListener;

	public MyPostListAdapter(Context context,
			Class<? extends BaseViewGroup<ContentItem>> itemViewClazz,
			List<ContentItem> list,
			ContentItemPostView.OnPostActionListener listener) {
		super(context, itemViewClazz, list);
		mListener = listener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		view.setTag(position);
		((InterfacePostItemSetListener) view).setOnPostActionListener(mListener);
		return view;
	}
}
