// Stand-in for the Youdao ad SDK's com.youdao.sdk.nativeads.YouDaoAdAdapter (the SDK can't be
// had; ads are not rebuilt): as no ad ever loads, it shows the wrapped adapter's rows unchanged
// and follows its data changes; positions map to themselves.
package com.youdao.sdk.nativeads;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public class YouDaoAdAdapter extends BaseAdapter {
	private final BaseAdapter mOriginal;

	public YouDaoAdAdapter(Context context, BaseAdapter original,
			YouDaoNativeAdPositioning.YouDaoClientPositioning positioning) {
		mOriginal = original;
		original.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				notifyDataSetChanged();
			}

			@Override
			public void onInvalidated() {
				notifyDataSetInvalidated();
			}
		});
	}

	public void registerAdRenderer(YouDaoNativeAdRenderer renderer) {
	}

	public void setYoudaoNativeEventListener(YouDaoNative.YouDaoNativeEventListener listener) {
	}

	public void loadAds(String adUnitId, RequestParameters requestParameters) {
	}

	public int getOriginalPosition(int position) {
		return position;
	}

	@Override
	public int getCount() {
		return mOriginal.getCount();
	}

	@Override
	public Object getItem(int position) {
		return mOriginal.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return mOriginal.getItemId(position);
	}

	@Override
	public int getViewTypeCount() {
		return mOriginal.getViewTypeCount();
	}

	@Override
	public int getItemViewType(int position) {
		return mOriginal.getItemViewType(position);
	}

	@Override
	public boolean isEnabled(int position) {
		return mOriginal.isEnabled(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return mOriginal.getView(position, convertView, parent);
	}
}
