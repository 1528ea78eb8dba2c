/*
 * Shows a traffic-violation lookup website full screen in a WebView, with the back bar finishing
 * the activity.
 */
package cn.braratec.mine.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.LinearLayout;

import cn.braratec.main.activity.ExitApplication;
import cn.braratec.main.activity.R;

public class TrafficViolationActivity extends Activity implements
		OnClickListener {
	private LinearLayout back;
	private static final String URL = "http://m.weizhang8.cn/";
	private WebView webView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, or Android throws when the feature
		// is requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ExitApplication.getInstance().addActivity(this);
		// The fullscreen flag is set before the layout is attached, so the content is laid out
		// without the status bar.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.traffic_violation);
		back = (LinearLayout) findViewById(R.id.left);
		back.setOnClickListener(this);
		webView = (WebView) findViewById(R.id.wv_oauth);
		webView.loadUrl(URL);
		webView.getSettings().setJavaScriptEnabled(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			finish();
			break;
		}
	}
}
