/*
 * Shows the signed-in user's account balance with its incoming and outgoing records, and offers
 * recharge either for the user's own account or for another user found by phone number. Three
 * worker threads fetch data over HTTP and post result codes to one handler on the UI thread.
 * onResume starts the records fetch (getdata) and the balance fetch, and getUserId runs once a
 * valid phone pair is confirmed in the other-account popup. Each request has its own progress
 * dialog (pd, pd1, pd2), which the handler closes by message code. account_price, UserID and the
 * record lists are written on the worker thread before the message is sent, so the handler reads
 * the new values.
 */
package cn.braratec.mine.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.braratec.evaluate.activity.ShoppingSheetActivity;
import cn.braratec.main.activity.ExitApplication;
import cn.braratec.main.activity.OnSale;
import cn.braratec.main.activity.R;
import cn.braratec.mine.adapter.AccountDetailsAdapter;
import cn.braratec.mine.model.Recharge;
import cn.braratec.noconsume.activity.NoConsume;
import cn.braratec.search.activity.SearchActivity;
import cn.braratec.until.net.HttpUtil;
import cn.braratec.untils.MyListView;
import cn.braratec.untils.MyToast;
import cn.braratec.untils.QueryUserInfo;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class AccountDetailsActivity extends Activity implements OnClickListener{
	private LinearLayout left;
	private LinearLayout main_comment;
	private RelativeLayout main_my;
	private LinearLayout main_pay;
	private LinearLayout main_sel;
	private LinearLayout main_store;
	private TextView my_account;
	private TextView other_account;
	private TextView balance;
	private PopupWindow pxPopWin;
	private String phoneNum;
	private String phone_Re_Write;
	private MyListView recharge_records_list;
	private MyListView recharge_records_list_out;
	private List<String> list = new ArrayList<String>();
	/**
	 * Both lists start empty and are replaced whole by getdata's worker thread with the parsed
	 * "in" and "out" arrays. The handler's case 300 reads them only after that message arrives.
	 */
	private List<Recharge> recharges = new ArrayList<Recharge>();
	private List<Recharge> rechargesout = new ArrayList<Recharge>();
	private ProgressDialog pd;
	private ProgressDialog  pd1;
	private ProgressDialog  pd2;
	private TextView txt_in;
	private TextView txt_out;
	private String UserID;
	private String account_price;
	private TextView not_read_message;
	/**
	 * Set by accountClick to 1, 2 or 3 from the option tapped in the other-account popup (online,
	 * card, balance). The handler's case 500 reads it to pick the destination once the other
	 * user's id is known.
	 */
	private int typeID;
	/**
	 * Each handler code also decides which dialog to close: ERROR and SUCCESS close pd (balance),
	 * ERROR1, NODATA and 300 close pd1 (records), and ERROR2 and 500 close pd2 (user lookup).
	 */
	protected final static int SUCCESS = 2;  //会员余额
	protected final static int ERROR1 = 4;
	protected final static int ERROR = 1;
	protected final static int ERROR2 = 5;
	protected final static int NODATA = 3;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.account_details);
		ExitApplication.getInstance().addActivity(this);//把该activity加入list里面进行管理
		left = (LinearLayout)findViewById(R.id.left);
		left.setOnClickListener(this);
		balance=(TextView) findViewById(R.id.balance);
		my_account = (TextView)findViewById(R.id.my_account);
		my_account.setOnClickListener(this);
		other_account = (TextView)findViewById(R.id.other_account);
		other_account.setOnClickListener(this);
		txt_in=(TextView) findViewById(R.id.txt_in);
		txt_out=(TextView) findViewById(R.id.txt_out);
		recharge_records_list=(MyListView) findViewById(R.id.recharge_records_list);
		recharge_records_list_out=(MyListView) findViewById(R.id.recharge_records_list_out);
		TextPaint tp=balance.getPaint();
		tp.setFakeBoldText(true);
		// pd covers the balance request that onResume starts. It is cancelable, so the user can
		// close it if no answer arrives.
		pd = ProgressDialog.show(this, "", "正在加载中……");
		pd.setCancelable(true);
		initView();
	}

	/**
	 * Built without a Looper argument, this handler binds to the thread that creates the activity,
	 * the main thread, so the view updates below run on the UI thread.
	 */
	private Handler handler= new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch(msg.what){
			case ERROR: 
				pd.dismiss();
				MyToast.MyShow(AccountDetailsActivity.this, "请求数据失败！");
			break;
			case SUCCESS: //余额
				pd.dismiss();
			 balance.setText("余额：" + account_price+ "元");
			break;
			case ERROR2:
				pd2.dismiss();
				MyToast.MyShow(AccountDetailsActivity.this, "请求数据失败！");
			break;
			case NODATA:
				pd1.dismiss();
				txt_in.setText("入账： "+"暂无信息");
				txt_out.setText("出账： "+"暂无信息");
			break;
			case ERROR1:
				pd1.dismiss();
				MyToast.MyShow(AccountDetailsActivity.this, "请求数据失败！");
			break;
			// Reached only after getUserId found an id for the entered phone. typeID 1 opens
			// online recharge with typeName "1", 2 opens the card screen with type "1", and 3
			// opens a balance recharge with typeName "2" plus the current balance. Own-account
			// recharge in mineShowPopupWindow passes "0" in these extras instead.
			case 500:
				pd2.dismiss();
				if(typeID == 1){
					Intent intent = new Intent(AccountDetailsActivity.this, RechargeDetailsActivity.class);
					intent.putExtra("typeName", "1");
					intent.putExtra("userId", UserID);
					System.out.println("UserIDUserID在线:::::"+UserID);
					intent.putExtra("phone",phoneNum);
					startActivity(intent);
				}else if(typeID == 2){
					Intent intent = new Intent(AccountDetailsActivity.this, VerficationCode.class);
					intent.putExtra("userId",UserID);
					System.out.println("UserIDUserID充值卡:::::"+UserID);
					intent.putExtra("type", "1");
					startActivity(intent);
				}else if(typeID == 3){
					Intent intent = new Intent(AccountDetailsActivity.this, RechargeDetailsActivity.class);
					intent.putExtra("typeName", "2");
					intent.putExtra("userId", UserID);
					System.out.println("UserIDUserID余额:::::"+UserID);
					intent.putExtra("balance",account_price);
					intent.putExtra("phone",phoneNum);
					startActivity(intent);
				}
			break;
			// Adapters are set even for empty lists, so a fresh adapter always replaces the one
			// from an earlier resume. An empty side also gets the no-information label.
			case 300:
				pd1.dismiss();
				if(recharges.size()==0){
					txt_in.setText("入账：   暂无信息");
				}
				if(rechargesout.size()==0){
					txt_out.setText("出账：   暂无信息");
				}
				recharge_records_list.setAdapter(new AccountDetailsAdapter(AccountDetailsActivity.this, recharges));
				recharge_records_list_out.setAdapter(new AccountDetailsAdapter(AccountDetailsActivity.this, rechargesout));
			break;
		 }
		}
	};
	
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
	
	@Override
	protected void onResume() {
		super.onResume();
		// Single-digit counts are padded with two spaces on each side, which keeps the badge close
		// to the width of two-digit counts. A stored 0 clears the text. A missing key (-1) leaves
		// the badge unchanged.
		SharedPreferences data = this.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		int num = data.getInt("not_read_msg", -1);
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
		// Runs on every resume, so coming back from a recharge screen reloads both records and
		// balance. Each call opens a new pd1.
		getdata();
		new Thread(){
			public void run() {
				Message msg = new Message();
				try{
					JSONObject json = new JSONObject();
					json.put("userId", QueryUserInfo.getUserId(AccountDetailsActivity.this));
					String strResult = HttpUtil.URLConn("http://api.shop.example/userServer!findAccountTotal?",json.toString());
					JSONObject jsonData = new JSONObject(strResult);
					strResult = jsonData.getString("body")+"";
					// The literal "102", an empty string or the text "null" counts as failure. Any
					// other body text is shown as the balance exactly as received.
					if(strResult.equals("102") || strResult.equals("") || strResult.equals("null")){
						msg.what = ERROR;
						handler.sendMessage(msg);
					}else{
						account_price = strResult;
						msg.what = SUCCESS;
						handler.sendMessage(msg);
					}
				}catch(Exception e){handler.sendEmptyMessage(ERROR);}
			};
		}.start();
	}
	
	/**
	 * Matches exactly eleven digits starting with 13, 15 (third digit not 4) or 18. For example, a
	 * 15 prefix followed by 4 fails, and a twelve-digit string fails because of the end anchor.
	 */
	public boolean isMobileNO(String mobiles) {
		Pattern p = Pattern
				.compile("^((13[0-9])|(15[^4,\\D])|(18[0-9]))\\d{8}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}
	
	/**
	 * 自己账户充值方式弹出框
	 * @param width
	 * @param height
	 */
	private void mineShowPopupWindow(int width, int height) {
		View view = getLayoutInflater().inflate(R.layout.my_account_dialog,null,false);
		// The popup is as wide as the my_account label and twice its height, and it is dropped
		// directly below that label.
		pxPopWin = new PopupWindow(view,width,height * 2,true);
		pxPopWin.setFocusable(true);
		pxPopWin.setOutsideTouchable(true);
		// Setting a background drawable lets outside touches and the back key dismiss the popup,
		// because older platforms ignore setOutsideTouchable without one.
		pxPopWin.setBackgroundDrawable(new BitmapDrawable());
		pxPopWin.showAsDropDown(my_account, 0, 0);
		pxPopWin.update();
		TextView my_online = (TextView) view.findViewById(R.id.my_online);
		TextView my_cards = (TextView) view.findViewById(R.id.my_cards);
		my_online.setOnClickListener(new OnClickListener() {//我的账户在线充值

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(AccountDetailsActivity.this, RechargeDetailsActivity.class);
						// typeName "0" with no userId marks a recharge of the signed-in user's own
						// account.
						intent.putExtra("typeName", "0");
						startActivity(intent);
						pxPopWin.dismiss();
					}
				});
		my_cards.setOnClickListener(new OnClickListener() {//我的账户充值卡充值
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AccountDetailsActivity.this, VerficationCode.class);
				// An empty userId together with type "0" marks a card recharge for the user's own
				// account.
				intent.putExtra("userId","");
				intent.putExtra("type", "0");
				startActivity(intent);
				pxPopWin.dismiss();
			}
		});
	}

	/**
	 * 点击给他人充值弹出框里面的确定，完成具体的功能项点击
	 */
	private void accountClick(String phoneNum,String phone_Re_Write,int index) {
		// The checks run in order and stop at the first failure: both fields non-empty, both match
		// isMobileNO, the two are equal, and neither equals the stored user name. Only when all
		// pass are typeID and phoneNum stored and the id lookup started. The popup closes only on
		// success, so after a failed check the entered numbers stay in place for correction.
		String username = QueryUserInfo.getUserName(this);
		if(phoneNum==null || "".equals(phoneNum)){
			MyToast.MyShow(this, "手机号不能为空");
		}else if(phone_Re_Write==null || "".equals(phone_Re_Write)){
			MyToast.MyShow(this, "重复手机号不能为空");
		}else if(!isMobileNO(phoneNum) || !isMobileNO(phone_Re_Write)){
			MyToast.MyShow(this,"对不起，您输入的手机号有误，请您仔细核对！！！");
		}else if(!phoneNum.equals(phone_Re_Write)){
			MyToast.MyShow(this,"两次输入的手机号不一致，请您仔细核对！！！");
		}else if(username.equals(phoneNum) || username.equals(phone_Re_Write)){
			MyToast.MyShow(this,"不能给您自己充值！！");
		}else if(phoneNum.equals(phone_Re_Write)){
			typeID = index;
			this.phoneNum = phoneNum;
			getUserId(phoneNum);
			pxPopWin.dismiss();
		}
	}
	
	/**
	 * 给他人充值方式弹出框
	 * @param width
	 * @param height
	 */
	private void otherShowPopupWindow(int width, int height) {
		View view = getLayoutInflater().inflate(R.layout.other_account_dialog,null,false);
		// Sized to its content and centered on screen. The width and height arguments do not
		// affect it.
		pxPopWin = new PopupWindow(view);
		pxPopWin.setFocusable(true);
		pxPopWin.setOutsideTouchable(true);
		pxPopWin.setBackgroundDrawable(new BitmapDrawable());
		 pxPopWin.setWidth(LayoutParams.WRAP_CONTENT);  
		 pxPopWin.setHeight(LayoutParams.WRAP_CONTENT);
		pxPopWin.showAtLocation(view, Gravity.CENTER, 0, 0);
		final EditText phone=(EditText) view.findViewById(R.id.phone);
		final EditText phone_re_write=(EditText) view.findViewById(R.id.phone_re_write);
		 TextView online = (TextView) view.findViewById(R.id.online);
		 TextView cards = (TextView) view.findViewById(R.id.cards);
		 TextView balance = (TextView) view.findViewById(R.id.balance);
		// All three options share accountClick and differ only in the index they pass, which later
		// chooses the destination in the handler's case 500.
		online.setOnClickListener(new OnClickListener() {//给他人账户在线充值
			@Override
			public void onClick(View v) {
				 // Only the confirmation field is trimmed, so a trailing space in the first field
				 // makes the pattern check fail.
				 String phoneNum1 = phone.getText().toString();//电话号码输入框
				 String phoneNum2 = phone_re_write.getText().toString().trim();//再次电话号码输入框
				accountClick(phoneNum1,phoneNum2,1);
			}
		});
		cards.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				 String phoneNum1 = phone.getText().toString();//电话号码输入框
				 String phoneNum2 = phone_re_write.getText().toString().trim();//再次电话号码输入框
				accountClick(phoneNum1,phoneNum2,2);
			}
		});
		balance.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				 String phoneNum1 = phone.getText().toString();//电话号码输入框
				 String phoneNum2 = phone_re_write.getText().toString().trim();//再次电话号码输入框
				accountClick(phoneNum1,phoneNum2,3);
			}
		});
	}

	/**
	 * 根据手机号得到用户id
	 * @param phone
	 */
	private void getUserId(final String phone) {
		// Dismissed by the handler on ERROR2 or 500.
		pd2 = ProgressDialog.show(this, "", "正在加载中……");
		pd2.setCancelable(true);
		new Thread(){
			public void run() {
				Message msg = new Message();
				try{
					JSONObject json = new JSONObject();
					json.put("phone", phone);
					String strResult = HttpUtil.URLConn("http://api.shop.example/userServer!findUserId?",json.toString());
					JSONObject jsonData = new JSONObject(strResult);
					strResult = jsonData.getString("body")+"";
					if(strResult.equals("102") || strResult.equals("") || strResult.equals("null")){
						msg.what = ERROR2;
						handler.sendMessage(msg);
					}else{
						// UserID is written before 500 is sent, so the intents built in the
						// handler carry the id just found.
						UserID = strResult;
						msg.what = 500;
						handler.sendMessage(msg);
					}
				}catch(Exception e){e.printStackTrace();handler.sendEmptyMessage(ERROR2);}
			};
		}.start();
	}

	private void getdata() {
		pd1 = ProgressDialog.show(this, "", "正在加载中……");
		pd1.setCancelable(true);
		new Thread(){
			public void run() {
				Message msg = new Message();
				try{
					JSONObject json = new JSONObject();
					json.put("userId", QueryUserInfo.getUserId(AccountDetailsActivity.this));
					String strResult = HttpUtil.URLConn("http://api.shop.example/userServer!findAccountRecord?",json.toString());
					JSONObject jsonData = new JSONObject(strResult);
					strResult = jsonData.getString("body")+"";
					// Unlike the balance request, the text "null" here means there are no records
					// (NODATA), not a failure.
					if(strResult.equals("102") || strResult.equals("") || strResult.equals(null)){
						msg.what = ERROR1;
						handler.sendMessage(msg);
					}else if(strResult.equals("null")){
						msg.what = NODATA;
						handler.sendMessage(msg);
					}else {
						// body is read again as an object whose "in" and "out" strings hold
						// Recharge arrays, which fastjson parses. If body is not an object,
						// getJSONObject throws and the catch reports ERROR1.
						JSONObject body = jsonData.getJSONObject("body");
					    recharges = JSON.parseArray(body.getString("in"), Recharge.class);
					    rechargesout = JSON.parseArray(body.getString("out"), Recharge.class);
						msg.what = 300;
						handler.sendMessage(msg);
					}
				}catch(Exception e){handler.sendEmptyMessage(ERROR1);}
			};
		}.start();
		
	}
	
	/**
	 * Tab taps start the target screen and then finish this one, so the bottom bar replaces
	 * screens rather than stacking them. The pay, comment and mine tabs navigate only when a user
	 * name is stored; otherwise the tap does nothing.
	 */
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.left:finish();break;
		case R.id.my_account://我的账户
			mineShowPopupWindow(my_account.getWidth(),my_account.getHeight());
		break;
		case R.id.other_account://给他人充值
			otherShowPopupWindow(180, 280);
		break;
		case R.id.main_store:
			// Switch cases share one scope, so this intent variable is reused by the later cases
			// without being declared again.
			Intent intent = new Intent(this, OnSale.class);
			startActivity(intent);
			finish();
		break;
		case R.id.main_sel: {
			intent = new Intent(this, SearchActivity.class);
			intent.putExtra("lat", "0");
			intent.putExtra("lon", "0");
			startActivity(intent);
			finish();
			}
			break;
		case R.id.main_pay:
			// name is declared here and reused by the comment and mine cases in the same way.
			String name = QueryUserInfo.getUserNames(this);
			if (!name.equals("")) {
				intent = new Intent(this, NoConsume.class);
				startActivity(intent);
				finish();
			};// 未消费
			break;
		case R.id.main_comment:
			name = QueryUserInfo.getUserNames(this);
			if (!name.equals("")) {
				intent = new Intent(this, ShoppingSheetActivity.class);
				startActivity(intent);
				finish();
			};
			break;
		case R.id.main_my:{
			name = QueryUserInfo.getUserNames(this);
			if (!name.equals("")) {
				intent = new Intent(this, MineActivity.class);
				startActivity(intent);
				finish();	
			};// mine
			}
		break;
	}
	}
}
