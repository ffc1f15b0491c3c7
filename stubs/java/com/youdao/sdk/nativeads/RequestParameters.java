// Stand-in for the Youdao ad SDK's com.youdao.sdk.nativeads.RequestParameters (the SDK can't be
// had; ads are not rebuilt): a plain holder of the wanted ad assets.
package com.youdao.sdk.nativeads;

import java.util.EnumSet;

public class RequestParameters {

	public enum NativeAdAsset {
		TITLE, TEXT, ICON_IMAGE, MAIN_IMAGE, CALL_TO_ACTION_TEXT
	}

	public static class Builder {
		private EnumSet<NativeAdAsset> desiredAssets;

		public Builder desiredAssets(EnumSet<NativeAdAsset> assets) {
			desiredAssets = assets;
			return this;
		}

		public RequestParameters build() {
			return new RequestParameters(desiredAssets);
		}
	}

	private final EnumSet<NativeAdAsset> mDesiredAssets;

	private RequestParameters(EnumSet<NativeAdAsset> desiredAssets) {
		mDesiredAssets = desiredAssets;
	}
}
