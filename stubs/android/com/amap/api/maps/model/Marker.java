// Stand-in for the AMap map SDK: a marker the map keeps (tappable, can show an info window).
package com.amap.api.maps.model;

public class Marker {
	/** The map that keeps the marker. */
	public interface Host {
		void showInfoWindow(Marker m);

		void moved(Marker m);

		void remove(Marker m);
	}

	private final Host host;
	private LatLng position;
	private Object object;

	public Marker(MarkerOptions o, Host host) {
		this.host = host;
		// Only the position is kept, while the SDK's marker also keeps the options' title, snippet
		// and icon.
		position = o.position;
	}

	public LatLng getPosition() {
		return position;
	}

	public void setPosition(LatLng position) {
		this.position = position;
		host.moved(this);
	}

	public Object getObject() {
		return object;
	}

	public void setObject(Object object) {
		this.object = object;
	}

	public void showInfoWindow() {
		host.showInfoWindow(this);
	}

	public void destroy() {
		host.remove(this);
	}
}
