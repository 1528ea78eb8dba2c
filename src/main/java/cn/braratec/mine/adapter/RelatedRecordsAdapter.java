/*
 * Lists point records, one row per IntegralRecord showing time, goods, store and points. The row
 * layout and sign prefix are fixed at construction: the public constructor uses the earned layout
 * with "+", and subclasses pass their own through the protected one. Rows are recycled through a
 * ViewHolder cached in the view's tag.
 */
package cn.braratec.mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.braratec.main.activity.R;
import cn.braratec.mine.model.IntegralRecord;
import cn.braratec.untils.GetTime;

import java.util.List;

/**
 * 积分获得记录（ConsumingRecordsAdapter 换布局和符号用于积分消费记录）
 */
public class RelatedRecordsAdapter extends BaseAdapter {

	private Context mContext;
	private List<IntegralRecord> iList;
	private int layout;
	/**
	 * Prefix placed in front of the absolute point change, chosen by the constructor.
	 */
	private String sign;

	public RelatedRecordsAdapter(Context context, List<IntegralRecord> list) {
		this(context, list, R.layout.related_records_item, "+");
	}

	protected RelatedRecordsAdapter(Context context, List<IntegralRecord> list,
			int layout, String sign) {
		this.mContext = context;
		this.iList = list;
		this.layout = layout;
		this.sign = sign;
	}

	public int getCount() {
		return iList.size();
	}

	public Object getItem(int position) {
		return iList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(layout, null);
			vh.time = (TextView) convertView.findViewById(R.id.time);
			vh.goods = (TextView) convertView.findViewById(R.id.goods);
			vh.store_name = (TextView) convertView.findViewById(R.id.store_name);
			vh.integral = (TextView) convertView.findViewById(R.id.integral);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		IntegralRecord r = iList.get(position);
		vh.time.setText(GetTime.getTimeB(r.getRecordTime()));
		vh.goods.setText("商品：" + r.getGoodsName());
		vh.store_name.setText("门店：" + r.getSellerName());
		// Math.abs discards the record's own sign, so the prefix decides it: a change of -30 or 30
		// shows as -30分 in the consumption list and +30分 here.
		vh.integral.setText(sign + Math.abs(r.getChangeIntegral()) + "分");
		return convertView;
	}

	private static class ViewHolder {
		TextView time;
		TextView goods;
		TextView store_name;
		TextView integral;
	}
}
