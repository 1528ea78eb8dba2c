/*
 * Lists the user's messages and clears the unread count. onCreate starts a worker thread that
 * posts the user id with state 1, parses the body into MeMessageModel objects and passes the list
 * to the main-thread handler in msg.obj. On success the handler binds the adapter and writes 0 to
 * "not_read_msg" in the shared "userInfo" preferences, which MineActivity reads on resume.
 * MainActivity's static unread badge is blanked straight away, and the bottom bar sends taps to
 * other screens and finishes this one.
 */
package cn.braratec.mine.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.braratec.evaluate.activity.ShoppingSheetActivity;
import cn.braratec.main.activity.ExitApplication;
import cn.braratec.main.activity.MainActivity;
import cn.braratec.main.activity.OnSale;
import cn.braratec.main.activity.R;
import cn.braratec.mine.adapter.MyMessageAdapter;
import cn.braratec.mine.model.MeMessageModel;
import cn.braratec.noconsume.activity.NoConsume;
import cn.braratec.search.activity.SearchActivity;
import cn.braratec.until.net.HttpUtil;
import cn.braratec.untils.MyToast;
import cn.braratec.untils.QueryUserInfo;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyMessageActivity extends Activity implements View.OnClickListener {

	private LinearLayout left;
	private List<MeMessageModel> meMessageModels = new ArrayList<MeMessageModel>();
	private ListView message_listview;
	protected static final int GET_SUCCESS = 100;
	protected static final int NOT_GET = 102;
	private LinearLayout main_store;
	private LinearLayout main_pay;
	private LinearLayout main_comment;
	private RelativeLayout main_my;
	private TextView not_read_message;
	private LinearLayout main_sel;
	/**
	 * The editor is created once in onCreate and reused by the handler when it resets the unread
	 * count.
	 */
	private SharedPreferences.Editor ed;
	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.message_list);
		ExitApplication.getInstance().addActivity(this);
		left = (LinearLayout) findViewById(R.id.left);
		left.setOnClickListener(this);
		sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		ed = sp.edit();
		message_listview = (ListView) findViewById(R.id.message_listview);
		new Thread() {
			public void run() {
				meMessageModels = new ArrayList<MeMessageModel>();
				Message msg = new Message();
				try {
					JSONObject json = new JSONObject();
					json.put("userId", QueryUserInfo.getUserId(MyMessageActivity.this));
					// Every request carries state 1 alongside the user id.
					json.put("state", 1);
					String strResult = HttpUtil
							.URLConn("http://app.example/carMessageAction!findUserMessage?",
									json.toString());
					JSONObject jsonData = new JSONObject(strResult);
					strResult = jsonData.getString("body") + "";
					if (strResult.equals("102") || strResult.equals("")
							|| strResult.equals("null")) {
						msg.what = NOT_GET;
						handler.sendMessage(msg);
					} else {
						// The body text must be a JSON array of message objects; any parse failure
						// falls through to NOT_GET.
						meMessageModels = JSON.parseArray(strResult,
								MeMessageModel.class);
						System.out.println("---------");
						msg.what = GET_SUCCESS;
						msg.obj = meMessageModels;
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					handler.sendEmptyMessage(NOT_GET);
				}
			}
		}.start();
		// The shared badge on MainActivity is cleared before the fetch finishes, whatever its
		// outcome. The stored count is reset only after a successful load.
		MainActivity.not_read_message.setText("");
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

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_SUCCESS:

				// This local list shadows the field and is taken from the message itself, so the
				// handler uses exactly the list the worker thread sent.
				List<MeMessageModel> meMessageModels = (List<MeMessageModel>) msg.obj;
				message_listview.setAdapter(new MyMessageAdapter(
						MyMessageActivity.this, meMessageModels));
				// commit writes synchronously on the main thread. A failed request never reaches
				// this line, so the stored unread count keeps its old value.
				ed.putInt("not_read_msg", 0).commit();
				break;
			case NOT_GET:
				MyToast.MyShow(MyMessageActivity.this, "数据请求失败！");
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		// main_pay, main_comment and main_my navigate only when the stored user names are
		// non-empty; otherwise the tap does nothing. Every bottom-bar target finishes this screen,
		// and only the back button returns to the caller.
		switch (v.getId()) {
		case R.id.left:
			finish();
			break;
		case R.id.main_store:
			Intent intent5 = new Intent(MyMessageActivity.this, OnSale.class);
			startActivity(intent5);
			finish();
			break;
		case R.id.main_sel:
			Intent instent0 = new Intent(MyMessageActivity.this, SearchActivity.class);
			instent0.putExtra("lat", 0 + "");
			instent0.putExtra("lon", 0 + "");
			startActivity(instent0);
			finish();
			break;
		case R.id.main_pay:
			if (!QueryUserInfo.getUserNames(MyMessageActivity.this).equals("")) {
				Intent instent2 = new Intent(MyMessageActivity.this,
						NoConsume.class);
				startActivity(instent2);
				finish();
			}
			break;
		case R.id.main_comment:
			if (!QueryUserInfo.getUserNames(MyMessageActivity.this).equals("")) {
				Intent instent4 = new Intent(MyMessageActivity.this,
						ShoppingSheetActivity.class);
				startActivity(instent4);
				finish();
			}
			break;
		case R.id.main_my:
			if (!QueryUserInfo.getUserNames(MyMessageActivity.this).equals("")) {
				Intent instent7 = new Intent(MyMessageActivity.this,
						MineActivity.class);
				startActivity(instent7);
				finish();
			}
			break;
		}
	}
}
