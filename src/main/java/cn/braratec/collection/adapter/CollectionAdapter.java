/*
 * Binds each collected shop to a swipeable row and handles the row's actions: dialling the shop,
 * navigating to it, ordering its item and deleting the collection entry. Each row is wrapped in a
 * SlideView, and a shared field remembers the open row so that opening another row closes it.
 * Ordering posts to the server from a background thread and stores the order id and item details
 * in fields. It then signals the main-thread handler with 100, which opens the payment screen, or
 * with 102, which shows a failure toast. Deleting removes the row at once and sends the server
 * request through myTask.
 */
package cn.braratec.collection.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.braratec.collection.model.CollectionModel;
import cn.braratec.collection.model.zhifu;
import cn.braratec.main.activity.ImmediatelyNavigationPageActivity;
import cn.braratec.main.activity.R;
import cn.braratec.pay.activity.ShotCutPayServiceActivity;
import cn.braratec.until.net.HttpUtil;
import cn.braratec.untils.CommonBtn;
import cn.braratec.untils.QueryUserInfo;
import cn.braratec.untils.SlideView;

import java.net.URLEncoder;
import java.util.List;

import org.json.JSONObject;

public class CollectionAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	/**
	 * The caller's list itself, not a copy, so removals made here also change the caller's data.
	 */
	private List<CollectionModel> collectionModels;
	private Context context;
	/**
	 * Written by the order thread just before it sends 100, and read by the handler to fill the
	 * payment screen's extras. They hold the values of the last successful order.
	 */
	private String price, orderId, goodsName, storeName;
	private zhifu zf;
	/**
	 * The row that is currently slid open, if any. Every row's slide listener updates it.
	 */
	private SlideView mLastSlideViewWithStatusOn;

	
	public CollectionAdapter(Context context,
			List<CollectionModel> collectionModels) {
		super();
		this.mInflater = LayoutInflater.from(context);
		this.context = context;
		this.collectionModels = collectionModels;
	}

	@Override
	public int getCount() {
		return collectionModels.size();
	}

	@Override
	public Object getItem(int position) {
		return collectionModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when a row above is deleted.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Every view this adapter returns is a SlideView built below, so the cast holds for any
		// recycled convertView.
		SlideView slideView = (SlideView) convertView;
		ViewHolder holder;
		try {
			if (slideView == null) {

				View itemView = mInflater.inflate(R.layout.collection_item,
						null);

				slideView = new SlideView(context);
				slideView.setContentView(itemView);

				holder = new ViewHolder(slideView);
				slideView.setOnSlideListener(new SlideView.OnSlideListener() {

					@Override
					public void onSlide(View view, int status) {

						// Opening or moving a row closes whichever other row was last opened. The
						// same row is left alone.
						if (mLastSlideViewWithStatusOn != null
								&& mLastSlideViewWithStatusOn != view) {
							mLastSlideViewWithStatusOn.shrink();
						}

						// 2: the row has been slid open
						if (status == SlideView.SLIDE_STATUS_ON) {
							mLastSlideViewWithStatusOn = (SlideView) view;
						}
					}
				});
				slideView.setTag(holder);
			} else {
				holder = (ViewHolder) slideView.getTag();
			}
			
			
			holder.car_store_name.setText(collectionModels.get(position)
					.getStoreName());
			holder.car_store_phone
					.setText(collectionModels.get(position).getTel());
			holder.car_type.setText(collectionModels.get(position).getItemName()
					+ "   价格:￥" + collectionModels.get(position).getPrice());
			// Appending "" turns a null address into the text "null". A leading location marker is
			// removed by dropping the first five characters, and everything from the accuracy
			// marker onward is cut off.
			String add = collectionModels.get(position).getAddress() + "";
			if (add.contains("当前位置")) {
				add = add.substring(5);
			}
			if (add.contains("精确度")) {
				add = add.substring(0, add.indexOf("精确度"));
			}
			holder.car_store_address.setText(add);
			// The star value must parse as a number. If it does not, the NumberFormatException is
			// caught at the end of the method. That skips the listeners and slide binding for this
			// row, but the view is still returned.
			holder.car_star.setRating((float) Double
					.parseDouble(collectionModels.get(position).getStars()
							.toString()));

			// Listeners are reattached on every bind and capture this call's position, so a
			// recycled row always acts on the item it currently shows.
			holder.go_pay.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					new Thread() {
						@SuppressWarnings("deprecation")
						@Override
						public void run() {
							// 请求接口
							JSONObject jsonObject = new JSONObject();
							try {

								jsonObject.put("buyerId", CommonBtn.getUserNames(context));  
								jsonObject.put("goodsId", collectionModels.get(
										position).getItemId());
								jsonObject.put("sellerId", collectionModels.get(
										position).getStoreId());
								// Store and item names are URL-encoded as UTF-8. If encoding
								// fails, those keys are simply left out and the order is still
								// posted.
								try {
									// 对中文进行处理
									jsonObject.put(
											"sellerName",
											URLEncoder.encode(collectionModels.get(
													position).getStoreName(),
													"utf-8"));
									jsonObject.put(
											"goodsName",
											URLEncoder.encode(collectionModels.get(
													position).getItemName(),
													"utf-8"));
								} catch (Exception e) {
									e.printStackTrace();
								}
								jsonObject.put("orderAmount",
										collectionModels.get(position).getPrice());
								System.out
										.println("ssssssssssssssssssssssssvb strResult=="
												+ jsonObject);
								jsonObject.put("goodsAmount",
										collectionModels.get(position).getBid());
								String strResult = HttpUtil
										.URLConn(
												"http://mcc.shopservice.example/orderServer!doSaveBuyerOrder?",
												jsonObject.toString());
								System.out
										.println("ssssssssssssssssssssssssvb strResult=="
												+ strResult);
								JSONObject jsonobj = new JSONObject(strResult);
								strResult = jsonobj.getString("body");
								// A body of "null", "102" or empty is treated as a refused order
								// and reported with 102.
								if (strResult.equals("null")
										|| strResult.equals("102")
										|| strResult.equals("")) {
									Message message = new Message();
									message.what = 102;
									handler.sendMessage(message);
								} else {
									// The body is parsed into zhifu only to read the order id. The
									// price, item name and store name come from the row, and all
									// four fields are set before message 100 so the handler can
									// read them.
									zf = com.alibaba.fastjson.JSONObject.parseObject(strResult,
											zhifu.class);
									orderId=zf.getOrderId();
								
									System.out.println("aaaaaaaa::::::::"
											+ orderId);
									price = collectionModels.get(position)
											.getPrice().toString();
									goodsName = collectionModels.get(position)
											.getItemName().toString();
									storeName = collectionModels.get(position)
											.getStoreName().toString();
									Message message = new Message();
									message.what = 100;
									handler.sendMessage(message);
								}

							} catch (Exception e) {
								// Any exception, including an unparseable reply, leads to the same
								// failure toast.
								handler.sendEmptyMessage(102);
								e.printStackTrace();
							}
						}
					}.start();

				}
			});

			holder.collection_item_ll.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Tapping the row body opens the dialler with the shop's number; it does not
					// place the call.
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri
							.parse("tel:" + collectionModels.get(position).getTel()));
					context.startActivity(intent);

				}
			});

			holder.navigation.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent intent = new Intent(context,
							ImmediatelyNavigationPageActivity.class);
					// The shop's coordinates are passed to the navigation screen as the
					// destination.
					intent.putExtra("endlon", collectionModels.get(position)
							.getLon());
					intent.putExtra("endlat", collectionModels.get(position)
							.getLat());
					context.startActivity(intent);
				}
			});

			CollectionModel item = collectionModels.get(position);
			// bind the (possibly recycled) row to this item and close it
			item.slideView = slideView;
			item.slideView.shrink();

			holder.deleteHolder.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The server delete is started with the item id, but the row is removed at
					// once without waiting for the reply. Because the list is shared, the
					// activity's data loses the item too.
					new myTask().execute("" + collectionModels.get(position).getItemId());
					collectionModels.remove(position);
					notifyDataSetChanged();
				}
			});
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return slideView;
	}

	/**
	 * Handles the order thread's result on the thread that created the adapter: 100 opens the
	 * payment screen with the stored fields, and 102 shows a failure toast.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				Intent intent = new Intent(context,
						ShotCutPayServiceActivity.class);
				intent.putExtra("storeName", storeName);
				intent.putExtra("price", price);
				intent.putExtra("carType", goodsName);
				intent.putExtra("orderId", orderId);

				System.out.println("storeNamestoreName：：" + storeName);
				System.out.println("pricepriceprice：：" + price);
				System.out.println("carTypecarType：：" + goodsName);
				System.out.println("orderIdorderId：：" + orderId);
				context.startActivity(intent);

				break;
			case 102:
				// 请求失败
				Toast.makeText(context, "网络不给力，请重新加载！",
						1000).show();
				break;
			}
		}
	};

	/**
	 * Looks up a row's child views once, when the row is created, so recycled rows skip the
	 * findViewById calls.
	 */
	private static class ViewHolder {
		private TextView car_store_name, car_store_phone, car_type,
				car_store_address;
		private RatingBar car_star;
		private RelativeLayout go_pay;
		private LinearLayout navigation, collection_item_ll;
		private ViewGroup deleteHolder;

		ViewHolder(View view) {

			car_store_name = (TextView) view.findViewById(R.id.car_store_name);
			car_store_phone = (TextView) view
					.findViewById(R.id.car_store_phone);
			car_type = (TextView) view.findViewById(R.id.car_type);
			car_store_address = (TextView) view
					.findViewById(R.id.car_store_address);
			car_star = (RatingBar) view.findViewById(R.id.car_star);
			go_pay = (RelativeLayout) view.findViewById(R.id.go_pay);
			deleteHolder = (ViewGroup) view.findViewById(R.id.holder);
			navigation = (LinearLayout) view.findViewById(R.id.navigation);
			collection_item_ll = (LinearLayout) view
					.findViewById(R.id.collection_item_ll);
		}
	}

	/**
	 * Deletes one collection entry on the server, sending the stored user id and the item id off
	 * the main thread. doInBackground returns null if the request throws. No failure reaches the
	 * user: errors are only printed, and a toast appears only on success.
	 */
	class myTask extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPostExecute(String result) {
			try {

				// A null or non-JSON result fails here and is only printed. A body other than
				// "100" shows nothing.
				JSONObject jsonobj = new JSONObject(result);
				result = jsonobj.getString("body");
				if (result.equals("100")) {
					Toast.makeText(context, "订单删除成功", Toast.LENGTH_SHORT).show();

				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			String status = null;
			try {
				String strPath = "http://mcc.shopservice.example/collectServer!doDelCollectById?";
				JSONObject jsonObject = new JSONObject();

				jsonObject.put("userId",QueryUserInfo.getUserId(context));
				jsonObject.put("itemId", params[0]);
				status = HttpUtil.URLConn(strPath, jsonObject.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return status;
		}
	}
}
