/*
 * Binds comment rows for a list: each row shows the user name and comment text, plus two rating
 * bars when both scores are present. The list is kept by reference, not copied, so a caller that
 * appends to it and then calls notifyDataSetChanged sees the new rows. Row views are recycled,
 * with their child views cached in a ViewHodler tag so they are not looked up again.
 */
package cn.braratec.store.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.braratec.main.activity.R;
import cn.braratec.store.model.CommentGoodsIdModel;
import cn.braratec.untils.ImageLoader;

import java.util.List;

//评论适配器
public class EvaluationAdapter extends BaseAdapter {
	private LayoutInflater layoutInflater;
	private Context context;
	private List<CommentGoodsIdModel> list;
	private String Identifier;
	private boolean mBusy = false;
	/* 定义缓存图片类ImageLoader变量 */
	private ImageLoader mImageLoader;

	public EvaluationAdapter(Context context, List<CommentGoodsIdModel> comments) {
		// Each adapter makes its own ImageLoader, which callers can reach through getImageLoader.
		mImageLoader = new ImageLoader(context);
		this.context = context;
		this.list = comments;
		layoutInflater = LayoutInflater.from(context);
	}

	/**
	 * Same as the two-argument constructor, but it also keeps Identifier.
	 */
	public EvaluationAdapter(Context context,List<CommentGoodsIdModel> comments,String Identifier) {
		mImageLoader = new ImageLoader(context);
		this.context = context;
		this.list = comments;
		this.Identifier=Identifier;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {

		return list.size();
	}

	public void setFlagBusy(boolean busy) {
		this.mBusy = busy;
	}

	public ImageLoader getImageLoader() {
		return mImageLoader;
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
	public View getView(int position, View convertView, final ViewGroup parent) {
		ViewHodler viewHodler;
		// A null convertView means no recycled row is available, so the layout is inflated and its
		// views are cached in the tag. A recycled row reuses the cached holder instead.
		if (convertView == null) {
			viewHodler = new ViewHodler();
			convertView = layoutInflater.inflate(
					R.layout.store_evaluation_item, null);
			viewHodler.evaluation_touxiang_iv = (ImageView) convertView
					.findViewById(R.id.evaluation_touxiang_iv);
			viewHodler.evaluation_name_tv = (TextView) convertView
					.findViewById(R.id.evaluation_name_tv);
			viewHodler.evaluation_comment_tv = (TextView) convertView
					.findViewById(R.id.evaluation_comment_tv);
			viewHodler.evaluation_ratingbar = (RatingBar) convertView
					.findViewById(R.id.evaluation_ratingbar);
			viewHodler.time_ratingbar = (RatingBar) convertView
					.findViewById(R.id.time_ratingbar);
			convertView.setTag(viewHodler);
		} else {
			viewHodler = (ViewHodler) convertView.getTag();
		}
		// Appending "" turns a null name into the text "null" rather than throwing.
		viewHodler.evaluation_name_tv.setText(list.get(position)
				.getUserName()+"");
	
		
		// A "无" in either score hides both labels and both bars. The else branch sets them visible
		// again, because a recycled row may have hidden them.
		if (list.get(position).getCommentClean().equals("无")||list.get(position).getCommentTime().equals("无")) {
			viewHodler.evaluation_comment_tv.setText(list.get(position)
					.getComment()+"");
			convertView.findViewById(R.id.time_tv).setVisibility(View.GONE);
			convertView.findViewById(R.id.clean).setVisibility(View.GONE);
			convertView.findViewById(R.id.evaluation_ratingbar).setVisibility(
					View.GONE);
			convertView.findViewById(R.id.time_ratingbar).setVisibility(
					View.GONE);
		} else {
			viewHodler.evaluation_comment_tv.setText(list.get(position)
					.getComment()+"");
			// Any other score must parse as a float; for example "4.5" sets the bar to 4.5, while
			// a non-numeric value throws NumberFormatException out of getView.
			viewHodler.evaluation_ratingbar.setRating(Float.parseFloat(list
					.get(position).getCommentClean()));
			viewHodler.time_ratingbar.setRating(Float.parseFloat(list.get(
					position).getCommentTime()));
			convertView.findViewById(R.id.time_tv).setVisibility(View.VISIBLE);
			convertView.findViewById(R.id.clean).setVisibility(View.VISIBLE);
			convertView.findViewById(R.id.evaluation_ratingbar).setVisibility(
					View.VISIBLE);
			convertView.findViewById(R.id.time_ratingbar).setVisibility(
					View.VISIBLE);
		}
		
		// Every row gets the same launcher icon as its avatar; no image is loaded here.
		viewHodler.evaluation_touxiang_iv.setImageResource(R.drawable.ic_launcher);

		return convertView;
	}

	class ViewHodler {
		ImageView evaluation_touxiang_iv;
		TextView evaluation_name_tv;
		TextView evaluation_comment_tv;
		RatingBar evaluation_ratingbar;
		RatingBar time_ratingbar;
	}


}
