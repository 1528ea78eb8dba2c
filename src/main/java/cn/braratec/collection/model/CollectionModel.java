/*
 * Holds one collected item and its store as a plain bean of fields with getters and setters, which
 * callers fill in and read back for display. The slideView field is public and has no accessors,
 * so callers reach it directly.
 */
package cn.braratec.collection.model;

import cn.braratec.untils.SlideView;

/**
 * 收藏
 */
public class CollectionModel {
    /**
     * Public view reference kept alongside the data; nothing in this class reads or writes it.
     */
    public SlideView slideView;
    private int itemId;
    private int storeId;
    private String storeName;
    private String itemName;
    private String tel;
    /**
     * Price and stars are kept as text, so any comparison or arithmetic has to parse them first.
     */
    private String price;
    private String bid;
    private String stars;
    private String address;
    /**
     * Coordinates are doubles that stay 0.0 until set.
     */
    private double lat;
    private double lon;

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

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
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

    public String getStars() {
        return stars;
    }

    public void setStars(String stars) {
        this.stars = stars;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }
}
