/*
 * Creates a folder under external storage, streams a URL's bytes into a named file there, and
 * decodes a stored file at a reduced power-of-two size.
 */
package cn.braratec.untils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** 下载广告图片到SD卡并按尺寸缩小解码 */
public class LoadImageOptimizeMothed {

	public static File creatFolder(String parent, String child) {
		File folder = new File(new File(Environment.getExternalStorageDirectory(), parent), child);
		folder.mkdirs();
		return folder;
	}

	public static void loadDownBitmap(File folder, String url, String name) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			InputStream in = conn.getInputStream();
			// Writes straight to the target file, so a download that fails partway leaves a
			// partial file behind.
			OutputStream out = new FileOutputStream(getFileName(folder, name));
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) != -1;) {
				out.write(buf, 0, n);
			}
			out.close();
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static String getFileName(File folder, String name) {
		return new File(folder, name).getAbsolutePath();
	}

	public static Bitmap decodeSampledBitmapFromResource(String path, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the image size and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// Doubles the sample while a further halving would still meet both requested sizes. For
		// example, 1600×1200 asked for 400×300 gives 4, while asked for 500×300 it gives 2, since
		// 1600/4 = 400 < 500. Zero or negative requested sizes keep 1.
		while (reqWidth > 0 && reqHeight > 0
				&& options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
			sample *= 2;
		}
		options.inSampleSize = sample;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}
}
