package com.welravio.app.digitalcity.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.welravio.app.digitalcity.R;

/**
 * 个人中心: personal-centre row, icon, title and description with an arrow.
 */
public class PersonnalMenuItemView extends MenuItemView {

	public PersonnalMenuItemView(Context context) {
		super(context, null, R.layout.personnal_menu_item);
	}

	public PersonnalMenuItemView(Context context, AttributeSet attrs) {
		super(context, attrs, R.layout.personnal_menu_item);
	}
}
