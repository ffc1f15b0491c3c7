// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.OverlayOptions (the SDK can't be had):
// describes an overlay that BaiduMap.addOverlay makes.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
	abstract Overlay newOverlay();
}
