// Stand-in for the Baidu map SDK's com.baidu.mapapi.utils.route.RouteParaOption (the SDK can't be
// had): the ends of a route request.
package com.baidu.mapapi.utils.route;

import com.baidu.mapapi.model.LatLng;

public class RouteParaOption {
	public LatLng startPoint, endPoint;
	public String startName, endName;

	public RouteParaOption startPoint(LatLng point) {
		startPoint = point;
		return this;
	}

	public RouteParaOption endPoint(LatLng point) {
		endPoint = point;
		return this;
	}

	public RouteParaOption startName(String name) {
		startName = name;
		return this;
	}

	public RouteParaOption endName(String name) {
		endName = name;
		return this;
	}
}
