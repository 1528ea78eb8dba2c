/*
 * Shows the top-up amount passed in the intent. Tapping the online-pay row shows a progress dialog
 * and sends the order id and price on a worker thread, and the handler then reports the reply on
 * the main thread. The dialog in pd is the shared state between them: the worker never touches it,
 * and the handler dismisses it before reading the reply code.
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

import org.json.JSONObject;

/** 充值订单的在线支付 */
public class ShotCutPayActivity extends Activity implements OnClickListener {

	private String prices, orderId;
	private ProgressDialog pd;

	/**
	 * Runs on the thread that created the activity. msg.obj is always a String, either the reply's
	 * "body" value or the "网络异常" marker. Only "100" closes the screen; every other code leaves it
	 * open so the user can tap again.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			pd.dismiss();
			String body = (String) msg.obj;
			if (body.equals("100")) {
				MyToast.MyShow(ShotCutPayActivity.this, "充值成功");
				finish();
			} else if (body.equals("101")) {
				MyToast.MyShow(ShotCutPayActivity.this, "订单尚未支付");
			} else if (body.equals("网络异常")) {
				MyToast.MyShow(ShotCutPayActivity.this, "网络不给力");
			} else {
				MyToast.MyShow(ShotCutPayActivity.this, "支付失败");
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shortcut_pay);
		ExitApplication.getInstance().addActivity(this);
		prices = getIntent().getStringExtra("prices");
		orderId = getIntent().getStringExtra("orderId");
		((TextView) findViewById(R.id.price_shortcut)).setText("充值金额：￥" + prices);
		findViewById(R.id.left).setOnClickListener(this);
		findViewById(R.id.ll_shortcut_alipay).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			finish();
			break;
		case R.id.ll_shortcut_alipay:
			pd = ProgressDialog.show(this, "", "正在支付……");
			new Thread() {
				@Override
				public void run() {
					Message msg = new Message();
					try {
						JSONObject json = new JSONObject();
						json.put("orderId", orderId);
						json.put("price", prices);
						// Any failure here (no connection, a reply that isn't JSON, no "body" key)
						// falls to the catch, so the handler never receives null.
						msg.obj = new JSONObject(HttpUtil.URLConn(HttpAddress.SHOTPAY_ZHIFUBAO,
								json.toString())).getString("body");
					} catch (Exception e) {
						msg.obj = "网络异常";
					}
					handler.sendMessage(msg);
				}
			}.start();
			break;
		}
	}

}
