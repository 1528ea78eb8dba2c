/*
 * Shows nearby stores in a paged list, filtered by a category tab or by a typed car name, with an
 * auto-scrolling banner of ad images above it. On start it requests one location fix; the fix
 * stores lat and lon and then triggers the first store query. MyTask handles category pages and
 * FuzzySearch handles name searches; both read and advance the shared page counter and append to
 * the one list behind seAdapter, and bSearch records which of them load-more should continue. The
 * banner compares the server's last-change time with a stored one, then either rebuilds from
 * images cached on external storage or downloads fresh ones through handler. Once the banner is
 * built, a scheduled task advances the pager every four seconds.
 */
package cn.braratec.search.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import cn.braratec.main.activity.ExitApplication;
import cn.braratec.main.activity.R;
import cn.braratec.main.adapter.AdvertiSingData;
import cn.braratec.main.adapter.MyPagerAdapter;
import cn.braratec.search.adapter.SearchAdapter;
import cn.braratec.search.model.StoreModel;
import cn.braratec.store.activity.StoreActivity;
import cn.braratec.until.net.HttpUtil;
import cn.braratec.untils.LoadImageOptimizeMothed;
import cn.braratec.untils.MyToast;
import cn.braratec.xlistview.XListView;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class SearchActivity extends Activity implements
		View.OnClickListener,XListView.IXListViewListener,AMapLocationListener,
		ViewPager.OnPageChangeListener {
	/**
	 * Next page number to request. Both tasks post-increment it when they build the request, so
	 * once the first response arrives it already reads 2.
	 */
	private int page = 1;
	private SlidingDrawer sliding_drawer;
	private LinearLayout left;
	private TextView text_a, text_c, text_d, text_e, text_f;
	private LinearLayout searchbtn11;
	private ImageView searchbtn;
	private XListView myLV;
	private List<StoreModel> list;
	private SearchAdapter seAdapter;
	private LinearLayout markList;
	private ViewPager viewPager;// 用来放置图片的ViewPager
	private List<ImageView> ivList;
	private LocationManagerProxy mLocationManagerProxy;
	private int currentItem;
	private String[] adImageNames;
	/**
	 * Category code sent as "type" by MyTask. searchData sets it from the tapped tab.
	 */
	private String type;
	private double lat;
	private double lon;
	/**
	 * True while the list shows name-search results, so onLoadMore pages FuzzySearch instead of
	 * MyTask.
	 */
	private boolean bSearch;
	private int topY;
	/**
	 * Height of the top bar, measured after layout. topY adds one sixth of the screen height to
	 * it, which is where the banner ends.
	 */
	private int titleY;
	/**
	 * Message code that handler receives once the download thread has fetched every banner image.
	 */
	protected final int ADVERT_SUCCESS = 108;
	private ProgressDialog pd;
	private int screenWidth;
	private int screenHeight;
	private RelativeLayout rl;
	private int density;
	private File file2;
	private SharedPreferences sp;
	private SharedPreferences.Editor ed;
	/**
	 * Prefix of the cached banner files on external storage; index i is saved as this prefix plus
	 * i plus ".jpg".
	 */
	private String filename = Environment.getExternalStorageDirectory()+ "/bsbwashcarbuyer/adver_";
	private String filename1 = Environment.getExternalStorageDirectory()+ "/bsbwashcarbuyer";
	private List<AdvertiSingData> advertiSingDatas;// 广告队列
	/**
	 * Banner last-change time read from preferences and compared with the server's value in
	 * getLastTime.
	 */
	private long nowTime;//最后一次广告位改变时间
	private EditText edsearch;

	/**
	 * Created with the activity so that startAutoScroll's isShutdown check has an executor to
	 * test, even before any scrolling has started.
	 */
	private ScheduledExecutorService scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
	protected static final int SERVER_DONE = 0;
	protected static final int SERVER_ERROR = 1;
	protected static final int SERVER_CONTINUE = 2;
	protected static final int SERVER_EMPTY = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.listmode);
		ExitApplication.getInstance().addActivity(this);
		// The "locating" dialog stays up until MyTask finishes, location fails, or the banner
		// handler runs.
		pd = new ProgressDialog(this);
		pd.requestWindowFeature(Window.FEATURE_NO_TITLE);
		pd.setMessage("定位中…");
		pd.setCanceledOnTouchOutside(false);
		pd.show();
		initView();
		// Matches text_a, which initView has already highlighted as the default tab.
		type = "a";
		// Must follow initView: a location fix starts MyTask, which uses myLV and seAdapter.
		init();
		bSearch = false;

		sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		ed = sp.edit();
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		viewPager.setOnPageChangeListener(this);//页面改变监听事件
		markList = (LinearLayout) findViewById(R.id.markList);

		// Folder that advertisingMethod downloads into and that handler decodes from. It is
		// separate from the filename cache.
		file2 = LoadImageOptimizeMothed.creatFolder("com.braratec.washcar","guangGaoBac");

		Bitmap bm1 = BitmapFactory.decodeResource(getResources(),R.drawable.shfw_doing_show_blue);
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		screenWidth = wm.getDefaultDisplay().getWidth();
		screenHeight = wm.getDefaultDisplay().getHeight();
		rl = (RelativeLayout) findViewById(R.id.top);
		ViewTreeObserver vto2 = rl.getViewTreeObserver();
		// Sizes the banner only after the top bar has been laid out, because rl.getHeight() is
		// still 0 during onCreate.
		@SuppressWarnings("deprecation")
		ViewTreeObserver.OnGlobalLayoutListener gl = new ViewTreeObserver.OnGlobalLayoutListener() {
			public void onGlobalLayout() {
				// Removing itself first makes the sizing run only once, even though later layout
				// passes would call it again.
				rl.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				titleY = rl.getHeight();
				// For example, a 1920 px tall screen with a 150 px bar gives a 320 px banner and
				// topY = 470.
				topY = titleY + screenHeight / 6;
				density = bm1.getDensity();
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.FILL_PARENT, screenHeight / 6);
				params.setMargins(0, titleY, 0, 0);
				viewPager.setLayoutParams(params);
			}
		};
		vto2.addOnGlobalLayoutListener(gl);
		ivList = new ArrayList<ImageView>();
		// Runs before the layout callback, so topY is still its initial 0 here.
		markList.setPadding(0, topY - 20, 0, 0);
		markList.bringToFront();
		//广告位的开始
		getLastTime();
	}

	// 初始化定位
	private void init() {
		mLocationManagerProxy = LocationManagerProxy.getInstance(this);
		// Asks the AMap proxy for a network ("lbs") fix. The result arrives in
		// onLocationChanged(AMapLocation), which stops further updates.
		mLocationManagerProxy.requestLocationData(
				"lbs", -1, 15, this);
		// GPS is switched off, so only the network provider is used.
		mLocationManagerProxy.setGpsEnable(false);
	}

	private void initView() {
		left = (LinearLayout) findViewById(R.id.left);
		left.setOnClickListener(this);
		sliding_drawer = (SlidingDrawer) findViewById(R.id.sliding_drawer);
		text_a = (TextView) findViewById(R.id.text_a);
		text_a.setOnClickListener(this);
		edsearch = (EditText)findViewById(R.id.edsearch);
		searchbtn11 = (LinearLayout) findViewById(R.id.searchbtn11);
		searchbtn11.setOnClickListener(this);
		text_a.setTextColor(Color.parseColor("#ffffff"));
		text_a.setBackgroundResource(R.drawable.rounded_red);
		
		text_c = (TextView) findViewById(R.id.text_c);
		text_c.setOnClickListener(this);
		text_d = (TextView) findViewById(R.id.text_d);
		text_d.setOnClickListener(this);
		text_e = (TextView) findViewById(R.id.text_e);
		text_e.setOnClickListener(this);
		text_f = (TextView) findViewById(R.id.text_f);
		text_f.setOnClickListener(this);

		myLV = (XListView) findViewById(R.id.myLV);
		list = new ArrayList<StoreModel>();
		// lon and lat are still 0 at this point because no fix has arrived yet.
		seAdapter = new SearchAdapter(SearchActivity.this, list,lon,lat);
		myLV.setAdapter(seAdapter);
		// Only pull-up load-more is enabled; onRefresh is empty, so pull-to-refresh is turned off.
		myLV.setPullLoadEnable(true);
		myLV.setPullRefreshEnable(false);
		myLV.setXListViewListener(this);

		myLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			finish();
			break;
		case R.id.searchbtn11://搜索按钮
			// A blank or whitespace-only query does nothing, so the list stays as it is.
			if (!edsearch.getText().toString().trim().equals("")) {
				// An index of -1 means name search; the "f" type is stored but FuzzySearch does
				// not send it.
				searchData("f", -1);
			}
			break;
		case R.id.text_a:
			searchData("a", 1);
			break;
		case R.id.text_c:
			searchData("c", 3);
			break;
		case R.id.text_d:
			searchData("d", 4);
			break;
		case R.id.text_e:
			searchData("e", 5);
			break;
		case R.id.text_f:
			searchData("f", 6);
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		// Continues whichever query filled the list, so each load-more fetches the next page of
		// that same query.
		if (bSearch) {
			new FuzzySearch().execute();
		} else {
			new MyTask().execute();
		}
	}

	private void onLoad() {
		// Hides the XListView loading indicators. Both tasks call it first in onPostExecute,
		// whatever the outcome.
		myLV.stopLoadMore();
		myLV.stopRefresh();
	}
	
	//type 根据粒度刷新，tabIndex 为 -1 时按输入框内容模糊搜索
	private void searchData(String type,int tabIndex) {
		// Starts a fresh query: page goes back to 1, the list is emptied, and load-more is
		// re-enabled in case an earlier empty page had disabled it.
		page=1;
		this.type = type;
		list.clear();
		myLV.setPullLoadEnable(true);
		// Only a tab tap toggles the drawer holding the tabs; the search button leaves it as it
		// is.
		if (tabIndex != -1) {
			sliding_drawer.toggle();
		}
		// Every tab is reset to black on the plain background, then the switch re-highlights only
		// the chosen one. For -1 none is highlighted.
		text_a.setTextColor(Color.parseColor("#000000"));
		text_a.setBackgroundResource(R.drawable.rounded);
		text_c.setTextColor(Color.parseColor("#000000"));
		text_c.setBackgroundResource(R.drawable.rounded);
		text_d.setTextColor(Color.parseColor("#000000"));
		text_d.setBackgroundResource(R.drawable.rounded);
		text_e.setTextColor(Color.parseColor("#000000"));
		text_e.setBackgroundResource(R.drawable.rounded);
		text_f.setTextColor(Color.parseColor("#000000"));
		text_f.setBackgroundResource(R.drawable.rounded);
		switch (tabIndex) {
		case 1:
			text_a.setTextColor(Color.parseColor("#ffffff"));
			text_a.setBackgroundResource(R.drawable.rounded_red);
			break;
		case 3:
			text_c.setTextColor(Color.parseColor("#ffffff"));
			text_c.setBackgroundResource(R.drawable.rounded_red);
			break;
		case 4:
			text_d.setTextColor(Color.parseColor("#ffffff"));
			text_d.setBackgroundResource(R.drawable.rounded_red);
			break;
		case 5:
			text_e.setTextColor(Color.parseColor("#ffffff"));
			text_e.setBackgroundResource(R.drawable.rounded_red);
			break;
		case 6:
			text_f.setTextColor(Color.parseColor("#ffffff"));
			text_f.setBackgroundResource(R.drawable.rounded_red);
			break;
		
		default:
			break;
		}
		// Sets bSearch before starting the task so that a later load-more follows the same kind of
		// query.
		if (tabIndex!=-1) {
			bSearch = false;
			new MyTask().execute();
		}else{
			bSearch = true;
			new FuzzySearch().execute();
		}
		
	}

	
	//------------------------------------------------------模糊搜索---------------------
	private class FuzzySearch extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			// Stays empty if the request or the JSON parsing throws.
			String result = "";
			try {
				String carName = edsearch.getText().toString().trim();
				JSONObject jsonData = new JSONObject();
				jsonData.put("lon", lon);
				jsonData.put("lat", lat);
				// The post-increment sends the current page and leaves page one higher;
				// onPostExecute relies on this to tell the first page by page == 2.
				jsonData.put("page", page++);
				// The name is URL-encoded as UTF-8 before it goes into the JSON, so the server
				// receives it percent-encoded.
				jsonData.put("carName", URLEncoder.encode(carName, "utf-8"));
				// 调用接口
				String carHomeStr = "http://mcc.carwash-api.example/carHomeAction!findCarNameLike?";
				String carHome = HttpUtil.URLConn(carHomeStr,jsonData.toString());
				JSONObject body_json = new JSONObject(carHome);
				// Concatenating with "" turns a JSON null body into the text "null", which
				// onPostExecute treats as an error.
				result = body_json.getString("body") + "";
				System.out.println("ssssssssssssssssssssss result=="+result);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				onLoad();
				// "网络异常" is the text that HttpUtil returns when the request fails; "102" and
				// "null" are error bodies from the server.
				if (result.equals("网络异常") || result.equals("102") || result.equals("null")) {
					MyToast.MyShow(SearchActivity.this, "服务器错误");
				} else {
					List<StoreModel> storetwo = JSON.parseArray(result,
							StoreModel.class);
					System.out.println("0000000000000000000==" + storetwo);
					// An empty first page replaces the list and adapter with new empty ones and
					// stops load-more. An empty later page only stops load-more and keeps the rows
					// already shown.
					if (page==2 && storetwo.size()==0) {//首次就为0的情况
						myLV.setPullLoadEnable(false);
						list = new ArrayList<StoreModel>();
						seAdapter = new SearchAdapter(SearchActivity.this, list,lon, lat);
						myLV.setAdapter(seAdapter);
						MyToast.MyShow(SearchActivity.this, "没有符合条件的店铺！");
					}else if (storetwo.size() == 0) {//全部可能有0的情况
						myLV.setPullLoadEnable(false);
						MyToast.MyShow(SearchActivity.this, "全部加载完成！");
					} else {
						// Later pages are appended to the shared list, so rows from earlier pages
						// stay in place.
						list.addAll(storetwo);
						System.out.println("2222222222");
						seAdapter.notifyDataSetChanged();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	
	
	
	
	//---------------------------------进入首页--------------------------------
	// 异步加载数据
	private class MyTask extends AsyncTask<Void, Integer, String> {

		@Override
		protected String doInBackground(Void... params) {
			// Stays null if building or sending the request throws. response.equals then throws in
			// onPostExecute, and the outer catch swallows that after onLoad and the dialog
			// dismiss.
			String result = null;
			try {
				JSONObject json = new JSONObject();
				json.put("exhibition", 0);
				json.put("type", type);
				json.put("lon", lon);
				json.put("lat", lat);
				// Same post-increment as FuzzySearch: the first response is handled with page ==
				// 2.
				json.put("page", page++);
				// 调用接口
				String homeStr = "http://mcc.carwash-api.example/carHomeAction!findChoice?";
				result = HttpUtil.URLConn(homeStr, json.toString());

			} catch (Exception e) {
				e.printStackTrace();
				System.out.println("-------"+e.toString());
			}
			return result;
		}

		@Override
		protected void onPostExecute(String response) {
			try {
				onLoad();
				if (pd != null) {
					pd.dismiss();
				}
				// A network failure is reported before any parsing, and the list is left
				// unchanged.
				if (response.equals("网络异常")) {
					MyToast.MyShow(SearchActivity.this, "服务器错误");
				} else {
					JSONObject js = new JSONObject(response);
					String bodyText = js.getString("body") + "";
					// Any other body is expected to be an object holding storeList, and on the
					// first page also vipList.
					if (bodyText.equals("102") || bodyText.equals("null")) {
						MyToast.MyShow(SearchActivity.this, "服务器错误");
					} else {
						// 获取返回数据body中的strore数组
						List<StoreModel> storeList = JSON.parseArray(js.getJSONObject("body").getString("storeList"),StoreModel.class);
						// Only the first page carries VIP stores. They are added before storeList,
						// so they head the list.
						if (page==2) {
							try {
								// 获取vip数组
								List<StoreModel> cm = JSON.parseArray(js.getJSONObject("body").getString("vipList"), StoreModel.class);
								if (cm != null) {
									list.addAll(cm);
									// If both arrays are empty, the list is replaced as in
									// FuzzySearch and the method returns, so the "all loaded"
									// toast below never shows.
									if (cm.size()==0 && storeList.size()==0) {//全部可能有0的情况
										myLV.setPullLoadEnable(false);
										list = new ArrayList<StoreModel>();
										seAdapter = new SearchAdapter(SearchActivity.this, list,
												lon, lat);
										myLV.setAdapter(seAdapter);
										MyToast.MyShow(SearchActivity.this, "没有符合条件的店铺！");
										return;
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						// An empty storeList on any page stops load-more. On the first page the
						// VIP rows added above stay, but notifyDataSetChanged is not called for
						// them.
						if (storeList.size()==0) {//全部可能有0的情况
							myLV.setPullLoadEnable(false);
							MyToast.MyShow(SearchActivity.this, "全部加载完成！");
						} else {
							list.addAll(storeList);
							seAdapter.notifyDataSetChanged();
						}
					}
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}




	/*
	 * 定位完成
	 * 
	 * @see
	 * com.amap.api.location.AMapLocationListener#onLocationChanged(android.
	 * location.Location)
	 */
	@Override
	public void onLocationChanged(Location location) {

	}

	/*
	 * 提供者状态发生变化的回调
	 * 
	 * @see android.location.LocationListener#onStatusChanged(java.lang.String,
	 * int, android.os.Bundle)
	 */
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	/*
	 * 提供者可用的回调
	 * 
	 * @see android.location.LocationListener#onProviderEnabled(java.lang.String)
	 */
	@Override
	public void onProviderEnabled(String provider) {

	}

	/*
	 * 提供者不可用的回调
	 * 
	 * @see android.location.LocationListener#onProviderDisabled(java.lang.String
	 * )
	 */
	@Override
	public void onProviderDisabled(String provider) {

	}

	public void onLocationChanged(AMapLocation amapLocation) {
		// An error code of 0 means the fix succeeded; any other code or a null location goes to
		// the failure branch.
		if (amapLocation != null
				&& amapLocation.getAMapException().getErrorCode() == 0) {
			lat = amapLocation.getLatitude();// 获取纬度
			lon = amapLocation.getLongitude();// 获取经度
			// Stops the provider before loading, so only one query starts from this fix.
			stopLocation();
				// The first page uses the default type "a" with the coordinates just stored.
				new MyTask().execute();
		} else {
			// Only this failure path closes the dialog without loading stores; the list stays
			// empty.
			pd.dismiss();
			MyToast.MyShow(SearchActivity.this, "定位失败，请换个地方并重启APP！");
		}
	}

	/**
	 * 停止定位
	 */
	private void stopLocation() {
		// After this the proxy is null, so a second call only sets the field to null again.
		if (mLocationManagerProxy != null) {
			mLocationManagerProxy.removeUpdates(this);
			mLocationManagerProxy.destory();
		}
		mLocationManagerProxy = null;
	}

	
	
	
	/**
	 * 执行轮播图切换任务
	 * 
	 */
	private class ScrollTask implements Runnable {

		public void run() {
			synchronized (viewPager) {
				// The executor thread cannot touch views, so it posts an empty message and
				// myHandler does the paging on the main thread.
				myHandler.obtainMessage().sendToTarget(); // 通过Handler切换图片
			}
		}

	}

	// 轮播图切换到下一页
	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				// Wraps around: with 3 images, item 2 goes to (2 + 1) % 3 = 0. An empty ivList
				// would divide by zero, and the catch swallows that.
				viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % ivList.size());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
//-------------------------------------首页广告位方法-----------------------------------------------------------------------	
	//加载广告位
	private void advertisingMethod() {
		new Thread() {
			public void run() {
				try {

					String path = "http://mm.carwash-api.example/mobileAction!findMobileImage?";
					// Banner slot id; getLastTime uses the same value, and it is part of each
					// downloaded image's name.
					int spacesId = 16;
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("spacesId", spacesId);

					String jsonData = HttpUtil.URLConn(path, jsonObject.toString());
					JSONObject jsonObject1 = new JSONObject(jsonData);// 返回的总JSONObject
					String json = jsonObject1.getString("body");
					advertiSingDatas = JSON.parseArray(json, AdvertiSingData.class);
					// Names are filled in the same order as advertiSingDatas, so handler can match
					// image i with its forward target i.
					adImageNames = new String[advertiSingDatas.size()];
					for (int i = 0; i < advertiSingDatas.size(); i++) {
						// Downloads run one after another on this thread. An exception in any of
						// them skips the success message, so the banner is not built.
						LoadImageOptimizeMothed.loadDownBitmap(file2, advertiSingDatas.get(i).getAdContent(),"ggBac" + String.valueOf(spacesId) +String.valueOf(i));
						System.out.println("我下载了：" + i);
						adImageNames[i] = "ggBac" + String.valueOf(spacesId) + String.valueOf(i);
					}
					Message message = new Message();
					message.what = ADVERT_SUCCESS;
					// Hands off to handler, which builds the views on the main thread.
					handler.sendMessage(message);
				} catch (Exception e) {
					System.out.println("e:"+e.getMessage());
				}
			};
		}.start();
	}

	//点机选中页面改变后，改变标示点
	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}
	@Override
	public void onPageSelected(int position) {
		// Moves the view at the old index to the new one. The focused dot starts at index 0 and
		// follows the page; going from 0 to 2, it leaves index 0 and is reinserted at 2, while the
		// dots after it shift left.
		View viewPre = markList.getChildAt(currentItem);
		markList.removeView(viewPre);
		markList.addView(viewPre, position);
		currentItem = position;
	}
		
	//自动切换
	private void startAutoScroll(){
		// Once onDestroy has shut the executor down, a late image load does not start scrolling
		// again.
		if (scheduledExecutorService.isShutdown()) {//页面已销毁
			return;
		}
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		// The first advance comes 1 second after the call, then one every 4 seconds.
		scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 4, TimeUnit.SECONDS);				
	}

	@Override
	protected void onDestroy() {
		// Stops the scroll task so that no more page advances are posted after the activity is
		// gone.
		scheduledExecutorService.shutdown();
		super.onDestroy();
	}
	
	//获取广告位图片
	private void getAdvertize() {
		// The count written by saveAdvertize. A value of 0 means nothing was cached, so everything
		// is downloaded.
		int countPages = sp.getInt("adver_pages", 0);
		System.out.println("-----------pages:"+countPages);
		if (countPages!=0) {
			for (int i = 0; i < countPages; i++) {
				try {
					Bitmap bitmap = BitmapFactory.decodeFile(filename+i+".jpg");
					// A missing or unreadable file falls back to a full download and returns. The
					// views added so far are cleared later by handler.
					if (bitmap == null) {
						advertisingMethod();
						return;
					}else{
						System.out.println("----------当前图片第几张："+i);
						System.out.println("----------当前图片第几张："+i);
						System.out.println("----------当前图片第几张："+i);
						ImageView imageView = new ImageView(this);
						LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.MATCH_PARENT);
						imageView.setLayoutParams(param);
						imageView.setScaleType(ImageView.ScaleType.FIT_XY);
						imageView.setImageBitmap(bitmap);
						// If no target was stored, the default has Id 0, so a tap on that image
						// does nothing.
						final String forword = sp.getString("filename"+i, "{'type':'store','Id':0,'gdsCat':' 0'}");
						imageView.setOnClickListener(new View.OnClickListener() {
							public void onClick(View arg0) {
								// Text without "{" is taken as a link and opened with a browsable
								// VIEW intent. Anything else is parsed as JSON, and a non-zero Id
								// opens StoreActivity.
								if (!forword.contains("{")) {// 外链
									try {
										Intent intent = new Intent();
										intent.setData(Uri.parse(forword));
										intent.setAction("android.intent.action.VIEW");
										intent.addCategory(Intent.CATEGORY_BROWSABLE);
										intent.setComponent(null);
										startActivity(intent);
									} catch (Exception e) {
										e.printStackTrace();
									}
								} else {
									try {
										JSONObject json = new JSONObject(forword);
										if (json.getInt("Id") != 0) {
											Intent intent = new Intent(
													SearchActivity.this,
													StoreActivity.class);
											intent.putExtra("storeId",json.getInt("Id"));
											startActivity(intent);
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}
						});
						ivList.add(imageView);
						// 将点点加入到ViewGroup中
						View v = new View(this);
						// Each dot is 10×10 px with 8 px margins left and right; only the first
						// one gets the focused drawable.
						LinearLayout.LayoutParams pa = new LinearLayout.LayoutParams(10, 10);
						pa.setMargins(8, 0, 8, 0);
						v.setLayoutParams(pa);
						v.setPadding(5, 0, 5, 0);
						if (i == 0) {
							v.setBackgroundResource(R.drawable.dot_focused);
						} else {
							v.setBackgroundResource(R.drawable.dots_not_focused);
						}

						markList.addView(v);
					}
				} catch (Exception e) {
					advertisingMethod();
					System.out.println("--------e:"+e.toString());
					e.printStackTrace();
					return;
				}
			}
			// The adapter is set only after every cached image loaded, so the pager never shows a
			// partial cache.
			viewPager.setAdapter(new MyPagerAdapter(ivList));
			viewPager.setAnimationCacheEnabled(true);
			startAutoScroll();
		}else{//没有图片则从网上加载
			advertisingMethod();
		}
	}
	
	//广告位图片处理方法
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (pd != null) {
				pd.dismiss();
			}
			switch (msg.what) {
			// Rebuilds the whole banner from the downloaded files and writes each image back to
			// the filename cache, so the next start can use the cache.
			case ADVERT_SUCCESS:
				ivList.clear();// 清掉读缓存中途失败时已加的图片和点点
				markList.removeAllViews();
				markList.bringToFront();
				for (int i = 0; i < advertiSingDatas.size(); i++) {
					
					// Decodes the file sampled down toward the banner's size, screen width by one
					// sixth of the screen height.
					Bitmap bitmap = LoadImageOptimizeMothed.decodeSampledBitmapFromResource(LoadImageOptimizeMothed.getFileName(file2, adImageNames[i]),screenWidth, screenHeight / 6);
					
					ImageView imageView = new ImageView(SearchActivity.this);
					LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.MATCH_PARENT);
					imageView.setLayoutParams(param);
					imageView.setScaleType(ImageView.ScaleType.FIT_XY);
					imageView.setImageBitmap(bitmap);
					final String forword = String.valueOf(advertiSingDatas.get(i).getForword());
					// Saving inside the loop writes the page count and the target for index i at
					// the same time as the image.
					saveAdvertize(bitmap, i, forword);
					imageView.setOnClickListener(new View.OnClickListener() {
						public void onClick(View arg0) {
							if (!forword.contains("{")) {// 外链
								try {
									Intent intent = new Intent();
									intent.setData(Uri.parse(forword));
									intent.setAction("android.intent.action.VIEW");
									intent.addCategory(Intent.CATEGORY_BROWSABLE);
									intent.setComponent(null);
									startActivity(intent);
								} catch (Exception e) {
									e.printStackTrace();
								}
							} else {
								try {
									JSONObject json = new JSONObject(forword);
									if (json.getInt("Id") != 0) {
										Intent intent = new Intent(SearchActivity.this,
												StoreActivity.class);
										intent.putExtra("storeId",json.getInt("Id"));
										startActivity(intent);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					});
					ivList.add(imageView);
					// 将点点加入到ViewGroup中
					View v = new View(SearchActivity.this);
					LinearLayout.LayoutParams pa = new LinearLayout.LayoutParams(10, 10);
					pa.setMargins(8, 0, 8, 0);
					v.setLayoutParams(pa);
					v.setPadding(5, 0, 5, 0);
					if (i == 0) {
						v.setBackgroundResource(R.drawable.dot_focused);
					} else {
						v.setBackgroundResource(R.drawable.dots_not_focused);
					}
					markList.addView(v);
				}
				viewPager.setAdapter(new MyPagerAdapter(ivList));
				viewPager.setAnimationCacheEnabled(true);
				startAutoScroll();
				break;
			}
		};

	};	
	
	//保存图片方法
	private void saveAdvertize(Bitmap bm, int i, String forword) {
		// Without mounted external storage nothing is cached, and the next start downloads again.
		if (existSDCard()) {
			// Each putX is committed right away, so the count and target are stored even if
			// writing the image later fails.
			ed.putInt("adver_pages", advertiSingDatas.size()).commit();
			ed.putString("filename"+i, forword).commit();
			
			try {
				
				File file1 = new File(filename1);
				if (!file1.exists())
					file1.mkdir();
				// Any older image at this index is deleted first, so the file is rewritten from
				// scratch.
				File file = new File(filename + i + ".jpg");
				if (file.exists()) {
					file.delete();
				}
				//第一个参数是指指定文件输出流将要写入的文件
				FileOutputStream out = new FileOutputStream(file);
				//把位图的压缩信息写入到一个指定的输出流中
				bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
				out.flush();
				out.close();
			} catch (Exception e) {
				System.out.println("------------e:"+e.toString());
				System.out.println("------------e:"+e.toString());
				System.out.println("------------e:"+e.toString());
				e.printStackTrace();
			}

			System.out.println("=-====保存图片成功");
			System.out.println("=-====保存图片成功");
			System.out.println("=-====保存图片成功");
		}
	}

	//监测SD卡是否存在
	private boolean existSDCard() {
		// True only when the state is MEDIA_MOUNTED; a read-only mount counts as absent.
		return android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
	}

	private void getLastTime() {
		new Thread() {
			public void run() {
				try {
					Message message = new Message();
					JSONObject jsonData = new JSONObject();
					// Same slot id as advertisingMethod, so the time returned belongs to the
					// images it downloads.
					jsonData.put("spacesId", 16);
					// 调用接口
					String str = "http://mm.carwash-api.example/mobileAction!findLastTimeById?";
					String carHome = HttpUtil.URLConn(str, jsonData.toString());
					JSONObject json = new JSONObject(carHome);
					String suc = json.getString("body")+"";
					// A missing or error body only shows a toast, and no banner is built.
					if (suc.equals("102") || suc.equals("") || suc.equals("null")) {
						runOnUiThread(new Runnable() {
							public void run() {
								MyToast.MyShow(SearchActivity.this, "获取广告位更新时间错误");
							}
						});
					} else {
						// The server's time as a number. Any difference from the stored value,
						// earlier or later, counts as stale.
						long getTime = json.getLong("body");
						nowTime = sp.getLong("nowTime", 0);
						// On a stale time the new time is queued in the editor, and
						// saveAdvertize's commits later write it together with the images.
						if (getTime != nowTime) {
							ed.putLong("nowTime", getTime);
							System.out.println("-----------广告过期");
							System.out.println("-----------广告过期");
							System.out.println("-----------广告过期");
							advertisingMethod();
						}else{
							// On a matching time the cache is read on the main thread, because
							// getAdvertize creates views.
							runOnUiThread(new Runnable() {
								public void run() {
									getAdvertize();
								}
							});
						}
					}
				} catch (Exception e) {
				}
			};
		}.start();
	}
	
	
	
}
