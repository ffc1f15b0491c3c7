/*
 * Creates one row view per holder by reflection. Each row is bound by handing it the list item and
 * calling updateView. Taps are reported with the row's current adapter position. The list belongs
 * to the caller and is read live on every count and bind.
 */
package com.welravio.app.digitalcity.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.welravio.app.digitalcity.base.BaseViewGroup;
import com.welravio.app.digitalcity.common.MyLog;

import java.util.List;

/**
 * RecyclerView adapter whose rows are all of one BaseViewGroup class, built through its public
 * (Context) constructor. The clicked row's adapter position goes to the MyClickItemListener.
 */
public class IndexRecycleAdapter<T> extends RecyclerView.Adapter<IndexRecycleAdapter.ItemHolder> {

	private Context mContext;
	private Class<? extends BaseViewGroup<T>> mItemClass;
	private List<T> mList;
	private MyClickItemListener mListener;

	public interface MyClickItemListener {
		void onItemClick(View view, int position);
	}

	public IndexRecycleAdapter(Context context,
			Class<? extends BaseViewGroup<T>> itemClass, List<T> list) {
		mContext = context;
		mItemClass = itemClass;
		mList = list;
	}

	public void setOnItemClickListener(MyClickItemListener listener) {
		mListener = listener;
	}

	@Override
	public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		BaseViewGroup<T> view = null;
		try {
			// The row class needs a public constructor that takes only a Context; without one,
			// creating a holder throws IllegalStateException.
			view = mItemClass.getConstructor(Context.class).newInstance(mContext);
		} catch (Exception e) {
			MyLog.e("IndexRecycleAdapter: can't create " + mItemClass.getName() + " " + e);
			throw new IllegalStateException(e);
		}
		final ItemHolder holder = new ItemHolder(view);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The position is read at tap time, so a row that has moved since binding reports
				// its new place. NO_POSITION, as during a removal, is dropped.
				int pos = holder.getAdapterPosition();
				if (mListener != null && pos != RecyclerView.NO_POSITION) {
					mListener.onItemClick(v, pos);
				}
			}
		});
		return holder;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onBindViewHolder(ItemHolder holder, int position) {
		BaseViewGroup<T> view = (BaseViewGroup<T>) holder.itemView;
		view.setParam(mList.get(position));
		view.updateView();
	}

	@Override
	public int getItemCount() {
		// A null list counts as empty.
		return mList == null ? 0 : mList.size();
	}

	public static class ItemHolder extends RecyclerView.ViewHolder {
		public ItemHolder(View itemView) {
			super(itemView);
		}
	}
}
