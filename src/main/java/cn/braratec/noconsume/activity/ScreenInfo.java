/*
 * Returns the display width in pixels from the context's resources.
 */
package cn.braratec.noconsume.activity;

import android.content.Context;

public class ScreenInfo {

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
