/*
 * Small helpers: a check that external storage is mounted, a root path with a fallback, a
 * one-button info dialog, and a mobile number pattern test.
 */
package cn.braratec.untils;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Environment;

public class CommonUtil {

	public static boolean hasSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** SD卡根目录，没有SD卡时为数据目录 */
	public static String getRootFilePath() {
		// Both paths end in a slash so callers can append file names directly. The fallback adds
		// "/data/" to the data directory.
		return hasSDCard() ? Environment.getExternalStorageDirectory().getAbsolutePath() + "/"
				: Environment.getDataDirectory().getAbsolutePath() + "/data/";
	}

	public static void showInfoDialog(Context context, String message) {
		new AlertDialog.Builder(context).setTitle("提示").setMessage(message)
				.setPositiveButton("确定", null).show();
	}

	/** 11位大陆手机号 */
	public static boolean isValidMobiNumber(String phone) {
		// For example, "13912345678" matches, while ten or twelve digits, or a number starting
		// with "12", fail. A null phone throws.
		return phone.matches("^1[3-9]\\d{9}$");
	}
}
