/*
 * Binds a DownLoadItem into a grid cell and keeps its own checked flag for the Checkable
 * interface, so list choice mode can check cells whether or not they have been bound yet.
 * updateView finds the views once, shows the last path segment as the title, and maps the status
 * to a label and the play mark. It shows the check box only while DownloadContentFragment reports
 * delete mode.
 */
package com.welravio.app.digitalcity.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.base.BaseViewGroup;
import com.welravio.app.digitalcity.bean.DownLoadItem;
import com.welravio.app.digitalcity.fragment.DownloadContentFragment;

/**
 * 下载: grid cell of a downloaded or downloading video: file name, state and, when finished, a
 * play mark. In the fragment's delete mode a check box shows the grid's choice.
 */
public class ContentItemImageDownload extends BaseViewGroup<DownLoadItem> implements Checkable {

	private Holder mHolder;
	/**
	 * Kept apart from the CheckBox so that a setChecked arriving before the first updateView is
	 * not lost; updateView copies it into the box.
	 */
	private boolean mChecked = false;

	public ContentItemImageDownload(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.content_item_image_download, this);
	}

	public ContentItemImageDownload(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.content_item_image_download, this);
	}

	@Override
	public void updateView() {
		super.updateView();
		if (mHolder == null) {
			mHolder = new Holder();
			mHolder.viewPlay = (ImageView) findViewById(R.id.id_download_item_play);
			mHolder.tvTitle = (TextView) findViewById(R.id.id_download_item_title);
			mHolder.tvStatus = (TextView) findViewById(R.id.id_download_item_status);
			mHolder.cbCheck = (CheckBox) findViewById(R.id.id_download_item_check);
		}
		if (mParams == null) {
			return;
		}
		// The local path is preferred, and the URL is used when it is null. For example,
		// a/b/clip.mp4 shows as clip.mp4, and a value without a slash is shown whole.
		String path = mParams.getPath() != null ? mParams.getPath() : mParams.getUrl();
		String name = path;
		if (path != null && path.lastIndexOf('/') >= 0) {
			name = path.substring(path.lastIndexOf('/') + 1);
		}
		mHolder.tvTitle.setText(name);

		String status = mParams.getStatus();
		// Status matching ignores case, and null or any unlisted value falls through to the
		// not_over label.
		boolean over = "over".equalsIgnoreCase(status);
		mHolder.viewPlay.setVisibility(over ? View.VISIBLE : View.GONE);
		if (over) {
			mHolder.tvStatus.setText(R.string.download_status_over);
		} else if ("downloading".equalsIgnoreCase(status)) {
			mHolder.tvStatus.setText(R.string.download_status_downloading);
		} else if ("failed".equalsIgnoreCase(status)) {
			mHolder.tvStatus.setText(R.string.download_status_failed);
		} else {
			mHolder.tvStatus.setText(R.string.download_status_not_over);
		}

		mHolder.cbCheck.setVisibility(DownloadContentFragment.isDelMode() ? View.VISIBLE : View.GONE);
		mHolder.cbCheck.setChecked(mChecked);
	}

	@Override
	public boolean isChecked() {
		return mChecked;
	}

	@Override
	public void setChecked(boolean checked) {
		mChecked = checked;
		if (mHolder != null) {
			mHolder.cbCheck.setChecked(checked);
		}
	}

	@Override
	public void toggle() {
		setChecked(!mChecked);
	}

	private class Holder {
		ImageView viewPlay;
		TextView tvTitle;
		TextView tvStatus;
		CheckBox cbCheck;
	}
}
