/*
 * Tests the pay screen reached from a store's service list, its new-year package list and the
 * collection list. Each path clicks a row. payScreen then takes the intent that the source
 * started, builds the pay screen with it and checks the shop, item, price and order number. A
 * balance payment is traced into the backend order state, the balance page, the codes page and the
 * shopping sheet; an unpaid attempt must leave the order and the balance unchanged.
 */
package cn.braratec.pay.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.alibaba.fastjson.JSONObject;

import cn.braratec.TestSupport;
import cn.braratec.collection.activity.CollectionActivity;
import cn.braratec.evaluate.activity.ShoppingSheetActivity;
import cn.braratec.main.activity.LoginActivity;
import cn.braratec.main.activity.R;
import cn.braratec.mine.activity.AccountDetailsActivity;
import cn.braratec.noconsume.activity.NoConsume;
import cn.braratec.server.BackendServer;
import cn.braratec.store.activity.StoreActivity;

@RunWith(RobolectricTestRunner.class)
public class ShotCutPayServiceActivityTest {

	@After
	public void settle() {
		TestSupport.settle();
	}

	@Test
	public void buyServiceItemAndPayFromBalance() {
		BackendServer s = TestSupport.server();
		TestSupport.login("13800000001");
		// Buys row 0 of the service list through the collect_img view in that row.
		Activity pay = payScreen(clickRow(store(), R.id.service_listview, 0, R.id.collect_img), "迎泽洗车坊", "普通洗车", "25");
		String orderId = pay.getIntent().getStringExtra("orderId");
		pay.findViewById(R.id.remainder).performClick();
		// A successful payment finishes the screen.
		TestSupport.waitFor("paid", pay::isFinishing);
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		JSONObject o = order(s, orderId);
		// State 1 marks the order paid in the backend data; the unpaid test expects 0 for its
		// order.
		assertEquals(1, o.getIntValue("state"));
		shows(AccountDetailsActivity.class, "余额：495.5元");
		shows(NoConsume.class, "订单号：" + o.getString("orderSn"));
		shows(ShoppingSheetActivity.class, o.getString("orderSn"));
	}

	@Test
	public void loginFirstThenTooSmallBalanceAndUnpaidOnline() {
		BackendServer s = TestSupport.server();
		StoreActivity store = store();
		// With no user logged in, the click starts login instead of the pay screen.
		clickRow(store, R.id.service_listview, 1, R.id.collect_img);
		assertEquals(LoginActivity.class.getName(), shadowOf(store).getNextStartedActivity().getComponent().getClassName());
		TestSupport.login("13900000002");
		Activity pay = payScreen(clickRow(store, R.id.service_listview, 1, R.id.collect_img), "迎泽洗车坊", "精致洗车", "50");
		String orderId = pay.getIntent().getStringExtra("orderId");
		pay.findViewById(R.id.remainder).performClick();
		// This user's balance of 5 is below the price of 50, so the balance payment is refused.
		TestSupport.toast("余额不足，请充值或选择在线支付");
		pay.findViewById(R.id.ll_shortcut_alipay).performClick();
		// Leaving online payment unfinished is reported as unpaid, and neither the order state nor
		// the balance changes.
		TestSupport.toast("订单尚未支付");
		assertEquals(0, order(s, orderId).getIntValue("state"));
		assertEquals("5", s.user("13900000002").getString("money"));
		assertFalse(pay.isFinishing());
	}

	@Test
	public void buyNewYearPackage() {
		TestSupport.server();
		StoreActivity store = store();
		clickRow(store, R.id.newyear_listview, 0, 0);
		assertEquals(LoginActivity.class.getName(), shadowOf(store).getNextStartedActivity().getComponent().getClassName());
		// The store's dialog is closed even though the click led to login.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		TestSupport.login("13800000001");
		Activity pay = payScreen(clickRow(store, R.id.newyear_listview, 0, 0), "迎泽洗车坊", "新年洗车大礼包", "168");
		// The package path carries a newYear extra set to newYear.
		assertEquals("newYear", pay.getIntent().getStringExtra("newYear"));
	}

	@Test
	public void payCollectedItem() {
		TestSupport.server();
		TestSupport.login("13800000001");
		Activity c = Robolectric.buildActivity(CollectionActivity.class).setup().get();
		ListView lv = c.findViewById(R.id.list_view_collection);
		// More than two collection rows are awaited so that row 1 surely exists.
		TestSupport.waitFor("collections", () -> lv.getAdapter().getCount() > 2);
		payScreen(clickRow(c, R.id.list_view_collection, 1, R.id.go_pay), "迎泽洗车坊", "普通洗车", "30");
	}

	private static void shows(Class<? extends Activity> c, String t) {
		View v = Robolectric.buildActivity(c).setup().get().getWindow().getDecorView();
		// The wait ends once t appears anywhere in the screen's text tree.
		TestSupport.waitFor(c.getSimpleName() + " shows " + t, () -> texts(v).contains(t));
	}

	/** The text of a view tree, rows of lists included. */
	private static String texts(View v) {
		// A TextView contributes its text plus a newline; other views start empty.
		StringBuilder b = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() + "\n" : "");
		// Adapter views are read through their adapter, one freshly inflated row per position, so
		// rows that are not laid out are still read; other groups are walked through their
		// children.
		if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null)
			for (int i = 0; i < ((AdapterView<?>) v).getAdapter().getCount(); i++) b.append(texts(((AdapterView<?>) v).getAdapter().getView(i, null, (ViewGroup) v)));
		else if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
		return b.toString();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static StoreActivity store() {
		// Opens store 1 and waits until both lists have adapters, so that rows can be clicked at
		// once.
		StoreActivity a = Robolectric.buildActivity(StoreActivity.class, new Intent().putExtra("storeId", 1)).setup().get();
		ListView items = a.findViewById(R.id.service_listview), packs = a.findViewById(R.id.newyear_listview);
		TestSupport.waitFor("store items", () -> items.getAdapter() != null && packs.getAdapter() != null);
		return a;
	}

	/** Clicks view id (or the row itself when 0) in row i of list listId, as a tap does. */
	private static Activity clickRow(Activity a, int listId, int i, int id) {
		ListView lv = a.findViewById(listId);
		View row = lv.getAdapter().getView(i, null, lv);
		// performItemClick fires the list's item listener with both position and id set to i.
		if (id == 0) lv.performItemClick(row, i, i);
		else row.findViewById(id).performClick();
		return a;
	}

	private static Activity payScreen(Activity from, String store, String item, String price) {
		Intent[] next = new Intent[1];
		// The one-element array lets the lambda keep the intent it saw; the wait ends once some
		// intent has been started.
		TestSupport.waitFor("pay screen", () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		assertEquals(ShotCutPayServiceActivity.class.getName(), next[0].getComponent().getClassName());
		Activity pay = Robolectric.buildActivity(ShotCutPayServiceActivity.class, next[0]).setup().get();
		assertEquals("店铺：" + store, text(pay, R.id.shop_name));
		assertEquals("商品：" + item, text(pay, R.id.car_type));
		assertEquals("金额：￥" + price, text(pay, R.id.price_service_type));
		assertEquals("订单号：" + next[0].getStringExtra("orderId"), text(pay, R.id.tv_orderId));
		return pay;
	}

	private static JSONObject order(BackendServer s, String orderId) {
		// get throws if no order has that id.
		return s.data().getJSONArray("orders").stream().map(o -> (JSONObject) o)
				.filter(o -> o.getString("orderId").equals(orderId)).findFirst().get();
	}
}
