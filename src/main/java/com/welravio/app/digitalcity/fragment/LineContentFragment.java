/*
 * A search screen for a transit line. When the find button is pressed with a non-empty entry, it
 * hides the keyboard and sends the typed text to DataProviderSearchContent on this fragment's own
 * Volley queue. A progress dialog shows while the request runs. The returned items' titles and
 * descriptions are then joined into one text view. The queue is created in onCreate and cancelled
 * and stopped in onDestroy; the views are bound in onCreateView and the click listener is attached
 * in onActivityCreated.
 */
package com.welravio.app.digitalcity.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.base.BaseFragment;
import com.welravio.app.digitalcity.bean.category.CategoryTargetView;
import com.welravio.app.digitalcity.bean.content.Content;
import com.welravio.app.digitalcity.bean.content.ContentItem;
import com.welravio.app.digitalcity.common.UiUtil;
import com.welravio.app.digitalcity.model.DataProviderListener;
import com.welravio.app.digitalcity.model.DataProviderSearchContent;
import com.welravio.app.digitalcity.net.GetDataResult;

public class LineContentFragment extends BaseFragment {
	private EditText mEtLine;
	private View mBtFind;
	private TextView mTvContent;
	/**
	 * Owned by this fragment alone; onDestroy cancels its pending requests and stops it before
	 * dropping the reference.
	 */
	private RequestQueue mQueue;
	private Dialog mLoadingDg;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mQueue = Volley.newRequestQueue(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflating with a null parent means the root's layout_* attributes from the XML are not
		// applied against the container.
		View view = inflater.inflate(R.layout.content_fragment_line, null);

		mEtLine = (EditText) view.findViewById(R.id.content_line_et);
		mBtFind = view.findViewById(R.id.content_line_bt_find);
		mTvContent = (TextView) view.findViewById(R.id.content_line_tv_content);

		mLoadingDg = UiUtil.getProgressDialog(getActivity(), R.string.loading_wait);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		mBtFind.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dealOnFindBuClicked();
			}
		});
	}

	@Override
	public void onStart() {
		super.onStart();

		// Each time the fragment becomes visible again, the previous query and result are wiped.
		mTvContent.setText("");
		mEtLine.setText("");
	}

	@Override
	public void onDestroy() {
		mQueue.cancelAll();
		mQueue.stop();
		mQueue = null;

		super.onDestroy();

		mEtLine = null;
		mTvContent = null;
		mBtFind = null;
		mLoadingDg = null;
	}

	/**
	 * An empty entry only shows a hint toast and sends nothing.
	 */
	private void dealOnFindBuClicked() {
		String num = "";
		num = mEtLine.getText().toString();
		if (TextUtils.isEmpty(num)) {
			Toast.makeText(getActivity(), R.string.line_input, Toast.LENGTH_SHORT).show();
		} else {
			UiUtil.hideSoftInput(getActivity());
			search(num);
			// The old result is cleared after the request is issued; new text is written only from
			// the completion callback.
			mTvContent.setText("");
		}
	}

	private void search(String num) {
		CategoryTargetView targ = new CategoryTargetView();
		// The request is built from the "traffic" menu id and the typed line, and always asks for page 0.
		targ.setMenuId("traffic");

		DataProviderSearchContent.getInstance().getContent(mQueue, new DataProviderListener<Content>() {

			@Override
			public void onGetStarted() {
				mLoadingDg.show();
			}

			@Override
			public void onGetCompleted(GetDataResult result, Content data) {
				// Dismissed for success and failure alike, before the result is examined.
				mLoadingDg.dismiss();

				if (result.isSuccess()) {
					dealSearchResult(data);
				} else {
					Toast.makeText(getActivity(), R.string.net_error, Toast.LENGTH_SHORT).show();
				}
			}

		}, targ, 0, false, num);

	}

	private void dealSearchResult(Content data) {
		// A null content block and an empty or null item array both give the same "no such line"
		// toast.
		if (data.getContent() == null) {
			Toast.makeText(getActivity(), R.string.no_this_line, Toast.LENGTH_SHORT).show();
		} else {
			ContentItem[] items = data.getContent().getItems();
			if (items == null || items.length == 0) {
				Toast.makeText(getActivity(), R.string.no_this_line, Toast.LENGTH_SHORT).show();
			} else {
				StringBuilder sb = new StringBuilder();
				ContentItem item;
				// Each item adds its title, a blank line, its description and a newline, so two
				// items give "T1\n\nD1\nT2\n\nD2\n".
				for (int i = 0; i < items.length; i++) {
					item = items[i];
					sb.append(item.getTitle());
					sb.append("\n\n");
					sb.append(item.getDescription());
					sb.append("\n");
				}
				mTvContent.setText(sb.toString());
			}
		}

	}

}
