/*
 * Shows an order's store, goods, amount and id taken from the intent, and lets the user pay it
 * from the account balance or online. Both buttons go through pay, which posts JSON to the chosen
 * address on a worker thread and passes the reply's body code to the handler. pay shows the
 * progress dialog and the handler dismisses it. The intent extras "price" and "orderId" are read
 * once in onCreate and reused for every attempt.
 */
package cn.braratec.pay.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import cn.braratec.main.activity.ExitApplication;
import cn.braratec.main.activity.R;
import cn.braratec.until.net.HttpAddress;
import cn.braratec.until.net.HttpUtil;
import cn.braratec.untils.MyToast;
import cn.braratec.untils.QueryUserInfo;

import org.json.JSONObject;

/** 订单支付：账户余额支付或在线支付 */
public class ShotCutPayServiceActivity extends Activity implements OnClickListener {

	private String price, orderId;
	private ProgressDialog pd;

	/**
	 * Only "100" finishes the activity, so after "11003" (balance too low) the user can still pick
	 * the online row without reopening the screen. Codes not listed here fall through to the
	 * generic failure message.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			pd.dismiss();
			String body = (String) msg.obj;
			if (body.equals("100")) {
				MyToast.MyShow(ShotCutPayServiceActivity.this, "支付成功");
				finish();
			} else if (body.equals("11003")) {
				MyToast.MyShow(ShotCutPayServiceActivity.this, "余额不足，请充值或选择在线支付");
			} else if (body.equals("11001")) {
				MyToast.MyShow(ShotCutPayServiceActivity.this, "订单不存在或已支付");
			} else if (body.equals("101")) {
				MyToast.MyShow(ShotCutPayServiceActivity.this, "订单尚未支付");
			} else if (body.equals("网络异常")) {
				MyToast.MyShow(ShotCutPayServiceActivity.this, "网络不给力");
			} else {
				MyToast.MyShow(ShotCutPayServiceActivity.this, "支付失败");
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shortcut_pay_service);
		ExitApplication.getInstance().addActivity(this);
		price = getIntent().getStringExtra("price");
		orderId = getIntent().getStringExtra("orderId");
		((TextView) findViewById(R.id.shop_name)).setText("店铺：" + getIntent().getStringExtra("storeName"));
		((TextView) findViewById(R.id.car_type)).setText("商品：" + getIntent().getStringExtra("carType"));
		((TextView) findViewById(R.id.price_service_type)).setText("金额：￥" + price);
		((TextView) findViewById(R.id.tv_orderId)).setText("订单号：" + orderId);
		findViewById(R.id.left).setOnClickListener(this);
		findViewById(R.id.remainder).setOnClickListener(this);
		findViewById(R.id.ll_shortcut_alipay).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			finish();
			break;
		case R.id.remainder:
			// Balance payment adds the current user id to the request. Online payment passes null,
			// and the userId key is then left out.
			pay(HttpAddress.REMAINDER, QueryUserInfo.getUserId(this));
			break;
		case R.id.ll_shortcut_alipay:
			pay(HttpAddress.SHOTPAY_ZHIFUBAO, null);
			break;
		}
	}

	/** userId不为空时为余额支付 */
	private void pay(final String url, final String userId) {
		pd = ProgressDialog.show(this, "", "正在支付……");
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				try {
					JSONObject json = new JSONObject();
					// With userId null, the body holds only orderId and price, the same shape
					// ShotCutPayActivity sends to this same online address.
					if (userId != null) {
						json.put("userId", userId);
					}
					json.put("orderId", orderId);
					json.put("price", price);
					// An exception anywhere in building, sending or parsing the request becomes
					// the "网络异常" marker, so msg.obj is never null when the handler reads it.
					msg.obj = new JSONObject(HttpUtil.URLConn(url, json.toString())).getString("body");
				} catch (Exception e) {
					msg.obj = "网络异常";
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

}
