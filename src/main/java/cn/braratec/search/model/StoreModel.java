/*
 * Holds one store row of a list with a getter and setter per field and no checks. The fields cover
 * the store's id and name, the text fields service, clean and time, a distance, coordinates, a
 * sales count, address and phone, and two lists of strings, itemTop and itemPre. Unset fields keep
 * Java's defaults: 0 or 0.0 for numbers, null for text and lists.
 */
package cn.braratec.search.model;

import java.util.List;

/**
 * 选车列表的门店
 */
public class StoreModel {
    /**
     * These are ints rather than booleans, so callers compare them against whatever values the
     * data source supplies; both read 0 until set.
     */
    private int isCooperation;
    private int isPreferential;
    private int storeId;
    private String storeName;
    private String service;
    private String clean;
    private String time;
    /**
     * Stored exactly as set; this class never derives it from lat and lon.
     */
    private double range;
    /**
     * Plain doubles with no range check; an unset pair reads 0.0, 0.0.
     */
    private double lat;
    private double lon;
    private int salesVolume;
    private String address;
    private String phone;
    /**
     * Both lists are kept by reference: the getter returns the very list the setter received, so a
     * change made through either is seen by every holder of that list.
     */
    private List<String> itemTop;
    private List<String> itemPre;

    public int getIsCooperation() {
        return isCooperation;
    }

    public void setIsCooperation(int isCooperation) {
        this.isCooperation = isCooperation;
    }

    public int getIsPreferential() {
        return isPreferential;
    }

    public void setIsPreferential(int isPreferential) {
        this.isPreferential = isPreferential;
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

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public String getClean() {
        return clean;
    }

    public void setClean(String clean) {
        this.clean = clean;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public double getRange() {
        return range;
    }

    public void setRange(double range) {
        this.range = range;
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

    public int getSalesVolume() {
        return salesVolume;
    }

    public void setSalesVolume(int salesVolume) {
        this.salesVolume = salesVolume;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public List<String> getItemTop() {
        return itemTop;
    }

    public void setItemTop(List<String> itemTop) {
        this.itemTop = itemTop;
    }

    public List<String> getItemPre() {
        return itemPre;
    }

    public void setItemPre(List<String> itemPre) {
        this.itemPre = itemPre;
    }
}
