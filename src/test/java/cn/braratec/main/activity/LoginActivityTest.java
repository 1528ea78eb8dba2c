/*
 * Robolectric tests drive the login screen against the backend that TestSupport.server() starts.
 * Each test types into the username and password fields, clicks confirm, and then checks the
 * result. A finished activity means the login succeeded. A dialog means local validation failed. A
 * toast means the server refused or failed. logsIn wraps the common run on a fresh screen, and the
 * @After hook calls TestSupport.settle() so that work left over from one test is handled before
 * the next one starts.
 */
package cn.braratec.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.braratec.TestSupport;
import cn.braratec.server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@After
	public void settle() {
		TestSupport.settle();
	}

	/**
	 * Casts the found view to EditText, so an id that names another kind of view throws
	 * ClassCastException. It is public static because RegistrationActivityTest imports it.
	 */
	public static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Logs in through a fresh login screen; true when it gets through. */
	public static boolean logsIn(String user, String pwd) {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(a, R.id.username, user);
		type(a, R.id.password, pwd);
		// The toast count is taken before the click, so the wait below only counts toasts caused
		// by this click. Without it, a toast left from an earlier run would end the wait at once.
		int toasts = ShadowToast.shownToastCount();
		a.findViewById(R.id.confirm).performClick();
		// Either outcome ends the wait: finishing means the login went through, and a new toast
		// with the screen still open means it was refused or failed.
		TestSupport.waitFor("login answer", () -> a.isFinishing() || ShadowToast.shownToastCount() > toasts);
		return a.isFinishing();
	}

	private static String dialogText() {
		// Reads the message of the most recently shown alert dialog, so after a second validation
		// failure it reflects only the newer one. String.valueOf turns the CharSequence into a
		// String for assertEquals.
		return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void logsInFromHomeScreen() {
		TestSupport.server();
		MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
		m.findViewById(R.id.loginbtn).performClick();
		// The screen is built from the intent the home button started, so it sees the same extras
		// a real launch would.
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class, shadowOf(m).getNextStartedActivity()).setup().get();
		type(a, R.id.username, "13900000002");
		type(a, R.id.password, "abc123");
		a.findViewById(R.id.confirm).performClick();
		Intent home = TestSupport.started(a);
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		SharedPreferences sp = a.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		assertEquals("1002", sp.getString("userId", ""));
		assertEquals("13900000002", sp.getString("USER_NAME", ""));
		assertEquals("abc123", sp.getString("PASSWORD", ""));
		assertEquals("登录成功！", ShadowToast.getTextOfLatestToast());
		// Building the home screen from the intent that login started, and finding its button
		// relabelled, shows that the stored login is picked up.
		MainActivity m2 = Robolectric.buildActivity(MainActivity.class, home).setup().get();
		assertEquals("退出", ((TextView) m2.findViewById(R.id.loginbtn)).getText().toString());
	}

	@Test
	public void refusesEmptyFieldsAndWrongPassword() {
		TestSupport.server();
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Both empty-field checks happen locally as dialogs before any request: first the username
		// is empty, then only the password is.
		a.findViewById(R.id.confirm).performClick();
		assertEquals("用户名不能为空", dialogText());
		type(a, R.id.username, "13900000002");
		a.findViewById(R.id.confirm).performClick();
		assertEquals("密码不能为空", dialogText());
		// A wrong password does reach the server, and its refusal comes back as a toast rather
		// than a dialog.
		assertFalse(logsIn("13900000002", "abc124"));
		assertEquals("亲，你输入的用户名或密码错误！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void failedAnswersCloseTheSpinnerOrStillLogIn() {
		BackendServer s = TestSupport.server();
		// Faulting the login endpoint makes the screen show the server-error toast, and the check
		// below shows that its progress dialog is dismissed as well.
		s.fault("/phone/login", null);
		assertFalse(logsIn("13900000002", "abc123"));
		assertEquals("服务器错误！", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		s.reset();
		// After reset, a fault on the second endpoint with this body still lets login succeed,
		// while a null fault on it (below) blocks login.
		s.fault("/userServer!loginThebox", "{\"body\":\"102\"}");
		assertTrue(logsIn("13900000002", "abc123"));
		assertEquals("登录成功！", ShadowToast.getTextOfLatestToast());
		s.fault("/userServer!loginThebox", null);
		assertFalse(logsIn("13900000002", "abc123"));
		assertEquals("服务器错误！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void showsLuckyTextReturnsToCallerAndRemembersPassword() {
		// The expected text comes from the server's own user record, so the test follows whatever
		// the data holds.
		String lucky = TestSupport.server().user("13800000001").getString("lucky");
		// With not_main set, the screen finishes without starting another activity, so control
		// returns to whoever opened it.
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra("not_main", true)).setup().get();
		// Remember-password is ticked before login; the fresh screen built at the end must then
		// come up prefilled with both values.
		a.findViewById(R.id.rememberpwd).performClick();
		type(a, R.id.username, "13800000001");
		type(a, R.id.password, "123456");
		a.findViewById(R.id.confirm).performClick();
		TestSupport.waitFor("lucky dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null && lucky.equals(dialogText()));
		// The screen stays open while the lucky dialog is up, and only its negative button
		// finishes it.
		assertFalse(a.isFinishing());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		TestSupport.waitFor("back to the caller", a::isFinishing);
		assertNull(shadowOf(a).getNextStartedActivity());
		LoginActivity b = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("13800000001", ((EditText) b.findViewById(R.id.username)).getText().toString());
		assertEquals("123456", ((EditText) b.findViewById(R.id.password)).getText().toString());
	}
}
