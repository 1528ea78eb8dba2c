/*
 * Shows the star rating scale layout without a title bar, registers itself with ExitApplication,
 * and closes when the left button is tapped.
 */
package cn.braratec.mine.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;

import cn.braratec.main.activity.ExitApplication;
import cn.braratec.main.activity.R;

public class StarRatingScale extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.star_rating_scale);
		// Registered so that ExitApplication.exit can finish this screen along with the others.
		ExitApplication.getInstance().addActivity(this);
		findViewById(R.id.left).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
