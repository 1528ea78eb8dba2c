package cn.braratec.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.braratec.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void startsWithBottomMenuAndLoginButton() {
		TestSupport.server();
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(a.findViewById(R.id.include).getVisibility() == View.VISIBLE);
		assertTrue(a.findViewById(R.id.main_store).isShown());
		assertEquals("登录", ((TextView) a.findViewById(R.id.loginbtn)).getText().toString());
	}
}
