/*
 * Contract for views that hold a parameter object and redraw from it through updateView.
 */
package com.welravio.app.digitalcity.base;

public interface InterfaceParam<T> {
	public void setParam(T object);
	public T getParam();
	public void updateView();
}
