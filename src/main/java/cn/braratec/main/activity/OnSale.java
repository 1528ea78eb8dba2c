/*
 * Shows a list of on-sale items fetched from a server, filtered by the user's location and the
 * chosen service options. On creation it shows a progress dialog and requests network-based
 * location updates. When the first good fix arrives, it stores lat/lon, stops location updates and
 * loads the default list. The sort labels and the four checkboxes each build a JSON request with
 * the stored coordinates and pass it to getData, which runs the GetData task. That task's result
 * replaces the list adapter on the UI thread, and getData refuses to send while either coordinate
 * is still 0.
 */
package cn.braratec.main.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.braratec.main.adapter.OnSaleAdapter;
import cn.braratec.main.model.OnSaleModel;
import cn.braratec.until.net.HttpUtil;
import cn.braratec.xlistview.XListView;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class OnSale extends Activity implements View.OnClickListener, XListView.IXListViewListener, AMapLocationListener {

	/**
	 * sel_4 is mutually exclusive with sel_1 to sel_3; sord_1 and sord_2 act as sort tabs whose
	 * highlight is shown by text color.
	 */
	private CheckBox sel_1, sel_2, sel_3, sel_4;
	private TextView sord_1, sord_2;
	private LinearLayout back;
	private XListView lv;
	private OnSaleAdapter adapter;
	private List<OnSaleModel> list;
	private ProgressDialog pd;
	/**
	 * Coordinates of the location fix; both stay 0 until onLocationChanged succeeds, and getData
	 * treats 0 as "no fix yet".
	 */
	private double lon, lat;
	private LocationManagerProxy mLocationManagerProxy;
	/**
	 * Comma-terminated list of the checked item labels, kept in step with the checkboxes by
	 * onSelClick and sent as itemName.
	 */
	private String strSel = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be requested before setContentView, or the window rejects the feature.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.new_on_sale);
		ExitApplication.getInstance().addActivity(this);
		// initView must run first so lv exists for initData; lat and lon are still 0 when initData
		// builds the first adapter, because the fix arrives through a later callback, so
		// onPostExecute rebuilds the adapter with real coordinates.
		initView();
		initMap();
		initData();
	}

	private void initData() {
		list = new ArrayList<OnSaleModel>();
		adapter = new OnSaleAdapter(OnSale.this, list, lat, lon);
		lv.setAdapter(adapter);
	}

	private void initMap() {
		mLocationManagerProxy = LocationManagerProxy.getInstance(this);
		// Network-based provider with a 60-second update interval and -1 as the minimum distance;
		// GPS is turned off right after, and only the first good fix is used since
		// onLocationChanged stops updates.
		mLocationManagerProxy.requestLocationData("lbs", 60 * 1000, -1, this);
		mLocationManagerProxy.setGpsEnable(false);
	}

	private void initView() {
		sel_1 = (CheckBox) findViewById(R.id.sel_1);
		sel_2 = (CheckBox) findViewById(R.id.sel_2);
		sel_3 = (CheckBox) findViewById(R.id.sel_3);
		sel_4 = (CheckBox) findViewById(R.id.sel_4);

		sord_1 = (TextView) findViewById(R.id.sord_1);
		sord_2 = (TextView) findViewById(R.id.sord_2);

		back = (LinearLayout) findViewById(R.id.back);

		sel_1.setOnClickListener(this);
		sel_2.setOnClickListener(this);
		sel_3.setOnClickListener(this);
		sel_4.setOnClickListener(this);

		sord_1.setOnClickListener(this);
		sord_2.setOnClickListener(this);

		back.setOnClickListener(this);

		lv = (XListView) findViewById(R.id.list);
		lv.setXListViewListener(this);

		lv.setPullLoadEnable(false);
		lv.setPullRefreshEnable(false);

		// The dialog opened here stays up until the first request finishes or the user cancels it.
		initPd(); // 进度条
	}

	private void initPd() {
		// One dialog is reused across requests, so repeated getData calls do not stack dialogs.
		if (pd == null) {
			pd = new ProgressDialog(this);
			pd.setCanceledOnTouchOutside(false);
			pd.setCancelable(true);
			pd.requestWindowFeature(Window.FEATURE_NO_TITLE);
			pd.setMessage("加载中…");
		}
		pd.show();
	}

	private void disPd() {
		if (pd != null) {
			pd.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		case R.id.sel_1:
			onSelClick(R.id.sel_1);
			break;

		case R.id.sel_2:
			onSelClick(R.id.sel_2);
			break;

		case R.id.sel_3:
			onSelClick(R.id.sel_3);
			break;

		case R.id.sel_4:
			onSelClick(R.id.sel_4);
			break;

		case R.id.sord_1:
			setSel(R.id.sord_1);
			break;

		case R.id.sord_2:
			setSel(R.id.sord_2);
			break;
		}
	}

	private void setSel(int id) {
		String url = null;
		JSONObject json = null;
		// sord_1 clears all checkboxes but leaves strSel as it is; onSelClick rebuilds strSel from
		// every checkbox state on its next run, so stale labels get removed then.
		if (id == R.id.sord_1) {
			sel_1.setChecked(false);
			sel_2.setChecked(false);
			sel_3.setChecked(false);
			sel_4.setChecked(false);
			sord_1.setTextColor(Color.parseColor("#FA2702"));
			sord_2.setTextColor(Color.parseColor("#959595"));
			json = new JSONObject();
			try {
				json.put("lon", lon);
				json.put("lat", lat);
			} catch (Exception e) {
				e.printStackTrace();
			}
			url = "http://mcc.shop.example/itemPackServer!findStoreGoods?";
		} else if (id == R.id.sord_2) {
			sord_2.setTextColor(Color.parseColor("#FA2702"));
			sord_1.setTextColor(Color.parseColor("#959595"));
			json = new JSONObject();
			try {
				json.put("lon", lon);
				json.put("lat", lat);
				json.put("storeId", -1);
			} catch (Exception e) {
				e.printStackTrace();
			}
			url = "http://mcc.shop.example/itemPackServer!findStoreItemOnly?";
		}

		getData(json, url);
	}

	public void onSelClick(int id) {
		// Runs after the click has already toggled the box. Clicking sel_4 in either direction
		// clears the other three, and clicking any of those clears sel_4, so sel_4 never stays
		// checked alongside them.
		if (id == R.id.sel_4) {
			sel_1.setChecked(false);
			sel_2.setChecked(false);
			sel_3.setChecked(false);
		} else {
			sel_4.setChecked(false);
		}
		// A filter request always moves the highlight to the sord_2 tab, matching the endpoint
		// used below.
		sord_2.setTextColor(Color.parseColor("#FA2702"));
		sord_1.setTextColor(Color.parseColor("#959595"));
		// Each label is appended only if absent and removed when unchecked, so strSel follows the
		// current boxes in the order they were checked; e.g. checking sel_2 then sel_1 gives the
		// sel_2 label, a comma, the sel_1 label, a comma.
		if (sel_1.isChecked()) {
			if (!strSel.contains("洗车,")) {
				strSel = strSel + "洗车,";
			}
		} else {
			if (strSel.contains("洗车,")) {
				strSel = strSel.replace("洗车,", "");
			}
		}
		if (sel_2.isChecked()) {
			if (!strSel.contains("打蜡,")) {
				strSel = strSel + "打蜡,";
			}
		} else {
			if (strSel.contains("打蜡,")) {
				strSel = strSel.replace("打蜡,", "");
			}
		}
		if (sel_3.isChecked()) {
			if (!strSel.contains("洗内饰,")) {
				strSel = strSel + "洗内饰,";
			}
		} else {
			if (strSel.contains("洗内饰,")) {
				strSel = strSel.replace("洗内饰,", "");
			}
		}
		if (sel_4.isChecked()) {
			if (!strSel.contains("")) {
				strSel = strSel + "";
			}
		} else {
			if (strSel.contains("")) {
				strSel = strSel.replace("", "");
			}
		}

		JSONObject json = new JSONObject();
		try {
			json.put("type", "a");
			json.put("storeId", -2);
			// The labels are URL-encoded as UTF-8 before going into the JSON body.
			json.put("itemName", URLEncoder.encode(strSel, "UTF-8"));
			json.put("lon", lon);
			json.put("lat", lat);
		} catch (Exception e) {
			e.printStackTrace();
		}

		String url = "http://mcc.shop.example/itemPackServer!findStoreItemOnly?";

		getData(json, url);
	}

	private void getData(JSONObject json, String url) {
		initPd();
		// Both coordinates must be non-zero; before the first fix, the dialog is closed again and
		// a toast asks the user to move and restart.
		if (lon != 0 && lat != 0) {
			new GetData(json, url).execute();
		} else {
			disPd();
			Toast.makeText(this, "定位失败，请换个地方并重启APP！", Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {
	}

	private void stopLoad() {
		lv.stopLoadMore();
		lv.stopRefresh();
	}

	private class GetData extends AsyncTask<String, Integer, String> {

		private JSONObject mJson;
		private String strURL;

		public GetData(JSONObject json, String strURL) {
			this.mJson = json;
			this.strURL = strURL;
		}

		@Override
		protected String doInBackground(String... params) {
			String s = null;
			try {
				// A failed request returns "网络异常", which onPostExecute reports after dismissing
				// the dialog.
				s = HttpUtil.URLConn(strURL, mJson.toString());
			} catch (Exception e) {
				e.printStackTrace();
				System.out.println("------" + e.toString());
			}
			return s;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(String result) {

			// Dismissed before parsing, so a failed parse still closes the dialog.
			disPd();
			if (result != null) {
				try {
					// The response must be a JSON object whose "body" field is a string holding a
					// JSON array of OnSaleModel; any parse error is caught below and shown as a
					// toast.
					JSONObject body = new JSONObject(result);
					String bodyJson = body.getString("body");
					list = JSON.parseArray(bodyJson, OnSaleModel.class);
					// A fresh adapter with the current coordinates replaces the old one; when
					// parseArray yields null, the previous adapter stays.
					if (list != null) {
						adapter = new OnSaleAdapter(OnSale.this, list, lat, lon);
						lv.setAdapter(adapter);
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(OnSale.this, "亲，数据加载失败！", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * Plain listener callbacks required by the interface; all location handling happens in the
	 * AMapLocation overload below.
	 */
	@Override
	public void onLocationChanged(Location location) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	protected void onDestroy() {
		stopLocation();
		super.onDestroy();
	}

	private void stopLocation() {
		if (mLocationManagerProxy != null) {
			mLocationManagerProxy.removeUpdates(this);
			mLocationManagerProxy.destory();
		}
		// Nulling the proxy makes a second call, such as from onDestroy after a fix, a no-op.
		mLocationManagerProxy = null;
	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// An error code of 0 marks a successful fix; failed fixes are ignored and updates keep
		// coming.
		if (amapLocation != null && amapLocation.getAMapException().getErrorCode() == 0) {
			lat = amapLocation.getLatitude();
			lon = amapLocation.getLongitude();
			// Updates stop after the first good fix, so the coordinates never change afterwards.
			stopLocation();
			System.out.println("-----------定位");
			JSONObject json = new JSONObject();
			try {
				json.put("lon", lon);
				json.put("lat", lat);
				// This initial load goes straight to GetData, skipping getData's dialog and
				// coordinate check; the dialog from initView is still showing, and onPostExecute
				// closes it.
				new GetData(json, "http://mcc.shop.example/itemPackServer!findStoreGoods?").execute();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
