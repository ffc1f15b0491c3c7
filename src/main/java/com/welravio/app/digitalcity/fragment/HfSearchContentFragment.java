/*
 * Runs a keyword search over the list screen inherited from HfQuestionContentFragment. Pressing
 * the button copies the text field into searchKey, calls the inherited getAllData(true) and hides
 * the soft keyboard. getUrl turns searchKey into the request address, adding a URL-encoded kw
 * query only when a keyword is present.
 */
package com.welravio.app.digitalcity.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.common.MyLog;
import com.welravio.app.digitalcity.common.UiUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class HfSearchContentFragment extends HfQuestionContentFragment {
	private Button btSearch;
	private EditText et;
	private String searchKey;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.hf_content_fragment_search, null);
		btSearch = (Button) view.findViewById(R.id.button1);
		et = (EditText) view.findViewById(R.id.editText1);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
		btSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The text is read once, at click time, so getUrl uses the keyword as it was when
				// the button was pressed, not any later typing.
				searchKey = et.getEditableText().toString();
				getAllData(true);
				UiUtil.hideSoftInput(et);
			}
		});
	}

	@Override
	public String getUrl() {
		String url = null;
		// A null or empty keyword, as before the first search or after an empty submit, gives the
		// plain list address with no kw parameter.
		if (TextUtils.isEmpty(searchKey)) {
			url = "http://api.example/json/js_list.asp";
		} else {

			try {
				// Encodes as UTF-8 form data, so "city hall" becomes "city+hall" and non-ASCII
				// characters become percent escapes; if the charset is rejected, url stays null
				// and null is returned.
				String key = URLEncoder.encode(searchKey, "utf8");
				url = "http://api.example/json/js_list.asp?kw=" + key;

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		MyLog.d("Url=" + url);
		return url;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Drops the view and keyword references once the fragment leaves its activity.
		btSearch = null;
		et = null;
		searchKey = null;
	}
}
