/*
 * Screen for redeeming a recharge card activation code for a user. A confirm click reads the typed
 * code and rejects an empty value or the literal text "null". Otherwise it picks the user id from
 * the "type" extra: "0" uses the id from QueryUserInfo and "1" uses the id passed in the Intent.
 * activateCard sends the request on a background thread and turns the reply's "body" string into a
 * message code. The main-thread handler then dismisses the progress dialog and shows a toast for
 * that code, closing the screen only on success.
 */
package cn.braratec.mine.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.braratec.main.activity.ExitApplication;
import cn.braratec.main.activity.R;
import cn.braratec.until.net.HttpUtil;
import cn.braratec.untils.MyToast;
import cn.braratec.untils.QueryUserInfo;

import org.json.JSONObject;

//我的信息 -- 充值卡
public class VerficationCode extends Activity implements OnClickListener{
	private LinearLayout left; 
	private TextView confirm;
	private String cardNum;
	private EditText username;
	/**
	 * Created anew for each request in activateCard and dismissed by every handled message code.
	 */
	private ProgressDialog pd;
	private String userId;
	protected static final int SUCCESS = 2;
	private String type;
	protected static final int ERROR = 1;
	protected static final int SUCCESSFUL = 3;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_verification_code);
		ExitApplication.getInstance().addActivity(this);
		Intent intent=getIntent();
		// Only used when type is "1"; for type "0" the id comes from QueryUserInfo instead.
		userId=intent.getStringExtra("userId");
		type=intent.getStringExtra("type");
		username=(EditText) findViewById(R.id.username);
		confirm=(TextView) findViewById(R.id.confirm);
		left=(LinearLayout) findViewById(R.id.left);
		left.setOnClickListener(this);
		confirm.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				cardNum=username.getText().toString();
				// The literal text "null" is rejected like an empty field, so no request is sent
				// for it.
				if(cardNum.equals("")||cardNum.equals("null")){
					MyToast.MyShow(VerficationCode.this, "激活码不能为空");
				}else{
					// Any type value other than "0" or "1" sends no request and gives no feedback.
					if(type.equals("0")){
						activateCard(QueryUserInfo.getUserId(VerficationCode.this), cardNum);
					}else if(type.equals("1")){
						activateCard(userId, cardNum);
					}
					
				}
				
			}
		});
	}
	/**
	 * 功能：激活码服务
	 */
	private void activateCard(final String userId,final String CDKey) {
		// Assigned before the thread starts, so the handler always finds the current dialog when a
		// result arrives.
		pd = ProgressDialog.show(VerficationCode.this, "", "正在加载中……");
		pd.setCancelable(true);
		new Thread() {
			@Override
			public void run() {
				// One Message per request; each branch below sets its what code and sends it
				// exactly once.
				Message msg = new Message();
				try {
					JSONObject json=new JSONObject();
					json.put("userId", userId);
					json.put("CDKey", CDKey);
					// The number field is always sent empty from this screen.
					json.put("number", "");
					String url = "http://api.example/userServer!accountCharge?";
					String strResult = HttpUtil.URLConn(url, json.toString());
					JSONObject jsonData=new JSONObject(strResult);
					strResult=jsonData.getString("body")+"";
					// An empty body, a "null" body and "102" all show the generic request-failed
					// toast.
					if (strResult.equals("102")||strResult.equals("")||strResult.equals("null")) {
						msg.what = ERROR;
						handler.sendMessage(msg);
					} else if (strResult.equals("10001")) { //激活码错误
							msg.what = 4;
							handler.sendMessage(msg);
					} else if (strResult.equals("10003")) { //激活码过期
						msg.what = 5;
						handler.sendMessage(msg);
					}else if (strResult.equals("10005")) { //激活码过期
						msg.what = 6;
						handler.sendMessage(msg);
					}else if (strResult.equals("11001")) { //订单号不存在
						msg.what = 7;
						handler.sendMessage(msg);
					}else if (strResult.equals("11003")) { //订单余额不足
						msg.what = 8;
						handler.sendMessage(msg);
					}else if (strResult.equals("11005")) { //定单支付异常
						msg.what = 9;
						handler.sendMessage(msg);
					}else if (strResult.equals("301")) { //充值码与用户id不符合
						msg.what = 301;
						handler.sendMessage(msg);
					}else{
						msg.what = 100;
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					handler.sendEmptyMessage(ERROR);
				}
			}
		}.start();
	}	
	/**
	 * Created as a field while the Activity is built on the main thread, so handleMessage runs
	 * there and may touch the dialog and toasts.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg){
			switch (msg.what) {
			case ERROR:
				pd.dismiss();
				MyToast.MyShow(VerficationCode.this, "请求数据失败！");
				break;
			// The only branch that finishes the Activity; every failure keeps the screen open so
			// the user can retry.
			case 100:
				pd.dismiss();
				MyToast.MyShow(VerficationCode.this, "恭喜您，充值成功");
			    VerficationCode.this.finish();
				break;
			case 4:
				pd.dismiss();
				MyToast.MyShow(VerficationCode.this, "充值卡激活码错误");
				break;
			case 5:
				pd.dismiss();
				MyToast.MyShow(VerficationCode.this, "充值卡已失效");
				break;
			case 6:
				pd.dismiss();
				MyToast.MyShow(VerficationCode.this, "充值卡已失效");
				break;
			case 7:
				pd.dismiss();
				MyToast.MyShow(VerficationCode.this, "订单不存在");
				break;
			case 8:
				pd.dismiss();
				MyToast.MyShow(VerficationCode.this, "余额不足");
				break;
			case 9:
				pd.dismiss();
				MyToast.MyShow(VerficationCode.this, "订单支付异常");
				break;
			case 301:
				pd.dismiss();
				MyToast.MyShow(VerficationCode.this, "用户ID与激活码不符");
				break;
			}
		}
	};
	/**
	 * Only the back area is routed here; confirm has its own listener set in onCreate.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			this.finish();
			break;

		default:
			break;
		}
		
	}

}
