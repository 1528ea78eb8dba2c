// Stand-in for the AMap map SDK: the map's state (camera, markers, my location, listeners); nothing is drawn.
package com.amap.api.maps;

import android.graphics.Point;
import android.location.Location;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.List;

public class AMap {
	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);

		void onCameraChangeFinish(CameraPosition position);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface OnMapTouchListener {
		void onTouch(MotionEvent event);
	}

	private static final float TAP_RADIUS = 40;

	private final MapView view;
	private final UiSettings uiSettings = new UiSettings();
	private final Projection projection = new Projection(this);
	private final List<Marker> markers = new ArrayList<Marker>();
	private CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10, 0);
	private OnCameraChangeListener cameraListener;
	private OnMarkerClickListener markerListener;
	private InfoWindowAdapter infoWindowAdapter;
	private OnMapTouchListener touchListener;
	private LocationSource locationSource;
	private boolean myLocationEnabled;
	private Marker infoMarker;
	private View infoWindow;
	private float downX, downY, lastX, lastY;
	private boolean dragging;

	private final Marker.Host host = new Marker.Host() {
		public void showInfoWindow(Marker m) {
			AMap.this.showInfoWindow(m);
		}

		public void moved(Marker m) {
			if (m == infoMarker)
				view.requestLayout();
		}

		public void remove(Marker m) {
			markers.remove(m);
			if (m == infoMarker)
				hideInfoWindow();
		}
	};

	private final LocationSource.OnLocationChangedListener myLocationListener = new LocationSource.OnLocationChangedListener() {
		public void onLocationChanged(Location l) {
			if (l != null && myLocationEnabled)
				moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(l.getLatitude(), l.getLongitude()), camera.zoom));
		}
	};

	AMap(MapView view) {
		this.view = view;
	}

	int width() {
		int w = view.getWidth();
		return w > 0 ? w : view.getResources().getDisplayMetrics().widthPixels;
	}

	int height() {
		int h = view.getHeight();
		return h > 0 ? h : view.getResources().getDisplayMetrics().heightPixels;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public Projection getProjection() {
		return projection;
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	/** Moves the camera, then tells the camera-change listener (change, then finish). */
	public void moveCamera(CameraUpdate u) {
		if (u.bounds == null) {
			camera = new CameraPosition(u.target, u.zoom, camera.bearing);
		} else {
			LatLngBounds b = u.bounds;
			double x1 = Projection.x(b.southwest.longitude), x2 = Projection.x(b.northeast.longitude);
			double y1 = Projection.y(b.northeast.latitude), y2 = Projection.y(b.southwest.latitude);
			double w = Math.max(1, width() - 2 * u.padding), h = Math.max(1, height() - 2 * u.padding);
			double zoom = Math.min(Math.log(w / 256 / Math.max(x2 - x1, 1e-9)), Math.log(h / 256 / Math.max(y2 - y1, 1e-9))) / Math.log(2);
			camera = new CameraPosition(Projection.latLng((x1 + x2) / 2, (y1 + y2) / 2), (float) Math.max(3, Math.min(19, zoom)), camera.bearing);
		}
		moved(true);
	}

	/** The camera moved: the info window follows; the camera-change listener hears of it (and, if finish, of its end). */
	private void moved(boolean finish) {
		view.requestLayout();
		if (cameraListener != null) {
			cameraListener.onCameraChange(camera);
			if (finish)
				cameraListener.onCameraChangeFinish(camera);
		}
	}

	public Marker addMarker(MarkerOptions options) {
		Marker m = new Marker(options, host);
		markers.add(m);
		return m;
	}

	public List<Marker> getMapScreenMarkers() {
		// Returns every added marker, on screen or not; the real AMap returns only those inside
		// the visible map.
		return new ArrayList<Marker>(markers);
	}

	/**
	 * The style is ignored, so no my-location marker is drawn; the real AMap draws that marker in
	 * this style.
	 */
	public void setMyLocationStyle(MyLocationStyle style) {
	}

	public void setMyLocationRotateAngle(float angle) {
	}

	public void setLocationSource(LocationSource source) {
		locationSource = source;
	}

	/** true: activates the location source; its fixes move the camera (type 1). false: deactivates it. */
	public void setMyLocationEnabled(boolean enabled) {
		if (enabled == myLocationEnabled)
			return;
		myLocationEnabled = enabled;
		if (locationSource == null)
			return;
		if (enabled)
			locationSource.activate(myLocationListener);
		else
			locationSource.deactivate();
	}

	/** Only type 1 (the camera follows the fixes) is used. */
	public void setMyLocationType(int type) {
	}

	public void setOnCameraChangeListener(OnCameraChangeListener l) {
		cameraListener = l;
	}

	public void setOnMapTouchListener(OnMapTouchListener l) {
		touchListener = l;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener l) {
		markerListener = l;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	/**
	 * A touch on the map (not on its info window): to the touch listener. A finger that goes farther than TAP_RADIUS
	 * drags the map (the point under it follows it) until it lifts; else its lifting taps: near a marker's point clicks it.
	 */
	boolean touch(MotionEvent e) {
		if (touchListener != null)
			touchListener.onTouch(e);
		if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = lastX = e.getX();
			downY = lastY = e.getY();
			dragging = false;
		} else if (dragging || Math.hypot(e.getX() - downX, e.getY() - downY) >= TAP_RADIUS) {
			dragging = true;
			camera = new CameraPosition(projection.fromScreenLocation(new Point(Math.round(width() / 2f + lastX - e.getX()),
					Math.round(height() / 2f + lastY - e.getY()))), camera.zoom, camera.bearing);
			lastX = e.getX();
			lastY = e.getY();
			moved(e.getActionMasked() == MotionEvent.ACTION_UP);
		} else if (e.getActionMasked() == MotionEvent.ACTION_UP) {
			tap(e.getX(), e.getY());
		}
		return true;
	}

	private void tap(float x, float y) {
		Marker hit = null;
		double best = TAP_RADIUS;
		for (Marker m : markers) {
			if (m.getPosition() == null)
				continue;
			Point p = projection.toScreenLocation(m.getPosition());
			double d = Math.hypot(p.x - x, p.y - y);
			if (d <= best) {
				best = d;
				hit = m;
			}
		}
		if (hit == null)
			hideInfoWindow();
		else if (markerListener == null || !markerListener.onMarkerClick(hit))
			showInfoWindow(hit);
	}

	private void showInfoWindow(Marker m) {
		hideInfoWindow();
		if (infoWindowAdapter == null)
			return;
		View v = infoWindowAdapter.getInfoWindow(m);
		if (v == null)
			v = infoWindowAdapter.getInfoContents(m);
		if (v == null)
			return;
		infoMarker = m;
		infoWindow = v;
		view.addView(v, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
	}

	private void hideInfoWindow() {
		if (infoWindow != null)
			view.removeView(infoWindow);
		infoWindow = null;
		infoMarker = null;
	}

	/** The info window stands above its marker's point, moved sideways as far as it takes to stay inside the map. */
	void placeInfoWindow() {
		if (infoWindow == null || infoMarker.getPosition() == null)
			return;
		Point p = projection.toScreenLocation(infoMarker.getPosition());
		int w = Math.min(infoWindow.getMeasuredWidth(), width()), h = infoWindow.getMeasuredHeight();
		int l = Math.max(0, Math.min(p.x - w / 2, width() - w));
		infoWindow.layout(l, p.y - h, l + w, p.y);
	}
}
