/*
 * Fetches and decodes an image from a URL with five-second connect and read timeouts. If anything
 * fails, it decodes the given drawable resource instead.
 */
package cn.braratec.untils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class GetBitmapUtils {

	/** 网络图片，取不到时用默认图片 */
	public static Bitmap getBitmap(String url, Context context, int defaultRes) {
		Bitmap bitmap = null;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			InputStream in = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(in);
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// decodeStream returns null for data that is not an image, so unreadable content also ends
		// in the default resource.
		return bitmap != null ? bitmap : BitmapFactory.decodeResource(context.getResources(), defaultRes);
	}
}
