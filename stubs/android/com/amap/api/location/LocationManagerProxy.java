// Stand-in for the AMap location SDK: hands requests on to android.location.LocationManager.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class LocationManagerProxy {
	private final LocationManager lm;
	private final Handler main = new Handler(Looper.getMainLooper());
	private final Map<AMapLocationListener, LocationListener> hooks = new HashMap<AMapLocationListener, LocationListener>();

	private LocationManagerProxy(Context context) {
		lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context);
	}

	public void requestLocationData(String provider, long minTime, float minDistance, AMapLocationListener listener) {
		requestLocationUpdates(provider, minTime, minDistance, listener);
	}

	/** provider "gps" -> GPS_PROVIDER, else ("lbs") NETWORK_PROVIDER; a fix the device already has comes first. */
	public void requestLocationUpdates(String provider, long minTime, float minDistance, final AMapLocationListener listener) {
		removeUpdates(listener);
		String p = "gps".equals(provider) ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
		final LocationListener hook = new LocationListener() {
			public void onLocationChanged(Location location) {
				listener.onLocationChanged(new AMapLocation(location));
			}
		};
		hooks.put(listener, hook);
		// A negative minTime, which the real AMap proxy takes as "locate once", becomes 0 here.
		// Updates therefore continue until removeUpdates.
		lm.requestLocationUpdates(p, Math.max(minTime, 0), Math.max(minDistance, 0), hook, Looper.getMainLooper());
		final Location last = lm.getLastKnownLocation(p);
		if (last != null) {
			main.post(new Runnable() {
				public void run() {
					if (hooks.get(listener) == hook)
						hook.onLocationChanged(last);
				}
			});
		}
	}

	/** Fixes come from the provider a request names. */
	public void setGpsEnable(boolean enable) {
	}

	public void removeUpdates(AMapLocationListener listener) {
		LocationListener hook = hooks.remove(listener);
		if (hook != null)
			lm.removeUpdates(hook);
	}

	public void destory() {
		for (AMapLocationListener l : new ArrayList<AMapLocationListener>(hooks.keySet()))
			removeUpdates(l);
	}
}
