/*
 * Tests the settings screens reached from the Mine screen, each built by clicking a view and
 * constructing the screen that click starts from its intent. Password change is checked through
 * its validation messages and then through real logins with the new and old passwords. Nickname
 * change is checked from Mine and from settings. Clearing the cache, both version-check answers
 * and logout are checked in turn.
 */
package cn.braratec.mine.activity;

import static cn.braratec.main.activity.LoginActivityTest.logsIn;
import static cn.braratec.TestSupport.started;
import static cn.braratec.main.activity.LoginActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.braratec.TestSupport;
import cn.braratec.main.activity.LoginActivity;
import cn.braratec.main.activity.R;
import cn.braratec.server.BackendServer;
import cn.braratec.untils.FileManager;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
	/**
	 * The account used by every test here; the password test relies on its starting password.
	 */
	private static final String PHONE = "13900000002";

	@After
	public void settle() {
		TestSupport.settle();
	}

	private static ActivityController<MineActivity> mine() {
		// Logs in first so that the Mine screen starts with a user.
		TestSupport.login(PHONE);
		return Robolectric.buildActivity(MineActivity.class).setup();
	}

	/** Clicks the view and builds the screen it starts. */
	private static <T extends Activity> T open(Activity from, int id, Class<T> c) {
		from.findViewById(id).performClick();
		// getNextStartedActivity consumes the intent, so each call sees only the screen started by
		// this click.
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(c.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(c, i).setup().get();
	}

	/**
	 * Fills the old, new and repeated password fields in that order and returns the latest toast,
	 * which carries the result.
	 */
	private static String changePassword(Activity a, String old, String pwd, String again) {
		type(a, R.id.username, old);
		type(a, R.id.password, pwd);
		type(a, R.id.reset_password, again);
		a.findViewById(R.id.confirm).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	private static String versionDialog(SettingActivity a, int id) {
		a.findViewById(R.id.rl_check_new_version).performClick();
		// Which view the dialog holds depends on the server's answer: check_txt when the app is
		// current, txt_check when it is outdated, so the wait is on the requested one.
		TestSupport.waitFor("version dialog", () -> ShadowDialog.getLatestDialog().findViewById(id) != null);
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
	}

	@Test
	public void changesPasswordFromSettings() {
		TestSupport.server();
		ChangePasswordActivity a = open(open(mine().get(), R.id.setting, SettingActivity.class), R.id.rl_reset_password,
				ChangePasswordActivity.class);
		// Each rejection is checked in turn: a wrong old password, a new one shorter than six
		// characters (newp has four), and repeats that differ.
		assertEquals("旧密码输入不正确", changePassword(a, "abc124", "newpw1", "newpw1"));
		assertEquals("新密码不能少于六位", changePassword(a, "abc123", "newp", "newp"));
		assertEquals("两次输入密码不一致", changePassword(a, "abc123", "newpw1", "newpw2"));
		// Only a valid change leads back to login with the success toast.
		changePassword(a, "abc123", "newpw1", "newpw1");
		assertEquals(LoginActivity.class.getName(), started(a).getComponent().getClassName());
		assertEquals("用户密码修改成功", ShadowToast.getTextOfLatestToast());
		// The server accepts the new password and refuses the old one, so the change reached the
		// backend.
		assertTrue(logsIn(PHONE, "newpw1"));
		assertFalse(logsIn(PHONE, "abc123"));
	}

	@Test
	public void changesNicknameFromMineAndSettings() {
		TestSupport.server();
		ActivityController<MineActivity> m = mine();
		ChangeUserNameActivity a = open(m.get(), R.id.user_name, ChangeUserNameActivity.class);
		// An empty nickname is refused.
		a.findViewById(R.id.confirm).performClick();
		assertEquals("新昵称不能为空", ShadowToast.getTextOfLatestToast());
		type(a, R.id.reset_nickname, "小李");
		a.findViewById(R.id.confirm).performClick();
		TestSupport.waitFor("nickname saved", a::isFinishing);
		// The Mine screen is paused and resumed, and then the test waits for it to show the
		// changed nickname.
		m.pause().resume();
		TextView name = m.get().findViewById(R.id.user_name);
		TestSupport.waitFor("new nickname on Mine", () -> "    小李".equals(name.getText().toString()));
		// Settings reaches the same nickname screen through its own entry.
		open(open(m.get(), R.id.setting, SettingActivity.class), R.id.rl_reset_name, ChangeUserNameActivity.class);
	}

	@Test
	public void clearsCacheChecksVersionAndLogsOut() throws Exception {
		BackendServer s = TestSupport.server();
		SettingActivity a = open(mine().get(), R.id.setting, SettingActivity.class);
		// A file placed in the save directory must be gone after the cache is cleared.
		File f = new File(FileManager.getSaveFilePath(), "1");
		f.getParentFile().mkdirs();
		f.createNewFile();
		a.findViewById(R.id.rl_clear_cache).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.btn_yes).performClick();
		assertFalse(d.isShowing());
		assertEquals("缓存清除成功", ShadowToast.getTextOfLatestToast());
		assertFalse(f.exists());
		assertTrue(versionDialog(a, R.id.check_txt).startsWith("当前已是最新版本"));
		// Raising the server's version makes the next check report an update.
		s.setVersion("2");
		assertEquals("当前版本不是最新的，赶快更新吧！！", versionDialog(a, R.id.txt_check));
		a.findViewById(R.id.user_edit).performClick();
		AlertDialog q = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要退出吗?", shadowOf(q).getMessage().toString());
		q.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals(LoginActivity.class.getName(), started(a).getComponent().getClassName());
		// The default x would show if the key were removed, so an empty string proves userId was
		// overwritten with empty.
		assertEquals("", a.getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("userId", "x"));
	}
}
