// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.Overlay (the SDK can't be had): something
// added to a BaiduMap.
package com.baidu.mapapi.map;

public class Overlay {
}
