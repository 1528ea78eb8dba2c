/*
 * Helpers the test cases share. server starts the shared backend and resets its data. waitFor is
 * the polling loop that settle, toast and started use, running the main looper between checks.
 * login writes the preferences that the app reads as a logged-in user, and fix feeds a network
 * location into the shadow LocationManager.
 */
package cn.braratec;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;

import com.alibaba.fastjson.JSONObject;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.braratec.server.BackendServer;

/** Shared by the tests: the replacement server, waiting for background work, a logged-in user, a location fix. */
public final class TestSupport {
	private TestSupport() {
	}

	/** Starts the replacement backend once per JVM and gives it fresh state from stubs/server/seed.json. */
	public static BackendServer server() {
		// Makes the emulated external storage appear mounted before any screen checks it.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		BackendServer s = BackendServer.start();
		// Resetting on every call keeps data that one case changed from leaking into the next.
		s.reset();
		return s;
	}

	/** Idles the main looper until cond holds; fails with what after about 10 s. */
	public static void waitFor(String what, BooleanSupplier cond) {
		// 200 tries with 50 ms sleeps give the roughly 10 s limit. Time spent running the looper
		// adds to that.
		for (int i = 0; i < 200; i++) {
			// The looper runs before each check, so callbacks posted by background threads take
			// effect before cond is read.
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) return;
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				// Restores the interrupt flag and keeps polling instead of giving up early.
				Thread.currentThread().interrupt();
			}
		}
		fail("timed out waiting for " + what);
	}

	/**
	 * Waits until no AsyncTask and none of the app's own threads is running and the main looper has nothing due, so
	 * that no answer reaches the main looper after its case has ended (it would run in the next case's setup).
	 */
	public static void settle() {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		// Threads whose class name starts with cn.braratec. are Thread subclasses defined in the
		// app, such as anonymous download threads, so a running one still counts as background
		// work.
		waitFor("background work", () -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty()
				&& Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getClass().getName().startsWith("cn.braratec."))
				&& shadowOf(Looper.getMainLooper()).isIdle());
	}

	/** Waits until the latest toast reads text. */
	public static void toast(String text) {
		waitFor(text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Waits for the activity a screen starts next and takes its intent. */
	public static Intent started(Activity a) {
		// peek leaves the intent queued, so the get below can still take it.
		waitFor("a started activity", () -> shadowOf(a).peekNextStartedActivity() != null);
		return shadowOf(a).getNextStartedActivity();
	}

	/** Logs the seed user with this phone in, as LoginActivity does. */
	public static void login(String phone) {
		// The password and uic come from the backend's seed user with this phone, so the stored
		// login matches what the server accepts.
		JSONObject u = BackendServer.start().user(phone);
		RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit()
				.putString("USER_NAME", phone).putString("PASSWORD", u.getString("password"))
				.putString("userId", u.getString("uic")).commit();
	}

	/** A network location fix at lat/lon. */
	public static void fix(double lat, double lon) {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		Location l = new Location(LocationManager.NETWORK_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lon);
		l.setAccuracy(10);
		// Setting both clocks to now gives the fix a current timestamp.
		l.setTime(System.currentTimeMillis());
		l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf(lm).simulateLocation(l);
	}
}
