/*
 * Lists account records in a ListView, one row per Recharge showing amount, time and remark.
 * getView inflates a row layout only when no recycled view is offered, and caches the row's text
 * views in a ViewHolder stored as the view's tag.
 */
package cn.braratec.mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.braratec.main.activity.R;
import cn.braratec.mine.model.Recharge;
import cn.braratec.untils.GetTime;

import java.util.List;

public class AccountDetailsAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * The list is held by reference, so changes to it appear after notifyDataSetChanged.
	 */
	private List<Recharge> rList;

	public AccountDetailsAdapter(Context context, List<Recharge> list) {
		this.mContext = context;
		this.rList = list;
	}

	public int getCount() {
		return rList.size();
	}

	public Object getItem(int position) {
		return rList.get(position);
	}

	public long getItemId(int position) {
		// The row's position doubles as its id, so ids do not stay stable if the list changes.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.account_recharge_records_item, null);
			vh.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
			vh.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			vh.tv_desc = (TextView) convertView.findViewById(R.id.tv_desc);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		Recharge r = rList.get(position);
		// The amount text is shown as given with a suffix; for example, "50.00" becomes "50.00元".
		vh.tv_money.setText(r.getAmount() + "元");
		vh.tv_time.setText(GetTime.getTimeB(r.getAddTime()));
		vh.tv_desc.setText(r.getRemark());
		return convertView;
	}

	private static class ViewHolder {
		TextView tv_money;
		TextView tv_time;
		TextView tv_desc;
	}
}
