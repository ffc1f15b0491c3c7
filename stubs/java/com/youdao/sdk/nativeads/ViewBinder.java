// Stand-in for the Youdao ad SDK's com.youdao.sdk.nativeads.ViewBinder (the SDK can't be had;
// ads are not rebuilt): a plain holder of the ad layout and its view ids.
package com.youdao.sdk.nativeads;

public class ViewBinder {

	public static class Builder {
		private final int layoutId;
		private int titleId, mainImageId;

		public Builder(int layoutId) {
			this.layoutId = layoutId;
		}

		public Builder titleId(int id) {
			titleId = id;
			return this;
		}

		public Builder mainImageId(int id) {
			mainImageId = id;
			return this;
		}

		public ViewBinder build() {
			return new ViewBinder(this);
		}
	}

	final int layoutId, titleId, mainImageId;

	private ViewBinder(Builder b) {
		layoutId = b.layoutId;
		titleId = b.titleId;
		mainImageId = b.mainImageId;
	}
}
