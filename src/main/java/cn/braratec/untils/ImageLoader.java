/*
 * Loads images into ImageViews from three sources in order: a synchronized in-memory map keyed by
 * URL, a file under FileManager.getSaveFilePath() named by the URL's hash, then the network. Disk
 * and network work runs on a new thread per request. Each view remembers the last URL it was asked
 * to show, and a finished load is applied on the main thread only if the view still wants that
 * URL, so recycled list rows never show an earlier row's image.
 */
package cn.braratec.untils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/** 图片加载：内存缓存、SD卡文件缓存、后台下载 */
public class ImageLoader {
	private final Map<String, Bitmap> memory = Collections.synchronizedMap(new HashMap<String, Bitmap>());
	/**
	 * Weak keys let views that are no longer referenced drop out of the map. The value is the
	 * latest URL requested for that view.
	 */
	private final Map<ImageView, String> views = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	private final Handler handler = new Handler(Looper.getMainLooper());

	public ImageLoader(Context context) {
	}

	/** busy为true时（列表滑动中）只用内存缓存 */
	public void DisplayImage(final String url, final ImageView imageView, boolean busy) {
		// Recorded before any lookup, so a load still running for an older URL will see the
		// mismatch and skip this view.
		views.put(imageView, url);
		Bitmap cached = memory.get(url);
		if (cached != null) {
			imageView.setImageBitmap(cached);
		} else if (!busy) {
			new Thread() {
				public void run() {
					final Bitmap bitmap = load(url);
					if (bitmap == null) {
						return;
					}
					memory.put(url, bitmap);
					handler.post(new Runnable() {
						public void run() {
							if (url.equals(views.get(imageView))) {
								imageView.setImageBitmap(bitmap);
							}
						}
					});
				}
			}.start();
		}
	}

	private Bitmap load(String url) {
		File file = new File(FileManager.getSaveFilePath(), String.valueOf(url.hashCode()));
		// The disk copy is tried first; a missing or undecodable file falls through to the
		// network.
		Bitmap bitmap = file.exists() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
		if (bitmap != null) {
			return bitmap;
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) != -1;) {
				bytes.write(buf, 0, n);
			}
			in.close();
			byte[] data = bytes.toByteArray();
			bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			// The bytes are written only if they decoded, external storage is mounted, and the
			// parent folder exists or can be created.
			if (bitmap != null && CommonUtil.hasSDCard()
					&& (file.getParentFile().isDirectory() || file.getParentFile().mkdirs())) {
				FileOutputStream out = new FileOutputStream(file);
				out.write(data);
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}
}
