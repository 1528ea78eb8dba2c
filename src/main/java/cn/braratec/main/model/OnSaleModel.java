/*
 * Holds one newly listed goods item with its store's name, address, id and coordinates, plus a
 * distance value, as a plain bean with getters and setters.
 */
package cn.braratec.main.model;

/**
 * 新上架商品
 */
public class OnSaleModel {
    private String itemName;
    private String storeName;
    private String itemRemarks;
    private String address;
    /**
     * The price is text while distance is a double; only distance can be compared numerically
     * without parsing.
     */
    private String itemPrice;
    private double distance;
    /**
     * isCooperative is an int flag, not a boolean, and is 0 until set.
     */
    private int isCooperative;
    /**
     * storeId is an int here, while some other beans keep store ids as strings.
     */
    private int storeId;
    /**
     * Coordinates default to 0.0 when not set.
     */
    private double lat;
    private double lon;

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getItemRemarks() {
        return itemRemarks;
    }

    public void setItemRemarks(String itemRemarks) {
        this.itemRemarks = itemRemarks;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getItemPrice() {
        return itemPrice;
    }

    public void setItemPrice(String itemPrice) {
        this.itemPrice = itemPrice;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public int getIsCooperative() {
        return isCooperative;
    }

    public void setIsCooperative(int isCooperative) {
        this.isCooperative = isCooperative;
    }

    public int getStoreId() {
        return storeId;
    }

    public void setStoreId(int storeId) {
        this.storeId = storeId;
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
