/*
 * Shows download items in a grid, taking either the unfinished or the finished list from
 * DownloadManager according to the "INTENT_KEY_PARAM" argument, and renotifies the adapter once a
 * second while the fragment is started. Tapping an item outside delete mode plays a finished file
 * as mp4 or hands an unfinished one back to the manager. One options-menu item switches the grid
 * into a multi-choice delete mode, kept in a static flag. A second press either asks for
 * confirmation and deletes the checked items through the manager, or simply leaves the mode when
 * nothing is checked. The periodic refresh only renotifies the adapter and never fetches the lists
 * again.
 */
package com.welravio.app.digitalcity.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.adapter.MyListAdapter;
import com.welravio.app.digitalcity.base.BaseFragment;
import com.welravio.app.digitalcity.bean.DownLoadItem;
import com.welravio.app.digitalcity.common.DownloadManager;
import com.welravio.app.digitalcity.common.UiUtil;
import com.welravio.app.digitalcity.ui.ContentItemImageDownload;
import com.welravio.app.digitalcity.widget.LoadingView;

import java.util.ArrayList;
import java.util.List;

public class DownloadContentFragment extends BaseFragment {

	private static final int MENU_DEL = Menu.FIRST + 1;
	/**
	 * Static, so it is shared by every instance of this fragment, is readable through isDelMode
	 * without an instance, and keeps its value after the fragment is gone.
	 */
	private static boolean delMode;

	private List<DownLoadItem> mGridItems;
	private GridView mGridView;
	private String mFlavor;
	private MyListAdapter<DownLoadItem> mGirdAdapter;

	private LoadingView mLoadingView;

	/**
	 * True only between onStart and onStop; the refresh runnable reposts itself only while this is
	 * set.
	 */
	private boolean updateFlag;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The arguments must exist and carry this key, because initRefreshGridView calls
		// equalsIgnoreCase on the value.
		mFlavor = getArguments().getString("INTENT_KEY_PARAM");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.content_fragment_download, null);
		mLoadingView = (LoadingView) v
				.findViewById(R.id.id_content_loading_view);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		View thisView = getView();

		// Must run before updateData, which notifies the adapter that this call creates.
		initRefreshGridView(thisView);
		updateData();
		setHasOptionsMenu(true);
	}

	@Override
	public void onStart() {
		super.onStart();
		updateFlag = true;
		updateView();
	}

	@Override
	public void onStop() {
		super.onStop();
		updateFlag = false;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// With a null or empty list no item is added; the menu is only rebuilt when
		// supportInvalidateOptionsMenu is called.
		if (mGridItems == null || mGridItems.size() == 0) {
			return;
		}
		MenuItem item;
		// Both labels share the MENU_DEL id, so onOptionsItemSelected decides what a press means
		// from delMode, not from the label.
		if (isDelMode()) {
			item = menu.add(3, MENU_DEL, 3, R.string.done);
			item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		} else {
			item = menu.add(3, MENU_DEL, 3, R.string.delete);
			item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			item.setIcon(R.drawable.icon_del);
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean flag = true;
		switch (item.getItemId()) {
		case MENU_DEL:
			// The first press enters multi-choice mode with old checks cleared and invalidates the
			// menu so the label turns to "done"; the second press goes to deleteFile.
			if (delMode) {
				deleteFile();
			} else {
				delMode = true;
				mGridView.clearChoices();
				mGridView.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE);
				mGirdAdapter.notifyDataSetChanged();
				getActivity().supportInvalidateOptionsMenu();
			}
			break;
		default:
			flag = super.onOptionsItemSelected(item);
			break;
		}
		return flag;
	}

	private void initRefreshGridView(View thisView) {
		mGridView = (GridView) thisView.findViewById(R.id.id_content_gridview);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				dealItemClicked(position);
			}
		});

		DownloadManager dm = DownloadManager.instance(getActivity());
		// Any other flavor leaves mGridItems null, and updateData then sets loading status 2.
		if (mFlavor.equalsIgnoreCase("downloading")) {
			mGridItems = dm.getDownloadNotOverList();
		} else if (mFlavor.equalsIgnoreCase("downloaded")) {
			mGridItems = dm.getDownloadOverList();
		}

		mGirdAdapter = new MyListAdapter<DownLoadItem>(getActivity(),
				ContentItemImageDownload.class, mGridItems);

		mGridView.setAdapter(mGirdAdapter);

	}

	private void updateData() {
		// Status 2 is set when there is nothing to show and 0 otherwise; this runs on every
		// one-second tick as well.
		if (mGridItems == null || mGridItems.size() == 0) {
			mLoadingView.setStatus(2);
		} else {
			mLoadingView.setStatus(0);
		}
		mGirdAdapter.notifyDataSetChanged();
	}

	// Refreshes the grid every second while the fragment is started
	private void updateView() {
		// The first run comes one second after the call; each run refreshes and then reposts
		// itself for another second. After onStop, one pending run still refreshes once and then
		// stops.
		mGridView.postDelayed(new Runnable() {
			@Override
			public void run() {
				updateData();
				if (updateFlag) {
					mGridView.postDelayed(this, 1000);
				}
			}
		}, 1000);
	}

	private void dealItemClicked(int pos) {
		// In delete mode the grid's choice mode handles the tap as a check toggle, so nothing else
		// happens here.
		if (!isDelMode()) {
			DownLoadItem dli = mGridItems.get(pos);
			// A status of "over" opens the stored path with ACTION_VIEW as mp4; any other status
			// passes the item back to downLoadItem.
			if (dli.getStatus().equalsIgnoreCase("over")) {
				Uri uri = Uri.parse(dli.getPath());
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setDataAndType(uri, "video/mp4");
				startActivity(i);
			} else {
				DownloadManager.instance(getActivity()).downLoadItem(dli);
			}
		}
	}

	private void deleteFile() {
		// With checked items a dialog is shown: its first button deletes them and its second
		// leaves delete mode with choices cleared. With nothing checked, the mode ends at once.
		if (mGridView.getCheckedItemCount() > 0)
			UiUtil.getDialog(getActivity(), "删除", "确定删除已选项？",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							doDeleteFile();
						}
					}, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							mGridView.setChoiceMode(GridView.CHOICE_MODE_NONE);
							mGridView.clearChoices();
							delMode = false;
							getActivity().supportInvalidateOptionsMenu();
							mGirdAdapter.notifyDataSetChanged();
						}
					}).show();
		else {
			delMode = false;
			getActivity().supportInvalidateOptionsMenu();
			mGirdAdapter.notifyDataSetChanged();
			mGridView.clearChoices();
		}
	}

	private void doDeleteFile() {
		// The array can hold positions that were checked and then unchecked, stored as false, so
		// valueAt filters them out.
		SparseBooleanArray sbArray = mGridView.getCheckedItemPositions();
		int len = sbArray.size();
		List<DownLoadItem> toDelList = new ArrayList<DownLoadItem>();
		for (int i = 0; i < len; i++) {
			if (sbArray.valueAt(i)) {
				int pos = sbArray.keyAt(i);
				DownLoadItem dli = mGridItems.get(pos);
				toDelList.add(dli);
			}
		}

		// All positions are read from mGridItems before any delete runs, so no deletion can shift
		// a position that is still to be read.
		for (DownLoadItem dli : toDelList) {
			DownloadManager.instance(getActivity()).deleteItem(dli);
		}

		delMode = false;
		getActivity().supportInvalidateOptionsMenu();
		mGirdAdapter.notifyDataSetChanged();
		mGridView.clearChoices();
	}

	public static boolean isDelMode() {
		return delMode;
	}

}
