/*
 * Help menu screen. Its items open StarRatingScale, UseGuideActivity or SoftwareActivity on top of
 * this screen, and the contact row opens the phone dialer with a fixed number. It also hosts the
 * bottom navigation bar. Switching tabs starts the target screen and finishes this one, and three
 * of the tabs respond only when a user name is stored. onResume refreshes the unread-message badge
 * from the "userInfo" preferences each time the screen returns.
 */
package cn.braratec.mine.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.braratec.evaluate.activity.ShoppingSheetActivity;
import cn.braratec.main.activity.ExitApplication;
import cn.braratec.main.activity.OnSale;
import cn.braratec.main.activity.R;
import cn.braratec.noconsume.activity.NoConsume;
import cn.braratec.search.activity.SearchActivity;
import cn.braratec.untils.QueryUserInfo;

public class HelpActivity extends Activity implements OnClickListener {

	private LinearLayout main_store,main_sel,main_pay,main_comment,back;
	private RelativeLayout main_my;
	private TextView not_read_message,use_guide,software,star_rating_scale;
	private RelativeLayout contact;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.help);
		ExitApplication.getInstance().addActivity(this);
		star_rating_scale=(TextView) findViewById(R.id.star_rating_scale);
		star_rating_scale.setOnClickListener(this);
		// The back button is the view R.id.left, and onClick's left case finishes the screen.
		back=(LinearLayout) findViewById(R.id.left);
		back.setOnClickListener(this);
		software=(TextView) findViewById(R.id.software);
		software.setOnClickListener(this);
		use_guide=(TextView) findViewById(R.id.use_guide);
		use_guide.setOnClickListener(this);
		contact=(RelativeLayout) findViewById(R.id.contact);
		contact.setOnClickListener(this);
		// Must run after setContentView, since it looks up R.id.include in the inflated layout.
		initView();
	}
	
	private void initView() {
		View view = this.findViewById(R.id.include);
		main_store = (LinearLayout) view.findViewById(R.id.main_store);
		main_pay = (LinearLayout) view.findViewById(R.id.main_pay);
		main_comment = (LinearLayout) view.findViewById(R.id.main_comment);
		main_my = (RelativeLayout) view.findViewById(R.id.main_my);
		main_sel = (LinearLayout) view.findViewById(R.id.main_sel);
		not_read_message = (TextView) view.findViewById(R.id.not_read_message);
		main_store.setOnClickListener(this);
		main_sel.setOnClickListener(this);
		main_pay.setOnClickListener(this);
		main_comment.setOnClickListener(this);
		main_my.setOnClickListener(this);
	
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			finish();
			break;
		case R.id.main_store:
			// intent is declared in this first case and reused by the later cases, because they
			// share the switch's scope.
			Intent intent = new Intent(HelpActivity.this, OnSale.class);
			startActivity(intent);
			finish();
			break;
		case R.id.main_sel:
			intent = new Intent(HelpActivity.this, SearchActivity.class);
			intent.putExtra("lat", "0");
			intent.putExtra("lon", "0");
			startActivity(intent);
			finish();
			break;
			
		case R.id.main_pay:
			// These tabs need a stored user name. With an empty one the click is ignored and the
			// screen stays.
			if(!QueryUserInfo.getUserNames(HelpActivity.this).equals("")){
				intent = new Intent(HelpActivity.this, NoConsume.class);
				startActivity(intent);
				finish();
			}
			break;
		case R.id.main_comment:
			if(!QueryUserInfo.getUserNames(HelpActivity.this).equals("")){
				intent = new Intent(HelpActivity.this, ShoppingSheetActivity.class);
				startActivity(intent);
				finish();
			}
			break;
		case R.id.main_my:
			if(!QueryUserInfo.getUserNames(HelpActivity.this).equals("")){
				intent = new Intent(HelpActivity.this, MineActivity.class);
				startActivity(intent);
				finish();
			}
			
			break;
		case R.id.star_rating_scale://评分标准
			// Help pages are started without finish, so pressing back returns here.
			intent=new Intent(HelpActivity.this,StarRatingScale.class);
			startActivity(intent);
			break;
		case R.id.use_guide://使用指南
			intent=new Intent(HelpActivity.this,UseGuideActivity.class);
			startActivity(intent);
			break;
		case R.id.software://软件
			intent=new Intent(HelpActivity.this,SoftwareActivity.class);
			startActivity(intent);
			break;
		case R.id.contact://联系我们
			// ACTION_DIAL opens the dialer with the number filled in but does not place the call.
			// FLAG_ACTIVITY_NEW_TASK starts the dialer in its own task.
			intent=new Intent(Intent.ACTION_DIAL,Uri.parse("tel:5550123"));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		SharedPreferences sp = this.getSharedPreferences("userInfo", MODE_PRIVATE);
		// Read in onResume so the badge reflects changes made while another screen was in front.
		// The default of -1 leaves the badge as the layout set it.
		int num=sp.getInt("not_read_msg", -1);
		if(num!=-1){
			// Same format as ConsumerRecords: 3 shows as "  3  ", 15 as "15", and 0 blanks the
			// badge.
			if(num<10){
				not_read_message.setText("  "+num+"  ");
			}else{
				not_read_message.setText(num+"");
			}
			if(num==0){
				not_read_message.setText("");
			}
		}
	}

}
