// Stand-in for the AMap navigation SDK: puts a route on a map (its start and end as markers; no line is drawn).
package com.amap.api.navi.view;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;

import java.util.List;

public class RouteOverLay {
	private final AMap map;
	private AMapNaviPath path;

	public RouteOverLay(AMap map, AMapNaviPath path) {
		this.map = map;
		this.path = path;
	}

	public void setRouteInfo(AMapNaviPath path) {
		this.path = path;
	}

	public void addToMap() {
		List<NaviLatLng> c = path.getCoordList();
		map.addMarker(new MarkerOptions().position(latLng(c.get(0))).title("起点"));
		map.addMarker(new MarkerOptions().position(latLng(c.get(c.size() - 1))).title("终点"));
	}

	public void zoomToSpan() {
		LatLngBounds.Builder b = new LatLngBounds.Builder();
		for (NaviLatLng p : path.getCoordList())
			b.include(latLng(p));
		map.moveCamera(CameraUpdateFactory.newLatLngBounds(b.build(), 50));
	}

	private static LatLng latLng(NaviLatLng p) {
		return new LatLng(p.getLatitude(), p.getLongitude());
	}
}
