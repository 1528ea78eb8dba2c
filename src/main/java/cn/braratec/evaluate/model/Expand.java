/*
 * Bean that pairs an int comVal with an int listId, both zero until they are set.
 */
package cn.braratec.evaluate.model;

public class Expand {

	private int comVal;
	private int listId;
	
	public int getComVal() {
		return comVal;
	}
	public void setComVal(int comVal) {
		this.comVal = comVal;
	}
	public int getListId() {
		return listId;
	}
	public void setListId(int listId) {
		this.listId = listId;
	}
	
}
