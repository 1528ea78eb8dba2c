/*
 * Exercises the order list screen and the two comment screens it opens, against the replacement
 * backend. Adapter counts include the list's header and footer, so 12 means 10 orders. The helpers
 * rebuild each row through the adapter, so a case can read an order's comment button without
 * scrolling. The cases cover paging and reloading on resume, a first comment leading to a
 * follow-up, a follow-up ending comments, and failures that leave a screen ready to try again.
 */
package cn.braratec.evaluate.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import cn.braratec.TestSupport;
import cn.braratec.main.activity.R;
import cn.braratec.server.BackendServer;
import cn.braratec.store.activity.StoreActivity;

@RunWith(RobolectricTestRunner.class)
public class ShoppingSheetActivityTest {

	@After
	public void settle() {
		TestSupport.settle();
	}

	@Test
	public void ordersPageByPageWithCommentButtons() {
		JSONArray orders = TestSupport.server().data().getJSONArray("orders");
		for (int i = 0; i < 6; i++) {
			// Clones the second seeded order six times with new ids, serials and times, so this
			// user has 11 orders: a full page of 10 and a second page of 1.
			JSONObject o = (JSONObject) orders.getJSONObject(1).clone();
			o.putAll(JSONObject.parseObject("{orderId:" + (7000 + i) + ",orderSn:'X" + i + "',addTime:" + (1400000000 + i) + "}"));
			orders.add(o);
		}
		TestSupport.login("13800000001");
		ActivityController<ShoppingSheetActivity> c = orders();
		ListView lv = c.get().findViewById(R.id.lv_shopping_sheet);
		TestSupport.waitFor("page 1", () -> lv.getAdapter().getCount() == 12);
		assertEquals("评论", button(lv, "201501015002"));
		assertEquals("追加评论", button(lv, "201501045005"));
		// An empty string means the order's row shows neither comment button.
		assertEquals("", button(lv, "201501025006"));
		footer(lv).performClick();
		TestSupport.waitFor("page 2", () -> lv.getAdapter().getCount() == 13);
		assertTrue(row(lv, "X0") != null);
		footer(lv).performClick();
		TestSupport.toast("数据加载完成！");
		// Once everything is loaded, the footer is hidden.
		assertEquals(View.GONE, footer(lv).getVisibility());
		// Pausing and resuming reloads from page 1, so the count drops back to 12 and paging
		// starts again.
		c.pause().resume();
		TestSupport.waitFor("page 1 again", () -> lv.getAdapter().getCount() == 12);
		footer(lv).performClick();
		TestSupport.waitFor("page 2 again", () -> lv.getAdapter().getCount() == 13);
		// The second seed user has no orders, so a new screen reports that there is no data.
		TestSupport.login("13900000002");
		orders();
		TestSupport.toast("暂无数据！");
	}

	@Test
	public void commentThenFollowUpOffered() {
		TestSupport.server();
		TestSupport.login("13800000001");
		ActivityController<ShoppingSheetActivity> c = orders();
		ListView lv = c.get().findViewById(R.id.lv_shopping_sheet);
		Activity e = open(c.get(), lv, "201501015002", R.id.pinlun, Consumer_evaluation_record.class);
		assertEquals("府西汽车美容", ((TextView) e.findViewById(R.id.Vehicle_Cleanin_tv)).getText().toString());
		// The comment screen shows a dialog while it fetches the nickname; the test waits for it
		// to close before sending.
		TestSupport.waitFor("nickname", () -> !ShadowDialog.getLatestDialog().isShowing());
		e.findViewById(R.id.button).performClick();
		// Sending with an empty text box is refused.
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) e.findViewById(R.id.evaluation_et)).setText("打蜡很亮");
		((RatingBar) e.findViewById(R.id.evaluation_ratingbar_one)).setRating(3);
		((RatingBar) e.findViewById(R.id.evaluation_ratingbar_two)).setRating(4);
		e.findViewById(R.id.button).performClick();
		TestSupport.waitFor("comment saved", e::isFinishing);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		c.pause().resume();
		// After the comment is saved, a reload offers the follow-up button for the same order.
		TestSupport.waitFor("follow-up offered", () -> "追加评论".equals(button(lv, "201501015002")));
		// The comment appears first on store 2's page, with the nickname and both ratings as they
		// were sent.
		StoreActivity store = Robolectric.buildActivity(StoreActivity.class, new Intent().putExtra("storeId", 2)).setup().get();
		ListView comments = store.findViewById(R.id.evaluation_listview);
		TestSupport.waitFor("store comments", () -> comments.getAdapter() != null);
		View first = comments.getAdapter().getView(0, null, comments);
		assertEquals("洗车达人", ((TextView) first.findViewById(R.id.evaluation_name_tv)).getText().toString());
		assertEquals("打蜡很亮", ((TextView) first.findViewById(R.id.evaluation_comment_tv)).getText().toString());
		assertEquals(3f, ((RatingBar) first.findViewById(R.id.time_ratingbar)).getRating(), 0);
		assertEquals(4f, ((RatingBar) first.findViewById(R.id.evaluation_ratingbar)).getRating(), 0);
	}

	@Test
	public void followUpCommentEndsComments() {
		TestSupport.server();
		TestSupport.login("13800000001");
		ActivityController<ShoppingSheetActivity> c = orders();
		ListView lv = c.get().findViewById(R.id.lv_shopping_sheet);
		Activity e = open(c.get(), lv, "201501045005", R.id.add_pinlun, ReEvaluation.class);
		((EditText) e.findViewById(R.id.evaluation_et_one)).setText("第二次也满意");
		e.findViewById(R.id.button_one).performClick();
		TestSupport.waitFor("follow-up saved", e::isFinishing);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		c.pause().resume();
		TestSupport.waitFor("no buttons", () -> "".equals(button(lv, "201501045005")));
	}

	@Test
	public void failedPageSaysSoAndLoadsAgain() {
		// The endpoint answers with an HTML body instead of JSON, so the first page fails.
		TestSupport.server().fault("/orderServer!findBuyerOrderByBuyerId", "<html>500</html>");
		TestSupport.login("13800000001");
		ListView lv = orders().get().findViewById(R.id.lv_shopping_sheet);
		TestSupport.toast("数据请求失败！");
		// Calling server again resets the faults, so tapping the footer retries and loads the 5
		// seeded orders: 5 rows plus header and footer make 7.
		TestSupport.server();
		footer(lv).performClick();
		TestSupport.waitFor("page 1", () -> lv.getAdapter().getCount() == 7);
	}

	@Test
	public void failedCommentsSaySoAndCanBeSentAgain() {
		BackendServer s = TestSupport.server();
		// Both the comment and the follow-up endpoints fail, so each screen has to stay open after
		// a failed send.
		s.fault("/commentServer!saveComment", null);
		s.fault("/commentServer!commentAppend", null);
		TestSupport.login("13800000001");
		Activity e = Robolectric.buildActivity(Consumer_evaluation_record.class).setup().get();
		TestSupport.waitFor("nickname", () -> !ShadowDialog.getLatestDialog().isShowing());
		((EditText) e.findViewById(R.id.evaluation_et)).setText("打蜡很亮");
		e.findViewById(R.id.button).performClick();
		TestSupport.toast("提交失败，请重新操作");
		e.findViewById(R.id.button).performClick();
		TestSupport.waitFor("second try", () -> ShadowToast.shownToastCount() == 2);
		// The screen's expands list holds one entry for each of the two attempts.
		assertEquals(2, ((List<?>) ReflectionHelpers.getField(e, "expands")).size());
		assertFalse(e.isFinishing());
		Activity r = Robolectric.buildActivity(ReEvaluation.class).setup().get();
		((EditText) r.findViewById(R.id.evaluation_et_one)).setText("第二次也满意");
		r.findViewById(R.id.button_one).performClick();
		TestSupport.waitFor("follow-up failed", () -> ShadowToast.shownToastCount() == 3);
		assertEquals("提交失败，请重新操作", ShadowToast.getTextOfLatestToast());
		assertFalse(r.isFinishing());
	}

	private static ActivityController<ShoppingSheetActivity> orders() {
		return Robolectric.buildActivity(ShoppingSheetActivity.class).setup();
	}

	private static View row(ListView lv, String orderSn) {
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			// Passing null as the convert view makes the adapter build a new row each time, so
			// rows that are off screen can be read too.
			View v = lv.getAdapter().getView(i, null, lv);
			TextView sn = v.findViewById(R.id.order_num);
			// The header and footer have no order_num view, which the null check covers.
			if (sn != null && orderSn.equals(sn.getText().toString())) return v;
		}
		return null;
	}

	/** The comment button the order's row offers, "" for none. */
	private static String button(ListView lv, String orderSn) {
		View r = row(lv, orderSn);
		// null means the order is not on the list yet, which is different from a row with no
		// button.
		if (r == null) return null;
		for (int id : new int[] { R.id.pinlun, R.id.add_pinlun })
			if (r.findViewById(id).getVisibility() == View.VISIBLE) return ((TextView) r.findViewById(id)).getText().toString();
		return "";
	}

	private static View footer(ListView lv) {
		// The last adapter item is the XListView footer, which holds the load-more area.
		return lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv).findViewById(R.id.xlistview_footer_content);
	}

	/**
	 * Waits for the order's row, taps the given button, checks which screen the intent targets,
	 * and then builds that screen from the intent.
	 */
	private static Activity open(Activity list, ListView lv, String orderSn, int button, Class<? extends Activity> screen) {
		TestSupport.waitFor("order " + orderSn, () -> row(lv, orderSn) != null);
		row(lv, orderSn).findViewById(button).performClick();
		Intent i = shadowOf(list).getNextStartedActivity();
		assertEquals(screen.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(screen, i).setup().get();
	}
}
