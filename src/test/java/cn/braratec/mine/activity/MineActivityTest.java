/*
 * Tests the Mine screen and holds small static view, list and dialog helpers that the sibling test
 * classes import. open drives the path login, main screen, Mine tab, and returns the Mine screen
 * only after its nickname and points have arrived. The other tests either walk each entry on that
 * screen or fault the backend lookups to check the failure path.
 */
package cn.braratec.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.braratec.TestSupport;
import cn.braratec.collection.activity.CollectionActivity;
import cn.braratec.main.activity.MainActivity;
import cn.braratec.main.activity.R;
import cn.braratec.server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class MineActivityTest {

	@After
	public void settle() {
		TestSupport.settle();
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static int rows(ListView l) {
		// Returns -1 while no adapter is set, so a wait on a count can't match before the list
		// loads; otherwise header and footer rows are subtracted, e.g. 10 items plus a load-more
		// footer give getCount 11 and rows 10.
		return l.getAdapter() == null ? -1 : l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
	}

	static boolean closed() {
		// Also true when no dialog was ever shown, since noneMatch on an empty stream is true.
		return ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing);
	}

	static <T extends Activity> T next(Activity from, Class<T> cls) {
		// Fails if the started intent targets another class, then builds the target through its
		// full lifecycle with that intent so its extras reach it.
		Intent i = TestSupport.started(from);
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(cls, i).setup().get();
	}

	static MineActivity open(String phone) {
		TestSupport.server();
		TestSupport.login(phone);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The main screen's unread badge filling in is taken as the sign that its start-up
		// requests have answered before navigating on.
		TestSupport.waitFor("badge", () -> MainActivity.not_read_message.getText().length() > 0);
		main.findViewById(R.id.main_my).performClick();
		MineActivity a = next(main, MineActivity.class);
		// Both conditions are needed: the progress dialog must be gone, and the points label must
		// be longer than its five-character prefix "积分余额：", which means a value such as 800 was
		// appended.
		TestSupport.waitFor("nickname and points", () -> !ShadowDialog.getLatestDialog().isShowing()
				&& text(a.getWindow().getDecorView(), R.id.intergral_record).length() > 5);
		return a;
	}

	@Test
	public void showsNicknamePointsBadgeAndOpensEachPage() {
		MineActivity m = open("13800000001");
		View a = m.getWindow().getDecorView();
		// The leading spaces and the padded badge counts are part of the displayed text, so they
		// are compared exactly.
		assertEquals("    洗车达人|积分余额：800|  2  |  2  ", text(a, R.id.user_name) + "|" + text(a, R.id.intergral_record) + "|"
				+ text(a, R.id.message_not_read) + "|" + text(a, R.id.not_read_message));
		int[] ids = { R.id.intergral_account, R.id.intergral_record, R.id.shopping_sheet, R.id.my_store, R.id.message,
				R.id.traffic_violation, R.id.help, R.id.setting, R.id.user_name };
		Class<?>[] pages = { AccountDetailsActivity.class, IntergralRecordActivity.class, ConsumerRecords.class, CollectionActivity.class,
				MyMessageActivity.class, TrafficViolationActivity.class, HelpActivity.class, SettingActivity.class, ChangeUserNameActivity.class };
		for (int k = 0; k < ids.length; k++) {
			a.findViewById(ids[k]).performClick();
			Intent i = shadowOf(m).getNextStartedActivity();
			assertEquals(pages[k].getName(), i.getComponent().getClassName());
			// Index 1 is the points record page, which must receive the balance as the jifen
			// extra.
			if (k == 1) assertEquals("800", i.getStringExtra("jifen"));
		}
	}

	@Test
	public void withoutNicknameShowsPhone() {
		View a = open("13900000002").getWindow().getDecorView();
		assertEquals("    13900000002|积分余额：20", text(a, R.id.user_name) + "|" + text(a, R.id.intergral_record));
	}

	@Test
	public void failedPointsAndNicknameCloseTheirDialogs() {
		BackendServer s = TestSupport.server();
		// Both lookups answer with a fault, so the test checks that each failure path closes its
		// own dialog and shows the failure toast.
		s.fault("/integralServer!findUserIntegral", null);
		s.fault("/userServer!findUserNickName", null);
		TestSupport.login("13800000001");
		Robolectric.buildActivity(MineActivity.class).setup();
		TestSupport.waitFor("dialogs closed", MineActivityTest::closed);
		assertEquals("数据请求失败！", ShadowToast.getTextOfLatestToast());
	}
}
