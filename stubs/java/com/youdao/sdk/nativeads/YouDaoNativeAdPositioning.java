// Stand-in for the Youdao ad SDK's com.youdao.sdk.nativeads.YouDaoNativeAdPositioning (the SDK
// can't be had; ads are not rebuilt): a plain holder of the fixed ad rows.
package com.youdao.sdk.nativeads;

import java.util.ArrayList;
import java.util.List;

public class YouDaoNativeAdPositioning {

	public static class YouDaoClientPositioning {
		final List<Integer> fixedPositions;

		YouDaoClientPositioning(List<Integer> fixedPositions) {
			this.fixedPositions = fixedPositions;
		}
	}

	public static class Builder {
		private final List<Integer> fixedPositions = new ArrayList<Integer>();

		public Builder addFixedPosition(int position) {
			fixedPositions.add(position);
			return this;
		}

		public YouDaoClientPositioning build() {
			return new YouDaoClientPositioning(fixedPositions);
		}
	}

	public static Builder newBuilder() {
		return new Builder();
	}
}
