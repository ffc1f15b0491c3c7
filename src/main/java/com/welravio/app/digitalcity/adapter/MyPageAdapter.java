package com.welravio.app.digitalcity.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.welravio.app.digitalcity.base.BaseViewGroup;

import java.util.List;

/**
 * Pager adapter with one item view per list entry (a BaseViewGroup of the given class, made
 * through its (Context) constructor); a tap on any page goes to the click listener.
 */
public class MyPageAdapter<T> extends PagerAdapter {

	private Context mContext;
	private Class<? extends BaseViewGroup<T>> mItemViewClass;
	private List<T> mList;
	private View.OnClickListener mClickListener;

	public MyPageAdapter(Context context, Class<? extends BaseViewGroup<T>> itemViewClass,
			List<T> list, View.OnClickListener clickListener) {
		mContext = context;
		mItemViewClass = itemViewClass;
		mList = list;
		mClickListener = clickListener;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		BaseViewGroup<T> view = MyListAdapter.newItemView(mContext, mItemViewClass);
		view.setParam(mList.get(position));
		view.updateView();
		if (mClickListener != null) {
			view.setOnClickListener(mClickListener);
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getItemPosition(Object object) {
		// Pages are rebuilt on notifyDataSetChanged, as the list may have changed in place.
		return POSITION_NONE;
	}
}
