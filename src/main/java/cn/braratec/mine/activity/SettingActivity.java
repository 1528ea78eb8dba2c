/*
 * Settings screen that opens the rename and password screens, clears cached files, checks for a
 * newer app version, and logs out. Logout blanks stored credentials in the "userInfo" preferences
 * and opens LoginActivity. The version check is MyAsynTast. onPreExecute shows pd, doInBackground
 * fetches the download URL, version and update notes, and onPostExecute compares that version with
 * the installed versionCode to pick one of two dialogs. A failed fetch both posts code 444 to the
 * handler and returns null, so the handler and onPostExecute each dismiss pd.
 */
package cn.braratec.mine.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.braratec.main.activity.ExitApplication;
import cn.braratec.main.activity.LoginActivity;
import cn.braratec.main.activity.R;
import cn.braratec.until.net.HttpUtil;
import cn.braratec.untils.FileManager;
import cn.braratec.untils.MyToast;
import cn.braratec.untils.versionUpdate;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SettingActivity extends Activity implements OnClickListener {
	private LinearLayout left;
	private RelativeLayout rl_reset_name, rl_reset_password, rl_clear_cache,
			rl_check_new_version;
	private SharedPreferences sp;
	private versionUpdate veUpdate;
	private SharedPreferences.Editor ed;
	private TextView user_edit;
	private String urlVersion;
	private double serviceVersion;
	private int localVersion;
	private ProgressDialog pd;
	/**
	 * Code 444 is posted from doInBackground when the version reply is empty, "null" or
	 * unparsable.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 444:
				pd.dismiss();
				MyToast.MyShow(SettingActivity.this, "网络不给力啊！！！");
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.individual_center_setting);
		// 视图加入数组
		ExitApplication.getInstance().addActivity(this);
		sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		ed = sp.edit();
		left = (LinearLayout) findViewById(R.id.left);
		left.setOnClickListener(this);
		rl_reset_password = (RelativeLayout) findViewById(R.id.rl_reset_password);
		rl_reset_password.setOnClickListener(this);
		rl_clear_cache = (RelativeLayout) findViewById(R.id.rl_clear_cache);
		rl_clear_cache.setOnClickListener(this);
		rl_check_new_version = (RelativeLayout) findViewById(R.id.rl_check_new_version);
		rl_check_new_version.setOnClickListener(this);
		rl_reset_name = (RelativeLayout) findViewById(R.id.rl_reset_name);
		rl_reset_name.setOnClickListener(this);
		user_edit = (TextView) findViewById(R.id.user_edit);
		user_edit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						SettingActivity.this);
				builder.setMessage("确定要退出吗?");
				builder.setTitle("提示");
				builder.setPositiveButton("确认",
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								boolean isCheck = sp.getBoolean("ISCHECK",
										false);
								// With ISCHECK true, only userId is blanked and PASSWORD stays
								// stored. Otherwise both are blanked. Each commit writes
								// synchronously before LoginActivity starts.
								if (isCheck) {
									sp.edit().putString("userId", "").commit();
								} else {
									sp.edit().putString("PASSWORD", "").commit();
									sp.edit().putString("userId", "").commit();
								}
								Intent intent = new Intent(SettingActivity.this,
										LoginActivity.class);
								intent.putExtra("BESTBANGINTENT", "");
								startActivity(intent);
							}
						});
				builder.setNegativeButton("取消",

				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.create().show();

			}
		});
	}

	/**
	 * Builds a custom confirm dialog. Touching outside is ignored, but the back key still closes
	 * it without deleting anything.
	 */
	public void showClearCacheDialog(Context context) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.clear_the_cache_dialog, null);
		final Dialog myDialog = new Dialog(context, R.style.loaddialog);
		myDialog.setContentView(view);
		myDialog.setCancelable(true);
		myDialog.setCanceledOnTouchOutside(false);
		myDialog.show();
		view.findViewById(R.id.btn_no).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						myDialog.dismiss();
					}
				});
		view.findViewById(R.id.btn_yes).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						myDialog.dismiss();
						// listFiles returns null when the path is not a readable directory, and
						// the loop guard then skips deletion. Only direct children are removed,
						// and File.delete leaves any non-empty subdirectory in place.
						File[] files = new File(FileManager.getSaveFilePath()).listFiles();
						for (int i = 0; files != null && i < files.length; i++) {
							files[i].delete();
						}
						MyToast.MyShow(SettingActivity.this, "缓存清除成功");
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			finish();
			break;
		case R.id.rl_reset_name:
			startActivity(new Intent(this, ChangeUserNameActivity.class));
			break;
		case R.id.rl_reset_password:
			Intent intent = new Intent(this, ChangePasswordActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_clear_cache:
			showClearCacheDialog(this);
			break;
		case R.id.rl_check_new_version:
			new MyAsynTast().execute();
			break;
		}
	}

	/**
	 * Params are never read and progress is never published. The result list holds, in order, the
	 * download URL, the version text and the update notes, or is null on failure.
	 */
	class MyAsynTast extends AsyncTask<String, Integer, List<String>> {

		@Override
		protected void onPostExecute(final List<String> result) {
			// pd is dismissed before anything else, so the spinner closes even when the parsing
			// below throws.
			pd.dismiss();
			try {
				if (result != null) {
					urlVersion = result.get(0);
					String stringServiceVersion = result.get(1);
					// Example: a server version "12" and an installed versionCode 10 give 10 < 12,
					// so the update dialog is shown. A difference of exactly 1 shows the short
					// notice, and a difference above 1 shows the longer one. A fractional gap such
					// as 10.5 against 10 sets neither text, leaving the layout's default.
					serviceVersion = Double.parseDouble(stringServiceVersion);
					System.out.println("/////////////" + urlVersion + "\\\\"
							+ serviceVersion);

					localVersion = getPackageManager().getPackageInfo(
							getPackageName(), 0).versionCode;

					if (localVersion < serviceVersion) {

						View view = LayoutInflater.from(SettingActivity.this)
								.inflate(R.layout.testing_update_dialog, null);
						final Dialog myDialogNew = new Dialog(
								SettingActivity.this, R.style.loaddialog);
						myDialogNew.setContentView(view);
						myDialogNew.setCancelable(true);
						myDialogNew.setCanceledOnTouchOutside(false);
						myDialogNew.show();
						TextView txt_check = (TextView) view
								.findViewById(R.id.txt_check);
						if (serviceVersion - localVersion == 1) {
							txt_check.setText("当前版本不是最新的，赶快更新吧！！");
						} else if (serviceVersion - localVersion > 1) {
							txt_check.setText("优化了产品流程，修改了部分BUG，带给您最畅快的体验！");
						}
						final Button btn_no = (Button) view
								.findViewById(R.id.btn_no);
						btn_no.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								myDialogNew.dismiss();
							}
						});
						final Button btn_yes = (Button) view
								.findViewById(R.id.btn_yes);
						btn_yes.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								myDialogNew.dismiss();
								// The URL fetched by doInBackground is handed to versionUpdate,
								// which shows its own download dialog.
								veUpdate = new versionUpdate(
										SettingActivity.this, urlVersion);
								veUpdate.showDownloadDialog();
							}
						});

					} else {
						View view = LayoutInflater.from(SettingActivity.this)
								.inflate(R.layout.version_detection_dialog,
										null);
						final Dialog myDialogNew = new Dialog(
								SettingActivity.this, R.style.loaddialog);
						myDialogNew.setContentView(view);
						// This dialog cannot be cancelled by back or outside touches, so the close
						// image below is its only way out.
						myDialogNew.setCancelable(false);
						myDialogNew.show();
						TextView txt_check = (TextView) view
								.findViewById(R.id.check_txt);
						txt_check
								.setText("当前已是最新版本,不需要更新啦!\n欢迎下次再来哦!\n版本号:"
										+ getResources().getString(
												R.string.umspay_splash_version));
						ImageView close = (ImageView) view
								.findViewById(R.id.updata_close);
						close.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								myDialogNew.dismiss();
							}
						});
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = ProgressDialog.show(SettingActivity.this, "", "加载中、、、");
			pd.setCancelable(true);
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected List<String> doInBackground(String... params) {
			// listdata stays null on every failure path, which makes onPostExecute skip both
			// dialogs.
			List<String> listdata = null;
			try {
				JSONObject json = new JSONObject();
				json.put("role", 0);
				String url = "http://api.recharge.example/versionServer!getVersion?";
				String jsonData = HttpUtil.URLConn(url,
						json.toString());
				// If URLConn returned null, equals would throw here and the catch would still post
				// 444.
				if (!jsonData.equals("null") && !jsonData.equals("")) {
					listdata = new ArrayList<String>();
					JSONObject jsonObject = new JSONObject(jsonData)
							.getJSONObject("body");
					String urlDown = jsonObject.getString("url");
					String vesion = jsonObject.getString("version");
					String updates = jsonObject.getString("updates");
					listdata.add(urlDown);
					listdata.add(vesion);
					listdata.add(updates);
				} else {
					Message message = new Message();
					message.what = 444;
					handler.sendMessage(message);
				}
			} catch (Exception e) {
				e.printStackTrace();
				handler.sendEmptyMessage(444);
			}
			return listdata;
		}

	}

}
