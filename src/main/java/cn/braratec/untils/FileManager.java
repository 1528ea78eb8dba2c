/*
 * Builds the app's file-save path under CommonUtil's root path; the two branches differ only in
 * the trailing slash.
 */
package cn.braratec.untils;

/**
 * 文件管理类
 *
 */
public class FileManager {
	
	/**
	 * 获取文件保存路径
	 * 
	 * @return
	 */
	public static String getSaveFilePath() {
		return CommonUtil.hasSDCard() ? CommonUtil.getRootFilePath()
				+ "com.braratec.wish.car/files/" : CommonUtil.getRootFilePath()
				+ "com.braratec.wish.car/files";
	}

	
}
