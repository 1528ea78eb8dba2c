/*
 * Shows a user's points history on two swipeable pages, one for the server's "in" records and one
 * for its "out" records. onCreate builds the pager and looks up both list views first. It then
 * starts a worker thread that posts the user id, splits the response body into two lists and
 * signals the main-thread handler, which attaches the adapters. Tapping a title moves the pager,
 * and each page change recolours the titles. The balance shown on both pages comes from the
 * "jifen" extra set by the calling screen.
 */
package cn.braratec.mine.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.braratec.main.activity.ExitApplication;
import cn.braratec.main.activity.R;
import cn.braratec.mine.adapter.ConsumingRecordsAdapter;
import cn.braratec.main.adapter.MyPagerAdapter;
import cn.braratec.mine.adapter.RelatedRecordsAdapter;
import cn.braratec.mine.model.IntegralRecord;
import cn.braratec.until.net.HttpUtil;
import cn.braratec.untils.MyToast;
import cn.braratec.untils.QueryUserInfo;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class IntergralRecordActivity extends Activity implements
		View.OnClickListener {

	private TextView textView1, textView2;
	private List<View> listViews;
	private TextView jifen_a, jifen_b;
	private LinearLayout back;
	private ImageView imageView;
	private ViewPager mViewPager;
	private int currIndex = 0;// 当前页卡编号
	private int textViewW = 0;
	private LinearLayout intergral_record_linearLayout;
	private LayoutInflater mInflater;
	private View view1;
	private View view2;

	/**
	 * Holds the parsed "in" array; integralRecordsb holds the "out" array. The worker thread
	 * writes both, and only the handler reads them, after GET_SUCCESS.
	 */
	private List<IntegralRecord> integralRecordsa;
	private List<IntegralRecord> integralRecordsb;
	private ListView lv_related_records;
	private ListView lv_consuming_records;
	/**
	 * Message codes exchanged between the worker thread and the handler. The string "102" checked
	 * in the response body is compared separately and does not depend on these constants.
	 */
	protected static final int GET_SUCCESS = 100;
	protected static final int NOT_GET = 102;
	private String jifen;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.intergral_record);
		ExitApplication.getInstance().addActivity(this);
		// If the caller left out the extra, jifen is null and string concatenation puts the text
		// "null" into both balance labels.
		jifen = getIntent().getStringExtra("jifen");
		// Order matters: initControl sets mViewPager, which initViewPager needs. initViewPager
		// then inflates view1 and view2 before initList searches them for the list views the
		// handler later fills.
		initControl();
		InitTextView();
		initViewPager();
		new Thread() {
			public void run() {
				integralRecordsa = new ArrayList<IntegralRecord>();
				Message msg = new Message();
				try {
					JSONObject json = new JSONObject();
					json.put("userId", QueryUserInfo.getUserId(IntergralRecordActivity.this));
					String strResult = HttpUtil
							.URLConn("http://app.example/integralServer!findIntegralChange?",
									json.toString());
					JSONObject jsonData = new JSONObject(strResult);

					// The body is read as text whatever its JSON type, so one set of string tests
					// can catch the failure marker "102", an empty body or a JSON null before it
					// is treated as an object.
					strResult = jsonData.getString("body") + "";

					if (strResult.equals("102") || strResult.equals("")
							|| strResult.equals("null")) {
						msg.what = NOT_GET;
						handler.sendMessage(msg);
					} else {

						// The body is read again, this time as an object that must contain both
						// "in" and "out" arrays. If it is missing either, an exception is thrown
						// and the catch below reports NOT_GET.
						JSONObject jsonDataa = jsonData.getJSONObject("body");
						String strResulta = jsonDataa.getString("in");
						String strResultb = jsonDataa.getString("out");
						integralRecordsa = JSON.parseArray(strResulta,
								IntegralRecord.class);
						integralRecordsb = JSON.parseArray(strResultb,
								IntegralRecord.class);
						msg.what = GET_SUCCESS;
						handler.sendMessage(msg);

					}

				} catch (Exception e) {
					// Every failure ends here, whether from the network, malformed JSON or a
					// missing key. The user sees the failure toast, and the exception does not
					// escape the worker thread.
					handler.sendEmptyMessage(NOT_GET);
				}
			}
		}.start();
		back = (LinearLayout) findViewById(R.id.left);
		back.setOnClickListener(this);

	}

	private void initControl() {
		intergral_record_linearLayout = (LinearLayout) findViewById(R.id.intergral_record_linearLayout);
		mViewPager = (ViewPager) findViewById(R.id.intergral_record_viewpager);
		Display currDisplay = getWindowManager().getDefaultDisplay();
		int displayWidth = currDisplay.getWidth();
		// A limit of 1 keeps the neighbouring page alive, so with only two pages neither list is
		// torn down while swiping.
		mViewPager.setOffscreenPageLimit(1);
	}

	private void initViewPager() {
		listViews = new ArrayList<View>();
		mInflater = getLayoutInflater();
		view1 = mInflater.inflate(R.layout.related_records_view_a, null);
		view2 = mInflater.inflate(R.layout.consuming_records_view_b, null);
		listViews.add(view1);
		listViews.add(view2);
		// The order of listViews sets the page indices: 0 is the related ("in") list and 1 is the
		// consuming ("out") list. MyOnClickListener(0) and (1) on the two titles depend on this
		// order.
		mViewPager.setAdapter(new MyPagerAdapter(listViews));
		mViewPager.setCurrentItem(0);
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		initList();
	}

	private void initList() {
		lv_related_records = (ListView) view1
				.findViewById(R.id.lv_related_records);
		lv_consuming_records = (ListView) view2
				.findViewById(R.id.lv_consuming_records);

		jifen_a = (TextView) view1.findViewById(R.id.jifen_a);
		jifen_b = (TextView) view2.findViewById(R.id.jifen_b);
		jifen_a.setText("积分余额："+jifen+"分");
		jifen_b.setText("积分余额："+jifen+"分");

	}

	private void InitTextView() {
		textView1 = (TextView) findViewById(R.id.related_records);
		// The first title starts highlighted because the pager opens on page 0.
		textView1.setTextColor(0xff00a0e9);
		textView2 = (TextView) findViewById(R.id.consuming_records);
		textView1.setOnClickListener(new MyOnClickListener(0));
		textView2.setOnClickListener(new MyOnClickListener(1));

	}

	/**
	 * Colours the title layout's children by position. For example, selectedIndex 1 paints child 1
	 * in the highlight colour and child 0 in the plain colour. The loop bound is taken from the
	 * pager's child count.
	 */
	private void setTextTitleSelectedColor(int selectedIndex) {
		int count = mViewPager.getChildCount();
		for (int i = 0; i < count; i++) {
			TextView mTextView = (TextView) intergral_record_linearLayout
					.getChildAt(i);
			if (selectedIndex == i) {
				mTextView.setTextColor(0xff00a0e9);
			} else {
				mTextView.setTextColor(0xff201d28);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			finish();
			break;

		default:
			break;
		}

	}

	/**
	 * The handler is created while the activity is being constructed on the main thread, so
	 * messages from the worker thread run on the main looper, where touching views is allowed.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case GET_SUCCESS:

				lv_related_records.setAdapter(new RelatedRecordsAdapter(
						IntergralRecordActivity.this, integralRecordsa));
				lv_consuming_records.setAdapter(new ConsumingRecordsAdapter(IntergralRecordActivity.this,  integralRecordsb));
				break;
			case NOT_GET:
				MyToast.MyShow(IntergralRecordActivity.this, "数据请求失败！");
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Each instance holds one fixed page index, given at construction, and jumps the pager to it
	 * on tap.
	 */
	private class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int position) {
			index = position;
		}

		@Override
		public void onClick(View v) {
			mViewPager.setCurrentItem(index);
		}
	};

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int position) {
			// A width of 0 means the first title's width has not been recorded yet, so it is read
			// once on the first page change.
			if (textViewW == 0) {
				textViewW = textView1.getWidth();
			}

			setTextTitleSelectedColor(position);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

	}

}
