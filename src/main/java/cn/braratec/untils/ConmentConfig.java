/*
 * Shared integer constants; PTEDE_TIME evaluates to 1200.
 */
package cn.braratec.untils;

public class ConmentConfig {
	public static final int PTEDE_TIME = 60*20;
	public static final int LINE_NUM = 2;
	public static final int POINT_NUM = 100;
	
	
}
