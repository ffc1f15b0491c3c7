/*
 * Chooses each row's view class from the item's type string. getItemViewType finds the type's
 * index in TYPES, and the same index in CLASSES names the class that getView builds or reuses; the
 * row is then bound with setParam and updateView. TYPES and CLASSES are parallel arrays, so a new
 * kind of row needs an entry at the same index in both.
 */
package com.welravio.app.digitalcity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.welravio.app.digitalcity.base.BaseViewGroup;
import com.welravio.app.digitalcity.bean.content.ContentItem;
import com.welravio.app.digitalcity.common.MyLog;
import com.welravio.app.digitalcity.ui.ContentItemImageAndTextView;
import com.welravio.app.digitalcity.ui.ContentItemImageAndTextView2;
import com.welravio.app.digitalcity.ui.ContentItemImageAndTextView3;
import com.welravio.app.digitalcity.ui.ContentItemImageAndTextViewRight;
import com.welravio.app.digitalcity.ui.ContentItemImageView;
import com.welravio.app.digitalcity.ui.ContentItemIndexNews1;
import com.welravio.app.digitalcity.ui.ContentItemIndexNews2;
import com.welravio.app.digitalcity.ui.ContentItemMultiImageView;
import com.welravio.app.digitalcity.ui.ContentItemTextView;

import java.util.ArrayList;

/**
 * Home-page news list whose rows change with each item's type (ContentItem.getType(), ignoring
 * case). An empty or unknown type gets the ContentItemIndexNews1 row.
 */
public class MultiTypeItemListAdapter extends BaseAdapter {

	/**
	 * Index 0 is also the fallback for a null or unmatched type.
	 */
	private static final String[] TYPES = { "indexNews1", "indexNews2",
			"imageAndtext", "imageAndText_2", "imageAndText_3",
			"imageAndText_right", "text", "image", "multiImage" };

	@SuppressWarnings("unchecked")
	private static final Class<? extends BaseViewGroup<ContentItem>>[] CLASSES = new Class[] {
			ContentItemIndexNews1.class, ContentItemIndexNews2.class,
			ContentItemImageAndTextView.class, ContentItemImageAndTextView2.class,
			ContentItemImageAndTextView3.class, ContentItemImageAndTextViewRight.class,
			ContentItemTextView.class, ContentItemImageView.class,
			ContentItemMultiImageView.class };

	private Context mContext;
	private ArrayList<ContentItem> mList;

	public MultiTypeItemListAdapter(Context context, ArrayList<ContentItem> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// There are nine classes, so getItemViewType must return a value from 0 to 8.
		return CLASSES.length;
	}

	@Override
	public int getItemViewType(int position) {
		// Matching ignores case: "IMAGEANDTEXT" gives 2, which picks ContentItemImageAndTextView,
		// while "video" matches nothing and gives 0.
		String type = mList.get(position).getType();
		if (type != null) {
			for (int i = 0; i < TYPES.length; i++) {
				if (TYPES[i].equalsIgnoreCase(type)) {
					return i;
				}
			}
		}
		return 0;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Class<? extends BaseViewGroup<ContentItem>> cls = CLASSES[getItemViewType(position)];
		BaseViewGroup<ContentItem> view;
		// Reuse needs the exact class, not a subclass, so a recycled row of another kind is
		// replaced by a new instance.
		if (convertView != null && convertView.getClass() == cls) {
			view = (BaseViewGroup<ContentItem>) convertView;
		} else {
			try {
				// Creation fails with IllegalStateException when the class has no public (Context)
				// constructor.
				view = cls.getConstructor(Context.class).newInstance(mContext);
			} catch (Exception e) {
				MyLog.e("MultiTypeItemListAdapter: can't create " + cls.getName() + " " + e);
				throw new IllegalStateException(e);
			}
		}
		view.setParam(mList.get(position));
		view.updateView();
		return view;
	}
}
