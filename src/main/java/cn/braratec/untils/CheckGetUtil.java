/*
 * Generates four random check-code digits and compares typed text against them.
 */
package cn.braratec.untils;

import java.util.Random;

/** 本地图形验证码 */
public class CheckGetUtil {

	public static int[] getCheckNum() {
		Random random = new Random();
		int[] num = new int[4];
		for (int i = 0; i < num.length; i++) {
			num[i] = random.nextInt(10);
		}
		return num;
	}

	public static boolean checkNum(String text, int[] num) {
		StringBuilder sb = new StringBuilder();
		for (int n : num) {
			sb.append(n);
		}
		// Digits are joined with no separator, so {0,4,7,1} must be typed as "0471". Leading and
		// trailing spaces are ignored, and text must not be null.
		return sb.toString().equals(text.trim());
	}
}
