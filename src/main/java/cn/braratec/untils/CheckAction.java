/*
 * Contract for storing, reading and resetting an array of selected item ids.
 */
package cn.braratec.untils;

public interface CheckAction {

	/**
	 * 购买选中商品id
	 * @param num
	 */
	public void setCheckNum(int[] num);
	
	/**
	 * 获取选中的商品
	 * @return
	 */
	public int[] getCheckNum();
	/**
	 * 重置
	 * 
	 */
	public void invaliChenkNum();
}
