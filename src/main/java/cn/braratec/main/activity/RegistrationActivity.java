/*
 * Registers an account by phone in two steps: request an SMS code, then submit it with a password.
 * The validation methods store phone and pwd in fields on the UI thread before each background
 * task starts, and the tasks read those fields. SendTask posts the phone to get a code while
 * MyCount locks the send button; RegisterTask checks the code, then sends the registration and
 * opens LoginActivity on success.
 */
package cn.braratec.main.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import cn.braratec.until.net.HttpAddress;
import cn.braratec.until.net.HttpUtil;
import cn.braratec.untils.CommonUtil;
import cn.braratec.untils.MyToast;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class RegistrationActivity extends Activity implements View.OnClickListener {

	private EditText username, write_captcha, password, againnewpwd;
	private TextView send_captcha;
	private String phone, pwd;
	private ProgressDialog pd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.registration);
		ExitApplication.getInstance().addActivity(this);
		findViewById(R.id.left).setOnClickListener(this);
		findViewById(R.id.confirm).setOnClickListener(this);
		username = (EditText) findViewById(R.id.username);
		write_captcha = (EditText) findViewById(R.id.write_captcha);
		password = (EditText) findViewById(R.id.password);
		againnewpwd = (EditText) findViewById(R.id.againnewpwd);
		send_captcha = (TextView) findViewById(R.id.send_captcha);
		send_captcha.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			finish();
			break;
		case R.id.send_captcha:
			if (validatePhone()) {
				new SendTask().execute();
				// The countdown starts as soon as the request is sent, whatever the server
				// answers, so the button stays locked for 60 s even after a failure.
				new MyCount(60 * 1000, 1000).start();
			}
			break;
		case R.id.confirm:
			if (validate()) {
				pd = ProgressDialog.show(this, "", "正在注册……");
				new RegisterTask().execute(write_captcha.getText().toString().trim());
			}
			break;
		}
	}

	private boolean validatePhone() {
		phone = username.getText().toString().trim();
		if ("".equals(phone)) {
			CommonUtil.showInfoDialog(this, "手机号不能为空");
		} else if (!CommonUtil.isValidMobiNumber(phone)) {
			CommonUtil.showInfoDialog(this, "手机号格式不正确");
		} else {
			return true;
		}
		return false;
	}

	private boolean validate() {
		// Calling validatePhone again refreshes the phone field, so it always matches the text box
		// at submit time.
		if (!validatePhone()) {
			return false;
		}
		pwd = password.getText().toString().trim();
		if ("".equals(write_captcha.getText().toString().trim())) {
			CommonUtil.showInfoDialog(this, "短信验证码不能为空");
		} else if (pwd.length() < 6) {
			CommonUtil.showInfoDialog(this, "密码不能少于6位");
		} else if (!pwd.equals(againnewpwd.getText().toString().trim())) {
			CommonUtil.showInfoDialog(this, "俩次密码不一致");
		} else {
			return true;
		}
		return false;
	}

	class MyCount extends CountDownTimer {

		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
			// Clicks are disabled in the constructor, before start, so a second tap cannot queue
			// another SMS request while the timer runs.
			send_captcha.setClickable(false);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division drops the fraction; for example, 45300 ms left shows 45.
			send_captcha.setText(millisUntilFinished / 1000 + "秒等待");
		}

		@Override
		public void onFinish() {
			send_captcha.setText("重新获取验证码");
			send_captcha.setClickable(true);
		}
	}

	class SendTask extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			try {
				JSONObject json = new JSONObject();
				json.put("action", "register");
				json.put("phone", phone);
				return new JSONObject(HttpUtil.URLConn(HttpAddress.SEND_YZM_REGISTER,
						json.toString())).getString("body");
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Any network or JSON failure yields the empty string, which onPostExecute sends to
			// the network-error toast.
			return "";
		}

		@Override
		protected void onPostExecute(String status) {
			if (status.equals("700")) {
				MyToast.MyShow(RegistrationActivity.this, "短信发送成功");
			} else if (status.equals("701")) {
				MyToast.MyShow(RegistrationActivity.this, "短信发送失败,请重新发送");
			} else if (status.equals("702")) {
				MyToast.MyShow(RegistrationActivity.this, "该手机号已注册");
			} else {
				MyToast.MyShow(RegistrationActivity.this, "网络不给力");
			}
		}
	}

	/** 先校验短信验证码，再注册 */
	class RegisterTask extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			try {
				JSONObject json = new JSONObject();
				json.put("action", "register");
				json.put("content", params[0]);
				json.put("toUser", phone);
				String body = new JSONObject(HttpUtil.URLConn(HttpAddress.SEND_CHECK_REGISTER,
						json.toString())).getString("body");
				if (!body.equals("100")) {
					// The sentinel "code" tells onPostExecute that the SMS check failed. The
					// registration request is sent only when the check body is exactly "100".
					return "code";
				}
				JSONArray array = new JSONArray(HttpUtil.URLConn1(HttpAddress.REGIST_WEB_PATH
						+ "userName=" + URLEncoder.encode(phone, "UTF-8")
						+ "&password=" + URLEncoder.encode(pwd, "UTF-8")));
				// Only the last element of the returned array is read; an empty array makes
				// getJSONObject(-1) throw, which ends in the generic failure message.
				return array.getJSONObject(array.length() - 1).getString("statu").trim();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return "";
		}

		@Override
		protected void onPostExecute(String statu) {
			// The dialog is dismissed first so it closes on every outcome, including the empty
			// string left by an exception.
			pd.dismiss();
			if (statu.equals("200")) {
				MyToast.MyShow(RegistrationActivity.this, "注册成功");
				Intent intent = new Intent(RegistrationActivity.this, LoginActivity.class);
				intent.putExtra("userName", phone);
				intent.putExtra("passWord", pwd);
				startActivity(intent);
				finish();
			} else if (statu.equals("code")) {
				MyToast.MyShow(RegistrationActivity.this, "短信验证失败");
			} else if (statu.equals("201")) {
				MyToast.MyShow(RegistrationActivity.this, "该手机号已注册");
			} else {
				MyToast.MyShow(RegistrationActivity.this, "注册失败，请稍后再试");
			}
		}
	}

}
