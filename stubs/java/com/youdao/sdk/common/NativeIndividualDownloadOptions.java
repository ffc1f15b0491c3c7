// Stand-in for the Youdao ad SDK's com.youdao.sdk.common.NativeIndividualDownloadOptions (the SDK
// can't be had; ads are not rebuilt): a plain holder.
package com.youdao.sdk.common;

public class NativeIndividualDownloadOptions {
	private boolean confirmDialogEnabled = true;

	public void setConfirmDialogEnabled(boolean enabled) {
		confirmDialogEnabled = enabled;
	}
}
