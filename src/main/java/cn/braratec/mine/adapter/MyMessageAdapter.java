/*
 * Binds MeMessageModel entries to message_item rows showing time, title and content. The pay area
 * appears only for messages with a nonzero order id. The copy button appears only for type -1 and
 * puts the last 18 characters of the shown text on the clipboard. Rows are recycled through a
 * ViewHolder in the view tag. That is why every visibility is set on each bind, so a reused row
 * does not keep the previous item's state.
 */
package cn.braratec.mine.adapter;

import android.content.Context;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.braratec.main.activity.R;
import cn.braratec.mine.model.MeMessageModel;
import cn.braratec.untils.GetTime;

import java.util.List;

public class MyMessageAdapter extends BaseAdapter{
	private List<MeMessageModel> meMessageModels;
	private LayoutInflater layoutInflater;
	private Context context;
	public MyMessageAdapter(Context context, List<MeMessageModel> meMessageModels){
		this.context=context;
		this.meMessageModels = meMessageModels;
		this.layoutInflater = LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		return meMessageModels.size(); 
	}

	@Override
	public Object getItem(int position) {
		return meMessageModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	
	public View getView(int position, View view, ViewGroup parent) {
		final ViewHodler viewHodler ;
		if (view == null) {
			viewHodler = new ViewHodler();
			view=layoutInflater.inflate(R.layout.message_item, null); 
			viewHodler.msg_time=(TextView)view.findViewById(R.id.msg_time);
			viewHodler.store_name=(TextView)view.findViewById(R.id.store_name);
			viewHodler.message=(TextView)view.findViewById(R.id.message);
			viewHodler.pay=(RelativeLayout)view.findViewById(R.id.pay);
			viewHodler.copy=(TextView)view.findViewById(R.id.copy);
			view.setTag(viewHodler);
		} else {
			viewHodler = (ViewHodler) view.getTag();
		}
		// Both branches set visibility so a recycled row never carries over the pay area from
		// another message.
		if(meMessageModels.get(position).getOrderId()==0){
			viewHodler.pay.setVisibility(View.GONE);
		}else{
			viewHodler.pay.setVisibility(View.VISIBLE);
		}
		viewHodler.msg_time.setText(GetTime.getTimeB(meMessageModels.get(position).getTimes()));
		viewHodler.store_name.setText(meMessageModels.get(position).getTitle());
		viewHodler.message.setText(meMessageModels.get(position).getContent());
		// Hides copy for every type except -1; the next block shows it again for -1, so each bind
		// sets it either way.
		if(meMessageModels.get(position).getType()!=-1){
			viewHodler.copy.setVisibility(View.GONE);
		}
		// The first test is implied by the second, so this holds exactly when type is -1.
		if(meMessageModels.get(position).getType()!=0 && meMessageModels.get(position).getType()==-1){
			System.out.println("5555555555555555555555555 type=="+meMessageModels.get(position).getType() );
			viewHodler.copy.setVisibility(View.VISIBLE);
			
			// A fresh listener replaces the old one on each bind. It reads the message view at
			// click time, so it copies whatever text the row currently shows.
			viewHodler.copy.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String message=viewHodler.message.getText().toString();
					if(!message.equals("")){
						// 复制消息末尾的18位码
						String msg=message.substring(message.length()-18, message.length());
						// Uses the android.text ClipboardManager, whose setText stores plain text.
						ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
						cmb.setText(msg); 
						Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
		
		

		return view;
	}
	
	/**
	 * Holds the row's views, including the pay area toggled by order id and the copy button
	 * toggled by type.
	 */
	class ViewHodler{
		TextView msg_time;
		TextView store_name;
		TextView message;
		TextView copy;
		RelativeLayout pay;
	}

}
