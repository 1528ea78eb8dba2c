/*
 * Starts the replacement backend, launches MainActivity, feeds it a location fix, and gives
 * background work about three seconds to answer. It then draws the window's decor view into a
 * bitmap and saves it as target/screenshots/main.png.
 */
package cn.braratec;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import cn.braratec.main.activity.MainActivity;

/** The README's start command: the launcher screen with the replacement backend and a location fix, as a PNG. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		TestSupport.server();
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		TestSupport.fix(37.7827, 112.55771);
		// 30 rounds of running the main looper and sleeping 100 ms let the app's worker threads
		// post their answers and the screen apply them.
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
		View decor = a.getWindow().getDecorView();
		// The bitmap uses the decor view's laid-out size, so the PNG matches the window.
		Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bmp));
		File out = new File("target/screenshots/main.png");
		out.getParentFile().mkdirs();
		try (FileOutputStream fos = new FileOutputStream(out)) {
			// compress returns false if the PNG could not be written, and that fails the test.
			assertTrue(bmp.compress(Bitmap.CompressFormat.PNG, 100, fos));
		}
		System.out.println("screenshot -> " + out.getAbsolutePath());
	}
}
