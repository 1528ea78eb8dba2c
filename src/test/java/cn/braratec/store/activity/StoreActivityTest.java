/*
 * Drives StoreActivity under Robolectric against TestSupport's backend. Each test first sets the
 * server's data or makes a path fail, then builds the activity for a store id and reads the result
 * through small helpers over its ListViews and TextViews. open waits until the store's lists have
 * adapters and the notice is filled, so assertions never race the loads. The failure cases build
 * the activity directly, because that wait would never end for them. Clicks are checked through
 * the intents the shadow activity records, toasts through TestSupport.toast, and
 * TestSupport.settle runs after every test.
 */
package cn.braratec.store.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.braratec.TestSupport;
import cn.braratec.collection.activity.CollectionActivity;
import cn.braratec.main.activity.LoginActivity;
import cn.braratec.main.activity.R;
import cn.braratec.mine.activity.MineActivity;
import cn.braratec.server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class StoreActivityTest {
	/**
	 * The activity most recently built. open, failing and the plain-store test each replace it,
	 * and every helper reads through it, so after a replacement the helpers see only the new
	 * activity.
	 */
	private StoreActivity a;

	@After
	public void settle() {
		TestSupport.settle();
	}

	private void open(int storeId) {
		a = Robolectric.buildActivity(StoreActivity.class, new Intent().putExtra("storeId", storeId)).setup().get();
		// Ready means three lists have adapters and the notice holds more than the bare 公告：
		// prefix. Without this wait the helpers would read adapters that are still null.
		TestSupport.waitFor("store " + storeId, () -> list(R.id.service_listview) != null && list(R.id.evaluation_listview) != null
				&& list(R.id.newyear_listview) != null && !"公告：".equals(text(a.getWindow().getDecorView(), R.id.notice)));
	}

	private ListAdapter list(int id) {
		return ((ListView) a.findViewById(id)).getAdapter();
	}

	/**
	 * Builds row i afresh, with no view to recycle, so each call gives a new view. The recycling
	 * checks pass an earlier row to getView themselves.
	 */
	private View row(int list, int i) {
		return list(list).getView(i, null, a.findViewById(list));
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private List<String> texts(int list, int id) {
		List<String> r = new ArrayList<>();
		for (int i = 0; i < list(list).getCount(); i++)
			r.add(text(row(list, i), id));
		return r;
	}

	/**
	 * Gives the pixel width of the bitmap an ImageView shows, which the first test uses to tell
	 * the store's images apart (80 and 480). It throws ClassCastException if the view holds
	 * another kind of drawable.
	 */
	private int width(int id) {
		return ((BitmapDrawable) ((ImageView) a.findViewById(id)).getDrawable()).getBitmap().getWidth();
	}


	@Test
	public void showsTheStoreItsItemsPacksAndLatestComments() {
		TestSupport.server();
		open(1);
		View c = a.getWindow().getDecorView();
		assertEquals(List.of("迎泽洗车坊", "太原市迎泽大街88号", "0351-6600111", "店铺推荐：迎泽洗车坊：专业洗护，十分钟出车", "公告：元旦期间洗车八折", "查看全部评论(3)"),
				List.of(text(c, R.id.store_name), text(c, R.id.address), text(c, R.id.phone), text(c, R.id.storeNotes), text(c, R.id.notice),
						text(c, R.id.all_evaluation)));
		assertEquals(80 + "," + 480, width(R.id.store_iv_three) + "," + width(R.id.background_img));
		assertEquals(View.VISIBLE, a.findViewById(R.id.newyearall).getVisibility());
		assertEquals(List.of("普通洗车", "精致洗车", "打蜡", "更换机油"), texts(R.id.service_listview, R.id.txt));
		View first = row(R.id.service_listview, 0);
		// Item 0 is discounted. Its old price carries the strike-through paint flag, and the new
		// price follows it, so the two texts joined read ￥30￥25.
		assertTrue((((TextView) first.findViewById(R.id.type_price)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
		assertEquals("￥30￥25", text(first, R.id.type_price) + text(first, R.id.type_newPrice));
		assertEquals(View.GONE, row(R.id.service_listview, 1).findViewById(R.id.type_newPrice).getVisibility());
		View second = list(R.id.service_listview).getView(1, first, null); // a recycled row takes its new item's styling
		// The expected value is 8,0. View.GONE is 8, and the strike-through bit must be cleared
		// from the reused price view.
		assertEquals(View.GONE + ",0", second.findViewById(R.id.type_newPrice).getVisibility() + ","
				+ (((TextView) second.findViewById(R.id.type_price)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG));
		// This checks the reverse case: the undiscounted row reused for item 0 shows the new price
		// again, so both branches set the styling.
		assertEquals(View.VISIBLE, list(R.id.service_listview).getView(0, second, null).findViewById(R.id.type_newPrice).getVisibility());
		assertEquals(List.of("积分洗车", "积分打蜡"), texts(R.id.integral_exchange_listview, R.id.integral_type));
		assertEquals(List.of("￥168", "￥198"), texts(R.id.newyear_listview, R.id.price));
		assertEquals(List.of("追加评论：第二次来还是很满意", "洗得很干净，速度快", "服务态度好"), texts(R.id.evaluation_listview, R.id.evaluation_comment_tv));

		// getNextStartedActivity also removes the intent it returns, so each check sees only the
		// start caused by the click just before it.
		a.findViewById(R.id.phone_img2).performClick();
		assertEquals("tel:0351-6600111", shadowOf(a).getNextStartedActivity().getDataString());
		a.findViewById(R.id.address).performClick();
		assertEquals(37.7848, shadowOf(a).getNextStartedActivity().getDoubleExtra("endlat", 0), 1e-9);
		a.findViewById(R.id.all_evaluation).performClick();
		Intent all = shadowOf(a).getNextStartedActivity();
		assertEquals(StoreAllEvaluationActivity.class.getName() + 1, all.getComponent().getClassName() + all.getIntExtra("storeId", 0));
	}

	@Test
	public void plainStoreHidesDiscountPacksNotesAndNotice() {
		((JSONObject) TestSupport.server().data().getJSONArray("stores").get(2)).remove("storeBanner");
		open(3);
		assertEquals("解放路快洗", text(a.getWindow().getDecorView(), R.id.store_name));
		assertEquals(View.GONE, row(R.id.service_listview, 0).findViewById(R.id.type_newPrice).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.newyearall).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.storeNotes).getVisibility());
		assertEquals("公告暂无", text(a.getWindow().getDecorView(), R.id.notice));
		// Store 99 has no data, so open() is bypassed because its wait would never be met. The
		// load-failure toast is expected instead.
		a = Robolectric.buildActivity(StoreActivity.class, new Intent().putExtra("storeId", 99)).setup().get();
		TestSupport.toast("数据请求失败！！！");
		// With nothing loaded, neither tap may start anything. One null check covers both, because
		// neither click queues a start.
		a.findViewById(R.id.address).performClick();
		a.findViewById(R.id.phone_img2).performClick();
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void collectsAServiceItemOnceWhenLoggedIn() {
		BackendServer s = TestSupport.server();
		TestSupport.login("13800000001");
		open(1);
		row(R.id.service_listview, 2).findViewById(R.id.collect_img_iv).performClick();
		TestSupport.toast("收藏成功");
		ListView mine = Robolectric.buildActivity(CollectionActivity.class).setup().get().findViewById(R.id.list_view_collection);
		TestSupport.waitFor("打蜡 in my collections", () -> mine.getAdapter().getCount() == 3 + 2
				&& "打蜡   价格:￥120".equals(text(mine.getAdapter().getView(3, null, mine), R.id.car_type)));
		row(R.id.service_listview, 2).findViewById(R.id.collect_img_iv).performClick();
		TestSupport.toast("您已收藏过该商品");
		// Clearing the userInfo preferences logs the user out, so the next collect tap opens
		// LoginActivity instead of posting.
		a.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit().clear().commit();
		row(R.id.service_listview, 3).findViewById(R.id.collect_img_iv).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// Only the first collect reached the server; the duplicate tap and the logged-out tap left
		// the count at 3.
		assertEquals(3, s.data().getJSONArray("collections").size());
	}

	@Test
	public void exchangesPointsForAnIntegralItem() {
		BackendServer s = TestSupport.server();
		// Adds a 10-point item for store 1. It becomes row 2 of the integral list, which pay(2)
		// buys further down.
		s.data().getJSONArray("integralItems").add(JSON.parse("{itemId:306,storeId:1,itemName:'洗车+打蜡',integral:10}"));
		TestSupport.login("13900000002");
		open(1);
		pay(0);
		TestSupport.toast("积分不够用了！");
		TestSupport.login("13800000001");
		// The second user can pay. Afterwards the refused user still holds 20 points and the payer
		// holds 600.
		pay(0);
		TestSupport.toast("支付成功！找卖家要东西吧！");
		assertEquals(20 + "," + 600, s.user("13900000002").getIntValue("points") + "," + s.user("13800000001").getIntValue("points"));
		MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
		TestSupport.waitFor("points", () -> "积分余额：600".equals(text(mine.getWindow().getDecorView(), R.id.intergral_record)));
		pay(2);
		TestSupport.waitFor("洗车+打蜡 paid", () -> s.data().getJSONArray("integral").toString().contains("\"goodsName\":\"洗车+打蜡\""));
		s.fault("/integral", null);
		pay(0);
		TestSupport.toast("支付失败！检查下网络吧，亲！");
	}

	@Test
	public void failedOrdersAndListsSaySoAndCloseTheDialog() {
		BackendServer s = TestSupport.server();
		TestSupport.login("13800000001");
		open(1);
		s.fault("/orderServer!doSaveBuyerOrder", "{\"body\":\"abc\"}");
		// In this test, tapping collect_img on a service row places the order whose save was made
		// to fail above.
		row(R.id.service_listview, 0).findViewById(R.id.collect_img).performClick();
		TestSupport.toast("网络不给力，请重新下单！");
		s.fault("/orderServer!doSavePackageOrder", "{\"body\":\"102\"}");
		packFails();
		failing("/itemPriceAction!findStoreItem", null); // the store's name never comes
		// The name request failed, yet the pack list still loads. Pack orders keep failing,
		// because the package-order failure set above still applies.
		TestSupport.waitFor("packs", () -> list(R.id.newyear_listview) != null);
		packFails();
		failing("/itemPackServer!findStoreItem", "{\"body\":\"null\"}");
	}

	/**
	 * Makes one path answer with answer (null for no answer), then builds store 1 afresh and
	 * expects the load-failure toast. Resetting toasts first means only toasts from this build are
	 * recorded.
	 */
	private void failing(String path, String answer) {
		ShadowToast.reset();
		TestSupport.server().fault(path, answer);
		a = Robolectric.buildActivity(StoreActivity.class, new Intent().putExtra("storeId", 1)).setup().get();
		TestSupport.toast("数据请求失败！！！");
	}

	/**
	 * Taps pack row 0 on the current activity and expects the load-failure toast. The latest
	 * dialog must no longer be showing once the order fails.
	 */
	private void packFails() {
		ShadowToast.reset();
		((ListView) a.findViewById(R.id.newyear_listview)).performItemClick(row(R.id.newyear_listview, 0), 0, 0);
		TestSupport.toast("数据请求失败！！！");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/**
	 * Taps integral row i, expects the 确定支付吗？ confirmation and presses its positive button; the
	 * caller checks the outcome.
	 */
	private void pay(int i) {
		row(R.id.integral_exchange_listview, i).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定支付吗？", shadowOf(d).getMessage().toString());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}
}
