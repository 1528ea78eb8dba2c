/*
 * Describes one store shown on the map: position and range, name, id and phone, integer flags for
 * cooperation and preferential status, text for service, time and clean, and two lists of item
 * strings. It is a plain bean with a getter and setter per field and no validation.
 */
package cn.braratec.main.model;

import java.util.List;

/**
 * 地图上的门店
 */
public class AllMarkerModel {
    private double lat;
    private double lon;
    /**
     * lat, lon and range are doubles that default to 0.0, so an unset store sits at the zero
     * coordinate.
     */
    private double range;
    private String storeName;
    private int storeId;
    private String phone;
    /**
     * These flags are ints rather than booleans, so callers must compare them against whatever
     * values the data source uses.
     */
    private int isCooperation;
    private int isPreferential;
    private String service;
    private String time;
    private String clean;
    /**
     * Both lists are kept by reference and are null until set.
     */
    private List<String> itemTop;
    private List<String> itemPre;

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

    public double getRange() {
        return range;
    }

    public void setRange(double range) {
        this.range = range;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public int getStoreId() {
        return storeId;
    }

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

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

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getClean() {
        return clean;
    }

    public void setClean(String clean) {
        this.clean = clean;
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
