/*
 * Runs a navigation session on a map view. It reads the mode and caller index from the launching
 * intent, registers as listener on the shared AMapNavi instance and starts emulated or GPS
 * navigation. Arrival, the end of emulation and the back key all lead to goBack, which returns to
 * the route page when the index is 3. The map view's lifecycle calls are forwarded from the
 * activity's own.
 */
package cn.braratec.naviclass;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import cn.braratec.main.activity.ExitApplication;
import cn.braratec.main.activity.ImmediatelyNavigationPageActivity;
import cn.braratec.main.activity.R;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;

/** 导航页面：isemulator为true时模拟导航，否则GPS实时导航；导航结束或按返回键回到路线页面 */
public class SimpleNaviActivity extends Activity implements AMapNaviListener {

	private AMapNaviView mAmapAMapNaviView;
	private boolean mIsEmulatorNavi;
	private int mCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_simplenavi);
		ExitApplication.getInstance().addActivity(this);
		// The launching intent must carry extras; a missing key reads as false, which selects GPS
		// mode, or as 0 for the index.
		Bundle bundle = getIntent().getExtras();
		mIsEmulatorNavi = bundle.getBoolean("isemulator");
		mCode = bundle.getInt("activityindex");
		mAmapAMapNaviView = (AMapNaviView) findViewById(R.id.simplenavimap);
		mAmapAMapNaviView.onCreate(savedInstanceState);
		AMapNavi navi = AMapNavi.getInstance(this);
		navi.setAMapNaviListener(this);
		navi.startNavi(mIsEmulatorNavi ? AMapNavi.EmulatorNaviMode : AMapNavi.GPSNaviMode);
	}

	private void goBack() {
		// Several callbacks can end the session, for example arrival followed by the end of
		// emulation; the isFinishing check lets only the first one act.
		if (isFinishing()) {
			return;
		}
		if (mCode == 3) {
			Intent intent = new Intent(this, ImmediatelyNavigationPageActivity.class);
			// REORDER_TO_FRONT brings an existing route page forward rather than stacking a new
			// copy.
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
		}
		finish();
	}

	@Override
	public void onBackPressed() {
		// Only the back key stops navigation and speech here; the arrival and emulation-end paths
		// call goBack directly.
		AMapNavi.getInstance(this).stopNavi();
		TTSController.getInstance(this).stopSpeaking();
		goBack();
	}

	@Override
	public void onArriveDestination() {
		goBack();
	}

	@Override
	public void onEndEmulatorNavi() {
		goBack();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mAmapAMapNaviView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mAmapAMapNaviView.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mAmapAMapNaviView.onDestroy();
		// Removing the listener keeps the shared AMapNavi instance from calling back into this
		// destroyed activity.
		AMapNavi.getInstance(this).removeAMapNaviListener(this);
		ExitApplication.getInstance().deleteActivity(this);
	}

	/**
	 * The remaining callbacks are required by AMapNaviListener and do nothing.
	 */
	@Override
	public void onArrivedWayPoint(int arg0) {
	}

	@Override
	public void onCalculateRouteFailure(int arg0) {
	}

	@Override
	public void onCalculateRouteSuccess() {
	}

	@Override
	public void onGetNavigationText(int arg0, String arg1) {
	}

	@Override
	public void onGpsOpenStatus(boolean arg0) {
	}

	@Override
	public void onInitNaviFailure() {
	}

	@Override
	public void onInitNaviSuccess() {
	}

	@Override
	public void onLocationChange(AMapNaviLocation arg0) {
	}

	@Override
	public void onNaviInfoUpdated(AMapNaviInfo arg0) {
	}

	@Override
	public void onReCalculateRouteForTrafficJam() {
	}

	@Override
	public void onReCalculateRouteForYaw() {
	}

	@Override
	public void onStartNavi(int arg0) {
	}

	@Override
	public void onTrafficStatusUpdate() {
	}

}
