/*
 * Tests the unconsumed-codes screen. For a user with paid orders it checks one row's fields,
 * decodes the row's QR image with ZXing to confirm that it holds the voucher number and password,
 * and opens the large-code dialog. For a user with no such orders it checks the empty toast.
 */
package cn.braratec.noconsume.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.braratec.TestSupport;
import cn.braratec.main.activity.R;

@RunWith(RobolectricTestRunner.class)
public class NoConsumeTest {

	@After
	public void settle() {
		TestSupport.settle();
	}

	@Test
	public void paidUnconsumedCodesAndBigCode() throws Exception {
		TestSupport.server();
		TestSupport.login("13800000001");
		ListView lv = Robolectric.buildActivity(NoConsume.class).setup().get().findViewById(R.id.lv);
		TestSupport.waitFor("codes", () -> lv.getAdapter() != null);
		// One row for each paid but unconsumed order of this user.
		assertEquals(2, lv.getAdapter().getCount());
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("府西汽车美容", text(row, R.id.shop_name));
		assertEquals("订单号：201501015002", text(row, R.id.orderSn));
		assertEquals("价格：45", text(row, R.id.order_price));
		assertEquals("商品：精致洗车", text(row, R.id.goods));
		assertEquals("券号：80005002", text(row, R.id.voucherno));
		assertEquals("密码：610838", text(row, R.id.password));
		ImageView iv = row.findViewById(R.id.iv);
		// The QR image is set after the row is built, so the test waits for it.
		TestSupport.waitFor("qr image", () -> iv.getDrawable() != null);
		Bitmap qr = ((BitmapDrawable) iv.getDrawable()).getBitmap();
		// Copies the bitmap's ARGB pixels row by row with stride equal to the width, so px holds
		// width × height values.
		int[] px = new int[qr.getWidth() * qr.getHeight()];
		qr.getPixels(px, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
		// The encoded text is the voucher number and the password joined by a space, matching the
		// row texts checked above.
		assertEquals("80005002 610838", new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), px)))).getText());
		row.findViewById(R.id.show_big).performClick();
		Dialog big = ShadowDialog.getLatestDialog();
		assertTrue(big.isShowing());
		assertTrue(((ImageView) big.findViewById(R.id.im)).getDrawable() != null);
	}

	@Test
	public void noCodes() {
		TestSupport.server();
		TestSupport.login("13900000002");
		Robolectric.buildActivity(NoConsume.class).setup();
		TestSupport.toast("亲，没有未消费的二维码！");
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
