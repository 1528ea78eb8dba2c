// Stand-in for the AMap navigation SDK: where navigation is now (speed in km/h).
package com.amap.api.navi.model;

public class AMapNaviLocation {
	private final NaviLatLng coord;
	private final float speed;

	public AMapNaviLocation(NaviLatLng coord, float speed) {
		this.coord = coord;
		this.speed = speed;
	}

	public NaviLatLng getCoord() {
		return coord;
	}

	public float getSpeed() {
		return speed;
	}
}
