/*
 * Reads the signed-in user's fields from the private "userInfo" SharedPreferences, returning ""
 * when a key is absent. Only getUserNames and getUserNameForResult act on a missing userId by
 * opening LoginActivity. Both cast context to Activity, so they need an Activity context.
 */
package cn.braratec.untils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.braratec.main.activity.LoginActivity;

public class QueryUserInfo {

	public static String getUserId(final Context context) {
		String userNameShare = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE)
				.getString("userId", "");
		return userNameShare;
	}
	public static String getUserName(final Context context) {
		String userNameShare = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE)
				.getString("USER_NAME", "");
		System.out.println("用户名："+userNameShare);
		return userNameShare;
	}
	
	public static String getNickName(final Context context) {
		String userNickNameShare = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE)
				.getString("NICKNAME", "");
		System.out.println("昵称："+userNickNameShare);
		return userNickNameShare;
	}
	
	public static String getGender(final Context context) {
		String genderShare = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE)
				.getString("GENDER", "");
		System.out.println("权限用户："+genderShare);
		return genderShare;
	}
	
	/**
	 * Reads key PASSWORD, which is separate from the PASSWORDRE key that CommonBtn reads.
	 */
	public static String getUserPassWord(final Context context) {
		String userPassWordShare = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE)
				.getString("PASSWORD", "");
		return userPassWordShare;
	}

	/**
	 * Opens LoginActivity with startActivity, so no result reaches the caller; it still returns
	 * the "" read before login.
	 */
	public static String getUserNames(final Context context) {
		String userNameShare = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE)
				.getString("userId", "");
		System.out.println("/////////////////用户ID：" + userNameShare);
		if (userNameShare == "") {
			Intent intent = new Intent();
			intent.setClass(context, LoginActivity.class);
			((Activity) context).startActivity(intent);
			
		}
		return userNameShare;
	}
	/**
	 * Adds the not_main extra to tell LoginActivity it was started outside the main flow. The
	 * caller's onActivityResult receives request code 186, and the value returned here is still
	 * the one read before login.
	 */
	public static String getUserNameForResult(final Context context) {
		String userNameShare = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE)
				.getString("userId", "");
		System.out.println("/////////////////用户ID：" + userNameShare);
		if (userNameShare == "") {
			Intent intent = new Intent();
			intent.setClass(context, LoginActivity.class);
			 intent.putExtra("not_main", true);
			((Activity) context).startActivityForResult(intent, 186);
			
		}
		return userNameShare;
	}
	
	
}
