/*
 * Lets the user change their password. onClick checks the three inputs against each other and
 * against the password cached in the "userInfo" preferences, then starts Mytast. Mytast posts the
 * phone number, old password and new password as JSON on a background thread, then reads the
 * "body" status of the reply. On status 100 it writes the new password back to the preferences and
 * opens LoginActivity. The progress dialog pd is created in onPreExecute and dismissed in
 * onPostExecute, so every request both shows and closes it.
 */
package cn.braratec.mine.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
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
import cn.braratec.main.activity.LoginActivity;
import cn.braratec.main.activity.R;
import cn.braratec.until.net.HttpUtil;
import cn.braratec.untils.MyToast;
import cn.braratec.untils.QueryUserInfo;

import org.json.JSONObject;

public class ChangePasswordActivity extends Activity implements OnClickListener {

	private LinearLayout left;
	private TextView confirm;
	private EditText username, password, reset_password;
	private String oLdPwd, newPwd, cfNewPwd, nowPwd;
	private ProgressDialog pd;
	/**
	 * Editor of sp, taken once in onCreate and reused for the commit after a successful change.
	 */
	private SharedPreferences.Editor ed;
	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.change_password);
		ExitApplication.getInstance().addActivity(this);
		sp = this.getSharedPreferences("userInfo",
				MODE_PRIVATE);
		ed = sp.edit();
		left = (LinearLayout) findViewById(R.id.left);
		left.setOnClickListener(this);
		confirm = (TextView) findViewById(R.id.confirm);
		confirm.setOnClickListener(this);
		username = (EditText) findViewById(R.id.username);
		password = (EditText) findViewById(R.id.password);
		reset_password = (EditText) findViewById(R.id.reset_password);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			finish();
			break;

		case R.id.confirm:
			// The EditText named username holds the old password, password holds the new one, and
			// reset_password holds the repeat.
			oLdPwd = username.getText().toString();
			newPwd = password.getText().toString();
			cfNewPwd = reset_password.getText().toString();
			// With no cached password the default is "", so an empty old password is caught by the
			// first check and any other input fails the match: nothing can be submitted.
			nowPwd=sp.getString("PASSWORD", "");
			// Checks run in this order and the first one that fails shows its toast and returns,
			// so only fully valid input reaches the request.
			if (oLdPwd == null || "".equals(oLdPwd)) {
				Toast.makeText(this, "旧密码不能为空", Toast.LENGTH_SHORT).show();
				return;
			} else if (!nowPwd.equals(oLdPwd)) {
				Toast.makeText(this, "旧密码输入不正确", Toast.LENGTH_SHORT).show();
				return;
			}else if (newPwd == null || "".equals(newPwd)) {

				Toast.makeText(this, "新密码不能为空", Toast.LENGTH_SHORT).show();
				return;

			} else if (newPwd.length() < 6) {
				Toast.makeText(this, "新密码不能少于六位", Toast.LENGTH_SHORT).show();
				return;

			} else if (cfNewPwd == null || "".equals(cfNewPwd)) {
				Toast.makeText(this, "重复密码不能为空", Toast.LENGTH_SHORT).show();
				return;

			} else if (cfNewPwd.length() < 6) {

				Toast.makeText(this, "重复密码不能少于六位", Toast.LENGTH_SHORT).show();
				return;

			} else if (!newPwd.equals(cfNewPwd)) {
				Toast.makeText(this, "两次输入密码不一致", Toast.LENGTH_SHORT).show();
				return;

			}
			
			// A fresh task is built on each click because an AsyncTask instance can be executed
			// only once.
			new Mytast().execute();
			
			break;

		default:
			break;

		}

	}

	class Mytast extends AsyncTask<String, Integer, String> {// 调用网络接口

		@Override
		protected void onPostExecute(String result) {

			super.onPostExecute(result);
			// Dismissed before parsing so the dialog closes on every outcome, including exceptions
			// below.
			pd.dismiss();

			try {
				// A null result from doInBackground, or a reply that is not JSON with a "body"
				// key, throws here and ends in the catch with the network-error toast.
				JSONObject jsonObject = new JSONObject(result);
				String status = jsonObject.getString("body") + "";
				System.out.println("////////////////////" + status);
				if (status.equals("100")) {
					MyToast.MyShow(ChangePasswordActivity.this, "用户密码修改成功");

					// Stores the trimmed repeat text. It equals the new password whenever neither
					// field has surrounding spaces.
					cfNewPwd = reset_password.getText().toString().trim();
					ed.putString("PASSWORD", cfNewPwd).commit();
					// LoginActivity is started without finishing this screen, so this screen stays
					// below it in the back stack.
					startActivity(new Intent(ChangePasswordActivity.this,LoginActivity.class));
				} else if (status.equals("102")) {
					MyToast.MyShow(ChangePasswordActivity.this, "请求失败");
				} else if(status.equals("301")){
					MyToast.MyShow(ChangePasswordActivity.this, "原始密码错误");
				}else {
					MyToast.MyShow(ChangePasswordActivity.this, "网络错误");
				}
			} catch (Exception e) {
				e.printStackTrace();
				MyToast.MyShow(ChangePasswordActivity.this, "网络错误");
			}

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the UI thread before doInBackground, so pd is always set before
			// onPostExecute dismisses it.
			pd = ProgressDialog.show(ChangePasswordActivity.this, "",
					"数据正在加载中、、、");
		}

		@Override
		protected String doInBackground(String... params) {

			String result = null;

			try {

				String strphone= QueryUserInfo.getUserName(ChangePasswordActivity.this);
				// The fields are read again here rather than reusing the values checked in
				// onClick: the old password is sent untrimmed and the new one trimmed.
				oLdPwd = username.getText().toString();
				newPwd = password.getText().toString().trim();

				String strPath = "http://shop.example/userServer!updateUserPassword?";

				JSONObject jsonObject = new JSONObject();

				jsonObject.put("phone", strphone);
				jsonObject.put("password", oLdPwd);
				jsonObject.put("updatePass", newPwd);
				// Any exception while building or sending leaves result null, which onPostExecute
				// turns into the network-error toast.
				result = HttpUtil.URLConn(strPath, jsonObject.toString());

			} catch (Exception e) {
				e.printStackTrace();
			}

			return result;
		}

	}

}
