// Stand-in for the Youdao ad SDK's com.youdao.sdk.nativeads.YouDaoNative (the SDK can't be had;
// ads are not rebuilt): every makeRequest answers onNativeFail(NETWORK_NO_FILL) on the main looper.
package com.youdao.sdk.nativeads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class YouDaoNative {

	public interface YouDaoNativeNetworkListener {
		void onNativeLoad(NativeResponse nativeResponse);

		void onNativeFail(NativeErrorCode errorCode);
	}

	public interface YouDaoNativeEventListener {
		void onNativeImpression(View view, NativeResponse nativeResponse);

		void onNativeClick(View view, NativeResponse nativeResponse);
	}

	private final YouDaoNativeNetworkListener mListener;
	private YouDaoNativeEventListener mEventListener;

	public YouDaoNative(Context context, String adUnitId, YouDaoNativeNetworkListener listener) {
		mListener = listener;
	}

	public void setNativeEventListener(YouDaoNativeEventListener listener) {
		mEventListener = listener;
	}

	public void makeRequest(RequestParameters requestParameters) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				mListener.onNativeFail(NativeErrorCode.NETWORK_NO_FILL);
			}
		});
	}
}
