/*
 * Binds a list of ConsumerEntity order records to consumerrecords_item rows, showing seller, order
 * time, order number, amount and first goods name. New rows are inflated only when no recycled
 * view is offered; their TextViews are cached in a ViewHolder kept in the view's tag. The list
 * reference is stored as given, so later changes to it appear after the adapter is notified.
 */
package cn.braratec.mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.braratec.main.activity.R;
import cn.braratec.mine.model.ConsumerEntity;
import cn.braratec.untils.GetTime;

import java.util.List;

public class ConsumerAdapter extends BaseAdapter {

	private Context mContext;
	private List<ConsumerEntity> cList;

	public ConsumerAdapter(Context context, List<ConsumerEntity> list) {
		this.mContext = context;
		this.cList = list;
	}

	public int getCount() {
		return cList.size(); // 返回列表的长度
	}

	public Object getItem(int position) {
		return cList.get(position);
	}

	public long getItemId(int position) {
		// The row id is just the position, so ids shift when items are inserted or removed.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			// 找到布局文件
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.consumerrecords_item, null);
			vh.car_store_name = (TextView) convertView
					.findViewById(R.id.car_store_name);
			vh.car_time = (TextView) convertView.findViewById(R.id.car_time);
			vh.shop_type = (TextView) convertView.findViewById(R.id.shop_type);
			vh.order_num=(TextView)convertView.findViewById(R.id.order_num);
			vh.car_price = (TextView) convertView.findViewById(R.id.car_price);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// If any getter or the goods lookup throws, the goods line falls back to the bare label.
		// Fields bound before the failure keep their new text.
		try {
			vh.car_store_name.setText(cList.get(position).getSellerName()+"");
			vh.car_time.setText("下单时间："+GetTime.getTimeB(cList.get(position).getAddTime()));
			vh.order_num.setText("订单号："+cList.get(position).getOrderSn());
			vh.car_price.setText(cList.get(position).getOrderAmount()+"");
			// Only the first goods name is shown; an empty goods list throws and lands in the
			// catch below.
			vh.shop_type.setText("商品："+cList.get(position).getGoodsName().get(0));
		} catch (Exception e) {
			e.printStackTrace();
			vh.shop_type.setText("商品：");
		}

		return convertView;
	}

	/**
	 * Caches the five row TextViews so findViewById runs only once per inflated row.
	 */
	private static class ViewHolder {
		TextView car_store_name;
		TextView car_time;
		TextView shop_type;
		TextView car_price;
		TextView order_num;
	}
}
