/*
 * Implemented by components that accept a ContentItemPostView.OnPostActionListener for post
 * actions.
 */
package com.welravio.app.digitalcity.base;

import com.welravio.app.digitalcity.ui.ContentItemPostView;

public interface InterfacePostItemSetListener {
	void setOnPostActionListener(ContentItemPostView.OnPostActionListener listener);
}
