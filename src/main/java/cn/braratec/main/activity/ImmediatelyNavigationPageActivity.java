/*
 * Shows a driving route from the device's current position to a destination passed in the
 * launching intent, then opens the navigation screen in simulated or GPS mode. onCreate takes a
 * screen wake lock, starts location updates and schedules this activity as a Runnable that stops
 * locating if no fix arrives within 12 seconds. The first fix stores the start point, reads
 * "endlat"/"endlon" from the intent, asks AMapNavi for a drive route and frames both points on the
 * map. onCalculateRouteSuccess draws the route and sets the flag that both buttons need before
 * starting SimpleNaviActivity.
 */
package cn.braratec.main.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import cn.braratec.naviclass.SimpleNaviActivity;
import cn.braratec.naviclass.TTSController;
import cn.braratec.untils.MyToast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.view.RouteOverLay;

import java.util.ArrayList;

public class ImmediatelyNavigationPageActivity extends Activity implements View.OnClickListener,
		AMapNaviListener,AMapLocationListener,Runnable{
	/**
	 * Created in onCreate, acquired in onResume and released in onPause, so the screen stays on
	 * only while this activity is in the foreground.
	 */
	PowerManager powerManager = null;
	PowerManager.WakeLock wakeLock = null;
	
	Activity activity;
	Context context;
	private MapView mMapView;
	private AMap mAMap;
	private AMapNavi mAMapNavi;

	private NaviLatLng mNaviStart;
	private NaviLatLng mNaviEnd;
	
	/**
	 * Passed with mEndPoints to calculateDriveRoute; each location fix appends one point to each
	 * list.
	 */
	private ArrayList<NaviLatLng> mStartPoints = new ArrayList<NaviLatLng>();
	// 终点坐标集合[建议就一个终点]
	private ArrayList<NaviLatLng> mEndPoints = new ArrayList<NaviLatLng>();

	/**
	 * Set to true on every fix; both start methods compare it with the requested mode, and the
	 * buttons only ever request drive mode.
	 */
	private boolean mIsDriveMode = true;
	/**
	 * Becomes true only in onCalculateRouteSuccess and is reset to false before each calculation
	 * and on failure, so the buttons refuse until a route is drawn.
	 */
	private boolean mIsCalculateRouteSuccess = false;

	private RouteOverLay mRouteOverLay;
	private Button mDriveNaviButton;
	private Button mDriveEmulatorButton;
	/**
	 * Null means no location request is active: stopLocation clears it, and onResume uses that
	 * together with a null aMapLocation to restart locating.
	 */
	private LocationManagerProxy aMapLocManager = null;
	/**
	 * Holds the first fix; once set, run() skips the timeout message and onResume does not restart
	 * locating.
	 */
	private AMapLocation aMapLocation;
	/**
	 * Created on the main thread, so run() executes there as the location timeout.
	 */
	private Handler handler=new Handler();
	
	/**
	 * Start and destination coordinates are kept as plain doubles for building the camera bounds
	 * in initShowErea.
	 */
	private double naviStartLat;
	private double naviStartLng;
	private double destinationLat;
	private double destinationLon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.washcar_shop_naviroute);
		ExitApplication.getInstance().addActivity(this);
	    activity  = this;
		context   = this;
		powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Lock");  //屏幕常亮
		initNaviStart();
		
		TTSController ttsManager = TTSController.getInstance(this);// 初始化语音模块
		ttsManager.init();
		// The TTS controller is registered as a navigation listener before initView registers this
		// activity; onDestroy removes only this activity before destroying the shared AMapNavi
		// instance.
		AMapNavi.getInstance(this).setAMapNaviListener(ttsManager);
		initView(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
	}

	
	/**
	 * 获取当前定位的地址信息
	 */
	private void initNaviStart() {
		aMapLocManager = LocationManagerProxy.getInstance(this);
		// Uses the "lbs" provider with a 2000 ms interval and 10 m minimum distance; fixes arrive
		// in onLocationChanged(AMapLocation).
		aMapLocManager.requestLocationUpdates("lbs", 2000, 10,
				this);// 可在其中解析amapLocation获取相应内容。
		// run() fires after 12000 ms; onPause removes it so it cannot fire while paused.
		handler.postDelayed(this, 12000);//设置超过12秒还没有定位到就停止定位
	}

	private void initView(Bundle savedInstanceState) {
		mAMapNavi = AMapNavi.getInstance(this);
		mAMapNavi.setAMapNaviListener(this);
		mDriveNaviButton = (Button) findViewById(R.id.car_navi_navi);
		mDriveEmulatorButton = (Button) findViewById(R.id.car_navi_emulator);
		mDriveNaviButton.setOnClickListener(this);
		mDriveEmulatorButton.setOnClickListener(this);

		mMapView = (MapView) findViewById(R.id.simple_route_map);
		mMapView.onCreate(savedInstanceState);
		mAMap = mMapView.getMap();
		// The overlay starts empty and is filled with setRouteInfo once a route has been
		// calculated.
		mRouteOverLay = new RouteOverLay(mAMap, null);

	}
	
	/**
	 * 初始化建立地图显示区域
	 */
	private void initShowErea() {
		if(mAMap==null){
			mAMap=mMapView.getMap();
		}
		// Bounds cover both points with 20 pixels of padding; if the intent lacked
		// "endlat"/"endlon" the destination is 0,0 and the view stretches to include it.
		LatLngBounds bounds = new LatLngBounds.Builder()
			.include(new LatLng(naviStartLat, naviStartLng))
			.include(new LatLng(destinationLat,destinationLon)).build();
		mAMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 20));
	}

	private void calculateDriveRoute() {
		// The return value only says whether the request was accepted; the route itself arrives
		// later through onCalculateRouteSuccess or onCalculateRouteFailure.
		boolean isSuccess = mAMapNavi.calculateDriveRoute(mStartPoints,mEndPoints, null,
				AMapNavi.DrivingDefault);
		if (!isSuccess)
			showToast("路线计算失败,检查参数情况");
	}

	private void showToast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	private void startEmulatorNavi(boolean IsDriveMode) {
		// Proceeds only when the requested mode matches mIsDriveMode and a route exists; for
		// example startEmulatorNavi(true) before any route is calculated shows the toast instead.
		if (IsDriveMode && mIsDriveMode && mIsCalculateRouteSuccess || 
				(!IsDriveMode && !mIsDriveMode && mIsCalculateRouteSuccess)) {
			Intent intent = new Intent(this, SimpleNaviActivity.class);
			Bundle bundle = new Bundle();
			// "isemulator" selects simulated rather than GPS guidance, and "activityindex" is
			// passed on for SimpleNaviActivity to read.
			bundle.putBoolean("isemulator", true);
			bundle.putInt("activityindex", 3);
			intent.putExtras(bundle);
			// REORDER_TO_FRONT brings an existing SimpleNaviActivity forward instead of creating
			// another instance.
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
		} else {
			showToast("请先进行相对应的路径规划，再进行导航");
		}
	}

	private void startGPSNavi(boolean IsDriveMode) {
		if (IsDriveMode && mIsDriveMode && mIsCalculateRouteSuccess || 
				(!IsDriveMode && !mIsDriveMode && mIsCalculateRouteSuccess)) {
			Intent intent = new Intent(this, SimpleNaviActivity.class);
			Bundle bundle = new Bundle();
			bundle.putBoolean("isemulator", false);
			bundle.putInt("activityindex", 3);
			intent.putExtras(bundle);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
		} else {
			showToast("请先进行相对应的路径规划，再进行导航");
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.car_navi_emulator:
			startEmulatorNavi(true);
			break;
		case R.id.car_navi_navi:
			startGPSNavi(true);
			break;
		}

	}
	
	// 按下返回键
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens MainActivity, finishes this screen and removes it from the ExitApplication
		// list, then still passes the key to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(this, MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);	
			startActivity(intent);
			finish();
			ExitApplication.getInstance().deleteActivity(this);
		}
		return super.onKeyDown(keyCode, event);
	}


	@Override
	public void onArriveDestination() {

	}

	@Override
	public void onArrivedWayPoint(int arg0) {

	}

	@Override
	public void onCalculateRouteFailure(int status) {
		showToast("路径规划出错" + status);
		mIsCalculateRouteSuccess = false;

	}

	@Override
	public void onCalculateRouteSuccess() {
		AMapNaviPath naviPath = mAMapNavi.getNaviPath();
		// Without a path the success flag stays false, so the navigation buttons keep refusing.
		if (naviPath == null) {
			return;
		}
		// 获取路径规划线路，显示到地图上
		mRouteOverLay.setRouteInfo(naviPath);
		mRouteOverLay.addToMap();
		mRouteOverLay.zoomToSpan();

		mIsCalculateRouteSuccess = true;

	}

	@Override
	public void onEndEmulatorNavi() {

	}

	@Override
	public void onGetNavigationText(int arg0, String arg1) {

	}

	/**
	 * 判断GPS是否打开的方法
	 */
	@Override
	public void onGpsOpenStatus(boolean enabled) {
	
		if(enabled){
			Toast.makeText(ImmediatelyNavigationPageActivity.this, "GPS已经打开，开始导航！！", Toast.LENGTH_LONG).show();
		}else {
			Toast.makeText(ImmediatelyNavigationPageActivity.this, "GPS没有打开，打开GPS才能导航哦！！请开启GPS！", Toast.LENGTH_SHORT).show();
			// With GPS off, the system location settings screen is opened so the user can enable
			// it.
			Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			startActivityForResult(intent,0);
		}

	}

	@Override
	public void onInitNaviFailure() {

	}

	@Override
	public void onInitNaviSuccess() {

	}

	/**
	 * 定位成功后
	 */
	@Override
	public void onLocationChange(AMapNaviLocation location) {
	// Every navigation location update checks the GPS provider and shows a toast only while it is
	// enabled.
	LocationManager locationManager = (LocationManager) ImmediatelyNavigationPageActivity.this.getSystemService(Context.LOCATION_SERVICE);
	boolean gps = locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
		if(gps ){
			Toast.makeText(ImmediatelyNavigationPageActivity.this, "GPS模块正常", Toast.LENGTH_SHORT).show();
		}
		

	}
	

	@Override
	public void onNaviInfoUpdated(AMapNaviInfo naviinfo) {

	}

	@Override
	public void onReCalculateRouteForTrafficJam() {

	}

	@Override
	public void onReCalculateRouteForYaw() {
		Toast.makeText(ImmediatelyNavigationPageActivity.this, "老大，你偏离了航线了，哈哈！！", Toast.LENGTH_LONG).show();
	}

	@Override
	public void onStartNavi(int arg0) {

	}

	@Override
	public void onTrafficStatusUpdate() {

	}

	@Override
	public void onResume() {
		super.onResume();
		wakeLock.acquire();   //持续锁，屏幕常亮
		mMapView.onResume();
		// Restarts locating only when the previous request was stopped before any fix, such as
		// after pausing within the 12-second window.
		if (aMapLocation == null && aMapLocManager == null)
			initNaviStart();

	}

	@Override
	public void onPause() {
		super.onPause();
		wakeLock.release();
		mMapView.onPause();
		stopLocation();
		handler.removeCallbacks(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy();
		// The listener is removed before the shared AMapNavi singleton is destroyed.
		AMapNavi.getInstance(this).removeAMapNaviListener(this);
		AMapNavi.getInstance(this).destroy();
		TTSController.getInstance(this).stopSpeaking();
		TTSController.getInstance(this).destroy();
	}
	
	/**
	 * 关闭地图定位
	 */
	private void stopLocation(){
		if(aMapLocManager!=null){
			aMapLocManager.removeUpdates(this);
			// After removing updates the proxy is destroyed and the field nulled, so repeated
			// calls do nothing and onResume can detect the stopped state.
			aMapLocManager.destory();
		}
		aMapLocManager=null;
	}


	@Override
	public void onLocationChanged(Location location) {
		
		
	}


	@Override
	public void onProviderDisabled(String provider) {
		
	}


	@Override
	public void onProviderEnabled(String provider) {
		
	}


	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		
	}
	/**
	 * 在这里获得用户的的当前定位的地址和选中的地址进行导航
	 */
	@Override
	public void onLocationChanged(AMapLocation location) {
		// A null fix is ignored and the 12-second timeout keeps running.
		if (location != null) {
			aMapLocation = location;
			naviStartLat = location.getLatitude();
			naviStartLng = location.getLongitude();
			mNaviStart=new NaviLatLng(naviStartLat,naviStartLng);
		    System.out.println("我定位成功之后的经纬度是：："+naviStartLat+"^^^^^^^"+naviStartLng+"##########");
			// Locating stops after the first fix, so one route request is made per location
			// session.
			stopLocation();//停止定位
			
			//获取出入的目的地的经纬度
			Intent intent = getIntent();
			destinationLat = intent.getDoubleExtra("endlat", 0);
			destinationLon = intent.getDoubleExtra("endlon", 0);
			mNaviEnd=new NaviLatLng(destinationLat,destinationLon);
			System.out.println("收到的目的地的经纬度：："+destinationLat+"&&&&&&&&"+destinationLon+"***********");
			
			
			mStartPoints.add(mNaviStart);
			mEndPoints.add(mNaviEnd);
			System.out.println("获得的当前位置的经纬度：："+mNaviStart+"********");
			mIsCalculateRouteSuccess = false;
			mIsDriveMode = true;
			// The route request and camera framing both rely on the start and end fields set just
			// above.
			calculateDriveRoute();  // 计算路径的方法
			initShowErea();//初始化建立显示区域
	      
		}
	
		
	}


	@Override
	public void run() {
		
	// Only reports a timeout when no fix arrived; stopping leaves aMapLocManager null, so a later
	// onResume tries locating again.
	if(aMapLocation==null){
		MyToast.MyShow(ImmediatelyNavigationPageActivity.this, "12秒内还没有定位成功，停止定位");
		stopLocation();//停止定位
	}
	}

}
