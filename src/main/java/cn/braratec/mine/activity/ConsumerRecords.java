/*
 * Shows the user's consumption records as a paged list that grows on pull-up. The Consume task
 * posts the user id and the current page, then appends the returned ConsumerEntity array to cList.
 * cList is the same list ConsumerAdapter shows, and the adapter is notified afterwards. page is
 * advanced when each request is built and stepped back when it fails, so the next pull retries the
 * same page. An empty page turns load-more off. The screen also carries the bottom navigation bar
 * and an unread-message badge that is refreshed in onResume.
 */
package cn.braratec.mine.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.braratec.evaluate.activity.ShoppingSheetActivity;
import cn.braratec.main.activity.ExitApplication;
import cn.braratec.main.activity.OnSale;
import cn.braratec.main.activity.R;
import cn.braratec.mine.adapter.ConsumerAdapter;
import cn.braratec.mine.model.ConsumerEntity;
import cn.braratec.noconsume.activity.NoConsume;
import cn.braratec.search.activity.SearchActivity;
import cn.braratec.until.net.HttpUtil;
import cn.braratec.untils.CommonBtn;
import cn.braratec.untils.QueryUserInfo;
import cn.braratec.untils.MyToast;
import cn.braratec.xlistview.XListView;
import cn.braratec.xlistview.XListView.IXListViewListener;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ConsumerRecords extends Activity implements IXListViewListener,
		OnClickListener {

	/**
	 * Number of the next page to request, starting at 1. doInBackground post-increments it and the
	 * failure paths decrement it.
	 */
	private int page=1;
	private XListView crListView;
	/**
	 * Shared with cAdapter by reference: tasks only append to it and then call
	 * notifyDataSetChanged.
	 */
	private List<ConsumerEntity> cList;
	private ConsumerAdapter cAdapter;
	private LinearLayout main_store,main_sel,main_pay,main_comment,back;
	private RelativeLayout main_my;
	private TextView not_read_message;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, or the title-bar request would not take effect.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.consumerrecords);
		ExitApplication.getInstance().addActivity(this);
		back=(LinearLayout) findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		crListView = (XListView) findViewById(R.id.crlistview);
		cList = new ArrayList<ConsumerEntity>();
		cAdapter = new ConsumerAdapter(this, cList);
		crListView.setAdapter(cAdapter);
		// Only pull-up loading is enabled. Pull-down refresh is off, which is why onRefresh is
		// empty.
		crListView.setPullLoadEnable(true);
		crListView.setPullRefreshEnable(false);
		crListView.setXListViewListener(this);
		// The first page loads at once, before the navigation bar is wired up.
		new Consume().execute();
		
		initView();
	}

	private void initView() {
		View view = this.findViewById(R.id.include);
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
	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		// Each pull-up starts a new task for whatever page currently holds.
		new Consume().execute();
	}

	/**
	 * 停止刷新、加载
	 */
	private void onLoad() {
		// Stops the list's loading indicators once a request has finished, whether it succeeded or
		// failed.
		crListView.stopLoadMore();
		crListView.stopRefresh();
	}


	private class Consume extends AsyncTask<Void, Integer, String> {

		@Override
		protected String doInBackground(Void... params) {
			String str = null;
			try {
				String url = "http://shop.example/orderServer!findBuyerConsumption?";
				JSONObject jsonData = new JSONObject();
				jsonData.put("userId", CommonBtn.getUserNames(ConsumerRecords.this));
				// Sends the current value and then advances it. The first request sends 1 and
				// leaves page at 2.
				jsonData.put("page", page++);
				str = HttpUtil.URLConn(url, jsonData.toString());
			} catch (Exception e) {
				e.printStackTrace();
				System.out.println("-------"+e.toString());
			}

			return str;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				// A result equal to this literal, or a null result (whose equals call throws into
				// the catch), counts as failure. page is stepped back: a request that sent 3 moved
				// page to 4, and this puts it back to 3.
				if(result.equals("网络异常")){
					MyToast.MyShow(ConsumerRecords.this, "服务器错误！");
					page--;
					onLoad();
				}else{
					JSONObject js = new JSONObject(result);

					String s = js.getString("body") + "";
					// A body of "102" or the text "null" is treated as a server error, handled the
					// same way as above.
					if (s.equals("102") || s.equals("null")) {// 请求失败
						MyToast.MyShow(ConsumerRecords.this, "服务器错误！");
						page--;
						onLoad();
					} else {
						// The same "body" value is parsed again, this time as a JSON array of
						// ConsumerEntity.
						List<ConsumerEntity> storeList = JSON.parseArray(
								js.getString("body"), ConsumerEntity.class);
						if (storeList.size() != 0) {
							cList.addAll(storeList);
							cAdapter.notifyDataSetChanged();
							onLoad();

						} else {
							// Both branches show the same toast. page==2 means the very first
							// request returned nothing.
							if(page==2){
								Toast.makeText(ConsumerRecords.this, "数据加载完了！", Toast.LENGTH_LONG).show();
							}else{
								Toast.makeText(ConsumerRecords.this, "数据加载完了！", Toast.LENGTH_LONG).show();
							}
							// 设置数据不可以加载
							crListView.setPullLoadEnable(false);
						}
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
				MyToast.MyShow(ConsumerRecords.this, "服务器错误！");
				page--;
				onLoad();
			}
		}

	}


	
	@Override
	protected void onResume() {
		super.onResume();
		SharedPreferences sp = this.getSharedPreferences("userInfo", MODE_PRIVATE);
		// -1 means no count has been stored, and the badge is then left as it was.
		int num=sp.getInt("not_read_msg", -1);
		if(num!=-1){
			// Counts under 10 are padded with two spaces on each side, so 5 shows as "  5  " and
			// 12 as "12". A count of 0 is cleared by the check below.
			if(num<10){
				not_read_message.setText("  "+num+"  ");
			}else{
				not_read_message.setText(num+"");
			}
			if(num==0){
				not_read_message.setText("");
			}
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_store:
			// Each tab starts its screen and finishes this one, so tabs do not pile up in the back
			// stack.
			Intent intent = new Intent(ConsumerRecords.this, OnSale.class);
			startActivity(intent);
			finish();
			break;
		case R.id.main_sel:
			intent = new Intent(ConsumerRecords.this, SearchActivity.class);
			// Search is opened with "0" for both "lat" and "lon".
			intent.putExtra("lat", "0");
			intent.putExtra("lon", "0");
			startActivity(intent);
			finish();
			break;
		case R.id.main_pay:
			// The pay, comment and my tabs act only when QueryUserInfo returns a non-empty user
			// name. Otherwise the click does nothing.
			if(!QueryUserInfo.getUserNames(ConsumerRecords.this).equals("")){
				intent = new Intent(ConsumerRecords.this, NoConsume.class);
				startActivity(intent);
				finish();
			}
			break;
		case R.id.main_comment:
			if(!QueryUserInfo.getUserNames(ConsumerRecords.this).equals("")){
				intent = new Intent(ConsumerRecords.this, ShoppingSheetActivity.class);
				startActivity(intent);
				finish();
			}
			break;
		case R.id.main_my:
			if(!QueryUserInfo.getUserNames(ConsumerRecords.this).equals("")){
				intent = new Intent(ConsumerRecords.this, MineActivity.class);
				startActivity(intent);
				finish();
			}
			break;
		default:
			break;
		}
	}
	
}
