/*
 * Receives each platform together with its share parameters, so they can be changed before
 * sending.
 */
package com.welravio.app.digitalcity.onekeyshare;

import cn.sharesdk.framework.Platform;

/**
 * 具体分享内容编辑的回调
 *
 */
public interface ShareContentCustomizeCallback {
    void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
