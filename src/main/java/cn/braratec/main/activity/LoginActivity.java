/*
 * Runs the login screen: it prefills the credentials, checks that both fields are non-empty, then
 * LoginTask sends them to the login service on a background thread. LoginTask reads a JSON array,
 * takes the status code "statu" and the user id "uic", and on "200" stores the name, password and
 * id in the "userInfo" preferences before starting GetWinningInfo. GetWinningInfo posts the
 * username as "phone" and, based on the reply body, may show a "lucky" message before opening
 * MainActivity, unless "not_main" was passed, and finishing. The progress dialog is shown before
 * LoginTask and closed in each of its status branches.
 */
package cn.braratec.main.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.braratec.until.net.HttpUtil;
import cn.braratec.untils.CommonUtil;
import cn.braratec.untils.MyToast;
import cn.braratec.untils.QueryUserInfo;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity implements View.OnClickListener {

	private LinearLayout back;
	private TextView confirm;
	private EditText username;
	private EditText password;
	private TextView registration;
	private TextView findpassword;
	private CheckBox rememberPwd;
	/**
	 * The "userInfo" preferences hold ISCHECK, USER_NAME, PASSWORD and userId; the editor commits
	 * each value as it is written.
	 */
	private SharedPreferences sp;
	private SharedPreferences.Editor ed;
	protected ProgressDialog progressDialog;
	private boolean not_main;//true：登录成功后不再打开主页面

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login);
		ExitApplication.getInstance().addActivity(this);
		// 将软键盘默认关闭。
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		sp = this.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		ed = sp.edit();

		back = (LinearLayout) findViewById(R.id.back);
		back.setOnClickListener(this);
		username = (EditText) findViewById(R.id.username);
		password = (EditText) findViewById(R.id.password);
		rememberPwd = (CheckBox) findViewById(R.id.rememberpwd);
		// Prefill order: the stored user name first, then intent extras, then remembered
		// credentials when ISCHECK is set, with the last source winning.
		username.setText(QueryUserInfo.getUserName(LoginActivity.this));
		confirm = (TextView) findViewById(R.id.confirm);
		confirm.setOnClickListener(this);
		registration = (TextView) findViewById(R.id.registration);
		registration.setOnClickListener(this);
		findpassword = (TextView) findViewById(R.id.findpassword);
		findpassword.setOnClickListener(this);
		try {
			// A missing extra gives false, so MainActivity is opened after a successful login.
			not_main = getIntent().getBooleanExtra("not_main", false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			Intent intent = getIntent();
			if (intent.getStringExtra("userName") != null) {
				String intentUserName = intent.getStringExtra("userName");
				String intentPassword = intent.getStringExtra("passWord");
				username.setText(intentUserName);
				password.setText(intentPassword);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 判断记住密码多选框的状态
		if (sp.getBoolean("ISCHECK", false)) {

			// 设置默认是记录密码状态
			rememberPwd.setChecked(true);
			// When the remember box was checked, the stored name and password replace the values
			// set earlier.
			username.setText(sp.getString("USER_NAME", ""));
			password.setText(sp.getString("PASSWORD", ""));

		}
		// 监听记住密码多选框按钮事件
		rememberPwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Only the ISCHECK flag is written here; the name and password are saved only
				// after a "200" login, whatever the box state.
				if (rememberPwd.isChecked()) {

					ed.putBoolean("ISCHECK", true).commit();

				} else {

					ed.putBoolean("ISCHECK", false).commit();

				}

			}

		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.confirm:
			try {
				System.out.println("-------");
				// validate shows a dialog and returns false for an empty field, so no dialog or
				// request is started.
				if (validate()) {
					showProgressDialog();
					new LoginTask().execute();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;
		case R.id.back:
			startActivity(new Intent(LoginActivity.this, MainActivity.class));
			finish();
			break;
		case R.id.findpassword:
			startActivity(new Intent(LoginActivity.this, FindPassword.class));
			break;
		case R.id.registration:
			startActivity(new Intent(LoginActivity.this,
					RegistrationActivity.class));
			break;
		default:
			break;
		}

	}

	protected void showProgressDialog() {
		// The dialog is created once and reused on later attempts.
		if (!isFinishing() && progressDialog == null)
			progressDialog = new ProgressDialog(this);

		progressDialog.setTitle("正在登录");
		progressDialog.setMessage("请稍候……");
		progressDialog.show();
		progressDialog.setCanceledOnTouchOutside(false);
	}

	protected void closeProgressDialog() {
		if (progressDialog != null)
			progressDialog.dismiss();
	}

	protected boolean validate() {
		boolean validate = false;
		// Input is trimmed, so a name of only spaces counts as empty.
		String userName = username.getText().toString().trim();
		if ((!"".equals(userName) && userName != null)) {

			String pass = password.getText().toString().trim();
			if ((!"".equals(pass) && pass != null)) {
				validate = true;
			}
			else {
				CommonUtil.showInfoDialog(this, "密码不能为空");
			}
		}else {
			CommonUtil.showInfoDialog(this, "用户名不能为空");
		}
		return validate;
	}

	@Override
	public void onBackPressed() {
		// Back runs the default handling, which finishes this activity, and also opens
		// MainActivity.
		super.onBackPressed();
		startActivity(new Intent(LoginActivity.this, MainActivity.class));
	}

	/**
	 * Set from the "subject" of the last record LoginTask parses, and saved as "userId" on status
	 * "200".
	 */
	private int uic;

	class LoginTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			String name = username.getText().toString().trim();
			String pass = password.getText().toString().trim();
			String result = null;
			try {
				// Appending "" turns a null reply into the text "null"; if the call throws, result
				// stays null.
				result = HttpUtil
						.URLConn1("http://login.appserver.example/phone/login?userName="
								+ URLEncoder.encode(name, "UTF-8") + "&password="
								+ URLEncoder.encode(pass, "UTF-8")) + "";
			} catch (Exception e) {

				e.printStackTrace();
			}

			return result;

		}

		@Override
		protected void onPostExecute(String result) {
			String statu = null;

			// A reply equal to that network-error text closes the dialog and shows a server-error
			// toast instead of being parsed.
			if (result.equals("网络异常")) {
				closeProgressDialog();
				Toast.makeText(LoginActivity.this, "服务器错误！", Toast.LENGTH_SHORT).show();
			} else {

				try {

					JSONArray array = new JSONArray(result);
					System.out.println("////////" + array);
					// statu is overwritten by each record, so the last record's status decides; a
					// record that fails to parse is skipped.
					for (int i = 0; i < array.length(); i++) {
						try {
							System.out.println("--------------------------");
							JSONObject record = array.getJSONObject(i);
							statu = record.getString("statu").trim() + "";
							System.out.println("登陆状态   :" + statu);
							JSONObject subject = new JSONObject(
									record.getString("subject"));
							try {
								String name = subject.getString("name");
								System.out.println("用户名：  " + name);
								uic = subject.getInt("uic");
								System.out.println("用户xxxxxxid：  " + uic);
							} catch (Exception e) {
							}
						} catch (Exception e) {
						}
					}

					// If no record gave a status, statu is null and the resulting exception is
					// caught below, which closes the dialog.
					if (statu.trim().equals("201")) {
						closeProgressDialog();
						MyToast.MyShow(LoginActivity.this, "亲，你输入的用户名或密码错误！");
						return;
					}

					if (statu.trim().equals("200")) {
						closeProgressDialog();
						
						// 保存用户的名字密码在APP本地
						ed.putString("USER_NAME",
								username.getText().toString().trim()).commit();
						System.out.println(">>>>>>>>>>>>>"
								+ sp.getString("USER_NAME", ""));
						ed.putString("PASSWORD",
								password.getText().toString().trim()).commit();
						System.out.println("UICCCC" + uic);
						// 登录成功后将用户的id保存在APP本地，可以随时得到。

						ed.putString("userId", uic + "").commit();
						
						/**登陆成功，获取中奖信息**/
						new GetWinningInfo().execute();
						
						return;
					} else if (statu.trim().equals("202")) {
						closeProgressDialog();
						MyToast.MyShow(LoginActivity.this, "登陆异常！");
						return;
					} else if (statu.trim().equals("102")) {
						closeProgressDialog();
						MyToast.MyShow(LoginActivity.this, "请求失败");
						return;
					} else if (statu.trim().equals("400")) {
						closeProgressDialog();
						MyToast.MyShow(LoginActivity.this, "系统错误");
						return;
					}
				} catch (Exception e) {
					closeProgressDialog();
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * 获取中奖信息
	 * **/
	private class GetWinningInfo extends AsyncTask<String , Integer, String>{

		@Override
		protected String doInBackground(String... params) {
			// Stays "" if building the JSON throws, which makes parsing fail in onPostExecute.
			String response = "";
			try {
				String userName = username.getText().toString().trim();
				JSONObject jsonData = new JSONObject();
				jsonData.put("phone", userName);
				// Sends a JSON object of the form {"phone": username}.
				response = HttpUtil.URLConn("http://mcc.appserver.example/userServer!loginThebox?", jsonData.toString());
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return response;
		}
		
		@Override
		protected void onPostExecute(String result) {
			
			String json = "";
			String lucky = "";
			String status = "";
			try {
				// getString yields the body as text whatever its type, while optJSONObject gives
				// an object only when the body is one; a body of "102" takes the early path.
				json = new JSONObject(result).getString("body");
				JSONObject body = new JSONObject(result).optJSONObject("body");
				lucky = body == null ? "" : body.getString("lucky")+"";
				status = body == null ? "" : body.getString("status")+"";
				System.out.println("llllllllllllllllllllllllllll lucky=="+lucky);
				// These bodies and statuses all count as a login without a prize message: go to
				// MainActivity unless not_main, then finish.
				if (json.equals("102")|| json.equals("") || json.equals("[]") || status.equals("102") || status.equals("101")){
					if (!not_main) {
						MyToast.MyShow(LoginActivity.this, "登录成功！");
						Intent intent = new Intent(LoginActivity.this, MainActivity.class);
						intent.putExtra("yes", "yes");
						startActivity(intent);
					}
					finish();
					return;
				}
				
				// An empty or literal "null" lucky value is treated as no message.
				if (lucky.trim().equals("") || lucky.trim().equals("null")) {
					if (!not_main) {
						MyToast.MyShow(LoginActivity.this, "登录成功！");
						Intent intent = new Intent(LoginActivity.this, MainActivity.class);
						intent.putExtra("yes", "yes");
						startActivity(intent);
					}
					finish();
				}else{
				
				// A non-empty message is shown in a dialog that cannot be cancelled, so leaving
				// this screen waits for the confirm button.
				AlertDialog ad = new AlertDialog.Builder(LoginActivity.this)
				.setMessage(lucky)
				.setNegativeButton("确定", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								if (!not_main) {
									MyToast.MyShow(LoginActivity.this, "登录成功！");
									Intent intent = new Intent(LoginActivity.this, MainActivity.class);
									intent.putExtra("yes", "yes");
									startActivity(intent);
								}
								finish();
							}
							
						}).show();
						ad.setCancelable(false);
						ad.setCanceledOnTouchOutside(false);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				MyToast.MyShow(LoginActivity.this, "服务器错误！");
			}
		}
		
	}

}
