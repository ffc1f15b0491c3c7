/*
 * Shows a department dropdown above the content list inherited from HfDeptContentFragment.
 * getAllData first fetches the "dept" category list. dealCategory then fills the dropdown ListView
 * and picks the default entry. getListData points the inherited mParams at the chosen category and
 * calls the parent's getAllData to load that category's content. Tapping the title TextView or
 * picking an entry toggles the dropdown between shown and hidden. The lists, adatper and mCurCate
 * fields outlive the views, so onActivityCreated can restore the title and the dropdown when the
 * view is rebuilt.
 */
package com.welravio.app.digitalcity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.adapter.MyListAdapter;
import com.welravio.app.digitalcity.bean.category.Category;
import com.welravio.app.digitalcity.bean.category.CategoryItem;
import com.welravio.app.digitalcity.bean.menu.MenuTargetView;
import com.welravio.app.digitalcity.bean.menu.Params;
import com.welravio.app.digitalcity.model.DataProviderCategory;
import com.welravio.app.digitalcity.model.DataProviderListener;
import com.welravio.app.digitalcity.net.GetDataResult;
import com.welravio.app.digitalcity.ui.HfDeptCateTextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HfSubDeptContentFragment extends HfDeptContentFragment {

	private TextView tv;
	private ListView lv;
	private List<CategoryItem> lists = new ArrayList<CategoryItem>();
	
	MyListAdapter<CategoryItem> adatper;
	private CategoryItem mCurCate;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.hf_content_fragment_subdept, null);
		tv = (TextView) view.findViewById(R.id.textView1);
		tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				updateListView();
			}
		});
		lv = (ListView) view.findViewById(R.id.listview);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// When the view is recreated, the previously chosen category and its adapter are still
		// held and are rebound to the new widgets.
		if (mCurCate != null) {
			tv.setText(mCurCate.getTitle());
		}
		if (adatper != null) {
			lv.setAdapter(adatper);
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// An item tap happens while the dropdown is showing, so the toggle afterwards
					// hides it again.
					getListData(position);
					updateListView();
				}
			});
		}

	}

	/**
	 * The update flag is ignored; content is loaded only later, through super.getAllData inside
	 * getListData, once a category is known.
	 */
	@Override
	public void getAllData(boolean update) {
		getCategory();
	}

	private void getCategory() {
		MenuTargetView item = new MenuTargetView();
		item.setParams(new Params());
		item.getParams().setId("dept");

		DataProviderCategory.getInstance().getCategory(mQueue,
				new DataProviderListener<Category>() {

					@Override
					public void onGetStarted() {
						// loading
						setLoadingStatus(1);
					}

					@Override
					public void onGetCompleted(GetDataResult result,
							Category data) {
						// Results that arrive after the view is gone are dropped, since tv and lv
						// would no longer be usable.
						if (isViewDestroyed()) {
							return;
						}
						if (result.isSuccess()) {
							// normal
							setLoadingStatus(0);
							dealCategory(data);

						} else {
							// load failed
							setLoadingStatus(3);
						}
					}
				}, item);

	}

	private void dealCategory(Category data) {
		// An empty items array counts as no data and shows status 2 instead of building the
		// dropdown.
		if (data != null && data.getContent() != null
				&& data.getContent().getItems().length > 0) {
			lists.clear();
			lists.addAll(Arrays.asList(data.getContent().getItems()));
			adatper = new MyListAdapter<CategoryItem>(getActivity(),
					HfDeptCateTextView.class, lists);
			lv.setAdapter(adatper);
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					getListData(position);
					updateListView();
				}
			});

			// select the default category, or the first one if none is marked
			int len = lists.size();
			int index = 0;
			// Takes the first entry flagged default: for items [A, B(default), C(default)] index
			// is 1; with no flag, index stays 0.
			for (int i = 0; i < len; i++) {
				if (lists.get(i).isDefault()) {
					index = i;
					break;
				}

			}
			getListData(index);

		} else {
			// no data
			setLoadingStatus(2);
		}
	}

	/**
	 * pos must be a valid index into lists. The category's own Params become the request
	 * parameters, with the menu id forced to "dept", before the parent reloads.
	 */
	private void getListData(int pos) {
		mParams = lists.get(pos).getParams();
		mParams.setMenuId("dept");

		tv.setText(lists.get(pos).getTitle());
		mCurCate = lists.get(pos);
		super.getAllData(true);
	}

	private void updateListView() {
		// Only VISIBLE and GONE are swapped; a list set to INVISIBLE is left unchanged.
		if (lv.getVisibility() == View.VISIBLE) {
			lv.setVisibility(View.GONE);
		} else if (lv.getVisibility() == View.GONE) {
			lv.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		tv = null;
		lv = null;
		lists = null;
		adatper = null;
		mCurCate = null;
	}

}
