/*
 * Profile hub that shows the user's name, points balance and unread-message count, and sends taps
 * on to other screens. onCreate wires the listeners, shows a loading dialog and fetches the
 * balance on a worker thread. onResume fetches the nickname each time the screen comes back to the
 * front and refreshes the unread badges from shared preferences. Both worker threads report to one
 * main-thread handler with separate message codes, and each code dismisses its own dialog. The
 * fetched balance is kept in jifen and forwarded to IntergralRecordActivity.
 */
package cn.braratec.mine.activity;

import android.annotation.SuppressLint;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.braratec.collection.activity.CollectionActivity;
import cn.braratec.evaluate.activity.ShoppingSheetActivity;
import cn.braratec.main.activity.ExitApplication;
import cn.braratec.main.activity.OnSale;
import cn.braratec.main.activity.R;
import cn.braratec.noconsume.activity.NoConsume;
import cn.braratec.search.activity.SearchActivity;
import cn.braratec.until.net.HttpUtil;
import cn.braratec.untils.MyToast;
import cn.braratec.untils.QueryUserInfo;

import org.json.JSONObject;

public class MineActivity extends Activity implements View.OnClickListener {

	private LinearLayout back;
	/**
	 * GET_SUCCESS and NOT_GET belong to the balance request and close pd; SUCCESS and ERROR belong
	 * to the nickname request and close pd1.
	 */
	protected static final int GET_SUCCESS = 100;
	protected static final int NOT_GET = 102;
	protected static final int SUCCESS = 1;
	protected static final int ERROR = 2;
	private TextView user_name;
	/**
	 * jifen stays null until the balance request succeeds, so a tap on the record row before then
	 * passes a null extra.
	 */
	private String jifen;
	private TextView intergral_record, message, help;
	private TextView intergral_account;
	private TextView my_store;
	private TextView traffic_violation;
	private TextView shopping_sheet, setting;
	/**
	 * Two dialogs are kept so that each request's outcome dismisses only its own, even if both
	 * requests are in flight together.
	 */
	private ProgressDialog pd, pd1;
	private String nickNanem;
	private LinearLayout main_store;
	private LinearLayout main_pay;
	private LinearLayout main_comment;
	private RelativeLayout main_my;
	private LinearLayout main_sel;
	private TextView not_read_message;
	private SharedPreferences sp;
	private TextView message_not_read;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my);
		ExitApplication.getInstance().addActivity(this);
		// The same "userInfo" preferences file is written by MyMessageActivity, which resets
		// "not_read_msg" to 0 after loading messages.
		sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		back = (LinearLayout) findViewById(R.id.left);
		back.setOnClickListener(this);
		user_name = (TextView) findViewById(R.id.user_name);
		// The four leading spaces are used again when the nickname arrives, so the name keeps the
		// same indent either way.
		user_name.setText("    " + QueryUserInfo.getUserName(this));
		user_name.setOnClickListener(this);
		setting = (TextView) findViewById(R.id.setting);
		setting.setOnClickListener(this);
		message = (TextView) findViewById(R.id.message);
		message.setOnClickListener(this);
		traffic_violation = (TextView) findViewById(R.id.traffic_violation);
		traffic_violation.setOnClickListener(this);
		help = (TextView) findViewById(R.id.help);
		help.setOnClickListener(this);
		intergral_record = (TextView) findViewById(R.id.intergral_record);
		intergral_record.setOnClickListener(this);
		shopping_sheet = (TextView) findViewById(R.id.shopping_sheet);
		shopping_sheet.setOnClickListener(this);
		intergral_account = (TextView) findViewById(R.id.intergral_account);
		intergral_account.setOnClickListener(this);
		my_store = (TextView) findViewById(R.id.my_store);
		my_store.setOnClickListener(this);

		pd = ProgressDialog.show(MineActivity.this, "", "正在加载中……");
		pd.setCancelable(true);

		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					JSONObject json = new JSONObject();
					json.put("userId", QueryUserInfo.getUserId(MineActivity.this));
					String strResult = HttpUtil
							.URLConn("http://app.example/integralServer!findUserIntegral?",
									json.toString());
					JSONObject jsonData = new JSONObject(strResult);

					// The body is read as text. Anything other than "102", empty or "null" is
					// passed unchanged in msg.obj and shown as the balance.
					strResult = jsonData.getString("body") + "";
					if (strResult.equals("102") || strResult.equals("")
							|| strResult.equals("null")) {
						msg.what = NOT_GET;
						handler.sendMessage(msg);
					} else {
						msg.what = GET_SUCCESS;
						msg.obj = strResult;
						handler.sendMessage(msg);
					}

				} catch (Exception e) {
					handler.sendEmptyMessage(NOT_GET);
				}

			}
		}.start();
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

	/**
	 * This runs on every onResume, so each return to the screen opens a fresh dialog and starts a
	 * new request, and pd1 is reassigned each time.
	 */
	private void getNickName() {
		pd1 = ProgressDialog.show(MineActivity.this, "", "正在加载中……");
		pd1.setCancelable(true);
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				try {
					JSONObject json = new JSONObject();
					json.put("userId", QueryUserInfo.getUserId(MineActivity.this));
					String strResult = HttpUtil
							.URLConn("http://app.example/userServer!findUserNickName?",
									json.toString());
					JSONObject jsonData = new JSONObject(strResult);
					strResult = jsonData.getString("body") + "";
					// Apart from the "102" marker, any body text is sent as the nickname. The
					// handler falls back to the stored user name when that text is empty or
					// "null".
					if (strResult.equals("102") || strResult.equals(null)) {
						msg.what = ERROR;
						handler.sendMessage(msg);
					} else {
						msg.what = SUCCESS;
						msg.obj = strResult;
						handler.sendMessage(msg);
					}

				} catch (Exception e) {
					handler.sendEmptyMessage(ERROR);
				}

			}
		}.start();

	}

	@Override
	public void onClick(View v) {
		// Bottom-bar targets finish this activity after starting the next one, while the profile
		// rows start on top of it and keep it. main_pay and main_comment navigate only when the
		// stored user names are non-empty, and main_my has no case here, so tapping it does
		// nothing.
		switch (v.getId()) {
		case R.id.left:
			finish();
			break;
		case R.id.main_store:
			Intent intent5 = new Intent(MineActivity.this, OnSale.class);
			startActivity(intent5);
			finish();
			break;
		case R.id.main_sel:
			Intent instent0 = new Intent(MineActivity.this, SearchActivity.class);
			// The search screen is opened with both coordinates as the string "0".
			instent0.putExtra("lat", 0 + "");
			instent0.putExtra("lon", 0 + "");
			startActivity(instent0);
			finish();
			break;
		case R.id.main_pay:
			if (!QueryUserInfo.getUserNames(MineActivity.this).equals("")) {
				Intent instent2 = new Intent(MineActivity.this,
						NoConsume.class);
				startActivity(instent2);
				finish();
			}
			break;
		case R.id.main_comment:
			if (!QueryUserInfo.getUserNames(MineActivity.this).equals("")) {
				Intent instent4 = new Intent(MineActivity.this,
						ShoppingSheetActivity.class);
				startActivity(instent4);
				finish();
			}
			break;
		case R.id.message:
			Intent intent12 = new Intent(MineActivity.this,
					MyMessageActivity.class);
			startActivity(intent12);
			break;
		case R.id.user_name:
			Intent intent11 = new Intent(MineActivity.this,
					ChangeUserNameActivity.class);
			startActivity(intent11);
			break;
		case R.id.my_store:
			Intent intent6 = new Intent(MineActivity.this,
					CollectionActivity.class);
			startActivity(intent6);
			break;
		case R.id.intergral_account:
			Intent intent0 = new Intent(MineActivity.this,
					AccountDetailsActivity.class);
			startActivity(intent0);
			break;
		case R.id.intergral_record:
			Intent intent1 = new Intent(MineActivity.this,
					IntergralRecordActivity.class);
			// Passes the balance loaded by the handler, or null if it has not arrived yet, for the
			// record screen's labels.
			intent1.putExtra("jifen", jifen);
			startActivity(intent1);
			break;
		case R.id.shopping_sheet:
			Intent intent2 = new Intent(MineActivity.this,
					ConsumerRecords.class);
			startActivity(intent2);
			break;
		case R.id.traffic_violation:
			Intent intent3 = new Intent(MineActivity.this,
					TrafficViolationActivity.class);
			startActivity(intent3);
			break;
		case R.id.setting:
			Intent intent9 = new Intent(MineActivity.this, SettingActivity.class);
			startActivity(intent9);
			break;
		case R.id.help:
			Intent intent10 = new Intent(MineActivity.this, HelpActivity.class);
			startActivity(intent10);
			break;
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case NOT_GET:
				pd.dismiss();
				MyToast.MyShow(MineActivity.this, "数据请求失败！");
				break;
			case GET_SUCCESS:
				pd.dismiss();
				jifen = (String) msg.obj;
				// A literal "null" balance is displayed as 0.
				if (jifen.equals("null")) {
					jifen = "0";

				}
				intergral_record.setText("积分余额：" + jifen);
				break;
			case SUCCESS:
				pd1.dismiss();
				nickNanem = (String) msg.obj;
				if ("".equals(nickNanem) || nickNanem.equals("null")) {
					user_name.setText("    " + QueryUserInfo.getUserName(MineActivity.this));
				}
				else{
					user_name.setText("    " + nickNanem);
				}

				break;
			case ERROR:
				pd1.dismiss();
				MyToast.MyShow(MineActivity.this, "数据请求失败！");
				break;
			}

		}

	};

	@Override
	protected void onResume() {
		super.onResume();
		getNickName();
		// A value of -1 means the key was never written, and both badges then keep their layout
		// text. Counts below 10 are padded with spaces (7 becomes "  7  "), while 12 is shown as
		// "12".
		int num = sp.getInt("not_read_msg", -1);
		message_not_read = (TextView) findViewById(R.id.message_not_read);
		if (num != -1) {
			if (num < 10)
				message_not_read.setText("  " + num + "  ");
			else {
				message_not_read.setText(num + "");
			}
		}
		if (num != -1) {
			if (num < 10)
				not_read_message.setText("  " + num + "  ");
			else {
				not_read_message.setText(num + "");

			}
			// Only the bottom-bar badge is blanked at zero; the header badge still shows the
			// padded "  0  ".
			if (num == 0) {
				not_read_message.setText("");
			}
		}
	}
}
