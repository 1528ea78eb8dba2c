/*
 * Lets the user change their nickname. onClick rejects blank input and then starts Mytast. Mytast
 * sends a UserNick holding the user id and the new nickname, serialised with fastjson under the
 * single form key "j". On status 100 it saves the trimmed nickname under NICKNAME in the
 * "userInfo" preferences and closes the screen. Any other status or failure shows a toast and
 * leaves the screen open for another try.
 */
package cn.braratec.mine.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.braratec.main.activity.ExitApplication;
import cn.braratec.main.activity.R;
import cn.braratec.mine.model.UserNick;
import cn.braratec.until.net.HttpUtil;
import cn.braratec.untils.MyToast;
import cn.braratec.untils.QueryUserInfo;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ChangeUserNameActivity extends Activity implements OnClickListener {

	private LinearLayout left;
	private TextView confirm;
	private EditText reset_nickname;
	private ProgressDialog pd;
	private String newName;
	private SharedPreferences.Editor ed;
	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.change_username);
		ExitApplication.getInstance().addActivity(this);
		sp = this.getSharedPreferences("userInfo", MODE_PRIVATE);
		ed = sp.edit();
		left = (LinearLayout) findViewById(R.id.left);
		left.setOnClickListener(this);
		reset_nickname = (EditText) findViewById(R.id.reset_nickname);
		confirm = (TextView) findViewById(R.id.confirm);
		confirm.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			finish();
			break;

		case R.id.confirm:
			// Trimmed first, so input made only of spaces counts as empty and is rejected.
			newName = reset_nickname.getText().toString().trim();
			if (newName == null || newName.equals("")) {
				Toast.makeText(ChangeUserNameActivity.this, "新昵称不能为空",
						Toast.LENGTH_SHORT).show();
			} else {
				new Mytast().execute();
			}

			break;

		default:
			break;
		}
	}

	/**
	 * 更改昵称
	 */
	class Mytast extends AsyncTask<String, Integer, String> {// 调用网络接口

		@Override
		protected void onPostExecute(String result) {

			super.onPostExecute(result);
			// Dismissed before parsing so the dialog closes even when parsing throws.
			pd.dismiss();

			try {

				// A null result or a reply without a "body" key throws here and shows the failure
				// toast from the catch.
				JSONObject jsonObject = new JSONObject(result);
				String status = jsonObject.getString("body") + "";
				System.out.println("////////////////////" + status);
				if (status.equals("100")) {
					MyToast.MyShow(ChangeUserNameActivity.this, "用户名修改成功");
					// Re-read from the field rather than taken from the value checked in onClick,
					// so text edited during the request is what gets saved.
					newName = reset_nickname.getText().toString().trim();
					ed.putString("NICKNAME", newName).commit();
					System.out.println(">>>>>>>>>>>>>昵称：："
							+ sp.getString("NICKNAME", ""));
					// The screen closes only on success. Every other path keeps the user's input
					// on screen.
					finish();
					System.out.println("修改完成喽~~~~~~~");
				} else if (status.equals("102")) {
					MyToast.MyShow(ChangeUserNameActivity.this, "请求失败");
				} else {
					MyToast.MyShow(ChangeUserNameActivity.this, "修改失败");
				}

			} catch (Exception e) {
				e.printStackTrace();
				MyToast.MyShow(ChangeUserNameActivity.this, "修改失败");
			}

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = ProgressDialog.show(ChangeUserNameActivity.this, "",
					"数据正在提交中、、、");

		}

		@Override
		protected String doInBackground(String... params) {

			String result = null;

			try {

				String userID = QueryUserInfo
						.getUserId(ChangeUserNameActivity.this);
				String strPath = "http://shop.example/userServer!doNickNameByUserId?";
				UserNick userNick = new UserNick();
				// The nickname is sent untrimmed while the preferences get the trimmed text. For
				// example, " Amy " is sent as " Amy " and stored as "Amy".
				userNick.setNickName(reset_nickname.getText().toString());
				userNick.setUserId(userID);
				Map<String, String> map = new HashMap<String, String>();
				// The whole UserNick goes as one JSON string in the form parameter "j" rather than
				// as separate fields.
				map.put("j", JSON.toJSONString(userNick));
				result = HttpUtil.postRequest(strPath, map,
						ChangeUserNameActivity.this);

			} catch (Exception e) {
				e.printStackTrace();
			}

			return result;
		}

	}
}
