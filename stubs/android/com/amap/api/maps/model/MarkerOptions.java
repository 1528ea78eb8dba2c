// Stand-in for the AMap map SDK: what a new marker holds.
package com.amap.api.maps.model;

import java.util.ArrayList;

public class MarkerOptions {
	LatLng position;
	String title, snippet;
	ArrayList<BitmapDescriptor> icons = new ArrayList<BitmapDescriptor>();

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	public MarkerOptions snippet(String snippet) {
		this.snippet = snippet;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		icons = new ArrayList<BitmapDescriptor>();
		icons.add(icon);
		return this;
	}

	public MarkerOptions icons(ArrayList<BitmapDescriptor> icons) {
		this.icons = icons;
		return this;
	}

	/** Drawing options: nothing is drawn. */
	public MarkerOptions period(int period) {
		return this;
	}

	public MarkerOptions anchor(float u, float v) {
		return this;
	}

	public MarkerOptions perspective(boolean perspective) {
		return this;
	}

	public MarkerOptions draggable(boolean draggable) {
		return this;
	}

	public MarkerOptions setFlat(boolean flat) {
		return this;
	}
}
