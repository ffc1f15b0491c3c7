// Stand-in for the Youdao ad SDK's com.youdao.sdk.nativeads.NativeResponse (the SDK can't be had;
// ads are not rebuilt, so none is ever delivered): a plain holder of a loaded ad.
package com.youdao.sdk.nativeads;

import android.view.View;

public class NativeResponse {
	private String mainImageUrl, iconImageUrl, text, title, clickDestinationUrl;
	private Object videoAd;
	private boolean showConfirmDialog, downloadApk, downloadApkDetailLink;

	public String getMainImageUrl() {
		return mainImageUrl;
	}

	public String getIconImageUrl() {
		return iconImageUrl;
	}

	public String getText() {
		return text;
	}

	public String getTitle() {
		return title;
	}

	public String getClickDestinationUrl() {
		return clickDestinationUrl;
	}

	public Object getVideoAd() {
		return videoAd;
	}

	public boolean getShowConfirmDialog() {
		return showConfirmDialog;
	}

	public boolean isDownloadApk() {
		return downloadApk;
	}

	public boolean isDownloadApkDetailLink() {
		return downloadApkDetailLink;
	}

	public void handleClick(View view) {
	}

	public void recordImpression(View view) {
	}
}
