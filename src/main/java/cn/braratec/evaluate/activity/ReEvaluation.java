/*
 * Lets the user append a follow-up text comment to an existing order review. onCreate reads the
 * seller id, order id and seller name from the Intent and shows the seller name. The submit view
 * checks that the trimmed text is non-empty and then runs MyTast. MyTast shows a progress dialog,
 * puts a Comment inside a CommentOne, and posts it as fastjson text under form key "j" to the
 * append endpoint. It then dismisses the dialog and closes the screen if the reply body is 100.
 */
package cn.braratec.evaluate.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.braratec.evaluate.model.Comment;
import cn.braratec.evaluate.model.CommentOne;
import cn.braratec.main.activity.ExitApplication;
import cn.braratec.main.activity.R;
import cn.braratec.until.net.HttpUtil;
import cn.braratec.untils.MyToast;
import cn.braratec.untils.QueryUserInfo;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ReEvaluation extends Activity implements View.OnClickListener{
	private LinearLayout left;
	private ProgressDialog pd;
	private EditText edittext;//获得内容
	private TextView Vehicle_Cleanin_tv,button_one;
	private String content,storeId,orderId,sellerName;//内容
	private Comment comment;
	private CommentOne commentOne;
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去除工程名标题，但不去除状态栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.reevaluation_one);
		ExitApplication.getInstance().addActivity(this);
		storeId=getIntent().getStringExtra("sellerId");
		orderId=getIntent().getStringExtra("orderId");
		sellerName=getIntent().getStringExtra("sellerName");
		left = (LinearLayout) findViewById(R.id.left);
		left.setOnClickListener(this);
		Vehicle_Cleanin_tv=(TextView) findViewById(R.id.Vehicle_Cleanin_tv);
		Vehicle_Cleanin_tv.setText(sellerName);
		button_one = (TextView) findViewById(R.id.button_one);
		button_one.setOnClickListener(this);
		edittext=(EditText)findViewById(R.id.evaluation_et_one);
	
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			finish();
			break;
		case R.id.button_one:
			content = edittext.getText().toString().trim();
			// Whitespace-only input is trimmed to empty and rejected before any request starts.
			if (content.equals("")) {
				MyToast.MyShow(this, "内容不能为空");
			} else {
				//追加评论信息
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
			// pd was created in onPreExecute on the UI thread, so it is non-null here.
			pd.dismiss();
			try {
				// If the request threw, result is still null and this constructor throws, so the
				// catch shows the failure toast; a body other than 100 or 102 shows nothing and
				// keeps the screen open for another try.
				JSONObject jsonObject = new JSONObject(result);
				String status = jsonObject.getString("body") + "";
				System.out.println("////////////////////"+status);
				if (status.equals("100")) {
					MyToast.MyShow(ReEvaluation.this, "提交成功");
					finish();
				}
				if (status.equals("102")) {
					MyToast.MyShow(ReEvaluation.this, "提交失败，请重新操作");
				}
			} catch (Exception e) {
				MyToast.MyShow(ReEvaluation.this, "提交失败，请重新操作");
				e.printStackTrace();
			}

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			pd = ProgressDialog.show(ReEvaluation.this, "", "数据正在加载中、、、");

		}

		@Override
		protected String doInBackground(String... params) {

			String result = null;
			// This request carries no ratings and no outer store/order wrapper. The store id and
			// order id ride on the Comment itself, the user name is a fixed placeholder text, and
			// no comment type is set.
			commentOne = new CommentOne();
			comment = new Comment();
			comment.setComment(content);// 评论内容
			comment.setGoodsId("2");// 商品id
			comment.setGoodsName("商品名称");// 商品名称
			comment.setStoreName(sellerName);// 店铺名称
			comment.setUserId(QueryUserInfo.getUserId(ReEvaluation.this));
			comment.setUserName("用户姓名");// 用户名
			comment.setOrderId(orderId);//订单id
			comment.setStoreId(storeId);
			commentOne.setComment(comment);
			try {
				Map<String, String> map = new HashMap<String, String>();
				map.put("j", JSON.toJSONString(commentOne));
				result = HttpUtil.postRequest(
						"http://api.shop.example/commentServer!commentAppend?", map,
						ReEvaluation.this);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return result;
		}

	}
}
