/*
 * Takes a recharge amount from the user and, once the agreement checkbox is ticked, sends one of
 * two order requests chosen by the "typeName" intent extra. For "0" and "1", getdata posts a
 * chargeOnline order on a worker thread. When the server answers with an order object, the handler
 * opens ShotCutPayActivity with the amount and the returned orderId. For "2", the passed balance
 * is checked first, then a chargeToOther order is posted, and a body of "100" ends the screen.
 * Worker threads report back only through handler message codes, and each code dismisses the
 * progress dialog its own request opened.
 */
package cn.braratec.mine.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.braratec.main.activity.ExitApplication;
import cn.braratec.main.activity.R;
import cn.braratec.mine.model.OrderInfoOne;
import cn.braratec.mine.model.orderInfo;
import cn.braratec.pay.activity.ShotCutPayActivity;
import cn.braratec.until.net.HttpUtil;
import cn.braratec.untils.MyToast;
import cn.braratec.untils.QueryUserInfo;

import com.alibaba.fastjson.JSON;

import org.json.JSONObject;

public class RechargeDetailsActivity extends Activity implements
		OnClickListener {
	private orderInfo info;
	private TextView txt_1, all_price, confirm_btn, txt_2;
	private CheckBox checkbox;
	private EditText edit_price;
	private LinearLayout left;
	private boolean checkStatus;
	private OrderInfoOne infoOne;
	private String price, buyerId, buyerName, goodsAmount, sellerId,
			sellerName, storeId, orderId, balance, typeName, typeId;
	private String card_orderId;
	/**
	 * Only ERROR2, ERROR3 and the literal codes 100 and 500 are handled below; the handler ignores
	 * any other value.
	 */
	protected static final int ERROR1 = 1, ERROR2 = 4, ERROR3 = 5;
	protected static final int SUCCESS = 2;
	private ProgressDialog pd, pd2, pd3;
	protected static final int SUCCESSFUL = 3;
	/**
	 * Created on the main thread, so handleMessage runs on the UI thread. That is why worker
	 * threads post codes here instead of touching views or dialogs themselves.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ERROR2:
				// pd2 belongs to getdata and pd3 to the transfer branch. A code must come from the
				// request that showed its dialog, or the field here may still be null.
				pd2.dismiss();
				MyToast.MyShow(RechargeDetailsActivity.this, "请求数据失败！");
				break;
			case ERROR3:
				pd3.dismiss();
				MyToast.MyShow(RechargeDetailsActivity.this, "请求数据失败！");
				break;
			case 100:
				pd3.dismiss();
				MyToast.MyShow(RechargeDetailsActivity.this, "恭喜您，充值成功");
				finish();
				break;
			case 500:
				pd2.dismiss();
				Intent intent = new Intent(RechargeDetailsActivity.this,
						ShotCutPayActivity.class);
				// The amount is read again from the edit field at this moment, so edits made while
				// the request ran are what gets paid.
				intent.putExtra("prices", edit_price.getText().toString());
				intent.putExtra("orderName", "");
				intent.putExtra("orderId", orderId);
				startActivity(intent);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.recharge_details);
		// 视图加入数组
		ExitApplication.getInstance().addActivity(this);
		typeName = getIntent().getStringExtra("typeName");
		left = (LinearLayout) findViewById(R.id.left);
		left.setOnClickListener(this);
		edit_price = (EditText) findViewById(R.id.edit);
		txt_1 = (TextView) findViewById(R.id.txt_1);
		txt_2 = (TextView) findViewById(R.id.txt_2);
		all_price = (TextView) findViewById(R.id.all_price);
		checkbox = (CheckBox) findViewById(R.id.checkbox);
		confirm_btn = (TextView) findViewById(R.id.confirm_btn);
		confirm_btn.setOnClickListener(this);
		TextPaint tp = txt_1.getPaint();
		tp.setFakeBoldText(true);
		TextPaint tp2 = all_price.getPaint();
		tp2.setFakeBoldText(true);
		checkbox.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// checkStatus starts false, so the confirm button is refused until the box has
				// been ticked at least once.
				checkStatus = isChecked;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			finish();
			break;
		case R.id.confirm_btn:
			if (!checkStatus) {
				MyToast.MyShow(RechargeDetailsActivity.this, "请点击阅读须知！！！");
				break;
			}
			// The empty-string test runs first; getText().toString() on an EditText yields a
			// string rather than null.
			if ("".equals(edit_price.getText().toString())
					|| edit_price.getText().toString() == null) {
				MyToast.MyShow(RechargeDetailsActivity.this, "充值金额不能为空！！！");
				break;
			}
			all_price.setText("共计：" + edit_price.getText().toString() + "元");
			goodsAmount = edit_price.getText().toString();
			// "0" buys for the logged-in user. "1" buys for the userId and phone passed in the
			// intent. "2" transfers from the logged-in user to that intent user as seller. Any
			// other value only updates the total text.
			if (typeName.equals("0")) {
				getdata(QueryUserInfo.getUserId(this),
						QueryUserInfo.getUserName(this), goodsAmount);
			} else if (typeName.equals("1")) {
				Intent intent = getIntent();
				String userId = intent.getStringExtra("userId");
				String phone = intent.getStringExtra("phone");
				getdata(userId, phone, goodsAmount);

			} else if (typeName.equals("2")) {
				Intent intent = getIntent();
				sellerId = intent.getStringExtra("userId");
				sellerName = intent.getStringExtra("phone");
				balance = intent.getStringExtra("balance");
				// Example: balance "50" and amount "80" gives 50 < 80, so the shortage toast shows
				// and nothing is sent. A null or non-numeric balance or amount throws and falls
				// into the catch.
				try {
					if (Double.parseDouble(balance) < Double
							.parseDouble(goodsAmount)) {
						MyToast.MyShow(RechargeDetailsActivity.this,
								"对不起，您的余额不足！！！");
						break;
					}
				} catch (Exception e) {
					MyToast.MyShow(RechargeDetailsActivity.this, "请求数据失败！");
					break;
				}
				pd3 = ProgressDialog.show(this, "", "正在加载中……");
				pd3.setCancelable(true);

				// Network calls run off the main thread because Android rejects network access on
				// the UI thread.
				new Thread() {
					@Override
					public void run() {
						Message msg = new Message();
						try {
							JSONObject json = new JSONObject();
							infoOne = new OrderInfoOne();
							infoOne.setBuyerId(QueryUserInfo
									.getUserId(RechargeDetailsActivity.this));
							infoOne.setBuyerName(QueryUserInfo
									.getUserName(RechargeDetailsActivity.this));
							infoOne.setGoodsAmount(goodsAmount);
							infoOne.setSellerId(sellerId);
							infoOne.setSellerName(sellerName);
							json.put("orderInfo", JSON.toJSONString(infoOne));
							String url = "http://api.recharge.example/orderServer!chargeToOther?";
							String strResult = HttpUtil.URLConn(url,
									json.toString());
							JSONObject jsonData = new JSONObject(strResult);
							// Appending "" turns whatever "body" holds into text, so a numeric or
							// null body can be compared as a string.
							strResult = jsonData.getString("body") + "";
							if (strResult.equals("102") || strResult.equals("")
									|| strResult.equals("null")) {
								msg.what = ERROR3;
								handler.sendMessage(msg);
							} else if (strResult.equals("100")) {
								msg.what = 100;
								handler.sendMessage(msg);
							} else {
								msg.what = ERROR3;
								handler.sendMessage(msg);
							}
						} catch (Exception e) {
							handler.sendEmptyMessage(ERROR3);
						}
					}
				}.start();
			}
			break;
		}
	}

	/**
	 * The parameters shadow the same-named fields, so these values are never stored on the
	 * activity.
	 */
	private void getdata(final String buyerId, final String buyerName,
			final String goodsAmount) {
		pd2 = ProgressDialog.show(this, "", "正在加载中……");
		pd2.setCancelable(true);
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				try {
					JSONObject json = new JSONObject();
					info = new orderInfo();
					info.setBuyerId(buyerId);
					info.setBuyerName(buyerName);
					info.setGoodsAmount(goodsAmount);
					json.put("orderInfo", JSON.toJSONString(info));
					String url = "http://api.recharge.example/orderServer!chargeOnline?";
					String strResult = HttpUtil
							.URLConn(url, json.toString());
					JSONObject jsonData = new JSONObject(strResult);
					strResult = jsonData.getString("body") + "";
					// An error answer carries a plain body such as "102". Anything else is treated
					// as an order object.
					if (strResult.equals("102") || strResult.equals("")
							|| strResult.equals("null")) {
						msg.what = ERROR2;
						handler.sendMessage(msg);
					} else {
						// the body is only an object when the order was created
						JSONObject body = jsonData.getJSONObject("body");
						// orderId is written here on the worker thread and read by handler case
						// 500 after the message arrives.
						orderId = body.getString("orderId");
						System.out.println("orderIdorderIdorderIdorderIdorderId"
								+ orderId);
						msg.what = 500;
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					// A body that is neither an error code nor an object makes getJSONObject
					// throw, which also ends here as ERROR2.
					handler.sendEmptyMessage(ERROR2);
				}
			}
		}.start();
	}

}
