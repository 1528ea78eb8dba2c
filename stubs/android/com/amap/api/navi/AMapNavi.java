// Stand-in for the AMap navigation SDK: straight-line routes, an emulator that drives them, GPS navigation from device fixes.
package com.amap.api.navi;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class AMapNavi {
	public static final int DrivingDefault = 0;
	public static final int GPSNaviMode = 1;
	public static final int EmulatorNaviMode = 2;

	private static final double SPEED = 40 / 3.6; // metres a second, the emulator's
	private static final double ARRIVED = 30; // metres from the end
	private static AMapNavi instance;

	private final Context context;
	private final List<AMapNaviListener> listeners = new ArrayList<AMapNaviListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private AMapNaviPath path;
	private Runnable emulator;
	private LocationListener gps;
	private double driven;

	/**
	 * Nothing here calls onInitNaviSuccess, while the SDK calls it once the navigation instance is
	 * ready.
	 */
	private AMapNavi(Context context) {
		this.context = context;
	}

	/** One per process (a new application, as in a new test, gets a new one). */
	public static synchronized AMapNavi getInstance(Context context) {
		Context app = context.getApplicationContext();
		if (instance == null || instance.context != app)
			instance = new AMapNavi(app);
		return instance;
	}

	public void setAMapNaviListener(AMapNaviListener l) {
		if (!listeners.contains(l))
			listeners.add(l);
	}

	public void removeAMapNaviListener(AMapNaviListener l) {
		listeners.remove(l);
	}

	private List<AMapNaviListener> all() {
		return new ArrayList<AMapNaviListener>(listeners);
	}

	/** A straight route from the first start to the last end. */
	public boolean calculateDriveRoute(List<NaviLatLng> starts, List<NaviLatLng> ends, List<NaviLatLng> wayPoints, int strategy) {
		// Waypoints, strategy, every start but the first and every end but the last are ignored,
		// and the success callback runs before this returns, where the SDK plans a road route and
		// reports later.
		NaviLatLng s = starts.get(0), e = ends.get(ends.size() - 1);
		path = new AMapNaviPath(Arrays.asList(s, e), Math.round(distance(s.getLatitude(), s.getLongitude(), e)));
		for (AMapNaviListener l : all())
			l.onCalculateRouteSuccess();
		return true;
	}

	public AMapNaviPath getNaviPath() {
		return path;
	}

	/** EmulatorNaviMode: drives the route on the main thread, a step a second; GPSNaviMode: follows GPS fixes. */
	public boolean startNavi(int mode) {
		final AMapNaviPath route = path;
		if (route == null)
			return false;
		stopNavi();
		for (AMapNaviListener l : all())
			l.onStartNavi(mode);
		speak(String.format(Locale.CHINA, "开始导航，全程%.1f公里", route.getAllLength() / 1000.0));
		if (mode == EmulatorNaviMode) {
			driven = 0;
			emulator = new Runnable() {
				public void run() {
					driven = Math.min(driven + SPEED, route.getAllLength());
					report();
					if (emulator != this)
						return;
					if (driven >= route.getAllLength())
						arrive(true);
					else
						handler.postDelayed(this, 1000);
				}
			};
			handler.postDelayed(emulator, 1000);
		} else {
			LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			boolean on = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
			for (AMapNaviListener l : all())
				l.onGpsOpenStatus(on);
			gps = new LocationListener() {
				public void onLocationChanged(Location loc) {
					report();
					// Leaving the line never triggers onReCalculateRouteForYaw as the SDK's
					// rerouting does; only the 30 m arrival check runs.
					if (distance(loc.getLatitude(), loc.getLongitude(), route.getCoordList().get(1)) <= ARRIVED)
						arrive(false);
				}
			};
			lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, gps, Looper.getMainLooper());
		}
		return true;
	}

	public void stopNavi() {
		if (emulator != null)
			handler.removeCallbacks(emulator);
		emulator = null;
		if (gps != null)
			((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(gps);
		gps = null;
	}

	public void destroy() {
		stopNavi();
		listeners.clear();
		path = null;
		synchronized (AMapNavi.class) {
			if (instance == this)
				instance = null;
		}
	}

	private void report() {
		for (AMapNaviListener l : all())
			l.onLocationChange(new AMapNaviLocation());
	}

	private void arrive(boolean emulated) {
		stopNavi();
		speak("到达目的地，本次导航结束");
		for (AMapNaviListener l : all()) {
			l.onArriveDestination();
			if (emulated)
				l.onEndEmulatorNavi();
		}
	}

	private void speak(String text) {
		for (AMapNaviListener l : all())
			l.onGetNavigationText(1, text);
	}

	private static float distance(double lat, double lon, NaviLatLng b) {
		float[] d = new float[1];
		Location.distanceBetween(lat, lon, b.getLatitude(), b.getLongitude(), d);
		return d[0];
	}
}
