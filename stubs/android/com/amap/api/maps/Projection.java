// Stand-in for the AMap map SDK: LatLng <-> screen point (Web Mercator, 256 px tiles) for the map's camera and size.
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public class Projection {
	private final AMap map;

	Projection(AMap map) {
		this.map = map;
	}

	static double x(double lon) {
		return (lon + 180) / 360;
	}

	static double y(double lat) {
		double s = Math.sin(Math.toRadians(Math.max(-85, Math.min(85, lat))));
		return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
	}

	static LatLng latLng(double x, double y) {
		return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y)))), x * 360 - 180);
	}

	private static double scale(CameraPosition c) {
		return 256 * Math.pow(2, c.zoom);
	}

	/**
	 * The camera's bearing is ignored, so on a rotated map these points differ from the SDK's,
	 * which projects through the rotated view.
	 */
	public Point toScreenLocation(LatLng p) {
		CameraPosition c = map.getCameraPosition();
		double s = scale(c);
		return new Point((int) Math.round(map.width() / 2.0 + (x(p.longitude) - x(c.target.longitude)) * s),
				(int) Math.round(map.height() / 2.0 + (y(p.latitude) - y(c.target.latitude)) * s));
	}

	public LatLng fromScreenLocation(Point p) {
		CameraPosition c = map.getCameraPosition();
		double s = scale(c);
		return latLng(x(c.target.longitude) + (p.x - map.width() / 2.0) / s,
				y(c.target.latitude) + (p.y - map.height() / 2.0) / s);
	}
}
