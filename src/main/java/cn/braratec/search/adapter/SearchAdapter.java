/*
 * Binds a list of StoreModel search results to list rows. Each row shows the store name, distance,
 * two ratings, address, cooperation badges, a sale tag and a nested list of prices parsed from
 * item strings. Tapping the phone icon opens the dialer, tapping the address opens navigation from
 * the lon/lat given at construction to the store's coordinates, and tapping the row opens the
 * store page. The inner MyNewAdapter draws the price entries and colors the first one red when the
 * store has a preferential offer.
 */
package cn.braratec.search.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.braratec.main.activity.ImmediatelyNavigationPageActivity;
import cn.braratec.main.activity.R;
import cn.braratec.search.model.StoreModel;
import cn.braratec.store.activity.StoreActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchAdapter extends BaseAdapter {
	private List<StoreModel> list;
	private Context context;
	/**
	 * Start point for navigation only; the distance shown comes from each store's getRange, not
	 * from these.
	 */
	private double lon;
	private double lat;
	/**
	 * Always prints two decimals, so a quotient of 1.5 is shown as 1.50.
	 */
	DecimalFormat df = new DecimalFormat("###.00");
	public SearchAdapter(Context context,
			List<StoreModel> list,double lon,double lat) {
		this.list = list;
		this.context = context;
		this.lon=lon;
		this.lat=lat;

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
		try {
			ViewHolder vh;
			// A holder is built once per inflated row and kept in the view tag, so recycled rows
			// skip the findViewById lookups.
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.listmode_item, null);
				vh.shopname = (TextView) convertView.findViewById(R.id.shopname);
				vh.tv_distance=(TextView) convertView.findViewById(R.id.tv_distance);
				vh.tv_navigation=(TextView) convertView.findViewById(R.id.tv_navigation);
				vh.rb_starlevel=(RatingBar) convertView.findViewById(R.id.rb_starlevel);
				vh.ll_phone=(ImageView) convertView.findViewById(R.id.ll_phone);
				vh.lv_price=(ListView) convertView.findViewById(R.id.lv_price);
				vh.rb_score = (RatingBar) convertView.findViewById(R.id.rb_score);
				vh.sales=(TextView) convertView.findViewById(R.id.sales);
				vh.address=(LinearLayout) convertView.findViewById(R.id.address);
				//人均价格下的三种情况
				vh.preferential=(ImageView) convertView.findViewById(R.id.preferential);//参加优惠
				vh.noactivity=(ImageView) convertView.findViewById(R.id.noactivity);
				vh.noprices=(ImageView) convertView.findViewById(R.id.noprices);
				//优惠标签
				vh.iv_sale=(ImageView) convertView.findViewById(R.id.iv_sale);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			
			
			//商家合作方式
			vh.noprices.setVisibility(View.GONE);
			vh.preferential.setVisibility(View.GONE);
			vh.noactivity.setVisibility(View.GONE);
    		// All three badges were set to GONE just above so a recycled row does not keep the
    		// previous store's badges. Code 1 shows preferential and noactivity, 2 shows
    		// preferential and noprices, 3 shows noprices, 4 shows noactivity and 5 shows
    		// preferential; any other value leaves all three hidden.
    		int isCooperation = list.get(position).getIsCooperation();
    		if(isCooperation==1){
    			vh.preferential.setVisibility(View.VISIBLE);
    			vh.noactivity.setVisibility(View.VISIBLE);
    		}else if(isCooperation==2){
    			vh.preferential.setVisibility(View.VISIBLE);
    			vh.noprices.setVisibility(View.VISIBLE);
    		}else if(isCooperation==3){
    			vh.noprices.setVisibility(View.VISIBLE);
    		}else if(isCooperation==4){
    			vh.noactivity.setVisibility(View.VISIBLE);
    		}else if(isCooperation==5){
    			vh.preferential.setVisibility(View.VISIBLE);
    			vh.noactivity.setVisibility(View.GONE);
    		}
    		
    		//优惠活动
    		boolean isRed = false;
    		// isRed is later handed to the price adapter to color the first price. The tag is set
    		// both ways because rows are recycled.
    		if(list.get(position).getIsPreferential()==1){
    			isRed = true;
    			vh.iv_sale.setVisibility(View.VISIBLE);
    		}else{
    			vh.iv_sale.setVisibility(View.GONE);
    		}
			
			vh.shopname.setText(list.get(position).getStoreName());
			String nDis = "";
			// Only ranges above 1000 switch to kilometres, so exactly 1000 reads "1000米".
			if(list.get(position).getRange()>1000){
				nDis =df.format((list.get(position).getRange()/1000))+"千米";
			}else{
				nDis = list.get(position).getRange()+"米";
			}
			vh.tv_distance.setText(nDis);
			vh.sales.setText("销量："+list.get(position).getSalesVolume());
			// The text is still filled, but INVISIBLE hides it while keeping its space in the
			// layout.
			vh.sales.setVisibility(View.INVISIBLE);
			
			// A null or non-numeric rating string throws here; the outer catch then stops binding,
			// leaving the rest of this row unfilled.
			vh.rb_starlevel.setRating(Float.parseFloat(list.get(position).getService()));
			// The score is the mean of clean and time, e.g. 4 and 5 give 4.5.
			vh.rb_score.setRating((Float.parseFloat(list.get(position).getClean()) + Float.parseFloat(list.get(position).getTime()))/2);
			vh.tv_navigation.setText(list.get(position).getAddress() + "");
			// Listeners are attached on every bind and read the list at click time through the
			// final position, so a recycled row acts on its current store.
			vh.ll_phone.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + list.get(position).getPhone()));
					context.startActivity(intent);
				}
			});
			vh.address.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					//导航
					try
		            {
		                // The store's coordinates are the end point and the adapter's lat/lon the
		                // start point; REORDER_TO_FRONT brings an existing navigation activity
		                // forward instead of stacking a new one.
		                double lat2=list.get(position).getLat();
		                double lon2=list.get(position).getLon();
		                Intent i = new Intent(context, ImmediatelyNavigationPageActivity.class);
		                i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		                i.putExtra("endlat", lat2);
		                i.putExtra("endlon", lon2);
		                i.putExtra("startlat", lat);
		                i.putExtra("startlon", lon);
		                context.startActivity(i);

		            } catch (Exception e)
		            {
		                e.printStackTrace();
		            }
				}
			});
			
			//商品列表
    		List<HashMap<String, Object>> lists = new ArrayList<HashMap<String,Object>>();
    		// The count comes from itemTop, but for a preferential store the first entry is taken
    		// from itemPre index 0 instead.
    		for( int i = 0; i < list.get(position).getItemTop().size(); i++){
    			String str = "";
    			if(i==0&&list.get(position).getIsPreferential()==1){
    				str = list.get(position).getItemPre().get(i);
    			}else{
    				str = list.get(position).getItemTop().get(i);
    			}
    			// 格式：价格。类型标记
    			String price = "";
        		String cooperate = "";
        		// Entries have the form price。type, split at the first 。. For example, "30。1"
        		// gives price "30" with the pu icon, and "30。2" gives the jing icon. Without a 。
        		// both parts stay empty, so the price is blank and the icon is jing.
        		if(str.contains("。")){
        			price = str.substring(0, str.indexOf("。"));
        			cooperate = str.substring(str.indexOf("。")+1)+"";
                    
        		}
        		HashMap<String, Object> map = new HashMap<String, Object>();
                if(cooperate.equals("1")){
                	map.put("img", R.drawable.pu);
                }else{
                	map.put("img", R.drawable.jing);
                }
                
                map.put("price", price);
                
                lists.add(map);
                
    		}
    		// A new inner adapter is made on each bind, carrying this store's parsed prices.
    		MyNewAdapter adapter = new MyNewAdapter(context, lists, isRed);
			vh.lv_price.setAdapter(adapter);
			
			// Clicking the row opens the store page, passing storeId as the only extra.
			convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    //跳转
                	Intent intent = new Intent(context,
                            StoreActivity.class);

                    intent.putExtra("storeId", list.get(position)
                            .getStoreId());

                    context.startActivity(intent);
                }
            });

		} catch (Exception e) {
			// Any failure while binding is only logged, and the view is returned as far as it got
			// filled.
			e.printStackTrace();
			System.out.println("====="+e.toString());
		}
		return convertView;
	}

	/**
	 * Caches a row's child views so that getView can rebind them without looking them up again.
	 */
	private static class ViewHolder {
		TextView shopname, tv_distance, tv_navigation,sales;
		ListView lv_price;
		LinearLayout address;
		RatingBar rb_starlevel,rb_score;
		ImageView ll_phone,preferential,noactivity,noprices,iv_sale;
	}

	// 价格列表
	private class MyNewAdapter extends BaseAdapter {
		/**
		 * Each map holds an Integer "img" drawable id and a String "price", as built in the outer
		 * getView.
		 */
		private List<HashMap<String, Object>> lists;
		private Context context;
		private boolean isRed;
		public MyNewAdapter(Context context, List<HashMap<String, Object>> lists, boolean isRed) {
			this.context = context;
			this.lists = lists;
			this.isRed = isRed;
		}

		@Override
		public int getCount() {
			return lists.size();
		}

		@Override
		public Object getItem(int position) {
			return lists.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView( final int position, View convertView, ViewGroup parent) {
			NewViewHolder vh;
			if (convertView == null) {
				vh = new NewViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.listmode_car_item_small, null);
				vh.iv = (ImageView) convertView.findViewById(R.id.car_img);
				vh.tv = (TextView) convertView.findViewById(R.id.car_price);
				convertView.setTag(vh);
			} else {
				vh = (NewViewHolder) convertView.getTag();
			}
			
			vh.iv.setImageResource((Integer)lists.get(position).get("img"));
			vh.tv.setText((String)lists.get(position).get("price"));
			// Only the first price turns red, and only for a preferential store, which matches the
			// itemPre entry placed at index 0.
			if(position==0&&isRed){
				vh.tv.setTextColor(Color.RED);
			}
			return convertView;
		}
	}

	/**
	 * Holds the icon and the price text of one price row.
	 */
	class NewViewHolder {
		ImageView iv;
		TextView tv;
	}

}
