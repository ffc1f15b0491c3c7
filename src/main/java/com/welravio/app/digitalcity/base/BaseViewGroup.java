/*
 * LinearLayout that holds one parameter of type T. It calls updateView each time it is attached to
 * a window, so subclasses render mParams there.
 */
package com.welravio.app.digitalcity.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public abstract class BaseViewGroup<T> extends LinearLayout implements
		InterfaceParam<T>{

	protected T mParams;

	public BaseViewGroup(Context context) {
		super(context);
	}

	public BaseViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setParam(T param) {
		// Compares references only, and does not trigger updateView.
		if (mParams != param) {
			mParams = param;
		}
	}
	@Override
	public T getParam(){
		return mParams;
	}

	@Override
	public void updateView() {

	}

	@Override
	protected void onAttachedToWindow() {
		updateView();
		super.onAttachedToWindow();
	}

}
