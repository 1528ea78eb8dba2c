/*
 * Reuses RelatedRecordsAdapter with the consumption row layout and a minus sign, so spent points
 * show as, for example, -30分.
 */
package cn.braratec.mine.adapter;

import android.content.Context;

import cn.braratec.main.activity.R;
import cn.braratec.mine.model.IntegralRecord;

import java.util.List;

/**
 * 积分消费记录
 */
public class ConsumingRecordsAdapter extends RelatedRecordsAdapter {

	public ConsumingRecordsAdapter(Context context, List<IntegralRecord> list) {
		super(context, list, R.layout.consuming_records_item, "-");
	}
}
