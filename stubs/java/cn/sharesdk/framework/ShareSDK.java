// Stand-in for ShareSDK's cn.sharesdk.framework.ShareSDK (the SDK can't be had): one Platform per
// name (QQ, QZone, Wechat, WechatMoments, SinaWeibo).
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {
	private static Platform[] sPlatforms;

	public static synchronized void initSDK(Context context) {
		if (sPlatforms == null) {
			sPlatforms = new Platform[] { new QQ(), new QZone(), new Wechat(),
					new WechatMoments(), new Platform("SinaWeibo") };
		}
	}

	public static void setConnTimeout(int timeout) {
	}

	public static void setReadTimeout(int timeout) {
	}

	public static void stopSDK(Context context) {
	}

	public static Platform[] getPlatformList() {
		initSDK(null);
		return sPlatforms.clone();
	}

	public static Platform getPlatform(String name) {
		for (Platform p : getPlatformList()) {
			if (p.getName().equals(name)) {
				return p;
			}
		}
		return null;
	}
}
