/*
 * Shows a "new version" prompt, downloads the package on a worker thread while a progress dialog
 * updates, and then hands the saved file to the system installer. checkUpdateInfo opens the prompt
 * and its confirm button calls showDownloadDialog. That method inflates the progress views, shows
 * the dialog and starts the download thread. The thread reports only through mHandler's three
 * message codes, so every view change happens on the thread that created the handler. The cancel
 * button sets interceptFlag, which the download loop checks before each read.
 */
package cn.braratec.untils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.braratec.main.activity.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** 版本更新：提示更新内容，下载新版本安装包并交给系统安装 */
public class versionUpdate {

	/**
	 * Message codes the download thread sends to mHandler: a progress tick, a finished file, or
	 * any exception.
	 */
	private static final int DOWN_UPDATE = 1;
	private static final int DOWN_OVER = 2;
	private static final int DOWN_FAIL = 3;
	private Context mContext;
	private String apkUrl;
	private Dialog downloadDialog;
	private ProgressBar mProgress;
	private TextView progressText;
	private File apkFile;
	/**
	 * Written by the download thread just before each DOWN_UPDATE and read by the handler, which
	 * shows the latest value rather than one value per message.
	 */
	private int progress;
	/**
	 * Set only by the dialog's cancel button; once it is true the loop stops reading and no
	 * DOWN_OVER is sent.
	 */
	private boolean interceptFlag = false;

	/**
	 * The no-argument Handler binds to the looper of the thread that builds this object, so the
	 * class must be constructed on the UI thread for the view updates to be valid.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWN_UPDATE:
				mProgress.setProgress(progress);
				progressText.setText(progress + "%");
				break;
			case DOWN_OVER:
				downloadDialog.dismiss();
				installApk();
				break;
			case DOWN_FAIL:
				downloadDialog.dismiss();
				MyToast.MyShow(mContext, "下载失败，请稍后再试");
				break;
			}
		}
	};

	public versionUpdate(Context context, String url) {
		this.mContext = context;
		this.apkUrl = url;
	}

	public void checkUpdateInfo(String updates, boolean isWifi) {
		String msg = updates;
		// Off WiFi, a data-usage warning is appended to the update notes.
		if (!isWifi) {
			msg += "\n\n当前不是WiFi网络，下载将消耗手机流量";
		}
		new AlertDialog.Builder(mContext).setTitle("发现新版本").setMessage(msg)
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						showDownloadDialog();
					}
				}).setNegativeButton("以后再说", null).show();
	}

	public void showDownloadDialog() {
		View v = LayoutInflater.from(mContext).inflate(R.layout.update_progress, null);
		mProgress = (ProgressBar) v.findViewById(R.id.update_progress);
		progressText = (TextView) v.findViewById(R.id.progre_hundred_b);
		downloadDialog = new AlertDialog.Builder(mContext).setTitle("正在下载新版本").setView(v)
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						interceptFlag = true;
					}
				}).create();
		// Not cancelable, so back or an outside tap cannot hide the dialog while the download
		// keeps running; only the cancel button closes it.
		downloadDialog.setCancelable(false);
		downloadDialog.show();
		new Thread() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(apkUrl).openConnection();
					conn.setConnectTimeout(5000);
					// This is -1 when the server sends no length; then progress is never updated,
					// and the dialog stays at its start until DOWN_OVER.
					int length = conn.getContentLength();
					InputStream is = conn.getInputStream();
					apkFile = new File(mContext.getExternalFilesDir(null), "carwash.apk");
					FileOutputStream fos = new FileOutputStream(apkFile);
					int count = 0;
					byte[] buf = new byte[4096];
					int n;
					while (!interceptFlag && (n = is.read(buf)) > 0) {
						fos.write(buf, 0, n);
						count += n;
						if (length > 0) {
							// The multiply is done in long so that count * 100 cannot overflow int
							// on files over about 21 MB. Example: 512000 bytes of 2048000 gives
							// 25.
							progress = (int) (count * 100L / length);
							mHandler.sendEmptyMessage(DOWN_UPDATE);
						}
					}
					fos.close();
					is.close();
					// After a cancel the dialog is already dismissed and the partial file is left
					// in place, so no message is sent.
					if (!interceptFlag) {
						mHandler.sendEmptyMessage(DOWN_OVER);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Connection, HTTP and file errors all end here, and the handler closes the
					// dialog and shows the retry toast.
					mHandler.sendEmptyMessage(DOWN_FAIL);
				}
			}
		}.start();
	}

	private void installApk() {
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		// The context may not be an Activity, so the flag is needed to start the installer from
		// it.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(i);
	}

}
