/*
 * Drives CollectionActivity against the replacement backend. One case pages through a user's
 * collections, swipes a row open to dial, navigate and delete; the other covers a user with no
 * collections and a failing request. Every case waits for background work to finish afterwards, so
 * no late answer lands in the next case.
 */
package cn.braratec.collection.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.braratec.TestSupport;
import cn.braratec.main.activity.ImmediatelyNavigationPageActivity;
import cn.braratec.main.activity.R;
import cn.braratec.server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class CollectionActivityTest {

	@After
	public void settle() {
		TestSupport.settle();
	}

	private static int rows(ListView l) {
		// The adapter count includes the list's header and footer, so 2 is subtracted. -1 means
		// the screen has not set an adapter yet.
		return l.getAdapter() == null ? -1 : l.getAdapter().getCount() - 2;
	}


	@Test
	public void pagesSlideDeleteDialAndNavigate() throws InterruptedException {
		BackendServer s = TestSupport.server();
		TestSupport.login("13800000001");
		// Adds items 102 to 111 for user 1001. With the seeded entries this gives 10 rows on page
		// 1 and 12 in all after page 2.
		for (int id = 102; id < 112; id++) s.data().getJSONArray("collections").add(new JSONObject().fluentPut("userId", "1001").fluentPut("itemId", id));
		CollectionActivity a = Robolectric.buildActivity(CollectionActivity.class).setup().get();
		ListView l = a.findViewById(R.id.list_view_collection);
		TestSupport.waitFor("page 1", () -> rows(l) == 10);
		View more = a.findViewById(R.id.xlistview_footer_content);
		more.performClick();
		// no idle here: page 2 is posted (an idle could already run it)
		for (int i = 0; i < 200 && shadowOf(Looper.getMainLooper()).isIdle(); i++) Thread.sleep(50);
		assertEquals(10, rows(l)); // and joins the adapter's list on the UI thread alone
		TestSupport.waitFor("page 2", () -> rows(l) == 12);
		more.performClick();
		// A third tap finds nothing further and the screen reports the end of the data.
		TestSupport.toast("数据加载完成！");
		l.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		// Position 1 is the first row, because position 0 is the pull header. Subtracting the
		// first visible position turns it into a child index.
		View row = l.getChildAt(1 - l.getFirstVisiblePosition()), holder = row.findViewById(R.id.holder);
		assertEquals("迎泽洗车坊", ((TextView) row.findViewById(R.id.car_store_name)).getText().toString());
		int y = row.getTop() + row.getHeight() / 2;
		for (int x = 300; x >= 30; x -= 30) {
			// Swipes left from x=300 to x=30 in 30 px steps: down at 300, moves at 270 through 60,
			// and up at 30.
			MotionEvent e = MotionEvent.obtain(0, SystemClock.uptimeMillis(), x == 300 ? MotionEvent.ACTION_DOWN : x > 30 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP, x, y, 0); // down, move, up
			l.dispatchTouchEvent(e);
			e.recycle();
		}
		// One second of looper time lets the row's slide finish.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// The row is scrolled by exactly the holder's width, so the delete area is fully showing.
		assertEquals(holder.getWidth(), row.getScrollX());
		row.findViewById(R.id.collection_item_ll).performClick();
		assertEquals("tel:0351-6600111", shadowOf(a).getNextStartedActivity().getDataString());
		row.findViewById(R.id.navigation).performClick();
		Intent nav = shadowOf(a).getNextStartedActivity();
		assertEquals(ImmediatelyNavigationPageActivity.class.getName(), nav.getComponent().getClassName());
		assertEquals("37.7848 112.55901", nav.getDoubleExtra("endlat", 0) + " " + nav.getDoubleExtra("endlon", 0));
		// Tapping the holder deletes the first collection, item 101, leaving 11 rows.
		holder.performClick();
		TestSupport.toast("订单删除成功");
		assertEquals(11, rows(l));
		assertFalse(s.data().getJSONArray("collections").toString().contains("\"itemId\":101"));
	}

	@Test
	public void noCollectionsOrNoAnswer() {
		TestSupport.server();
		TestSupport.login("13900000002");
		Robolectric.buildActivity(CollectionActivity.class).setup();
		TestSupport.toast("暂无数据！");
		// Faults the lookup endpoint, so the next screen gets a failed request instead of an empty
		// result.
		TestSupport.server().fault("/collectServer!findShopCollectByUserId", null);
		Robolectric.buildActivity(CollectionActivity.class).setup();
		TestSupport.toast("数据请求失败！");
	}
}
