/*
 * Shows the signed-in user's collected shops in a paged list that loads more on demand, and wires
 * up the shared bottom navigation bar. onCreate binds an empty adapter to allData, opens a
 * progress dialog and calls getData. getData posts the user id and the next page number from a
 * background thread, then reports the result to the main-thread handler as GET_SUCCESS, EMPTY,
 * STOP or NOT_GET. The handler appends each page to allData. The adapter holds allData by
 * reference, so deletions made in the adapter shrink the same list. A further page is fetched
 * whenever the list asks to load more.
 */
package cn.braratec.collection.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.braratec.collection.adapter.CollectionAdapter;
import cn.braratec.collection.model.CollectionModel;
import cn.braratec.evaluate.activity.ShoppingSheetActivity;
import cn.braratec.main.activity.ExitApplication;
import cn.braratec.main.activity.OnSale;
import cn.braratec.main.activity.R;
import cn.braratec.mine.activity.MineActivity;
import cn.braratec.noconsume.activity.NoConsume;
import cn.braratec.search.activity.SearchActivity;
import cn.braratec.until.net.HttpUtil;
import cn.braratec.untils.ListViewCompat;
import cn.braratec.untils.MyToast;
import cn.braratec.untils.QueryUserInfo;
import cn.braratec.untils.SlideView;
import cn.braratec.xlistview.XListView;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CollectionActivity extends Activity implements
		AdapterView.OnItemClickListener, View.OnClickListener,
		SlideView.OnSlideListener, XListView.IXListViewListener {
	private LinearLayout back;

	private ListViewCompat listview;
	private List<CollectionModel> collectionModels;
	private List<CollectionModel> allData;
	private CollectionAdapter adapter;
	private LinearLayout main_store, main_pay, main_comment, main_sel;
	private RelativeLayout main_my;
	private ProgressDialog pd;
	private TextView not_read_message;
	/**
	 * Values of Message.what that getData sends to the handler, one for each outcome of a request.
	 */
	protected static final int GET_SUCCESS = 100;
	protected static final int NOT_GET = 102;
	protected static final int EMPTY = 3;
	protected static final int STOP = 4;
	/**
	 * The next page to request. getData sends the current value and then increments it, so after
	 * the first request this reads 2. Both getData and the handler rely on that to recognise the
	 * first page.
	 */
	private int page = 1;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every message ends a request, so the dialog and the load-more footer are closed
			// whatever the outcome.
			pd.dismiss();
			stopLoad();
			switch (msg.what) {
			case GET_SUCCESS:
				allData.addAll((List<CollectionModel>) msg.obj);
				// On the first page getData has just replaced allData with a new list, and the
				// adapter still points at the old one. A new adapter is therefore bound here, and
				// later pages only need a refresh.
				if (page == 2) {
					adapter = new CollectionAdapter(CollectionActivity.this,
							allData);
					listview.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}
				break;
			case NOT_GET:
				MyToast.MyShow(CollectionActivity.this, "数据请求失败！");
				break;
			// Binds an adapter over the current, empty allData so the list shows no stale rows.
			case EMPTY:

				MyToast.MyShow(CollectionActivity.this, "暂无数据！");
				adapter = new CollectionAdapter(CollectionActivity.this,
						allData);
				listview.setAdapter(adapter);
				break;
			// A later page came back empty, so load-more is switched off and no further requests
			// are made.
			case STOP:
				MyToast.MyShow(CollectionActivity.this, "数据加载完成！");
				listview.setPullLoadEnable(false);
				adapter.notifyDataSetChanged();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.collection);
		ExitApplication.getInstance().addActivity(this);
		back = (LinearLayout) findViewById(R.id.left);
		back.setOnClickListener(this);
		listview = (ListViewCompat) findViewById(R.id.list_view_collection);
		listview.setXListViewListener(this);
		listview.setPullRefreshEnable(false);
		listview.setPullLoadEnable(true);

		allData = new ArrayList<CollectionModel>();
		adapter = new CollectionAdapter(CollectionActivity.this, allData);
		listview.setAdapter(adapter);

		pd = ProgressDialog.show(CollectionActivity.this, "", "正在加载中……");
		// The dialog can be cancelled by the user. The handler also dismisses it on any result.
		pd.setCancelable(true);
		// getData runs before initView, but its reply is handled on the main thread only after
		// onCreate returns, so the views are ready by then.
		getData();
		initView();
	}

	private void initView() {
		View view = findViewById(R.id.include);
		main_store = (LinearLayout) view.findViewById(R.id.main_store);
		main_pay = (LinearLayout) view.findViewById(R.id.main_pay);
		main_comment = (LinearLayout) view.findViewById(R.id.main_comment);
		main_my = (RelativeLayout) view.findViewById(R.id.main_my);
		main_sel = (LinearLayout) view.findViewById(R.id.main_sel);
		not_read_message = (TextView) view.findViewById(R.id.not_read_message);

		main_store.setOnClickListener(this);
		main_sel.setOnClickListener(this);
		main_pay.setOnClickListener(this);
		main_comment.setOnClickListener(this);
		main_my.setOnClickListener(this);
	}

	public void onSlide(View view, int status) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			this.finish();
			break;
		case R.id.main_store:
			Intent intent_on_sale = new Intent(this, OnSale.class);
			this.startActivity(intent_on_sale);
			this.finish();
			break;
		case R.id.main_sel:
			Intent intent_search = new Intent(this, SearchActivity.class);
			intent_search.putExtra("lat", "0");
			intent_search.putExtra("lon", "0");
			this.startActivity(intent_search);
			this.finish();
			break;
		case R.id.main_pay:
			// This tab and the two below it open only when a user name is stored. Otherwise the
			// tap is ignored and this screen stays open.
			if (!QueryUserInfo.getUserNames(this).equals("")) {
				Intent intent_no_consume = new Intent(this, NoConsume.class);
				this.startActivity(intent_no_consume);
				this.finish();
			}
			break;
		case R.id.main_comment:
			if (!QueryUserInfo.getUserNames(this).equals("")) {
				Intent intent_my_comment = new Intent(this,
						ShoppingSheetActivity.class);
				this.startActivity(intent_my_comment);
				this.finish();
			}
			break;
		case R.id.main_my:
			if (!QueryUserInfo.getUserNames(this).equals("")) {
				Intent intent_my = new Intent(this, MineActivity.class);
				this.startActivity(intent_my);
				this.finish();
			}
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int arg2, long arg3) {

	}

	private void getData() {
		new Thread() {

			@Override
			public void run() {
				// A new list is made for each call, so the list passed in msg.obj belongs to this
				// request only.
				collectionModels = new ArrayList<CollectionModel>();
				Message msg = new Message();
				try {
					JSONObject json = new JSONObject();
					json.put("userId", QueryUserInfo
							.getUserId(CollectionActivity.this));
					// Post-increment: the first call sends 1 and leaves page at 2, the second
					// sends 2 and leaves 3.
					json.put("page", page++);
					String strResult = HttpUtil
							.URLConn(
									"http://mcc.shopservice.example/collectServer!findShopCollectByUserId?",
									json.toString());
					JSONObject jsonData = new JSONObject(strResult);
					strResult = jsonData.getString("body") + "";
					// A body of "102", empty or "null" counts as a failed request. Any other body
					// must parse as an array of CollectionModel, or the catch below reports
					// NOT_GET.
					if (!strResult.equals("102") && !strResult.equals("")
							&& !strResult.equals("null")) {
						collectionModels = JSON.parseArray(strResult,
								CollectionModel.class);
						if (page == 2) {
							allData = new ArrayList<CollectionModel>();
						}
						// An empty first page means the user has no collections. An empty later
						// page means everything has already been loaded.
						if (page == 2 && collectionModels.size() == 0) {
							msg.what = EMPTY;
							handler.sendMessage(msg);
						} else if (collectionModels.size() == 0) {
							msg.what = STOP;
							handler.sendMessage(msg);
						} else {
							msg.obj = collectionModels;
							System.out.println("---------");
							msg.what = GET_SUCCESS;
							handler.sendMessage(msg);
						}
					} else {
						msg.what = NOT_GET;
						handler.sendMessage(msg);
					}

				} catch (Exception e) {
					// Network, JSON or parse errors all end up as NOT_GET, so the dialog is still
					// dismissed.
					msg.what = NOT_GET;
					handler.sendMessage(msg);
				}
			}
		}.start();
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {
		// Each load-more gesture requests the page that page currently holds.
		getData();
	}

	private void stopLoad() {
		listview.stopLoadMore();
	}

	@Override
	protected void onResume() {

		super.onResume();
		SharedPreferences sp = getSharedPreferences("userInfo",
				Context.MODE_PRIVATE);
		// -1 means no unread count has been stored, and the badge is then left as it is. Counts
		// below 10 are padded with two spaces on each side (3 shows as "  3  "). Larger counts are
		// shown plain, and 0 clears the badge.
		int num = sp.getInt("not_read_msg", -1);
		if (num != -1) {
			if (num < 10) {
				not_read_message.setText("  " + num + "  ");
			} else {
				not_read_message.setText("" + num);
			}
			if (num == 0) {
				not_read_message.setText("");
			}
		}
	}
}
