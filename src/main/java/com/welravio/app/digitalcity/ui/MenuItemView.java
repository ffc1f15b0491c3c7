/*
 * Binds a MenuItem into a row whose layout the constructor inflates: either menu_list_item or a
 * subclass's layout that uses the same menu_item_* ids. updateView fills the title, subtitle and
 * description, hiding any that are empty. It loads the left icon over the network from a
 * configured base URL and falls back to a default drawable. The checked state is kept in a field
 * and shown only as a background colour.
 */
package com.welravio.app.digitalcity.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Checkable;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.welravio.app.digitalcity.MyApplication;
import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.api.ConfigManager;
import com.welravio.app.digitalcity.api.FeedApi;
import com.welravio.app.digitalcity.base.BaseViewGroup;
import com.welravio.app.digitalcity.bean.menu.MenuItem;

/**
 * 菜单: side-menu row with the left icon (from th.jx.feed.menu.images), title, subtitle and
 * description. Checkable, so the list's single choice shows which menu is open. The grid and
 * personal-centre variants bind the same fields into their own layouts.
 */
public class MenuItemView extends BaseViewGroup<MenuItem> implements Checkable {

	private Holder mHolder;
	private boolean mChecked = false;

	public MenuItemView(Context context) {
		this(context, null, R.layout.menu_list_item);
	}

	public MenuItemView(Context context, AttributeSet attrs) {
		this(context, attrs, R.layout.menu_list_item);
	}

	/**
	 * For the variants: inflates layoutId, which uses the menu_item_* ids.
	 */
	protected MenuItemView(Context context, AttributeSet attrs, int layoutId) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(layoutId, this);
	}

	@Override
	public void updateView() {
		super.updateView();
		// Fetched on every bind. The cast requires the application context to be MyApplication.
		ImageLoader imageLoader = ((MyApplication) getContext().getApplicationContext()).getImageLoader();
		// The view lookups run once and are cached in the holder; the constructor has inflated the
		// layout before any updateView.
		if (mHolder == null) {
			mHolder = new Holder();
			mHolder.ivIcon = (NetworkImageView) findViewById(R.id.menu_item_icon);
			// NetworkImageView shows this drawable while the image URL is loading.
			mHolder.ivIcon.setDefaultImageResId(R.drawable.icon_default);
			mHolder.tvTitle = (TextView) findViewById(R.id.menu_item_title);
			mHolder.tvSubTitle = (TextView) findViewById(R.id.menu_item_subtitle);
			mHolder.tvDescription = (TextView) findViewById(R.id.menu_item_description);
		}
		if (mParams == null) {
			return;
		}
		setTextOrGone(mHolder.tvTitle, mParams.getTitle());
		setTextOrGone(mHolder.tvSubTitle, mParams.getSubTitle());
		setTextOrGone(mHolder.tvDescription, mParams.getDescription());

		String icon = mParams.getLeftIcon();
		// A null or empty icon name shows the default drawable directly and makes no request.
		if (TextUtils.isEmpty(icon)) {
			mHolder.ivIcon.setImageResource(R.drawable.icon_default);
		} else {
			// The item holds only the icon value; FeedApi.getImageUrl builds the full request URL
			// from this configured base and that value.
			String baseUrl = ConfigManager.instance().getUrlById("th.jx.feed.menu.images");
			mHolder.ivIcon.setImageUrl(FeedApi.getImageUrl(baseUrl, icon), imageLoader);
		}
	}

	/**
	 * A null TextView is skipped, so a variant layout without one of the menu_item_* ids still
	 * binds the rest.
	 */
	private void setTextOrGone(TextView tv, String text) {
		if (tv == null) {
			return;
		}
		if (TextUtils.isEmpty(text)) {
			tv.setVisibility(GONE);
		} else {
			tv.setVisibility(VISIBLE);
			tv.setText(text);
		}
	}

	@Override
	public boolean isChecked() {
		return mChecked;
	}

	// 选中时改变背景色
	@Override
	public void setChecked(boolean checked) {
		// Only a real change touches the background.
		if (mChecked != checked) {
			mChecked = checked;
			setBackgroundColor(mChecked ? getResources().getColor(R.color.ui_checked_bg) : Color.TRANSPARENT);
		}
	}

	@Override
	public void toggle() {
		setChecked(!mChecked);
	}

	private class Holder {
		NetworkImageView ivIcon;
		TextView tvTitle;
		TextView tvSubTitle;
		TextView tvDescription;
	}
}
