// Stand-in for the AMap map SDK: the map's controls (none are drawn).
package com.amap.api.maps;

/**
 * Every setter ignores its argument; the SDK shows or hides the matching control.
 */
public class UiSettings {
	UiSettings() {
	}

	public void setScaleControlsEnabled(boolean enabled) {
	}

	public void setZoomControlsEnabled(boolean enabled) {
	}

	public void setCompassEnabled(boolean enabled) {
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
	}

	public void setLogoPosition(int position) {
	}
}
