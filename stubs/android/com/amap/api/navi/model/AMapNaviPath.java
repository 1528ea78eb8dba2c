// Stand-in for the AMap navigation SDK: a calculated route (points, length in metres).
package com.amap.api.navi.model;

import java.util.List;

public class AMapNaviPath {
	private final List<NaviLatLng> coords;
	private final int length;

	public AMapNaviPath(List<NaviLatLng> coords, int length) {
		this.coords = coords;
		this.length = length;
	}

	public List<NaviLatLng> getCoordList() {
		return coords;
	}

	public int getAllLength() {
		return length;
	}
}
