package com.welravio.app.digitalcity.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.welravio.app.digitalcity.R;

/**
 * 一键分享: collects the share content through its setters, shows a chooser of the share platforms
 * and shares the content on the one picked. The callback gets the platform's result; the customize
 * callback may change the params for the picked platform before they are sent.
 */
public class OnekeyShare {

	/**
	 * Platforms offered, in chooser order, with their labels.
	 */
	private static final String[] PLATFORM_NAMES = { Wechat.NAME, WechatMoments.NAME, QQ.NAME, QZone.NAME };
	private static final int[] PLATFORM_LABELS = { R.string.screens_share_wechat, R.string.screens_share_wechat_moments,
			R.string.screens_share_qq, R.string.screens_share_qzone };

	private String mTitle;
	private String mTitleUrl;
	private String mText;
	private String mImagePath;
	private String mImageUrl;
	private String mUrl;
	private String mComment;
	private String mSite;
	private String mSiteUrl;
	private PlatformActionListener mCallback;
	private ShareContentCustomizeCallback mCustomizeCallback;

	public void setTitle(String title) {
		mTitle = title;
	}

	public void setTitleUrl(String titleUrl) {
		mTitleUrl = titleUrl;
	}

	public void setText(String text) {
		mText = text;
	}

	public void setImagePath(String imagePath) {
		mImagePath = imagePath;
	}

	public void setImageUrl(String imageUrl) {
		mImageUrl = imageUrl;
	}

	public void setUrl(String url) {
		mUrl = url;
	}

	public void setComment(String comment) {
		mComment = comment;
	}

	public void setSite(String site) {
		mSite = site;
	}

	public void setSiteUrl(String siteUrl) {
		mSiteUrl = siteUrl;
	}

	public void setCallback(PlatformActionListener callback) {
		mCallback = callback;
	}

	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
		mCustomizeCallback = callback;
	}

	/**
	 * Sharing here never signs in to a platform client, so there is no single sign-on to turn off.
	 */
	public void disableSSOWhenAuthorize() {
	}

	/**
	 * Shows the platform chooser; picking one shares at once.
	 */
	public void show(Context context) {
		String[] labels = new String[PLATFORM_NAMES.length];
		for (int i = 0; i < labels.length; i++) {
			labels[i] = context.getString(PLATFORM_LABELS[i]);
		}
		new AlertDialog.Builder(context).setTitle(R.string.screens_share_to)
				.setItems(labels, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						share(ShareSDK.getPlatform(PLATFORM_NAMES[which]));
					}
				}).setNegativeButton(android.R.string.cancel, null).show();
	}

	private void share(Platform platform) {
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle(mTitle);
		sp.setTitleUrl(mTitleUrl);
		sp.setText(mText);
		sp.setImagePath(mImagePath);
		sp.setImageUrl(mImageUrl);
		sp.setUrl(mUrl);
		sp.setComment(mComment);
		sp.setSite(mSite);
		sp.setSiteUrl(mSiteUrl);
		sp.setShareType(Platform.SHARE_WEBPAGE);
		// The listener goes on first, so the customize callback can still replace it.
		if (mCallback != null) {
			platform.setPlatformActionListener(mCallback);
		}
		if (mCustomizeCallback != null) {
			mCustomizeCallback.onShare(platform, sp);
		}
		platform.share(sp);
	}
}
