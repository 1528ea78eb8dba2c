package cn.braratec.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.amap.api.navi.AMapNavi;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import cn.braratec.TestSupport;
import cn.braratec.naviclass.SimpleNaviActivity;
import cn.braratec.naviclass.TTSController;
import cn.braratec.store.activity.StoreActivity;

@RunWith(RobolectricTestRunner.class)
public class ImmediatelyNavigationPageActivityTest {
	private static final double LAT = 37.79, LON = 112.55; // start, ~1 km from store 1 (37.7848, 112.55901)

	/** The route screen as store 1's address opens it. */
	private static ImmediatelyNavigationPageActivity open() {
		TestSupport.server();
		TTSController.getInstance(RuntimeEnvironment.getApplication()).destroy();
		StoreActivity s = Robolectric.buildActivity(StoreActivity.class, new Intent().putExtra("storeId", 1)).setup().get();
		TextView address = s.findViewById(R.id.address);
		TestSupport.waitFor("store", () -> address.getText().length() > 0);
		address.performClick();
		return Robolectric.buildActivity(ImmediatelyNavigationPageActivity.class, shadowOf(s).getNextStartedActivity()).setup().get();
	}

	private static AMap map(Activity a) {
		return ((MapView) a.findViewById(R.id.simple_route_map)).getMap();
	}

	private static ImmediatelyNavigationPageActivity routed() {
		ImmediatelyNavigationPageActivity a = open();
		TestSupport.fix(LAT, LON);
		TestSupport.waitFor("route", () -> map(a).getMapScreenMarkers().size() == 2);
		return a;
	}

	private static void idle(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	private static SimpleNaviActivity navigate(Activity a, int button) {
		a.findViewById(button).performClick();
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(SimpleNaviActivity.class.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(SimpleNaviActivity.class, i).setup().get();
	}

	private static void assertBackOnRoute(SimpleNaviActivity n) {
		assertTrue(n.isFinishing());
		assertEquals(ImmediatelyNavigationPageActivity.class.getName(), shadowOf(n).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void fixGivesDriveRouteOnMapWithCameraOnItsSpan() {
		ImmediatelyNavigationPageActivity a = routed();
		List<Marker> m = map(a).getMapScreenMarkers();
		assertEquals(LAT, m.get(0).getPosition().latitude, 1e-9);
		assertEquals(112.55901, m.get(1).getPosition().longitude, 1e-9);
		assertEquals((LON + 112.55901) / 2, map(a).getCameraPosition().target.longitude, 1e-6);
		assertTrue(map(a).getCameraPosition().zoom > 13);
		idle(12);
		assertFalse(ShadowToast.showedToast("12秒内还没有定位成功，停止定位"));
	}

	@Test
	public void noFixIn12SecondsStopsLocating() {
		ImmediatelyNavigationPageActivity a = open();
		idle(11);
		assertFalse(ShadowToast.showedToast("12秒内还没有定位成功，停止定位"));
		idle(1);
		assertEquals("12秒内还没有定位成功，停止定位", ShadowToast.getTextOfLatestToast());
		TestSupport.fix(LAT, LON);
		idle(3);
		assertTrue(map(a).getMapScreenMarkers().isEmpty());
	}

	@Test
	public void failedCalculationSaysSoAndBarsNavigation() {
		ImmediatelyNavigationPageActivity a = routed();
		AMapNavi.getInstance(a).calculateDriveRoute(new ArrayList<>(), new ArrayList<>(), null, AMapNavi.DrivingDefault);
		assertTrue(ShadowToast.showedToast("路径规划出错3"));
		a.findViewById(R.id.car_navi_navi).performClick();
		assertEquals("请先进行相对应的路径规划，再进行导航", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void emulatorNavigationSpeaksAndReturnsToRouteAtArrival() {
		ImmediatelyNavigationPageActivity a = open();
		a.findViewById(R.id.car_navi_emulator).performClick();
		assertEquals("请先进行相对应的路径规划，再进行导航", ShadowToast.getTextOfLatestToast());
		TestSupport.fix(LAT, LON);
		TestSupport.waitFor("route", () -> map(a).getMapScreenMarkers().size() == 2);
		SimpleNaviActivity n = navigate(a, R.id.car_navi_emulator);
		ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
		assertTrue(tts.getLastSpokenText().startsWith("开始导航，全程1."));
		idle(60);
		assertFalse(n.isFinishing());
		idle(60);
		assertEquals("到达目的地，本次导航结束", tts.getLastSpokenText());
		assertBackOnRoute(n);
	}

	@Test
	public void gpsNavigationAsksForGpsAndFollowsGpsFixesToArrival() {
		ImmediatelyNavigationPageActivity a = routed();
		LocationManager lm = (LocationManager) a.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		SimpleNaviActivity n = navigate(a, R.id.car_navi_navi);
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		TestSupport.fix(37.7848, 112.55901);
		gps(lm, 37.787, 112.555);
		assertFalse(n.isFinishing());
		assertEquals("GPS模块正常", ShadowToast.getTextOfLatestToast());
		gps(lm, 37.7849, 112.5590);
		assertBackOnRoute(n);
	}

	private static void gps(LocationManager lm, double lat, double lon) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lon);
		l.setTime(System.currentTimeMillis());
		l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf(lm).simulateLocation(l);
		idle(1);
	}

	@Test
	public void backReturnsHome() {
		ImmediatelyNavigationPageActivity a = open();
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
	}
}
