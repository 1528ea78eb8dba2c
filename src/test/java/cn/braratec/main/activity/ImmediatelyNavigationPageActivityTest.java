/*
 * Drives the route screen as store 1's address opens it, using a simulated network location fix.
 * start resets the backend and the speech controller, opens the store page, taps its address and
 * builds the route screen from the intent that tap starts. The route is ready once the map shows
 * two markers, a start and an end. The cases cover navigation refused before a route, locating
 * again after a pause, the 12 second location limit, emulated navigation to arrival, GPS turned
 * off, and the back key.
 */
package cn.braratec.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import cn.braratec.TestSupport;
import cn.braratec.naviclass.SimpleNaviActivity;
import cn.braratec.naviclass.TTSController;
import cn.braratec.store.activity.StoreActivity;

@RunWith(RobolectricTestRunner.class)
public class ImmediatelyNavigationPageActivityTest {
	private static final double LAT = 37.79, LON = 112.55; // start, ~1 km from store 1 (37.7848, 112.55901)

	@After
	public void settle() {
		TestSupport.settle();
	}

	private static ImmediatelyNavigationPageActivity open() {
		return start().get();
	}

	/** The route screen as store 1's address opens it. */
	private static ActivityController<ImmediatelyNavigationPageActivity> start() {
		TestSupport.server();
		// Destroys the shared speech controller, so each case starts without the instance an
		// earlier case used.
		TTSController.getInstance(RuntimeEnvironment.getApplication()).destroy();
		StoreActivity s = Robolectric.buildActivity(StoreActivity.class, new Intent().putExtra("storeId", 1)).setup().get();
		TextView address = s.findViewById(R.id.address);
		// The address is filled in from the backend, so the test waits for it before tapping.
		TestSupport.waitFor("store", () -> address.getText().length() > 0);
		address.performClick();
		return Robolectric.buildActivity(ImmediatelyNavigationPageActivity.class, shadowOf(s).getNextStartedActivity()).setup();
	}

	/** The route the screen shows on its map: its start and end. */
	private static List<Marker> route(Activity a) {
		// The markers include only the route's start and end, so a size of 2 means a route was
		// planned.
		return ((MapView) a.findViewById(R.id.simple_route_map)).getMap().getMapScreenMarkers();
	}

	private static ImmediatelyNavigationPageActivity routed() {
		ImmediatelyNavigationPageActivity a = open();
		TestSupport.fix(LAT, LON);
		TestSupport.waitFor("route", () -> route(a).size() == 2);
		return a;
	}

	private static void idle(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	private static SimpleNaviActivity navigate(Activity a, int button) {
		a.findViewById(button).performClick();
		return Robolectric.buildActivity(SimpleNaviActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
	}

	@Test
	public void navigationIsRefusedUntilTheFixGivesARouteToTheStore() {
		ImmediatelyNavigationPageActivity a = open();
		a.findViewById(R.id.car_navi_navi).performClick();
		assertEquals("请先进行相对应的路径规划，再进行导航", ShadowToast.getTextOfLatestToast());
		// Without a route, nothing is started.
		assertNull(shadowOf(a).getNextStartedActivity());
		TestSupport.fix(LAT, LON);
		TestSupport.waitFor("route", () -> route(a).size() == 2);
		// The first marker sits at the fix and the second at store 1's longitude.
		assertEquals(LAT, route(a).get(0).getPosition().latitude, 1e-9);
		assertEquals(112.55901, route(a).get(1).getPosition().longitude, 1e-9);
	}

	@Test
	public void aPauseBeforeTheFixLocatesAgainOnResume() {
		ActivityController<ImmediatelyNavigationPageActivity> c = start();
		// The pause comes before any fix, and the resume must start locating again for the later
		// fix to produce a route.
		c.pause().resume();
		TestSupport.fix(LAT, LON);
		TestSupport.waitFor("route", () -> route(c.get()).size() == 2);
	}

	@Test
	public void noFixIn12SecondsStopsLocating() {
		ImmediatelyNavigationPageActivity a = open();
		// Twelve seconds of looper time trigger the timeout. A fix that arrives afterwards gives
		// no route, so locating really stopped.
		idle(12);
		assertEquals("12秒内还没有定位成功，停止定位", ShadowToast.getTextOfLatestToast());
		TestSupport.fix(LAT, LON);
		idle(3);
		assertTrue(route(a).isEmpty());
	}

	@Test
	public void emulatorNavigationSpeaksGuidanceAndReturnsToTheRouteAtArrival() {
		SimpleNaviActivity n = navigate(routed(), R.id.car_navi_emulator);
		assertNotNull(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
		// 120 seconds of looper time let the emulated drive reach the store. Navigation then
		// finishes and returns to the route screen.
		idle(120);
		assertTrue(n.isFinishing());
		assertEquals(ImmediatelyNavigationPageActivity.class.getName(), shadowOf(n).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void gpsNavigationWithGpsOffOpensLocationSettings() {
		ImmediatelyNavigationPageActivity a = routed();
		// With the GPS provider off, tapping real navigation opens the location settings.
		shadowOf((LocationManager) a.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		navigate(a, R.id.car_navi_navi);
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
	}

	@Test
	public void backReturnsHome() {
		ImmediatelyNavigationPageActivity a = open();
		// The back key finishes the screen and starts MainActivity.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
	}
}
