/*
 * Collects a written review plus two star ratings for one order and posts them to the comment
 * service. onCreate reads the seller id, order id and seller name from the launching Intent. It
 * wires the two rating bars to fill fixed slots in comVals and listIds, and starts getNickName,
 * whose worker thread reports back through handler to set nickNanem. Pressing the submit view with
 * non-blank text runs MyTast, which builds one Expand per slot, wraps them with a Comment in an
 * Evaluation, and sends it as JSON under the key "j". The screen closes when the reply body reads
 * 100.
 */
package cn.braratec.evaluate.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.braratec.evaluate.model.Comment;
import cn.braratec.evaluate.model.Evaluation;
import cn.braratec.evaluate.model.Expand;
import cn.braratec.main.activity.ExitApplication;
import cn.braratec.main.activity.R;
import cn.braratec.until.net.HttpUtil;
import cn.braratec.untils.MyToast;
import cn.braratec.untils.QueryUserInfo;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class Consumer_evaluation_record extends Activity implements View.OnClickListener {
	private LinearLayout left;
	private ProgressDialog pd,pd1;
	private EditText edittext;//获得内容
	private TextView Vehicle_Cleanin_tv,button;
	private String content;//内容
	private RatingBar userat,neatrat;//评分
	private Integer useNum, neatNum;//用时分数，整洁分数
	private Comment comment;
	private String nickNanem;//获取用户昵称
	private String storeId,orderId,sellerName;
	/**
	 * Parallel lists indexed by rating bar: slot 0 belongs to the first bar and slot 1 to the
	 * second, with comVals holding the whole-star score and listIds the id sent with it.
	 */
	private List<Integer> comVals=new ArrayList<Integer>();
	private List<Integer> listIds=new ArrayList<Integer>();
	private List<Expand> expands=new ArrayList<Expand>();
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去除工程名标题，但不去除状态栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.evaluation);
		ExitApplication.getInstance().addActivity(this);
		storeId=getIntent().getStringExtra("sellerId");
		orderId=getIntent().getStringExtra("orderId");
		sellerName=getIntent().getStringExtra("sellerName");
		left = (LinearLayout) findViewById(R.id.left);
		left.setOnClickListener(this);
		Vehicle_Cleanin_tv=(TextView) findViewById(R.id.Vehicle_Cleanin_tv);
		Vehicle_Cleanin_tv.setText(sellerName);
		button = (TextView) findViewById(R.id.button);
		button.setOnClickListener(this);
		edittext=(EditText)findViewById(R.id.evaluation_et);
		// Both lists are pre-filled with two zeros so the listeners can call set(0) and set(1)
		// without an IndexOutOfBoundsException; a bar that is never touched is sent as score 0
		// with list id 0.
		comVals.add(0);
		comVals.add(0);
		listIds.add(0);
		listIds.add(0);
		userat=(RatingBar)findViewById(R.id.evaluation_ratingbar_one);
		userat.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				// getRating returns a float and the cast drops the fraction, so 3.5 stars is
				// stored as 3.
				useNum = (int) userat.getRating();
				comVals.set(0, useNum);
                listIds.set(0, 8);
				System.out.println("用时="+String.valueOf(useNum));
			}
		});
		neatrat=(RatingBar)findViewById(R.id.evaluation_ratingbar_two);
		neatrat.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				neatNum = (int) neatrat.getRating();
				comVals.set(1, neatNum);
				listIds.set(1, 9);
				System.out.println("干净="+String.valueOf(neatNum));
				
			}
		});
	// The nickname lookup starts after the views exist; its handler dismisses pd1 and shows toasts
	// on this activity.
	getNickName();
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			finish();
			break;
		case R.id.button:
			// Trimming makes input of only spaces count as empty, so it is refused before any
			// request starts.
			content = edittext.getText().toString().trim();
			if (content.equals("")) {
				MyToast.MyShow(this, "内容不能为空");
			} else {
				//初始化评论信息
				new MyTast().execute();
			}
			break;
		default:
			break;
		}
	}
	class MyTast extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// pd is created in onPreExecute, so it is already set when this runs on the UI thread.
			pd.dismiss();
			try {
				// A null result from a failed request makes this constructor throw, which lands in
				// the catch and shows the failure toast; a body other than 100 or 102 leaves the
				// screen open with no message.
				JSONObject jsonObject = new JSONObject(result);
				String status = jsonObject.getString("body") + "";
				System.out.println("////////////////////"+status);
				if (status.equals("100")) {
					MyToast.MyShow(Consumer_evaluation_record.this, "提交成功");
					finish();
				}
				if (status.equals("102")) {
					MyToast.MyShow(Consumer_evaluation_record.this, "提交失败，请重新操作");
				}
			} catch (Exception e) {
				MyToast.MyShow(Consumer_evaluation_record.this, "提交失败，请重新操作");
				e.printStackTrace();
			}

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			pd = ProgressDialog.show(Consumer_evaluation_record.this, "", "数据正在加载中、、、");

		}

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			
			comment = new Comment();
			System.out.println("iiiiiiiiiiiiiiiiiiiiiiiiii aa的大小=="+comVals.size());
			// The list is kept in a field, so it is cleared first; a second submit after a failure
			// then does not add duplicate Expand entries.
			expands.clear();
			// Entries are built in slot order, so the i-th Expand pairs comVals.get(i) with
			// listIds.get(i).
			for (int i = 0; i < comVals.size(); i++) {
				Expand expand =new Expand();
				expand.setComVal(comVals.get(i));
				System.out.println("iiiiiiiiiiiiiiiiiiiiiiiiii aa=="+comVals.get(i));
				expand.setListId(listIds.get(i));
				System.out.println("iiiiiiiiiiiiiiiiiiiiiiiiii bb=="+listIds.get(i));
				expands.add(expand);
			}
			Evaluation evaluation = new Evaluation();
			comment.setComment(content);// 评论内容
			comment.setComType("0");// 评论类型
			comment.setGoodsId("2");// 商品id
			comment.setGoodsName("商品名称");// 商品名称
			comment.setStoreName(sellerName);// 店铺名称
			comment.setUserId(QueryUserInfo.getUserId(Consumer_evaluation_record.this));// 用户id
			comment.setUserName(nickNanem);// 用户昵称
			evaluation.setStoreId(storeId);// 店铺id
			evaluation.setOrderId(orderId);// 订单id
			evaluation.setComment(comment);// 评论信息
			evaluation.setExpand(expands);// 评分项List
			try {
				Map<String, String> map = new HashMap<String, String>();
				// The whole Evaluation, with its nested Comment and Expand list, is serialized by
				// fastjson into the single form field j.
				map.put("j", JSON.toJSONString(evaluation));
				result = HttpUtil.postRequest(
						"http://api.shop.example/commentServer!saveComment?", map,
						Consumer_evaluation_record.this);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return result;
		}

	}
	private void getNickName(){
		pd1 = ProgressDialog.show(Consumer_evaluation_record.this,
				"", "正在加载中……");
		pd1.setCancelable(true);
		new Thread() {
			@Override
			public void run() {
				String strResult = "";
				Message msg = new Message();
				try {
					JSONObject json = new JSONObject();
					json.put("userId", QueryUserInfo.getUserId(Consumer_evaluation_record.this));
					strResult = HttpUtil.URLConn(
							"http://api.shop.example/userServer!findUserNickName?",
							json.toString());
					JSONObject jsonData = new JSONObject(strResult);
					strResult = jsonData.getString("body") + "";

					// A reply body of 102 or an empty string is treated as failure; any other body
					// text is taken as the nickname.
					if (strResult.equals("102") || strResult.equals("")
							|| strResult.equals(null)) {
						msg.what = ERROR;
						handler.sendMessage(msg);
					} else {

						msg.what = SUCCESS;
						msg.obj = strResult;
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					// Network and JSON exceptions also end as ERROR, so pd1 still gets dismissed.
					handler.sendEmptyMessage(ERROR);
				}

			}
		}.start();
	}

	/**
	 * The handler is created during field initialization on the main thread, so handleMessage runs
	 * there and can dismiss pd1 and show toasts for the SUCCESS or ERROR messages from the
	 * getNickName thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SUCCESS:
				pd1.dismiss();
				nickNanem = (String) msg.obj;
				// An empty body or the literal text "null" is replaced by the anonymous label
				// before it is used as the user name.
				if("".equals(nickNanem)||nickNanem.equals("null")){
					nickNanem="匿名";
				}
				break;
			case ERROR:
				pd1.dismiss();
				MyToast.MyShow(Consumer_evaluation_record.this, "数据请求失败！");
				break;
			}
		}
	};

	protected static final int SUCCESS = 1;
	protected static final int ERROR = 2;
}
