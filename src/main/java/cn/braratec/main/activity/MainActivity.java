package cn.braratec.main.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.BounceInterpolator;
import android.view.animation.Interpolator;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.braratec.evaluate.activity.ShoppingSheetActivity;
import cn.braratec.main.adapter.AdvertiSingData;
import cn.braratec.main.adapter.MyPagerAdapter;
import cn.braratec.main.model.AllMarkerModel;
import cn.braratec.mine.activity.MineActivity;
import cn.braratec.mine.model.MeMessageModel;
import cn.braratec.noconsume.activity.NoConsume;
import cn.braratec.search.activity.SearchActivity;
import cn.braratec.store.activity.StoreActivity;
import cn.braratec.until.net.HttpUtil;
import cn.braratec.untils.CommonBtn;
import cn.braratec.untils.LoadImageOptimizeMothed;
import cn.braratec.untils.MyToast;
import cn.braratec.untils.QueryUserInfo;
import cn.braratec.untils.versionUpdate;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.Projection;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class MainActivity extends Activity implements LocationSource, AMapLocationListener,
        View.OnClickListener, AMap.OnCameraChangeListener, ViewPager.OnPageChangeListener,
        AMap.OnMarkerClickListener, AMap.InfoWindowAdapter, AMap.OnMapTouchListener {
    public static final String RECI_COAST = "cn.braratec.main.model.WeatherUtil";
    private static final String TAG = "MainActivity";
    private LinearLayout ll;
    // 请求天气时的city码
    private String cityCode = "101100101";
    private WindowManager mWindowManager;
    private LocationManagerProxy mAMapLocationManager;
    private LocationSource.OnLocationChangedListener mListener;
    private LinearLayout[] mFloatLayout;
    private ImageView[] imgArr;
    private AMapLocation aLocation;
    private boolean bShow;
    private int iUpdate;
    private RelativeLayout weather_show;
    private TextView weather_detail;
    private ImageView weather_close;
    private Marker marker;
    // 当前经纬度
    private double latitude = 0;
    private double longitude = 0;
    // 当前中心点经纬度
    private double scLon;
    private double scLat;
    // 屏幕左上角和右下角的经纬度坐标
    private double topLon;
    private double topLat;
    private double bottomLon;
    private double bottomLat;

    private MapView mapView;
    private AMap aMap;
    private UiSettings mUiSettings;
    private LatLng latLng;
    Activity activity;
    Context context;
    private JSONObject json, shop_detailInfo;
    private LatLng latlon1, latlon2;
    protected final int ADDLAYOUT = 101;
    protected final int GET_DATA_EMPTY = 104;
    protected final int MARKER_DETAIL_REQUEST_SUCCESS = 106;
    protected final int GET_WEATHER_DETAIL_SUCCESS = 107;
    protected final int ADVERT_SUCCESS = 108;
    protected final int GET_WEATHER = 109;
    private TextView loginbtn;
    private SharedPreferences sp;
    private List<AllMarkerModel> allMarkerData; // 所有marker数据
    private List<MeMessageModel> meMessageModels; // 未读消息
    private LinearLayout main_store, main_sel, main_pay, main_comment, leftthree;
    private RelativeLayout main_my;
    private LatLng markerPoint;
    private View view1;
    private View view2;
    private SharedPreferences.Editor ed;
    private ViewPager viewPager;// 广告图片
    private List<AdvertiSingData> advertiSingDatas;
    private List<ImageView> ivList;
    private int topY, titleY;
    private ScheduledExecutorService scheduledExecutorService = Executors
            .newSingleThreadScheduledExecutor();
    private int currentItem;
    private boolean bTouch = false;
    private Projection projection;
    private int loc1 = -1, loc2 = -1;
    private final Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            try {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % ivList.size());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    private LinearLayout markList;
    private String[] adImageNames;
    private File file2;
    private int screenWidth, screenHeight;
    private int myFirst;
    private long nowTime;
    private int centerX;
    private int centerY;
    public static TextView not_read_message;
    private String url;
    private Marker[] storeMarker;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ADDLAYOUT:
                    removeMyView();
                    if (allMarkerData.size() >= 2) {
                        imgArr = new ImageView[2];
                        mFloatLayout = new LinearLayout[2];
                    } else if (allMarkerData.size() == 1) {
                        imgArr = new ImageView[1];
                        mFloatLayout = new LinearLayout[1];
                    }

                    if (latlon1 != null && latlon2 != null) {
                        System.out.println("-------------都不为null");
                        for (int j = 0; j < allMarkerData.size(); j++) {
                            if (allMarkerData.get(j).getLat() == latlon1.latitude
                                    && allMarkerData.get(j).getLon() == latlon1.longitude) {
                                markerPoint = new LatLng(allMarkerData.get(j).getLat(),
                                        allMarkerData.get(j).getLon());
                                loc1 = j;
                            } else if (allMarkerData.get(j).getLat() == latlon2.latitude
                                    && allMarkerData.get(j).getLon() == latlon2.longitude) {
                                loc2 = j;
                            }
                        }
                    } else if (latlon1 != null && latlon2 == null) {
                        System.out.println("-------------latlon2为null");
                        for (int j = 0; j < allMarkerData.size(); j++) {
                            if (allMarkerData.get(j).getLat() == latlon1.latitude
                                    && allMarkerData.get(j).getLon() == latlon1.longitude) {
                                markerPoint = new LatLng(allMarkerData.get(j).getLat(),
                                        allMarkerData.get(j).getLon());
                                projection.toScreenLocation(markerPoint);
                                loc1 = j;
                                loc2 = -1;
                            }
                        }
                    } else {
                        loc1 = -1;
                        loc2 = -1;
                    }
                    showView();
                    break;
                case GET_DATA_EMPTY:
                    try {
                        Toast.makeText(MainActivity.this, "亲，没有数据哦！",
                                Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case ADVERT_SUCCESS:
                    ivList = new ArrayList<ImageView>();
                    markList.removeAllViews();
                    markList.setPadding(0, topY - 20, 0, 0);
                    for (int i = 0; i < advertiSingDatas.size(); i++) {
                                /**
                                 * 加载本地图片
                                 */
                        Bitmap bitmap = LoadImageOptimizeMothed.decodeSampledBitmapFromResource(
                                LoadImageOptimizeMothed.getFileName(file2, adImageNames[i]), screenWidth,
                                screenHeight / 6
                        );
                        ImageView imageView = new ImageView(MainActivity.this);
                        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.MATCH_PARENT
                        );
                        imageView.setLayoutParams(param);
                        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        imageView.setImageBitmap(bitmap);
                        final String forword = advertiSingDatas.get(i).getForword() + "";
                        saveAdvertize(bitmap, i, forword);
                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!forword.contains("{")) {
                                    try {
                                        Intent intent = new Intent();
                                        intent.setData(Uri.parse(forword));
                                        intent.setAction(Intent.ACTION_VIEW);
                                        startActivity(intent);
                                        myFirst++;
                                        if (myFirst == 2) {
                                            finish();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    try {
                                        JSONObject json = new JSONObject(forword);
                                        if (json.getInt("Id") != 0) {
                                            Intent intent = new Intent(MainActivity.this, StoreActivity.class);
                                            intent.putExtra("storeId", json.getInt("Id"));
                                            startActivity(intent);
                                            myFirst++;
                                            if (myFirst == 2) {
                                                finish();
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
                        ivList.add(imageView);
                        View v = new View(MainActivity.this);
                        LinearLayout.LayoutParams pa = new LinearLayout.LayoutParams(10, 10);
                        pa.setMargins(8, 0, 8, 0);
                        v.setLayoutParams(pa);
                        v.setPadding(5, 0, 5, 0);
                        if (i == 0) {
                            v.setBackgroundResource(R.drawable.dot_focused);
                        } else {
                            v.setBackgroundResource(R.drawable.dots_not_focused); // 初始化一个和数据的大小相等的点
                        }
                        markList.addView(v);
                    }
                    viewPager.setAdapter(new MyPagerAdapter(ivList));
                    viewPager.setAnimationCacheEnabled(true);

                    // 开启自动滚动
                    startAutoScroll();

                    break;
                case GET_WEATHER:
                    weather_detail.setText((String) msg.obj);
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);
        // 初始化分享的信息
        ShareSDK.initSDK(this);

        // 判断版本更新
        VersionUpDate versionUpDate = new VersionUpDate();
        versionUpDate.execute();

        activity = this;
        context = this;
        bShow = true;
        // 获取地图控件引用
        mapView = (MapView) findViewById(R.id.map);
        // 在activity执行onCreate时执行mMapView.onCreate(savedInstanceState)，创建地图
        mapView.onCreate(savedInstanceState);

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setOnPageChangeListener(this);
        markList = (LinearLayout) findViewById(R.id.markList);
        file2 = LoadImageOptimizeMothed.creatFolder("com.braratec.washcar", "guangGaoBac");

        // 获取屏幕的宽和高
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        screenWidth = wm.getDefaultDisplay().getWidth();
        screenHeight = wm.getDefaultDisplay().getHeight();
        ll = (LinearLayout) findViewById(R.id.ll);
        ViewTreeObserver vto2 = ll.getViewTreeObserver();
        vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ll.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                titleY = ll.getHeight();
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, screenHeight / 6
                );
                params.setMargins(0, titleY, 0, 0);
                viewPager.setLayoutParams(params);
            }
        });
        viewPager.getViewTreeObserver();
        vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                viewPager.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                topY = viewPager.getHeight();

                topY = topY + titleY;
                markList.setPadding(0, topY - 20, 0, 0); // 广告可能先于布局加载完
            }
        });

        vto2 = mapView.getViewTreeObserver();
        vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mapView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                centerX = mapView.getWidth() / 2;
                centerY = mapView.getHeight() / 2;
            }
        });

        LinearLayout menu = (LinearLayout) findViewById(R.id.menu);

        ll.setVisibility(View.VISIBLE);
        ll.bringToFront();
        menu.setVisibility(View.VISIBLE);
        menu.bringToFront();

        viewPager.setVisibility(View.VISIBLE);
        viewPager.bringToFront();
        markList.setVisibility(View.VISIBLE);
        markList.bringToFront();

        init();
        // 初始化控件
        initView();
        // 初始化控件监听事件
        initListener();
        // 调用SharedPrefrances来获取和修改用户的信息

        sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE); // 0---表示私有权限

        // 判断主界面是否有缓存数据,如果有的话，就显示登陆状态
        try {
            if (!CommonBtn.getUserNames(this).equals(""))
                loginbtn.setText("退出");
        } catch (Exception e) {
            e.printStackTrace();
        }
        ed = sp.edit();
        if (getIntent().getIntExtra("value", -1) == 10) {
            // 得到一个缓存
            if (!CommonBtn.getUserName(this).equals(""))
                loginbtn.setText("退出");
        }

        // 获取最新的广告的发布时间,如果没有变化就从SharedPrefrance中取出广告的信息否则，就从服务器中获取广告
        getLastTime();
        // 请求服务器获得该用户还有多少没有读的消息
        getNotRead();

    }

    private void startAutoScroll() {
        if (scheduledExecutorService.isShutdown()) {// 页面已销毁
            return;
        }
        scheduledExecutorService.shutdown();
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 4, TimeUnit.SECONDS);
    }

    private void init() {
        if (aMap == null) {
            aMap = mapView.getMap();
            mUiSettings = aMap.getUiSettings();
            projection = aMap.getProjection();
            setUpMap();
        }
        // 设置缩放插件
        mUiSettings.setScaleControlsEnabled(false);
        mUiSettings.setZoomControlsEnabled(false);
        mUiSettings.setCompassEnabled(false);
        mUiSettings.setMyLocationButtonEnabled(true);
        mUiSettings.setLogoPosition(0);
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(37.7827, 112.55771),
                15));
    }

    /**
     * 分享方法
     */
    private void initShare() {
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        oks.setNotification(R.drawable.bsbwashbuyericon, getString(R.string.app_name));
        oks.setTitle(getString(R.string.share));
        oks.setTitleUrl("http://a.app.qq.com/o/simple.jsp?pkgname=cn.braratec.main.activity");
        oks.setText("超级好用的同城洗车软件,随时随地享受会员价洗车,安卓版下载地址：download.example或carwash.example,关注微信“示例洗车carwashdemo”更多好礼拿到手软!");
        oks.setImageUrl("http://f.hiphotos.bdimg.com/album/w%3D2048/sign=0eb624f19213b07ebdbd570838ef9023/e61190ef76c6a7ef3b5f0bf6fcfaaf51f2de66e1.jpg");
        oks.setUrl("http://a.app.qq.com/o/simple.jsp?pkgname=cn.braratec.main.activity");
        oks.setComment("会员价洗车，快来试试吧，小伙伴们！");
        oks.setSite(getString(R.string.app_name));
        oks.setSiteUrl("http://a.app.qq.com/o/simple.jsp?pkgname=cn.braratec.main.activity");
        // 启动分享GUI
        oks.show(this);
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // 初始化天气控件
        weather_show = (RelativeLayout) findViewById(R.id.rl_weather_situation);
        weather_detail = (TextView) findViewById(R.id.tv_weather_situation_detail);
        weather_close = (ImageView) findViewById(R.id.iv_weather_close);
        weather_close.setOnClickListener(this);
        // 初始化布局之中的控件
        main_store = (LinearLayout) findViewById(R.id.main_store);
        main_sel = (LinearLayout) findViewById(R.id.main_sel);
        main_pay = (LinearLayout) findViewById(R.id.main_pay);
        main_comment = (LinearLayout) findViewById(R.id.main_comment);
        main_my = (RelativeLayout) findViewById(R.id.main_my);
        leftthree = (LinearLayout) findViewById(R.id.leftthree);
        // 设置控件监听事件
        leftthree.setOnClickListener(this);
        main_store.setOnClickListener(this);
        main_sel.setOnClickListener(this);
        main_pay.setOnClickListener(this);
        main_comment.setOnClickListener(this);
        main_my.setOnClickListener(this);
        // 初始化登陆按钮
        loginbtn = (TextView) findViewById(R.id.loginbtn);
        loginbtn.setOnClickListener(this);
        // 初始化天气布局
        weather_show.setVisibility(View.VISIBLE);
        weather_show.bringToFront();
        not_read_message = (TextView) findViewById(R.id.not_read_message);
    }

    // 初始化查询当前城市天气数据
    private void initWeatherDetail(final String cityCode) {
        new Thread() {
            @Override
            public void run() {
                try {
                    String weatherDataUrl = "http://weather.51wnl.com/weatherinfo/GetMoreWeather?cityCode="
                            + cityCode + "&weatherType=0";
                    String reslut = HttpUtil.URLConn2(weatherDataUrl);
                    JSONObject jsoncity = (new JSONObject(reslut)).getJSONObject("weatherinfo");
                    String weatherStr;
                    weatherStr = "洗车指数：" + jsoncity.getString("index_xc")
                            + "\t城市:" + jsoncity.getString("city")
                            + "\t日期:"
                            + jsoncity.getString("date_y")
                            + "\n今天天气:"
                            + jsoncity.getString("temp1")
                            + "\t"
                            + jsoncity.getString("weather1") + "\t"
                            + jsoncity.getString("wind1");
                    Message msg = new Message();
                    msg.what = GET_WEATHER;
                    msg.obj = weatherStr;
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * 给控件设置事件
     */
    private void initListener() {
        aMap.setOnCameraChangeListener(this);
        aMap.setOnMapTouchListener(this);
    }


    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        if (bTouch) {
            removeMyView();
        }
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // 当前中心点经纬度
        scLat = cameraPosition.target.latitude;
        scLon = cameraPosition.target.longitude;
        // 屏幕左上角和右下角的经纬度坐标
        topLat = projection.fromScreenLocation(new Point(0, 0)).latitude;
        topLon = projection.fromScreenLocation(new Point(0, 0)).longitude;

        bottomLat = projection.fromScreenLocation(
                new Point(centerX * 2, centerY * 2)
        ).latitude;
        bottomLon = projection.fromScreenLocation(
                new Point(centerX * 2, centerY * 2)
        ).longitude;
        // 判断一下当前地图的中心是否是手的位置点移动至中心
        iUpdate++;
        boolean requested = false;
        if (!bTouch) {
            if (iUpdate == 1 && latitude != 0 && longitude != 0) {
                requested = true;
                new InitMapData().execute();
            }
        }
        if (!bTouch) {
            if (iUpdate == 1 && !requested && latitude != 0 && longitude != 0) {
                new InitMapData().execute();
            }
        }
        if (bTouch && latitude != 0 && longitude != 0) {
            new InitMapData().execute();
        }
    }

    /**
     * 往地图上添加标记
     */
    private void addMarkersToMap() {
        try {
            storeMarker = new Marker[allMarkerData.size()];
            for (int i = 0; i < storeMarker.length; i++) {
                // 初始化标记
                MarkerOptions markerOption = new MarkerOptions();
                // 地址
                markerPoint = new LatLng(allMarkerData.get(i).getLat(), allMarkerData.get(i)
                        .getLon());
                markerOption.position(markerPoint);
                // 标题
                markerOption.title(allMarkerData.get(i).getStoreName()).snippet(
                        allMarkerData.get(i).getStoreId() + "");
                if (latlon1 != null && latlon2 != null) {
                    if (allMarkerData.get(i).getLat() == latlon1.latitude
                            && allMarkerData.get(i).getLon() == latlon1.longitude) {
                        // 设置marker标识
                        markerOption
                                .icon(BitmapDescriptorFactory
                                        .fromResource(R.drawable.shfw_doing_show_red1));
                    } else if (allMarkerData.get(i).getLat() == latlon2.latitude
                            && allMarkerData.get(i).getLon() == latlon2.longitude) {
                        markerOption
                                .icon(BitmapDescriptorFactory
                                        .fromResource(R.drawable.shfw_doing_show_red2));
                    } else {
                        markerOption.icon(BitmapDescriptorFactory
                                .fromResource(R.drawable.shfw_doing_show_blue));
                    }
                } else if (latlon1 != null && latlon2 == null) {
                    if (allMarkerData.get(i).getLat() == latlon1.latitude
                            && allMarkerData.get(i).getLon() == latlon1.longitude) {
                        markerOption.icon(BitmapDescriptorFactory
                                .fromResource(R.drawable.shfw_doing_show_red1));
                    } else {
                        markerOption.icon(BitmapDescriptorFactory
                                .fromResource(R.drawable.shfw_doing_show_blue));
                    }
                } else {
                    markerOption.icon(BitmapDescriptorFactory
                            .fromResource(R.drawable.shfw_doing_show_blue));
                }
                markerOption.perspective(true);
                markerOption.draggable(true);
                markerOption.setFlat(true);
                markerOption.title("").snippet(i + "");
                // 根据MarkerOptions及icon在地图上添加Marker
                storeMarker[i] = aMap.addMarker(markerOption);
                storeMarker[i].setObject(i);
            }
            if (bShow && !bTouch) {
                Message msg = new Message();
                msg.what = ADDLAYOUT;
                handler.sendMessage(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 显示自定义view
     */
    private void showView() {
        DecimalFormat df = new DecimalFormat("######0.00");
        if (loc1 != -1) {
            view1 = findViewById(R.id.include1);
            view1.setVisibility(View.VISIBLE);
            view1.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(MainActivity.this, StoreActivity.class);
                    intent.putExtra("storeId", allMarkerData.get(loc1).getStoreId());
                    startActivity(intent);
                    myFirst++;
                    if (myFirst == 2) {
                        finish();
                    }
                }
            });

            TextView marker_shop_name = (TextView) view1.findViewById(R.id.tv_shop_name);
            LinearLayout ll_washcar_phone = (LinearLayout) view1.findViewById(R.id.ll_washcar_phone);
            ll_washcar_phone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"
                                + allMarkerData.get(loc1).getPhone()));
                        startActivity(intent);
                        myFirst++;
                        if (myFirst == 2) {
                            finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
            TextView marker_shop_distance = (TextView) view1.findViewById(R.id.tv_washcar_distance);
            RatingBar washcar_starlevel_score = (RatingBar) view1
                    .findViewById(R.id.rb_shop_starlevel_score);
            RatingBar washcar_time_score = (RatingBar) view1.findViewById(R.id.rb_washcar_time_score);
            RatingBar washcar_cleanliness_score = (RatingBar) view1
                    .findViewById(R.id.rb_washcar_cleanliness_score);
            ListView washcar_style_price_list = (ListView) view1.findViewById(R.id.lv_washcar_style_price);
            TextView immediately_naviBtn = (TextView) view1.findViewById(R.id.btn_immediately_navigation);

            // 控制显示几号marker
            TextView id_num = (TextView) view1.findViewById(R.id.id_num);
            id_num.setText("  1  ");

            boolean isRed = false;
            ImageView iv_sale = (ImageView) view1.findViewById(R.id.iv_sale);
            ImageView iv_notSale = (ImageView) view1.findViewById(R.id.iv_notSale);

            if (allMarkerData.get(loc1).getIsCooperation() == 1
                    || allMarkerData.get(loc1).getIsCooperation() == 4) {
                iv_notSale.setVisibility(View.VISIBLE);
                washcar_style_price_list.setVisibility(View.GONE);
            } else if (allMarkerData.get(loc1).getIsCooperation() == 2
                    || allMarkerData.get(loc1).getIsCooperation() == 3) {
                iv_notSale.setVisibility(View.GONE);
                washcar_style_price_list.setVisibility(View.VISIBLE);
            } else if (allMarkerData.get(loc1).getIsCooperation() == 5) {
                iv_notSale.setVisibility(View.GONE);
                washcar_style_price_list.setVisibility(View.VISIBLE);
            }

            if (allMarkerData.get(loc1).getIsPreferential() == 1) {
                iv_sale.setVisibility(View.VISIBLE);
                isRed = true;
            }
            try {
                System.out.println("#############" + allMarkerData.get(loc1).getStoreName());
                marker_shop_name.setText(allMarkerData.get(loc1).getStoreName());
                String strDis;
                double nDis = allMarkerData.get(loc1).getRange();
                if (nDis >= 1000) {
                    strDis = df.format(nDis / 1000) + "千米";
                } else {
                    strDis = df.format(nDis) + "米";
                }
                marker_shop_distance.setText(strDis);
                if (allMarkerData.get(loc1).getService() != null) {
                    washcar_starlevel_score.setRating(Float.parseFloat(allMarkerData.get(loc1)
                            .getService()));
                }
                if (allMarkerData.get(loc1).getTime() != null) {
                    washcar_time_score.setRating(Float.parseFloat(allMarkerData.get(loc1)
                            .getTime()));
                }
                if (allMarkerData.get(loc1).getClean() != null) {
                    washcar_cleanliness_score.setRating(Float.parseFloat(allMarkerData.get(loc1)
                            .getClean()));
                }

                List<String> pricelist = allMarkerData.get(loc1).getItemTop();
                ArrayList<HashMap<String, String>> listadapterData = new ArrayList<HashMap<String, String>>();
                for (int i = 0; i < pricelist.size(); i++) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("ItemText", pricelist.get(i));
                    listadapterData.add(map);
                }
                // 做车型、价格的自定义适配器
                List<HashMap<String, Object>> lists = new ArrayList<HashMap<String, Object>>();
                for (int i = 0; i < allMarkerData.get(loc1).getItemTop().size(); i++) {
                    String priceItem = "";
                    if (i == 0 && allMarkerData.get(loc1).getIsPreferential() == 1) {
                        priceItem = allMarkerData.get(loc1).getItemPre().get(i);
                    } else {
                        priceItem = allMarkerData.get(loc1).getItemTop().get(i);
                    }
                    // 根据优惠标识，控制价格的红色还是绿色
                    String priceText = "";
                    String priceFlag = "";
                    if (priceItem.contains("。")) {
                        priceText = priceItem.substring(0, priceItem.indexOf("。"));
                        priceFlag = priceItem.substring(priceItem.indexOf("。") + 1) + "";
                    }
                    HashMap<String, Object> map = new HashMap<String, Object>();

                    if (priceFlag.equals("1")) {
                        map.put("img", R.drawable.pu);
                    } else {
                        map.put("img", R.drawable.jing);
                    }
                    map.put("price", priceText);
                    lists.add(map);
                }
                MyNewAdapter adapter = new MyNewAdapter(context, lists, isRed);
                washcar_style_price_list.setAdapter(adapter);

                immediately_naviBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        System.out.println("我运行到这儿了，啊哈哈哈哈哈哈哈哈哈");
                        try {
                            // 取出当前这个marker要到达的位置点
                            double destinationLat = allMarkerData.get(loc1).getLat();
                            double destinationLon = allMarkerData.get(loc1).getLon();
                            System.out.println("我的经度和纬度是多少了：：："
                                    + destinationLat + destinationLon);
                            // 并将他们传到ImmediatelyNavigationPageActivity中去
                            Intent intent = new Intent(MainActivity.this,ImmediatelyNavigationPageActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            intent.putExtra("endlat", destinationLat);
                            intent.putExtra("endlon", destinationLon);
                            // 传当前位置点的经纬度
                            intent.putExtra("startlat", latitude);
                            intent.putExtra("startlon", longitude);
                            startActivity(intent);
                            myFirst++;
                            if (myFirst == 2) {
                                finish();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (loc2 != -1) {
            view2 = findViewById(R.id.include2);
            view2.setVisibility(View.VISIBLE);
            view2.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(MainActivity.this, StoreActivity.class);
                    intent.putExtra("storeId", allMarkerData.get(loc2).getStoreId());
                    startActivity(intent);
                    myFirst++;
                    if (myFirst == 2) {
                        finish();
                    }
                }
            });

            TextView marker_shop_name = (TextView) view2.findViewById(R.id.tv_shop_name);
            LinearLayout ll_washcar_phone = (LinearLayout) view2.findViewById(R.id.ll_washcar_phone);
            ll_washcar_phone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
                                + allMarkerData.get(loc2).getPhone()));
                        startActivity(intent);
                        myFirst++;
                        if (myFirst == 2) {
                            finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
            TextView marker_shop_distance = (TextView) view2.findViewById(R.id.tv_washcar_distance);
            RatingBar washcar_starlevel_score = (RatingBar) view2
                    .findViewById(R.id.rb_shop_starlevel_score);
            RatingBar washcar_time_score = (RatingBar) view2.findViewById(R.id.rb_washcar_time_score);
            RatingBar washcar_cleanliness_score = (RatingBar) view2
                    .findViewById(R.id.rb_washcar_cleanliness_score);
            ListView washcar_style_price_list = (ListView) view2.findViewById(R.id.lv_washcar_style_price);
            TextView immediately_naviBtn = (TextView) view2.findViewById(R.id.btn_immediately_navigation);

            // 控制显示几号marker
            TextView id_num = (TextView) view2.findViewById(R.id.id_num);
            id_num.setText("  2  ");

            boolean isRed = false;
            ImageView iv_sale = (ImageView) view2.findViewById(R.id.iv_sale);
            ImageView iv_notSale = (ImageView) view2.findViewById(R.id.iv_notSale);

            if (allMarkerData.get(loc2).getIsCooperation() == 1
                    || allMarkerData.get(loc2).getIsCooperation() == 4) {
                iv_notSale.setVisibility(View.VISIBLE);
                washcar_style_price_list.setVisibility(View.GONE);
            } else if (allMarkerData.get(loc2).getIsCooperation() == 2
                    || allMarkerData.get(loc2).getIsCooperation() == 3) {
                iv_notSale.setVisibility(View.GONE);
                washcar_style_price_list.setVisibility(View.VISIBLE);
            } else if (allMarkerData.get(loc2).getIsCooperation() == 5) {
                iv_notSale.setVisibility(View.GONE);
                washcar_style_price_list.setVisibility(View.VISIBLE);
            }

            if (allMarkerData.get(loc2).getIsPreferential() == 1) {
                iv_sale.setVisibility(View.VISIBLE);
                isRed = true;
            }

            try {
                System.out.println("#############" + allMarkerData.get(loc2).getStoreName());
                marker_shop_name.setText(allMarkerData.get(loc2).getStoreName());

                // 根据距离值返回相应单位距离
                String strDis;
                double nDis = allMarkerData.get(loc2).getRange();
                if (nDis >= 1000) {
                    strDis = df.format(nDis / 1000) + "千米";
                } else {
                    strDis = df.format(nDis) + "米";
                }
                marker_shop_distance.setText(strDis);
                if (allMarkerData.get(loc2).getService() != null) {
                    washcar_starlevel_score.setRating(Float.parseFloat(allMarkerData.get(loc2)
                            .getService()));
                }
                if (allMarkerData.get(loc2).getTime() != null) {
                    washcar_time_score.setRating(Float.parseFloat(allMarkerData.get(loc2)
                            .getTime()));
                }
                if (allMarkerData.get(loc2).getClean() != null) {
                    washcar_cleanliness_score.setRating(Float.parseFloat(allMarkerData.get(loc2)
                            .getClean()));
                }

                List<String> pricelist = allMarkerData.get(loc2).getItemTop();
                ArrayList<HashMap<String, String>> listadapterData = new ArrayList<HashMap<String, String>>();
                for (int i = 0; i < pricelist.size(); i++) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("ItemText", pricelist.get(i));
                    listadapterData.add(map);
                }
                // 做车型、价格的自定义适配器
                List<HashMap<String, Object>> lists = new ArrayList<HashMap<String, Object>>();
                for (int i = 0; i < allMarkerData.get(loc2).getItemTop().size(); i++) {
                    String priceItem = "";
                    if (i == 0 && allMarkerData.get(loc2).getIsPreferential() == 1) {
                        priceItem = allMarkerData.get(loc2).getItemPre().get(i);
                    } else {
                        priceItem = allMarkerData.get(loc2).getItemTop().get(i);
                    }
                    // 根据优惠标识，控制价格的红色还是绿色
                    String priceText = "";
                    String priceFlag = "";
                    if (priceItem.contains("。")) {
                        priceText = priceItem.substring(0, priceItem.indexOf("。"));
                        priceFlag = priceItem.substring(priceItem.indexOf("。") + 1) + "";
                    }
                    HashMap<String, Object> map = new HashMap<String, Object>();

                    if (priceFlag.equals("1")) {
                        map.put("img", R.drawable.pu);
                    } else {
                        map.put("img", R.drawable.jing);
                    }
                    map.put("price", priceText);
                    lists.add(map);
                }
                MyNewAdapter adapter = new MyNewAdapter(context, lists, isRed);
                washcar_style_price_list.setAdapter(adapter);

                immediately_naviBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        System.out.println("我运行到这儿了，啊哈哈哈哈哈哈哈哈哈");
                        try {
                            // 取出当前这个marker要到达的位置点
                            double destinationLat = allMarkerData.get(loc2).getLat();
                            double destinationLon = allMarkerData.get(loc2).getLon();
                            System.out.println("我的经度和纬度是多少了：：："
                                    + destinationLat + destinationLon);
                            Intent intent = new Intent(MainActivity.this,
                                    ImmediatelyNavigationPageActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            intent.putExtra("endlat", destinationLat);
                            intent.putExtra("endlon", destinationLon);
                            // 传当前位置点的经纬度
                            intent.putExtra("startlat", latitude);
                            intent.putExtra("startlon", longitude);
                            startActivity(intent);
                            myFirst++;
                            if (myFirst == 2) {
                                finish();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 实例化一个地图
     */
    private void setUpMap() {
        ArrayList<BitmapDescriptor> giflist = new ArrayList<BitmapDescriptor>();
        giflist.add(BitmapDescriptorFactory.fromResource(R.drawable.point1));
        giflist.add(BitmapDescriptorFactory.fromResource(R.drawable.point2));
        giflist.add(BitmapDescriptorFactory.fromResource(R.drawable.point3));
        giflist.add(BitmapDescriptorFactory.fromResource(R.drawable.point4));
        giflist.add(BitmapDescriptorFactory.fromResource(R.drawable.point5));
        giflist.add(BitmapDescriptorFactory.fromResource(R.drawable.point6));
        // 当前位置的动画标记
        marker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).icons(giflist)
                .period(50));
        // 自定义系统定位小蓝点
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.location_marker));// 设置小蓝点的图标
        myLocationStyle.strokeColor(Color.BLACK);// 设置圆形的边框颜色
        myLocationStyle.radiusFillColor(Color.argb(100, 0, 0, 180));// 设置圆形的填充颜色
        myLocationStyle.strokeWidth(0.1f);// 设置圆形的边框粗细
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.setMyLocationRotateAngle(180);
        aMap.setOnMarkerClickListener(this);// 点击标记的监听
        aMap.setInfoWindowAdapter(this);// 设置自定义的信息窗口
        aMap.setLocationSource(this);// 设置定位监听
        aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
        aMap.setMyLocationEnabled(true);// 设置为true表示启动显示定位蓝点，false表示隐藏定位蓝点并且不进行定位
        aMap.setMyLocationType(1);// 将地图移动至定位点
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (weather_show.getVisibility() == View.VISIBLE) {
            initWeatherDetail(cityCode);
        }
        myFirst = 0;
        mapView.onResume();// 在activity执行onResume时执行mMapView.onResume ()
        try {
            System.out.println("\\\\\\\\\\\\\\\\");
            if (getIntent().getStringExtra("yes").equals("yes")) {
                loginbtn.setText("退出");
            }
        } catch (Exception e) {

        }

    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        deactivate();
        removeMyView();

    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();// 在activity执行onDestroy时执行mMapView.onDestroy()，销毁地图
        scheduledExecutorService.shutdown();

    }

    // 定位的回调方法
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

    @Override
    public void onLocationChanged(AMapLocation aLocation) {
        if (mListener != null && aLocation != null) {
            this.aLocation = aLocation;
            mListener.onLocationChanged(aLocation);// 显示系统小蓝点
            // 设置标记移动当当前位置
            marker.setPosition(new LatLng(aLocation.getLatitude(),
                    aLocation.getLongitude()));
            float bearing = aMap.getCameraPosition().bearing;
            aMap.setMyLocationRotateAngle(bearing);// 设置定位蓝点旋转角度

            latitude = aLocation.getLatitude();
            longitude = aLocation.getLongitude();

            scLat = aLocation.getLatitude();
            scLon = aLocation.getLongitude();
            latLng = new LatLng(latitude, longitude);
            System.out.println("当前位置的经度Lon："
                    + longitude + "纬度Lat：："
                    + latitude + "******");
            System.out
                    .println("----------aLocation.getDistrict():"
                            + aLocation.getDistrict());
            // 定位成功后就停止定位，节约电量
            deactivate();
            new InitMapData().execute();
        }
    }

    // 实现激活方法
    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        mListener = listener;
        if (mAMapLocationManager == null) {
            // 获取地图的定位管理对象
            mAMapLocationManager = LocationManagerProxy.getInstance(this);
            mAMapLocationManager.setGpsEnable(false);
            // 请求网络定位数据
            mAMapLocationManager.requestLocationData("lbs", -1,
                    15f, this);
        }
    }

    // 实现停止定位的方法
    @Override
    public void deactivate() {
        mListener = null;
        if (mAMapLocationManager != null) {
            mAMapLocationManager.removeUpdates(this);
            mAMapLocationManager.destory();
        }
        mAMapLocationManager = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftthree:
                if (QueryUserInfo.getUserNames(this).equals("")) {
                    MyToast.MyShow(this, "您没有登陆，不能进行此操作");
                } else {
                    initShare();
                }
                break;
            case R.id.loginbtn:
                if (loginbtn.getText().equals("登录")) {
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivityForResult(intent, 0);
                    myFirst++;
                    if (myFirst == 2) {
                        finish();
                    }
                    System.out.println("-------------1");
                } else {
                    removeMyView();
                    new AlertDialog.Builder(this)
                            .setTitle("退出登陆")
                            .setMessage("确定要退出吗？")
                            .setNegativeButton("取消",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    })
                            .setPositiveButton("确定",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            // 清空SharedPrefrences中存储的userId和用户身份
                                            ed.putString("userId", "").commit();
                                            ed.putString("roleCode", "").commit();
                                            loginbtn.setText("登录");
                                        }
                                    }).show();
                }
                break;
            case R.id.iv_weather_close:
                weather_show.setVisibility(View.GONE);
                break;
            case R.id.main_store:
                Intent intent = new Intent(this, OnSale.class);
                startActivity(intent);
                myFirst++;
                if (myFirst == 2) {
                    finish();
                }
                break;
            case R.id.main_sel:
                removeMyView();
                Intent intent1 = new Intent(this, SearchActivity.class);
                intent1.putExtra("lat", latitude + "");
                intent1.putExtra("lon", longitude + "");
                startActivity(intent1);
                myFirst++;
                if (myFirst == 2) {
                    finish();
                }
                break;
            case R.id.main_pay:
                if (!QueryUserInfo.getUserNames(this).equals("")) {
                    Intent intent2 = new Intent(this, NoConsume.class);
                    startActivity(intent2);
                    myFirst++;
                    if (myFirst == 2) {
                        finish();
                    }
                }
                break;

            case R.id.main_comment:
                if (!QueryUserInfo.getUserNames(this).equals("")) {
                    Intent intent3 = new Intent(this, ShoppingSheetActivity.class);
                    startActivity(intent3);
                    myFirst++;
                    if (myFirst == 2) {
                        finish();
                    }
                }
                break;
            case R.id.main_my:
                if (!QueryUserInfo.getUserNames(this).equals("")) {
                    Intent intent4 = new Intent(this, MineActivity.class);
                    startActivity(intent4);
                    myFirst++;
                    if (myFirst == 2) {
                        finish();
                    }

                }
                break;

            default:
                break;
        }
    }


    /**
     * 判断wifi转态
     */
    private boolean chechNewWorkState() {
        boolean flag = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo.State wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
            if (wifi == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTING) {
                flag = true;
            } else {
                flag = false;
            }
        } catch (Exception e) {

        }
        return flag;
    }

    private static Boolean isExit = false;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitBy2Click();
        }
        return false;
    }

    private void exitBy2Click() {
        if (!isExit) {
            isExit = true; // 准备退出
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            Timer tExit = new Timer();
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false; // 取消退出
                }
            }, 2000); // 如果2秒钟内没有按下返回键，则启动定时器取消掉刚才执行的任务
        } else {

            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);

            ExitApplication.getInstance().exit(activity);
            System.exit(0);
        }
    }

    @Override
    public boolean dispatchKeyEvent(final KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    /**
     * 广告
     */
    private void advertisingMethod() {
        new Thread() {
            public void run() {
                try {
                    String path = "http://mm.carwash.example/mobileAction!findMobileImage?";
                    int spacesId = 16;
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("spacesId", spacesId);
                    String jsonData = HttpUtil.URLConn(path, jsonObject.toString());
                    String json = new JSONObject(jsonData).getString("body");
                    advertiSingDatas = JSON.parseArray(json, AdvertiSingData.class);
                    adImageNames = new String[advertiSingDatas.size()];
                    for (int i = 0; i < advertiSingDatas.size(); i++) {
                        /**
                         * 下载广告图片
                         */
                        LoadImageOptimizeMothed.loadDownBitmap(
                                file2,
                                advertiSingDatas.get(i).getAdContent(),
                                "ggBac" + String.valueOf(spacesId) + String.valueOf(i)

                        );
                        System.out.println("我下载了：" + i);
                        adImageNames[i] = "ggBac" + String.valueOf(spacesId) + String.valueOf(i);
                    }
                    Message message = new Message();
                    message.what = ADVERT_SUCCESS;
                    handler.sendMessage(message);
                } catch (Exception e) {
                    System.out.println("e:" + e.getMessage());
                }
            }

            ;
        }.start();
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int position) {
        View viewPre = markList.getChildAt(currentItem);
        markList.removeView(viewPre);
        markList.addView(viewPre, position);
        currentItem = position;
    }

    private void removeMyView() {
        try {
            if (mFloatLayout != null) {
                for (int i = 0; i < mFloatLayout.length; i++) {
                    if (mFloatLayout[i] != null) {
                        if (mWindowManager != null) {
                            mWindowManager.removeView(mFloatLayout[i]);
                        }
                    }
                }
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }

        try {
            if (imgArr != null) {
                for (int i = 0; i < imgArr.length; i++) {
                    if (imgArr[i] != null) {
                        if (mWindowManager != null) {
                            mWindowManager.removeView(imgArr[i]);
                        }
                    }
                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        if (view1 != null)
            view1.setVisibility(View.GONE);
        if (view2 != null)
            view2.setVisibility(View.GONE);
        bShow = false;
        jumpPoint(marker);
        removeMyView();
        // 点击后显示的标记
        if (marker.getObject() != null)
            marker.showInfoWindow();

        return true;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    @Override
    public View getInfoWindow(final Marker marker) {
        LayoutInflater mInflater = getLayoutInflater();
        View infoWindow = mInflater.inflate(R.layout.user_defined_marker_infowindow_round, null);
        infoWindow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {// 商家头部布局点击事件
                Intent intent = new Intent(MainActivity.this, StoreActivity.class);
                intent.putExtra("storeId",
                        allMarkerData.get((Integer) marker.getObject()).getStoreId());
                startActivity(intent);
                myFirst++;
                if (myFirst == 2) {
                    finish();
                }
            }
        });


        TextView marker_shop_name = (TextView) infoWindow.findViewById(R.id.tv_shop_name);
        LinearLayout ll_washcar_phone = (LinearLayout) infoWindow.findViewById(R.id.ll_washcar_phone);
        ll_washcar_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
                            + allMarkerData.get((Integer) marker.getObject()).getPhone()));
                    startActivity(intent);
                    myFirst++;
                    if (myFirst == 2) {
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        TextView marker_shop_distance = (TextView) infoWindow.findViewById(R.id.tv_washcar_distance);
        RatingBar washcar_starlevel_score = (RatingBar) infoWindow
                .findViewById(R.id.rb_shop_starlevel_score);
        RatingBar washcar_time_score = (RatingBar) infoWindow.findViewById(R.id.rb_washcar_time_score);
        RatingBar washcar_cleanliness_score = (RatingBar) infoWindow
                .findViewById(R.id.rb_washcar_cleanliness_score);
        ListView washcar_style_price_list = (ListView) infoWindow.findViewById(R.id.lv_washcar_style_price);
        TextView immediately_naviBtn = (TextView) infoWindow.findViewById(R.id.btn_immediately_navigation);
        boolean isRed = false;
        ImageView iv_notSale = (ImageView) infoWindow.findViewById(R.id.iv_notSale);
        ImageView iv_sale = (ImageView) infoWindow.findViewById(R.id.iv_sale);
        // 根据商家优惠属性，控制是否显示洗车类型和价格
        if (allMarkerData.get((Integer) marker.getObject()).getIsCooperation() == 1
                || allMarkerData.get((Integer) marker.getObject()).getIsCooperation() == 4) {
            iv_notSale.setVisibility(View.VISIBLE);
            washcar_style_price_list.setVisibility(View.GONE);
        } else if (allMarkerData.get((Integer) marker.getObject()).getIsCooperation() == 2
                || allMarkerData.get((Integer) marker.getObject()).getIsCooperation() == 3) {
            washcar_style_price_list.setVisibility(View.VISIBLE);
            iv_notSale.setVisibility(View.GONE);
        } else if (allMarkerData.get((Integer) marker.getObject()).getIsCooperation() == 5) {
            iv_notSale.setVisibility(View.GONE);
            washcar_style_price_list.setVisibility(View.VISIBLE);
        }

        if (allMarkerData.get((Integer) marker.getObject()).getIsPreferential() == 1) {
            iv_sale.setVisibility(View.VISIBLE);
            isRed = true;
        }
        try {
            marker_shop_name.setText(allMarkerData.get((Integer) marker.getObject()).getStoreName());
            // 根据距离值返回相应单位距离
            String nDis;
            if (allMarkerData.get((Integer) marker.getObject()).getRange() > 1000) {
                nDis = allMarkerData.get((Integer) marker.getObject()).getRange() / 1000 + "千米";
            } else {
                nDis = allMarkerData.get((Integer) marker.getObject()).getRange() + "米";
            }
            marker_shop_distance.setText(nDis);
            if (allMarkerData.get((Integer) marker.getObject()).getService() != null) {
                washcar_starlevel_score.setRating(Float.parseFloat(allMarkerData.get(
                        (Integer) marker.getObject()).getService()));
            }
            if (allMarkerData.get((Integer) marker.getObject()).getTime() != null) {
                washcar_time_score.setRating(Float.parseFloat(allMarkerData.get(
                        (Integer) marker.getObject()).getTime()));
            }
            if (allMarkerData.get((Integer) marker.getObject()).getClean() != null) {
                washcar_cleanliness_score.setRating(Float.parseFloat(allMarkerData.get(
                        (Integer) marker.getObject()).getClean()));
            }

            List<String> pricelist = allMarkerData.get((Integer) marker.getObject()).getItemTop();
            ArrayList<HashMap<String, String>> listadapterData = new ArrayList<HashMap<String, String>>();
            for (int i = 0; i < pricelist.size(); i++) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("ItemText", pricelist.get(i));
                listadapterData.add(map);
            }
            // 做车型、价格的自定义适配器
            List<HashMap<String, Object>> lists = new ArrayList<HashMap<String, Object>>();
            for (int i = 0; i < allMarkerData.get((Integer) marker.getObject()).getItemTop().size(); i++) {
                String priceItem = "";
                if (i == 0
                        && allMarkerData.get((Integer) marker.getObject()).getIsPreferential() == 1) {
                    priceItem = allMarkerData.get((Integer) marker.getObject()).getItemPre().get(i);
                } else {
                    priceItem = allMarkerData.get((Integer) marker.getObject()).getItemTop().get(i);
                }
                // 根据优惠标识，控制价格的红色还是绿色
                String priceText = "";
                String priceFlag = "";

                if (priceItem.contains("。")) {
                    priceText = priceItem.substring(0, priceItem.indexOf("。"));
                    priceFlag = priceItem.substring(priceItem.indexOf("。") + 1) + "";
                }
                HashMap<String, Object> map = new HashMap<String, Object>();

                if (priceFlag.equals("1")) {
                    map.put("img", R.drawable.pu);
                } else {
                    map.put("img", R.drawable.jing);
                }
                map.put("price", priceText);
                lists.add(map);
            }
            MyNewAdapter adapter = new MyNewAdapter(context, lists, isRed);
            washcar_style_price_list.setAdapter(adapter);

            immediately_naviBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    System.out.println("我运行到这儿了，啊哈哈哈哈哈哈哈哈哈");

                    try {
                        // 获取当前这个marker要到达的位置点
                        double destinationLat = allMarkerData.get((Integer) marker.getObject())
                                .getLat();
                        double destinationLon = allMarkerData.get((Integer) marker.getObject())
                                .getLon();
                        System.out.println("我的经度和纬度是多少了：：：" + destinationLat + destinationLon);
                        Intent intent = new Intent(MainActivity.this,
                                ImmediatelyNavigationPageActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        intent.putExtra("endlat", destinationLat);
                        intent.putExtra("endlon", destinationLon);
                        // 传当前位置点的经纬度
                        intent.putExtra("startlat", latitude);
                        intent.putExtra("startlon", longitude);

                        startActivity(intent);
                        myFirst++;
                        if (myFirst == 2) {
                            finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return infoWindow;
    }

    public void jumpPoint(Marker marker) {
        try {
        final Marker mMarker = marker;
        final Handler handler = new Handler();
        final long start = SystemClock.uptimeMillis();
        Projection proj = aMap.getProjection();
            Point startPoint = proj.toScreenLocation(new LatLng(allMarkerData.get((Integer) mMarker.getObject()).getLat(),
                    allMarkerData.get((Integer) mMarker.getObject()).getLon()));

        startPoint.offset(0, -100);
        final LatLng startLatLng = proj.fromScreenLocation(startPoint);
        final long duration = 1500;

        final Interpolator interpolator = new BounceInterpolator();
            handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                long elapsed = SystemClock.uptimeMillis() - start;
                float t = interpolator.getInterpolation((float) elapsed / duration);
                        double lng = t * allMarkerData.get((Integer) mMarker.getObject()).getLon() + (1 - t)
                        * startLatLng.longitude;
                        double lat = t * allMarkerData.get((Integer) mMarker.getObject()).getLat() + (1 - t)
                        * startLatLng.latitude;
                mMarker.setPosition(new LatLng(lat, lng));
                if (t < 1.0) {
                    handler.postDelayed(this, 16);
                }
                } catch (Exception e) {
                e.printStackTrace();
            }
            }
        });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTouch(MotionEvent event) {
        // 判断地图是否被触摸了
        bTouch = true;
        if (view1 != null)
            view1.setVisibility(View.GONE);
        if (view2 != null)
            view2.setVisibility(View.GONE);
    }

    private class ScrollTask implements Runnable {
        @Override
        public void run() {
            synchronized (viewPager) {
                myHandler.obtainMessage().sendToTarget();
            }
        }
    }

    class VersionUpDate extends AsyncTask<String, Integer, List<String>> {
        @Override
        protected List<String> doInBackground(String... params) {
            // 定义list集合来存储取到的版本数据
            List<String> listdata = null;
            try {
                listdata = new ArrayList<String>();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("role", 0);
                String jsonData = HttpUtil.URLConn("http://mcc.carwash.example/versionServer!getVersion?",
                        jsonObject.toString());
                JSONObject json = new JSONObject(jsonData).getJSONObject("body");
                // 服务器的版本值
                String urlDown = json.getString("url");
                String vesion = json.getString("version");
                String updates = json.getString("updates");
                listdata.add(urlDown);
                listdata.add(vesion);
                listdata.add(updates);
                for (int i = 0; i < listdata.size(); i++) {
                    System.out.println("ccc" + listdata.get(i));
                }
                // 这里直接返回list集合，可以在onPostExecute（）中显示界面
                return listdata;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return listdata;
        }

        @Override
        protected void onPostExecute(List<String> result) {
            System.out.println(" /////////////////// result=" + result);
            // 取出data中的数据：下载地址、版本号、版本的描述
            if (result != null) {
                try {
                    String urlVersion = result.get(0);
                    String stringServiceVersion = result.get(1);
                    System.out.println("/////////////// urlVersion=" + urlVersion);
                    double serviceVersion = Double.parseDouble(stringServiceVersion);
                    System.out.println("/////////////// serviceVersion=" + serviceVersion);
                    // 只有本地的版本小于服务器的版本号才更新
                    if (getPackageManager().getPackageInfo(getPackageName(), 0).versionCode < serviceVersion) {
                        versionUpdate veUpdate = new versionUpdate(MainActivity.this, urlVersion);
                        veUpdate.checkUpdateInfo(result.get(2), chechNewWorkState());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }
    }

    class ViewHolder {
        ImageView iv;
        TextView tv;
    }

    private class MyNewAdapter extends BaseAdapter {
        private Context context;
        private List<HashMap<String, Object>> lists;
        private boolean isRed;

        public MyNewAdapter(Context context, List<HashMap<String, Object>> lists, boolean isRed) {
            this.context = context;
            this.lists = lists;
            this.isRed = isRed;
        }

        public int getCount() {
            return lists.size();
        }

        public Object getItem(int position) {
            return lists.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh = null;
            if (convertView == null) {
                vh = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.listmode_car_item_small, null);
                vh.iv = (ImageView) convertView.findViewById(R.id.car_img);
                vh.tv = (TextView) convertView.findViewById(R.id.car_price);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            vh.iv.setImageResource((Integer) lists.get(position).get("img"));
            vh.tv.setText((String) lists.get(position).get("price"));
            // 如果是优惠价格，就显示红色
            if (position == 0) {
                if (isRed) {
                    vh.tv.setTextColor(Color.RED);
                }
            }
            return convertView;
        }
    }

    private void getAdvertize() {
        int countPages = sp.getInt("adver_pages", 0);
        if (countPages != 0) { // 如果有上次的广告缓存
            ivList = new ArrayList<ImageView>();
            markList.setPadding(0, topY - 20, 0, 0);
            for (int i = 0; i < countPages; i++) {
                try {
                    Bitmap bitmap = BitmapFactory.decodeFile(filename + i + ".jpg");
                    if (bitmap == null) {// 没有广告缓存
                        // 通过网络下载最新广告
                        advertisingMethod();
                        return;
                    } else {// 有广告缓存 并使用该广告
                        System.out.println("----------当前图片第几张：" + i);
                        System.out.println("----------当前图片第几张：" + i);
                        System.out.println("----------当前图片第几张：" + i);
                        ImageView imageView = new ImageView(MainActivity.this);
                        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.MATCH_PARENT);
                        imageView.setLayoutParams(param);
                        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        imageView.setImageBitmap(bitmap);
                        final String forword = sp.getString("filename" + i,
                                "{'type':'store','Id':0,'gdsCat':' 0'}");
                        imageView.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                if (!forword.contains("{")) {
                                    try {
                                        Intent intent = new Intent();
                                        intent.setData(Uri.parse(forword));
                                        intent.setAction(Intent.ACTION_VIEW);
                                        startActivity(intent);
                                        myFirst++;
                                        if (myFirst == 2) {
                                            finish();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    try {
                                        JSONObject json = new JSONObject(forword);
                                        if (json.getInt("Id") != 0) {
                                            Intent intent = new Intent(MainActivity.this,
                                                    StoreActivity.class);
                                            intent.putExtra("storeId", json.getInt("Id"));
                                            startActivity(intent);
                                            myFirst++;
                                            if (myFirst == 2) {
                                                finish();
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
                        ivList.add(imageView);
                        View v = new View(MainActivity.this);
                        LinearLayout.LayoutParams pa = new LinearLayout.LayoutParams(10, 10);
                        pa.setMargins(8, 0, 8, 0);
                        v.setLayoutParams(pa);
                        v.setPadding(5, 0, 5, 0);
                        if (i == 0) {
                            v.setBackgroundResource(R.drawable.dot_focused);
                        } else {
                            v.setBackgroundResource(R.drawable.dots_not_focused); // 初始化一个和数据的大小相等的点
                        }
                        markList.addView(v);
                    }
                } catch (Exception e) {
                    advertisingMethod();
                    e.printStackTrace();
                    return;
                }

            }
            viewPager.setAdapter(new MyPagerAdapter(ivList));
            viewPager.setAnimationCacheEnabled(true);

            // 开启自动滚动
            startAutoScroll();
        } else { // 没有广告缓存
            advertisingMethod();
        }
    }

    // 保存广告截图至本地图片文件夹
    private String filename = Environment.getExternalStorageDirectory()
            + "/bsbwashcarbuyer/adver_";
    private String filename1 = Environment.getExternalStorageDirectory() + "/bsbwashcarbuyer";

    private void saveAdvertize(Bitmap bm, int i, String forword) {

        if (existSDCard()) {
            // 向sp中保存存储图片的个数
            ed.putInt("adver_pages", advertiSingDatas.size()).commit();// 不管新广告还是旧广告都要把找出的广告的张数缓存以便好取出它
            ed.putString("filename" + i, forword).commit();
            try {
                File file = new File(filename1);
                if (!file.exists()) {
                    file.mkdir();
                }
                file = new File(filename + i + ".jpg");
                if (file.exists()) {
                    file.delete();
                }
                FileOutputStream out = new FileOutputStream(file);
                bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
                out.close();
            } catch (Exception e) {
                System.out.println("------------e:" + e.toString());
                System.out.println("------------e:" + e.toString());
                System.out.println("------------e:" + e.toString());
                e.printStackTrace();
            }
            System.out.println("=-====保存图片成功");
            System.out.println("=-====保存图片成功");
            System.out.println("=-====保存图片成功");
        }
    }

    /**
     * 检查SD卡是否挂载
     */
    private boolean existSDCard() {
        return (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED));
    }

    // 获取广告位最新的发布时间
    private void getLastTime() {
        new Thread() {
            @Override
            public void run() {
                try {

                    JSONObject jsonData = new JSONObject();
                    jsonData.put("spacesId", 16);
                    // 服务器上获取最晚发布时间的接口
                    String str = HttpUtil.URLConn(
                            "http://mm.carwash.example/mobileAction!findLastTimeById?",
                            jsonData.toString());
                    JSONObject json = new JSONObject(str);
                    str = json.getString("body") + "";
                    if (str.equals("102") || str.equals("") || str.equals("null")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                MyToast.MyShow(MainActivity.this, "获取广告位更新时间错误");
                            }
                        });
                    } else {
                        long getTime = json.getLong("body");
                        nowTime = sp.getLong("nowTime", 0);// 获取缓存的时间
                        if (getTime != nowTime) { // 如果有新广告
                            ed.putLong("nowTime", getTime);
                            System.out.println("-----------广告过期");
                            System.out.println("-----------广告过期");
                            System.out.println("-----------广告过期");
                            advertisingMethod();
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    getAdvertize();// 取出旧广告加载图片
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            getAdvertize();// 取出旧广告加载图片
                        }
                    });
                }
            };
        }.start();
    }

    // 请求服务器获得该用户还有多少没有读的消息
    private void getNotRead() {
        new Thread() {
            @Override
            public void run() {
                meMessageModels = new ArrayList<MeMessageModel>();
                try {
                    JSONObject json = new JSONObject();
                    json.put("userId", QueryUserInfo.getUserId(MainActivity.this));
                    json.put("state", 0);

                    String strResult = HttpUtil
                            .URLConn("http://mcc.carwash.example/carMessageAction!findUserMessage?",
                                    json.toString());
                    JSONObject jsonData = new JSONObject(strResult);
                    strResult = jsonData.getString("body") + "";
                    if (strResult.equals("102") || strResult.equals("") || strResult.equals("null")) {

                    } else {
                        meMessageModels = JSON.parseArray(strResult,
                                MeMessageModel.class);
                        System.out.println("---------");

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // 在主界面显示该用户有多少消息没有读
                                if (meMessageModels.size() != 0) {
                                    if (meMessageModels.size() < 10) {
                                        not_read_message.setText("  " + meMessageModels.size() + "  ");
                                    } else {
                                        not_read_message.setText("" + meMessageModels.size());
                                    }
                                    // 存入到缓存中
                                    ed.putInt("not_read_msg", meMessageModels.size()).commit();
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                }
            }
        }.start();
    }

    /**
     * 异步请求当前区域的商家数据，并在地图上添加标记
     */
    private class InitMapData extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            String strResult = "";
            try {
                json = new JSONObject();
                url = "http://mcc.carwash.example/carHomeAction!findHomeExhibition?";
                json.put("lon", longitude);
                json.put("lat", latitude);
                json.put("number", 3);
                json.put("scLon", scLon);
                json.put("scLat", scLat);
                json.put("topLon", topLon);
                json.put("topLat", topLat);
                json.put("bottomLon", bottomLon);
                json.put("bottomLat", bottomLat);
                strResult = HttpUtil.URLConn(url, json.toString());
                JSONObject jsonData = new JSONObject(strResult);
                strResult = jsonData.getString("body") + "";
            } catch (Exception e) {
                e.printStackTrace();
            }
            return strResult;
        }

        @Override
        protected void onPostExecute(String strResult) {
            try {
                if (storeMarker != null) {
                    for (int i = 0; i < allMarkerData.size(); i++) {
                        storeMarker[i].destroy();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                if (strResult.equals("null") || strResult.equals("102")) {
                    Toast.makeText(MainActivity.this, "亲，数据加载失败！", Toast.LENGTH_LONG).show();
                } else if (strResult.equals("网络异常")) {
                    System.out.println("网络异常网络异常网络异常");
                    Toast.makeText(MainActivity.this, "亲，数据加载失败！", Toast.LENGTH_LONG).show();
                } else {
                    // 首先判断是否有数据
                    allMarkerData = JSON.parseArray(strResult, AllMarkerModel.class);
                    if (!bTouch) {
                        // 把当前显示的可视化标记中离当前位置最近的两个标记的位置找到
                        if (allMarkerData.size() >= 2) {
                            double dis1, dis2;
                            dis1 = allMarkerData.get(0).getRange();
                            dis2 = allMarkerData.get(1).getRange();
                                latlon1 = new LatLng(allMarkerData.get(0).getLat(), allMarkerData
                                        .get(0).getLon());
                                latlon2 = new LatLng(allMarkerData.get(1).getLat(), allMarkerData
                                        .get(1).getLon());
                            if (dis1 > dis2) {
                                dis1 = allMarkerData.get(1).getRange();
                                dis2 = allMarkerData.get(0).getRange();
                                    latlon1 = new LatLng(allMarkerData.get(1).getLat(),
                                            allMarkerData
                                                    .get(1).getLon());
                                    latlon2 = new LatLng(allMarkerData.get(0).getLat(),
                                            allMarkerData
                                                    .get(0).getLon());
                            }
                            for (int i = 2; i < allMarkerData.size(); i++) {
                                if (allMarkerData.get(i).getRange() <= dis1) {
                                    dis2 = dis1;
                                    dis1 = allMarkerData.get(i).getRange();
                                    // 找寻对应的位置点
                                    for (int j = 0; j < allMarkerData.size(); j++) {
                                            if (dis2 == allMarkerData.get(j).getRange()) {
                                                latlon2 = new LatLng(allMarkerData.get(j)
                                                        .getLat(), allMarkerData
                                                        .get(j).getLon());
                                            }
                                    }
                                        latlon1 = new LatLng(allMarkerData.get(i).getLat(),
                                                allMarkerData
                                                        .get(i).getLon());
                                } else if (allMarkerData.get(i).getRange() <= dis2) {
                                    dis2 = allMarkerData.get(i).getRange();
                                        latlon2 = new LatLng(allMarkerData.get(i).getLat(),
                                                allMarkerData
                                                        .get(i).getLon());
                                }
                            }
                        } else if (allMarkerData.size() == 1) {
                                latlon1 = new LatLng(allMarkerData.get(0)
                                        .getLat(), allMarkerData
                                        .get(0).getLon());
                            latlon2 = null;
                        } else {
                            latlon1 = latlon2 = null;
                        }
                    }
                    if (allMarkerData.size() == 0) {
                        try {
                            if (bTouch) {
                                MyToast.MyShow(MainActivity.this, "亲，该区域暂无商家，欢迎推荐商家入驻洗车平台，方便你我他！！！");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        addMarkersToMap();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
