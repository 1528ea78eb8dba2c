/*
 * Reads login fields from the private "userInfo" SharedPreferences, with "" as the default for a
 * missing key. Several readers open LoginActivity when the lookup yields that "" default. The
 * variants differ in the key read (userId, USER_NAME, USER_NAMERE, PASSWORDRE, userIdre) and in
 * whether login starts with startActivity or startActivityForResult. Every method returns the
 * value read before any login, so a caller receiving "" must wait for the login to finish and read
 * again.
 */
package cn.braratec.untils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.braratec.main.activity.LoginActivity;

public class CommonBtn {
	/**
	 * Passes intentValue to LoginActivity under the extra "BESTBANGINTENT". The result comes back
	 * to this Activity's onActivityResult with request code 10000.
	 */
	public static String getUserName(Activity context,String intentValue) {
		String userNameShare = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE)
				.getString("userId", "");
		System.out.println("/////////////////用户ID：" + userNameShare);
        if (userNameShare == "") {
			Intent intent = new Intent();
			intent.setClass(context, LoginActivity.class);
			intent.putExtra("BESTBANGINTENT", intentValue);
			context.startActivityForResult(intent, 10000);
			
		}
		return userNameShare;
	}

	public static String getUserNames(final Context context) {
		String userNameShare = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE)
				.getString("userId", "");
		System.out.println("/////////////////用户ID：" + userNameShare);
	
		return userNameShare;
	}

	public static String getUserNameHeart(final Context context) {
		String userNameShare = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE)
				.getString("userId", "");
		System.out.println("/////////////////用户ID：" + userNameShare);
	
		return userNameShare;
	}

	/**
	 * Starts login through a plain Context with startActivity, so no result comes back to the
	 * caller.
	 */
	public static String getUserNameA(final Context context) {
		String userNameShare = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE)
				.getString("USER_NAME", "");
		System.out.println("/////////////////用户name：" + userNameShare);
		if (userNameShare == "") {
			Intent intent = new Intent(context, LoginActivity.class);
			context.startActivity(intent);
		}
		return userNameShare;
	}
	
	public static String getUserNameB(final Context context) {
		String userNameShare = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE)
				.getString("USER_NAMERE", "");
		System.out.println("/////////////////用户namere：" + userNameShare);
	
		return userNameShare;
	}
	public static String getUserPassWord(final Context context) {
		String userPassWordShare = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE)
				.getString("PASSWORDRE", "");
	
		return userPassWordShare;
	}

	public static String getUserIdre(final Context context) {
		String userIdShare = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE)
				.getString("userIdre", "");
		System.out.println("/////////////////用户ID：" + userIdShare);
		if (userIdShare == "") {
			Intent intent = new Intent(context, LoginActivity.class);
			context.startActivity(intent);
		}
		return userIdShare;
	}

	/**
	 * The switch has only a default branch, so every bianhao takes the same path. It puts bianhao
	 * and slowGoodsId into a Bundle under those names and starts the Intent with them as extras.
	 */
	public static void myStartActivity(int bianhao, final Context context,
			String slowGoodsId) {

		Intent intent = new Intent();
		switch (bianhao) {

		default:
			Bundle b = new Bundle();
			b.putInt("bianhao", bianhao);
			b.putString("slowGoodsId", slowGoodsId);
			intent.putExtras(b);
			context.startActivity(intent);
			break;
		}
	}
	/**
	 * Casts context to Activity, so a non-Activity context throws ClassCastException when login is
	 * needed; the login result arrives with request code 0.
	 */
	public static String getUserName(final Context context) {
		String userNameShare = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE)
				.getString("userId", "");
		System.out.println("/////////////////用户ID：" + userNameShare);
	     if (userNameShare == "") {
			Intent intent = new Intent();
			intent.setClass(context, LoginActivity.class);
			((Activity) context).startActivityForResult(intent, 0);

		}
		return userNameShare;
	}

}
