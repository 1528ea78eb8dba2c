/*
 * Keeps at most one progress dialog in a static field. Showing a new one first dismisses the old
 * one, and closing always clears the field.
 */
package cn.braratec.untils;

import android.app.ProgressDialog;
import android.content.Context;

/** 全局唯一的加载框 */
public class CommonProgressDialog {
	private static ProgressDialog dialog;

	public static void ProgressDialogShow(String title, String message, Context context) {
		CloseProgressDialog();
		dialog = ProgressDialog.show(context, title, message);
	}

	public static void CloseProgressDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		// Cleared even when the dialog was not showing, so a second close does nothing.
		dialog = null;
	}
}
