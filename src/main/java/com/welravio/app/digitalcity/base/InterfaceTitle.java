/*
 * Contract for objects exposing a title string that can be read and replaced.
 */
package com.welravio.app.digitalcity.base;

public interface InterfaceTitle {
	String getTitle();
	void setTitle(String title);
}
