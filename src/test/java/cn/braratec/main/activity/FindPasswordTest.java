/*
 * Tests the password reset screen, reached from the login screen's link. open reads the captcha
 * digits drawn by CheckView and fills in the form; a non-empty suffix makes the captcha wrong. The
 * cases reset the password through the backend's SMS code, check that pausing stops the captcha
 * redraw messages, and check that a wrong captcha or mismatched passwords change nothing on the
 * server.
 */
package cn.braratec.main.activity;

import static cn.braratec.main.activity.LoginActivityTest.logsIn;
import static cn.braratec.main.activity.LoginActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.braratec.TestSupport;
import cn.braratec.server.BackendServer;
import cn.braratec.untils.CheckView;

@RunWith(RobolectricTestRunner.class)
public class FindPasswordTest {
	private static final String PHONE = "13900000002";

	@After
	public void settle() {
		TestSupport.settle();
	}

	private static FindPassword open(String captchaSuffix, String again) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.findpassword).performClick();
		FindPassword a = Robolectric.buildActivity(FindPassword.class, shadowOf(login).getNextStartedActivity()).setup().get();
		StringBuilder captcha = new StringBuilder();
		// The expected captcha is the concatenated digits from the view, so the typed value
		// matches the digits as drawn.
		for (int n : ((CheckView) a.findViewById(R.id.checkView)).getCheckNum()) captcha.append(n);
		type(a, R.id.oldphone, PHONE);
		type(a, R.id.Vfcode, captcha + captchaSuffix);
		type(a, R.id.newpwd, "newpw1");
		type(a, R.id.againnewpwd, again);
		return a;
	}

	@Test
	public void resetsPasswordWithCaptchaAndSmsCode() {
		BackendServer s = TestSupport.server();
		FindPassword a = open("", "newpw1");
		a.findViewById(R.id.getauthvfcode).performClick();
		// The backend records the code it would send by SMS, and the test reads it back instead of
		// receiving a message.
		TestSupport.waitFor("sms code", () -> s.smsCode(PHONE) != null);
		type(a, R.id.authvfcode, s.smsCode(PHONE));
		a.findViewById(R.id.vfokbtn).performClick();
		TestSupport.waitFor("password reset", a::isFinishing);
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
		// After the reset, the new password logs in and the seeded "abc123" does not.
		assertTrue(logsIn(PHONE, "newpw1"));
		assertFalse(logsIn(PHONE, "abc123"));
	}

	@Test
	public void captchaRedrawStopsWhenTheScreenPauses() throws InterruptedException {
		ActivityController<FindPassword> c = Robolectric.buildActivity(FindPassword.class).setup();
		// Pause, resume and pause again, so the redraw loop has been restarted once and then
		// stopped.
		c.pause().resume().pause();
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		Thread.sleep(1500);
		// After the sleeps and the looper run, no redraw message with this code is still queued.
		assertFalse(c.get().myHandler.hasMessages(0x101));
	}

	@Test
	public void refusesWrongCaptchaAndDifferentPasswords() {
		BackendServer s = TestSupport.server();
		open("0", "newpw1").findViewById(R.id.getauthvfcode).performClick();
		assertEquals("验证码不正确", String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		open("", "newpw2").findViewById(R.id.vfokbtn).performClick();
		assertEquals("俩次密码不一致", String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		// Neither refused attempt requested an SMS code or changed the stored password.
		assertNull(s.smsCode(PHONE));
		assertEquals("abc123", s.user(PHONE).getString("password"));
	}
}
