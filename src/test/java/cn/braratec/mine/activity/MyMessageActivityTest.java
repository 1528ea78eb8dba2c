/*
 * Opens the message list from the Mine screen and checks that loading it clears the unread count
 * in three places: the main screen badge, the not_read_msg preference and the backend's stored
 * message states. It then checks that an order row and a card row get different buttons, and that
 * copying a card code puts it on the clipboard with a toast.
 */
package cn.braratec.mine.activity;

import static cn.braratec.mine.activity.MineActivityTest.next;
import static cn.braratec.mine.activity.MineActivityTest.text;
import static org.junit.Assert.assertEquals;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.braratec.TestSupport;
import cn.braratec.main.activity.MainActivity;
import cn.braratec.main.activity.R;
import cn.braratec.server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class MyMessageActivityTest {

	@After
	public void settle() {
		TestSupport.settle();
	}

	@Test
	public void listClearsUnreadAndCopiesCardCode() {
		MineActivity mine = MineActivityTest.open("13800000001");
		mine.findViewById(R.id.message).performClick();
		MyMessageActivity a = next(mine, MyMessageActivity.class);
		ListView l = a.findViewById(R.id.message_listview);
		// A non-null adapter is taken as the end of the load.
		TestSupport.waitFor("messages", () -> l.getAdapter() != null);
		assertEquals(3, l.getAdapter().getCount());
		assertEquals("", MainActivity.not_read_message.getText().toString());
		// The default of -1 would show if the key were missing, so 0 proves the count was written
		// as zero.
		assertEquals(0, a.getSharedPreferences("userInfo", Context.MODE_PRIVATE).getInt("not_read_msg", -1));
		// Filters the backend's messages down to those still in state 0 that contain 1001; an
		// empty list means none of them is left unread.
		assertEquals("[]", BackendServer.start().data().getJSONArray("messages").stream().filter(m -> m.toString().contains("\"state\":0")
				&& m.toString().contains("1001")).toList().toString());
		// Row 0 is an order message and row 1 a card message; getView with no recycled view
		// inflates a fresh row for each.
		View order = l.getAdapter().getView(0, null, l), card = l.getAdapter().getView(1, null, l);
		assertEquals(View.GONE, order.findViewById(R.id.copy).getVisibility());
		assertEquals(View.VISIBLE, order.findViewById(R.id.pay).getVisibility());
		assertEquals("充值卡赠送", text(card, R.id.store_name));
		card.findViewById(R.id.copy).performClick();
		assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
		assertEquals("CW2015010100000001", ((ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
	}
}
