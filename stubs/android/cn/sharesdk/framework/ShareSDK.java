// Stand-in for ShareSDK: nothing to set up, sharing goes through Android's share sheet (see OnekeyShare).
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
	/**
	 * This is empty here; the real ShareSDK.initSDK initializes the SDK.
	 */
	public static void initSDK(Context context) {
	}
}
