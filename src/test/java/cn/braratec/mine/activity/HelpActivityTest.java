/*
 * Robolectric tests for the help screen and the traffic-violation web screen. Each help entry is
 * clicked, and the started screen is checked and built from its intent by MineActivityTest.next.
 * The back view must then finish that screen, and the contact entry must start a dial intent. The
 * second test checks that the web screen loads its fixed page with JavaScript on and finishes on
 * back.
 */
package cn.braratec.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.braratec.TestSupport;
import cn.braratec.main.activity.R;

@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

	@After
	public void settle() {
		// Runs after every test, as in every test class here, so state left by one test is settled
		// before the next.
		TestSupport.settle();
	}

	@Test
	public void helpPagesOpenAndGoBackAndContactDials() {
		TestSupport.server();
		HelpActivity h = Robolectric.buildActivity(HelpActivity.class).setup().get();
		int[] ids = { R.id.star_rating_scale, R.id.use_guide, R.id.software };
		Class<?>[] pages = { StarRatingScale.class, UseGuideActivity.class, SoftwareActivity.class };
		// ids and pages are parallel arrays: clicking the view at ids[k] must start the screen
		// pages[k].
		for (int k = 0; k < ids.length; k++) {
			h.findViewById(ids[k]).performClick();
			// asSubclass narrows the Class<?> so that next can return a typed Activity.
			Activity p = MineActivityTest.next(h, pages[k].asSubclass(Activity.class));
			p.findViewById(R.id.left).performClick();
			assertTrue(p.isFinishing());
		}
		h.findViewById(R.id.contact).performClick();
		Intent dial = shadowOf(h).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL + " tel:5550123", dial.getAction() + " " + dial.getDataString());
	}

	@Test
	public void trafficViolationsLoadsTheSiteInItsWebView() {
		TestSupport.server();
		TrafficViolationActivity a = Robolectric.buildActivity(TrafficViolationActivity.class).setup().get();
		WebView w = a.findViewById(R.id.wv_oauth);
		assertEquals("http://m.weizhang8.cn/", shadowOf(w).getLastLoadedUrl());
		assertTrue(w.getSettings().getJavaScriptEnabled());
		a.findViewById(R.id.left).performClick();
		assertTrue(a.isFinishing());
	}
}
