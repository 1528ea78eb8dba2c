/*
 * Shows the signed-in user's unconsumed QR-code orders in a list. onCreate builds the list and a
 * loading dialog, starts a background request for the orders, then wires the bottom navigation
 * bar. The worker thread parses the reply into list and returns to the UI thread, which dismisses
 * the dialog and either shows an error or empty toast or attaches MyAdapter. MyAdapter renders
 * each entry and opens an enlarged QR image in a dialog on tap. onResume refreshes the
 * unread-message badge from shared preferences.
 */
package cn.braratec.noconsume.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.braratec.evaluate.activity.ShoppingSheetActivity;
import cn.braratec.main.activity.ExitApplication;
import cn.braratec.main.activity.OnSale;
import cn.braratec.main.activity.R;
import cn.braratec.mine.activity.MineActivity;
import cn.braratec.search.activity.SearchActivity;
import cn.braratec.until.net.HttpUtil;
import cn.braratec.untils.CommonBtn;
import cn.braratec.untils.GetTime;
import cn.braratec.untils.ImageLoader;
import cn.braratec.untils.QueryUserInfo;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 未消费二维码页面
 */
public class NoConsume extends Activity implements OnClickListener {
	private LinearLayout left, main_store, main_sel, main_pay, main_comment;
	private RelativeLayout main_my;
	/**
	 * Shown in init before the request starts, and dismissed on every outcome of getData.
	 */
	private ProgressDialog pd;
	/**
	 * Replaced by the worker thread with the parsed array; MyAdapter reads it only after being
	 * attached on the UI thread.
	 */
	private List<NoConsumeEntity> list;
	private ListView lv;
	private ImageLoader imageLoader;
	private TextView not_read_message;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.noconsume);
		ExitApplication.getInstance().addActivity(this);

		// init must run before getData so that pd exists when any result dismisses it and lv
		// exists when the adapter is attached.
		init();
		getData();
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

	@Override
	protected void onResume() {
		super.onResume();
		SharedPreferences sp = getSharedPreferences("userInfo",
				Context.MODE_PRIVATE);
		// -1 means no count was ever stored, so the badge is then left as it is.
		int num = sp.getInt("not_read_msg", -1);
		if (num != -1) {
			// Counts below 10 are padded with two spaces each side, e.g. 5 shows as "  5  " while
			// 12 shows as "12".
			if (num < 10) {
				not_read_message.setText("  " + num + "  ");
			} else {
				not_read_message.setText(num + "");
			}
			// A zero count overrides the text set above and clears the badge.
			if (num == 0) {
				not_read_message.setText("");
			}
		}

	}

	/**
	 * 发送获取数据请求
	 */
	private void getData() {
		// Network work runs on a plain thread, and every view change goes back through
		// runOnUiThread because views may only be touched on the main thread.
		new Thread() {
			public void run() {
				try {
					JSONObject js = new JSONObject();
					// The request body is a JSON object carrying only the user id.
					js.put("userId", CommonBtn.getUserNames(NoConsume.this));
					String url = "http://api.orders.example/orderServer!findQR?";
					String strResult = HttpUtil.URLConn(url, js.toString());
					JSONObject json = new JSONObject(strResult);
					strResult = json.getString("body") + "";
					// A body of "102" or the literal text "null" counts as a server error, and
					// "[]" as no orders; anything else is parsed as a list.
					if (strResult.equals("102") || strResult.equals("null")) {
						runOnUiThread(new Runnable() {
							public void run() {
								if (pd != null)
									pd.dismiss();
								Toast.makeText(NoConsume.this, "服务器错误！",
										Toast.LENGTH_SHORT).show();
							}
						});
					} else {
						if (strResult.equals("[]")) {
							runOnUiThread(new Runnable() {
								public void run() {
									if (pd != null)
										pd.dismiss();
									Toast.makeText(NoConsume.this,
											"亲，没有未消费的二维码！",
											Toast.LENGTH_SHORT).show();
								}
							});
						} else {
							// fastjson maps each array element onto a NoConsumeEntity.
							list = JSON.parseArray(strResult,
									NoConsumeEntity.class);
							System.out.println("----"
									+ list.get(0).getGoodsName());
							System.out.println("----"
									+ list.get(0).getOrderAmount());
							System.out.println("----"
									+ list.get(0).getStoreName());
							System.out.println("----"
									+ list.get(0).getAddTime());
							// The adapter is created on the UI thread only after list is set, so
							// getCount sees the parsed entries.
							runOnUiThread(new Runnable() {
								public void run() {
									if (pd != null)
										pd.dismiss();
									adapter = new MyAdapter();
									lv.setAdapter(adapter);
								}
							});
						}
					}
				} catch (Exception e) {
					// Any failure, whether network, malformed JSON or a missing body field, ends
					// here with the same toast as code 102.
					runOnUiThread(new Runnable() {
						public void run() {
							if (pd != null)
								pd.dismiss();
							Toast.makeText(NoConsume.this, "服务器错误！",
									Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}.start();
	}

	private void init() {
		list = new ArrayList<NoConsumeEntity>();
		left = (LinearLayout) findViewById(R.id.left);
		left.setOnClickListener(this);
		lv = (ListView) findViewById(R.id.lv);
		pd = new ProgressDialog(this);
		pd.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The dialog can be dismissed with the back key but not by touching outside it.
		pd.setCancelable(true);
		pd.setCanceledOnTouchOutside(false);
		pd.setMessage("加载中…");
		pd.show();

	}

	@Override
	public void onClick(View v) {
		// Every target except left starts its activity and then finishes this one, so this page
		// does not stay on the back stack.
		switch (v.getId()) {
		case R.id.left:
			finish();
			break;
		case R.id.main_store:
			Intent intent = new Intent(NoConsume.this, OnSale.class);// 输入目标Activity
			startActivity(intent);
			finish();
			break;
		case R.id.main_sel:
			Intent sintent = new Intent(NoConsume.this, SearchActivity.class);// 输入目标Activity
			// Search is opened with lat and lon both set to "0".
			sintent.putExtra("lat", "0");
			sintent.putExtra("lon", "0");
			startActivity(sintent);
			finish();
			break;

		case R.id.main_comment:
			// The comment and mine tabs act only when a user name is stored; with an empty name
			// the tap does nothing.
			if (!QueryUserInfo.getUserNames(this).equals("")) {
				Intent msintent = new Intent(NoConsume.this,
						ShoppingSheetActivity.class);// 输入目标Activity
				startActivity(msintent);
				finish();
			}
			break;
		case R.id.main_my:
			if (!QueryUserInfo.getUserNames(this).equals("")) {
				Intent mintent = new Intent(NoConsume.this, MineActivity.class);// 输入目标Activity
				startActivity(mintent);
				finish();
			}
			break;
		}
	}

	/**
	 * Stays null until a non-empty result arrives.
	 */
	private MyAdapter adapter;

	private class MyAdapter extends BaseAdapter {

		public MyAdapter() {
			// Building the adapter also creates imageLoader, which both the rows and the enlarge
			// dialog use.
			imageLoader = new ImageLoader(NoConsume.this);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are simply list positions.
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			try {
				ViewHolder vh;
				// Rows are inflated once and then recycled; the ViewHolder kept as the tag avoids
				// repeating findViewById on reuse.
				if (convertView == null) {
					convertView = LayoutInflater.from(NoConsume.this).inflate(
							R.layout.noconsume_item, null);
					vh = new ViewHolder();
					vh.iv = (ImageView) convertView.findViewById(R.id.iv);
					vh.shop_name = (TextView) convertView
							.findViewById(R.id.shop_name);
					vh.show_big = (RelativeLayout) convertView.findViewById(R.id.show_big);
					vh.orderSn = (TextView) convertView
							.findViewById(R.id.orderSn);
					vh.order_price = (TextView) convertView
							.findViewById(R.id.order_price);

					vh.goods = (TextView) convertView.findViewById(R.id.goods);

					vh.voucherno = (TextView) convertView.findViewById(R.id.voucherno);
					vh.password = (TextView) convertView
							.findViewById(R.id.password);
					vh.ordertime = (TextView) convertView.findViewById(R.id.ordertime);
					convertView.setTag(vh);
				} else {
					vh = (ViewHolder) convertView.getTag();
				}
				// Every field is rebound on each call, because a recycled row still shows the
				// values of its previous entry.
				imageLoader.DisplayImage(list.get(position).getQr(), vh.iv,
						false);
						vh.ordertime.setText("下单时间：" + GetTime.getTime(list.get(position).getAddTime()));
				vh.shop_name.setText(list.get(position).getStoreName());
				vh.orderSn.setText("订单号：" + list.get(position).getOrderSn());
				vh.order_price.setText("价格："
						+ list.get(position).getOrderAmount());
				vh.goods.setText("商品：" + list.get(position).getGoodsName());
				
				// A new listener is set on each bind and captures the final position, so a
				// recycled row opens the QR of its current entry.
				vh.show_big.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.FILL_PARENT,
								LinearLayout.LayoutParams.FILL_PARENT);
						// Width and height both take the screen width, giving a square view that
						// FIT_XY stretches the QR image to fill.
						param.width = ScreenInfo
								.getScreenWidth(NoConsume.this);
						param.height = ScreenInfo
								.getScreenWidth(NoConsume.this);
						final Dialog dg = new Dialog(NoConsume.this);
						View view = LayoutInflater.from(NoConsume.this)
								.inflate(R.layout.imageview, null);
						final ImageView iv = (ImageView) view
								.findViewById(R.id.im);
						iv.setLayoutParams(param);
						iv.setScaleType(ScaleType.FIT_XY);
						imageLoader.DisplayImage(list.get(position).getQr(),
								iv, false);

						dg.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dg.setContentView(view);
						dg.show();
					}
					
				});

				vh.voucherno
				.setText("券号：" + list.get(position).getVoucherNo());
				vh.password
						.setText("密码：" + list.get(position).getPassWord());

			} catch (Exception e) {
				// A binding failure is only logged, and the row is still returned, possibly only
				// partly filled.
				e.printStackTrace();
			}
			return convertView;
		}
	}

	/**
	 * Holds one row's child views; it is static, so it keeps no reference to the activity.
	 */
	static class ViewHolder {
		ImageView iv;
		TextView shop_name,voucherno;
		RelativeLayout show_big;
		TextView orderSn;
		TextView order_price;
		TextView goods;
		TextView password,ordertime;
	}

}
