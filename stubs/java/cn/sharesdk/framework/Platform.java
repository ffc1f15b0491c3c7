// Stand-in for ShareSDK's cn.sharesdk.framework.Platform (the SDK can't be had). Sharing is
// handed to no outside service: share() keeps the params and reports onComplete to the listener
// on the main looper. Sign-in is not rebuilt: showUser() reports onError "not authorised".
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Platform {
	public static final int SHARE_WEBPAGE = 4;
	public static final int ACTION_USER_INFOR = 8;
	public static final int ACTION_SHARE = 9;

	public static class ShareParams {
		public String title, titleUrl, text, imagePath, imageUrl, site, siteUrl, comment, url;
		public int shareType;

		public void setTitle(String title) {
			this.title = title;
		}

		public void setTitleUrl(String titleUrl) {
			this.titleUrl = titleUrl;
		}

		public void setText(String text) {
			this.text = text;
		}

		public void setImagePath(String imagePath) {
			this.imagePath = imagePath;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}

		public void setSite(String site) {
			this.site = site;
		}

		public void setSiteUrl(String siteUrl) {
			this.siteUrl = siteUrl;
		}

		public void setComment(String comment) {
			this.comment = comment;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public void setShareType(int shareType) {
			this.shareType = shareType;
		}
	}

	private final String mName;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private PlatformActionListener mListener;
	/** The params of the last share, for tests. */
	public ShareParams lastShareParams;

	protected Platform(String name) {
		mName = name;
	}

	public String getName() {
		return mName;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		mListener = listener;
	}

	public void share(ShareParams params) {
		lastShareParams = params;
		final PlatformActionListener l = mListener;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (l != null) {
					l.onComplete(Platform.this, ACTION_SHARE, new HashMap<String, Object>());
				}
			}
		});
	}

	public void showUser(String account) {
		final PlatformActionListener l = mListener;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (l != null) {
					l.onError(Platform.this, ACTION_USER_INFOR, new Throwable("not authorised"));
				}
			}
		});
	}

	/** No account is ever signed in. */
	public boolean isValid() {
		return false;
	}

	public void removeAccount() {
	}
}
