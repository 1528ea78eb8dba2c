/*
 * Shows the signed-in buyer's orders as a paged list with a bottom navigation bar. Each onResume
 * resets paging to page 1, empties allData and starts GetDataTask, and scrolling to the end calls
 * onLoadMore, which starts another GetDataTask for the next page. The task posts the buyer id and
 * current page, advances page, and returns the reply's body text. onPostExecute parses that text
 * as a JSON array of BuyerCarOrderModer, appends it to allData shown by ShoppingSheetAdapter, and
 * turns load-more off once a page comes back empty. The navigation views open other screens and
 * finish this one.
 */
package cn.braratec.evaluate.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.braratec.evaluate.adapter.ShoppingSheetAdapter;
import cn.braratec.evaluate.model.BuyerCarOrderModer;
import cn.braratec.main.activity.ExitApplication;
import cn.braratec.main.activity.OnSale;
import cn.braratec.main.activity.R;
import cn.braratec.mine.activity.MineActivity;
import cn.braratec.noconsume.activity.NoConsume;
import cn.braratec.search.activity.SearchActivity;
import cn.braratec.until.net.HttpUtil;
import cn.braratec.untils.MyToast;
import cn.braratec.untils.QueryUserInfo;
import cn.braratec.xlistview.XListView;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ShoppingSheetActivity extends Activity implements View.OnClickListener,XListView.IXListViewListener {

	protected static final int EMPTY = 3;
	protected static final int GET_SUCCESS = 100;
	protected static final int NOT_GET = 102;
	protected static final int STOP = 4;
	private LinearLayout back,main_store,main_sel,main_pay,main_comment;
	private RelativeLayout main_my;
	/**
	 * This is the next page to request: GetDataTask reads and increments it, and a failed load
	 * decrements it so the same page is asked for again.
	 */
	private int page = 1;
	private XListView lv_shopping_sheet;
	private List<BuyerCarOrderModer> allData;
	private ShoppingSheetAdapter adapter;
	private ProgressDialog pd;
	private TextView not_read_message;
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去除工程名标题，但不去除状态栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shopping_sheet);
		ExitApplication.getInstance().addActivity(this);
		back = (LinearLayout) findViewById(R.id.left);
		back.setOnClickListener(this);
		lv_shopping_sheet=(XListView)findViewById(R.id.lv_shopping_sheet);
		lv_shopping_sheet.setXListViewListener(this);
		// Only load-more is used; pull-to-refresh stays off and onRefresh is empty, while onResume
		// does the reload from page 1.
		lv_shopping_sheet.setPullRefreshEnable(false);
		lv_shopping_sheet.setPullLoadEnable(true);
		allData = new ArrayList<BuyerCarOrderModer>();
		adapter = new ShoppingSheetAdapter(this, allData);
		lv_shopping_sheet.setAdapter(adapter);
		//初始化底部导航栏
		initView();
	}
	
	private void initView() {
		View v_head = findViewById(R.id.include);
		main_store = (LinearLayout) v_head.findViewById(R.id.main_store);
		main_pay = (LinearLayout) v_head.findViewById(R.id.main_pay);
		main_comment = (LinearLayout) v_head.findViewById(R.id.main_comment);
		main_my = (RelativeLayout) v_head.findViewById(R.id.main_my);
		main_sel = (LinearLayout) v_head.findViewById(R.id.main_sel);
		not_read_message = (TextView)v_head.findViewById(R.id.not_read_message);
		main_store.setOnClickListener(this);
		main_sel.setOnClickListener(this);
		main_pay.setOnClickListener(this);
		main_comment.setOnClickListener(this);
		main_my.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			finish();
			break;
		case R.id.main_store:
			Intent main = new Intent(ShoppingSheetActivity.this,OnSale.class);
				startActivity(main);
				finish();
			break;
		case R.id.main_sel:
			Intent search = new Intent(ShoppingSheetActivity.this,
					SearchActivity.class);
			search.putExtra("lat", "0");
			search.putExtra("lon", "0");
			startActivity(search);
			finish();
			break;
		case R.id.main_pay:
			// The pay and mine tabs react only when a stored user name is non-empty; otherwise the
			// click does nothing.
			if (!QueryUserInfo.getUserNames(ShoppingSheetActivity.this).equals("")) {
				Intent noConsume = new Intent(ShoppingSheetActivity.this,
				NoConsume.class);
				startActivity(noConsume);
				finish();
			}
			break;
		case R.id.main_my:
			if (!QueryUserInfo.getUserNames(ShoppingSheetActivity.this).equals("")) {
				Intent mine = new Intent(ShoppingSheetActivity.this,
						MineActivity.class);
				startActivity(mine);
				finish();
			}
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
		new GetDataTask().execute();
	}
	
	private void stopLoad(){
		lv_shopping_sheet.stopLoadMore();
	}
	
	@Override
	protected void onResume() {
	
		super.onResume();
    	// The dialog can be cancelled with the back key but not by touching outside it, and every
    	// branch of onPostExecute dismisses it.
    	pd = ProgressDialog.show(this, null, "正在加载中……");	
	    pd.setCancelable(true);
	    pd.setCanceledOnTouchOutside(false);
		// Resetting page, re-enabling load-more and clearing allData before the request makes a
		// return to this screen show a fresh list instead of appending to the old one.
		page = 1;
		lv_shopping_sheet.setPullLoadEnable(true);
		allData.clear();
		adapter.notifyDataSetChanged();
		new GetDataTask().execute();
		SharedPreferences sp = getSharedPreferences("userInfo",Context.MODE_PRIVATE);
		// A value of -1 marks a missing count and leaves the badge unchanged. Single digits are
		// padded with two spaces on each side, so 5 shows as "  5  ", 12 shows as "12", and 0
		// clears the badge.
		int num = sp.getInt("not_read_msg", -1);
		if(num!= -1){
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
	
	private class GetDataTask extends AsyncTask<String, Integer, String>{

		@Override
		protected String doInBackground(String... params) {
			String strResult = "";
			try {
				JSONObject json = new JSONObject();
				json.put("buyerId", QueryUserInfo.getUserId(ShoppingSheetActivity.this));
				// This is a post-increment: the request sends the current page and page moves on,
				// so after the first request from onResume page is 2.
				json.put("page", page++);
				strResult = HttpUtil.URLConn("http://api.shop.example/orderServer!findBuyerOrderByBuyerId?", json.toString());
				JSONObject jsonData = new JSONObject(strResult);
				strResult = jsonData.getString("body") + "";
			} catch (Exception e) {
				// Any failure becomes an empty string, which onPostExecute treats the same as the
				// 102 failure reply.
				strResult = "";
			}
			return strResult;
		}

		@Override
		protected void onPostExecute(String strResult) {
			// The footer's loading state is stopped first, whatever the outcome.
			stopLoad();
			if(strResult.equals("102")||strResult.equals("") ||strResult.equals("null") ){
				MyToast.MyShow(ShoppingSheetActivity.this, "数据请求失败！");
				// This undoes the increment from doInBackground, so the next load retries the
				// failed page.
				page--;
				if(pd != null){
					pd.dismiss();
				}
			}else{
			List<BuyerCarOrderModer> buyerCarOrderModers = JSON.parseArray(strResult,BuyerCarOrderModer.class);
			// page is 2 only right after page 1 was fetched, so an empty first page means the
			// buyer has no orders. The toast says so, load-more is disabled, and a new adapter is
			// set on the still-empty list.
			if (page == 2 && buyerCarOrderModers.size() == 0) {
				MyToast.MyShow(ShoppingSheetActivity.this, "暂无数据！");
				adapter = new ShoppingSheetAdapter(ShoppingSheetActivity.this,allData);
				lv_shopping_sheet.setPullLoadEnable(false);
				lv_shopping_sheet.setAdapter(adapter);
				if(pd != null){
					pd.dismiss();
				}
			} else if (buyerCarOrderModers.size() == 0) {
				MyToast.MyShow(ShoppingSheetActivity.this, "数据加载完成！");
				lv_shopping_sheet.setPullLoadEnable(false);
				adapter.notifyDataSetChanged();
				if(pd != null){
					pd.dismiss();
				}
			}else {
				// A non-empty page is appended after the rows already shown, and the adapter is
				// told to redraw.
				allData.addAll(buyerCarOrderModers);
				adapter.notifyDataSetChanged();
				if(pd != null){
					pd.dismiss();
				}
			}}
		}
	}

	
}
