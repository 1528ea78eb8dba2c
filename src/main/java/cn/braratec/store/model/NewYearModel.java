/*
 * Holds one gift-pack row: an int id, a name and a price string. NewYearAdapter reads the name and
 * price.
 */
package cn.braratec.store.model;

/**
 * 门店大礼包
 */
public class NewYearModel {
    private int itemId;
    private String itemName;
    /**
     * Kept as text; the adapter prints it after "￥" without parsing it.
     */
    private String itemPrice;

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getItemPrice() {
        return itemPrice;
    }

    public void setItemPrice(String itemPrice) {
        this.itemPrice = itemPrice;
    }
}
