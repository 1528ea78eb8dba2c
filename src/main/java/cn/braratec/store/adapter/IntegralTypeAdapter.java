/*
 * Lists the items a store sells for points and lets a signed-in user pay for one. Each row shows
 * an item name and its point price. Tapping a row asks for confirmation; a worker thread then
 * posts the payment form and passes a result code to handler, which closes the progress dialog and
 * shows a toast. The store id and name come from the constructor and go into every payment
 * request.
 */
package cn.braratec.store.adapter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.braratec.main.activity.R;
import cn.braratec.store.model.BangItemPrice;
import cn.braratec.until.net.HttpUtil;
import cn.braratec.untils.CommonBtn;
import cn.braratec.untils.QueryUserInfo;

import java.net.URLEncoder;
import java.util.List;

//积分类型
public class IntegralTypeAdapter extends BaseAdapter {

	private Context context;
	private List<BangItemPrice> list;
	private LayoutInflater layoutInflater;
	private int store;// 店铺ID
	private String storeName;
	/**
	 * One dialog is shared by all rows: each confirmation replaces it, and handler dismisses
	 * whichever one is current.
	 */
	private ProgressDialog pd;


	public IntegralTypeAdapter(Context context, List<BangItemPrice> bangItemPricesOne,int store,String storeName) {
		this.context = context;
		this.list = bangItemPricesOne;
		this.store=store;
		this.storeName=storeName;
		layoutInflater = LayoutInflater.from(context);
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHodler viewHodler;
		if (convertView == null) {
			viewHodler = new ViewHodler();
			convertView = layoutInflater.inflate(
					R.layout.integral_exchange_item, null);
			viewHodler.integral_type = (TextView) convertView
					.findViewById(R.id.integral_type);
			viewHodler.integral = (TextView) convertView
			.findViewById(R.id.integral);
			convertView.setTag(viewHodler);
		} else {
			viewHodler = (ViewHodler) convertView.getTag();
		}
		try{
			viewHodler.integral_type.setText(list.get(position).getItemName());
			viewHodler.integral.setText(list.get(position).getIntegral() + "积分");
			// The listener is reset on every bind, so a recycled view always pays for the row it
			// now shows, through the final position.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// An empty user name means nobody is signed in, and the tap then does nothing.
					if (!QueryUserInfo.getUserNameForResult(context).equals("")) {
						AlertDialog.Builder builder = new AlertDialog.Builder(context);
						builder.setTitle("支付");
						builder.setMessage("确定支付吗？");
						builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								pd = new ProgressDialog(context);
								pd.requestWindowFeature(Window.FEATURE_NO_TITLE);
								pd.setMessage("加载中…");
								pd.show();
								new Thread(){
									public void run() {
										Message msg = new Message();
										try {
											String url="http://203.0.113.10:6081/integral?";
											StringBuilder sbWrite=new StringBuilder();
											// The remark is the store name followed by the item
											// name, then trimmed; for example, store "A" and item
											// "B" give "AB".
											sbWrite.append(storeName);
											sbWrite.append(list.get(position).getItemName());
											// The body is form-style key=value pairs. Only remark
											// is URL-encoded as UTF-8; the user id, price and
											// store id go in as they are.
											String sb="type=consumption&userId="+CommonBtn.getUserNames(context)+"&price="+list.get(position).getIntegral()+"&storeId="+store+"&remark="+URLEncoder.encode(sbWrite.toString().trim(), "utf-8");
											String strResult=HttpUtil.URLConnPost(url, sb);
											System.out.println("@@@@@@@@"+strResult);
											// "100" means success, "101" or the network-error text
											// map to the network message, and "102" maps to the
											// not-enough-points message.
											if(strResult.equals("100")){
												msg.what=100;
												handler.sendMessage(msg);
											}else if (strResult.equals("101") || strResult.equals("网络异常")) {
												msg.what=101;
												handler.sendMessage(msg);
											}else if(strResult.equals("102")){
												msg.what=102;
												handler.sendMessage(msg);
											}
										} catch (Exception e) {
											// Any exception, whether from encoding or from the
											// request, reports code 103.
											msg.what=103;
											handler.sendMessage(msg);
											e.printStackTrace();
										}
										
									};
								}.start();
								
							}
						});
						builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								
							}
						});
						builder.show();
					}
					
				}
			});
		}catch(Exception e){
			
		}
		// An exception while filling the row is caught above, and the view is still returned.
		return convertView;
	}

	class ViewHodler {
		TextView integral_type;
		TextView integral;
	}
	
	// 支付状态数据
		private Handler handler = new Handler() {

			// Runs on the thread that built the adapter, so the adapter must be built on the UI
			// thread for the dialog and toasts. The dialog is dismissed first for every code.
			@Override
			public void handleMessage(Message msg) {
				if (pd != null) {
					pd.dismiss();
				}
				switch (msg.what) {
				// 支付成功！
				case 100:
					Toast.makeText(context, "支付成功！找卖家要东西吧！", Toast.LENGTH_LONG)
							.show();
					break;
				// 支付失败！检查下网络吧，亲！
				case 101:
					Toast.makeText(context, "支付失败！检查下网络吧，亲！", Toast.LENGTH_LONG)
							.show();
					break;
				// 积分不够用了
				case 102:
					Toast.makeText(context, "积分不够用了！", Toast.LENGTH_LONG)
							.show();
					break;
				case 103:
					Toast.makeText(context, "支付错误！", Toast.LENGTH_LONG)
							.show();
					break;

				// Unknown codes only close the dialog.
				default:
					break;
				}

			}
		};
}
