// Stand-in for the Youdao ad SDK's com.youdao.sdk.common.YouDaoAd (the SDK can't be had; ads are
// not rebuilt): holds the process-wide options the app sets or reads.
package com.youdao.sdk.common;

public class YouDaoAd {

	public static class YouDaoOptions {
		private boolean sdkBrowserOpenLandpageEnabled = true;

		public void setSdkBrowserOpenLandpageEnabled(boolean enabled) {
			sdkBrowserOpenLandpageEnabled = enabled;
		}
	}

	public static class NativeDownloadOptions {
		public String getOkText() {
			return "确定";
		}

		public String getCancelText() {
			return "取消";
		}
	}

	private static final YouDaoOptions sOptions = new YouDaoOptions();
	private static final NativeDownloadOptions sDownloadOptions = new NativeDownloadOptions();

	public static YouDaoOptions getYouDaoOptions() {
		return sOptions;
	}

	public static NativeDownloadOptions getNativeDownloadOptions() {
		return sDownloadOptions;
	}
}
