/*
 * Robolectric tests cover the OnSale list. After a location fix it lists goods with distances, its
 * rows open the store and navigation screens, and its tab and filter buttons reload the rows. The
 * helpers read rows by rendering each one through the adapter and joining a TextView's text, so
 * checks compare a single string, and click() waits because every reload is asynchronous.
 */
package cn.braratec.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cn.braratec.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class OnSaleTest {
	/**
	 * Comma-joined names in the order the rows show them: ALL for the package tab, GOODS for the
	 * goods tab.
	 */
	private static final String ALL = "精洗内饰套餐,新年洗车大礼包,打蜡护理套餐,春节洗车打蜡礼包,新年保养礼包", GOODS = "玻璃水,雨刷片,车载香水,轮胎清洁剂";
	private OnSale a;
	private ListView lv;

	@After
	public void settle() {
		TestSupport.settle();
	}

	private ListAdapter rows() {
		// The list has header views, so its adapter is a HeaderViewListAdapter, and unwrapping it
		// gives the data rows without the headers.
		return ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
	}

	private String texts(int id) {
		List<String> r = new ArrayList<>();
		for (int i = 0; i < rows().getCount(); i++)
			r.add(((TextView) rows().getView(i, null, lv).findViewById(id)).getText().toString());
		return String.join(",", r);
	}

	/** Whether the rows show these names, each after its label "商品：". */
	private boolean shows(String names) {
		// For example, "A,B" becomes "商品：A,商品：B" and is matched against the joined name texts.
		return texts(R.id.name).equals("商品：" + names.replace(",", ",商品："));
	}

	private void click(int id, String names) {
		a.findViewById(id).performClick();
		TestSupport.waitFor(names, () -> shows(names));
	}

	private void open() {
		TestSupport.server();
		a = Robolectric.buildActivity(OnSale.class).setup().get();
		lv = a.findViewById(R.id.list);
	}

	@Test
	public void listsGoodsNearTheFixThenTabsAndFiltersAskItemOnly() {
		open();
		TestSupport.fix(37.7792, 112.56191);
		TestSupport.waitFor("goods", () -> shows(GOODS));
		// Distances under 1000 meters show in meters with one decimal, and larger ones show in
		// kilometres with three decimals.
		assertEquals("0.0米,541.0米,1.217千米,2.337千米", texts(R.id.tv_distance));
		View row = rows().getView(1, null, lv);
		assertEquals(View.VISIBLE, row.findViewById(R.id.noprices).getVisibility()); // store 6: isCooperative 2
		row.findViewById(R.id.info_window_left).performClick();
		assertEquals(6, shadowOf(a).getNextStartedActivity().getIntExtra("storeId", 0));
		row.findViewById(R.id.ll_address).performClick();
		Intent nav = shadowOf(a).getNextStartedActivity();
		assertEquals(ImmediatelyNavigationPageActivity.class.getName(), nav.getComponent().getClassName());
		assertEquals(37.7746, nav.getDoubleExtra("endlat", 0), 1e-9);

		click(R.id.sord_2, ALL);
		// Each click is awaited until the rows match the expected subset, and sel_4 brings back
		// the full package list.
		click(R.id.sel_1, "新年洗车大礼包,春节洗车打蜡礼包");
		click(R.id.sel_2, "新年洗车大礼包,打蜡护理套餐,春节洗车打蜡礼包");
		click(R.id.sel_1, "打蜡护理套餐,春节洗车打蜡礼包");
		click(R.id.sel_3, "精洗内饰套餐,打蜡护理套餐,春节洗车打蜡礼包");
		click(R.id.sel_4, ALL);
		click(R.id.sord_1, GOODS);
	}

	@Test
	public void leavingBeforeAFixStopsLocating() {
		ActivityController<OnSale> c = Robolectric.buildActivity(OnSale.class).setup();
		// Destroying the screen before any fix must leave no location listener registered with the
		// LocationManager.
		c.pause().stop().destroy();
		assertTrue(shadowOf((LocationManager) c.get().getSystemService(Context.LOCATION_SERVICE)).getLocationUpdateListeners().isEmpty());
	}

	@Test
	public void filterBeforeAnyFixSaysLocationFailed() {
		open();
		// Without a fix, a filter shows the location-failed toast and leaves the list empty.
		a.findViewById(R.id.sel_1).performClick();
		assertEquals("定位失败，请换个地方并重启APP！", ShadowToast.getTextOfLatestToast());
		assertEquals(0, rows().getCount());
	}
}
