/*
 * Tests the two record screens. In the first, earned and spent points are shown on two tabs that
 * switch a pager. In the second, the consumption list pages through server results: nine extra
 * orders are seeded so that the first page fills, and a fault shows that a failed page can be
 * asked for again. The server is then reset and reseeded before the rest loads, until the end
 * toast hides the footer.
 */
package cn.braratec.mine.activity;

import static cn.braratec.mine.activity.MineActivityTest.rows;
import static cn.braratec.mine.activity.MineActivityTest.text;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.braratec.TestSupport;
import cn.braratec.main.activity.R;
import cn.braratec.server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class RecordsTest {

	@After
	public void settle() {
		TestSupport.settle();
	}

	@Test
	public void pointsEarnedAndSpentOnTwoTabs() {
		TestSupport.server();
		TestSupport.login("13800000001");
		// The balance is handed in as the jifen extra, as the Mine screen passes it.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), IntergralRecordActivity.class).putExtra("jifen", "800");
		IntergralRecordActivity a = Robolectric.buildActivity(IntergralRecordActivity.class, i).setup().get();
		ListView in = a.findViewById(R.id.lv_related_records), out = a.findViewById(R.id.lv_consuming_records);
		// Two earned rows and one spent row are expected once both lists are filled.
		TestSupport.waitFor("records", () -> rows(in) == 2 && rows(out) == 1);
		View r = in.getAdapter().getView(0, null, in);
		assertEquals("积分余额：800分 商品：普通洗车 门店：迎泽洗车坊 +25分 -200分", text(a.getWindow().getDecorView(), R.id.jifen_b) + " "
				+ text(r, R.id.goods) + " " + text(r, R.id.store_name) + " " + text(r, R.id.integral) + " "
				+ text(out.getAdapter().getView(0, null, out), R.id.integral));
		ViewPager p = a.findViewById(R.id.intergral_record_viewpager);
		TextView t1 = a.findViewById(R.id.related_records), t2 = a.findViewById(R.id.consuming_records);
		t2.performClick();
		// Clicking the second tab moves the pager to page 1 and changes the first tab's text
		// colour; colours are compared as the raw ARGB ints from getCurrentTextColor.
		assertEquals(1 + " " + 0xff201d28, p.getCurrentItem() + " " + t1.getCurrentTextColor());
		t1.performClick();
		assertEquals(0 + " " + 0xff00a0e9, p.getCurrentItem() + " " + t1.getCurrentTextColor());
	}

	private static void orders(BackendServer s) {
		// Adds nine orders with ids 6100 to 6108 and addTime falling by one each; with the
		// server's own orders they make 12, shown as 10 on page 1 and 2 more on page 2.
		for (int k = 0; k < 9; k++)
			s.data().getJSONArray("orders").add(JSON.parseObject("{'orderId':" + (6100 + k) + ",'buyerId':'1001','sellerName':'桥东汽修',"
					+ "'goodsName':'钣金喷漆','orderAmount':'260','addTime':" + (1420000000 - k) + ",'state':2}"));
	}

	@Test
	public void consumptionRecordsLoadPageByPageUntilDone() {
		BackendServer s = TestSupport.server();
		TestSupport.login("13800000001");
		orders(s);
		ConsumerRecords a = Robolectric.buildActivity(ConsumerRecords.class).setup().get();
		ListView l = a.findViewById(R.id.crlistview);
		TestSupport.waitFor("page 1", () -> rows(l) == 10);
		View r = l.getAdapter().getView(1, null, l), more = a.findViewById(R.id.xlistview_footer_content);
		assertEquals("迎泽洗车坊 订单号：201501055004 商品：普通洗车", text(r, R.id.car_store_name) + " " + text(r, R.id.order_num) + " " + text(r, R.id.shop_type));
		// The next consumption request answers with body 102, which the screen reports as a server
		// error.
		s.fault("/orderServer!findBuyerConsumption", "{\"body\":\"102\"}");
		more.performClick();
		TestSupport.toast("服务器错误！"); // a failed page can be asked for again
		// Orders are seeded again after reset, so page 2 sees the same 12 orders.
		s.reset();
		orders(s);
		more.performClick();
		TestSupport.waitFor("page 2", () -> rows(l) == 12);
		// With all 12 shown, one more request gives the done toast and the footer is hidden.
		more.performClick();
		TestSupport.toast("数据加载完了！");
		assertEquals(View.GONE, more.getVisibility());
	}
}
