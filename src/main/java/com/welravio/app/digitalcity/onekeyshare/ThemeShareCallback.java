/*
 * Receives share data as a map from each platform to its own key/value parameter map.
 */
package com.welravio.app.digitalcity.onekeyshare;

import cn.sharesdk.framework.Platform;

import java.util.HashMap;

/**
 * 分享回调接口
 *
 */
public interface ThemeShareCallback {
    void doShare(HashMap<Platform, HashMap<String, Object>> data);
}
