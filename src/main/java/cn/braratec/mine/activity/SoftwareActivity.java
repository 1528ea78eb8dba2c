/*
 * Shows the software instructions page with a back button and a version line built from the app
 * name and the installed package's versionName.
 */
package cn.braratec.mine.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import cn.braratec.main.activity.ExitApplication;
import cn.braratec.main.activity.R;

public class SoftwareActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.software_instructions);
		// Registering lets ExitApplication finish this screen on exit.
		ExitApplication.getInstance().addActivity(this);
		findViewById(R.id.left).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView version = (TextView) findViewById(R.id.about_version_code);
		try {
			version.setText(getString(R.string.app_name) + " V"
					+ getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
