/*
 * Shows one store's detail page for the storeId passed in the intent. onCreate starts four
 * background requests at once: store info, comments, package items and the notice. Each worker
 * thread parses the response's "body" field into shared fields, then posts a message code to the
 * handler, which fills in the views on the main thread. The codes are 100 for comments, 123 for
 * packages, 200 for store info, 300 for item lists, 234 for a created order and 400 for a failure.
 * The item-price request runs only after the store-info request finishes, through the loadProjects
 * flag. Tapping a package creates an order and opens the payment screen.
 */
package cn.braratec.store.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.braratec.main.activity.ExitApplication;
import cn.braratec.main.activity.ImmediatelyNavigationPageActivity;
import cn.braratec.main.activity.R;
import cn.braratec.pay.activity.ShotCutPayServiceActivity;
import cn.braratec.store.adapter.EvaluationAdapter;
import cn.braratec.store.adapter.IntegralTypeAdapter;
import cn.braratec.store.adapter.NewYearAdapter;
import cn.braratec.store.adapter.ServiceTypeAdapter;
import cn.braratec.store.model.BangItemPrice;
import cn.braratec.store.model.CarStoreModel;
import cn.braratec.store.model.CommentGoodsIdModel;
import cn.braratec.store.model.NewYearModel;
import cn.braratec.until.net.HttpUtil;
import cn.braratec.untils.CommonBtn;
import cn.braratec.untils.CommonProgressDialog;
import cn.braratec.untils.GetBitmapUtils;
import cn.braratec.untils.MyListView;
import cn.braratec.untils.MyToast;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener itself, so initView registers this activity as the listener for the
 * back, phone, address and all-comments views.
 */
public class StoreActivity extends Activity implements View.OnClickListener {

	private LinearLayout left;
	/**
	 * Read from the intent with a default of 0 and sent as "storeId" in every request, so it must
	 * be set before getdata and the other loaders start.
	 */
	private int storeId;
	private MyListView service_listview;
	private MyListView integral_exchange_listview;
	private ImageView store_iv_three, collect_img1,
			collect_img2, collect_img3,background_img;
	private RatingBar ratingbarone_xj, ratingbarone_time, ratingbarone_clear;
	private List<String> list = new ArrayList<String>();
	private List<BangItemPrice> bangItemPrices = new ArrayList<BangItemPrice>();
	private List<BangItemPrice> bangItemPricesOne = new ArrayList<BangItemPrice>();
	private List<CommentGoodsIdModel> goodsIdModels = new ArrayList<CommentGoodsIdModel>();
	private List<NewYearModel> newYearModel = new ArrayList<NewYearModel>();
	private MyListView evaluation_listview;
	private MyListView newyear_listview;
	private ProgressDialog pd;
	/**
	 * Holds the comment count as text from the comments body's "length" field; the handler
	 * compares it with "null" and "0".
	 */
	private String Commentlength;
	private TextView store_name,
			type_price1, type_price2, type_price3, lefttwo_tv, address,
			all_evaluation, phone;
	private CarStoreModel carStoreModel;
	private LinearLayout serviceProject, newYearAll;
	private String mobile;
	/**
	 * Set true by the store-info thread once the response envelope parses, and cleared by the
	 * handler after it starts getprojectdata, so the item-price request runs once per store load.
	 */
	private boolean loadProjects = false;
	/**
	 * Taken from the store model and passed to ServiceTypeAdapter when the service list is bound.
	 */
	private int isPreferential=0;
	/**
	 * Downloaded on the store-info worker thread so the handler only has to assign them to image
	 * views.
	 */
	private Bitmap bmLogo, bmBack;
	private RelativeLayout phone_img2;
	private NewYearAdapter newYearAdapter;
	/**
	 * Both are filled by the order request thread from the response body before message 234 is
	 * sent, and are passed to the payment screen.
	 */
	private String newYearPayPrice;
	private String orderId;
	private TextView notice;
	private TextView storeNotes;
	/**
	 * Filled only from the item-price response's "storeName". It is used both in the order request
	 * and by ServiceTypeAdapter.
	 */
	private String storeName;
	private String goodsName;
	/**
	 * Built as a field while the activity is created on the main thread, so handleMessage runs
	 * there and can touch views. Every message, failures included, dismisses the loading dialog
	 * first, so the first response to arrive hides it.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			pd.dismiss();
			switch (msg.what) {
			case 100:
				// The count comes from getString(...) + "", so a JSON null arrives as the text
				// "null" and is shown as a count of 0.
				if (Commentlength.equals("null")) {
					all_evaluation.setText("查看全部评论(0)");
				} else {
					all_evaluation.setText("查看全部评论(" + Commentlength + ")");
				}
				// The comment list is bound only when the count is not "0"; otherwise the list
				// stays empty.
				if (!Commentlength.equals("0")) {
					evaluation_listview.setAdapter(new EvaluationAdapter(
							StoreActivity.this, goodsIdModels));
				}
				break;
			case 123:
				newYearAdapter = new NewYearAdapter(StoreActivity.this,
						newYearModel);
				newyear_listview.setAdapter(newYearAdapter);
				break;
			// A failure from any loader lands here. If the store-info envelope had parsed, the
			// item prices are still requested.
			case 400:
				CommonProgressDialog.CloseProgressDialog();
				MyToast.MyShow(StoreActivity.this, "数据请求失败！！！");
				if (loadProjects) {
					getprojectdata();
					loadProjects = false;
				}
				break;
			case 200:
				if (loadProjects) {
					getprojectdata();
					loadProjects = false;
				}
				try {
					// Cooperation code picks which sections show. 1 shows packages only; 2 and 5
					// show both; 0 and 3 show services only; 4 hides both. Any other value leaves
					// the layout's default visibility.
					int isCooperation = carStoreModel.getIsCooperation();
					System.out.println("iiiiiiiiiiiiiiiiii isCooperation=="
							+ isCooperation);
					if (isCooperation == 1) {
						newYearAll.setVisibility(View.VISIBLE);
						serviceProject.setVisibility(View.GONE);
					} else if (isCooperation == 2) {
						newYearAll.setVisibility(View.VISIBLE);
						serviceProject.setVisibility(View.VISIBLE);
					} else if (isCooperation == 3 || isCooperation == 0) {
						newYearAll.setVisibility(View.GONE);
						serviceProject.setVisibility(View.VISIBLE);
					} else if (isCooperation == 4) {
						newYearAll.setVisibility(View.GONE);
						serviceProject.setVisibility(View.GONE);
					} else if (isCooperation == 5) {
						newYearAll.setVisibility(View.VISIBLE);
						serviceProject.setVisibility(View.VISIBLE);
					}
					store_iv_three.setImageBitmap(bmLogo);
					background_img.setImageBitmap(bmBack);
					store_name.setText(carStoreModel.getStoreName());
					ratingbarone_xj.setRating(carStoreModel
							.getStoreStar());
					// Time and cleanliness stars arrive as strings, for example "4.5" becomes a
					// rating of 4.5. A null skips the bar, and an unparsable value throws into the
					// catch below, leaving the later views unset.
					if (carStoreModel.getTimeStar() != null) {
						ratingbarone_time.setRating(Float.parseFloat(carStoreModel
								.getTimeStar()));
					}
					if (carStoreModel.getCleanStar() != null) {
						ratingbarone_clear.setRating(Float.parseFloat(carStoreModel
								.getCleanStar()));
					}
					address.setText(carStoreModel.getAddress() + "");
					phone.setText(carStoreModel.getPhone());
					lefttwo_tv.setText(carStoreModel.getStoreName());
					// The recommendation line is hidden entirely when the notes are null or empty,
					// rather than showing an empty label.
					if(!TextUtils.isEmpty(carStoreModel.getStoreNotes())){
						storeNotes.setText("店铺推荐："+carStoreModel.getStoreNotes());
					}else{
						storeNotes.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 300:
				// The service list gets the items with bitmaps already loaded. The points-exchange
				// list gets the integral items plus the store name, read back from lefttwo_tv,
				// which case 200 sets.
				service_listview.setAdapter(new ServiceTypeAdapter(
						StoreActivity.this, bangItemPrices,storeName,isPreferential));
				integral_exchange_listview
						.setAdapter(new IntegralTypeAdapter(StoreActivity.this,
								bangItemPricesOne, storeId,lefttwo_tv.getText().toString().trim()));
				break;
			// Opens the payment screen for the package order. Its fields come from the order
			// thread, and "newYear" marks the payment as a package purchase.
			case 234:
				Intent itme = new Intent(StoreActivity.this,
						ShotCutPayServiceActivity.class);
				itme.putExtra("storeName", storeName);
				itme.putExtra("price", newYearPayPrice);
				itme.putExtra("carType", goodsName);
				itme.putExtra("orderId", orderId);
				itme.putExtra("newYear", "newYear");
				System.out.println("storeNamestoreName：："+storeName);
				System.out.println("pricepriceprice：："+newYearPayPrice);
				System.out.println("carTypecarType：："+goodsName);
				System.out.println("orderIdorderId：："+orderId);
				startActivity(itme);
				CommonProgressDialog.CloseProgressDialog();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		setContentView(R.layout.store);
		ExitApplication.getInstance().addActivity(StoreActivity.this);
		initView();
		// storeId must be read before the loaders below start, because each worker thread captures
		// the field when it runs.
		storeId = getIntent().getIntExtra("storeId", 0);
		pd = ProgressDialog.show(this, "", "正在加载中……");
		pd.setCancelable(true);
		// These loaders run concurrently with no ordering between them; each reports back through
		// the handler independently.
		getdata();
		getCommentdata();
		newYearData();
		// notice is looked up before GetNotice starts, because onPostExecute writes to it.
		notice = (TextView)findViewById(R.id.notice);
		new GetNotice().execute();
		newyear_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(final AdapterView<?> parent, final View view,
					final int position, long id) {
				// With an empty stored user name the tap is ignored, and no order request is sent.
				if (CommonBtn.getUserName(StoreActivity.this).equals("")) {
					return;
				}
				CommonProgressDialog.ProgressDialogShow("", "正在加载中……", StoreActivity.this);
				new Thread(){
					public void run() { 	
						try {
							// goodsName is written on the worker thread before message 234 is
							// sent, so the handler reads the value for the tapped package.
							goodsName = newYearModel.get(position).getItemName();
							Message msg = new Message();
							JSONObject jsonData = new JSONObject();
							jsonData.put("goodsId", newYearModel.get(position).getItemId());
							// The store and goods names are URL-encoded as UTF-8 before going into
							// the JSON payload.
							jsonData.put("sellerName", java.net.URLEncoder.encode(storeName, "utf-8"));
							jsonData.put("orderAmount", newYearModel.get(position).getItemPrice());
							jsonData.put("buyerId", CommonBtn.getUserName(StoreActivity.this));
							jsonData.put("goodsName", java.net.URLEncoder.encode(goodsName, "utf-8"));
							jsonData.put("sellerId", storeId);
							String	json=HttpUtil.URLConn("http://api.carservice.example/orderServer!doSavePackageOrder?", jsonData.toString());
							String strResult = new JSONObject(json).getString("body");
							// The price and orderId lookups run before the body check below. A
							// body that is not a JSON object throws, and the catch then sends 400.
							newYearPayPrice = new JSONObject(json).getJSONObject("body").getString("price");
							orderId = new JSONObject(json).getJSONObject("body").getString("orderId");
							if (strResult.equals("")
									|| strResult.equals("102")
									|| strResult.equals("null")) {
								msg.what=400;
								handler.sendMessage(msg);
								return;
							} else {
								msg.what=234;
								handler.sendMessage(msg);
							}
						} catch (Exception e) {
							handler.sendEmptyMessage(400);
							e.printStackTrace();
						}
						
					}
				}.start();
			}
		});

	}

	/**
	 * Binds the layout's views to fields and registers click listeners; onCreate calls it right
	 * after setContentView, before anything reads these fields.
	 */
	private void initView() {
		lefttwo_tv = (TextView) findViewById(R.id.lefttwo_tv);
		left = (LinearLayout) findViewById(R.id.left);
		left.setOnClickListener(this);
		phone_img2 = (RelativeLayout) findViewById(R.id.phone_img2);
		phone_img2.setOnClickListener(this);
		store_iv_three = (ImageView) findViewById(R.id.store_iv_three);
		background_img = (ImageView) findViewById(R.id.background_img);
		store_name = (TextView) findViewById(R.id.store_name);
		phone = (TextView) findViewById(R.id.phone);
		address = (TextView) findViewById(R.id.address);
		address.setOnClickListener(this);
		all_evaluation = (TextView) findViewById(R.id.all_evaluation);
		all_evaluation.setOnClickListener(this);
		ratingbarone_xj = (RatingBar) findViewById(R.id.ratingbarone_xj);
		ratingbarone_time = (RatingBar) findViewById(R.id.ratingbarone_time);
		ratingbarone_clear = (RatingBar) findViewById(R.id.ratingbarone_clear);
		service_listview = (MyListView) findViewById(R.id.service_listview);
		serviceProject = (LinearLayout) findViewById(R.id.serviceprojectall);
		newYearAll = (LinearLayout) findViewById(R.id.newyearall);
		evaluation_listview = (MyListView) findViewById(R.id.evaluation_listview);
		integral_exchange_listview = (MyListView) findViewById(R.id.integral_exchange_listview);
		newyear_listview = (MyListView) findViewById(R.id.newyear_listview);
		storeNotes = (TextView) findViewById(R.id.storeNotes);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			this.finish();
			break;
		case R.id.address:
			// carStoreModel stays null until the store-info response arrives, so navigation and
			// dialing do nothing before then.
			if (carStoreModel == null) break;
			Intent intentB = new Intent(StoreActivity.this,
					ImmediatelyNavigationPageActivity.class);
			intentB.putExtra("endlat", carStoreModel.getLat());
			intentB.putExtra("endlon", carStoreModel.getLon());
			startActivity(intentB);
			break;
		case R.id.phone_img2:
			if (carStoreModel == null) break;
			mobile = null;
			mobile = carStoreModel.getPhone();
			// ACTION_DIAL only opens the dialer with the number filled in; the user still places
			// the call.
			Intent intentA = new Intent("android.intent.action.DIAL",
					Uri.parse("tel:" + mobile));
			startActivity(intentA);
			break;
		case R.id.all_evaluation:
			// The full comment list screen loads its own data from storeId alone.
			Intent intent = new Intent(StoreActivity.this,
					StoreAllEvaluationActivity.class);
			intent.putExtra("storeId", storeId);
			startActivity(intent);
			break;
		}
	}

	private void getdata() {
		// Reset before the thread starts, so a failure before the envelope parses leaves it false
		// and the 400 path does not request item prices.
		loadProjects = false;
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					JSONObject json = new JSONObject();
					json.put("storeId", storeId);
					String strResult = HttpUtil.URLConn(
							"http://api.carservice.example/storeServer!findStoreInfo?",
							json.toString());
					JSONObject jsonData = new JSONObject(strResult);
					strResult = jsonData.getString("body") + "";
					// Set as soon as the envelope parses, even when the body is an error code, so
					// both 200 and 400 go on to load item prices.
					loadProjects = true;
					if (strResult.equals("") || strResult.equals("102")
							|| strResult.equals("null")) {
						msg.what = 400;
						handler.sendMessage(msg);
					} else {
						carStoreModel = JSON.parseObject(strResult,
								CarStoreModel.class);
						bmLogo = GetBitmapUtils.getBitmap(carStoreModel.getStoreLogo(), StoreActivity.this,
								R.drawable.ic_launcher);
						// The banner field holds comma-separated image addresses, and only the
						// first is shown. A null banner becomes the text "null" through + "", and
						// the bitmap helper receives that text.
						String [] storebg = (carStoreModel.getStoreBanner() + "").split(",");
						bmBack = GetBitmapUtils.getBitmap(storebg[0], StoreActivity.this,
								R.drawable.zidongtupian);
						isPreferential = carStoreModel.getIsPreferential();
						msg.what = 200;
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					msg.what = 400;
					handler.sendMessage(msg);
				}
			}
		}.start();
	}

	/**
	 * Requests the store's priced items. It is started only from the handler, after the store-info
	 * result, and fills storeName, the service list and the points-exchange list.
	 */
	private void getprojectdata() {
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					JSONObject json = new JSONObject();
					json.put("storeId", storeId);
					String strResult = HttpUtil.URLConn(
							"http://api.carservice.example/itemPriceAction!findStoreItem?",
							json.toString());
					JSONObject jsonData = new JSONObject(strResult);
					strResult = jsonData.getString("body") + "";
					// The body is read as an object before the checks, so a body of "[]" or "102"
					// throws and the catch sends 400.
					JSONObject body = jsonData.getJSONObject("body");
					if (strResult.equals("") || strResult.equals("102")
							|| strResult.equals("null")
							|| strResult.equals("[]")) {
						msg.what = 400;
						handler.sendMessage(msg);
						return;
					} else {
						storeName = body.getString("storeName");
						bangItemPrices = JSON.parseArray(
								body.getString("item"),
								BangItemPrice.class);
						bangItemPricesOne = JSON.parseArray(
								body.getString("integral"),
								BangItemPrice.class);
						// Item images are fetched here on the worker thread, before 300 is posted,
						// so the adapter receives models that already carry bitmaps. Only the
						// service items get bitmaps, not the points items.
						loadItemBitmaps();
						msg.what = 300;
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					msg.what = 400;
					handler.sendMessage(msg);
				}
			}
		}.start();
	}

	/**
	 * Downloads each service item's image one after another, falling back to ic_launcher, and
	 * stores it on the model. It blocks, so it must stay off the main thread.
	 */
	private void loadItemBitmaps() {
		for (int i = 0; i < bangItemPrices.size(); i++) {
			Bitmap bitmap = GetBitmapUtils.getBitmap(
					bangItemPrices.get(i).getImgUrl(), StoreActivity.this,
					R.drawable.ic_launcher);
			bangItemPrices.get(i).setBitmap(bitmap);
		}

	}

	private void getCommentdata() {
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					JSONObject json = new JSONObject();
					json.put("storeId", storeId);
					String strResult = HttpUtil
							.URLConn(
									"http://api.carservice.example/commentServer!findServiceCommentByStoreId?",
									json.toString());
					JSONObject jsonData = new JSONObject(strResult);
					strResult = jsonData.getString("body") + "";
					// length is read from the body object before the error-code check, so a body
					// that is not an object fails here and ends in 400.
					JSONObject body = jsonData.getJSONObject("body");
					Commentlength = body.getString("length") + "";
					if (strResult.equals("") || strResult.equals("102")
							|| strResult.equals("null")) {
						msg.what = 400;
						handler.sendMessage(msg);
						return;
					} else {
						// The "content" array is parsed into the comment models the handler binds
						// under message 100.
						goodsIdModels = JSON.parseArray(
								body.getString("content"),
								CommentGoodsIdModel.class);
						msg.what = 100;
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					msg.what = 400;
					handler.sendMessage(msg);
				}
			}
		}.start();

	}
	private void newYearData(){
		new Thread(){
			public void run() {
				try {
					Message msg = new Message();
					JSONObject jsonData = new JSONObject();
					jsonData.put("storeId", storeId);
					String	strResult=HttpUtil.URLConn("http://api.carservice.example/itemPackServer!findStoreItem?", jsonData.toString());
					// Here the body is itself the JSON array of packages, so it is parsed directly
					// into NewYearModel objects.
					String result = new JSONObject(strResult).getString("body") + "";
					if (result.equals("") || result.equals("102")
							|| result.equals("null")) {
						msg.what = 400;
						handler.sendMessage(msg);
						return;
					} else {
						newYearModel = JSON.parseArray(result,NewYearModel.class);
						msg.what=123;
						handler.sendMessage(msg);
					}
				} catch (JSONException e) {
					handler.sendEmptyMessage(400);
					e.printStackTrace();
				}
				
			};
		}.start();
		
	}
	/**
	 * 公告
	 *
	 */
	private class GetNotice extends AsyncTask<String, Integer, String> {
		/**
		 * The body is a JSON string holding another object, so it is parsed a second time to reach
		 * "content". On an exception, str keeps whatever it held at that point, possibly the raw
		 * response.
		 */
		@Override
		protected String doInBackground(String... params) {
			String str="";
			try {
				JSONObject json = new JSONObject();
				json.put("storeId", storeId);
				 str = HttpUtil.URLConn("http://api.carservice.example/storeServer!findStoreAffiche?", json.toString());
				 str = new JSONObject(str).getString("body");
				 str = new JSONObject(str).getString("content");
			} catch (Exception e) {
				System.out.println("-----"+e.toString());
			}
			return str;
		}
		/**
		 * Runs on the main thread. Empty, "null", network-error or HTML-looking results all show
		 * the no-notice text, which also screens out a raw response left by a failed parse.
		 */
		protected void onPostExecute(String result) {
			if (result==null || "".equals(result)) {
				notice.setText("公告暂无");;
			}else if (result.contains("网络异常") || result.contains("html") || result.equals("null")) {
				notice.setText("公告暂无");;
			}else{
				notice.setText("公告："+result);
			}
		}


	}

}
