/*
 * Shows a buyer's orders in a list, one row per BuyerCarOrderModer from the list given to the
 * constructor. getView inflates shopping_sheet_item only when no row can be recycled, and keeps
 * the row's TextViews in a ViewHolder tag. It then fills in the time, order number, seller, amount
 * and goods names. getParentCom decides the row's action: 0 shows the comment button, which opens
 * Consumer_evaluation_record, 1 shows the add-comment button, which opens ReEvaluation, and any
 * other value hides both. Both actions pass sellerId, orderId and sellerName as Intent extras.
 */
package cn.braratec.evaluate.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.braratec.evaluate.activity.Consumer_evaluation_record;
import cn.braratec.evaluate.activity.ReEvaluation;
import cn.braratec.evaluate.model.BuyerCarOrderModer;
import cn.braratec.main.activity.R;
import cn.braratec.untils.GetTime;

import java.util.List;

public class ShoppingSheetAdapter extends BaseAdapter {
    /**
     * The caller's list is kept by reference, not copied, so changes to it show after
     * notifyDataSetChanged. getCount reads its size directly, so it must not be null.
     */
    private List<BuyerCarOrderModer> buyerCarOrderModers;
    private Context context;

    public ShoppingSheetAdapter(Context context, List<BuyerCarOrderModer> buyerCarOrderModers) {
        this.context = context;
        this.buyerCarOrderModers = buyerCarOrderModers;
    }

    @Override
    public int getCount() {
        return buyerCarOrderModers.size();
    }

    @Override
    public Object getItem(int position) {
        return buyerCarOrderModers.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position is used as the id, so an id moves with the row when items are added or
        // removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means there is no row to recycle, so one is inflated and a holder
        // built; otherwise the holder stored as the view's tag is reused.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.shopping_sheet_item, null);
            viewHolder.car_time = (TextView) convertView.findViewById(R.id.car_time);
            viewHolder.order_num = (TextView) convertView.findViewById(R.id.order_num);
            viewHolder.car_store_name = (TextView) convertView.findViewById(R.id.car_store_name);
            viewHolder.shop_type = (TextView) convertView.findViewById(R.id.shop_type);
            viewHolder.car_type = (TextView) convertView.findViewById(R.id.car_type);
            viewHolder.pinlun = (TextView) convertView.findViewById(R.id.pinlun);
            viewHolder.add_pinlun = (TextView) convertView.findViewById(R.id.add_pinlun);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Every field is rewritten on each call because a recycled row still shows the previous
        // order's text.
        viewHolder.car_time.setText(GetTime.getTimeB(buyerCarOrderModers.get(position).getAddTime()));
        viewHolder.order_num.setText(buyerCarOrderModers.get(position).getOrderSn());
        viewHolder.car_store_name.setText(buyerCarOrderModers.get(position).getSellerName());
        // The amount is shown after the yuan sign, so an amount of 120 reads ￥120.
        viewHolder.shop_type.setText("￥" + buyerCarOrderModers.get(position).getOrderAmount());
        final StringBuffer stringBuffer = new StringBuffer();
        // Both buttons get a visibility in every branch because a recycled row keeps whatever
        // visibility it had before.
        if (buyerCarOrderModers.get(position).getParentCom() == 0) {
            viewHolder.pinlun.setVisibility(View.VISIBLE);
            viewHolder.add_pinlun.setVisibility(View.GONE);
            // The listener captures the final position and looks the order up again at click time,
            // so it uses whatever item is at that index when tapped.
            viewHolder.pinlun.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, Consumer_evaluation_record.class);
                    // The ids are appended to an empty string, so they are stored as String extras
                    // and must be read with getStringExtra.
                    intent.putExtra("sellerId", buyerCarOrderModers.get(position).getSellerId() + "");
                    intent.putExtra("orderId", buyerCarOrderModers.get(position).getOrderId() + "");
                    intent.putExtra("sellerName", buyerCarOrderModers.get(position).getSellerName());
                    context.startActivity(intent);
                }
            });

        } else if ((1 == buyerCarOrderModers.get(position).getParentCom())) {
            viewHolder.add_pinlun.setVisibility(View.VISIBLE);
            viewHolder.pinlun.setVisibility(View.GONE);
            viewHolder.add_pinlun.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ReEvaluation.class);
                    intent.putExtra("sellerId", buyerCarOrderModers.get(position).getSellerId() + "");
                    intent.putExtra("orderId", buyerCarOrderModers.get(position).getOrderId() + "");
                    intent.putExtra("sellerName", buyerCarOrderModers.get(position).getSellerName());
                    context.startActivity(intent);
                }
            });

        } else {
            // Any other value hides both buttons; listeners attached earlier stay on the views but
            // cannot be tapped while hidden.
            viewHolder.pinlun.setVisibility(View.GONE);
            viewHolder.add_pinlun.setVisibility(View.GONE);
        }
        // Cleared first so that an order with no goods does not keep the names from a recycled
        // row.
        viewHolder.car_type.setText("");
        for (int i = 0; i < buyerCarOrderModers.get(position).getGoodsName().size(); i++) {
            if (buyerCarOrderModers.get(position).getGoodsName().size() == 0) {
                viewHolder.car_type.setText("" + buyerCarOrderModers.get(position).getGoodsName().get(i));
            } else {
                // Each name is followed by a tab, so ["A","B"] gives "A\tB\t"; the text is reset
                // after each append, which leaves the full joined string.
                stringBuffer.append(buyerCarOrderModers.get(position).getGoodsName().get(i) + "\t");
                viewHolder.car_type.setText(stringBuffer.toString());
            }
        }
        return convertView;
    }

    /**
     * Caches a row's views so findViewById runs only when the row is first inflated.
     */
    static class ViewHolder {
        //时间
        private TextView car_time;
        //订单号
        private TextView order_num;
        //商家名字
        private TextView car_store_name;
        //金额
        private TextView shop_type;
        //商品种类
        private TextView car_type;
        //评论
        private TextView pinlun;
        //追加评论
        private TextView add_pinlun;
    }
}
