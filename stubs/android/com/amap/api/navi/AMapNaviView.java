// Stand-in for the AMap navigation SDK: the navigation view (a plain view group; draws nothing).
package com.amap.api.navi;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AMapNaviView extends FrameLayout {
	public AMapNaviView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * These lifecycle calls do nothing, while the SDK's view starts, pauses and frees its map with
	 * them.
	 */
	public void onCreate(Bundle savedInstanceState) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}
}
