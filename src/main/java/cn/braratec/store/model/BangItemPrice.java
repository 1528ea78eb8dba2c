/*
 * Holds one store item with a getter and setter per field: the item and store ids, an integral
 * count, the name, an image address, price and bid as strings, and a Bitmap.
 */
package cn.braratec.store.model;

import android.graphics.Bitmap;

/**
 * 门店项目
 */
public class BangItemPrice {
    private int itemId;
    private int storeId;
    /**
     * An int that reads 0 until set.
     */
    private int integral;
    private String itemName;
    private String imgUrl;
    /**
     * Text rather than a number, so it is shown as supplied and never parsed here.
     */
    private String price;
    private String bid;
    /**
     * A decoded image held alongside imgUrl; holding it ties that image's memory to the lifetime
     * of this object.
     */
    private Bitmap bitmap;

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public int getStoreId() {
        return storeId;
    }

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }

    public int getIntegral() {
        return integral;
    }

    public void setIntegral(int integral) {
        this.integral = integral;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getBid() {
        return bid;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
