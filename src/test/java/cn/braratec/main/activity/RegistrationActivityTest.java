/*
 * Robolectric tests cover registration, which is opened from the login screen's registration
 * button. An SMS code is requested for the phone and the toast answer is checked. The code the
 * server recorded, or a wrong one, is then submitted with a matching password pair. On success the
 * screen starts a prefilled login, which must log in as the new user.
 */
package cn.braratec.main.activity;

import static cn.braratec.TestSupport.started;
import static cn.braratec.main.activity.LoginActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.braratec.TestSupport;
import cn.braratec.server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class RegistrationActivityTest {
	/**
	 * This phone has no account in the backend data, since a failed registration leaves its user
	 * null.
	 */
	private static final String PHONE = "13700000003";

	@After
	public void settle() {
		TestSupport.settle();
	}

	private RegistrationActivity open() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.registration).performClick();
		return Robolectric.buildActivity(RegistrationActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
	}

	private static void sendCode(RegistrationActivity a, String phone, String answer) {
		type(a, R.id.username, phone);
		a.findViewById(R.id.send_captcha).performClick();
		// The expected toast is passed in, so the same helper covers both a sent code and an
		// already-registered number.
		TestSupport.toast(answer);
	}

	private static void submit(RegistrationActivity a, String code) {
		type(a, R.id.write_captcha, code);
		type(a, R.id.password, "qwe123");
		type(a, R.id.againnewpwd, "qwe123");
		a.findViewById(R.id.confirm).performClick();
	}

	@Test
	public void registersWithSmsCodeAndLogsIn() {
		BackendServer s = TestSupport.server();
		RegistrationActivity a = open();
		sendCode(a, PHONE, "短信发送成功");
		// smsCode reads the code the server generated for this phone.
		submit(a, s.smsCode(PHONE));
		LoginActivity l = Robolectric.buildActivity(LoginActivity.class, started(a)).setup().get();
		assertEquals(PHONE, ((EditText) l.findViewById(R.id.username)).getText().toString());
		assertEquals("qwe123", ((EditText) l.findViewById(R.id.password)).getText().toString());
		l.findViewById(R.id.confirm).performClick();
		TestSupport.waitFor("logged in", l::isFinishing);
		// The stored userId must equal the new user's uic value on the server.
		assertEquals(s.user(PHONE).getString("uic"), l.getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("userId", ""));
	}

	@Test
	public void refusesTakenPhoneAndWrongCode() {
		BackendServer s = TestSupport.server();
		RegistrationActivity a = open();
		sendCode(a, "13800000001", "该手机号已注册");
		// No code is generated for a number that is already registered.
		assertNull(s.smsCode("13800000001"));
		sendCode(a, PHONE, "短信发送成功");
		// Appending a digit guarantees a mismatched code, and the account must then not be
		// created.
		submit(a, s.smsCode(PHONE) + "9");
		TestSupport.toast("短信验证失败");
		assertNull(s.user(PHONE));
	}
}
