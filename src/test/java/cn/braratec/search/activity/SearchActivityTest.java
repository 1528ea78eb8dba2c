/*
 * Tests the store search screen. open starts it with a zero start position, gives it a location
 * fix and waits for the first page of stores. The tests cover paging, row actions, category tabs
 * and name search, the progress dialog after a failed fix or query, and the ad banner with its
 * cache. The controller, activity and list are fields set by start and open, so the helpers act on
 * the screen started last.
 */
package cn.braratec.search.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Location;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.amap.api.location.AMapLocException;
import com.amap.api.location.AMapLocation;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import cn.braratec.TestSupport;
import cn.braratec.main.activity.ImmediatelyNavigationPageActivity;
import cn.braratec.main.activity.R;
import cn.braratec.search.model.StoreModel;
import cn.braratec.server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
	private ActivityController<SearchActivity> c;
	private SearchActivity a;
	private ListView lv;

	@After
	public void settle() {
		TestSupport.settle();
	}

	private void start() {
		// Starts with lat and lon of 0.0; the position used for the query comes from
		// TestSupport.fix.
		c = Robolectric.buildActivity(SearchActivity.class, new Intent().putExtra("lat", "0.0").putExtra("lon", "0.0")).setup();
		a = c.get();
	}

	private void open() {
		TestSupport.server();
		start();
		lv = a.findViewById(R.id.myLV);
		TestSupport.fix(37.7792, 112.56191);
		waitRows(12, "府西汽车美容", "新建路车之家", "建设路洗车行");
	}

	private ListAdapter rows() {
		// The list's adapter wraps the data adapter together with the footer, so rows reads the
		// inner adapter and its counts and items skip header and footer.
		return ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
	}

	private void waitRows(int n, String... first) {
		TestSupport.waitFor(n + " rows", () -> {
			List<String> r = new ArrayList<>();
			for (int i = 0; i < rows().getCount(); i++)
				r.add(((StoreModel) rows().getItem(i)).getStoreName());
			// Passes when the count is exactly n and the first names match in order; when no names
			// are given, subList(0, 0) is empty and only the count matters.
			return r.size() == n && r.subList(0, first.length).equals(List.of(first));
		});
	}

	private void more() {
		// Clicking the footer asks for the next page.
		lv.findViewById(R.id.xlistview_footer_content).performClick();
	}

	private void search(String text) {
		((EditText) a.findViewById(R.id.edsearch)).setText(text);
		a.findViewById(R.id.searchbtn11).performClick();
	}


	@Test
	public void listsVipStoresFirstAndLoadsMoreUntilAllLoaded() {
		open();
		more();
		waitRows(15);
		// Page 2 adds three rows, from 12 to 15, and the last of them sits at index 14.
		assertEquals("北大街汽车会所", ((StoreModel) rows().getItem(14)).getStoreName());
		more();
		TestSupport.toast("全部加载完成！");
		assertEquals(View.GONE, lv.findViewById(R.id.xlistview_footer_content).getVisibility());

		assertEquals(View.VISIBLE, rows().getView(0, null, lv).findViewById(R.id.noprices).getVisibility()); // isCooperation 2
		View row = rows().getView(1, null, lv);
		// Row 1 shows its distance from the fix with two decimals and a kilometre unit.
		assertEquals("2.18千米", ((TextView) row.findViewById(R.id.tv_distance)).getText().toString());
		row.performClick();
		// Clicking the row opens the store with id 9.
		assertEquals(9, shadowOf(a).getNextStartedActivity().getIntExtra("storeId", 0));
		row.findViewById(R.id.ll_phone).performClick();
		Intent dial = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL + " tel:0351-6600999", dial.getAction() + " " + dial.getDataString());
		row.findViewById(R.id.address).performClick();
		Intent nav = shadowOf(a).getNextStartedActivity();
		assertEquals(ImmediatelyNavigationPageActivity.class.getName(), nav.getComponent().getClassName());
		// The navigation intent carries the store's longitude as endlon.
		assertEquals(112.54891, nav.getDoubleExtra("endlon", 0), 1e-9);
	}

	@Test
	public void categoryTabsAndNameSearchChangeTheList() {
		open();
		assertEquals("维修", ((TextView) a.findViewById(R.id.text_e)).getText().toString());
		// The text_e tab's category has five stores in all, so they fit on one page.
		a.findViewById(R.id.text_e).performClick();
		waitRows(5, "新建路车之家", "五一路车管家", "桥东汽修");
		search("洗车");
		// A name search replaces the tab list with four matches on one page, so more only reports
		// that all are loaded.
		waitRows(4, "建设路洗车行", "迎泽洗车坊", "双塔洗车中心", "长风街洗车");
		more();
		TestSupport.toast("全部加载完成！");
		search("xyz");
		TestSupport.toast("没有符合条件的店铺！");
		assertEquals(0, rows().getCount());
		// a tab after a name search pages its own category
		a.findViewById(R.id.text_c).performClick();
		waitRows(12, "府西汽车美容", "新建路车之家", "建设路洗车行");
		more();
		// The tab's second page adds two rows, from 12 to 14.
		waitRows(14, "府西汽车美容");
	}

	@Test
	public void progressDialogGoesWhenTheFixOrTheFirstQueryFails() {
		BackendServer s = TestSupport.server();
		s.fault("/mobileAction!findLastTimeById", null); // no ads, which would dismiss the dialog too
		s.fault("/carHomeAction!findChoice", null);
		start();
		// Feeds a location that carries an AMapLocException, which the screen takes as a failed
		// fix.
		a.onLocationChanged(new AMapLocation(new Location("lbs")) {
			public AMapLocException getAMapException() {
				return new AMapLocException(12);
			}
		});
		TestSupport.toast("定位失败，请换个地方并重启APP！");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// A second screen gets a good fix, and the faulted query must still close its dialog.
		start();
		TestSupport.fix(37.7792, 112.56191);
		TestSupport.toast("服务器错误"); // the first screen still locates, so its own query may answer first
		TestSupport.waitFor("dialog closed", () -> !ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void adBannerOpensItsStoreOrLinkAndIsCachedForTheNextVisit() throws InterruptedException {
		BackendServer s = TestSupport.server();
		for (int visit = 0; visit < 2; visit++) {
			start();
			ViewPager vp = a.findViewById(R.id.viewPager);
			// Three ad pages are expected; only two of them start a screen when clicked.
			TestSupport.waitFor("ads", () -> vp.getAdapter() != null && vp.getAdapter().getCount() == 3);
			List<Intent> started = new ArrayList<>();
			for (int i = 0; i < vp.getChildCount(); i++) {
				vp.getChildAt(i).performClick();
				Intent next = shadowOf(a).getNextStartedActivity();
				// A click that starts nothing returns null, so only the intents actually started
				// are collected.
				if (next != null) started.add(next);
			}
			assertEquals(2, started.size());
			assertEquals(1, started.get(0).getIntExtra("storeId", 0));
			assertEquals("http://www.carwash.example/promotion", started.get(1).getDataString());
			// Emptying the server's ad list makes the second pass depend on the cached ads alone.
			s.data().getJSONObject("ads").put("list", new JSONArray()); // the next visit has the cache only
		}
		// the banner stops turning once its screen is gone (the first turn is due 1 s after it shows)
		c.destroy();
		Thread.sleep(1500);
		// Running the main looper after the wait would move the pager if a turn were still
		// scheduled; page 0 shows that none ran.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, ((ViewPager) a.findViewById(R.id.viewPager)).getCurrentItem());
	}
}
