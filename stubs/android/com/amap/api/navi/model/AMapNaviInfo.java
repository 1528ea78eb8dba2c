// Stand-in for the AMap navigation SDK: what is left of the route (metres, seconds).
package com.amap.api.navi.model;

public class AMapNaviInfo {
	private final int retainDistance, retainTime;

	public AMapNaviInfo(int retainDistance, int retainTime) {
		this.retainDistance = retainDistance;
		this.retainTime = retainTime;
	}

	public int getPathRetainDistance() {
		return retainDistance;
	}

	public int getPathRetainTime() {
		return retainTime;
	}
}
