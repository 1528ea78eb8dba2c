/*
 * Robolectric tests cover the home screen. They check the bottom menu, the login and logout
 * button, and the map with nearby store markers and cards. They also check the weather bar, the ad
 * banner and its cache, the unread badge, sharing, the version update offer and exiting on a
 * double back press. start() keeps the last screen's controller in c, and open() relies on it to
 * pause and resume the screen after each click, the way a user returns from a started screen.
 * Location comes from TestSupport.fix, and asynchronous loads are awaited with TestSupport.waitFor
 * before the views are checked.
 */
package cn.braratec.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

import java.io.File;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.braratec.TestSupport;
import cn.braratec.evaluate.activity.ShoppingSheetActivity;
import cn.braratec.mine.activity.MineActivity;
import cn.braratec.noconsume.activity.NoConsume;
import cn.braratec.search.activity.SearchActivity;
import cn.braratec.server.BackendServer;
import cn.braratec.store.activity.StoreActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Controller of the screen most recently built by start(). open() must only follow a start()
	 * call in the same test, or it uses a stale or null controller.
	 */
	private ActivityController<MainActivity> c;

	@After
	public void settle() {
		TestSupport.settle();
	}

	@Test
	public void startsWithBottomMenuAndLoginButton() {
		TestSupport.server();
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(a.findViewById(R.id.include).getVisibility() == View.VISIBLE);
		assertTrue(a.findViewById(R.id.main_store).isShown());
		assertEquals("登录", ((TextView) a.findViewById(R.id.loginbtn)).getText().toString());
	}

	private MainActivity start() {
		c = Robolectric.buildActivity(MainActivity.class).setup();
		return c.get();
	}

	/** Clicks the view, takes the screen it started and comes back to the home screen. */
	private Intent open(View v) {
		v.performClick();
		Intent i = shadowOf(c.get()).getNextStartedActivity();
		// getNextStartedActivity consumes the intent, so the next open() sees only intents started
		// after this one. The pause and resume cycle replays the return to the home screen.
		c.pause().resume();
		return i;
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static void assertStore(int storeId, Intent i) {
		assertEquals(StoreActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(storeId, i.getIntExtra("storeId", 0));
	}

	private static void touch(View v, int action, float x, float y) {
		// MotionEvent.obtain is called with zero down and event times and no meta state. This is
		// enough for the map's gesture handling in these tests.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	/** A finger's drag across the map from x to toX. */
	private static void drag(View map, float x, float toX) {
		// One down, one move at the midpoint and one up, all at y 100. For a 480-pixel-wide map a
		// left drag goes 470, then 240, then 10.
		touch(map, MotionEvent.ACTION_DOWN, x, 100);
		touch(map, MotionEvent.ACTION_MOVE, (x + toX) / 2, 100);
		touch(map, MotionEvent.ACTION_UP, toX, 100);
	}

	@Test
	public void updateOfferedOnlyAboveVersionCode() {
		BackendServer s = TestSupport.server();
		s.setVersion("1");
		// The completed-task count of the shared AsyncTask pool, taken before start, lets the wait
		// detect when the version check task has run. Idling the main looper then runs its posted
		// result, so the null check below is meaningful and not just early.
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		long done = pool.getCompletedTaskCount();
		start();
		TestSupport.waitFor("version check", () -> pool.getCompletedTaskCount() > done);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// Server version 1 gave no dialog, while version 2 brings up the update offer.
		s.setVersion("2");
		MainActivity b = start();
		TestSupport.waitFor("update offer", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(d).getMessage().toString().startsWith("1.修复已知问题"));
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent i = TestSupport.started(b);
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals("application/vnd.android.package-archive", i.getType());
		// The downloaded file is compared by length with the file the server serves.
		assertEquals(new File("stubs/server/carwash.apk").length(), new File(i.getData().getPath()).length());
	}

	@Test
	public void nearbyStoresShowAsMarkersAndCards() {
		BackendServer s = TestSupport.server();
		MainActivity a = start();
		TestSupport.fix(37.7827, 112.55771);
		View v1 = a.findViewById(R.id.include1), v2 = a.findViewById(R.id.include2);
		TestSupport.waitFor("cards", () -> v2.getVisibility() == View.VISIBLE);
		MapView map = a.findViewById(R.id.map);
		assertEquals(37.7827, map.getMap().getCameraPosition().target.latitude, 1e-9);
		// The top-left corner gives the highest latitude and lowest longitude of the visible area,
		// and the bottom-right corner gives the opposite bounds.
		LatLng tl = map.getMap().getProjection().fromScreenLocation(new Point(0, 0));
		LatLng br = map.getMap().getProjection().fromScreenLocation(new Point(map.getWidth(), map.getHeight()));
		long inView = s.data().getJSONArray("stores").stream().map(o -> (JSONObject) o)
				.filter(o -> o.getDoubleValue("lat") <= tl.latitude && o.getDoubleValue("lat") >= br.latitude
						&& o.getDoubleValue("lon") >= tl.longitude && o.getDoubleValue("lon") <= br.longitude).count();
		// Requiring at least two but not all stores in view shows that markers follow the visible
		// area rather than the whole store list.
		assertTrue(inView >= 2 && inView < s.data().getJSONArray("stores").size());
		// The extra marker is the user's own position, as the marker loop in the next test also
		// assumes.
		assertEquals(inView + 1, map.getMap().getMapScreenMarkers().size());

		assertEquals("迎泽洗车坊", text(v1, R.id.tv_shop_name));
		// Card distances use two decimals, while the marker info window in the next test shows one
		// for the same store.
		assertEquals("260.00米", text(v1, R.id.tv_washcar_distance));
		assertEquals(5f, ((RatingBar) v1.findViewById(R.id.rb_washcar_time_score)).getRating(), 0);
		assertEquals("府西汽车美容", text(v2, R.id.tv_shop_name));
		assertEquals("536.00米", text(v2, R.id.tv_washcar_distance));
		assertEquals(4.5f, ((RatingBar) v2.findViewById(R.id.rb_washcar_cleanliness_score)).getRating(), 0);
		for (View v : new View[] { v1, v2 }) {
			ListView lv = v.findViewById(R.id.lv_washcar_style_price);
			TextView p = lv.getAdapter().getView(0, null, lv).findViewById(R.id.car_price);
			assertEquals(v == v1 ? "25" : "30", p.getText().toString());
			// Only the first card's first price is drawn in red.
			assertEquals(v == v1, p.getCurrentTextColor() == Color.RED);
			assertEquals(3, lv.getAdapter().getCount());
		}

		assertStore(2, open(v2));
		assertEquals("tel:0351-6600111", open(v1.findViewById(R.id.ll_washcar_phone)).getData().toString());
		Intent navi = open(v1.findViewById(R.id.btn_immediately_navigation));
		assertEquals(ImmediatelyNavigationPageActivity.class.getName(), navi.getComponent().getClassName());
		// The navigation intent carries the store as its end point and the injected fix as its
		// start.
		assertEquals(37.7848, navi.getDoubleExtra("endlat", 0), 1e-9);
		assertEquals(112.55771, navi.getDoubleExtra("startlon", 0), 1e-9);

		// two drags to the left take the map east of every store, two to the right bring it back
		drag(map, map.getWidth() - 10, 10);
		assertFalse(v1.isShown());
		drag(map, map.getWidth() - 10, 10);
		// After the second left drag no store lies in view, so the no-store toast appears and only
		// the user's own marker is left.
		TestSupport.toast("亲，该区域暂无商家，欢迎推荐商家入驻洗车平台，方便你我他！！！");
		assertEquals(1, map.getMap().getMapScreenMarkers().size());
		drag(map, 10, map.getWidth() - 10);
		drag(map, 10, map.getWidth() - 10);
		// Reloading after dragging back is asynchronous, so the count is awaited rather than
		// asserted.
		TestSupport.waitFor("the stores back", () -> map.getMap().getMapScreenMarkers().size() == inView + 1);
	}

	@Test
	public void markerTapShowsInfoWindowThatOpensTheStore() {
		TestSupport.server();
		MainActivity a = start();
		TestSupport.fix(37.7827, 112.55771);
		TestSupport.waitFor("cards", () -> a.findViewById(R.id.include1).isShown());
		MapView map = a.findViewById(R.id.map);
		for (Marker m : map.getMap().getMapScreenMarkers()) {
			// Only the store at 37.7792 and the user's own position are tapped. The store is
			// tapped after the fix marker, so its info window is the one left open and the cards
			// are hidden.
			if (m.getPosition().latitude != 37.7792 && m.getPosition().latitude != 37.7827) continue; // a store, one's own position
			Point p = map.getMap().getProjection().toScreenLocation(m.getPosition());
			touch(map, MotionEvent.ACTION_DOWN, p.x, p.y);
			touch(map, MotionEvent.ACTION_UP, p.x, p.y);
		}
		assertFalse(a.findViewById(R.id.include1).isShown());
		// The info window is taken to be the map view's last child.
		View w = map.getChildAt(map.getChildCount() - 1);
		assertEquals("府西汽车美容", text(w, R.id.tv_shop_name));
		assertEquals("536.0米", text(w, R.id.tv_washcar_distance));
		// The window shows the time score of 4, while the card asserted the cleanliness score of
		// 4.5.
		assertEquals(4f, ((RatingBar) w.findViewById(R.id.rb_washcar_time_score)).getRating(), 0);
		assertStore(2, open(w));
	}

	@Test
	public void weatherBarShowsCityWeatherAndCloses() {
		TestSupport.server();
		MainActivity a = start();
		TextView t = a.findViewById(R.id.tv_weather_situation_detail);
		TestSupport.waitFor("weather", () -> t.getText().toString().contains("城市:太原"));
		assertTrue(t.getText().toString().startsWith("洗车指数：适宜"));
		a.findViewById(R.id.iv_weather_close).performClick();
		assertEquals(View.GONE, a.findViewById(R.id.rl_weather_situation).getVisibility());
	}

	@Test
	public void adsLoadTurnOpenAndComeFromCacheNextTime() {
		BackendServer s = TestSupport.server();
		MainActivity a = start();
		ViewPager vp = a.findViewById(R.id.viewPager);
		LinearLayout dots = a.findViewById(R.id.markList);
		// The wait needs three dots and a laid-out page 1, because page() returns null until
		// layout has run.
		TestSupport.waitFor("ads", () -> dots.getChildCount() == 3 && page(vp, 1) != null);
		assertEquals(3, vp.getAdapter().getCount());
		int[] dot = new int[2], banner = new int[2];
		dots.getChildAt(0).getLocationInWindow(dot);
		vp.getLocationInWindow(banner);
		// The first dot must sit inside the banner vertically, at least 10 pixels above its bottom
		// edge.
		assertTrue(dot[1] > banner[1] && dot[1] + 10 < banner[1] + vp.getHeight());
		assertStore(1, open(page(vp, 0)));
		Intent link = open(page(vp, 1));
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("http://www.carwash.example/promotion", link.getDataString());
		// With no further clicks, the pager turns to page 1 by itself.
		TestSupport.waitFor("page turn", () -> vp.getCurrentItem() == 1);

		// The server's ad list is emptied, so the three pages on the second screen can only come
		// from what the first load cached.
		s.data().getJSONObject("ads").put("list", new com.alibaba.fastjson.JSONArray());
		MainActivity b = start();
		ViewPager vp2 = b.findViewById(R.id.viewPager);
		TestSupport.waitFor("cached ads", () -> page(vp2, 1) != null);
		assertEquals(3, vp2.getAdapter().getCount());
		assertEquals(3, ((ViewGroup) b.findViewById(R.id.markList)).getChildCount());
		assertStore(1, open(page(vp2, 0)));
	}

	/** The page laid out at position i, or null. */
	private static View page(ViewPager vp, int i) {
		// ViewPager lays pages side by side, so with a width of 480 page 1 has left 480. The width
		// check returns null before layout, when every left would be 0.
		for (int k = 0; k < vp.getChildCount() && vp.getWidth() > 0; k++)
			if (vp.getChildAt(k).getLeft() == i * vp.getWidth()) return vp.getChildAt(k);
		return null;
	}

	@Test
	public void unreadBadgeShowsCountForLoggedInUser() {
		TestSupport.server();
		TestSupport.login("13800000001");
		start();
		// The badge pads its count with two spaces on each side, and it is read through the static
		// not_read_message field.
		TestSupport.waitFor("badge", () -> "  2  ".equals(MainActivity.not_read_message.getText().toString()));
	}

	@Test
	public void loginButtonOpensLoginAndLogsOut() {
		TestSupport.server();
		MainActivity a = start();
		assertEquals(LoginActivity.class.getName(), open(a.findViewById(R.id.loginbtn)).getComponent().getClassName());
		TestSupport.login("13800000001");
		MainActivity b = start();
		TextView btn = b.findViewById(R.id.loginbtn);
		assertEquals("退出", btn.getText().toString());
		btn.performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the work posted by the logout confirmation before the label
		// and preferences are checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("登录", btn.getText().toString());
		// Logout stores an empty userId rather than removing it; a removed key would return the
		// null default and fail.
		assertEquals("", b.getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("userId", null));
	}

	@Test
	public void shareNeedsLogin() {
		TestSupport.server();
		MainActivity a = start();
		a.findViewById(R.id.leftthree).performClick();
		assertEquals("您没有登陆，不能进行此操作", ShadowToast.getTextOfLatestToast());
		TestSupport.login("13800000001");
		MainActivity b = start();
		b.findViewById(R.id.leftthree).performClick();
		Intent i = shadowOf(b).getNextStartedActivity();
		// When logged in, sharing starts a chooser that wraps the send intent carrying the share
		// text.
		assertEquals(Intent.ACTION_CHOOSER, i.getAction());
		Intent send = i.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("超级好用的同城洗车软件"));
	}

	@Test
	public void bottomMenuOpensScreensAndAsksLoginWhereNeeded() {
		TestSupport.server();
		MainActivity a = start();
		assertEquals(OnSale.class.getName(), open(a.findViewById(R.id.main_store)).getComponent().getClassName());
		assertEquals(SearchActivity.class.getName(), open(a.findViewById(R.id.main_sel)).getComponent().getClassName());
		// Pay, comment and mine all lead to the login screen until a user is logged in.
		for (int id : new int[] { R.id.main_pay, R.id.main_comment, R.id.main_my })
			assertEquals(LoginActivity.class.getName(), open(a.findViewById(id)).getComponent().getClassName());
		TestSupport.login("13800000001");
		MainActivity b = start();
		Class<?>[] screens = { NoConsume.class, ShoppingSheetActivity.class, MineActivity.class };
		int[] ids = { R.id.main_pay, R.id.main_comment, R.id.main_my };
		for (int k = 0; k < 3; k++)
			assertEquals(screens[k].getName(), open(b.findViewById(ids[k])).getComponent().getClassName());
		// The home screen stays open after every menu screen is started.
		assertFalse(b.isFinishing());
	}

	@Test
	public void backTwiceLeavesTheApp() {
		TestSupport.server();
		MainActivity a = start();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back press only shows the press-again toast and keeps the screen open.
		a.dispatchKeyEvent(back);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		// a registered screen that stops ExitApplication.exit before the app's System.exit
		Activity guard = new Activity() {
			@Override
			public void finish() {
				throw new IllegalStateException("exit");
			}
		};
		// The screen is registered before the guard so that it is finished before the guard
		// throws; the isFinishing check below depends on this order.
		ExitApplication.getInstance().addActivity(a);
		ExitApplication.getInstance().addActivity(guard);
		try {
			a.dispatchKeyEvent(back);
			fail("exit not reached");
		} catch (IllegalStateException e) {
			assertEquals("exit", e.getMessage());
		} finally {
			// Both are unregistered even when the exit path throws, so later tests see the shared
			// ExitApplication unchanged.
			ExitApplication.getInstance().deleteActivity(a);
			ExitApplication.getInstance().deleteActivity(guard);
		}
		assertTrue(a.isFinishing());
		// Exiting also starts the home launcher intent.
		assertTrue(shadowOf(a).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
	}
}
