// Stand-in for ShareSDK's cn.sharesdk.framework.PlatformActionListener (the SDK can't be had):
// the result callbacks of a platform action, delivered on the main looper.
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {
	void onComplete(Platform platform, int action, HashMap<String, Object> res);

	void onError(Platform platform, int action, Throwable t);

	void onCancel(Platform platform, int action);
}
