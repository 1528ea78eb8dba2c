// Stand-in for the AMap map SDK: a marker icon (a drawable resource; nothing is drawn).
package com.amap.api.maps.model;

public class BitmapDescriptor {
	final int resId;

	BitmapDescriptor(int resId) {
		this.resId = resId;
	}
}
