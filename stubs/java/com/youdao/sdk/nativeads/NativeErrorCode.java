// Stand-in for the Youdao ad SDK's com.youdao.sdk.nativeads.NativeErrorCode (the SDK can't be
// had; ads are not rebuilt): every request ends with NETWORK_NO_FILL.
package com.youdao.sdk.nativeads;

public enum NativeErrorCode {
	NETWORK_NO_FILL
}
