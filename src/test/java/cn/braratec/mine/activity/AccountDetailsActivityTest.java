/*
 * Robolectric tests cover the account screen: balance, income and spending records, and recharge
 * for oneself or another phone, online, by card or from the balance. popup() opens the screen on
 * first use and returns the latest popup's content. act() fills fields and clicks a button, then
 * expects a toast. The next screen is taken with MineActivityTest.next, and server state is
 * checked through BackendServer data.
 */
package cn.braratec.mine.activity;

import static cn.braratec.mine.activity.MineActivityTest.next;
import static cn.braratec.mine.activity.MineActivityTest.rows;
import static cn.braratec.mine.activity.MineActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cn.braratec.TestSupport;
import cn.braratec.main.activity.R;
import cn.braratec.pay.activity.ShotCutPayActivity;
import cn.braratec.server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class AccountDetailsActivityTest {
	/**
	 * The field is set for each test instance, so every test starts from a fresh server.
	 */
	private BackendServer s = TestSupport.server();
	private ActivityController<AccountDetailsActivity> c;
	private AccountDetailsActivity a;

	@After
	public void settle() {
		TestSupport.settle();
	}

	/**
	 * Waits until the balance text and the row counts of both record lists all match. Each reload
	 * is asynchronous.
	 */
	private void loaded(String balance, int in, int out) {
		TestSupport.waitFor("account", () -> ("余额：" + balance + "元").equals(text(v(a), R.id.balance))
				&& rows(a.findViewById(R.id.recharge_records_list)) == in && rows(a.findViewById(R.id.recharge_records_list_out)) == out);
	}

	private static View v(Activity x) {
		return x.getWindow().getDecorView();
	}

	private static void act(View root, int button, String toast, Object... idText) {
		// Toasts are reset first, so an identical earlier toast cannot satisfy the check. idText
		// holds id and text pairs, and an odd length throws.
		ShadowToast.reset();
		for (int k = 0; k < idText.length; k += 2) ((EditText) root.findViewById((Integer) idText[k])).setText((String) idText[k + 1]);
		root.findViewById(button).performClick();
		if (toast != null) TestSupport.toast(toast);
	}

	private View popup(int button) {
		// Only the first call logs in, opens the screen and waits for the starting state of 520.5
		// with two income rows and one spending row. Later calls reuse that screen.
		if (a == null) {
			TestSupport.login("13800000001");
			a = (c = Robolectric.buildActivity(AccountDetailsActivity.class).setup()).get();
			loaded("520.5", 2, 1);
		}
		a.findViewById(button).performClick();
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	private void other(String p1, String p2, int button, String toast) {
		act(popup(R.id.other_account), button, toast, R.id.phone, p1, R.id.phone_re_write, p2);
	}

	private RechargeDetailsActivity agreed() {
		RechargeDetailsActivity r = next(a, RechargeDetailsActivity.class);
		((CheckBox) r.findViewById(R.id.checkbox)).setChecked(true);
		return r;
	}

	/**
	 * Asks to recharge 50. The first charge record must carry the buyer, state 0, and the same
	 * order id and price that the pay screen received. A pay click before the order is marked paid
	 * then gives the not-paid toast.
	 */
	private ShotCutPayActivity unpaid(RechargeDetailsActivity r, String buyerId) {
		act(v(r), R.id.confirm_btn, null, R.id.edit, "50");
		ShotCutPayActivity p = next(r, ShotCutPayActivity.class);
		JSONObject o = s.data().getJSONArray("charges").getJSONObject(0);
		assertEquals(buyerId + " 0 " + o.get("orderId") + " 50", o.get("buyerId") + " " + o.get("state") + " "
				+ p.getIntent().getStringExtra("orderId") + " " + p.getIntent().getStringExtra("prices"));
		act(v(p), R.id.ll_shortcut_alipay, "订单尚未支付");
		return p;
	}

	@Test
	public void balanceRecordsAndOwnRechargeOnlineOrByCard() {
		popup(R.id.my_account).findViewById(R.id.my_online).performClick();
		ListView in = a.findViewById(R.id.recharge_records_list);
		View row = in.getAdapter().getView(0, null, in);
		assertEquals("500元 在线充值", text(row, R.id.tv_money) + " " + text(row, R.id.tv_desc));
		RechargeDetailsActivity r = next(a, RechargeDetailsActivity.class);
		act(v(r), R.id.confirm_btn, "请点击阅读须知！！！", R.id.edit, "50");
		((CheckBox) r.findViewById(R.id.checkbox)).setChecked(true);
		act(v(r), R.id.confirm_btn, "充值金额不能为空！！！", R.id.edit, "");
		ShotCutPayActivity p = unpaid(r, "1001");
		s.markPaid(p.getIntent().getStringExtra("orderId"));
		act(v(p), R.id.ll_shortcut_alipay, "充值成功");
		assertTrue(p.isFinishing());
		popup(R.id.my_account).findViewById(R.id.my_cards).performClick();
		View v = v(next(a, VerficationCode.class));
		act(v, R.id.confirm, "激活码不能为空", R.id.username, "");
		// The card codes run in this order: wrong, belonging to another user, valid, then the same
		// code again, which is now invalid.
		act(v, R.id.confirm, "充值卡激活码错误", R.id.username, "CW2015019999999999");
		act(v, R.id.confirm, "用户ID与激活码不符", R.id.username, "CW2015010100000005");
		act(v, R.id.confirm, "恭喜您，充值成功", R.id.username, "CW2015010100000002");
		act(v, R.id.confirm, "充值卡已失效", R.id.username, "CW2015010100000002");
		c.pause().resume();
		// The 50 online payment and the card together raise the balance by 100 and add two income
		// rows.
		loaded("620.5", 4, 1);
	}

	@Test
	public void rechargeAnotherAccountOnlineByCardOrFromBalance() {
		EditText re = popup(R.id.other_account).findViewById(R.id.phone_re_write);
		shadowOf(Looper.getMainLooper()).idle();
		// The hint of 10 full-width glyphs must fit inside the field after its left padding.
		assertTrue(re.getWidth() >= re.getTotalPaddingLeft() + re.getTextSize() * re.getHint().length()); // hint: 10 full-width glyphs
		other("12345678901", "12345678901", R.id.online, "对不起，您输入的手机号有误，请您仔细核对！！！");
		other("13900000002", "13900000003", R.id.online, "两次输入的手机号不一致，请您仔细核对！！！");
		other("13800000001", "13800000001", R.id.cards, "不能给您自己充值！！");
		// A balance recharge to an unknown number fails as a request error.
		other("13700000000", "13700000000", R.id.balance, "请求数据失败！");
		other("13900000002", "13900000002", R.id.online, null);
		unpaid(agreed(), "1002");
		other("13900000002", "13900000002", R.id.cards, null);
		act(v(next(a, VerficationCode.class)), R.id.confirm, "恭喜您，充值成功", R.id.username, "CW2015010100000005");
		other("13900000002", "13900000002", R.id.balance, null);
		RechargeDetailsActivity r = agreed();
		// 520.6 exceeds the balance of 520.5 by 0.1, so it is refused, while 20 goes through and
		// adds a spending row.
		act(v(r), R.id.confirm_btn, "对不起，您的余额不足！！！", R.id.edit, "520.6");
		act(v(r), R.id.confirm_btn, "恭喜您，充值成功", R.id.edit, "20");
		c.pause().resume();
		loaded("500.5", 2, 2);
		assertEquals("55", s.user("13900000002").getString("money"));
		assertEquals(3, s.data().getJSONArray("recharge").stream().filter(x -> "1002".equals(((JSONObject) x).get("userId"))).count());
	}

	@Test
	public void failedRequestsCloseTheirDialogsWithAMessage() {
		// Faulting these three endpoints makes the first load fail, and the wait checks that its
		// dialogs close.
		for (String p : new String[] { "findAccountTotal", "findAccountRecord", "findUserId" }) s.fault("/userServer!" + p, null);
		TestSupport.login("13800000001");
		a = (c = Robolectric.buildActivity(AccountDetailsActivity.class).setup()).get();
		TestSupport.waitFor("balance and records", MineActivityTest::closed);
		assertEquals("请求数据失败！", ShadowToast.getTextOfLatestToast());
		other("13900000002", "13900000002", R.id.online, "请求数据失败！");
		s.reset();
		other("13900000002", "13900000002", R.id.balance, null);
		// After the faults are cleared this still fails, because the screen never loaded a
		// balance.
		act(v(agreed()), R.id.confirm_btn, "请求数据失败！", R.id.edit, "20"); // no balance known
		c.pause().resume();
		loaded("520.5", 2, 1);
		// With the charge endpoints faulted, each recharge route must end in the request-failed
		// toast.
		for (String p : new String[] { "/orderServer!chargeOnline", "/orderServer!chargeToOther", "/userServer!accountCharge" }) s.fault(p, null);
		other("13900000002", "13900000002", R.id.balance, null);
		act(v(agreed()), R.id.confirm_btn, "请求数据失败！", R.id.edit, "20");
		other("13900000002", "13900000002", R.id.online, null);
		act(v(agreed()), R.id.confirm_btn, "请求数据失败！", R.id.edit, "50");
		other("13900000002", "13900000002", R.id.cards, null);
		act(v(next(a, VerficationCode.class)), R.id.confirm, "请求数据失败！", R.id.username, "CW2015010100000005");
	}
}
