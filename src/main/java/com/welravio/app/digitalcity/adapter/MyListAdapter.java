/*
 * Adapts the caller's list to rows of one item-view class. getView reuses a recycled row of that
 * class or creates one through newItemView, then binds it to the item at that position.
 */
package com.welravio.app.digitalcity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.welravio.app.digitalcity.base.BaseViewGroup;

import java.lang.reflect.Constructor;
import java.util.List;

/**
 * List adapter whose rows are item views of one BaseViewGroup class, made through its (Context)
 * constructor and bound with setParam + updateView. mList is the caller's list, read live.
 */
public class MyListAdapter<T> extends BaseAdapter {

	protected Context mContext;
	private Class<? extends BaseViewGroup<T>> mItemViewClass;
	/**
	 * This field is public and read live, so callers can change the list and then call
	 * notifyDataSetChanged.
	 */
	public List<T> mList;

	public MyListAdapter(Context context, Class<? extends BaseViewGroup<T>> itemViewClass,
			List<T> list) {
		mContext = context;
		mItemViewClass = itemViewClass;
		mList = list;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public T getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BaseViewGroup<T> view;
		// isInstance is false for null, so a missing convertView always creates a new row;
		// instances of subclasses are reused.
		if (mItemViewClass.isInstance(convertView)) {
			view = mItemViewClass.cast(convertView);
		} else {
			view = newItemView(mContext, mItemViewClass);
		}
		view.setParam(mList.get(position));
		view.updateView();
		return view;
	}

	/**
	 * MyPageAdapter also uses this method. A class without a public (Context) constructor makes it
	 * throw a RuntimeException with the cause attached.
	 */
	static <V> V newItemView(Context context, Class<V> clazz) {
		try {
			Constructor<V> ctor = clazz.getConstructor(Context.class);
			return ctor.newInstance(context);
		} catch (Exception e) {
			throw new RuntimeException("Cannot create item view " + clazz.getName(), e);
		}
	}
}
