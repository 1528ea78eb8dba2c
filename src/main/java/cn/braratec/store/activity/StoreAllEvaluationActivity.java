/*
 * Shows every comment for one store in a paged list with pull-down and pull-up gestures. onCreate
 * reads the store id, shows a progress dialog and starts the first fetch. getdata posts the store
 * id and page number on a worker thread, parses the body into listOne, and reports to handler with
 * what 100 (rows, or an end-of-data note) or 400 (failure or no comments at all). On the main
 * thread, handler appends listOne to list, which the adapter holds by reference, then either
 * builds the adapter or notifies it. The page counter advances on every request.
 */
package cn.braratec.store.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import cn.braratec.main.activity.ExitApplication;
import cn.braratec.main.activity.R;
import cn.braratec.store.adapter.EvaluationAdapter;
import cn.braratec.store.model.CommentGoodsIdModel;
import cn.braratec.until.net.HttpUtil;
import cn.braratec.untils.MyToast;
import cn.braratec.xlistview.XListView;

import com.alibaba.fastjson.JSON;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class StoreAllEvaluationActivity extends Activity implements
		View.OnClickListener, XListView.IXListViewListener, AbsListView.OnScrollListener {
	private LinearLayout left;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.store_all_evaluation);
		ExitApplication.getInstance().addActivity(this);
		
		Intent intent=getIntent();
		// If the intent has no storeId, the field keeps its default of 0, and 0 is sent as the
		// store id.
		store=intent.getIntExtra("storeId", store);
		left = (LinearLayout) this.findViewById(R.id.left);
		left.setOnClickListener(this);

		all_evaluation_listview = (XListView) this
				.findViewById(R.id.all_evaluation_listview);

		pd = ProgressDialog.show(this, null, "加载中…");
		pd.setCancelable(true);

		// 设置false,不显示尾部
		all_evaluation_listview.setPullLoadEnable(true);
		// 显示头部
		all_evaluation_listview.setPullRefreshEnable(true);
		all_evaluation_listview.setXListViewListener(this);
		// page must be 1 before the first fetch, because the handler tests page == 2 to detect
		// that the first page has just arrived.
		page = 1;
		getdata();

	}
	private String strMes;
	private void getdata() {
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				try {
					JSONObject json = new JSONObject();
					json.put("storeId", store);
					// Post-increment on the worker thread: the first call sends 1 and leaves page
					// at 2, and the second sends 2 and leaves 3. This happens even when the
					// request then fails.
					json.put("page", page++);
					String strResult = HttpUtil
							.URLConn(
									"http://api.store.example/commentServer!findByStoreIdIsHolder?",
									json.toString());
					JSONObject jsonData = new JSONObject(strResult);
					strResult = String.valueOf(jsonData.getString("body"));
					// A blank, "102" or "null" body goes to the failure branch, and so does "[]"
					// while nothing is loaded yet. After earlier pages, "[]" parses to an empty
					// listOne so the end-of-data text can be shown.
					if (!strResult.equals("") && !strResult.equals("102") &&!strResult.equals("null")&&!(strResult.equals("[]") && list.size() == 0)) {
						listOne = JSON.parseArray(strResult,
								CommentGoodsIdModel.class);

						if (listOne.size() != 0) {
							msg.obj = listOne;
							System.out.println("----data--");
						}
						// With 0 rows loaded and 0 new, strMes gets the no-data text; with 10
						// loaded and 0 new, it gets the all-loaded text. In every other case it
						// keeps its last value.
						if (list.size() + listOne.size() == 0) {
							strMes = "暂无数据喔，亲！";
						} else if (listOne.size() == 0) {

							strMes = "数据全部加载完成！";
						}
						msg.what = 100;
						handler.sendMessage(msg);

					} else {
						msg.what = 400;
						handler.sendMessage(msg);
					}

				} catch (Exception e) {
					System.out.println("--------" + e.toString());
					msg.what = 400;
					handler.sendMessage(msg);

				}
			}
		}.start();

	}
	/**
	 * Created with the activity on the main thread, so the worker's messages are handled there and
	 * may touch views.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				// A null msg.obj means the page was empty. Because the adapter shares this list,
				// appending here is how new rows reach the screen.
				if (msg.obj != null)
					list.addAll((List<CommentGoodsIdModel>) msg.obj);
				onLoad();
				// 更新UI
				if (pd != null)
					pd.dismiss();
				if (list.size() == 0) {
					MyToast.MyShow(StoreAllEvaluationActivity.this, strMes);
					all_evaluation_listview.setPullLoadEnable(false);
				} else {
					// page == 2 means the first request has just answered, so the adapter is built
					// here once.
					if (page == 2) {
						evaluationAdapter = new EvaluationAdapter(
								StoreAllEvaluationActivity.this, list, Identifier);
						all_evaluation_listview.setAdapter(evaluationAdapter);
					} else {

						// listOne is whatever the worker last assigned. An empty page turns
						// pull-up loading off, so no later page is requested.
						if (listOne.size() != 0) {
							all_evaluation_listview.setPullLoadEnable(true);
							// 已绑定的适配器共用同一个list，只需通知刷新
							if (evaluationAdapter == null) {
								evaluationAdapter = new EvaluationAdapter(
										StoreAllEvaluationActivity.this, list, Identifier);
								all_evaluation_listview.setAdapter(evaluationAdapter);
							} else {
								evaluationAdapter.notifyDataSetChanged();
							}
						} else {
							MyToast.MyShow(StoreAllEvaluationActivity.this, strMes);
							all_evaluation_listview.stopRefresh();
							all_evaluation_listview.stopLoadMore();
							all_evaluation_listview.setPullLoadEnable(false);
						}
					}
				}
				break;
			// Every failure, including an exception on the worker, turns off pull-up loading and
			// shows the store-has-no-comments toast.
			case 400:
				onLoad();
				// 更新UI
				if (pd != null)
					pd.dismiss();
				all_evaluation_listview.setPullLoadEnable(false);
				MyToast.MyShow(StoreAllEvaluationActivity.this,
						"该店铺还没有被评论！！！");
				break;
			}
		}

	};

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		


	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		

	}


	// 下拉刷新
	@Override
	public void onRefresh() {
		// Pull-down does not fetch again; after two seconds it only closes the header and updates
		// its time.
		handler.postDelayed(new Runnable(){
			@Override
			public void run() {
				onLoad();
			}
		}, 2000);
		
		
	}

	@Override
	public void onLoadMore() {
		
		getdata();

	}

	/**
	 * Runs on every response: it closes both the header and footer spinners and stamps the header
	 * with the current local time.
	 */
	private void onLoad() {
		all_evaluation_listview.stopRefresh();
		all_evaluation_listview.stopLoadMore();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日    HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());
		String str = formatter.format(curDate);
		all_evaluation_listview.setRefreshTime(str);
	}

	private int page;// 页数
	private XListView all_evaluation_listview;// 全部评论显示
	private EvaluationAdapter evaluationAdapter;
	private List<CommentGoodsIdModel> list = new ArrayList<CommentGoodsIdModel>();
	private List<CommentGoodsIdModel> listOne = new ArrayList<CommentGoodsIdModel>();
	private String Identifier="5";
	private int store;// 店铺ID
	private ProgressDialog pd;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			finish();
			break;

		default:
			break;
		}

	}

}
