package com.welravio.app.digitalcity.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * Spinner of strings: the closed spinner uses the given row layout, the open list the platform's
 * drop-down row.
 */
public class MySpinnerAdapter extends ArrayAdapter<String> {

	public MySpinnerAdapter(Context context, int resource, String[] items) {
		super(context, resource, items);
		setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	}
}
