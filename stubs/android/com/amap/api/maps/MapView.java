// Stand-in for the AMap map SDK: the map view (a plain view group; holds only the info window, draws no map).
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
	private AMap map;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AMap getMap() {
		if (map == null)
			map = new AMap(this);
		return map;
	}

	/**
	 * These lifecycle calls do nothing here; the real MapView needs them to create, run, pause and
	 * save its map.
	 */
	public void onCreate(Bundle savedInstanceState) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	public void onDestroy() {
		if (map != null)
			map.setMyLocationEnabled(false);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return getMap().touch(event);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (map != null)
			map.placeInfoWindow();
	}
}
