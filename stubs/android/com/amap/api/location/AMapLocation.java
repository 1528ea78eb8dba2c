// Stand-in for the AMap location SDK: a device fix as the app reads it.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

	public AMapLocation(Location l) {
		super(l);
	}

	public AMapLocException getAMapException() {
		// This is always error code 0 here; the real SDK reports each fix's own error.
		return new AMapLocException(0);
	}

	public String getDistrict() {
		return "";
	}
}
