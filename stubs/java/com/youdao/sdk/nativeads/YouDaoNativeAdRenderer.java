// Stand-in for the Youdao ad SDK's com.youdao.sdk.nativeads.YouDaoNativeAdRenderer (the SDK can't
// be had; ads are not rebuilt): a plain holder of its ViewBinder.
package com.youdao.sdk.nativeads;

public class YouDaoNativeAdRenderer {
	private final ViewBinder mViewBinder;

	public YouDaoNativeAdRenderer(ViewBinder viewBinder) {
		mViewBinder = viewBinder;
	}
}
