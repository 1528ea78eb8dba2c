/*
 * Binds a list of on-sale items to rows of a list view, reusing inflated rows through a ViewHolder
 * stored as the row's tag. Each row shows the item name, store, optional remarks, address, price,
 * distance and two badge icons chosen by the item's cooperative code. Tapping the left block opens
 * the store page for that item's store id. Tapping the address opens the navigation screen,
 * sending the item's coordinates as the end point and the adapter's fixed coordinates as the
 * start.
 */
package cn.braratec.main.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.braratec.main.activity.ImmediatelyNavigationPageActivity;
import cn.braratec.main.activity.R;
import cn.braratec.main.model.OnSaleModel;
import cn.braratec.store.activity.StoreActivity;

import java.util.List;

public class OnSaleAdapter extends BaseAdapter {

	private List<OnSaleModel> list;
	private Context context;
	/**
	 * Start point for navigation, set once in the constructor and sent unchanged for every row.
	 */
	private double lat;
	private double lon;
	
	public OnSaleAdapter(Context context,List<OnSaleModel> list,double lat,double lon){
		this.list = list;
		this.context = context;
		this.lat = lat;
		this.lon = lon;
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
		// The row position doubles as the id, so ids follow list order rather than item identity.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// Only a fresh row is inflated and searched for its views; a recycled row brings its
		// holder back through the tag, so every field below must be reset on each bind.
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.mode_item, null);
			vh.name = (TextView) convertView.findViewById(R.id.name);
			vh.shopname = (TextView) convertView.findViewById(R.id.shopname);
			vh.tv_distance = (TextView) convertView
					.findViewById(R.id.tv_distance);
			vh.detail = (TextView) convertView.findViewById(R.id.detail);
			vh.tv_navigation = (TextView) convertView.findViewById(R.id.tv_navigation);
			vh.price = (TextView) convertView.findViewById(R.id.price);
			vh.noprices = (ImageView) convertView.findViewById(R.id.noprices);
			vh.preferential = (ImageView) convertView
					.findViewById(R.id.preferential);
			vh.info_window_left = (RelativeLayout) convertView
					.findViewById(R.id.info_window_left);
			vh.ll_address = (LinearLayout) convertView.findViewById(R.id.ll_address);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		vh.name.setText("商品：" + list.get(position).getItemName());
		vh.shopname.setText(list.get(position).getStoreName());
		// Remarks are hidden when empty, and the detail view is explicitly made visible again
		// otherwise because a recycled row may have hidden it.
		if (TextUtils.isEmpty(list.get(position).getItemRemarks())) {
			vh.detail.setVisibility(View.GONE);
		} else {
			vh.detail.setVisibility(View.VISIBLE);
			vh.detail.setText("详情：" + list.get(position).getItemRemarks());
		}
		
		vh.tv_navigation.setText("地址：" + list.get(position).getAddress());
		vh.price.setText("价格：￥" + list.get(position).getItemPrice());
		String dis;
		// Distances under 1000 show in meters; larger ones are divided by 1000.0 and shown in
		// kilometers, so 1500 becomes 1.5 followed by 千米.
		if (list.get(position).getDistance() < 1000.0) {
			dis = "" + list.get(position).getDistance() + "米";
		} else {
			dis = "" + (list.get(position).getDistance() / 1000.0) + "千米";
		}
		vh.tv_distance.setText(dis);
		 // Codes 0 to 5 each set both badges; any other code sets neither, so a recycled row keeps
		 // the badges of the item it showed before.
		 int cooperative = list.get(position).getIsCooperative();
         if (cooperative == 1) {
                //隐藏不打折
                vh.preferential.setVisibility(View.VISIBLE);
                vh.noprices.setVisibility(View.GONE);
            } else if (cooperative == 2) {
                //显示打折
                vh.preferential.setVisibility(View.VISIBLE);
                vh.noprices.setVisibility(View.VISIBLE);
            } else if (cooperative == 3) {
                //隐藏打折
                vh.noprices.setVisibility(View.VISIBLE);
                vh.preferential.setVisibility(View.GONE);
            } else if (cooperative == 4 || cooperative == 0) {
                //全隐藏
                vh.preferential.setVisibility(View.GONE);
                vh.noprices.setVisibility(View.GONE);
            } else if (cooperative == 5) {
                vh.preferential.setVisibility(View.VISIBLE);
                vh.noprices.setVisibility(View.GONE);
            }

		// 为左边窗口设置点击监听
		vh.info_window_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, StoreActivity.class);
				intent.putExtra("storeId", list.get(position).getStoreId());
				context.startActivity(intent);
			}
		});
		
		vh.ll_address.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					
					double destinationLat =  list.get(position).getLat();
					double destinationLon =   list.get(position).getLon();
				    
				    Intent i = new Intent(context, ImmediatelyNavigationPageActivity.class);
				    // If the navigation screen is already in the task, it is brought forward
				    // instead of a new copy being created.
				    i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				    i.putExtra("endlat", destinationLat);//选择的结束点的经纬度
				    i.putExtra("endlon", destinationLon);
				    i.putExtra("startlat", lat);
				    i.putExtra("startlon", lon);
				    context.startActivity(i);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		return convertView;
	}

	static class ViewHolder {
		TextView name,shopname, tv_distance, detail,tv_navigation, price;
		ImageView noprices, preferential;
		RelativeLayout info_window_left;
		LinearLayout ll_address;
	}
	
	
}
