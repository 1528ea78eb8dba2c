/*
 * Feeds a ListView from a list of NewYearModel rows, each showing a name and a price prefixed with
 * "￥". A recycled row keeps its two TextView lookups in a ViewHolder stored as its tag, so only
 * new rows are inflated and searched. The list is held by reference, so changes to it show up once
 * the list view refreshes.
 */
package cn.braratec.store.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.braratec.main.activity.R;
import cn.braratec.store.model.NewYearModel;

import java.util.List;

public class NewYearAdapter extends BaseAdapter {

	private Context mContext;
	private List<NewYearModel> nList;

	public NewYearAdapter(Context context, List<NewYearModel> list) {
		this.mContext = context;
		this.nList = list;
	}

	public int getCount() {
		// The list must not be null; an empty list shows no rows.
		return nList.size();
	}

	public Object getItem(int position) {
		return nList.get(position);
	}

	public long getItemId(int position) {
		// The position doubles as the id, so an id follows the slot, not the item, when the list
		// changes.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.newyear_item, null);
			vh.name = (TextView) convertView.findViewById(R.id.name);
			vh.price = (TextView) convertView.findViewById(R.id.price);
			convertView.setTag(vh);
		} else {
			// A recycled view always came from this adapter, so its tag is a ViewHolder set in the
			// branch above.
			vh = (ViewHolder) convertView.getTag();
		}
		vh.name.setText(nList.get(position).getItemName());
		vh.price.setText("￥" + nList.get(position).getItemPrice());
		return convertView;
	}

	private static class ViewHolder {
		TextView name;
		TextView price;
	}
}
